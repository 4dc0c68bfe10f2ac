/*
 * Renders IconListNode entries with a single reused JLabel, showing the icon when there is one and
 * the name otherwise.
 */
package com.novell.application.menueditor;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconListCellRenderer extends JLabel implements ListCellRenderer
{
	File iconDir;

	public IconListCellRenderer()
	{
		// Opaque so the selection and list background colors set for each cell are actually
		// painted.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus)
	{
		IconListNode iln = (IconListNode)value;
		String name = iln.getName();
		
		// show the name only when there is no icon
		Icon icon = iln.getIcon();
		if( icon == null) {
			setText(name);
			setIcon(null);
		} else {
			setText(null);
			setIcon(icon);		
		}

        if(isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        return this;
	}

}
