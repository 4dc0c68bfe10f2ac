/*
 * Renders every cell of the file table with one reused label. The background depends on row
 * selection, table focus and column, and dates and sizes are formatted. Nodes get an icon by their
 * type. In a selected row only column 0 is highlighted. The other columns keep the table
 * background.
 */
package com.novell.application.filebrowser;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

//
// The renderer used to display the file name, size and modification date
//
public class FBTableCellRenderer extends DefaultTableCellRenderer
                                 implements TableCellRenderer {
   protected Icon dirIcon;
   protected Icon leafIcon;
   protected Icon serverIcon;
   protected Icon volumeIcon;
   protected DefaultMetalTheme theme;

    public FBTableCellRenderer() {
        super();

        dirIcon = (Icon)UIManager.getIcon("Tree.closedIcon");
        leafIcon = (Icon) UIManager.getIcon("Tree.leafIcon");
        serverIcon = (Icon) UIManager.getIcon("FileView.computerIcon");
        volumeIcon = (Icon) UIManager.getIcon("FileView.hardDriveIcon");
	// The Metal theme supplies the selection colors, whatever look and feel is installed.
	theme = new DefaultMetalTheme();
        setBorder(noFocusBorder);
    }

/** Returns this label, used for every cell in the table.
 * Directories are displayed with a folder icon and files with a doc icon.
 */
    public Component getTableCellRendererComponent(JTable table,
                                                        Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus,
                                                        int row,
                                                        int column)
    {
       setFont(table.getFont());
       if(!table.isRowSelected(row)){
       setBackground(table.getBackground()); 
       } else {
              // A focused table highlights the name cell with the text highlight color. An
              // unfocused one uses the duller control color.
              if (table.hasFocus()){
                 if (column == 0)
            setBackground(theme.getTextHighlightColor());
        else
                   setBackground(table.getBackground());
              } else {
                  if (column == 0)
            setBackground(theme.getControl());
		else
                   setBackground(table.getBackground());
              }            
       }       
        setValue(value);

        Color bg = getBackground();
        // A cell whose background equals an opaque table's background is made non-opaque, so the
        // table paints it.
        boolean isPlain = (bg != null) && bg.equals(table.getBackground()) && table.isOpaque();
        setOpaque(!isPlain);
        // Icon and alignment are reset on each call because this single label is reused for every
        // cell. Otherwise a previous cell's icon or right alignment would carry over.
        setIcon(null);
        setHorizontalAlignment(SwingConstants.LEADING);

        if(value instanceof FBNode){
         FBNode fb = (FBNode)value;
            switch (fb.getType()) {
                case FBNode.SERVER:
                   setIcon(serverIcon);
                   break;
                case FBNode.VOLUME:
                   setIcon(volumeIcon);
                   break;
                case FBNode.FILE: // file or directory
                   // A FILE node gets an icon only when isFile() holds: a leaf gets the document
                   // icon and a non-leaf the folder icon.
                   if (fb.isFile()) {
                              if (fb.isLeaf()) {
                                       setIcon(leafIcon);
                              } else {
                                       setIcon(dirIcon);
                              }
                   }
                   break;
                default:
                    break;
    }
        } else if (value instanceof Long){
            // Sizes arrive as Long and are right-aligned so the digits line up.
            setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return this;
    }
  /**
   * Dates use the default locale's short date and time. A Long uses locale grouping plus three
   * trailing spaces, e.g. 1234567 becomes "1,234,567   " in US English.
   */
  public void setValue (Object obj) {
            if (obj instanceof Date)
                super.setValue(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format((Date)obj));
            else if (obj instanceof Long)
                super.setValue(NumberFormat.getInstance().format((Long)obj) + "   ");
           else
              super.setValue(obj);
  }

}
