package com.lorridor.ui.inspector.graphical.swt.editors;

/**
 * Integer editor showing only an array of toggle buttons, one per bit of the value.
 * {@link EditboxWithButtonArrayEditor} builds the controls and chooses them by this class.
 */
public class ButtonsArrayEditor extends EditboxWithButtonArrayEditor {
}
