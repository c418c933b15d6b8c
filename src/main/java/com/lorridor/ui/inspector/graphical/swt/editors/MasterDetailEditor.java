/*
 * Builds and drives a table editor for a group or list property: a narrow index table and a master
 * table sit side by side, sharing one content provider, one row filter and one comparator, and are
 * kept in step for selection and top row. setInput sets the owning component, which createControl
 * reads when it restores the last selected row, so setInput has to run first; bindValues then
 * wires the row-count field, the label status and the view-level refresh, and dispose removes
 * those listeners. Change events from the property or its component become UI jobs that rebuild or
 * refresh the columns and recompute button enablement. In MASTER_DETAIL_TABLE style the selected
 * row is edited in a detail pane filled by an external creator; otherwise cells are edited in
 * place.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.Bean;
import com.lorridor.core.Comp;
import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.IComponent;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.IInspItemChangeListener;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.IntegerItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.ListItemFromFile;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ItemValueConverter;
import com.lorridor.databinding.util.RawStringValueConverter;
import com.lorridor.ui.dialogs.ShellProvider;
import com.lorridor.ui.inspector.graphical.api.IDetailEditorCreator;
import com.lorridor.ui.inspector.graphical.api.IGraphicalPropertyEditor;
import com.lorridor.ui.inspector.graphical.api.IMasterDetailEditor;
import com.lorridor.ui.inspector.graphical.preferences.EditorsColorPreferences;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IColumnPropertyProvider;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IEditingSupportEnabledInfoProvider;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.MasterColumnLabelProvider;
import com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.MasterTableComparator;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.ui.swt.SharedSWTResources;
import com.lorridor.ui.swt.WidgetDecorator;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.os.OSDetect;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Property editor Composite with Table inside.
 */
public class MasterDetailEditor extends AbstractSWTPropertyEditor<Composite>
		implements IMasterDetailEditor<Composite>,IInspItemChangeListener, IPEBeanEventsListener, IEditingSupportEnabledInfoProvider, ILockingSupport {

	/**
	 * Cap for one row-count request: when the field asks for more than this many new rows, a
	 * question dialog offers to add only this many on top of the current count.
	 */
	static final int LIMIT_ROW_ADDED_IN_ONE_STEP = 50;
	/**
	 * Below this many new rows, createNewItem runs under a busy cursor; at this count or above it
	 * runs inside a progress dialog.
	 */
	static final int NUMBER_OF_ROW_ADDED_WITHOUT_PROGRESS_DIALOG = 5;
	/**
	 * Data key set to Boolean.TRUE on columns built by createIndexColumn; the initial width pass
	 * uses its absence to apply the data-column width floors.
	 */
	static final @NonNull String KEY_INDEX_COLUMN="column.index";
	/**
	 * Data key holding a MasterTableComparator.CompareType; setSortingColumn falls back to STRING
	 * for columns that don't carry it, so only index columns sort numerically.
	 */
	static final @NonNull String KEY_SORT_COLUMN="column.sort.type";
	/**
	 * Row count used when no count is configured, and also the size limit under which a non-list
	 * group shows exactly as many rows as it has children.
	 */
	private static final int MIN_ROW_COUNT_VISIBLE = 6;
	/**
	 * Table height kept when the configured row count is negative; for any positive count the
	 * height is computed from header and item heights instead.
	 */
	static final int TABLE_HEIGHT_HINT = 120;
	/**
	 * A property with at least this many children is sized to show 12 rows when no row count is
	 * configured.
	 */
	static final int NR_OF_ROWS_MEANING_BIG_TABLE = 50;
	/**
	 * Width given to each new data column before the initial pack; createColumnsWithFactory uses
	 * 160 instead when only one column is allowed.
	 */
	static final int COLUMN_WIDTH = 80;
  /**
   * Floor applied after packing a data column; when the table has at most three columns the floor
   * is doubled to 160.
   */
  static final int MIN_COLUMN_WIDTH = 80;
  /**
   * Floor for columns marked with KEY_INDEX_COLUMN.
   */
  static final int MIN_COLUMN_INDEX_WIDTH = 40;
  /**
   * Column data key holding the IColumnPropertyProvider that maps a row item to the item shown in
   * that column's cell; ellipsis and index columns don't carry it, so code that reads it checks
   * for null.
   */
  static final @NonNull String COLUMN_PROPERTY_PROVIDER = MasterDetailEditor.class.getCanonicalName()+".columnPropertyProvider";
  /**
   * Column data key holding the template item a column was created for; resize persistence, width
   * restore and hideShowColumns all skip columns without it.
   */
  static final @NonNull String COLUMN_PROPERTY_ITEM = MasterDetailEditor.class.getCanonicalName()+".columnPropertyItem";
  /**
   * Prefix of the component data key, followed by the column item's symbol, under which a
   * user-resized column width is kept as an Integer, so a new editor on the same component can
   * reapply it.
   */
  static final @NonNull String COLUMN_WIDTH_KEY_FOR_PERSISTENCY = MasterDetailEditor.class.getCanonicalName()+".width.";
  /**
   * Prefix of the component data key, followed by the property's symbol, under which the symbol of
   * the last selected row is kept so that createControl can select that row again.
   */
  static final @NonNull String LAST_SELECTION_KEY_FOR_PERSISTENCY = MasterDetailEditor.class.getCanonicalName()+".selection.";
  
  // Column label provider
  public static final @NonNull String COLUMN_LABEL_PROVIDER = "labelProvider";
  
  protected static final char SPACE = ' ';
	
	/**
	 * Container returned by createControl; holds the two tables and, in detail style, the help
	 * label and the detail pane below them.
	 */
	Composite composite;
  /**
   * Viewer for the data columns; it owns both scrollbars, and its vertical position is copied to
   * the index table.
   */
  TableViewer masterTableViewer;
	/**
	 * Viewer for the index column only; it is built without scrollbars, so its top row is set from
	 * the master table's.
	 */
	TableViewer indexTableViewer;
  private Composite detailsPane;
  private Comp component;
  /**
   * The four button fields stay null unless the property is a ListItem, and the move buttons also
   * need reordering enabled; the key shortcuts and the popup menu test them for null and
   * enablement before acting.
   */
  @Nullable Button btnNew;
  @Nullable Button btnDel;
  @Nullable Button btnMoveUp;
  @Nullable Button btnMoveDown;
  /**
   * Text field showing and editing the number of list rows; null for groups that are not lists.
   */
  Text nbRows = null;
  private IDetailEditorCreator<Composite> detailEditorCreator;
  /**
   * Row whose details are currently shown; compared by identity so that reselecting the same row
   * does not rebuild the detail editors.
   */
  private InspItem focusedDetailItem;
  private Collection<IGraphicalPropertyEditor<Composite>> detailEditors;
  /**
   * Binding between the row-count field and the list's child count; set in bindValues and used by
   * the Enter key to push the typed value at once.
   */
  Binding spinnerBinding = null;
	/**
	 * Child count last read from the model by the spinner converter; Esc puts it back into the
	 * field.
	 */
	int savedValue;
	private IValueChangeListener viewLevelListener;
	private Control tableLabel = null;
  /* default */ TableViewerFocusCellManager focusCellManager;
	private ColumnSelectionHandler columnSelectionHandler;
	private ColumnResizeHandler columnResizeHandler;
	/**
	 * While true, column resizes are not stored on the component; set around programmatic width
	 * changes so packing and hiding never overwrite widths the user chose.
	 */
	public boolean resizeHandlerLocked;
	private MasterTableComparator comparator;
	/* default */ boolean popupMenuOnRow;
	/**
	 * Last seen visibility of the master table's horizontal scrollbar; the paint listener compares
	 * it with the current state to resize the index table.
	 */
	boolean containsHorizontalBar = false;
	/**
	 * Number of rows the table height is sized for, computed in createControl; refreshTable and
	 * the paint listener compare it with the child count to decide on the vertical scrollbar.
	 */
	int numRows;
	private ISelectionChangedListener selectionChangedListenerMasterTable;
	
  
  /**
   * Property editor create method
   *
   * @param parent parent to put controls into
   * @return controls to be focused when selecting these controls
   */
  @Override
	public Object createControl(Composite parent) {
	  
		// Outer composite spanning every renderer layout column; it stacks the label row above the
		// table composite with no spacing between them.
		Composite compositeLabelTable = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).span(SWTRenderer.getLayoutTotalColumnCount(),1).applyTo(compositeLabelTable);
		GridLayoutFactory.swtDefaults().spacing(0,0).applyTo(compositeLabelTable);
		  // Label
	    Composite labelComposite = new Composite(compositeLabelTable, SWT.NONE);
	    GridDataFactory.fillDefaults().grab(true, false).applyTo(labelComposite);
	    // Three cells in the label row: the property label, the button panel when the property is
	    // a list, and the extra-text label.
	    GridLayout labelLayout = new GridLayout(3,false);
	    labelLayout.marginWidth = 0;
	    labelLayout.marginTop = 2;
	    labelLayout.marginBottom = 2;
	    labelLayout.marginLeft = 4;
	    labelLayout.marginHeight = 0;
      labelComposite.setLayout(labelLayout);
      tableLabel = createPropertyLabel(labelComposite);
      GridDataFactory.fillDefaults().grab(false, false).applyTo(tableLabel);
      enableTooltip(tableLabel);
      // The label row's background is also used below as the colour of the border drawn around the
      // table.
      labelComposite.setBackground(EditorsColorPreferences.getGroupBgColor(Display.getCurrent()));
      composite = new Composite(compositeLabelTable, SWT.NONE);
      GridLayout groupGridLayout = new GridLayout(1,false);
      groupGridLayout.marginWidth = 0;
      groupGridLayout.marginRight = 2;
      groupGridLayout.marginLeft = 2;
      groupGridLayout.marginHeight = 0;
      groupGridLayout.marginBottom = 2;
      composite.setLayout(groupGridLayout);
      composite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

      // Only list properties get the add, delete, count and move controls; other groups show a
      // fixed set of rows.
      if (property instanceof ListItem) {
        ListItem listItem = (ListItem)property;
  	    // Composite
        Composite buttonsPanel = new Composite(labelComposite,SWT.NONE);
        GridLayout gridLayout;
        GridData gd;
        Button btnDelLoc;
        GridData nbRowsGD;
        Button btnNewLoc;
        
        // Buttons
        gridLayout = new GridLayout(5, true);
        gridLayout.marginHeight = 0;
        gridLayout.marginLeft = 5;
        gridLayout.marginRight = 5;
        buttonsPanel.setLayout(gridLayout);
  
        // Change button style depending of the platform
        GridDataFactory.swtDefaults().align(SWT.END, SWT.CENTER).applyTo(buttonsPanel);
        // One GridData instance shared by every button: 25 by 18 pixels on Windows, 40 by 25
        // elsewhere.
        gd = GridDataFactory.swtDefaults().grab(true, false).align(SWT.CENTER, SWT.CENTER).hint(OSDetect.isWindows() ? 25 : 40, OSDetect.isWindows() ? 18 : 25).create();
        btnDel = new Button(buttonsPanel, SWT.PUSH);
        btnDelLoc = btnDel;
        btnDelLoc.setLayoutData(gd);
        btnDelLoc.setText("-");
        btnDelLoc.setToolTipText(Messages.MasterDetailEditor_DeleteTooltip);
        btnDelLoc.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            // Removes one row from the end of the list, not the selected row; deleteLastItem asks
            // for confirmation first when the table is sorted.
            deleteLastItem(1);
          }
        });
        
        nbRows = new Text(buttonsPanel, SWT.CENTER | SWT.BORDER);
        nbRows.setToolTipText(Messages.MasterDetailEditor_SpinnerTooltip);
        // A copy is taken so that resetting the height hint to default for the text field does not
        // change the buttons' size.
        nbRowsGD = GridDataFactory.copyData(gd);
        nbRowsGD.heightHint = SWT.DEFAULT;
        nbRows.setLayoutData(nbRowsGD);
        nbRows.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            // Because the text observable is delayed indefinitely in bindValues, typed digits
            // reach the model only through Enter or the binding's focus handling, so resetting the
            // text here discards the edit; the caret goes to the end.
            if (e.character == SWT.ESC) {
              nbRows.setText(Integer.toString(savedValue));
              nbRows.setSelection(nbRows.getText().length());
            }
          }
        });
        // This is for the 'Enter' key, the focus lost is handled with the text binding.
        nbRows.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            // Pushing target to model sends the typed count through the value change listener set
            // up in bindValues, which adds or removes rows.
            if (e.character == SWT.CR && spinnerBinding != null) {
              spinnerBinding.updateTargetToModel();
            }
          }
        });        
        
    
        btnNew = new Button(buttonsPanel, SWT.PUSH);
        btnNewLoc = btnNew;
        btnNewLoc.setLayoutData(gd);
        btnNewLoc.setText("+");
        btnNewLoc.setToolTipText(Messages.MasterDetailEditor_AddTooltip);
        btnNewLoc.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            // Appends one row to the end of the list.
            createNewItem(1);
          }
        });

        // The move buttons exist only for lists that allow reordering; the popup menu and
        // Ctrl+arrow keys follow their enablement.
        if ( listItem.isItemsReorderingEnabled() ) {
          Button btnMoveUpLoc;
          Button btnMoveDnLoc;
          
          btnMoveUp = new Button(buttonsPanel, SWT.PUSH);
          btnMoveUpLoc = btnMoveUp;
          btnMoveUpLoc.setLayoutData(gd);
          btnMoveUpLoc.setText("^");
          btnMoveUpLoc.setToolTipText(Messages.MasterDetailEditor_MoveUpTooltip);
          btnMoveUpLoc.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
              moveItemUp();
            }
          });
  
          btnMoveDown = new Button(buttonsPanel, SWT.PUSH);
          btnMoveDnLoc = btnMoveDown;
          btnMoveDnLoc.setLayoutData(gd);
          btnMoveDnLoc.setText("v");
          btnMoveDnLoc.setToolTipText(Messages.MasterDetailEditor_MoveDownTooltip);
          btnMoveDnLoc.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
              moveItemDown();
            }
          });
        } else {
          // Without move buttons the panel keeps only three cells: delete, count and add.
          gridLayout.numColumns = 3;
          buttonsPanel.setLayout(gridLayout);
          
        }

        if ( !listItem.isItemsReorderingEnabled() && btnMoveDown != null ) {
          btnMoveDown.setToolTipText(Messages.MasterDetailEditor_MoveDisableReason);
        }

      }
      // Added after the button panel so the extra text sits in the last cell of the label row.
      extraTextLabel = createPropertyExtraTextLabel(labelComposite);
  	  // table
	    Composite subGroup = new Composite(composite, SWT.NONE);
	    // Two cells with no spacing: the index table on the left and the master table on the
	    // right, so they read as one table.
	    GridLayout subGroupGridLayout = new GridLayout(2,false);
	    subGroupGridLayout.marginWidth = 0;
	    subGroupGridLayout.marginHeight = 0;
	    subGroupGridLayout.horizontalSpacing = 0;
      subGroup.setLayout(subGroupGridLayout);
	    subGroup.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());

	    // NO_SCROLL keeps the index table from scrolling on its own; the master's scrollbar
	    // listener and refreshTable set its top row.
	    indexTableViewer = new TableViewer(subGroup, SWT.FULL_SELECTION | SWT.NO_SCROLL);
      indexTableViewer.getTable().setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
      indexTableViewer.getTable().setHeaderVisible(true);
      
      // On Windows the master table is a MyTable, whose showItem only checks its argument and does
      // not scroll, so revealing a row leaves the scroll position as it is.
      if (OSDetect.isWindows())
      {
        masterTableViewer = new MyTableViewer(subGroup, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
      } else {
        masterTableViewer = new TableViewer(subGroup, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
      }
      masterTableViewer.getTable().setLinesVisible(true);
      indexTableViewer.getTable().setLinesVisible(true);
      masterTableViewer.getTable().setHeaderVisible(true);

      // Selection is copied by row index in both directions; this works because both viewers share
      // content, filter and comparator, so row N is the same element in each.
      masterTableViewer.getTable().addListener(SWT.Selection, new Listener() {  
        public void handleEvent(Event event) {  
          indexTableViewer.getTable().setSelection(masterTableViewer.getTable().getSelectionIndices());  
        }  
      });  
      indexTableViewer.getTable().addListener(SWT.Selection, new Listener() {  
        public void handleEvent(Event event) {  
          masterTableViewer.getTable().setSelection(indexTableViewer.getTable().getSelectionIndices());  
        }  
      });  
      
      // Dragging the master's vertical scrollbar moves the index table to the same top row.
      ScrollBar vBarRight = masterTableViewer.getTable().getVerticalBar();
      vBarRight.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          indexTableViewer.getTable().setTopIndex(masterTableViewer.getTable().getTopIndex());
        }
      });

      // Created here but installed on the viewers only when a column header is clicked, in
      // setSortingColumn.
      comparator = new MasterTableComparator();
      int heightHint = TABLE_HEIGHT_HINT;

      // Zero means no row count is configured and a default is chosen by child count: a non-list
      // group with 4 children shows 4 rows, any property with 60 children shows 12, a list with 3
      // children and an empty table both show 6.
      numRows = ((GroupPred) property).getUI_TableNumRowsDisplayed();
      if (numRows == 0)
      {
        if ((property instanceof ListItem) == false
            && property.hasChildren()
            && property.getChildren().size() <= MIN_ROW_COUNT_VISIBLE) // Static list contain only one column with few rows
        {
          numRows = property.getChildren().size();
        } else if (property.hasChildren() && property.getChildren().size() >= NR_OF_ROWS_MEANING_BIG_TABLE) // dynamic table
        {
          numRows = 12;
        } else  if (property.hasChildren() && !property.getChildren().isEmpty())
        {
          numRows = MIN_ROW_COUNT_VISIBLE;
        } else // Table without any child
        {
          numRows = MIN_ROW_COUNT_VISIBLE;  // Force to show minimal area for the table
        }
      }
      if (numRows > 0)
      {
        // Example: header 25, item 20 and 6 rows give 25 + 5 * 20 + 5 = 130 pixels; if the header
        // height reads 0, the item height stands in for it.
        int headerHeight = masterTableViewer.getTable().getHeaderHeight();
        int itemHeight = masterTableViewer.getTable().getItemHeight();
        if (headerHeight == 0)
        {
          headerHeight = itemHeight;
        }
        heightHint = (headerHeight) + ((numRows - 1) * itemHeight) + 5;  // Because each new item including a new line, I subtract one item, plus 5 pixels to force to see one partially item to make aware about a left/right scrolling bar. 
      }
      // The master table does not grab vertical space, so its height stays at the computed hint
      // whatever the window size.
      GridData tableGridData = GridDataFactory.swtDefaults().grab(true,false).align(SWT.FILL, SWT.TOP).hint(SWT.DEFAULT, heightHint).create();
      masterTableViewer.getTable().setLayoutData(tableGridData);
      
      // The index table has no scrollbars. While the master shows no horizontal bar, the index
      // table gets one extra row of height; CenteredCheckboxCellPaint adjusts this when the bar
      // appears or disappears.
      GridData indexTableGridData = GridDataFactory.swtDefaults().grab(false,false).align(SWT.FILL, SWT.TOP).hint(SWT.DEFAULT, heightHint + (containsHorizontalBar ? 0:masterTableViewer.getTable().getItemHeight())).create(); // The + Need to allowed to see horizontal bar on right
      indexTableViewer.getTable().setLayoutData(indexTableGridData);

      /////////////////////
      
      ColumnViewerEditorActivationStrategy actSupport =
        new ColumnViewerEditorActivationStrategy(masterTableViewer) {
        @Override
        protected boolean isEditorActivationEvent(
            ColumnViewerEditorActivationEvent event) {
          // Only these activation kinds open a cell editor. For a mouse click the source event is
          // cast to MouseEvent, so only button 1 starts editing; for a key press the keys F2, Enter
          // and space do.
          if ((event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL)
              || ((event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION) && ((MouseEvent) event.sourceEvent).button==1)
              || ((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) && ((event.keyCode==SWT.F2) || (event.keyCode==SWT.CR) || (event.keyCode==SWT.SPACE)))
              || (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC)
          ) {
            return true;
          }
          return false;
        }
      };
      
      // Both viewers get this filter so their rows stay aligned; at items level 3 every row
      // passes, otherwise a row passes only when its first visible property can be shown in the
      // graphical view and is not disabled by a conditional group.
      ViewerFilter filter = new ViewerFilter() {
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
          if ( PEApplication.getItemsLevel()==3 ) {
            return true;
          } else if ( element instanceof InspItem ) {
            InspItem item = (InspItem) element;
            item = getPropertyProvider().getFirstVisibleProperty(item);
            if ( item.getUI_DisplayIn().canBeDisplayedInGraphical() && !item.isDisabledByCondGroup(true)) {
              return true;
            }
            return false;
          }
          return true;
        }
      };
      masterTableViewer.addFilter(filter);
      indexTableViewer.addFilter(filter);
      
      // The same key handler on both tables, so list shortcuts work whichever table has focus.
      KeyShortcuts keyShortcutsAdapter = new KeyShortcuts();
      masterTableViewer.getTable().addKeyListener(keyShortcutsAdapter);
      indexTableViewer.getTable().addKeyListener(keyShortcutsAdapter);
      // Each table gets its own menu manager; the menu for the index table omits the
      // set-whole-column action.
      createPopupMenu(masterTableViewer.getTable());
      createPopupMenu(indexTableViewer.getTable());
      
      // In-place editing uses a focus cell manager with owner-drawn highlight; in detail style the
      // tables are painted with the disabled group colour and there is no focus cell, so
      // cell-level menu entries are not offered.
      if (!showDetailPane()){
        // Normal focus cell behavior
	      focusCellManager = new TableViewerFocusCellManager(masterTableViewer,  
	          new FocusCellOwnerDrawHighlighter(masterTableViewer));
      }
      else {
        // Disabled inspector and main table
        Display tableDisplay = masterTableViewer.getTable().getDisplay();
        assert tableDisplay!=null;
        final Color tableBgColor = EditorsColorPreferences.getGroupBgColorDisabled(tableDisplay);
        masterTableViewer.getTable().setBackground(tableBgColor);
        indexTableViewer.getTable().setBackground(tableBgColor);
	      // disable highlighting selected row in the list
        focusCellManager = null;
        // Paints selected rows itself: it fills the cell under the event point in the list
        // selection colour, or in the cell's own background when that differs from the table's,
        // then clears SWT.SELECTED so the native highlight is not drawn over it.
        Listener rowHighlighter = new Listener() {
          public void handleEvent(Event event) {
            if ( (event.detail & SWT.SELECTED) == 0 ) {
              return; // item not selected
            }
            GC gc = event.gc;
            gc.setForeground(masterTableViewer.getTable().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
            gc.setBackground(masterTableViewer.getTable().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
    
            // calculate selection
            ViewerCell cell = masterTableViewer.getCell(new Point(event.x, event.y));
            if (cell != null ) {
              if ((cell.getBackground() != null) && !cell.getBackground().equals(masterTableViewer.getTable().getBackground())) {
                gc.setBackground(cell.getBackground());  
              }
              gc.fillRectangle(cell.getBounds());
            } else {
              gc.fillRectangle(event.getBounds());
            }

            // not draw selection again and again  
            event.detail &= ~SWT.SELECTED;  
          }  
        };
        
        // Owner-draw listeners are attached only when Rap.isActive() returns false.
        if (!Rap.isActive()) {
          masterTableViewer.getTable().addListener(SWT.EraseItem, rowHighlighter);  
          indexTableViewer.getTable().addListener(SWT.EraseItem, rowHighlighter);  
        }
      }
	      
      // focusCellManager is null in detail style; editor activation follows actSupport, and
      // tabbing moves across columns, to neighbouring rows and vertically.
      TableViewerEditor.create(masterTableViewer, focusCellManager,actSupport, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
      SWTFactoryProxy.INSTANCE.enableHtmlTooltipFor(masterTableViewer);

      // label providing - all strings are taken from the ListItem via PropertyProvider
      ListContentProvider listContentProvider = new ListContentProvider();
      masterTableViewer.setContentProvider(listContentProvider);
      indexTableViewer.setContentProvider(listContentProvider);
      // Columns are built before setInput so the first refresh already has label providers; true
      // also creates the index column when a start index is configured.
      createColumns(true);
            
      // items
      masterTableViewer.setInput(property.getChildren());
      indexTableViewer.setInput(property.getChildren());
      // The constructor registers the painter on the table itself; no reference is kept.
      new CenteredCheckboxCellPaint(masterTableViewer.getTable());
	    
	    // Width pass for each master column that is visible and resizable: a saved width is
	    // applied if there is one, otherwise the column is packed and raised to the floor, e.g. a
	    // packed width of 100 becomes 160 with three columns, and 60 becomes 80 with five.
	    if (property.hasChildren())
	    {
        // Initial column widths
        TableColumn[] tableColumns = masterTableViewer.getTable().getColumns();
        // Locked so the packing below is not stored as a user-chosen width by ColumnResizeHandler.
        resizeHandlerLocked=true;
        for ( TableColumn column : tableColumns ) {
          if (column.getWidth() != 0 && column.getResizable() && !restoreColumnWidth(column)) {
            column.pack();
            if(column.getData(KEY_INDEX_COLUMN) == null){
              if (tableColumns.length <= 3) // With at most 3 columns there is no need to keep them small
              {
                // Keep table columns more visible which contain only one column
                if (column.getWidth() < (MIN_COLUMN_WIDTH*2))
                {
                  column.setWidth(MIN_COLUMN_WIDTH*2);
                }
              } else if (column.getWidth() < (MIN_COLUMN_WIDTH)) {
                column.setWidth(MIN_COLUMN_WIDTH);
              }
            } else {
              // Index columns aren't need to be very big
              if (column.getWidth() < MIN_COLUMN_INDEX_WIDTH)
              {
                column.setWidth(MIN_COLUMN_INDEX_WIDTH);
              }
            }
          }
        }
        resizeHandlerLocked=false;
	    }
      
      // The detail pane is created here only when there are rows; selectionChanged creates it
      // later for a list that starts empty.
      if ( showDetailPane() && property.hasChildren() ){
        createEmptyDetailsPane();
      }

      // dimmed border around table
      WidgetDecorator decorator = new WidgetDecorator(composite,WidgetDecorator.RIGHT | WidgetDecorator.BOTTOM | WidgetDecorator.LEFT);
      decorator.setLineWidth(1);
      decorator.setMarginBottom(1);
      decorator.setForeground(labelComposite.getBackground());

      // Hooked before the initial selection below, so that selection already reaches
      // selectionChanged, which fills the detail pane and records the row.
      hookListeners();
      
	    // Set initial row selection
      ISelection selection = masterTableViewer.getSelection();
      if ((selection == null || selection.isEmpty()) && masterTableViewer.getTable().getItemCount() > 0){
        String lastSelectedRowSymbol = (String)component.getData(LAST_SELECTION_KEY_FOR_PERSISTENCY+property.getSymbol());
        InspItem lastSelectedRowProperty = property.getList().findBySymbol(lastSelectedRowSymbol);
        if (lastSelectedRowProperty != null) {
          selection = new StructuredSelection(lastSelectedRowProperty);
        } else {
          selection = new StructuredSelection(masterTableViewer.getElementAt(0));
        }
        masterTableViewer.setSelection(selection);
        indexTableViewer.setSelection(selection);
      }
	      
      // In in-place mode, a click inside a cell's image toggles that cell item: the
      // automatic-value flag through a one-shot observable, or pin sharing for a PeripheralItem
      // that allows it; clicks elsewhere in the cell do nothing here.
      if (!showDetailPane()) {
        // Toggle automatic value or pin sharing when the cell image is clicked
        masterTableViewer.getTable().addListener(SWT.MouseDown, new Listener() {
          public void handleEvent(Event event) {
            ISelection selection = masterTableViewer.getSelection();
            InspItem group = getPropertyFromSelection(selection);
            Point pt = new Point(event.x, event.y);
            ViewerCell selectedCell = masterTableViewer.getCell(pt);
            if ( group != null && selectedCell != null ) {
              // The column under the click supplies the provider that maps the selected row to its
              // cell item; index and ellipsis columns have none, so nothing is toggled there.
              IColumnPropertyProvider columnPropertyProvider = (IColumnPropertyProvider)masterTableViewer.getTable().getColumn(selectedCell.getColumnIndex()).getData(COLUMN_PROPERTY_PROVIDER);
              InspItem selectedCellItem = columnPropertyProvider != null ? columnPropertyProvider.getColumnItem(group) : null; 
              Rectangle imageRect = selectedCell.getImageBounds();
              if ( selectedCellItem != null && (imageRect!=null) && imageRect.contains(pt) ) {
                if ( selectedCellItem.isAutomaticValueAssignable() ) {
                  if ( checkButtonChangeAutomatic(selectedCellItem) ) {
                    // The flag is written through a data binding observable, which is disposed
                    // right after the single write.
                    IObservableValue modelAutomatic =  PExProperties.automaticValue(selectedCellItem.getSymbol()).observe(selectedCellItem.getCompOwner());
                    modelAutomatic.setValue(!selectedCellItem.isAutomaticValueAssigned());
                    modelAutomatic.dispose();
                  }
                } else if (selectedCellItem instanceof PeripheralItem ) {
                  PeripheralItem shareItem = (PeripheralItem) selectedCellItem;
                  if ( shareItem.isSharingAllowed() ) {
                    shareItem.setSharingMode( !shareItem.isSharingMode() );
                  }
                }
              }
            }
          };
        });
      }

      // Update buttons enablement 
      enablementButtons(getPropertyFromSelection(masterTableViewer.getSelection()));

      AbstractSWTPropertyEditor.enableMouseWheelScroll(masterTableViewer.getTable());
    return composite;
	}

  /**
   * Sums column widths, e.g. 80 + 80 + 22 gives 182; a table with no width at all reports
   * SWT.DEFAULT so the caller falls back to the default size.
   */
  private static int computeFixedTableWidth(Table table) {
    int result = 0;
    for (TableColumn column : table.getColumns()) {
      result += column.getWidth();
    }
    return (result==0) ? SWT.DEFAULT : result; 
  }

  /**
   * Appends a help label and an empty pane below the table; updateDetailPane fills the pane with
   * editors for the selected row.
   */
  private void createEmptyDetailsPane() {
    Label labelDetailsPane = new Label(composite,SWT.NONE);
    labelDetailsPane.setText(Messages.MasterDetailEditor_Help_info_label_for_detail_pane);
    detailsPane = new Composite(composite, SWT.NONE);
    detailsPane.setLayout(SWTRenderer.createDefaultLayout());
    GridDataFactory.fillDefaults().grab(true, false).applyTo(detailsPane);
  }

  /**
   * Builds the same kind of menu for either table; it is rebuilt each time it opens because
   * setRemoveAllWhenShown is set.
   */
  private void createPopupMenu(final Table table) {
    MenuManager popupMenu = new MenuManager();
    popupMenu.setRemoveAllWhenShown(true);
    popupMenu.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager) {
        // No entries at all while the project's code generation is frozen.
        IPEProject project = property.getProject();
        if (project!=null && project.isCodeGenerationFrozen()) {
          return;
        }
        
        ISelection selection = masterTableViewer.getSelection();
        final InspItem item = getPropertyFromSelection(selection);
        // Stays -1 when no row is selected, which leaves move up enabled by the index check alone
        // and relies on the button state.
        int index = -1;
		    if (item!=null){
          index = property.getChildren().indexOf(item);
        }
        
        // Cell-specific entries need a focus cell, which exists only in in-place mode; the focused
        // cell's column maps the selected row to the cell item.
        if (focusCellManager!=null) {
          final ViewerCell focusCell = focusCellManager.getFocusCell();
          IColumnPropertyProvider columnPropertyProvider = 
              focusCell == null ? null : (IColumnPropertyProvider)masterTableViewer.getTable().getColumn(focusCell.getColumnIndex()).getData(COLUMN_PROPERTY_PROVIDER);
          final InspItem selectedCellItem = 
              columnPropertyProvider != null ? columnPropertyProvider.getColumnItem(item) : null;
          
          if (selectedCellItem != null && selectedCellItem instanceof IntegerItem){
            IntegerItem integerItem = (IntegerItem) selectedCellItem;
            // Each set bit offers one radix, and the radix currently in use is left out: with bits
            // 8 and 4 set and hexadecimal shown, only the decimal entry appears.
            int enabledRadixes = integerItem.getEnabledRadixes();
            
            // Called after a radix change so the focused row is redrawn with the new number
            // format.
            Runnable updateFocusedCell = new Runnable() {
              @Override
              public void run() {
                if (focusCell!=null) {
                  masterTableViewer.update(focusCell.getElement(), null);
                }
              }
            };
        		
        		// BIN
        		if((enabledRadixes & 1) == 1) {
        	    if (integerItem.getRadix()!= Types.TIntgBase.radix2){
        	      Action toBinary = new RadixAction(Types.TIntgBase.radix2, integerItem, updateFocusedCell);
        	      toBinary.setText(Messages.RadixGraphicalEditor_ShowAsBIN);
        	      manager.add(toBinary);
        	    }
        		}
        
        		// OCT
        		if((enabledRadixes & 2) == 2) {
        	    if (integerItem.getRadix()!= Types.TIntgBase.radix8){
        	      Action toOctal = new RadixAction(Types.TIntgBase.radix8, integerItem, updateFocusedCell);
        	      toOctal.setText(Messages.RadixGraphicalEditor_ShowAsOCT);
        	      manager.add(toOctal);
        	    }
        		}
        
        		// DEC
        		if((enabledRadixes & 4) == 4) {
        	    if (integerItem.getRadix()!= Types.TIntgBase.radix10){
        	      Action toDecimal = new RadixAction(Types.TIntgBase.radix10, integerItem, updateFocusedCell);
        	      toDecimal.setText(Messages.RadixGraphicalEditor_ShowAsDEC);
        	      manager.add(toDecimal);
        	    }
        		}
        
        		// HEX
        		if((enabledRadixes & 8) == 8) {
        	    if (integerItem.getRadix()!= Types.TIntgBase.radix16){
        	      Action toHexadecimal = new RadixAction(Types.TIntgBase.radix16, integerItem, updateFocusedCell);
        	      toHexadecimal.setText(Messages.RadixGraphicalEditor_ShowAsHex);
        	      manager.add(toHexadecimal);
        	    }
        		}
        
        		// The menu starts empty, so anything present here is a radix entry, and the
        		// separator divides them from the entries that follow.
        		if (!manager.isEmpty())
        			manager.add(new Separator());
          }
          
          // At most one further cell entry is added, tested in this order: automatic toggle, pin
          // sharing, then a jump to the inherited bean.
          if (selectedCellItem!=null && (selectedCellItem.isAutomaticValueAssignable())) {
            Action actionAutomatic = new Action() {
              @Override
              public void run() {
                if ( checkButtonChangeAutomatic(selectedCellItem) ) {
                  IObservableValue modelAutomatic =  PExProperties.automaticValue(selectedCellItem.getSymbol()).observe(selectedCellItem.getCompOwner());
                  modelAutomatic.setValue(!selectedCellItem.isAutomaticValueAssigned());
                  modelAutomatic.dispose();
                }
              }
            };
            // The label depends on the current state, and the entry is enabled only while the cell
            // item is enabled.
            actionAutomatic.setText(selectedCellItem.isAutomaticValueAssigned() ? "Disable Automatic" : "Enable Automatic");
            actionAutomatic.setEnabled(selectedCellItem.isItemEnabled());
            actionAutomatic.setToolTipText(selectedCellItem.isAutomaticValueAssigned() ? Messages.AbstractSWTPropertyEditor_Automatic_OFF_Tooltip:Messages.AbstractSWTPropertyEditor_Automatic_ON_Tooltip);
            manager.add(actionAutomatic);
          } else if (selectedCellItem!=null && (selectedCellItem instanceof PeripheralItem)) {
            final PeripheralItem shareItem = (PeripheralItem) selectedCellItem;
            if ( shareItem.isSharingAllowed() ) {
              Action actionSharing = new Action() {
                @Override
                public void run() {
                  shareItem.setSharingMode( !shareItem.isSharingMode() );
                }
              };
              actionSharing.setText(shareItem.isSharingMode() ? Messages.MasterDetailEditor_PinSharingDisable :Messages.MasterDetailEditor_PinSharingEnable);
              actionSharing.setEnabled(shareItem.isItemEnabled());
              actionSharing.setToolTipText(Messages.ComboInstatntSearchGraphicEditor_PinSharing_ToolTip);
              manager.add(actionSharing);
            }
          } else if (selectedCellItem!=null && (selectedCellItem instanceof InheritedItem || selectedCellItem instanceof InheritedLinkItem)) {
            // For inherited items the entry switches the inspector to the bean they inherit from;
            // it is disabled when that bean is null.
            Bean inherited = null;
            if (selectedCellItem instanceof InheritedItem) {
              inherited = ((InheritedItem)selectedCellItem).getBean(); 
            } else if (selectedCellItem instanceof InheritedLinkItem) {
              inherited = ((InheritedLinkItem)selectedCellItem).getBean(); 
            }
            
            final Bean inheritedComponent = inherited;
            Action actionInherit = new Action() {
              @Override
              public void run() {
                ((SWTRenderer)getRenderer()).getInspectorPlugin().setInspectorData(inheritedComponent);
              }
            };
            actionInherit.setText(selectedCellItem instanceof InheritedItem?Messages.ComboInstatntSearchGraphicEditor_InheritedBtn_ToolTip:Messages.ComboInstatntSearchGraphicEditor_InheritedLinkedBtn_ToolTip);
            actionInherit.setEnabled(inheritedComponent!=null);
            manager.add(actionInherit);
          }
        }
        
        // Master Detail Table Actions
        if((property instanceof ListItem) && ((ListItem)property).isItemsReorderingEnabled() && popupMenuOnRow) {
          if (!manager.isEmpty())
            manager.add(new Separator());
          Action actionMoveUp = new Action() {
      			public void run() {
      				moveItemUp();
      			}
          };
          // Mirrors the move-up button, and is also off with a single row or on the first row.
          actionMoveUp.setEnabled(btnMoveUp != null
      				&& btnMoveUp.isEnabled()
      				&& masterTableViewer.getTable().getItemCount() > 1
                      && index != 0);
          actionMoveUp.setText(Messages.MasterDetailEditor_PopupMenuMoveItemUp);
          actionMoveUp.setAccelerator(SWT.CTRL | SWT.ARROW_UP);
          manager.add(actionMoveUp);

          Action actionMoveDown = new Action() {
      			public void run() {
      				moveItemDown();
      			}
          };
          // Mirrors the move-down button and is off on the last row: with 5 rows and index 4,
          // index + 1 equals the row count.
          actionMoveDown.setEnabled(btnMoveDown != null
              && btnMoveDown.isEnabled()
              && masterTableViewer.getTable().getItemCount() > 1
              && masterTableViewer.getTable().getItemCount() != ++index);
          actionMoveDown.setText(Messages.MasterDetailEditor_PopupMenuMoveItemDown);
          actionMoveDown.setAccelerator(SWT.CTRL | SWT.ARROW_DOWN);
          manager.add(actionMoveDown);

          Action actionInsertItem = new Action() {
            public void run() {
              insertItem();
            }
          };
          // Inserting needs a selected row to insert at, so it is off while the table is empty.
          actionInsertItem.setEnabled(((ListItem)property).isItemsReorderingEnabled() && masterTableViewer.getTable().getItemCount() > 0);
          actionInsertItem.setText(Messages.MasterDetailEditor_PopupMenuInsertItem);
          actionInsertItem.setAccelerator(SWT.INSERT);
          manager.add(actionInsertItem);
          
          Action actionDelete = new Action() {
      	    public void run() {
      		    deleteSelectedItem();
      		  }
          };
          // Mirrors the delete button and also needs more rows than the list's minimum, unless the
          // list is a ListItemFromFile whose minimum is not protected.
          actionDelete.setEnabled(btnDel != null
    				&& btnDel.isEnabled()
    				&& ((ListItem)property).isItemsReorderingEnabled() && (masterTableViewer.getTable().getItemCount() > ((ListItem)property).getMinItems() || (property instanceof ListItemFromFile && !((ListItemFromFile)property).isMinItemsProtected())));
          actionDelete.setText(Messages.MasterDetailEditor_PopupMenuDeleteItem);
          // Ties the entry to the workbench's standard delete command so the usual delete key
          // binding is shown for it.
          actionDelete.setActionDefinitionId("org.eclipse.ui.edit.delete");
          manager.add(actionDelete);
        } 
		    // Set-whole-column copies a cell value down its column, so it is offered only on the
		    // master table, for a row hit, in in-place mode.
		    if((!table.equals(indexTableViewer.getTable())) && popupMenuOnRow && !showDetailPane()) {
          Action setColumn = new Action() {
                            public void run() {
                              setWholeColumn();
                            }
          };
          setColumn.setText(Messages.MasterDetailEditor_PopupMenuSetWholeColumn);
          manager.add(setColumn);
        } 
      }
    });
    Menu menu = popupMenu.createContextMenu(table);
    table.setMenu(menu);

    // Runs before the menu is built and records whether the click landed on a row: display
    // coordinates are mapped into the table, and a point in the header strip or over no item
    // clears popupMenuOnRow.
    table.addMenuDetectListener(new MenuDetectListener() {

      public void menuDetected(MenuDetectEvent event) {
        Point curLoc = Display.getCurrent().map(null, table, new Point(event.x, event.y));
        Rectangle clientArea = table.getClientArea();
        if ((clientArea.y <= curLoc.y && curLoc.y < (clientArea.y + table.getHeaderHeight()))// header
            && (clientArea.x <= curLoc.x && curLoc.x < clientArea.x + clientArea.width) || 
              ((Table)event.getSource()).getItem(curLoc) == null) { //image - nothing selected
          popupMenuOnRow = false;
        } else
          popupMenuOnRow = true;
        }
    });
  }

  /**
   * One listener serves both viewers, so a selection made in either table reaches
   * selectionChanged.
   */
  private void hookListeners() {
    selectionChangedListenerMasterTable = new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event)
      {
        MasterDetailEditor.this.selectionChanged(event.getSelection());
      }
    };
    masterTableViewer.addSelectionChangedListener(selectionChangedListenerMasterTable);
    indexTableViewer.addSelectionChangedListener(selectionChangedListenerMasterTable);
  }

  /**
   * @param selection
   */
  /* default */ void selectionChanged(ISelection selection) {
    
    // Button enablement follows every selection change; the detail pane is updated only in
    // MASTER_DETAIL_TABLE style and is created on first use when the table started without rows.
    enablementButtons(getPropertyFromSelection(selection));
    
    if (Types.GroupItemStyle.MASTER_DETAIL_TABLE.equals(property.getUI_StyleRaw())) {
      InspItem selectedItem = getPropertyFromSelection(selection);
  
      if (detailsPane == null && selectedItem!=null) {
        createEmptyDetailsPane();
      }
  
      updateDetailPane(selectedItem,false);
    }
  }

  
  /**
   * @param selectedItem which contains selected row
   * @param force if detail pane items must updated, even if inspector data not changed
   */
  private void updateDetailPane(@Nullable InspItem selectedItem,boolean force) {
    
    // Save selected row for initial selection
    component.setData(LAST_SELECTION_KEY_FOR_PERSISTENCY+property.getSymbol(),selectedItem!=null ? selectedItem.getSymbol():null);
    
    // Rebuilds only when forced or when a different row is selected: old controls are disposed,
    // old editors are released through the renderer, and the creator builds new ones; with no
    // creator set the pane stays empty.
    if (detailsPane!=null && (force || focusedDetailItem!=selectedItem)) {
      focusedDetailItem = selectedItem;
      for (Control control : detailsPane.getChildren()) {
        control.dispose();
      }
      if (detailEditors!=null) {
        ((SWTRenderer) getRenderer()).disposeEditors(detailEditors);
        detailEditors = null;
      }
      if (detailEditorCreator != null) {
        detailEditors = detailEditorCreator.createDetailEditor(this,detailsPane,selectedItem);
      }
    }
  }

  /**
   * @param selectedItem 
   */
  /* default */ void enablementButtons(InspItem selectedItem) {
    // Every button needs the property enabled, writable and the project not frozen; each button
    // then adds its own condition.
    IPEProject project = property.getProject();
    boolean enablement = property.isItemEnabled() && !property.isReadOnly() && (project==null || !project.isCodeGenerationFrozen());
    int index = property.getChildren().indexOf(selectedItem);
    
    if (property instanceof ListItem) {
      ListItem listItem = (ListItem) property;
      
      if (btnMoveUp!=null) {
        // Move up needs a selection, at least two rows and a selection that is not the first row.
        btnMoveUp.setEnabled(enablement && selectedItem!=null && masterTableViewer.getTable().getItemCount() > 1 && index != 0);
      }
      if (btnMoveDown!=null) {
        // Move down needs a selection, at least two rows, and a selected index whose successor is
        // still inside the row count, i.e. not the last row.
        btnMoveDown.setEnabled(enablement && selectedItem!=null && masterTableViewer.getTable().getItemCount() > 1 && masterTableViewer.getTable().getItemCount() != ++index);
      }
      if (btnNew!=null) {
        // Add stays enabled below the maximum, or whenever the maximum is smaller than the
        // minimum, e.g. a maximum of -1 with a minimum of 0 lets rows be added without limit.
        btnNew.setEnabled(enablement && (property.getChildren().size() < listItem.getMaxItems() || listItem.getMaxItems() < listItem.getMinItems()));
      }
      if (btnDel!=null) {
        // Delete needs at least one row and more rows than the minimum, e.g. a minimum of 2 with 2
        // rows disables it.
        btnDel.setEnabled(enablement && !property.getChildren().isEmpty() && property.getChildren().size() > listItem.getMinItems());
      }
      
      if (nbRows!=null) {
        Button btnNewLoc = btnNew;
        Button btnDelLoc = btnDel;
        if (btnDelLoc!=null && btnNewLoc!=null) {
          // The count field stays editable while either add or delete is possible.
          nbRows.setEnabled(enablement && (btnNewLoc.isEnabled() || btnDelLoc.isEnabled()));
        }
      }
    }
  }

  /**
   * @param selection to search
   * @return {@link InspItem} or null
   */
  /* default */ InspItem getPropertyFromSelection(ISelection selection) {
    // Only the first element of a structured selection is used, and any element that is not an
    // InspItem yields null.
    if ((selection==null) || selection.isEmpty()) {
      return null;
    }
    if ( selection instanceof IStructuredSelection ) {
      IStructuredSelection strSel = (IStructuredSelection) selection;
      Object element = strSel.getFirstElement();
      if ( element instanceof InspItem ) {
        return (InspItem) element;
      }
    }
    return null;
  }

  /**
   * Moves item in the list down.
   */
  protected void moveItemDown() {
    // Refused while a sort is active, because the visible order then differs from list order; the
    // move is delegated to the owning component, and a 0 status forces the detail pane to rebuild
    // for the same item at its new position.
    if ( !checkSortingIsOff() ) return;
    ISelection selection = masterTableViewer.getSelection();
    InspItem item = getPropertyFromSelection(selection);
    if ( item != null ) {
      int index = property.getChildren().indexOf(item);
      // The last row cannot move down; an index of -1 for an unknown item still passes this test
      // but is stopped by the >0 check in moveItemUp only.
      if (index < property.getChildren().size() - 1) {
        Object compOwner = property.getCompOwner();
        if ( compOwner != null ) {
          Comp comp = (Comp) compOwner;
          int status = comp.moveItemInList(property.getSymbol(), index, index + 1);
          if ( status == 0 ) {
            updateDetailPane(item,true);
          }
        }
      }
    }
  }

  /**
   * Moves item in the list up.
   */
  protected void moveItemUp() {
    // Same flow as moveItemDown with the target one position earlier; the first row cannot move
    // up.
    if ( !checkSortingIsOff() ) return;
    ISelection selection = masterTableViewer.getSelection();
    InspItem item = getPropertyFromSelection(selection);
    if ( item != null ) {
      int index = property.getChildren().indexOf(item);
      if (index > 0) {
        Object compOwner = property.getCompOwner();
        if ( compOwner != null ) {
          Comp comp = (Comp) compOwner;
          int status = comp.moveItemInList(property.getSymbol(), index, index - 1);
          if ( status == 0 ) {
            updateDetailPane(item,true);
          }
        }
      }
    }
  }
  
  /**
   * Shows an error and returns false when a comparator is installed, so moves are allowed only in
   * list order.
   */
  private boolean checkSortingIsOff() {
    if ( masterTableViewer.getComparator()!=null) {
      MessageDialog.openError(ShellProvider.getAnyShellParent(masterTableViewer.getControl().getDisplay()),Messages.MasterDetailEditor_ErrorMoveUpDownDialogTitle, Messages.MasterDetailEditor_ErrorMoveUpDownDialogText);
      return false;
    } 
    return true;
  }

  /**
   * Inserts an item to the list.
   */
  protected void insertItem() {
    // Asks the owning component to insert a new item at the selected row's index; on a 0 status
    // the detail pane is rebuilt even though the selected item is the same object.
    ISelection selection = masterTableViewer.getSelection();
    InspItem item = getPropertyFromSelection(selection);
    if ( item != null ) {
      int index = property.getChildren().indexOf(item);
      if (index >= 0) {
        Object compOwner = property.getCompOwner();
        if ( compOwner != null ) {
          Comp comp = (Comp) compOwner;
          int status = comp.insertItem(property.getSymbol(), index);
          if ( status == 0 ) {
            updateDetailPane(item,true);
          }
        }
      }
    }
  }
  
  /**
   * Deletes item which is selected in the list.
   */
  protected void deleteSelectedItem() {
    // After removal the selection moves to the next index while it is inside the table's current
    // row count, else to the previous one: with 5 rows, deleting index 2 selects 3 and deleting
    // index 4 selects 3; with one row left nothing is selected.
    ISelection selection = masterTableViewer.getSelection();
    InspItem item = getPropertyFromSelection(selection);
    if ( item != null ) {
      int index = property.getChildren().indexOf(item);
      if (index >= 0) {
        Object compOwner = property.getCompOwner();
        if (compOwner!=null) {
           Comp comp = (Comp) compOwner;
           comp.removeItemFromList(property.getSymbol(), index);
        }
        
        int rows = masterTableViewer.getTable().getItemCount();
        if (rows > 1) {
          if (index + 1 < rows) {
            index++;
          } else {
            index--;
          }
          StructuredSelection rowSelection = new StructuredSelection(masterTableViewer.getElementAt(index));
          masterTableViewer.setSelection(rowSelection, true);
          indexTableViewer.setSelection(rowSelection, true);
        }
      }
    }
  }
  
  /**
   * Set selected item of all the items in the list.
   */
  protected void setWholeColumn() {
    ISelection selection = masterTableViewer.getSelection();
    InspItem item = getPropertyFromSelection(selection);
    if ( item != null ) {
      int rowIndex = property.getChildren().indexOf(item);
      if (rowIndex >= 0) {
        // The menu offers this action only in in-place mode, where the focus cell manager exists;
        // the focused column decides which cell value is copied.
        ViewerCell focusCell = focusCellManager.getFocusCell();
        IColumnPropertyProvider columnPropertyProvider = 
            focusCell == null ? null : (IColumnPropertyProvider)masterTableViewer.getTable().getColumn(focusCell.getColumnIndex()).getData(COLUMN_PROPERTY_PROVIDER);
        final InspItem selectedCellItem = columnPropertyProvider != null ? columnPropertyProvider.getColumnItem(item) : null;
        
        if (selectedCellItem !=null ) {
          // The copy runs synchronously under a busy cursor on the table's display.
          BusyIndicator.showWhile(masterTableViewer.getTable().getDisplay(),new SetWholeColumn(selectedCellItem,columnPropertyProvider));
        }
      }
    }
  }
  
  /**
   * Deleting last item in the list.
   * @param decrement Length to decrement item size
   */
  protected void deleteLastItem(final int decrement) {
    // When sorted, the row removed is the last one in list order, which may not be the last one
    // shown, so the user confirms it by its index label: 8 items with start index 1 give "#8".
    if (property instanceof ListItem) {
      ListItem listItem = (ListItem) property;
      
      if (masterTableViewer.getComparator()!=null) {
        int index = listItem.getChildren().size()-1;
        index += ((GroupPred)property).getUI_TableRowStartIndex();
        String lineIndex = "#" + index;
        if ( ! MessageDialog.openConfirm(ShellProvider.getAnyShellParent(masterTableViewer.getControl().getDisplay()), Messages.MasterDetailEditor_ConfirmDialog, MessageFormat.format(Messages.MasterDetailEditor_RemoveLastItemWhenSortedOn,lineIndex))) { 
          return;
        }
      }
      // The delete is done by DeleteLastItem under a busy cursor, which also selects the new last
      // row.
      BusyIndicator.showWhile(masterTableViewer.getTable().getDisplay(), new DeleteLastItem(decrement));
    }
  }

  /**
   * Add new item to the list.
   * @param increment Length of increment
   */
  protected void createNewItem(int increment) {
    // Only lists can grow; for other groups the call does nothing.
    if (property instanceof ListItem) {
      CreateNewItem newItemCreator = new CreateNewItem(increment);
      if (increment<NUMBER_OF_ROW_ADDED_WITHOUT_PROGRESS_DIALOG) {
        // If could add less then NUMBER_OF_ROW_ADDED_WITHOUT_PROGRESS_DIALOG, it is not heavy locked for UI thread
        BusyIndicator.showWhile(masterTableViewer.getTable().getDisplay(), newItemCreator);
      } else { // Otherwise show a progress dialog
        ProgressMonitorDialog monitor = new ProgressMonitorDialog(masterTableViewer.getTable().getShell());
        try {
          // Runs in the UI thread without cancel; if the dialog throws, the count field is reset
          // to the table's row count so it does not show a count that was never reached.
          monitor.run(false, false, newItemCreator);
        } catch (Exception e) {
          assert(false);// This must not happen
          if (nbRows != null) {
            int oldRowCount = masterTableViewer.getTable().getItemCount();
            nbRows.setText(Integer.toString(oldRowCount));
          }
        }
      }
    }
  }

  @Override
  public void bindValues() {
    super.bindValues();
    // Value and structure changes of the property both lead to refreshTable through itemChanged.
    property.addListener(this, IInspItemChangeListener.VALUE_CHANGED | IInspItemChangeListener.STRUCTURE_CHANGED);
    
    // edit extra-text
    if (extraTextLabel != null) {
      bindDetailText(extraTextLabel, dataBindingContext);
    }
    
    if (nbRows != null) {
      // Spinner
      // Model to UI
      IObservableValue spinnerWidgetValue = WidgetProperties.text(SWT.Modify).observeDelayed(Integer.MAX_VALUE, nbRows);
      spinnerWidgetValue.addValueChangeListener(new IValueChangeListener() {
        
        public void handleValueChange(ValueChangeEvent event) {
          // The dialogs below take the shell's activation. Without a window manager nothing gives it
          // back, and the field's next Enter and focus-out never reach SWT, so the field takes it back.
          boolean active = nbRows.getShell() == nbRows.getDisplay().getActiveShell();
          // Text that is not a number leaves -1, which falls under any non-negative minimum and so
          // shows the error and puts the old value back.
          int value = -1;
          try {
            value = Integer.parseInt(event.diff.getNewValue().toString());
          } catch (NumberFormatException e) {
            // Nothing to do
          }
          ListItem list = (ListItem) property;
          // Cases in order: below minimum or above a maximum other than -1 show an error and
          // restore the old text; growing adds rows, capped by a question when over the step
          // limit; shrinking removes rows from the end after confirmation.
          int rowCount = list.getChildren().size();
          // Minimum case
          if (value < list.getMinItems()) {
            // You have reached the limit, so display a red cross
            MessageDialog.openError(nbRows.getShell(), Messages.MasterDetailEditor_ErrorDialog, Messages.MasterDetailEditor_ErrorDialogValueUnderMinimum + list.getMinItems() + ".");//$NON-NLS-1$
            nbRows.setText(event.diff.getOldValue().toString());
          }
          // Maximum case
          else if (list.getMaxItems() != -1 && value > list.getMaxItems()) {
            // You have reached the limit, so display a red cross
            MessageDialog.openError(nbRows.getShell(), Messages.MasterDetailEditor_ErrorDialog, Messages.MasterDetailEditor_ErrorDialogValueAboveMaximum + list.getMaxItems() + "."); //$NON-NLS-1$
            nbRows.setText(event.diff.getOldValue().toString());
          } else if (value > rowCount) {
            int countNewItems = value - rowCount;
            // Example: 10 rows and a request for 70 means 60 new rows, over the limit of 50, so
            // the question offers 60 in total; yes writes 60 into the field instead of creating
            // rows here, no restores the old text.
            if (countNewItems>LIMIT_ROW_ADDED_IN_ONE_STEP){
              boolean answer = MessageDialog.openQuestion(nbRows.getShell(), 
                                                          Messages.MasterDetailEditor_ConfirmDialogCreateLimitItemSizeInOneStep_header, 
                                                          MessageFormat.format(Messages.MasterDetailEditor_ConfirmDialogCreateLimitItemSizeInOneStep,
                                                              LIMIT_ROW_ADDED_IN_ONE_STEP,LIMIT_ROW_ADDED_IN_ONE_STEP+rowCount));
              if (answer) {
                nbRows.setText(Integer.toString(LIMIT_ROW_ADDED_IN_ONE_STEP+rowCount));
              } else {
                nbRows.setText(event.diff.getOldValue().toString());
              }
            }
            else {
              createNewItem(countNewItems);
            }
          } else if (value < rowCount) {
            // Example: 10 rows and a request for 7 ask to remove the last 3 rows; declining
            // restores the old count in the field.
            boolean result = MessageDialog.openConfirm(nbRows.getShell(), Messages.MasterDetailEditor_ConfirmDialog, MessageFormat.format(Messages.MasterDetailEditor_ConfirmDialogLastItem, new Integer(rowCount - value)));
            if (result)
              deleteLastItem(rowCount - value);
            else
              nbRows.setText(event.diff.getOldValue().toString());
          }
          if (active && nbRows.getDisplay().getActiveShell() == null) {
            nbRows.getShell().forceActive();
            nbRows.setFocus();
          }
        }
      });
      
      // Model to Spinner
      IObservableValue spinnerModelValue = 
          PExProperties.value(property.getSymbol(),  new ItemValueConverter() {
              
            @Override
            public void setItemValue(InspItem item, Object value) {
              // Nothing to do here
              
            }
            
            @Override
            public Object getItemValueType() {
              return ListItem.class;
            }
            
            @Override
            public Object getItemValue(InspItem item) {
              savedValue = item.getChildren().size();
              return new Integer(savedValue);
            }
          }, true).observe(property.getCompOwner());
      // Model changes refresh the field with the current child count; field changes reach the rows
      // only through the value change listener.
      spinnerBinding = dataBindingContext.bindValue(spinnerWidgetValue, spinnerModelValue);
    }
    
    // The label is bound to the property's raw string so the status decoration can show the
    // property's validation state next to the label.
    if ((tableLabel != null) && (tableLabel instanceof Label)) {
      IObservableValue tableLabelValue = new HelperObservableValue4SwtControlStsDecorator(tableLabel);
      IObservableValue propertyModelValue = PExProperties.value(property.getSymbol(),new RawStringValueConverter(), true).observe(property.getCompOwner());
      Binding labelBinding = dataBindingContext.bindValue(tableLabelValue, propertyModelValue);
      // Create status decoration 
      createPropertyStatusDecoration(labelBinding);
    }
    
    bindToViewLevel();
  }

  /**
   * The row filter depends on the items level, so each level change refreshes the master table,
   * unless it has already been disposed.
   */
  private void bindToViewLevel() {
    // View level binding 
    viewLevelListener = new IValueChangeListener() {
      public void handleValueChange(ValueChangeEvent event) {
        if (masterTableViewer.getTable().isDisposed()) return;
        masterTableViewer.refresh();
      }
    };
    PEApplication.getItemsLevelObservable().addValueChangeListener(viewLevelListener);
  }
  
  /**
   * Undoes the listener registrations made in bindValues, setInput, bindToViewLevel and
   * hookListeners, and releases the detail editors through the renderer before the superclass
   * disposes the rest.
   */
  @Override
  public void dispose() {
    property.removeListener(this);
    if (component!=null) {
      component.removeListener(this);
    }
    if (viewLevelListener != null) {
      PEApplication.getItemsLevelObservable().removeValueChangeListener(viewLevelListener);
      viewLevelListener = null;
    }
    masterTableViewer.removeSelectionChangedListener(selectionChangedListenerMasterTable);
    indexTableViewer.removeSelectionChangedListener(selectionChangedListenerMasterTable);
    if (detailEditors!=null) {
      ((SWTRenderer) getRenderer()).disposeEditors(detailEditors);
      detailEditors = null;
    }
    super.dispose();
  }
  
  /**
   * Refresh work is posted as a UI job, so disposal is checked both here and again when the job
   * runs.
   */
  protected void refreshTable() {
    if (masterTableViewer.getControl().isDisposed()) {
      return;
    }
    UIJobHelper.runUIJob(new Runnable() {
      public void run() {
        if (masterTableViewer.getControl().isDisposed()) {
          return;
        }
        // A table that started without rows has no columns yet, so they are built on the first
        // refresh that sees children; otherwise only column visibility is updated.
        if (masterTableViewer.getTable().getColumnCount() == 0 && property.hasChildren())
        {
          createColumns(false);
        } else {
          hideShowColumns();
        }
        
        // The top row is copied index to master before the refresh and master to index after it,
        // so both tables end at the same scroll position.
        masterTableViewer.getTable().setTopIndex(indexTableViewer.getTable().getTopIndex());
        masterTableViewer.refresh(true);
        indexTableViewer.getTable().setTopIndex(masterTableViewer.getTable().getTopIndex());
        indexTableViewer.refresh();
        
        
        enablementButtons(getPropertyFromSelection(masterTableViewer.getSelection()));
        
        
        // Hide vertical scrollbar when it isn't needed - remove space for scrollbar
        if (!containsHorizontalBar && property.getChildren().size() == numRows)
        {
          masterTableViewer.getTable().getVerticalBar().setEnabled(false);
        } else {
          masterTableViewer.getTable().getVerticalBar().setEnabled(true);
        }
      }
    },Messages.MasterDetailEditor_RefreshTables,true,masterTableViewer.getControl().getDisplay());
  }

  /**
   * Every change type and source gets the same full refresh.
   */
  public void itemChanged(int type,InspItem sourceItem, Object data) {
    refreshTable();
  }

  
  /**
   * @param columnPropertyProvider
   * @param item
   * @return true, if column item has at least one item which isn't disabled by cond. group
   */
  private boolean isColumnVisible(IColumnPropertyProvider columnPropertyProvider,InspItem item) {
    // A column counts as visible when any row's cell is not disabled by a conditional group or is
    // hidden by an enum group; a row without a cell item, or an empty list, makes it visible.
    boolean isSomethingVisible=true;
    // Process item at the base level
    for (InspItem rowProperty : getPropertyProvider().getChildren(property)) {
      InspItem columnItem = columnPropertyProvider.getColumnItem(rowProperty);
      if ( columnItem == null) {
        return true; // Item isn't a table like item, show it every time
      }
      isSomethingVisible=!columnItem.isDisabledByCondGroup(true) || columnItem.isHiddenByEnumGroupInNewUI();
      if (isSomethingVisible) {
        break;
      }
    }
    return isSomethingVisible;
  }
  
  /**
   * @param columnPropertyProvider
   * @param item
   * @return column label for a group
   */
  private String createColumnLabel(IColumnPropertyProvider columnPropertyProvider,InspItem item) {
    // For groups, a shared name prefix across all rows becomes the column label, e.g. cells
    // "Bit0", "Bit1" and "Bit2" all reduce to "Bit"; if any row differs, the label is the item's
    // drop-down texts joined with "/", or its own name when it has none.
    String columnName = item.getItemName();

    if (item instanceof GroupPred) {
      // Joining the column name to more meaningful tooltip.
      // It is intended for a case where the master detail editor shows a list of BitsFieldItems. 
      // The columns will have the same name like Bit0 Bit1 Bit2 ... so we need to look in the children to 
      // see if there is a connection => in case all children begin by the same name, use this name for the column.
      // In other case, make a joining of the childrens
      
      Pattern pattern=Pattern.compile("(.*[^\\s]+)(\\s*\\d+)");
      // The pattern keeps everything before a trailing run of optional spaces and digits, so "Bit
      // 3" and "Bit3" both reduce to "Bit"; names without trailing digits are kept whole.
      String nameWithoutSuffix = columnName;
      Matcher matcher = pattern.matcher(nameWithoutSuffix);
      if (matcher.matches())  {
        nameWithoutSuffix = matcher.group(1);
      }
      boolean foundPrefix = true;
      
      // Process item at the base level
      for (InspItem rowProperty : getPropertyProvider().getChildren(property)) {
        InspItem columnItem = columnPropertyProvider.getColumnItem(rowProperty);
        // A row without a cell item ends the check and uses the item's own name.
        if ( columnItem == null) {
          return columnName;
        }
        String itemName = columnItem.getItemName();
        matcher = pattern.matcher(itemName);
        if (matcher.matches())  {
          itemName = matcher.group(1);
        }
        if (!itemName.equalsIgnoreCase(nameWithoutSuffix)) {
          foundPrefix = false;
          break;
        }
      }

      if (!foundPrefix) {
        IInspectorDropDownItemTypeSpec typeSpec = item.getTypeSpec();
        if (typeSpec!=null) {
          IInspectorDropDownValue[] typeSpecArray = typeSpec.getDropDownValues().toArray(new IInspectorDropDownValue[0]); 
          String[] stringArray = new String[typeSpecArray.length];
          for (int i = 0; i < typeSpecArray.length; i++) {
            stringArray[i] = typeSpecArray[i].getText();
          }
          return UtilsText.join(stringArray,"/");
        } else {
          return columnName;
        }
      } else {
        return nameWithoutSuffix;
      }

    }
    return columnName;
  }

  /* default */ void createColumns(boolean createIndexColumn)
  {
    // Starts from the inherited column limit; ListItemFromFile and in-place editing may replace it
    // below.
    int maxColumns = MAX_TABLE_COLUMNS; // Default limit of columns
    SharedSWTResources<Color> resources = ((SWTRenderer)getRenderer()).getSharedResources();
    
    // Clean columns
    for (TableColumn column : masterTableViewer.getTable().getColumns()) {
      column.dispose();
    }
    
    if (columnResizeHandler==null) {
      columnResizeHandler = new ColumnResizeHandler();
    }
    if (columnSelectionHandler==null) {
      columnSelectionHandler = new ColumnSelectionHandler();
    }
    
    // Three shapes: a plain ListItem gets one column showing its items; a ListItemFromFile gets
    // one column per field, keyed by symbol; any other group gets one column per field, keyed by
    // name and position.
    if (property.getClass().equals(ListItem.class)) {
      
      if (isIndexColumnRequired() && createIndexColumn){
        TableViewerColumn indexCol = createIndexColumn(indexTableViewer); 
        // Index columns sort as numbers, so row 10 follows row 9 instead of row 1.
        indexCol.getColumn().setData(KEY_SORT_COLUMN, MasterTableComparator.CompareType.NUMBER); 
      }

      // create column for the whole list
      ListItem listItem = (ListItem) property;
      
      TableViewerColumn column = new TableViewerColumn(masterTableViewer, SWT.NONE);
      MasterColumnLabelProvider labelProvider = new MasterColumnLabelProvider(column.getViewer(),this,resources);
      IColumnPropertyProvider columnPropertyProvider = new ColumnPropertyProvider(listItem.getItemsSymbol()); 
      labelProvider.setPropertyProvider(columnPropertyProvider);
      column.setLabelProvider(labelProvider);
      TableColumn tableColumn = column.getColumn();
      tableColumn.setText(listItem.getItemsName());
      // The single list column is never packed to its content by createColumnsWithFactory, so it
      // starts at the standard width and is packed by the initial width pass.
      tableColumn.setWidth(COLUMN_WIDTH);
      tableColumn.setData(COLUMN_PROPERTY_PROVIDER,columnPropertyProvider);
      tableColumn.setData(COLUMN_LABEL_PROVIDER,labelProvider);
      if ( isEditingSupportEnabled() ) {
        column.setEditingSupport(new TablePropertyEditingSupport(masterTableViewer,columnPropertyProvider,column,this));
      }
    }
    else if (property instanceof ListItemFromFile)
    {
      if (isIndexColumnRequired() && createIndexColumn){
        TableViewerColumn indexCol = createIndexColumn(indexTableViewer);
        indexCol.getColumn().setData(KEY_SORT_COLUMN, MasterTableComparator.CompareType.NUMBER); 
      }
      
      ListItemFromFile liff = (ListItemFromFile) property;
      maxColumns=liff.getUI_MaxTableColsInMasterDetail();
      // A configured limit of zero or less, or in-place editing, removes the column limit.
      if (maxColumns <= 0 || isEditingSupportEnabled()) {
        maxColumns=Integer.MAX_VALUE;
      }
      createColumnsWithFactory(resources, maxColumns, new IColumnPropertyProviderFactory() {
        
        @Override
        public IColumnPropertyProvider getColumnProvider(InspItem item, int baseIndex) {
          return new ColumnPropertyProvider(item.getSymbolForSave());
        }
      });
    }
    else
    {
      // In-place editing needs every field reachable, so the column limit is lifted.
      if (isEditingSupportEnabled()) {
        maxColumns=Integer.MAX_VALUE;
      }
      if (isIndexColumnRequired() && createIndexColumn){
        // Groups that are not lists use string sorting for their index column, which shows row
        // names.
        createIndexColumn(indexTableViewer);
      }
      createColumnsWithFactory(resources, maxColumns, new IColumnPropertyProviderFactory() {
        
        @Override
        public IColumnPropertyProvider getColumnProvider(InspItem item, int columnIndex) {
          return new ColumnPropertyItemNameProvider(item.getSymbolForSave(),item.getItemName(),columnIndex,getPropertyProvider());
        }
      });
    }
  }
  
  @Override
  public void lockSortingColumn(ViewerColumn column) {
    if(column instanceof TableViewerColumn ){
      TableViewerColumn columnViewer = (TableViewerColumn)column;
      TableColumn editingColumn = columnViewer.getColumn();
      comparator.setLocked(comparator.isLocked() || masterTableViewer.getTable().getSortColumn() == editingColumn);
    }
  }

  /**
   * One row serves as the column template, and columns are that row plus its filtered recursive
   * children; an ellipsis column is appended when column symbols are configured or the limit cuts
   * the list short, e.g. with a limit of 3 the fourth candidate is never created.
   */
  private void createColumnsWithFactory(SharedSWTResources<Color> resources, int maxColumns,IColumnPropertyProviderFactory factory) {
    boolean createEllipsisColumn = !UtilsText.isEmpty(((GroupPred)property).getUI_TableColumnSymbols());
    
    ArrayList<InspItem> childrenProperties = property.getChildren();
    if (!childrenProperties.isEmpty()) {
      // Search for child which has max depth and create columns for its children
      // Search for first visible item, but count fields (childrens) on the first no visible item
      PropertyProvider propProvider =  getPropertyProvider();
      InspItem firstChild = propProvider.getFirstVisibleProperty(childrenProperties.get(0));
      
    	// For groups that are not lists, the row with the most filtered recursive children becomes
    	// the template, so rows with fewer fields still find a column for each one; lists use
    	// their first row.
    	if(!( property instanceof ListItem) ) {
        int count = propProvider.getChildrenRecursive(firstChild,new PropertyChildrenFilter()).size();
        // Search first child with the biggest number of fields, look at childs only if child is visible on GUI
    		for(InspItem child:childrenProperties) {  // Search for the biggest field
          child = propProvider.getFirstVisibleProperty(child);
          int childCount = propProvider.getChildrenRecursive(child,new PropertyChildrenFilter()).size();
          if (childCount>count) {
            count = childCount;
            firstChild = child;
          }
        }
    	}

			Collection<InspItem> limitedChildrenList = new ArrayList<InspItem>();
			limitedChildrenList.add(firstChild);
    	limitedChildrenList.addAll(propProvider.getChildrenRecursive(firstChild,new PropertyChildrenFilter()));
      // one column per one property
      int index = 0;
      // Counts every candidate, including skipped ones, so "#n" in the column symbol list refers
      // to position n in the template list, with the template row itself at 0.
      int indexInChildren = -1;
      for (InspItem itm : limitedChildrenList) {
        indexInChildren++;
        
        // Filter - skip those columns, which aren't requested for table
        if (!showColumn(itm, indexInChildren)) {
          continue;
        }
        TableViewerColumn column = new TableViewerColumn(masterTableViewer, SWT.NONE);
    		
        MasterColumnLabelProvider labelProvider = new MasterColumnLabelProvider(column.getViewer(),this,resources);
        IColumnPropertyProvider columnPropertyProvider = factory.getColumnProvider(itm, indexInChildren);
				labelProvider.setPropertyProvider(columnPropertyProvider);
				column.setLabelProvider(labelProvider);
    		
				TableColumn tableColumn = column.getColumn();
	      tableColumn.setText(createColumnLabel(columnPropertyProvider, itm));
	      tableColumn.setToolTipText(getColumnTooltip(itm, tableColumn.getText()));
	      // A table limited to one column gets 160 pixels instead of the standard width.
	      tableColumn.setWidth(maxColumns==1?160:COLUMN_WIDTH); // When only one column is available, then we could allow greater width
	      // A column with nothing visible is shrunk to zero width and locked; hideShowColumns
	      // reopens it when something becomes visible.
	      if (!isColumnVisible(columnPropertyProvider, itm))
	      {
	        tableColumn.setResizable(false);
	        tableColumn.setWidth(0);
	      }
	      tableColumn.setData(COLUMN_PROPERTY_PROVIDER,columnPropertyProvider);
	      tableColumn.setData(COLUMN_PROPERTY_ITEM,itm);
	      tableColumn.setData(COLUMN_LABEL_PROVIDER,labelProvider);
	      if ( isEditingSupportEnabled() ) {
	        column.setEditingSupport(new TablePropertyEditingSupport(masterTableViewer,columnPropertyProvider,column,this));
	      }
	      // Resizes are stored per column item on the component, and header clicks cycle the sort
	      // order.
	      tableColumn.addControlListener(columnResizeHandler);
	      tableColumn.addSelectionListener(columnSelectionHandler);
        index++;
        if (index>=maxColumns) {
          createEllipsisColumn = true;
          break;
        }
      }
    }
    
    if (createEllipsisColumn) {
      createColumnEllipsis(masterTableViewer);
    }
  }

  /**
   * With column symbols configured, an item is shown only when its position "#n" or its save
   * symbol is listed, e.g. "#1,Foo" keeps position 1 and the item saved as Foo; otherwise only
   * exact GroupItem instances are left out.
   */
  private boolean showColumn(InspItem itm,int columnIndex) {
    String columnSymbols =  ((GroupPred)property).getUI_TableColumnSymbols();
    
    if (!UtilsText.isEmpty(columnSymbols)) {
      String []values = columnSymbols.split(",");
      if (UtilsText.indexOfString(values,"#"+columnIndex)==-1 && UtilsText.indexOfString(values,itm.getSymbolForSave())==-1) {
        return false;
      }
    } else if (itm.getClass().equals(GroupItem.class)) {
      return false;
    }
    return true;
  }

  /**
   * Prefixes the column name with the names of its visible ancestors, stopping below the row
   * level: a column Mode inside Ctrl inside a row gives the tooltip "Ctrl/Mode".
   */
  private String getColumnTooltip(InspItem item, String columnName) {
    // Find the top parent
    item = getPropertyProvider().getParentVisibleProperty(item);

    StringBuffer sb = new StringBuffer(columnName);
    while (item != null && item != property && getPropertyProvider().getParentVisibleProperty(item) != property) {
      if (sb.length() > 0)
        sb.insert(0, "/");
      sb.insert(0, item.getItemName());
      item = getPropertyProvider().getParentVisibleProperty(item);
    }
    
    return sb.toString();
  }
  
  /**
   * Changes only columns whose visibility no longer matches their width; reopened columns get
   * their saved width or are packed, and the lock keeps these changes from being stored as user
   * widths.
   */
  protected void hideShowColumns() {
    resizeHandlerLocked = true;
    for (TableColumn column : masterTableViewer.getTable().getColumns()) {
      IColumnPropertyProvider columnPropertyProvider=(IColumnPropertyProvider)column.getData(COLUMN_PROPERTY_PROVIDER);
      InspItem item = (InspItem)column.getData(COLUMN_PROPERTY_ITEM);
      
      if (columnPropertyProvider != null && item!=null) {
        boolean columnVisible = isColumnVisible(columnPropertyProvider,item);
        if ((columnVisible && column.getWidth() == 0) || (!columnVisible && column.getWidth() != 0)) {
          
          if (columnVisible) {
            column.setResizable(true);
            if (!restoreColumnWidth(column)) {
              column.pack();
            }
          } else {
            column.setResizable(false);
            column.setWidth(0);
          }
        }
      }
    }
    resizeHandlerLocked = false;
  }

  /**
   * The details pane is null until it has been created, so callers must allow for null.
   */
  @Override
  public Composite getContainer() {
    return detailsPane;
  }
  
  /* (non-Javadoc)
   * @see com.lorridor.ui.inspector.graphical.swt.editors.AbstractSWTPropertyEditor#computeEditorMinWidth()
   */
  @Override
  public int computeEditorMinWidth() {
    // For fixed-width tables the minimum width is the sum of the master's column widths plus the
    // index table's preferred width.
    if (((GroupPred)property).getUI_TableWidthIsFixed()) {
      int reqWidth = computeFixedTableWidth(masterTableViewer.getTable());
      
      if (indexTableViewer!=null) {
        reqWidth += indexTableViewer.getTable().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
      }
      return reqWidth;
    } 
    return super.computeEditorMinWidth();
  }

  /**
   * A start index of zero or more turns on the index column; a negative one leaves the table
   * without it.
   */
  private boolean isIndexColumnRequired() {
    if(((GroupPred)property).getUI_TableRowStartIndex()>=0){
      return true;
    }
    return false;
  }

  /**
   * A narrow, fixed "..." column that tells the user more fields exist than are shown; it has no
   * property provider, so it takes no part in editing or image clicks.
   */
  private static void createColumnEllipsis(TableViewer viewer) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE); 
    ColumnLabelProvider labelProvider = new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return "..."; 
      }
      @Override
      public String getToolTipText(Object element) {
        return Messages.MasterDetailEditor_EllipsisTooltip;
      }
    };
    column.setLabelProvider(labelProvider);
    column.getColumn().setText("...");
    column.getColumn().setWidth(22); 
    column.getColumn().setData(COLUMN_LABEL_PROVIDER,labelProvider);
    column.getColumn().setToolTipText(Messages.MasterDetailEditor_EllipsisTooltip);
    column.getColumn().setResizable(false);
  }

  /**
   * Builds the left column: for list rows it shows the position plus the configured start index,
   * e.g. position 0 with start index 1 shows "1"; for group rows it shows the row's name, and any
   * row holding an error gets an error image and tooltip.
   */
  private TableViewerColumn createIndexColumn(TableViewer viewer) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE); 
    ColumnLabelProvider labelProvider = new ColumnLabelProvider() {

      /**
       * @param item
       * @return true, if item contains one or more erroneous items
       */
      private boolean containsError(InspItem item) {
        // Recurses through filtered children first; an item counts as erroneous when its own
        // status is 1 while visible and enabled, or when any descendant does.
        boolean childrenContainsError = false;
        for(InspItem child:getPropertyProvider().getChildrenRecursive(item,new PropertyChildrenFilter())) {
          if (containsError(child)) {
            childrenContainsError = true;
            break;
          }
        }
        if (childrenContainsError || 
            (item.getStatus()==1 && item.isVisible() && item.isItemEnabled())) {
          return true;
        } else {
          return false;
        }
      }

      @Override
      public String getText(Object element) {
        if (element instanceof InspItem) {
          InspItem item = (InspItem)element;
          if (!(item.getParent() instanceof ListItem)){
            return getPropertyProvider().getFirstVisibleProperty(item).getItemName(); 
          }
          int index = item.getParent().getChildren().indexOf(element);
          index +=((GroupPred)property).getUI_TableRowStartIndex();
          return String.valueOf(index);
        }
        return super.getText(element);
      }
      
      @Override
      public Image getImage(Object element) {
        if (element instanceof InspItem && ((InspItem)element).getChildren()!= null) {
          for (InspItem item : ((InspItem)element).getChildren()) {
            if (containsError(item)) {
              // Select image by constraints state
              return MasterColumnLabelProvider.getSharedImageWithTableBorder("decorators/error16.gif"); 
            }
          }
        }
        return null;
      }
      
      /**
       * @see org.eclipse.jface.viewers.ColumnLabelProvider#getToolTipText(java.lang.Object)
       */
      @Override
      public String getToolTipText(Object element) {
        if (element instanceof InspItem && ((InspItem)element).getChildren()!= null) {
          for (InspItem item : ((InspItem)element).getChildren()) {
            if (containsError(item)) {
              // Select image by constraints status
              return Messages.MasterDetailEditor_indexColumn_tooltip;
            }
          }
        }
        return null;
      }
      
      /**
       * @see org.eclipse.jface.viewers.ColumnLabelProvider#getBackground(java.lang.Object)
       */
      @Override
      public Color getBackground(Object element) {
        Display tableDisplay = indexTableViewer.getControl().getDisplay();
        assert tableDisplay!=null;
        return EditorsColorPreferences.getGroupBgColorDisabled(tableDisplay);
      }

    };
    column.setLabelProvider(labelProvider);
    String indexColumnName = ((GroupPred)property).getUI_TableFirstColumnLabel();
    if (!UtilsText.isEmpty(indexColumnName))
    {
      column.getColumn().setText(indexColumnName);
    } else {
      // A configured first-column label wins; otherwise lists and groups get different default
      // headers.
      column.getColumn().setText((property instanceof ListItem)? Messages.MasterDetailEditor_IndexColumnName : Messages.MasterDetailEditor_IndexColumnNameForGroup);
    }
    if (property instanceof ListItem) {
      // Lists get a fixed width, 40 pixels on Windows and 50 elsewhere; groups are sized from the
      // font's average character width.
      column.getColumn().setWidth(OSDetect.isWindows()?40:50);
    } else {
      // Dynamic width
      GC gc = new GC(indexTableViewer.getTable()); 
      FontMetrics fm = gc.getFontMetrics();
      // Example: an average character width of 7, a first row name of 10 characters and a
      // 5-character header give max(70, 35) + 20 = 90 pixels; this reads the first child, so it
      // expects the group to have at least one.
      int propertyWidth = fm.getAverageCharWidth() * getPropertyProvider().getFirstVisibleProperty(property.getChildren().get(0)).getItemName().length();
      int columnWidth = fm.getAverageCharWidth() * column.getColumn().getText().length();
      
      column.getColumn().setWidth(Math.max(propertyWidth, columnWidth) + 20);
      gc.dispose();
      
    }
    column.getColumn().setResizable(false);
    // The marker keeps this column out of the data-column width floors, and the selection handler
    // makes its header sortable too.
    column.getColumn().setData(KEY_INDEX_COLUMN,Boolean.TRUE);
    column.getColumn().setData(COLUMN_LABEL_PROVIDER, labelProvider);
    column.getColumn().addSelectionListener(columnSelectionHandler);
    return column;
  }

  @Override
  public boolean showDetailPane()
  {
    // The detail pane is used only for the MASTER_DETAIL_TABLE group style; any other style,
    // including none, edits cells in place.
    GroupPred groupItem = (GroupPred) property;
    if (Types.GroupItemStyle.MASTER_DETAIL_TABLE.equals(groupItem.getUI_GroupStyle())) {
      return true;
    }
    return false;
  }

  /**
   * Besides storing the input, the owning component is remembered and listened to when it is a
   * Comp; dispose removes that listener again.
   */
  @Override
  public void setInput(InspItem property) {
    super.setInput(property);
    Object propertyOwner = property.getCompOwner();
    if (propertyOwner instanceof Comp) {
      component = (Comp) propertyOwner;
      component.addListener(this);
    }
  }

  /**
   * A deleted component gets this listener removed and nothing is refreshed; for other changes a
   * UI job updates the row labels in place, refreshes the index table and recomputes button
   * enablement.
   */
  public void beanChanged(IComponent compnt, int changeType) {
    if (masterTableViewer == null || masterTableViewer.getControl().isDisposed()) {
      return;
    }
    // When the component is deleted the editor stops listening to it and refreshes nothing.
    if (changeType == IPEBeanEventsListener.COMPONENT_DELETED) {
      ((Comp) compnt).removeListener(this);
      return;
    }
    if (compnt.isComponentDeleted()) {
      return;
    }
    UIJobHelper.runUIJob(new Runnable() {
      public void run() {
        if (masterTableViewer.getControl().isDisposed()) {
          return;
        }
        // update instead of refresh redraws existing rows without reapplying the filter or
        // re-reading the element list.
        Collection<InspItem> elements = getPropertyProvider().getChildren(property);
        masterTableViewer.update(elements.toArray(), null);
        indexTableViewer.refresh();
        enablementButtons(getPropertyFromSelection(masterTableViewer.getSelection()));
      }
    },Messages.MasterDetailEditor_UpdateValuesInTable,true,masterTableViewer.getControl().getDisplay());
  }

  /**
   * A handler saves size of column
   */
  private class ColumnResizeHandler extends ControlAdapter{
    
    public ColumnResizeHandler() {
    }

    /**
     * Stores the new width under the column item's symbol on the owning component, except while
     * resizeHandlerLocked is set or when the column has no item, as with the single list column.
     */
    public void controlResized(final ControlEvent e) {
      if (resizeHandlerLocked)
        return;
      
      if (e.getSource() instanceof TableColumn)
      {
        TableColumn column = (TableColumn)e.widget;
        InspItem itm = (InspItem)column.getData(COLUMN_PROPERTY_ITEM);
        IComponent componentOwner = ((IComponent)property.getCompOwner());
        if(componentOwner != null  && itm != null) {
          componentOwner.setData(COLUMN_WIDTH_KEY_FOR_PERSISTENCY+itm.getSymbol(),new Integer(column.getWidth()));
        }
      }
    }
  }

  private class ColumnSelectionHandler extends SelectionAdapter{
    
    public ColumnSelectionHandler() {
    }

    /**
     * Header clicks from data and index columns alike go to setSortingColumn.
     */
    public void widgetSelected(SelectionEvent e) {
      if (e.getSource() instanceof TableColumn)
      {
        TableColumn column = (TableColumn)e.widget;
        setSortingColumn(column);
     }
    }
    
  }
  
  /**
   * Cycles the clicked column through ascending, descending and unsorted, and a different column
   * starts ascending: click A gives up, A again gives down, A once more removes the comparator
   * from both viewers, and then B gives up.
   */
  void setSortingColumn(TableColumn column){
    final int ASC = SWT.UP;
    final int DESC = SWT.DOWN;
      
      int direction = ASC;
      if ( masterTableViewer.getTable().getSortColumn() == column ) {
        direction = masterTableViewer.getTable().getSortDirection();
        if ( direction == ASC ) {
          direction = DESC;
        } else {
          // DESC
          direction = SWT.NONE;
          masterTableViewer.setComparator(null);
          indexTableViewer.setComparator(null);
        }
      } else {
        masterTableViewer.setComparator(comparator);
        indexTableViewer.setComparator(comparator);
      }
      
      masterTableViewer.getTable().setSortColumn(direction == SWT.NONE ? null : column);
      masterTableViewer.getTable().setSortDirection(direction);
      // The comparator compares the text from the clicked column's label provider, with the
      // column's compare type, and is unlocked for the new order.
      comparator.setLabelProvider((ColumnLabelProvider)column.getData(COLUMN_LABEL_PROVIDER));
      comparator.setDirection(direction);
      comparator.setCompareType(column.getData(KEY_SORT_COLUMN)==null? MasterTableComparator.CompareType.STRING : (MasterTableComparator.CompareType)column.getData(KEY_SORT_COLUMN));
      comparator.setLocked(false);
      
      masterTableViewer.refresh();
      indexTableViewer.refresh();
  }
  
  /**
   * Restore column width if already was changed
   * @param column which restore width
   * @return true, if restore was succesfull
   */
  private boolean restoreColumnWidth(TableColumn column)
  {
      // Applies a width saved by ColumnResizeHandler for this column's item and returns true;
      // without an owner, an item or a stored Integer it returns false and the caller packs the
      // column instead.
      IComponent component = ((IComponent)property.getCompOwner());
      InspItem itm = (InspItem)column.getData(COLUMN_PROPERTY_ITEM);
      if(component != null && itm != null) {
        Object widthData = component.getData(COLUMN_WIDTH_KEY_FOR_PERSISTENCY+itm.getSymbol());
        if (widthData instanceof Integer) {
          Integer widthValue = (Integer)widthData;
          column.setWidth(widthValue.intValue());
          return true;
        }
      }
      return false;
  }

	
  /**
   * Centered checkbox in cell
   */
  protected class CenteredCheckboxCellPaint implements Listener {

    /**
     * Owner-draw painting is registered only when Rap.isActive() returns false.
     */
    public CenteredCheckboxCellPaint(Table table) {
      if (!Rap.isActive()) {
        table.addListener(SWT.EraseItem,this);
        table.addListener(SWT.PaintItem,this);
        
      }
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
      TableItem tableItem = (TableItem)event.item;
      InspItem groupItem = (InspItem)tableItem.getData();
      // Only cells whose column maps the row to an item are painted here; index and ellipsis
      // columns are left to the default drawing.
      IColumnPropertyProvider columnPropertyProvider = 
          (IColumnPropertyProvider)masterTableViewer.getTable().getColumn(event.index).getData(COLUMN_PROPERTY_PROVIDER);
      InspItem cellItem = 
          columnPropertyProvider != null && groupItem!=null ? columnPropertyProvider.getColumnItem(groupItem) : null;
      if (cellItem!=null) {
        int cellImageWidth= 0;
        
        Image cellImage = tableItem.getImage(event.index);
        if (cellImage!=null) {
          cellImageWidth = cellImage.getBounds().width;
        }
        
        Image img = null;

        // For checkbox cells, EraseItem clears the foreground flag so the default text is not
        // drawn, and PaintItem draws the cell image at the left and the checkbox centred in the
        // remaining width.
        if (MasterColumnLabelProvider.showedAsCheckBox(cellItem) ) {
          if (event.type == SWT.EraseItem) {
            event.detail &= ~SWT.FOREGROUND;
          } else if (event.type == SWT.PaintItem) {
            if ( cellImage!=null) {
              event.gc.drawImage(cellImage, event.x, event.y);
            }

            img = MasterColumnLabelProvider.getCheckBoxImage(
                cellItem.isAutomaticValueAssigned() ? cellItem.getAutoSelectedText() : cellItem.getText(), cellItem);
            if (img!=null) {
              // draw checkbox aligned to img
              Rectangle size = img.getBounds();
              Table tbl = (Table)event.widget;
              // Example: an 80-pixel column, a 13-pixel checkbox and a 16-pixel cell image give an
              // x offset of (80 - 13 - 16) / 2 = 25, so the checkbox is drawn 41 pixels from the
              // cell's left edge.
              int xOffset = (tbl.getColumn(event.index).getWidth()-size.width-cellImageWidth)/2;
              int yOffset = (tableItem.getBounds().height - size.height)/2;
              event.gc.drawImage(img,event.x+cellImageWidth+xOffset,event.y+yOffset);
            }
          }
        } 

        if (event.type == SWT.PaintItem) {
          // Always paint decorator
          img = MasterColumnLabelProvider.getStatusDecoratorImage(cellItem);
          if (img != null) {
            event.gc.drawImage(img, event.x+cellImageWidth,event.y);
          }
          // Check the view of the horizontal scrollbar
          boolean currentHorizontalBarVisibility = masterTableViewer.getTable().getHorizontalBar().isVisible();
          if (containsHorizontalBar != currentHorizontalBarVisibility)
          {
            // Adjust height hint of indexTable
            GridData layoutData = (GridData)indexTableViewer.getTable().getLayoutData();
            if (containsHorizontalBar)
            {
              layoutData.heightHint += masterTableViewer.getTable().getItemHeight();
              if (property.getChildren().size() == numRows)
              {
                masterTableViewer.getTable().getVerticalBar().setEnabled(false);
              }
            } else {
              layoutData.heightHint -= masterTableViewer.getTable().getItemHeight();
              masterTableViewer.getTable().getVerticalBar().setEnabled(true);
            }
            indexTableViewer.getTable().setLayoutData(layoutData);
            indexTableViewer.getTable().getParent().layout();
            containsHorizontalBar=currentHorizontalBarVisibility;
          }
        }
        
      }
      
    }
  }

  /* default */ class MyTable extends org.eclipse.swt.widgets.Table
  {
    public MyTable(Composite parent, int style)
    {
      super(parent, style);
    }
    
    @Override
    protected void checkSubclass() {
      // allow subclassing
    }

    // Only validates the item, the table isn't scrolled to it
    public void showItem (TableItem item) {
      checkWidget ();
      if (item == null) errorSwt (SWT.ERROR_NULL_ARGUMENT);
      else if (item.isDisposed()) errorSwt (SWT.ERROR_INVALID_ARGUMENT);
    }
    
    void errorSwt (int code) {
    
    	SWT.error (code);
      
    }
    
  }

  /* default */ class MyTableViewer extends TableViewer
  {

    public MyTableViewer(Composite group, int i)
    {
      super(new MyTable(group, i));
    }
    
  }


  /* default */ class KeyShortcuts extends KeyAdapter {

    /**
     * Each shortcut works only while the matching button exists and is enabled: + and - add or
     * drop the last row, Insert inserts at the selection, Delete removes the selected row, and
     * Ctrl with Up or Down moves it; doit is cleared so the table does not also handle the key.
     */
    public void keyPressed(KeyEvent e) {
      if ( e.character == '+' &&
          (btnNew != null && btnNew.isEnabled()) ) {
        createNewItem(1);
        e.doit = false;
      } else if ( e.character == '-' &&
          (btnDel != null && btnDel.isEnabled()) ) {
        deleteLastItem(1);
        e.doit = false;
      } else if (e.keyCode == SWT.INSERT &&
          (btnNew != null && btnNew.isEnabled()) ) {
        insertItem();
        e.doit = false;
      } else if (e.keyCode == SWT.DEL &&
          (btnDel != null && btnDel.isEnabled()) ) {
        deleteSelectedItem();
        e.doit = false;
      } else if (e.keyCode == SWT.ARROW_UP && (e.stateMask & SWT.CTRL) == SWT.CTRL &&
          (btnMoveUp != null && btnMoveUp.isEnabled()) ) {
        moveItemUp();
        e.doit = false;
      } else if (e.keyCode == SWT.ARROW_DOWN && (e.stateMask & SWT.CTRL) == SWT.CTRL &&
          (btnMoveDown != null && btnMoveDown.isEnabled()) ) {
        moveItemDown();
        e.doit = false;
      }
    }
}

  /* (non-Javadoc)
   * @see com.lorridor.ui.inspector.graphical.api.IMasterDetailEditor#getDetailEditors()
   */
  public Collection<IGraphicalPropertyEditor<Composite>> getDetailEditors() {
    // May be null, in in-place mode or before any row has been shown in the detail pane.
    return detailEditors;
  }

  /* (non-Javadoc)
   * @see com.lorridor.ui.inspector.graphical.api.IMasterDetailEditor#setDetailCreator(com.lorridor.ui.inspector.graphical.api.IDetailEditorCreator)
   */
  public void setDetailCreator(IDetailEditorCreator<Composite> detailEditorCreator) {
    // A new creator takes effect at once, since the detail pane is rebuilt for the row already
    // shown.
    this.detailEditorCreator = detailEditorCreator;
    updateDetailPane(focusedDetailItem,true);
  }
  
  /**
   * Grows a list by writing the new count into its text, then refreshes both viewers and selects
   * the last row; it runs as a plain Runnable under the busy cursor or as a progress task in a
   * dialog.
   */
  private class CreateNewItem implements Runnable,IRunnableWithProgress {

    int increment;
    
    CreateNewItem(int increment) {
      this.increment = increment;
    }

    public void run() {
      ListItem listItem = (ListItem) property;
      // Example: 4 children and an increment of 3 write "7".
      listItem.setText(String.valueOf(listItem.getChildren().size() + increment));  //$NON-NLS-1$ it is simple index integer
      // A table with no rows may have no columns yet, so they are built before the first rows are
      // shown.
      if (masterTableViewer.getTable().getItemCount()==0){
        createColumns(false);
      }
      masterTableViewer.refresh();
      indexTableViewer.refresh();
      
      Object element = masterTableViewer.getElementAt(masterTableViewer.getTable().getItemCount() - 1);
      if (element !=null){
        // Select last item if exist
        StructuredSelection selection = new StructuredSelection(element);
        masterTableViewer.setSelection(selection, true);
        indexTableViewer.setSelection(selection, true);
      }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void run(IProgressMonitor monitor) {
      // The three progress units are split one before and two after the work, which runs in one
      // step.
      monitor.beginTask(Messages.MasterDetailEditor_AddingNewItemProgressDialog, 3);
      monitor.worked(1);
      run();
      monitor.worked(2);
    }
    
  }
  
  
  /**
   * Copies the chosen cell's displayed text into the same column of every row, including the row
   * it came from; rows with no cell in that column are skipped.
   */
  private class SetWholeColumn implements Runnable {
    InspItem selectedItem;
    IColumnPropertyProvider columnPropertyProvider;
    
    SetWholeColumn(InspItem selectedItem,IColumnPropertyProvider columnPropertyProvider) {
      super();
      this.selectedItem = selectedItem;
      this.columnPropertyProvider = columnPropertyProvider;
    }

    public void run() {
      
      for (InspItem group : property.getChildren()) {
        InspItem item = columnPropertyProvider.getColumnItem(group);
        if (item != null) {
          item.setTextOnBackground(selectedItem.getUI_Text());
        }
      }
      
    }
    
  }
  
  
  /**
   * Shrinks a list by writing the reduced count into its text; an empty list is left untouched.
   */
  private class DeleteLastItem implements Runnable {

    int decrement;
    
    DeleteLastItem(int decrement) {
      this.decrement = decrement;
    }

    public void run() {
      ListItem listItem = (ListItem)property;
      if (!listItem.getChildren().isEmpty()) {
        // Example: 10 children and a decrement of 3 write "7".
        listItem.setText(String.valueOf(listItem.getChildren().size()-decrement));  //$NON-NLS-1$ it is simple index integer
        int rows = masterTableViewer.getTable().getItemCount();
        if (rows > decrement) {
          // rows is read from the table. For 10 rows and a decrement of 3, index 6 is selected:
          // the last of the 7 rows left. With no row left, nothing is selected.
          StructuredSelection selection = new StructuredSelection(masterTableViewer.getElementAt(rows-decrement-1));
          masterTableViewer.setSelection(selection, true);
          indexTableViewer.setSelection(selection, true);
        }
      }
    }
    
  }
  
  /**
   * @return true, if the detail pane isn't shown
   * @see com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IEditingSupportEnabledInfoProvider#isEditingSupportEnabled()
   */
  public boolean isEditingSupportEnabled() {
    // Enable in-table editing when no detail pane is shown
    return !showDetailPane();
  }

  /**
   * @see com.lorridor.ui.inspector.graphical.swt.editors.masterdetail.IEditingSupportEnabledInfoProvider#getEditControl()
   */
  public Object getEditControl() {
    // The master viewer is the control that in-place cell editors work on.
    return masterTableViewer;
  }
  
}
