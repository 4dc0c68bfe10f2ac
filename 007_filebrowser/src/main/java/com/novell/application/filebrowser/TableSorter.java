package com.novell.application.filebrowser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/*
 * Shows the rows of a table model in the order of one column: a click on a
 * column header sorts by that column, a second click on the same header
 * reverses the order. When rows are added or removed they are shown in the
 * model's order again, so that a row the model appends is the last row.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	protected TableModel model;
	protected Integer[] indexes = new Integer[0];
	protected int sortColumn = -1;
	protected boolean ascending = true;

	public TableSorter(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	public TableModel getModel()
	{
		return model;
	}

	protected void reallocateIndexes()
	{
		indexes = new Integer[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = Integer.valueOf(i);
	}

	public void tableChanged(TableModelEvent e)
	{
		if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW
			&& indexes.length == model.getRowCount())
		{
			// the same rows: keep their order
			fireTableRowsUpdated(0, indexes.length - 1);
			return;
		}
		reallocateIndexes();
		sortColumn = -1;
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	/*
	 * Compares two cells of a column: empty cells first, then by the
	 * values' own order (names, sizes, dates).
	 */
	protected int compare(int row1, int row2, int column)
	{
		Object o1 = model.getValueAt(row1, column);
		Object o2 = model.getValueAt(row2, column);
		if (o1 == null || o2 == null)
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
		if (o1 instanceof Comparable)
			return ((Comparable)o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}

	public void sortByColumn(final int column, boolean ascending)
	{
		this.sortColumn = column;
		this.ascending = ascending;
		final int sign = ascending ? 1 : -1;
		reallocateIndexes();
		Arrays.sort(indexes, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return sign * TableSorter.this.compare(((Integer)a).intValue(), ((Integer)b).intValue(), column);
			}
		});
		fireTableDataChanged();
	}

	/*
	 * Sorts the table's rows when one of its column headers is clicked.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				int column = table.convertColumnIndexToModel(viewColumn);
				if (e.getClickCount() == 1 && column >= 0)
				{
					if (table.isEditing())
						table.getCellEditor().stopCellEditing();
					sortByColumn(column, column == sortColumn ? !ascending : true);
				}
			}
		});
	}

	public int getRowCount()
	{
		return indexes.length;
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column)
	{
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column)
	{
		return model.isCellEditable(indexes[row].intValue(), column);
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(indexes[row].intValue(), column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		model.setValueAt(value, indexes[row].intValue(), column);
	}
}
