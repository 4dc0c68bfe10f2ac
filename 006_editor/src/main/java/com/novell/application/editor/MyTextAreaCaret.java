/*
 * A status button that follows caret moves in any editor window. It works out the line and column
 * from the document's root element, and stores them in that window. They are shown only for the
 * active window.
 */
package com.novell.application.editor;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;

class MyTextAreaCaret extends StatusButton implements CaretListener
{
	public MyTextAreaCaret(String Label, MainFrame frame)
	{
		super(Label, frame);
	}

	public void displayRowColumn(MyInternalFrame frame)
	{
		// lineNumber and columnNumber are zero-based; show them from 1
		setText((frame.lineNumber + 1) + ": " + (frame.columnNumber + 1));
	}

	public void caretUpdate(CaretEvent e)
	{
		// the window whose caret moved, which need not be the active one
		MyInternalFrame frm = (MyInternalFrame) SwingUtilities.getAncestorOfClass(
							MyInternalFrame.class, (Component) e.getSource());
		// A caret outside any MyInternalFrame blanks the display.
		if (frm == null)
		{
			setText("");
			return;
		}

		int dot =  e.getDot();
		int mark = e.getMark();

		AbstractDocument doc = (AbstractDocument)frm.textPane.getDocument();
		Element paragraphElement = doc.getDefaultRootElement();
		int currentParagraphNumber, firstCharPositionOfLine;

		// For the text "ab\ncd" with the caret at offset 4, the element index is 1 and the start
		// offset is 3. The column is therefore 1, which is shown as "2: 2".
		currentParagraphNumber =
			paragraphElement.getElementIndex(dot);
		Element paraElement = paragraphElement.getElement(currentParagraphNumber);

		firstCharPositionOfLine = paraElement.getStartOffset();

		frm.lineNumber = currentParagraphNumber;
		frm.columnNumber = dot - firstCharPositionOfLine;

		if (frm == frame.activeFrame)
			displayRowColumn(frm);
	}
}
