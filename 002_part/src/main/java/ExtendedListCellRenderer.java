import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/*
 * Class:     ExtendedListCellRenderer
 *
 * Draws the rows of an ExtendedListModel, greying out the disabled ones.
 */

public class ExtendedListCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
						  boolean isSelected, boolean cellHasFocus) {
	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	if (list.getModel() instanceof ExtendedListModel)
	    setEnabled(((ExtendedListModel) list.getModel()).isElementEnabled(index));
	return this;
    }
}
