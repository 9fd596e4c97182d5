/*
 * Typed accessors for table view settings (column order, widths, hidden columns and sort state),
 * kept in a HashStructure that findOrCreate yields for DATA_KEY in the given property storage,
 * with the IDE preferences as the default. Integer arrays are stored as ListStructures through
 * getIntArray and setIntArray. Setters given null or empty input leave the stored value unchanged.
 * Listeners can register on the underlying structure to hear of changes.
 */
package oracle.dmt.dataminer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

public class DataMinerPreferenceSettings extends HashStructureAdapter
{

    final protected static String DATA_KEY = "undefined";

    /**
     * Package-private shortcut over the global IDE preferences.
     */
    static DataMinerPreferenceSettings getInstance()
    {
        return getInstance(Preferences.getPreferences());
    }

    protected DataMinerPreferenceSettings(HashStructure structure)
    {
        super(structure);
    }

    public static DataMinerPreferenceSettings getInstance(
            PropertyStorage storage)
    {
        // Each call returns a new adapter around the structure stored under DATA_KEY.
        return new DataMinerPreferenceSettings(findOrCreate(storage,
                DATA_KEY));
    }

    public List getColumnPositions()
    {
        ArrayList list = new ArrayList();
        ListStructure listStructure = _hash
                .getListStructure("columnPositions");
        // Returns a fresh list, empty when nothing is stored, so changing it does not touch the
        // stored structure.
        if ((listStructure != null) && (listStructure.size() > 0))
            list.addAll(listStructure);
        return list;
    }

    public void setColumnPositions(List list)
    {
        // A null or empty list is ignored, so this method cannot clear a stored order.
        if ((list != null) && (list.size() > 0))
        {
            ListStructure listStructure = ListStructure.newInstance();
            listStructure.addAll(list);
            _hash.putListStructure("columnPositions", listStructure);
        }
    }

    public int[] getHiddenColumns()
    {
        return getIntArray("hiddenColumns");
    }

    public void setHiddenColumns(int[] columns)
    {
        setIntArray("hiddenColumns", columns);
    }

    public int[] getColumnWidths()
    {
        return getIntArray("columnWidths");
    }

    public void setColumnWidths(int[] widths)
    {
        setIntArray("columnWidths", widths);
    }

    public void setSorted(boolean sorted)
    {
        _hash.putBoolean("isSorted", sorted);
    }

    public boolean isSorted()
    {
        // Defaults to true when no value is stored.
        return _hash.getBoolean("isSorted", true);
    }

    public void setSortColumn(int column)
    {
        _hash.putInt("sortColumn", column);
    }

    public int getSortColumn()
    {
        return _hash.getInt("sortColumn");
    }

    public boolean isSortAscending()
    {
        // Also defaults to true when unset.
        return _hash.getBoolean("sortAscending", true);
    }

    public void setSortAscending(boolean ascending)
    {
        _hash.putBoolean("sortAscending", ascending);
    }

    private int[] getIntArray(String key)
    {
        ArrayList list = new ArrayList();
        ListStructure listStructure = _hash.getListStructure(key);
        if ((listStructure != null) && (listStructure.size() > 0))
            list.addAll(listStructure);
        // Returns null rather than an empty array when the key is absent or its list is empty; for
        // example, a stored list [120, 80] yields int[]{120, 80}.
        int[] values = null;
        if (list.size() > 0)
        {
            int i = 0;
            values = new int[list.size()];
            for (Iterator iterator = list.iterator(); iterator
                    .hasNext();)
            {
                Object value = iterator.next();
                // Every stored element must be an Integer, otherwise this throws
                // ClassCastException.
                values[(i++)] = ((Integer) value).intValue();
            }
        }
        return values;
    }

    private void setIntArray(String key, int[] values)
    {
        // A null or empty array is ignored, which leaves any earlier value in place.
        if ((values != null) && (values.length > 0))
        {
            ListStructure listStructure = ListStructure.newInstance();
            for (int i : values)
                listStructure.add(i);
            _hash.putListStructure(key, listStructure);
        }
    }

    public void addStructureChangeListener(StructureChangeListener listener)
    {
        _hash.addStructureChangeListener(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener l)
    {
        super._hash.removeStructureChangeListener(l);
    }
}
