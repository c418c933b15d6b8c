/*
 * Builds and keeps up to date an SWT property-editor panel for one component: a horizontal sash
 * with an optional navigation tree next to a scrolled area of editors. createControl must run
 * before setInput. setInput renders the editors through the renderer, either for the whole
 * property list or, when the tree exists, for the node selected in the tree. Editors are first
 * collected through binding strategies and bound only after layout. Properties are split into
 * plain rows and tab folders; tabs other than the initially selected one are built on their first
 * selection. Per-component UI state (sash weights, scroll origin, tree selection, selected tab)
 * lives in the component's data map under keys prefixed with this class's name. The panel also
 * listens to the component so the tree can be refreshed when the component changes.
 */
package com.lorridor.ui.inspector.graphical.internal;

import com.lorridor.core.Comp;
import com.lorridor.core.HWitems.PeripheralItem;
import com.lorridor.core.IComponent;
import com.lorridor.core.IInspList;
import com.lorridor.core.PEApplication;
import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPESynchronousListener;
import com.lorridor.core.defs.Types;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.ConditionalGroupPred;
import com.lorridor.core.items.EnumGroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.IncludeItem;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.ListItemFromFile;
import com.lorridor.core.items.TimingItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.IInspectorPluginViewer;
import com.lorridor.ui.inspector.graphical.GraphicalInspectorActivator;
import com.lorridor.ui.inspector.graphical.api.IBindingStrategy;
import com.lorridor.ui.inspector.graphical.api.IDetailEditorCreator;
import com.lorridor.ui.inspector.graphical.api.IGraphicalPropertyEditor;
import com.lorridor.ui.inspector.graphical.api.IMasterDetailEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.ISWTPropertyEditor;
import com.lorridor.ui.inspector.graphical.swt.editors.SWTRenderer;
import com.lorridor.ui.progress.UIJobHelper;
import com.lorridor.ui.swt.WidgetDecorator;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Component editor panel.
 * 
 */
@SuppressWarnings("unchecked")
public class InspMainPanel implements IPEBeanEventsListener, IPESynchronousListener
{
    /** Minimum width of the inspector panel. */
    static final int INSPECTOR_MIN_WIDTH = 300;

    /** Key to store scroll position to Component. */
    @NonNull
    static final String KEY_SCROLL_ORIGIN = InspMainPanel.class.getCanonicalName()
            + ".scroll.origin";

    /** Key to store weights of controls to Component. */
    @NonNull
    static final String KEY_SASH_WEIGHTS = InspMainPanel.class.getCanonicalName() + ".sash.weight";

    /** Key to store selection in tree to Component. */
    @NonNull
    static final String KEY_TREE_SELECTION = InspMainPanel.class.getCanonicalName()
            + ".tree.selection";

    /** Component block display container. */
    Composite fParent;

    /**
     * Composite containing the entire editor panel.
     */
    SashForm rootComposite;

    /**
     * Component block display container.
     */
    Composite mainPanel;

    /**
     * Component block display scroll container.
     */
    ScrolledComposite sc;

    /**
     * Renderer to draw editors.
     */
    SWTRenderer renderer;

    /**
     * Property Provider.
     */
    PropertyProvider propertyProvider;

    /** Flag for indication that we need to recreate the editor panel. */
    private boolean fNeedsRecreate = false;

    /**
     * List of not shown properties.
     */
    Collection<InspItem> skippedProperties = new ArrayList<InspItem>();

    /**
     * List of shown properties.
     */
    Collection<InspItem> displayedProperties = new ArrayList<InspItem>();

    /** Input component. */
    IComponent input;

    /**
     * Part viewer.
     */
    private IInspectorPluginViewer inspectorPluginViewer;

    /**
     * Read by createControl to decide whether the sash gets a navigation tree and a
     * show-navigation button. setNavigationTreeEnabled asserts it is changed only while fParent is
     * still null, that is, before createControl. When false, navigationTree stays null and
     * getNavigationTreeViewer returns null, so setInput renders all elements straight into
     * mainPanel.
     */
    private boolean enableNavigationTree = true;

    /**
     * Created only when the tree is enabled. Selecting a node in its viewer leads to
     * setInspectorInput through the callbacks wired in createNavigationTree.
     */
    private NavigationTree navigationTree;

    /** Weak reference to the last focused control. */
    WeakReference<Control> lastFocusedControl = new WeakReference<Control>(null);

    /**
     * Holds the show-navigation button and the scrolled composite. It is the control that
     * setNavigationVisible maximizes in the sash to hide the tree.
     */
    private Composite scrollContainer;

    /**
     * Null unless the tree is enabled, because the button is created only then;
     * setNavigationVisible asserts it is present.
     */
    @Nullable
    private Button btnShowNavigation;

    /**
     * Create a new inspector panel.
     * 
     * @param parent parent composite
     * @return inspector panel control
     */
    public Control createControl(Composite parent) {
        // Kept so relayout and redraw can reach the whole panel, and so setNavigationTreeEnabled
        // can tell whether the controls already exist.
        fParent = parent;
        // The sash's children are created in the order tree, then scrollContainer, and setWeights
        // and the saved weights follow that same order.
        rootComposite = new SashForm(parent, SWT.HORIZONTAL);

        // set layout data for root composite
        GridData rootGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        rootComposite.setLayoutData(rootGridData);

        // set layout for root composite
        GridLayout rootLayout = new GridLayout(1, true);
        rootLayout.marginHeight = 0;
        rootLayout.marginWidth = 0;
        // Zero margins let the sash fill its parent edge to edge.
        rootComposite.setLayout(rootLayout);

        if (enableNavigationTree) {
            rootLayout.numColumns = 2;
            assert rootComposite != null;
            navigationTree = createNavigationTree(rootComposite);
            // Each resize of the tree, including one caused by dragging the sash, stores the
            // current weights on the input under a key that includes the hash of the inspector
            // list. Each property list of a component therefore remembers its own split, and
            // restoreSashForm reads it back.
            navigationTree.getFilteredTree().addListener(SWT.Resize, new Listener()
            {
                @Override
                public void handleEvent(Event event) {
                    // Resize events can arrive before setInput has assigned input.
                    // propertyProvider is assigned earlier in setInput than input, so once input
                    // is non-null the provider is usable.
                    if (input != null && rootComposite != null) {
                        input.setData(KEY_SASH_WEIGHTS + propertyProvider.getInspList().hashCode(),
                                                      rootComposite.getWeights());
                    }
                }
            });
        }
        scrollContainer = new Composite(rootComposite, SWT.NONE);
        scrollContainer.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).spacing(1, 0).numColumns(rootLayout.numColumns).create());

        // Add SHOW NAVIGATION button
        if (enableNavigationTree) {
            assert scrollContainer != null;
            // Created before the scrolled composite, so in the two-column layout the button takes
            // the left cell.
            btnShowNavigation = navigationTree.createHideNavigationButton(scrollContainer);
        }

        // Scroll composite containing the inspector panel.
        sc = new ScrolledComposite(scrollContainer, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        sc.setLayout(new GridLayout(1, true));
        
        if (enableNavigationTree) {
            // set initial navigations size to 1/3
            rootComposite.setWeights(new int[] { 1, 2 });
            // Applies the stored visibility, which may maximize scrollContainer and so hide the
            // tree from the start.
            setNavigationVisible(getNavigationVisiblePreference());
        }

        // The handler registers a display-wide FocusIn filter in its constructor and removes it
        // when sc is disposed, so no reference to it is kept here.
        new ScrollFocusHandler(sc);

        // Composite with GroupPanels.
        mainPanel = new Composite(sc, SWT.NONE);
        // The column count comes from the renderer, so editor rows line up with the spans used for
        // tab folders in createTabs.
        mainPanel.setLayout(createDefaultLayout());

        // Set list background to not show any background tiles.
        mainPanel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        // INHERIT_DEFAULT lets the child editors paint with the list background set on the line
        // above.
        mainPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);

        GridDataFactory.fillDefaults().grab(true, true).applyTo(mainPanel);

        // set the main panel as a content to the scrolled composite
        sc.setContent(mainPanel);

        // initialize scrolled composite
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        sc.setAlwaysShowScrollBars(true);
        // A provisional minimum size; reLayoutWholePage recomputes it once content exists.
        sc.setMinSize(parent.getSize());

        // Set the scroll increment of the vertical bar.
        ScrollBar verticalBar = sc.getVerticalBar();
        // Outside RAP, sets an 8-pixel line step for the vertical bar by looking the method up
        // through reflection. Any exception reaches only the assertion, so with assertions
        // disabled the default increment simply stays.
        if (!Rap.isActive()) {
            try {
                verticalBar.getClass().getMethod(
                        "setIncrement", new Class[] { int.class }).invoke( //$NON-NLS-1$
                                verticalBar,
                                new Object[] { Integer.valueOf(8) });
            } catch (Exception e1) {
                assert false;
            }
        }

        // add resize listener to the main panel
        mainPanel.addListener(SWT.Resize, new MainPanelResizeHandler());
        // Does the same for the viewport, and also schedules a relayout when it narrows.
        sc.addListener(SWT.Resize, new ScrollPanelResizeHandler());
        // Every scroll stores the current origin on the input so restoreScrollBars can restore it
        // after a rebuild. The listener dereferences input, so it relies on setInput having run.
        SelectionListener scrollListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e) {
                input.setData(KEY_SCROLL_ORIGIN, sc.getOrigin());
            }
        };
        sc.getHorizontalBar().addSelectionListener(scrollListener);
        sc.getVerticalBar().addSelectionListener(scrollListener);
        // Automatic scrolling to focused controls is left to ScrollFocusHandler, which skips
        // containers such as plain composites, tab folders, tables and toolbars.
        sc.setShowFocusedControl(false);

        // Callers receive the scrolled composite, not the sash that is the outermost control.
        return sc;
    }

    /**
     * The visibility defaults to true when nothing has been stored under the plug-in's
     * instance-scope node.
     */
    private static boolean getNavigationVisiblePreference() {
        IEclipsePreferences prefs = getPreferenceStore();
        return prefs.getBoolean("navigationVisible", true);
    }

    private static void setNavigationVisiblePreference(boolean value) {
        IEclipsePreferences prefs = getPreferenceStore();
        try {
            prefs.putBoolean("navigationVisible", value);
            // Flushing writes the value at once. A BackingStoreException is only logged, so the
            // in-memory value is kept and no error reaches the caller.
            prefs.flush();
        } catch (BackingStoreException e) {
            GraphicalInspectorActivator.log(e);
        }
    }

    private static IEclipsePreferences getPreferenceStore() {
        // Each call looks the node up again; nothing is cached in this class.
        return new InstanceScope().getNode(GraphicalInspectorActivator.PLUGIN_ID);
    }

    private static GridLayout createDefaultLayout() {
        // Rows between editors get a 1-pixel vertical gap; mainPanel and every tab folder use this
        // same layout.
        GridLayout layout = new GridLayout(SWTRenderer.getLayoutTotalColumnCount(), false);
        layout.verticalSpacing = 1;
        return layout;
    }

    /**
     * Sets the input for this component panel.
     * 
     * @param input
     *            input component
     * @param properties
     *            properties of the component
     */
    public void setInput(IComponent input, IInspList properties) {
        // A fresh provider is made for every input. Hidden properties are shown only at items
        // level 3, the level that shouldBeDisplayed treats as debug mode.
        propertyProvider = new PropertyProvider(properties);
        propertyProvider.setShowHiddenProperties(PEApplication.getItemsLevel() == 3);
        // The panel listens to the new input only, not to a previous one.
        if (this.input != null) {
            ((Comp) this.input).removeListener(this);
        }
        this.input = input;

        restoreSashForm(input);

        // A new renderer each time, pointed at mainPanel. Its layouter callback lets editors
        // request a full relayout of the page.
        renderer = new SWTRenderer();
        renderer.setInspectorPlugin(inspectorPluginViewer);
        renderer.setRootPanel(mainPanel);

        renderer.setLayouter(new Runnable()
        {
            @Override
            public void run() {
                reLayoutWholePage();
            }
        });

        final Collection<IGraphicalPropertyEditor<Composite>> editorsToBind = new LinkedList<IGraphicalPropertyEditor<Composite>>();

        IBindingStrategy<Composite> bindingStrategy = new IBindingStrategy<Composite>()
        {
            @Override
            public boolean bindEditor(IGraphicalPropertyEditor<Composite> editor) {
                editorsToBind.add(editor);
                return false;
            }
        };
        // Three outcomes. An unsupported component gets a notice. A component that is not ready
        // gets a waiting label, and fNeedsRecreate makes needsRecreate report true so the owner
        // rebuilds later. Otherwise the editors are built.
        if (input.isUnsupported()) {
            createUnsupportedComponent(mainPanel);
        }
        else if (!input.isReadyToEdit()) {
            createWaitContent(mainPanel);
            fNeedsRecreate = true;
        }
        else {
            // With a tree, the content is built by the selection set below, through
            // setInspectorInput, which uses and binds its own editor list. editorsToBind therefore
            // stays empty on this path.
            TreeViewer treeViewer = getNavigationTreeViewer();
            if (treeViewer != null) {
                assert propertyProvider != null;
                navigationTree.setPropertyProvider(propertyProvider);
                treeViewer.setInput(properties);
                // Expands the top three levels of the tree.
                treeViewer.expandToLevel(3);
                // The saved value is the symbol written by setInspectorInput. If there is no saved
                // value, or the symbol no longer resolves, the provider itself (the tree root) is
                // selected and all top-level elements are shown.
                final String key = KEY_TREE_SELECTION + propertyProvider.getInspList().hashCode();
                Object symbolObj = input.getData(key);
                ISelection selection = new StructuredSelection(propertyProvider);
                if (symbolObj != null) {
                    InspItem selectedProperty = input.findBySymbol(symbolObj.toString());
                    if (selectedProperty != null) {
                        selection = new StructuredSelection(selectedProperty);
                    }
                }
                TreeViewer viewer = getNavigationTreeViewer();
                if (viewer != null) {
                    viewer.setSelection(selection);
                }
            }
            else {
                createContent(propertyProvider.getElements(), mainPanel, null,
                        bindingStrategy);
            }
        }
        // Lays the page out before restoring the origin, so that setOrigin works against the new
        // content size.
        reLayoutWholePage();
        restoreScrollBars();

        // Binds only after rendering and layout.
        renderer.bindEditors(editorsToBind);

        ((Comp) this.input).addListener(this);
    }

    /**
     * Saved weights are applied only when their count matches the sash's current children. A
     * one-child sash therefore ignores a saved two-entry array.
     */
    private void restoreSashForm(IComponent inputComponent) {
        final String key = KEY_SASH_WEIGHTS + propertyProvider.getInspList().hashCode();
        Object weightsObj = inputComponent.getData(key);
        if (weightsObj != null) {
            // The cast relies on the value having been written by the resize listener in
            // createControl.
            int[] weights = (int[]) weightsObj;
            int[] existingWeights = rootComposite.getWeights();
            if (existingWeights.length == weights.length) {
                rootComposite.setWeights(weights);
            }
        }
    }

    private void restoreScrollBars() {
        // Unlike the sash and tree keys, the scroll key has no list hash, so one origin is shared
        // by all lists of a component.
        Point origin = (Point) input.getData(KEY_SCROLL_ORIGIN);
        if (origin != null) {
            sc.setOrigin(origin);
        }
        fParent.redraw();
    }

    /**
     * Used while the component is not ready. The label spans three grid columns, and the panel's
     * background switches to the widget colour.
     */
    private static void createWaitContent(Composite parent) {
        Label waitLabel = new Label(parent, SWT.NONE);
        parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        waitLabel.setText("Component is being initialized..."); //$NON-NLS-1$
        GridDataFactory.fillDefaults()
                .align(SWT.CENTER, SWT.CENTER)
                .span(3, 1)
                .applyTo(waitLabel);
    }

    /**
     * Shown for unsupported components. The label spans two columns, and the background switches
     * as in createWaitContent.
     */
    private static void createUnsupportedComponent(Composite parent) {
        Label unsupportedLabel = new Label(parent, SWT.NONE);
        parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        unsupportedLabel.setText("Component is not supported or installed ..."); //$NON-NLS-1$
        GridDataFactory.fillDefaults()
                .align(SWT.CENTER, SWT.CENTER)
                .span(2, 1)
                .applyTo(unsupportedLabel);
    }

    /**
     * Sets the viewport's minimum size. The width is at least 300 pixels and at least the widest
     * editor's need. Example: a 250-pixel client area with editors needing 420 gives 420. In
     * multi-column mode, if the natural width is 1000 and 420 × 2 columns = 840, the width is
     * capped at 840 and the height is computed for 840. Otherwise the natural size is used. In
     * single-column mode the width is fixed and the height is computed for it.
     */
    void reLayoutWholePage() {
        mainPanel.layout();

        // Lays out every descendant, not only direct children, because editors deep in groups or
        // tabs may have changed.
        fParent.layout(true, true);

        int clientAreaWidth = sc.getClientArea().width;
        if (clientAreaWidth <= INSPECTOR_MIN_WIDTH) {
            clientAreaWidth = INSPECTOR_MIN_WIDTH;
        }
        int editorsMinWidth = computeEditorsMinWidth();
        if (clientAreaWidth < editorsMinWidth) {
            clientAreaWidth = editorsMinWidth;
        }
        if (SWTRenderer.isMorePropertyColumnsEnabled()) {
            Point computedSize = mainPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            if (computedSize.x > editorsMinWidth * PEApplication.graphicalInspectorColumns) {
                clientAreaWidth = editorsMinWidth * PEApplication.graphicalInspectorColumns;
                sc.setMinSize(clientAreaWidth, mainPanel.computeSize(clientAreaWidth, SWT.DEFAULT).y);
            }
            else {
                sc.setMinSize(computedSize);
            }
        }
        else {
            sc.setMinSize(clientAreaWidth, mainPanel.computeSize(clientAreaWidth, SWT.DEFAULT).y);
        }

        fParent.redraw();
        // Paints the new layout at once, without running other queued events (such as a tree
        // selection) inside a page that is being built. This must run on the UI thread, because
        // Display.getCurrent() is null elsewhere.
        Display.getCurrent().update();
    }

    /**
     * Returns the largest need over all editors: the editor's own minimum plus 5 pixels for each
     * item on its path, itself included, that has an editor, and 11 for each one created as a tab.
     * Example: minimum 200, the item has an editor (+5), its parent is a tab without an editor
     * (+11), and there are no further parents, giving 216. With no editors the result is 0.
     */
    int computeEditorsMinWidth() {
        Collection<IGraphicalPropertyEditor<Composite>> editors = renderer.getEditors();
        int totalMinWidth = 0;
        for (IGraphicalPropertyEditor<Composite> iGraphicalPropertyEditor : editors) {
            ISWTPropertyEditor swtEditor = (ISWTPropertyEditor) iGraphicalPropertyEditor;
            int editorWidth = swtEditor.computeEditorMinWidth();

            InspItem item = swtEditor.getInput();
            while (item != null) {
                IGraphicalPropertyEditor<Composite> parentEditor = renderer.getEditor(item);
                if (parentEditor != null) {
                    editorWidth += 5; // add 5 for indentation
                }
                if (renderer.isPropertyCreatedAsTab(item)) {
                    editorWidth += 11;
                }
                item = item.getParent();
            }
            totalMinWidth = Math.max(editorWidth, totalMinWidth);
        }
        return totalMinWidth;
    }

    /**
     * Creates editor content for the given array of input.
     * 
     * @param items
     *            input
     * @param parent
     *            parent composite
     */
    void createContent(Collection<InspItem> items,
                       Composite parent,
                       @Nullable IGraphicalPropertyEditor<Composite> parentEditor,
                       IBindingStrategy<Composite> aBindingStrategy) {
        // Splits the items into hidden ones, tab candidates and the rest. Hidden items are
        // recorded in skippedProperties so that needsRecreate can later notice when they become
        // visible.
        Collection<InspItem> itemsForTabs = new ArrayList<InspItem>();
        Collection<InspItem> itemsTheRest = new ArrayList<InspItem>();
        for (InspItem i : items) {
            if (!shouldBeDisplayed(i)) {
                skippedProperties.add(i);
                continue;
            }
            if (itemAsTab(i)) {
                itemsForTabs.add(i);
            }
            else {
                itemsTheRest.add(i);
            }
        }

        // A lone tab candidate with the raw style GROUP does not get a folder. Instead, every
        // displayable item, including that one, is rendered as a plain row in the original order.
        // Example: [A, G, B] with G as the only tab gives rows A, G, B rather than rows A, B and a
        // one-tab folder.
        if (itemsForTabs.size() == 1) {
            InspItem oneTabItem = itemsForTabs.iterator().next();
            if (oneTabItem.getUI_StyleRaw() == Types.GroupItemStyle.GROUP) {
                itemsTheRest.clear();
                itemsForTabs.clear();

                for (InspItem i : items) {
                    if (shouldBeDisplayed(i)) {
                        itemsTheRest.add(i);
                    }
                }
            }
        }
        // Plain rows are created before the folder, so the tabs appear below them.
        createProperties(itemsTheRest, parent, parentEditor, aBindingStrategy);
        createTabs(itemsForTabs, parent, parentEditor, aBindingStrategy);
    }

    private void createProperties(Collection<InspItem> items, Composite parent,
                                  IGraphicalPropertyEditor<Composite> parentEditor,
                                  IBindingStrategy<Composite> aBindingStrategy) {
        assert parent != null;

        // Renders the collection produced by the provider for these items, not the raw input.
        Collection<InspItem> propertiesCollection = propertyProvider.getElements(items);

        // compute width of the value for resources with value
        int width = computeControlWidth(parent, propertiesCollection);
        if (width > -1) {
            parent.setData("propertyTextWidth", new Integer(width + 16)); //$NON-NLS-1$
        }

        for (InspItem item : propertiesCollection) {
            // when not in debug mode, skip items that should not be
            // displayed in the graphical inspector
            if (!(PEApplication.getItemsLevel() == 3)
                    && !item.getUI_DisplayIn().canBeDisplayedInGraphical()) {
                continue;
            }
            // Recorded before the editor is made, so an item whose editor turns out null still
            // counts as displayed.
            displayedProperties.add(item);
            IGraphicalPropertyEditor<Composite> editor = null;
            // Groups take one of three paths: with children (or any ListItem), an editor plus
            // nested content; a childless BoolGroupItem or EnumGroupItem, the editor alone; any
            // other childless group, no editor, which leads to the debug log below.
            if (item instanceof GroupPred) {
                // Is this BoolGroupItem or EnumGroupItem without children?
                if (propertyProvider.hasChildren(item) || item instanceof ListItem) {
                    editor = renderer.createEditor(parent, item, propertyProvider, parentEditor,
                                                   aBindingStrategy);

                    // Render children properties.
                    Composite group = null;
                    // Without a group editor, a plain panel from the renderer holds the children,
                    // and they keep the outer parentEditor.
                    if (editor == null) {
                        group = renderer.createPanel(parent, item);
                    }
                    else {
                        group = editor.getContainer();
                    }

                    // A master-detail editor gets no children now. When showDetailPane is false,
                    // continue also skips the null-editor log.
                    if (editor instanceof IMasterDetailEditor) {
                        final IMasterDetailEditor<Composite> masterDetailEditor = (IMasterDetailEditor<Composite>) editor;
                        if (!masterDetailEditor.showDetailPane()) {
                            continue;
                        }
                        // The creator renders one property at a time with its own collecting
                        // strategy, relays out the page, binds the collected editors and returns
                        // them. A null property only packs the parent.
                        masterDetailEditor.setDetailCreator(new IDetailEditorCreator<Composite>()
                        {
                            @Override
                            public Collection<IGraphicalPropertyEditor<Composite>> createDetailEditor(IGraphicalPropertyEditor<Composite> aParentEditor,
                                                                                                      Composite parent,
                                                                                                      InspItem property) {
                                final Collection<IGraphicalPropertyEditor<Composite>> editors = new ArrayList<IGraphicalPropertyEditor<Composite>>();

                                if (property != null) {
                                    createContent(
                                            Arrays.asList(property),
                                            parent,
                                            aParentEditor,
                                            new IBindingStrategy<Composite>()
                                            {
                                                @Override
                                                public boolean bindEditor(IGraphicalPropertyEditor<Composite> anEditor) {
                                                    editors.add(anEditor);
                                                    return false;
                                                }
                                            });

                                }
                                else {
                                    parent.pack(true);
                                }
                                reLayoutWholePage();
                                renderer.bindEditors(editors);
                                return editors;
                            }
                        });
                    }
                    else {
                        // Recurses for the children; the group's editor, when there is one,
                        // becomes their parent editor.
                        createContent(propertyProvider.getChildren(item), group, editor == null
                                ? parentEditor : editor, aBindingStrategy);
                    }
                }
                else if (item instanceof BoolGroupItem || item instanceof EnumGroupItem) {
                    // Only render group as check box or combo.
                    editor = renderer.createEditor(parent, item, propertyProvider, parentEditor,
                                                   aBindingStrategy);
                }
            }
            else {
                editor = renderer.createEditor(parent, item, propertyProvider, parentEditor,
                                               aBindingStrategy);
            }
            if (editor == null) {
                Logging.logDebug("Null property editor for property " + item.toString(), //$NON-NLS-1$
                        GraphicalInspectorActivator.PLUGIN_ID);
            }
        }
    }

    /**
     * Measures with a GC that the finally block always disposes. The text is the auto-selected
     * text when an automatic value is assigned and non-empty, otherwise the UI text. Inherited and
     * timing items add 30 pixels. A peripheral with empty text is measured as eight digits and
     * adds 30 if sharing is allowed. Auto-assignable items add 30. Example: an inherited,
     * auto-assignable item with an 80-pixel text gives 140.
     */
    private static int computeControlWidth(Composite parent, Collection<InspItem> properties) {
        int width = -1;
        GC gc = new GC(parent);
        try {
            for (InspItem item : properties) {
                // Filters only on graphical display, not on items level, unlike createProperties.
                if (!item.getUI_DisplayIn().canBeDisplayedInGraphical()) {
                    continue;
                }

                String value = null;
                if (item.isAutomaticValueAssigned()) {
                    value = item.getAutoSelectedText();
                }
                if (UtilsText.isEmpty(value)) {
                    value = item.getUI_Text();
                }
                if (value != null) {
                    Point extent = gc.textExtent(value);

                    int extraSpace = 0;
                    if (item instanceof InheritedLinkItem || item instanceof InheritedItem ||
                            item instanceof TimingItem) {
                        extraSpace += 30;
                    }
                    else if (item instanceof PeripheralItem) {
                        if (value.isEmpty()) {
                            extent = gc.textExtent("12345678");
                        }
                        final PeripheralItem peripheral = (PeripheralItem) item;
                        if (peripheral.isSharingAllowed()) {
                            extraSpace += 30;
                        }
                    }
                    if (item.isAutomaticValueAssignable()) {
                        extraSpace += 30;
                    }
                    width = Math.max(width, extent.x + extraSpace);
                }
            }
        } finally {
            gc.dispose();
        }
        return width;
    }

    /**
     * The usual check; it also consults the renderer's record of items already created as tabs.
     */
    boolean itemAsTab(InspItem item) {
        return itemAsTab(item, true);
    }

    /**
     * Only GroupPred items can be tabs, and ListItems only when they are ListItemFromFile. An item
     * already created as a tab returns false, so createTabs can pass a group as its own tab's
     * content without it being classed as a tab again. Otherwise TAB style gives true, PANE gives
     * false, and any other style defers to getUI_DisplayedAtTab.
     */
    boolean itemAsTab(InspItem item, boolean checkCreatedAsTab) {
        if (item instanceof GroupPred) {
            if (!(item instanceof ListItem) || item instanceof ListItemFromFile) {
                GroupPred group = (GroupPred) item;
                Types.GroupItemStyle groupStyle = group.getUI_GroupStyle();
                if (checkCreatedAsTab && renderer.isPropertyCreatedAsTab(item)) {
                    return false;
                }
                if (Types.GroupItemStyle.TAB.equals(groupStyle)) {
                    return true;
                }
                if (Types.GroupItemStyle.PANE.equals(groupStyle)) {
                    return false;
                }
                return group.getUI_DisplayedAtTab();
            }
        }
        return false;
    }

    private void createTabs(Collection<InspItem> items, Composite parent,
                            final IGraphicalPropertyEditor<Composite> itemEditor,
                            IBindingStrategy<Composite> aBindingStrategy) {
        if (items.isEmpty()) {
            return;
        }
        final CTabFolder folder = (CTabFolder) renderer.createFolder(parent);

        // In a grid, the folder spans every column, grabs horizontal space and sits 8 pixels below
        // the rows above it.
        if (parent.getLayout() instanceof GridLayout) {
            GridDataFactory.fillDefaults()
                    .span(SWTRenderer.getLayoutTotalColumnCount(), 1)
                    .grab(true, false)
                    .indent(0, 8)
                    .applyTo(folder);
        }
        final GridLayout defaultLayout = createDefaultLayout();
        folder.setLayout(defaultLayout);

        Collection<InspItem> tabProperties = propertyProvider.getElements(items);
        // Default is the first tab. All tabs of one folder share a tab key, since their parent is
        // the same, so the saved name picks the tab; when several names match, the last one wins.
        int initialTabSelection = 0;

        int tabNr = -1;
        for (InspItem i : tabProperties) {
            tabNr++;
            String key = getTabKey(i);
            Object existingName = input.getData(key);

            if (i.getItemName().equals(existingName)) {
                initialTabSelection = tabNr;
            }
        }
        tabNr = -1;

        // Second pass: creates each tab and decides whether its content is built now or on first
        // selection.
        for (InspItem i : tabProperties) {
            tabNr++;

            final Composite itemControl = renderer.createTab(folder, i);
            Collection<InspItem> children = propertyProvider.getChildren(i);
            // Table styles and any GroupPred pass the item itself as content, so that
            // createContent sees the group's style.
            if (Types.GroupItemStyle.MASTER_DETAIL_TABLE.equals(i.getUI_StyleRaw())
                    || Types.GroupItemStyle.TABLE.equals(i.getUI_StyleRaw()) || i instanceof GroupPred) {
                // Preserve the group item because its style is interpreted in
                // createContent.
                children = Arrays.asList(i);
            }
            final DeferredCreateProperties runnable = new DeferredCreateProperties(i, children,
                    itemControl, itemEditor);

            runnable.setBindingStrategy(aBindingStrategy);
            // Builds immediately only when the folder's tab list has just reached
            // initialTabSelection + 1 entries. Example: with index 2 saved, the third tab is built
            // at once and the others wait.
            if (folder.getTabList().length == initialTabSelection + 1) {
                runnable.run();
                // With no outer strategy, the runnable collected the editors itself, so they are
                // bound here.
                if (aBindingStrategy == null) {
                    renderer.bindEditors(runnable.getEditors());
                }
            }
            else {
                // A deferred tab forwards its editors to the outer strategy while also collecting
                // them for binding once the tab is selected.
                runnable.setBindingProxy(true);

                // create the tab content lazily when the tab gets selected
                folder.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (!(e.item instanceof CTabItem)) {
                            return;
                        }
                        CTabItem tab = (CTabItem) e.item;
                        if (itemControl.equals(tab.getControl())) {
                            folder.removeSelectionListener(this);
                            runnable.run();
                            reLayoutWholePage();
                            renderer.bindEditors(runnable.getEditors());
                            fParent.redraw();
                            folder.setFocus();
                        }
                    }
                });
            }
        }

        // Remembers the selected tab's item name on the input so the next build reopens the same
        // tab.
        folder.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (!(e.item instanceof CTabItem)) {
                    return;
                }
                final CTabItem tab = (CTabItem) e.item;
                if (tab != null) {
                    InspItem item = (InspItem) tab.getData(SWTRenderer.KEY_TAB_INSP_ITEM);
                    if (item != null) {
                        saveSelectedTab(item, item.getItemName());
                    }
                }
            }
        });

        // Programmatic selection in SWT sends no Selection event, which is why the initial tab was
        // built eagerly above.
        folder.setSelection(initialTabSelection);
    }

    protected void saveSelectedTab(InspItem sourceItem, String tabName) {
        String id = getTabKey(sourceItem);
        input.setData(id, tabName);
    }

    /**
     * The key is this class's canonical name, a dot, and the symbol of the nearest parent that is
     * neither an IncludeItem nor a ConditionalGroupPred, or "root" when there is none. A tab under
     * an include under group G is therefore keyed by G's symbol.
     */
    @NonNull
    private String getTabKey(InspItem sourceItem) {
        // find first non composite parent
        InspItem parent = sourceItem.getParent();
        while (parent != null &&
                (parent instanceof IncludeItem || parent instanceof ConditionalGroupPred)) {
            parent = parent.getParent();
        }

        return getClass().getCanonicalName() + "." + (parent == null ? "root" : parent.getSymbol());
    }

    /**
     * Builds one tab's content when run, and doubles as a binding strategy that collects the
     * editors created during that run.
     */
    class DeferredCreateProperties implements Runnable, IBindingStrategy<Composite> {

        private Collection<InspItem> items;

        Composite parent;

        private IGraphicalPropertyEditor<Composite> parentEditor;

        private Collection<IGraphicalPropertyEditor<Composite>> editors = new LinkedList<IGraphicalPropertyEditor<Composite>>();

        IBindingStrategy<Composite> bindingStrategy;

        private InspItem tabItem;

        private boolean proxying = false;

        public DeferredCreateProperties(InspItem tabItem, Collection<InspItem> items,
                                        Composite parent,
                                        IGraphicalPropertyEditor<Composite> itemEditor) {
            this.items = items;
            this.parent = parent;
            this.parentEditor = itemEditor;
            this.tabItem = tabItem;
        }

        public void setBindingProxy(boolean value) {
            proxying = value;
        }

        public void setBindingStrategy(IBindingStrategy<Composite> aBindingStrategy) {
            this.bindingStrategy = aBindingStrategy;
        }

        @Override
        public void run() {
            // Clears the list so a second run does not collect editors twice.
            editors.clear();
            // Uses the outer strategy directly when one is set and not proxying; otherwise this
            // object collects, and forwards as well when proxying. With no outer strategy, the
            // caller binds getEditors().
            createContent(items, parent, parentEditor,
                                bindingStrategy != null && !proxying ? bindingStrategy : this);
            decorateEmptySpace();
        }

        /**
         * Paints only when more than 32 pixels remain below the lowest child. Example: parent
         * height 400 and lowest bottom edge 300 leave 100 pixels free, so the top margin becomes
         * 304.
         */
        private void decorateEmptySpace() {
            WidgetDecorator decorator = new WidgetDecorator(parent, WidgetDecorator.TOP)
            {
                @Override
                public void paintControl( PaintEvent e ) {
                    int maxY = 0;
                    for (Control ctrl : parent.getChildren()) {
                        maxY = Math.max(ctrl.getLocation().y + ctrl.getSize().y, maxY);
                    }
                    if (parent.getSize().y - maxY > 32) {
                        setMarginTop(maxY + 4);
                        super.paintControl(e);
                    }
                }
            };
            decorator.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        }

        public Collection<IGraphicalPropertyEditor<Composite>> getEditors() {
            return editors;
        }

        public InspItem getTabItem() {
            return tabItem;
        }

        /**
         * Returns false, like the other strategies in this class.
         */
        @Override
        public boolean bindEditor(IGraphicalPropertyEditor<Composite> aBinder) {
            editors.add(aBinder);
            if (proxying && bindingStrategy != null) {
                bindingStrategy.bindEditor(aBinder);
            }
            return false;
        }
    }

    /**
     * @return parent composite
     */
    public Composite getParent() {
        return fParent;
    }

    /**
     * This method disposes of the Component block panel widget references and
     * current input.
     */
    public void dispose() {
        // Disposes widgets first, then the renderer, then stops listening to the component.
        if (rootComposite != null) {
            rootComposite.dispose();
        }

        if (renderer != null) {
            renderer.dispose();
        }

        if (input != null) {
            ((Comp) input).removeListener(this);
        }
    }

    /**
     * Method to check if the inspector needs recreation.
     * 
     * @return <tt>true</tt> if it needs re-creation, <tt>false</tt> otherwise.
     */
    public boolean needsRecreate() {
        // A build that waited for the component always needs a rebuild.
        if (fNeedsRecreate) {
            return true;
        }

        // check if the previously displayed editors are still the same
        if (!displayedProperties.isEmpty() || !skippedProperties.isEmpty()) {
            Collection<InspItem> allProperties = new HashSet<InspItem>(propertyProvider.getAllProperties());
            for (InspItem item : allProperties) {
                boolean shouldBeDisplayed = shouldBeDisplayed(item);

                if (skippedProperties.contains(item) && shouldBeDisplayed) {
                    // the item was skipped, but it should be shown now
                    return true;
                }
                if (displayedProperties.contains(item) && !shouldBeDisplayed) {
                    // the item was shown, but it should not be visible anymore
                    return true;
                }
            }

            for (InspItem item : displayedProperties) {
                if (!allProperties.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean shouldBeDisplayed(InspItem item) {
        if (PEApplication.getItemsLevel() == 3) {
            // debug mode -> show all properties, even the non material ones
            return true;
        }
        // never show properties that have their condition passed as true for
        // "Group".
        // The same for Enumeration Groups that disabled some of its children
        if (item.isDisabledByCondGroup(true) || item.isHiddenByEnumGroupInNewUI()) {
            return false;
        }
        return true;
    }

    /**
     * Sets each bar's page increment to its thumb, so Page Up or Down moves by one visible page.
     * The last values are cached to skip repeated reflective calls; they stay -1 until the first
     * call succeeds.
     */
    private class MainPanelResizeHandler implements Listener
    {
        protected int height = -1;

        protected int width = -1;

        public MainPanelResizeHandler() {
        }

        @Override
        public void handleEvent(org.eclipse.swt.widgets.Event e) {
            if (!Rap.isActive()) {
                ScrollBar verticalBar = sc.getVerticalBar();
                ScrollBar horizontalBar = sc.getHorizontalBar();

                int newHeight = verticalBar.getThumb();
                int newWidth = horizontalBar.getThumb();

                if (newHeight != height) {
                    try {
                        verticalBar.getClass().getMethod(
                                "setPageIncrement", new Class[] { int.class }).invoke( //$NON-NLS-1$
                                        verticalBar,
                                        new Object[] { Integer.valueOf(newHeight) });
                        height = newHeight;
                    } catch (Exception e1) {
                        assert false;
                    }
                }

                if (newWidth != width) {
                    try {
                        horizontalBar.getClass().getMethod(
                                "setPageIncrement", new Class[] { int.class }).invoke( //$NON-NLS-1$
                                        horizontalBar,
                                        new Object[] { Integer.valueOf(newWidth) });
                        width = newWidth;
                    } catch (Exception e1) {
                        assert false;
                    }
                }
            }
        }
    }

    /**
     * Extends the page-increment handling: when the viewport narrows while a horizontal scrollbar
     * is showing, it checks whether the editors would now fit.
     */
    private class ScrollPanelResizeHandler extends MainPanelResizeHandler
    {
        public ScrollPanelResizeHandler() {
        }

        /**
         * Lets several resize events share one queued relayout: the first job to run clears the
         * flag and relays out, and later jobs return early.
         */
        boolean layoutReq = false;

        /*
         * (non-Javadoc)
         * @see org.eclipse.swt.widgets.Listener#handleEvent
         * (org.eclipse.swt.widgets.Event)
         */
        @Override
        public void handleEvent(org.eclipse.swt.widgets.Event e) {
            // Captured before super updates width, so the narrowing test compares the old thumb
            // with the new one. Under RAP width never changes, so no relayout is scheduled.
            int prevWidth = width;
            super.handleEvent(e);

            int thumb = sc.getHorizontalBar().getThumb();
            final int maximumThumb = sc.getHorizontalBar().getMaximum();

            if (width < prevWidth && // if size decreases
                    thumb < maximumThumb // and there is horizontal scrollbar
            // visible
            ) {
                int editorsMinWidth = computeEditorsMinWidth();
                editorsMinWidth *= PEApplication.graphicalInspectorColumns;
                // Example: a 300-pixel editor minimum × 2 columns = 600, which is below a
                // 700-pixel client area, so a relayout is queued.
                if (editorsMinWidth < sc.getClientArea().width) {
                    synchronized (this) {
                        // create one time request for layout, so it will be
                        // executed when UI queue will be able to process it
                        layoutReq = true;
                    }
                    UIJobHelper.runUIJobSystem(new Runnable()
                    {
                        @Override
                        public void run() {
                            synchronized (ScrollPanelResizeHandler.this) {
                                if (!layoutReq) {
                                    return;
                                }
                                layoutReq = false;
                            }
                            reLayoutWholePage();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true only when an editor control (for the property or its nearest ancestor with an
     * editor) got focus and was scrolled into view.
     */
    public boolean focusProperty(InspItem property) {
        // With the navigation tree only the selected node's content exists. A property without an
        // editor gets the nearest of its ancestors that has a node in the tree (else the root)
        // selected, which builds that node's content.
        TreeViewer viewer = getNavigationTreeViewer();
        if (viewer != null && renderer.getEditor(property) == null) {
            Object node = propertyProvider;
            // Walks up the parents and stops at the first one that has a tree item. Example:
            // property P in group G in tab T, with both G and T in the tree, selects G.
            for (InspItem parent = property.getParent(); parent != null && node == propertyProvider; parent = parent.getParent()) {
                if (viewer.testFindItem(parent) != null) {
                    node = parent;
                }
            }
            // The second argument reveals the node in the tree.
            viewer.setSelection(new StructuredSelection(node), true);
        }
        /*
         * If the property is within a tab, activate the correct tab.
         */
        InspItem[] parents = property.getParentPath();
        // Every tab on the path is selected in turn, so nested tabs become visible from the
        // outside in. A table or group node selected in the tree counts as a tab but has none.
        for (InspItem parent : parents) {
            // Tabs created lazily exist only after their parent tab was built, which the
            // outside-in order ensures.
            CTabItem tab = renderer.getTabForProperty(parent);
            if (tab != null) {
                final CTabFolder tabFolder = tab.getParent();
                tabFolder.setSelection(tab);
                Event event = new Event();
                event.item = tab;
                // setSelection sends no event, so one is fired by hand. This runs the lazy-build
                // listener and saveSelectedTab.
                tabFolder.notifyListeners(SWT.Selection, event);
            }
        }
        IGraphicalPropertyEditor<Composite> editor = renderer.getEditor(property);
        if (editor == null) {
            // we were unable to find the editor, try looking for a parent
            InspItem parent = property;
            while (parent != null && editor == null) {
                parent = parent.getParent();
                if (parent != null) {
                    editor = renderer.getEditor(parent);
                }
            }
        }

        if (editor != null) {
            Object widget = editor.getEditControl();
            if (widget instanceof Control) {
                final Control control = (Control) widget;
                // forceFocus is tried only when setFocus declines.
                if (!control.setFocus()) {
                    control.forceFocus();
                }
                sc.showControl(control);
                return true;
            }
        }
        return false;
    }

    /**
     * Set the inspector Plugin ViewPart.
     * 
     * @param inspectorPluginViewer
     *            Plugin Viewerpart
     */
    public void setInspectorPlugin(IInspectorPluginViewer inspectorPluginViewer) {
        this.inspectorPluginViewer = inspectorPluginViewer;
    }

    /**
     * Wires the tree to the panel: a selection rebuilds the editors, visibility requests go to
     * setNavigationVisible, and layout requests relay out the page.
     */
    private NavigationTree createNavigationTree(@NonNull Composite parent) {
        NavigationTree navTree = new NavigationTree(new IInspectorPanel()
        {
            @Override
            public void treeFocusChanged(Object focusedObject) {
                setInspectorInput(focusedObject);

            }

            @Override
            public boolean showPropertyInTree(InspItem property) {
                // A displayed property appears under a group parent unless that group has a table
                // style. Under any other parent, or with no parent, it appears only if it is a
                // group itself. Example: a plain item under a pane-style group is shown.
                if (shouldBeDisplayed(property)) {
                    InspItem parentItem = property.getParent();
                    if (parentItem instanceof GroupPred) {
                        GroupPred group = (GroupPred) parentItem;
                        return !group.getUI_GroupStyle().isTableStyle();
                    }
                    return property instanceof GroupPred;
                }
                return false;

            }

            @Override
            public void layout() {
                reLayoutWholePage();
            }

            @Override
            public void setNavigationVisible(boolean visible) {
                InspMainPanel.this.setNavigationVisible(visible);
            }
        });
        Control control = navTree.createControl(parent);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
        return navTree;
    }

    /**
     * The button shows only while the tree is hidden and is excluded from the layout while the
     * tree is shown. Maximizing scrollContainer hides the tree. Each call stores the choice in the
     * preferences.
     */
    protected void setNavigationVisible(boolean visible) {
        Button btnShowNavigationLoc = btnShowNavigation;
        assert btnShowNavigationLoc != null;

        btnShowNavigationLoc.setVisible(!visible);

        ((GridData) btnShowNavigationLoc.getLayoutData()).exclude = visible;
        if (visible) {
            rootComposite.setMaximizedControl(null);
        }
        else {
            rootComposite.setMaximizedControl(scrollContainer);
        }
        setNavigationVisiblePreference(visible);
    }

    /**
     * Replaces all editors with those of the focused node. A selected item's symbol is saved so
     * setInput can select it again. Selecting the root clears the saved symbol and renders all
     * elements.
     */
    protected void setInspectorInput(Object focusedObject) {
        disposeAllEditors();
        final Collection<IGraphicalPropertyEditor<Composite>> editorsToBind = new LinkedList<IGraphicalPropertyEditor<Composite>>();
        IBindingStrategy<Composite> bindingStrategy = new IBindingStrategy<Composite>()
        {
            @Override
            public boolean bindEditor(IGraphicalPropertyEditor<Composite> editor) {
                editorsToBind.add(editor);
                return false;
            }
        };
        if (focusedObject instanceof InspItem) {
            InspItem item = (InspItem) focusedObject;
            final String key = KEY_TREE_SELECTION + propertyProvider.getInspList().hashCode();
            input.setData(key, item.getSymbol());
            Collection<InspItem> children = propertyProvider.getChildren(item);

            // Table styles and Bool or Enum groups pass the item itself, marked in the renderer as
            // forced tab content. disposeAllEditors clears that mark before the next build.
            if (Types.GroupItemStyle.MASTER_DETAIL_TABLE.equals(item.getUI_StyleRaw())
                    || Types.GroupItemStyle.TABLE.equals(item.getUI_StyleRaw())
                    || item instanceof BoolGroupItem || item instanceof EnumGroupItem) {
                // Preserve the group item because its style is interpreted in
                // createContent.
                children = Arrays.asList(item);
                renderer.forceInformationPropertyAsTab(item);
            }
            createContent(children, mainPanel, null, bindingStrategy);
        }
        else if (focusedObject instanceof PropertyProvider) {
            input.setData(KEY_TREE_SELECTION + propertyProvider.getInspList().hashCode(), null);
            createContent(propertyProvider.getElements(), mainPanel, null, bindingStrategy);
        }
        reLayoutWholePage();
        renderer.bindEditors(editorsToBind);
    }

    /**
     * Disposes the widgets under mainPanel, then the renderer's editors, then the forced-tab
     * marks, before a new build.
     */
    private void disposeAllEditors() {
        for (Control child : mainPanel.getChildren()) {
            child.dispose();
        }
        renderer.disposeEditors(renderer.getEditors());
        renderer.clearInformationPropertyAsTab();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beanChanged(IComponent component, int changeType) {
        // A deleted component triggers no tree refresh.
        switch (changeType) {
            // Deletion ends here; every other change type may refresh the tree.
            case COMPONENT_DELETED:
                return;
        }
        if (getNavigationTreeViewer() != null) {
            // The refresh runs as a UI job on the panel's display. The job checks again whether
            // the input exists and is not deleted, and whether the tree is still alive, because
            // that can change before it runs.
            UIJobHelper.runUIJobSystem(new Runnable()
            {
                @Override
                public void run() {
                    if (input == null || input.isComponentDeleted()) {
                        return;
                    }
                    final TreeViewer viewer = getNavigationTreeViewer();
                    if (viewer != null && !viewer.getTree().isDisposed()) {
                        viewer.refresh();
                    }
                }

            }, fParent.getDisplay());
        }
    }

    /**
     * @return the lastFocusedControl
     */
    public Control getLastFocusedControl() {
        // May return null if nothing was focused yet or the control was garbage-collected.
        return lastFocusedControl.get();
    }

    @Nullable
    TreeViewer getNavigationTreeViewer() {
        NavigationTree navTree = this.navigationTree;
        // Null whenever the tree is disabled, which callers use to choose between tree-driven and
        // direct rendering.
        return navTree != null ? navTree.getTreeViewer() : null;
    }

    @Nullable
    public ScrolledComposite getScrolledComposite() {
        return sc;
    }

    public boolean isNavigationTreeEnabled() {
        return enableNavigationTree;
    }

    public void setNavigationTreeEnabled(boolean enableNavigationTree) {
        // Must be set before createControl; afterwards fParent is non-null.
        assert fParent == null;
        this.enableNavigationTree = enableNavigationTree;
    }

    /**
     * Sees every FocusIn event of the display. Only controls inside this scrolled composite, and
     * not of the excluded kinds, are scrolled into view and remembered. A weak reference is used,
     * so a remembered control can still be garbage-collected after disposal.
     */
    class ScrollFocusHandler implements Listener
    {
        private ScrolledComposite scrollComposite;

        public ScrollFocusHandler(ScrolledComposite scrollComposite) {
            this.scrollComposite = scrollComposite;
            scrollComposite.getDisplay().addFilter(SWT.FocusIn, this);
            scrollComposite.addDisposeListener(new DisposeListener()
            {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    scrollComposite.getDisplay().removeFilter(SWT.FocusIn, ScrollFocusHandler.this);
                }
            });
        }

        @Override
        public void handleEvent(Event event) {
            if (event.widget instanceof Control) {
                Control control = (Control) event.widget;
                if (contains(control) && (canScroll(control))) {
                    scrollComposite.showControl(control);
                    lastFocusedControl = new WeakReference<Control>(control);
                }
            }
        }

        /**
         * We can't scroll to the following widgets.
         * 
         * @param control focused control
         * @return <tt>true</tt> if the scrolled composite may scroll to the control
         */
        private boolean canScroll(Control control) {
            if (control == null) {
                return false;
            }
            // Only the exact Composite class is excluded; subclasses of Composite can still be
            // scrolled to.
            if (Composite.class == control.getClass() || control instanceof CTabFolder ||
                    control instanceof Table || control instanceof ToolBar) {
                return false;
            }
            return true;
        }

        private boolean contains(Control control) {
            if (control == null || control.isDisposed()) {
                return false;
            }
            Composite parent = control.getParent();
            // Stops at a Shell, so controls in other shells never count as contained.
            while (parent != null && !(parent instanceof Shell)) {
                if (scrollComposite == parent) {
                    return true;
                }
                parent = parent.getParent();
            }
            return false;
        }
    }
}
