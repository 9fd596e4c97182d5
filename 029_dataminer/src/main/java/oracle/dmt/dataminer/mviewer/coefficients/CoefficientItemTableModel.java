/*
 * Holds coefficient items for a two-column Swing table of name and value, keeping rows in its own
 * Vector and reporting row count and cells from it rather than from the superclass. Rows come from
 * the list given to the constructor or from callers editing the Vector that getDataVector returns.
 * They leave through clearRows or removeSelectedRows, and both of these reset the row count and
 * fire a data-changed event so attached tables repaint.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.util.Vector;

import javax.swing.table.TableModel;

import oracle.dmt.dataminer.server.model.CoefficientBaseData;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;

/**
 * Table model which has nothing in cells by default
 */
@SuppressWarnings("serial")
public class CoefficientItemTableModel extends GenericBaseTableModel
{

    /**
     * Starts with capacity 1000 and grows by 500 at a time; the list constructor replaces it with
     * a copy of the given items.
     */
    private Vector<CoefficientBaseData> _data = new Vector<CoefficientBaseData>(1000, 500);

    private static final int COLUMN_COUNT = 2;

    public static final int NAME = 0;
    public static final int VALUE = 1;

    private String[] _columnNames =
        { CoefficientsLrb.get(CoefficientsLrb.ADD_ITEM_NAME_COLUMN), CoefficientsLrb.get(CoefficientsLrb.ADD_ITEM_VALUE_COLUMN) };

    public CoefficientItemTableModel()
    {
        super();
        setColumnIdentifiers(_columnNames);
        setRowCount(0);
        setColumnCount(COLUMN_COUNT);
    }

  public CoefficientItemTableModel(Vector<? extends CoefficientBaseData> data)
  {
      setColumnIdentifiers(_columnNames);
      _data = new Vector<CoefficientBaseData>(data);
      setRowCount(data.size());
      setColumnCount(COLUMN_COUNT);
  }

  public CoefficientItemTableModel(Context ctx, Model model, CoefficientItemTableModel oldtm)
  {
      super();
      setColumnIdentifiers(_columnNames);
      setRowCount(0);
      setColumnCount(COLUMN_COUNT);
  }

  public void load() throws Exception
  {
      // NOOP
  }

    public int getRowCount()
    {
        // The null check covers calls made before field initializers have run, such as from the
        // superclass constructor, while _data is still null.
        return _data != null ? _data.size() : 0;
    }

    public void clearRows()
    {
        _data.clear();
        setRowCount(0);
        fireTableDataChanged();
    }

    public Vector<CoefficientBaseData> getDataVector()
    {
        return _data;
    }

    public Object getValueAt(int row, int column)
    {
        assert (column >= 0 && column < getColumnCount()) : "column out of bounds!";
        assert (row >= 0 && row < getRowCount()) : "row out of bounds!";

        CoefficientBaseData item = _data.get(row);

        String value = null;

    switch (column)
    {
    case NAME:
      value = item.getAttributeFullName();
      break;
    case VALUE:
      // An item whose isNameSubnameValueSort is false shows its name with an empty value cell.
      if (item == null || !item.isNameSubnameValueSort()) value = "";
      else value = item.getValue();
      break;
    default:
      assert false : "Out of bounds column when accessing items";
    }

    return value;
  }

    public void removeSelectedRows(int[] rows)
    {
        Vector<CoefficientBaseData> removedItems = new Vector<CoefficientBaseData>();
        CoefficientBaseData item = null;
        // Items are collected first and removed afterward, so earlier removals cannot shift later
        // indexes; rows {0, 2} over [a, b, c] leave [b].
        for (int i = 0; i < rows.length; i++)
        {
            removedItems.add(_data.elementAt(rows[i]));
        }

        _data.removeAll(removedItems);
        setRowCount(_data.size());
        fireTableDataChanged();
    }

    public TableModel getModel()
    {

        return this;
    }
}
