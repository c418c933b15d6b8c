package com.lorridor.ui.inspector.graphical.swt.editors;

/**
 * Editor of timing items: the edit box of StringGraphicalEditor for the timing value's text (a
 * number with an optional unit), with its Esc restore and cut/copy/paste menu. The item judges the
 * text and its status shows on the box.
 */
public class TimingGraphicalEditor extends StringGraphicalEditor {
}
