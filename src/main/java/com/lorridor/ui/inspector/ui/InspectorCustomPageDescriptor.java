package com.lorridor.ui.inspector.ui;

/**
 * A page of the inspector with its id.
 */
public class InspectorCustomPageDescriptor {
	private String id;
	private IInspectorCustomPage page;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public IInspectorCustomPage getPage() {
		return page;
	}

	public void setPage(IInspectorCustomPage page) {
		this.page = page;
	}
}
