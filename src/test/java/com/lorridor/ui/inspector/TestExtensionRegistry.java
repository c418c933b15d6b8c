package com.lorridor.ui.inspector;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;

/**
 * Gives Platform.getExtensionRegistry() a registry made in the test, as outside OSGi there is none.
 */
public final class TestExtensionRegistry {
	private static IExtensionRegistry current;
	private static boolean providerSet;

	private TestExtensionRegistry() {}

	/**
	 * From now on Platform.getExtensionRegistry() gives a registry of this plug-in's plugin.xml (its
	 * extension points) and the given plugin.xml text, or null when the text is null.
	 */
	public static void use(String contribution) throws CoreException {
		if (!providerSet) {
			// the default provider can be set only once per JVM
			RegistryFactory.setDefaultRegistryProvider(() -> current);
			providerSet = true;
		}
		current = null;
		if (contribution != null) {
			Object token = new Object();
			IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
			registry.addContribution(TestExtensionRegistry.class.getResourceAsStream("/plugin.xml"),
					ContributorFactorySimple.createContributor("com.freescale.lorridor.ui.inspector.graphical"), false,
					"plugin.xml", null, token);
			registry.addContribution(new ByteArrayInputStream(contribution.getBytes(StandardCharsets.UTF_8)),
					ContributorFactorySimple.createContributor("test"), false, "test", null, token);
			current = registry;
		}
	}
}
