/*
 * Builds the SWT widgets of the graphical inspector: groups for panels, a CTabFolder with
 * CTabItems for tabs, and the property editors mapped to each property type. Each editor made by
 * createEditor is recorded in editors, where getEditor, getEditors, disposeEditors and dispose
 * find it. Each tab is recorded in tabProperties under its item, while tabFakedProperties marks
 * items to be treated as tabs without a widget. Tabs carry an error image bound to the item's
 * error status and an HTML tooltip showing the item's hint. Every layout is a grid with three
 * columns per property column.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.PEApplication;
import com.lorridor.core.SharedPEImages;
import com.lorridor.core.items.IncludeItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.utils.PropertyProvider;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.ErrorStatusItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.inspector.IInspectorPluginViewer;
import com.lorridor.ui.inspector.graphical.GraphicalInspectorActivator;
import com.lorridor.ui.inspector.graphical.api.IBindingStrategy;
import com.lorridor.ui.inspector.graphical.api.IGraphicalPropertyEditor;
import com.lorridor.ui.inspector.graphical.api.ILayoutingEditor;
import com.lorridor.ui.inspector.graphical.api.IMasterDetailEditor;
import com.lorridor.ui.inspector.graphical.api.IRenderer;
import com.lorridor.ui.inspector.graphical.internal.PropertyEditorMapping;
import com.lorridor.ui.swt.ITooltipProvider2;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.ui.swt.SharedSWTResources;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;

/**
 * SWT specific renderer.
 * 
 */
public class SWTRenderer implements IRenderer<Composite> {
	/**
	 * Grid columns used by one property; the total grid width is this times the configured number
	 * of property columns, so 2 property columns give 6.
	 */
	public static final int LAYOUT_COLUMNS_FOR_PROPERTY = 3;
	public static final int LEFT_MARGIN_SIMPLE_PANEL = 5;
	public static final int RIGHT_MARGIN = 6;
	/**
	 * Editors registered by createEditor in creation order; disposeEditors and dispose remove
	 * them.
	 */
	Collection<ISWTPropertyEditor> editors = new ArrayList<ISWTPropertyEditor>();
	private Composite rootPanel;
	/**
	 * In some cases we do not want to render the layout by a simple layout() on
	 * the root panel.
	 */
	@Nullable
	private Runnable layoutRunnable;
	/** Keeps track of the created tabs */
	Hashtable<InspItem, CTabItem> tabProperties = new Hashtable<InspItem, CTabItem>();
	/**
	 * Properties treated as tabs although no tab was created for them.
	 */
	Set<InspItem> tabFakedProperties = new HashSet<InspItem>();
	/**
	 * Colors shared by this renderer's editors; dispose releases them.
	 */
	private SharedSWTResources<Color> resources = new SharedSWTResources<Color>();
	private IInspectorPluginViewer inspectorPluginViewer;

	/**
	 * Key under which each CTabItem stores its InspItem; the tooltip and TabDisposeListener read
	 * it back.
	 */
	@NonNull
	static public final String KEY_TAB_INSP_ITEM = SWTRenderer.class.getCanonicalName() + ".pex.property"; //$NON-NLS-1$
	/**
	 * Data key a parent composite can carry with an Integer; createEditor applies it as the
	 * editor's default text width.
	 */
	@NonNull
	static public final String PROPERTY_TEXT_WIDTH = "propertyTextWidth"; //$NON-NLS-1$

	public Composite createPanel(Composite parent, InspItem property) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(property.getItemName());
		group.setLayout(createDefaultLayout());
		// The group fills the three-column slot of one property and grabs horizontal space only.
		group.setLayoutData(GridDataFactory.swtDefaults().span(LAYOUT_COLUMNS_FOR_PROPERTY, 1).grab(true, false).align(SWT.FILL, SWT.CENTER)
				.create());
		return group;
	}

	public Composite createFolder(Composite parent) {
		CTabFolder folder = new CTabFolder(parent, SWT.FLAT | SWT.BORDER | SWT.TOP);
		folder.setSelectionForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		folder.setSelectionBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		try {
			// setSimple is called by reflection, and any exception is ignored, so a folder without
			// the method keeps its default look.
			Method setSimpleMethod = folder.getClass().getMethod("setSimple", boolean.class); //$NON-NLS-1$
			setSimpleMethod.invoke(folder, Boolean.FALSE);
		} catch (Exception ex) {
			// ignore when setSimple() cannot be called
		}

		GridLayoutFactory.fillDefaults().applyTo(folder);
		folder.setLayout(createDefaultLayout());
		createHtmlTooltipFolder(folder);
		return folder;
	}

	private static void createHtmlTooltipFolder(@NonNull final CTabFolder folder) {
		SWTFactoryProxy.INSTANCE.createHtmlTooltip(folder, new ITooltipProvider2() {

			public String getToolTipText(Event event) {
				// Finds the tab under the pointer from the event position. A spot with no tab, or
				// a tab without an InspItem, gives no tooltip.
				CTabItem item = folder.getItem(new Point(event.x, event.y));
				if (item != null) {
					Object property = item.getData(KEY_TAB_INSP_ITEM);
					if (property instanceof InspItem) {
						return ((InspItem) property).getItemHintFromService(true, 4);
					}
				}
				return null;
			}

			public String getToolTipText() {
				return null;
			}
		}, new Point(AbstractSWTPropertyEditor.TOOLTIP_SHIFT_X, AbstractSWTPropertyEditor.TOOLTIP_SHIFT_Y));
	}

	public Composite createTab(Composite parent, InspItem property) {
		// Only a CTabFolder, as made by createFolder, can hold tabs; any other parent is rejected.
		if (!(parent instanceof CTabFolder)) {
			throw new IllegalArgumentException();
		}

		CTabFolder folder = (CTabFolder) parent;
		CTabItem item = new CTabItem(folder, SWT.NONE);
		// An IncludeItem with children takes its first child's name as the tab title; an empty
		// IncludeItem, like any other item, uses its own name.
		if ((property instanceof IncludeItem) && (!property.getChildren().isEmpty())) {
			/* use the text of the first range item instead */
			InspItem range = property.getChildren().get(0);
			item.setText(range.getItemName());
		} else {
			item.setText(property.getItemName());
		}
		// remove the tab from tabProperties when it gets disposed
		item.addDisposeListener(new TabDisposeListener());
		bindErrorDecoratorForTab(item, property);
		// store the back ref to the Inspector item
		item.setData(KEY_TAB_INSP_ITEM, property);

		Composite itemControl = new Composite(folder, SWT.NONE);
		itemControl.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridLayout layout = createDefaultLayout();
		// Replaces the symmetric margin with 5 pixels on the left and 6 on the right.
		layout.marginWidth = 0;
		layout.marginLeft = LEFT_MARGIN_SIMPLE_PANEL;
		layout.marginRight = RIGHT_MARGIN;
		itemControl.setLayout(layout);
		item.setControl(itemControl);
		// Recorded for isPropertyCreatedAsTab and getTabForProperty; TabDisposeListener removes
		// the entry when the tab goes away.
		tabProperties.put(property, item);
		return itemControl;
	}

	public void forceInformationPropertyAsTab(InspItem item) {
		tabFakedProperties.add(item);
	}

	public void clearInformationPropertyAsTab() {
		tabFakedProperties.clear();
	}

	public boolean isPropertyCreatedAsTab(InspItem item) {
		// True both for real tabs and for items forced through forceInformationPropertyAsTab.
		return (tabProperties.containsKey(item) || tabFakedProperties.contains(item));
	}

	static private void bindErrorDecoratorForTab(CTabItem item, InspItem property) {
		// Uses a private binding context per tab. The computed value returns the error decorator
		// only when the status is Boolean true; false or any non-Boolean value gives null, which
		// removes the image.
		DataBindingContext ctx = new DataBindingContext();

		ISWTObservableValue targetValue = WidgetProperties.image().observe(item);
		final IObservableValue modelValue = PExProperties.value(property.getSymbol(), new ErrorStatusItem(true), false)
				.observe(property.getCompOwner());

		ComputedValue computedValue = new ComputedValue() {
			private Object statusVal;

			@Override
			protected Object calculate() {
				statusVal = modelValue.getValue();

				if (!(statusVal instanceof Boolean) || ((Boolean) statusVal == false)) {
					return null;
				}

				return SharedPEImages.getPEImage("decorators/error.gif"); //$NON-NLS-1$
			}
		};
		// clear the binding
		item.addDisposeListener(new AbstractSWTPropertyEditor.ObservableValueSWTDisposeListener(computedValue));
		ctx.bindValue(targetValue, computedValue);
	}

	static GridLayout createDefaultLayout() {
		GridLayout layout = new GridLayout(getLayoutTotalColumnCount(), false);
		layout.verticalSpacing = 0;
		return layout;
	}

	/**
	 * Compute the total columns count for the layout depending on the number of
	 * maximum property columns
	 * 
	 * @return the total columns count
	 */
	public static int getLayoutTotalColumnCount() {
		// A configured count below 1 counts as 1, so the result is at least 3: 0 gives 3, and 2
		// gives 6.
		return Math.max(PEApplication.graphicalInspectorColumns, 1) * LAYOUT_COLUMNS_FOR_PROPERTY;
	}

	/**
	 * If the number of maximum property columns is set to 1 also the single
	 * column layout will be used.
	 * 
	 * @return {@link Boolean} true if the layout suggest more property columns
	 *         per group/panel.
	 */
	public static boolean isMorePropertyColumnsEnabled() {
		// True only when more than one property column is configured; for example, 2 columns give
		// 6 > 3.
		if (getLayoutTotalColumnCount() > LAYOUT_COLUMNS_FOR_PROPERTY) {
			return true;
		}
		return false;
	}

	public IGraphicalPropertyEditor<Composite> createEditor(Composite parent, InspItem property,
			PropertyProvider propertyProvider, IGraphicalPropertyEditor<Composite> parentEditor,
			IBindingStrategy<Composite> bindingStrategy) {

		// Returns null, with nothing registered, when no editor is mapped for this property type.
		ISWTPropertyEditor editor = PropertyEditorMapping.getPropertyEditor(property);
		if (editor == null) {
			return null;
		}
		editor.setInput(property);
		editor.setPropertyProvider(propertyProvider);
		editor.setRenderer(this);
		// The cast requires parentEditor to be an ISWTPropertyEditor or null.
		editor.setParentEditor((ISWTPropertyEditor) parentEditor);
		Composite parentComposite = parent;
		if (parentEditor instanceof ILayoutingEditor) {
			ILayoutingEditor<Composite> layoutEditor = (ILayoutingEditor<Composite>) parentEditor;
			// A layouting parent editor supplies its own child panel, and the controls are built
			// there instead of in parent.
			parentComposite = layoutEditor.createPanelForChild(parent);
		}
		// check if the parent sheet wants to adjust the layout
		Integer propertyTextWidth = (Integer) parent.getData(PROPERTY_TEXT_WIDTH);
		if (propertyTextWidth != null) {
			// adjust the width of the value for this property;
			// somehow this must be the responsibility of the renderer
			editor.setDefaultTextWidth(propertyTextWidth);
		}
		editor.createControl(parentComposite);
		// A null strategy binds right away; a strategy that returns false leaves binding to a
		// later call such as bindEditors.
		if (bindingStrategy == null || bindingStrategy.bindEditor(editor)) {
			editor.bindValues();
		}
		editors.add(editor);
		return editor;
	}

	public void dispose() {
		// With assertions off, a second call runs again over the already emptied collections.
		assert disposed == false;

		// clear the collection before disposing in order to avoid new disposing
		// of the referenced property editors
		Collection<ISWTPropertyEditor> editorsCopy = new ArrayList<ISWTPropertyEditor>(editors);
		for (ISWTPropertyEditor editor : editorsCopy) {
			editors.remove(editor);
			editor.dispose();
		}
		editors.clear();
		tabProperties.clear();
		tabFakedProperties.clear();
		// Colors from getSharedResources are released here, so editors must not use them after
		// dispose.
		resources.dispose();

		disposed = true;
	}

	boolean disposed = false;

	public void setRootPanel(Composite panel) {
		if (rootPanel != null) {
			// The root panel can be set only once; a second call throws even when it passes the
			// same panel.
			throw new IllegalStateException("The root panel can be set only once"); //$NON-NLS-1$
		}
		this.rootPanel = panel;
	}

	Composite getRootPanel() {
		return rootPanel;
	}

	public void setLayouter(Runnable layoutRunnable) {
		this.layoutRunnable = layoutRunnable;
	}

	public void layout() {
		// A runnable given to setLayouter replaces the default layout. The default recursively
		// lays out the root panel and needs setRootPanel to have been called.
		if (layoutRunnable != null) {
			layoutRunnable.run();
		} else {
			rootPanel.layout(true, true);// recurse through the children and
			// layout them
		}
	}

	/**
	 * 
	 * Bind the values for the given editors.
	 * 
	 * @param editorsToBind
	 */
	public void bindEditors(Collection<IGraphicalPropertyEditor<Composite>> editorsToBind) {
		for (IGraphicalPropertyEditor<Composite> editor : editorsToBind) {
			editor.bindValues();
		}
	}

	public @Nullable IGraphicalPropertyEditor<Composite> getEditor(InspItem property) {
		if (property == null) {
			// Null is rejected; otherwise this is a linear search that returns the first
			// registered editor whose input equals the property, or null.
			throw new IllegalArgumentException("Null property");
		}

		for (ISWTPropertyEditor editor : editors) {
			if (property.equals(editor.getInput())) {
				return editor;
			}
		}

		return null;
	}

	/**
	 * Disposes the editors and updates the renderer stacks.
	 * 
	 * @param editorsToDispose
	 *            The list of editors to be disposed
	 */
	public void disposeEditors(@Nullable Collection<IGraphicalPropertyEditor<Composite>> editorsToDispose) {
		// A null collection does nothing. Each editor is unregistered, its tab entries are
		// dropped, and it is disposed.
		if (editorsToDispose == null) {
			return;
		}

		ArrayList<IGraphicalPropertyEditor<Composite>> allDetailEditors = new ArrayList<IGraphicalPropertyEditor<Composite>>();

		for (IGraphicalPropertyEditor<Composite> editor : editorsToDispose) {
			if (editors.contains(editor)) {
				editors.remove(editor);
			} else {
				// Detail editors of masters met earlier in this loop are expected to be
				// unregistered, so no debug message is logged for them. A detail editor listed
				// before its master is still logged.
				if (!allDetailEditors.contains(editor)) {
					Logging.logDebug(MessageFormat.format(
							"The property editor for property {0} was not registered in the SWTRenderer", editor //$NON-NLS-1$
									.getInput()), GraphicalInspectorActivator.PLUGIN_ID);
				}
			}

			InspItem item = editor.getInput();
			if (tabProperties.containsKey(item)) {
				tabProperties.remove(item);
			}
			if (tabFakedProperties.contains(item)) {
				tabFakedProperties.remove(item);
			}

			if (editor instanceof IMasterDetailEditor<?>) {
				IMasterDetailEditor<Composite> masterEditor = (IMasterDetailEditor<Composite>) editor;
				Collection<IGraphicalPropertyEditor<Composite>> detailEditors = masterEditor.getDetailEditors();

				if (detailEditors != null) {
					allDetailEditors.addAll(detailEditors);
				}
			}

			// Disposed even when the renderer never registered it.
			editor.dispose();
		}
	}

	/**
	 * Provides a resource manager per renderer
	 * 
	 * @return The {@link SharedSWTResources} owned by this {@link SWTRenderer}
	 */
	public SharedSWTResources<Color> getSharedResources() {
		return resources;
	}

	class TabDisposeListener implements DisposeListener {

		/**
		 * Drops the disposed tab's item from tabProperties; tabFakedProperties is left unchanged.
		 */
		public void widgetDisposed(DisposeEvent e) {
			Object source = e.getSource();
			if (source instanceof CTabItem) {
				CTabItem tabToDispose = (CTabItem) source;
				Object data = tabToDispose.getData(KEY_TAB_INSP_ITEM);
				if (data instanceof InspItem) {
					InspItem property = (InspItem) data;
					if (tabProperties.containsKey(property)) {
						tabProperties.remove(property);
					}
				}
			}
		}

	}

	@Nullable
	public CTabItem getTabForProperty(InspItem property) {
		// Null when the item never got a tab or its tab has been disposed.
		return tabProperties.get(property);
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<IGraphicalPropertyEditor<Composite>> getEditors() {
		// Returns a copy, so callers can change it without affecting the renderer's registry.
		return new LinkedList<IGraphicalPropertyEditor<Composite>>(editors);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInspectorPlugin(IInspectorPluginViewer inspectorPluginViewer) {
		this.inspectorPluginViewer = inspectorPluginViewer;
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	public IInspectorPluginViewer getInspectorPlugin() {
		return this.inspectorPluginViewer;
	}
}
