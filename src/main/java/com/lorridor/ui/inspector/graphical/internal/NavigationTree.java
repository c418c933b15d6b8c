/*
 * Builds an inspector's navigation panel: a filterable tree of the property hierarchy beside a
 * button that asks the owning panel to hide it, plus a separate button that asks the panel to show
 * it again. The tree's content provider reads nodes from the property provider, so
 * setPropertyProvider has to be called before the viewer is given input. The inspector panel
 * decides which items the tree shows. A single root node stands for the provider itself, and
 * pane-style groups are flattened so that their children appear in their place. Selection changes
 * go to the panel as the focused element, and the label provider marks items and the root with an
 * error icon.
 */
package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.IInspList;
import com.lorridor.core.InspList;
import com.lorridor.core.PEApplication;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.databinding.util.ErrorStatusItem;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

/**
 * Panel of the navigation tree.
 */
public class NavigationTree {
    
  /** Reference to the parent inspector panel */
  IInspectorPanel inspPanel;
  
  /** Name of the root node */
  private static final @NonNull String ROOT_NODE_NAME = "All";
  
  /**
   * Source of every node in the tree, read by the content provider callbacks each time they run
   * rather than copied once.
   */
  PropertyProvider propertyProvider;
  
  /** Tree widget object */
  FilteredTree filteredTree;

  /**
   * Creates the navigation tree object, which contains TreeViewer, name, etc.
   * @param inspPanel Reference to the parent inspector panel
   */
  public NavigationTree(@NonNull IInspectorPanel inspPanel) {
    this.inspPanel = inspPanel;
  }

  /**
   * Sets property provider of the tree
   * @param propertyProvider New property provided of the tree
   */
  public void setPropertyProvider(@NonNull PropertyProvider propertyProvider) {
    this.propertyProvider = propertyProvider;
  }

  /**
   * Creates a new contents of the navigation part (with filter text and hide button)
   * @param parent Parent of the control
   * @return Inspector navigation part control
   */
  public Control createControl(@NonNull Composite parent) {
    Composite navi = new Composite(parent, SWT.NONE);
    
    // Two columns hold the filtered tree and the hide button side by side, with no outer margin
    // and one pixel of spacing.
    navi.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).numColumns(2).margins(0, 0).spacing(1, 1).create());
    
    PatternFilter filter = new PatternFilter();
    // With a leading wildcard, filter text matches anywhere in a node label instead of only at its
    // start.
    filter.setIncludeLeadingWildcard(true);
    filteredTree = new FilteredTree(navi, // parent
        SWT.FULL_SELECTION | SWT.BORDER, // swtStyle
        filter, // patternFilter
        true); // useNewLook 
    GridDataFactory.swtDefaults().applyTo(filteredTree);

    Button btnHideNavigationTree = new Button(navi,SWT.PUSH);
    // The button keeps its natural width but stretches to the full height of the row, so it forms
    // a strip along the tree's edge.
    GridDataFactory.swtDefaults().grab(false, true).align(SWT.CENTER, SWT.FILL).applyTo(btnHideNavigationTree);
    btnHideNavigationTree.setText("<<");
    btnHideNavigationTree.setToolTipText(Messages.NavigationTree_HideTreeTooltip);
    btnHideNavigationTree.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Hiding is left to the panel; the button from createHideNavigationButton calls the same
        // method with true to undo it.
        inspPanel.setNavigationVisible(false);
      }
    });
    
    final TreeViewer navigationTreeViewer = filteredTree.getViewer();
    // Applied after the earlier swtDefaults call, this layout data is the one in effect: the tree
    // fills its cell and grows vertically.
    GridDataFactory.fillDefaults().grab(false, true).applyTo(filteredTree);
    
    // The expected input is an IInspList; the property provider, not the list, becomes the one
    // root element.
    navigationTreeViewer.setContentProvider(new ITreeContentProvider() {

      /**
       * Gets all visible children of the property. There can be nested composite panes, which are skipped and instead their
       * children are added. Code works with that.
       * @param parentElement Parent of the children
       * @return Collection of all children
       */
      private Collection<InspItem> getChildrenAdv(Object parentElement) {
        // For the root, takes all top-level elements unfiltered. For an item, keeps only direct
        // children that have children and are shown. Each PANE item is then replaced by its own
        // recursive result, so nested panes of any depth are flattened. Example: root elements [A,
        // P] with P a pane whose shown children [B, C] both have children gives [A, B, C].
        Collection<InspItem> children = new ArrayList<InspItem>();
        if (parentElement instanceof PropertyProvider) {
          children = propertyProvider.getElements();
        }
        if (parentElement instanceof InspItem) {
          InspItem item = (InspItem) parentElement;
          // List items count as leaves, so their entries are never walked.
          if (item instanceof ListItem) {
            return children;
          }
          Collection<InspItem> directChildren = propertyProvider.getChildren(item);
          for (InspItem sub : directChildren) {
            if(propertyProvider.hasChildren(sub) && inspPanel.showPropertyInTree(sub)) {
              children.add(sub);
            }
          }
        }
        Collection<InspItem> result = new ArrayList<InspItem>(children.size());
        for (InspItem item:children) {
          // A pane never appears as a node itself; only its contents, found by recursion, are
          // kept.
          if(item.getUI_StyleRaw() == Types.GroupItemStyle.PANE){
            result.addAll(getChildrenAdv(item));
          }else {
            result.add(item);
          }
        }
        return result;
      }
      
      
      @Override
      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }

      @Override
      public void dispose() {
      }

      @Override
      public boolean hasChildren(Object element) {
        if (element instanceof PropertyProvider) {
          // The root is always reported as expandable, even when the provider has no elements.
          return true;
        }
        if (element instanceof InspItem) {
          InspItem item = (InspItem) element;
          if(item instanceof  GroupPred){
            GroupPred group = (GroupPred) item;
            // Table-style groups are drawn as leaves however many children they have.
            if(group.getUI_GroupStyle().isTableStyle()){
              return false;
            }
          }
          // An item is expandable only if some flattened child is shown and has children of its
          // own, which matches what getChildren will return.
          Collection<InspItem> children = getChildrenAdv(item);
          for (InspItem sub :children) {
            if(inspPanel.showPropertyInTree(sub) && !propertyProvider.getChildren(sub).isEmpty() ){
              return true;
            }
          }          
        }
        return false;
      }

      @Override
      public Object getParent(Object element) {
        if (element instanceof InspItem) {
          InspItem item = (InspItem) element;
          // The provider picks the visible parent. Non-item elements, the root among them, have no
          // parent.
          return propertyProvider.getParentVisibleProperty(item);
        }
        return null;
      }

      // Any input other than an IInspList leaves the tree empty.
      public Object[] getElements(Object inputElement) {
        ArrayList<Object> children = new ArrayList<Object>();
        if (inputElement instanceof IInspList) {
          children.add(propertyProvider);
        }
        return children.toArray();
      }

      @Override
      public Object[] getChildren(Object parentElement) {

        ArrayList<InspItem> children = new ArrayList<InspItem>();

        if (parentElement instanceof PropertyProvider) {
          Collection<InspItem> candidates = getChildrenAdv(propertyProvider);
          for (InspItem sub : candidates) {
            // At the top level a BoolGroupItem is listed even without children; deeper levels do
            // not allow this. The root candidates from getChildrenAdv are unfiltered, so this is
            // the only filter they get.
            if ((propertyProvider.hasChildren(sub) || sub instanceof BoolGroupItem) && inspPanel.showPropertyInTree(sub)) {
              children.add(sub);
            }
          }
        }
        if (parentElement instanceof InspItem) {
          InspItem item = (InspItem) parentElement;
          if (item instanceof ListItem) {
            // Returns an empty array because nothing was added yet.
            return children.toArray();
          }
          Collection<InspItem> candidates = getChildrenAdv(item);
          for (InspItem sub : candidates) {
            // Repeats the getChildrenAdv filter on the flattened list, so children taken from
            // inside panes meet the same rule.
            if(propertyProvider.hasChildren(sub) && inspPanel.showPropertyInTree(sub)){
              children.add(sub);
            }
          }
        }
        return children.toArray();
      }
      
    });

    navigationTreeViewer.setLabelProvider(new NavigationLabelProvider(navigationTreeViewer));
    navigationTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        ISelection selection = event.getSelection();
        // The first element of a non-empty selection goes to the panel, and it may be the root
        // provider. An empty or unstructured selection passes null so the panel can clear its
        // focus.
        if(!selection.isEmpty() && selection instanceof IStructuredSelection){
          IStructuredSelection strSel= (IStructuredSelection)selection;
          inspPanel.treeFocusChanged(strSel.getFirstElement());
        }else{
          inspPanel.treeFocusChanged(null);
        }
      }
    });
    
    // switch for HTML hints
    SWTFactoryProxy.INSTANCE.enableHtmlTooltipFor(navigationTreeViewer);
    // Adds the expand and collapse actions as the tree's right-click menu.
    createPopupMenu(navigationTreeViewer);
    return filteredTree;
  }

  /**
   * Creates a new context menu for tree viewer.
   * @param treeViewer Tree viewer object
   */
  private void createPopupMenu(@NonNull TreeViewer treeViewer) {
    MenuManager popupMenu = new MenuManager();
    Action expandAll = new Action() {
      @Override
      public void run() {
        // expandAll makes the viewer ask the content provider for every level of the hierarchy.
        filteredTree.getViewer().expandAll();
      }};
    expandAll.setText(Messages.NavigationTree_ExpandAll);
    popupMenu.add(expandAll);
    Action collapseAll = new Action() {
      @Override
      public void run() {
        filteredTree.getViewer().collapseAll();
      }};
    collapseAll.setText(Messages.NavigationTree_CollapseAll);
    popupMenu.add(collapseAll);

    // The menu belongs to the tree control, so it appears only when right-clicking inside the
    // tree.
    Menu menu = popupMenu.createContextMenu(treeViewer.getTree());
    treeViewer.getTree().setMenu(menu);
  }


  /**
   * Creates a button for showing the navigation panel
   * @param parent Parent of the button
   * @return The created button
   */
  public Button   createHideNavigationButton(@NonNull Composite parent) {
    // Despite the method name, this creates the show button that brings the navigation panel back.
    Button btnShowNavigation =  new Button(parent,SWT.PUSH);
    btnShowNavigation.setText(">>");
    btnShowNavigation.setToolTipText(Messages.NavigationTree_ShowTreeTooltip);
    
    // Starts invisible and excluded from the grid layout, so it takes no space until the panel
    // shows it.
    GridDataFactory.swtDefaults().grab(false, true).align(SWT.CENTER, SWT.FILL).exclude(true).applyTo(btnShowNavigation);
    btnShowNavigation.setVisible(false);
    btnShowNavigation.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        inspPanel.setNavigationVisible(true);
      }
    });
    return btnShowNavigation;
  }
  


  /**
   * Gets the filtered tree widget (with text-filter, navigation tree and buttons)
   * @return Widget of the navigation tree
   */
  public FilteredTree getFilteredTree() {
    // Null until createControl has run.
    return filteredTree;
  }


  /**
   * Gets the tree viewer from the filtered tree.
   * @return Navigation tree
   */
  public TreeViewer getTreeViewer() {
    // Works only after createControl, which assigns filteredTree.
    return filteredTree.getViewer();
  }


  /**
   * Label provider for the navigation tree
   */
  class NavigationLabelProvider extends ColumnLabelProvider {

    /**
     * Used only to reach the Display for a system colour.
     */
    private Viewer viewer;

    public NavigationLabelProvider(ColumnViewer viewer) {
      this.viewer = viewer;
    }

    @Override
    public String getText(Object element) {
      if (element instanceof InspItem) {
        InspItem item = (InspItem) element;
        // Each item shows its own name; the root shows the fixed root label.
        return item.getItemName();
      } else {
        if (element instanceof PropertyProvider) {
          return ROOT_NODE_NAME;
        }
      }
      // Elements that are neither items nor the provider get no text.
      return null;
    }

    @Override
    public Image getImage(Object element) {
      if (element instanceof InspItem) {
        InspItem item = (InspItem) element;
        // A new error-status evaluator is made on each call, and only a TRUE result adds the icon,
        // so null or FALSE leaves the node without an image.
        ErrorStatusItem errStatus = new ErrorStatusItem(true);
        if (Boolean.TRUE.equals(errStatus.getItemValue(item))) {
          return SharedPEImages.getPEImage("decorators/error16.gif");//$NON-NLS-1$
        }
      } else {
        if (element instanceof PropertyProvider) {
          PropertyProvider provider = (PropertyProvider) element;
          // The root gets the error icon if any error item exists anywhere in the flat list. When
          // the items level is 3 the debug error filter is used; otherwise only visible error
          // items count.
          if (!provider.getInspList().getChildrenFlat(PEApplication.getItemsLevel() == 3?new InspList.FilterErrorItemsDebug():new InspList.FilterErrorVisibleItems(), true).isEmpty()) {
            return SharedPEImages.getPEImage("decorators/error16.gif");//$NON-NLS-1$
          }
        }
      }
      return null;
    }

    @Override
    public String getToolTipText(Object element) {
      if (element instanceof InspItem) {
        InspItem item = (InspItem) element;
        // Item hints become tooltips, shown as HTML because createControl turns HTML tooltips on
        // for this viewer.
        return item.getItemHint();
      }
      return super.getToolTipText(element);
    }

    @Override
    public Color getForeground(Object element) {
      if (element instanceof InspItem) {
        InspItem item = (InspItem) element;
        if (!item.isItemEnabled()) {
          // Disabled items are drawn in dark gray; enabled items and the root keep the default
          // colour.
          return viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
        }
      }
      return super.getForeground(element);
    }
  }
}
