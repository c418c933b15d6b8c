package com.lorridor.core;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;

/**
 * Application-wide settings of the inspector.
 */
public class PEApplication {

	/** Preference key of {@link #graphicalInspectorColumns}. */
	private static final String PREF_GRAPHICAL_INSPECTOR_COLUMNS = "graphicalInspectorColumns"; //$NON-NLS-1$

	/**
	 * Number of property columns of the graphical inspector; set it with
	 * {@link #setGraphicalInspectorColumns(int)} so that the open pages follow.
	 */
	public static int graphicalInspectorColumns = 1;

	private static volatile byte itemsLevel = 2;

	private static IObservableValue<Byte> itemsLevelObservable;

	private PEApplication() {
	}

	/**
	 * @return the preference node of the application settings
	 */
	public static Preferences getPreferenceEnvironmentNode() {
		return InstanceScope.INSTANCE.getNode("com.lorridor.core"); //$NON-NLS-1$
	}

	/**
	 * Sets the column count and stores it in the preference node, whose listeners rebuild the
	 * pages.
	 */
	public static void setGraphicalInspectorColumns(int columns) {
		graphicalInspectorColumns = columns;
		getPreferenceEnvironmentNode().putInt(PREF_GRAPHICAL_INSPECTOR_COLUMNS, columns);
	}

	/**
	 * @return the current items level: an item whose view level is above it is not editable;
	 *         level 3 (debug) shows everything
	 */
	public static byte getItemsLevel() {
		return itemsLevel;
	}

	public static void setItemsLevel(byte level) {
		itemsLevel = level;
		IObservableValue<Byte> observable;
		synchronized (PEApplication.class) {
			observable = itemsLevelObservable;
		}
		if (observable != null) {
			observable.getRealm().exec(() -> observable.setValue(Byte.valueOf(level)));
		}
	}

	/**
	 * @return an observable of the items level (a Byte) in the realm that is the default realm on
	 *         the first call
	 */
	public static synchronized IObservableValue<Byte> getItemsLevelObservable() {
		if (itemsLevelObservable == null) {
			itemsLevelObservable = new WritableValue<Byte>(Realm.getDefault(), Byte.valueOf(itemsLevel), Byte.class);
		}
		return itemsLevelObservable;
	}
}
