package com.lorridor.ui.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Resource;

/**
 * SWT resources (colors, fonts, images) shared by key among users of one owner; the owner
 * disposes all of them together with {@link #dispose()}.
 * @param <T> Type of the resources
 */
public class SharedSWTResources<T extends Resource>
{
	private final Map<String, T> resources = new HashMap<String, T>();

	/**
	 * @return The resource stored under the key, or null when there is none
	 */
	public T getResource(String key)
	{
		return resources.get(key);
	}

	/**
	 * Stores the resource under the key. A resource stored before under the same key is disposed.
	 * @return The stored resource
	 */
	public T putResource(String key, T resource)
	{
		T old = resources.put(key, resource);
		if (old != null && old != resource)
		{
			old.dispose();
		}
		return resource;
	}

	/** Disposes all stored resources and forgets them. */
	public void dispose()
	{
		for (T resource : resources.values())
		{
			resource.dispose();
		}
		resources.clear();
	}
}
