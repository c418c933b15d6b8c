/*
 * Edits a string list property as multi-line text, one list entry per line. The text is a
 * bordered, scrolled Text inside a one-column composite that also holds the name label.
 * createEditControl fills the text from extra value 0 and records it as savedValue. bindValues
 * then ties the text's Modify events, delayed 750 ms, to the model through
 * StringListItemConverter, and also binds enablement. The text height is the visible line count
 * times the line height.
 */
package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.core.items.StringListItem;
import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.StringListItemConverter;
import com.lorridor.utils.text.UtilsText;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Editor for multline text edit (memo)
 *
 *
 */
public class MemoGraphicEditor extends BaseEditBoxGraphicalEditor {
	
	private Text text;
	
	/**
	 * Used unless the property is a StringListItem, which gives its own line count.
	 */
	static final int NUMBER_OF_LINES = 6;
	
	public MemoGraphicEditor() {
	}
	
	/**
	 * Label has no visual presentation (except tooltip text)
	 */
	@Override 
	protected boolean showNoLabel() {return true;} 
	
	@Override
	protected Control createEditControl(Composite parent) {
	
		Composite composite = new Composite(parent, SWT.NONE);
		itemNameLabel = createPropertyLabel(composite);
		enableTooltip(itemNameLabel);
		composite.setLayoutData(new GridData(SWT.DEFAULT, SWT.DEFAULT));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite.setLayout(gridLayout);
		
		text = new Text( composite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
				
		// The parent's grid data is copied and set to fill both ways so the parent cell can
		// stretch around the memo; a parent with any other layout data is left as it is.
		if (parent.getLayoutData() instanceof GridData) {
			GridData g = (GridData)parent.getLayoutData();
			GridDataFactory.createFrom(g).align(SWT.FILL, SWT.FILL).applyTo(parent);
		}
		
		int visibleLines = NUMBER_OF_LINES;
		if (property instanceof StringListItem) {
			visibleLines = ((StringListItem)property).getUI_NumDisplayedLinesInMemo();			
		}

		// E.g. a 15 px line height and 6 lines give a 90 px height hint.
		GridDataFactory.fillDefaults().grab(true, false).indent(0,0).hint(SWT.DEFAULT, text.getLineHeight() * visibleLines).applyTo(text);
		

		// The -5 px horizontal indent shifts the composite left.
		GridDataFactory.fillDefaults().grab(true, false).indent(-5, 0).hint(SWT.DEFAULT, SWT.DEFAULT).applyTo(composite);
		
		String[] strings = (String[])property.getExtraValue(0);
		StringBuffer str = new StringBuffer();
		if (strings != null) {
			for (String s : strings) {
				str.append(s).append(UtilsText.platformEOL);
			}
		}

		// by default the memo does not handle traverse events like tab order, so adding this listener
		// makes it work like other fields
		text.addTraverseListener(new TraverseListener() {
			// Only Tab and Shift+Tab are let through as focus moves; other traversal kinds keep
			// the widget's default handling.
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
					e.doit = true;
			}
		});
		
		text.setText(str.toString());
		// Read-only keeps the text enabled but not editable; enablement comes from isItemEnabled
		// on its own.
		text.setEditable(!property.isReadOnly());
		text.setEnabled(property.isItemEnabled());

		enableMouseWheelScroll( text );

		addPreviousValueSupport( text );
		// Saved as exactly the text shown, including the line ending after the last entry.
		savedValue=str.toString();
		return text;
	}
	
	@Override
	public void bindValues() {
		super.bindValues();
		
		if (text != null) {
			
			// Waits 750 ms after the last Modify before pushing, so typing several lines produces
			// one model update.
			IObservableValue labelWidgetValue = WidgetProperties.text(SWT.Modify).observeDelayed(750, text);
			IObservableValue labelModelValue = PExProperties.value(property.getSymbol(), new StringListItemConverter(), true).observe(property.getCompOwner());
			Binding binding = dataBindingContext.bindValue(labelWidgetValue, labelModelValue);
			createPropertyStatusDecoration(binding);

			bindEnablement(text, dataBindingContext);
		}
		
	}


	
}
