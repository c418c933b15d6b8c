package com.lorridor.ui.inspector.graphical.swt.editors;

import com.lorridor.databinding.PExProperties;
import com.lorridor.databinding.util.StringListItemConverter;
import com.lorridor.ui.inspector.views.editors.StringsEditor;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Editor of string lists in the external editor style: the lines are shown read-only and the
 * "..." button edits them in the strings editor dialog. Confirmed lines become the item's value.
 */
public class StringListGraphicalEditor extends BaseEditBoxGraphicalEditor {

	/**
	 * Visible line count of the read-only text; more lines scroll.
	 */
	static final int NUMBER_OF_LINES = 3;

	private Text text;
	private Button btnDialog;

	@Override
	protected Control createEditControl(Composite parent) {
		Composite compEditor = new Composite(parent, SWT.NONE);
		// Two columns: the lines on the left and the "..." button on the right, flush together.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		compEditor.setLayout(gridLayout);
		GridDataFactory.swtDefaults().grab(true, false).hint(getTextWidth() + COMPOSITE_WIDTH_SYNC, SWT.DEFAULT).applyTo(compEditor);

		text = new Text(compEditor, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, text.getLineHeight() * NUMBER_OF_LINES).applyTo(text);
		enableMouseWheelScroll(text);

		btnDialog = new Button(compEditor, SWT.PUSH);
		btnDialog.setText("..."); //$NON-NLS-1$
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).hint(SWT.DEFAULT, BUTTON_SIZE).applyTo(btnDialog);
		btnDialog.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String[] lines = (String[]) property.getExtraValue(0);
				String edited = StringsEditor.openDialog(btnDialog.getShell(), String.join(Text.DELIMITER, lines));
				// Cancel leaves the item unchanged. The item splits the text at its line ends; an
				// empty text gives no lines.
				if (edited != null) {
					property.setExtraValue(edited);
				}
			}
		});

		enableTooltip(text);
		enableTooltip(btnDialog);
		return compEditor;
	}

	@Override
	public void bindValues() {
		super.bindValues();
		if (text != null) {
			IObservableValue textWidgetValue = WidgetProperties.text(SWT.Modify).observe(text);
			IObservableValue propertyModelValue = PExProperties.value(property.getSymbol(),
					new StringListItemConverter(), true).observe(property.getCompOwner());
			// The text only shows the lines; they are written by the dialog button.
			Binding binding = dataBindingContext.bindValue(textWidgetValue, propertyModelValue,
					new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
			createPropertyStatusDecoration(binding);
			dimOnDisable(text);
			bindEnablement(btnDialog, dataBindingContext);
		}
	}

	@Override
	public Object getEditControl() {
		return text;
	}
}
