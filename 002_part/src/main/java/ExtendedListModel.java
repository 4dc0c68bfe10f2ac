import java.util.Vector;

import javax.swing.AbstractListModel;

/*
 * Class:     ExtendedListModel
 *
 * A list model that keeps an enabled flag for each of its rows. A row that
 * isn't in the list (such as -1, no selection) counts as not enabled.
 */

public class ExtendedListModel extends AbstractListModel {

    private Vector items;
    private boolean enabled[];

    public ExtendedListModel(Vector items) {
	this.items = items;
	enabled = new boolean[items.size()];
	for (int i = 0; i < enabled.length; i++)
	    enabled[i] = true;
    }

    public int getSize() {
	return items.size();
    }

    public Object getElementAt(int index) {
	return items.elementAt(index);
    }

    public boolean isElementEnabled(int index) {
	return index >= 0 && index < enabled.length && enabled[index];
    }

    public void setElementEnabled(int index, boolean flag) {
	enabled[index] = flag;
	fireContentsChanged(this, index, index);
    }
}
