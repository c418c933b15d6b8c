package com.lorridor.core;

import java.util.List;

/**
 * The processor component: besides its properties it has the used resources and the destination
 * compiler settings.
 */
public class CPU extends Comp {

	private final InspList usedResources = new InspList(this, "usedResources"); //$NON-NLS-1$

	private DestCompiler destCompiler;

	public CPU(String name) {
		super(name);
	}

	public InspList getUsedResourcesList() {
		return usedResources;
	}

	/**
	 * @return the destination compiler, or null when none is set
	 */
	public DestCompiler getDestCompiler() {
		return destCompiler;
	}

	public void setDestCompiler(DestCompiler destCompiler) {
		this.destCompiler = destCompiler;
	}

	@Override
	protected List<InspList> getLists() {
		List<InspList> lists = super.getLists();
		lists.add(usedResources);
		if (destCompiler != null) {
			lists.add(destCompiler.getProperties());
		}
		return lists;
	}
}
