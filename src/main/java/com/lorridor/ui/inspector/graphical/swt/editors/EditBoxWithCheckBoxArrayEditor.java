package com.lorridor.ui.inspector.graphical.swt.editors;

/**
 * Integer editor with an edit box and an array of check boxes, one per bit of the value.
 * {@link EditboxWithButtonArrayEditor} builds the controls and chooses them by this class.
 */
public class EditBoxWithCheckBoxArrayEditor extends EditboxWithButtonArrayEditor {
}
