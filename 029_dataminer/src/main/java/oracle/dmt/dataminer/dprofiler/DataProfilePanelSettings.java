/*
 * Gives typed access to data profile display settings kept in a HashStructure, which findOrCreate
 * takes from a PropertyStorage (the IDE preferences by default). Table layout is kept here: column
 * positions, hidden columns, widths and sort state. So are the precision levels and bin count.
 * Each value lives under a fixed string key in the wrapped hash, and int arrays are stored as
 * ListStructures of Integer. The list and array setters ignore null or empty input, so an earlier
 * stored value survives such a call. Listeners are registered directly on the wrapped hash and are
 * notified of its changes.
 */
package oracle.dmt.dataminer.dprofiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

public class DataProfilePanelSettings extends HashStructureAdapter {
    /**
     * Holds the same text as the key literal that getInstance(PropertyStorage) passes to
     * findOrCreate.
     */
    private static final String DATA_KEY = "oracle.dmt.dataminer.dprofiler.DataProfilePanelSettings";

    /**
     * Package-private shortcut that binds to the global IDE preferences rather than to a
     * caller-supplied storage.
     */
    static DataProfilePanelSettings getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    private DataProfilePanelSettings(HashStructure structure) {
        super(structure);
    }

    /**
     * Each call builds a new wrapper; findOrCreate looks the structure up under the key and
     * creates it when absent.
     */
    public static DataProfilePanelSettings getInstance(PropertyStorage storage) {
        return new DataProfilePanelSettings(findOrCreate(storage,
                "oracle.dmt.dataminer.dprofiler.DataProfilePanelSettings"));
    }

    /**
     * Copies the stored elements into a new ArrayList, so edits to the result do not reach the
     * stored settings; it is empty, never null, when nothing is stored.
     */
    public List getColumnPositions() {
        ArrayList positions = new ArrayList();
        ListStructure listStructure = this._hash.getListStructure("columnPositions");
        if (listStructure != null && listStructure.size() > 0) {
            positions.addAll(listStructure);
        }

        return positions;
    }

    /**
     * A null or empty list leaves the stored positions unchanged; otherwise they are replaced
     * wholesale by a new ListStructure.
     */
    public void setColumnPositions(List positions) {
        if (positions != null && positions.size() > 0) {
            ListStructure listStructure = ListStructure.newInstance();
            listStructure.addAll(positions);
            this._hash.putListStructure("columnPositions", listStructure);
        }

    }

    public int[] getHiddenColumns() {
        return this.getIntArray("hiddenColumns");
    }

    public void setHiddenColumns(int[] columns) {
        this.setIntArray("hiddenColumns", columns);
    }

    public int[] getColumnWidths() {
        return this.getIntArray("columnWidths");
    }

    public void setColumnWidths(int[] widths) {
        this.setIntArray("columnWidths", widths);
    }

    public void setSorted(boolean sorted) {
        this._hash.putBoolean("isSorted", sorted);
    }

    public boolean isSorted() {
        // Defaults to true when the key has never been written.
        return this._hash.getBoolean("isSorted", true);
    }

    public void setSortColumn(int column) {
        this._hash.putInt("sortColumn", column);
    }

    public int getSortColumn() {
        return this._hash.getInt("sortColumn");
    }

    public boolean isSortAscending() {
        // Defaults to true, so an unset preference sorts ascending.
        return this._hash.getBoolean("sortAscending", true);
    }

    public void setSortAscending(boolean ascending) {
        this._hash.putBoolean("sortAscending", ascending);
    }

    // Returns null when nothing is stored under the key.
    private int[] getIntArray(String key) {
        ArrayList values = new ArrayList();
        ListStructure listStructure = this._hash.getListStructure(key);
        if (listStructure != null && listStructure.size() > 0) {
            values.addAll(listStructure);
        }

        // Stays null for an empty or missing list, so callers get null rather than a zero-length
        // array.
        int[] result = null;
        if (values.size() > 0) {
            int index = 0;
            result = new int[values.size()];

            Object value;
            // Each element is cast to Integer and unboxed, so a stored list [3, 5] becomes
            // int[]{3, 5}; a non-Integer element would throw ClassCastException.
            for (Iterator iterator = values.iterator(); iterator.hasNext(); result[index++] = (Integer) value) {
                value = iterator.next();
            }
        }

        return result;
    }

    private void setIntArray(String key, int[] values) {
        // Null or empty input is ignored, leaving any earlier array under the key in place.
        if (values != null && values.length > 0) {
            ListStructure listStructure = ListStructure.newInstance();
            int[] array = values;
            int length = values.length;

            for (int i = 0; i < length; ++i) {
                int value = array[i];
                // Autoboxes to Integer, which is the type getIntArray casts back to.
                listStructure.add(value);
            }

            this._hash.putListStructure(key, listStructure);
        }

    }

    public void setPercentagePrecisionLevel(int level) {
        this._hash.putInt("percentage_precision_level", level);
    }

    public int getPercentagePrecisionLevel() {
        // Falls back to 4 digits when unset, matching the panel's initial spinner value.
        return this._hash.getInt("percentage_precision_level", 4);
    }

    public void setNumericalPrecisionLevel(int level) {
        this._hash.putInt("numerical_precision_level", level);
    }

    public int getNumericalPrecisionLevel() {
        return this._hash.getInt("numerical_precision_level", 4);
    }

    public void setNumberOfBins(int bins) {
        this._hash.putInt("number_of_bins", bins);
    }

    public int getNumberOfBins() {
        // Falls back to 10 bins when unset.
        return this._hash.getInt("number_of_bins", 10);
    }

    public void addStructureChangeListener(StructureChangeListener listener) {
        this._hash.addStructureChangeListener(listener);
    }

    public void removeStructureChangeListener(StructureChangeListener listener) {
        this._hash.removeStructureChangeListener(listener);
    }

}
