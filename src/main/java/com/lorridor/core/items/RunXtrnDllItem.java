package com.lorridor.core.items;

/**
 * An item that runs an external action from a button, with its documentation.
 */
public class RunXtrnDllItem extends InspItem {

	private String actionCaption;

	private String documentationLink;

	private String documentationAbsolutePath;

	public RunXtrnDllItem(String symbol, String itemName) {
		super(symbol, itemName);
	}

	/**
	 * @return the caption of the action button: the one set, else the item name
	 */
	public String getUI_ActionCaption() {
		return actionCaption != null ? actionCaption : getItemName();
	}

	public void setUI_ActionCaption(String caption) {
		actionCaption = caption;
	}

	/**
	 * @return true when the documentation is a web link
	 */
	public boolean containsHtmlLink() {
		return documentationLink != null && !documentationLink.isEmpty();
	}

	public String getUI_DocumentationLink() {
		return documentationLink;
	}

	public void setUI_DocumentationLink(String link) {
		documentationLink = link;
	}

	public String getUI_DocumentationAbsolutePath() {
		return documentationAbsolutePath;
	}

	public void setUI_DocumentationAbsolutePath(String path) {
		documentationAbsolutePath = path;
	}
}
