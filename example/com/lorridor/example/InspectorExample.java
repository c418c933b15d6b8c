/*
 * Runs the graphical inspector pages outside the workbench. The constructor builds a private
 * extension registry holding the pages extension point and this plug-in's plugin.xml. setComponent
 * walks the point's elements, creating pages directly or through page providers, and addPage gives
 * each page that accepts the component its own tab. The pages list and the folder's tabs stay in
 * step: reloadCustomPages tears both down and rebuilds them from the stored component, and
 * setInspectorData uses it to switch components.
 */
package com.lorridor.example;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.IComponent;
import com.lorridor.ui.inspector.IComponentInspector;
import com.lorridor.ui.inspector.IInspectorPluginViewer;
import com.lorridor.ui.inspector.ui.IInspectorCustomPageProvider;
import com.lorridor.ui.inspector.ui.InspectorCustomPageDescriptor;
import com.lorridor.ui.inspector.graphical.pages.BaseGraphicalPropertiesPage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * Example host: plays the part of the inspector view that loads the graphical pages. It reads the
 * pages and page providers that this plug-in's plugin.xml contributes, and shows the pages of the
 * example component, each in a tab of a window.
 */
@SuppressWarnings("restriction")
public class InspectorExample implements IComponentInspector, IInspectorPluginViewer, IAdaptable {

	/** The inspector view's extension point for pages, which this plug-in contributes to. */
	static final String PAGES_POINT = "com.freescale.lorridor.ui.inspector.customPages"; //$NON-NLS-1$

	/** Standard pages that only a CPU has. */
	private static final String CPU_PAGES = "com.freescale.lorridor.inspector.page.buildOptions com.freescale.lorridor.inspector.page.used"; //$NON-NLS-1$

	/** Standard pages that only a Bean has. */
	private static final String BEAN_PAGES = "com.freescale.lorridor.inspector.page.methods com.freescale.lorridor.inspector.page.events"; //$NON-NLS-1$

	/**
	 * Holds one tab per page kept by addPage; disposing it disposes every page in pages.
	 */
	public final CTabFolder folder;
	/**
	 * Only pages whose showFor accepted the component, in tab order.
	 */
	public final List<BaseGraphicalPropertiesPage> pages = new ArrayList<BaseGraphicalPropertiesPage>();
	private IComponent component;
	private final IExtensionRegistry registry;

	public InspectorExample(Shell shell) throws CoreException {
		folder = new CTabFolder(shell, SWT.BORDER | SWT.BOTTOM);
		// the view disposes its pages when it closes
		folder.addDisposeListener(e -> pages.forEach(BaseGraphicalPropertiesPage::dispose));
		// The same token is the registry's master token and must be passed to each addContribution
		// call.
		Object token = new Object();
		registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		// Declares the pages extension point under the inspector's contributor, so the extensions
		// read from plugin.xml next have a point to attach to.
		String point = "<?eclipse version=\"3.4\"?><plugin><extension-point id=\"" + PAGES_POINT + "\" name=\"Inspector pages\"/></plugin>"; //$NON-NLS-1$ //$NON-NLS-2$
		registry.addContribution(new ByteArrayInputStream(point.getBytes(StandardCharsets.UTF_8)),
				ContributorFactorySimple.createContributor("com.freescale.lorridor.ui.inspector"), false, "inspector", null, token); //$NON-NLS-1$ //$NON-NLS-2$
		registry.addContribution(InspectorExample.class.getResourceAsStream("/plugin.xml"), //$NON-NLS-1$
				ContributorFactorySimple.createContributor("com.freescale.lorridor.ui.inspector.graphical"), false, "plugin.xml", null, token); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sets up what the workbench would: the preference store that FilteredTree reads.
	 */
	public static void setUpWorkbenchPreferences() {
		final PreferenceStore store = new PreferenceStore();
		store.setDefault(IWorkbenchPreferenceConstants.SHOW_FILTERED_TEXTS, true);
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public void savePreferences() {
			}
		});
	}

	/**
	 * Shows the component: one tab for each contributed page that shows it and for each page a
	 * provider gives for it.
	 */
	public void setComponent(IComponent component) throws CoreException {
		this.component = component;
		// Both page elements and pageProvider elements come from the same point and are told apart
		// by element name.
		for (IConfigurationElement element : registry.getConfigurationElementsFor(PAGES_POINT)) {
			String filters = element.getAttribute("filters"); //$NON-NLS-1$
			if ("pageProvider".equals(element.getName())) { //$NON-NLS-1$
				IInspectorCustomPageProvider provider = (IInspectorCustomPageProvider) element.createExecutableExtension("class"); //$NON-NLS-1$
				for (InspectorCustomPageDescriptor descriptor : provider.getCustomPageDescriptors(component, element)) {
					addPage((BaseGraphicalPropertiesPage) descriptor.getPage());
				}
			} else if (CPU_PAGES.contains(filters) ? component instanceof CPU : component instanceof Bean || !BEAN_PAGES.contains(filters)) {
				BaseGraphicalPropertiesPage page = (BaseGraphicalPropertiesPage) element.createExecutableExtension("class"); //$NON-NLS-1$
				// The element is given to the page before addPage runs showFor and createControl
				// on it.
				page.setConfigurationElement(element);
				addPage(page);
			}
		}
		// Selects the first tab so the window opens with a page showing.
		if (!pages.isEmpty()) {
			folder.setSelection(0);
		}
	}

	private void addPage(BaseGraphicalPropertiesPage page) {
		// Set before showFor, so even a page that then declines has its host.
		page.setInspectorView(this);
		if (!page.showFor(component)) {
			return;
		}
		// A declined page gets no tab and is not added to pages, so the dispose listener and
		// reloadCustomPages never see it.
		CTabItem tab = new CTabItem(folder, SWT.NONE);
		tab.setText(page.getName());
		tab.setControl(page.createControl(folder));
		// The input is set only after the control exists.
		page.setInput(component);
		pages.add(page);
	}

	@Override
	public void reloadCustomPages() {
		// Pages are disposed before their tab controls and tabs, and setComponent then rebuilds
		// everything from the stored component.
		for (BaseGraphicalPropertiesPage page : pages) {
			page.dispose();
		}
		pages.clear();
		for (CTabItem tab : folder.getItems()) {
			tab.getControl().dispose();
			tab.dispose();
		}
		try {
			setComponent(component);
		} catch (CoreException e) {
			// Wrapped because this method declares no checked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public IAdaptable getInspectorViewOwner() {
		return this;
	}

	@Override
	public void setInspectorData(Bean bean) {
		// Storing the bean first means the reload shows it instead of the previous component.
		component = bean;
		reloadCustomPages();
	}

	@Override
	public boolean isNewInspectorEnabled() {
		return true;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Returns this host for any type it implements, such as IComponentInspector, and null for
		// every other type.
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	public static void main(String[] args) {
		final Display display = Display.getDefault();
		// Runs the whole setup with the display's realm as default, so data binding created by the
		// pages finds a realm.
		Realm.runWithDefault(DisplayRealm.getRealm(display), new Runnable() {
			@Override
			public void run() {
				setUpWorkbenchPreferences();
				Shell shell = new Shell(display);
				shell.setText("Graphical inspector example"); //$NON-NLS-1$
				shell.setLayout(new FillLayout());
				try {
					new InspectorExample(shell).setComponent(ExampleComponent.create());
				} catch (CoreException e) {
					throw new IllegalStateException(e);
				}
				shell.setSize(900, 700);
				shell.open();
				// Closing the shell disposes the folder, which disposes the pages before the loop
				// ends and the display is disposed.
				while (!shell.isDisposed()) {
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				}
				display.dispose();
			}
		});
	}
}
