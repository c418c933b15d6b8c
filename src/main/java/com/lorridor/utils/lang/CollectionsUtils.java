package com.lorridor.utils.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Collection helpers.
 */
public class CollectionsUtils {
	private CollectionsUtils() {}

	/**
	 * The elements that every collection holds, in the order of the first one; empty when no
	 * collection is given.
	 */
	public static <T> Collection<T> intersection(ArrayList<Collection<T>> collections) {
		if (collections.isEmpty()) {
			return new ArrayList<T>();
		}
		LinkedHashSet<T> result = new LinkedHashSet<T>(collections.get(0));
		for (int i = 1; i < collections.size(); i++) {
			result.retainAll(collections.get(i));
		}
		return new ArrayList<T>(result);
	}
}
