package oracle.dmt.dataminer.controls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.javatools.ui.table.table.GenericTableModel;
import oracle.ide.Context;

/**
 * Table model whose rows come from _srcData rather than the superclass row vectors. Columns are
 * name, alias and data type, and only the alias can be edited. Code that changes _srcData must
 * fire a table change event itself.
 */
public abstract class AbstractAttributeTableModel extends DefaultTableModel implements
                                                                           GenericTableModel {

    private Vector<OutputAttributeType> _srcData = new Vector<OutputAttributeType>();
    private AbstractNode _nodeData               = null;
    private Context _context                     = null;
    private boolean _writable                    = true;
    private boolean _piMode                      = false;

    /**
     * The order must match the column index constants below.
     */
    private static String[] _columnNames = { ControlsLrb.get("ATTRIBUTE_NAME_COLUMN"),
                                             ControlsLrb.get("ATTRIBUTE_ALIAS_COLUMN"),
                                             ControlsLrb.get("ATTRIBUTE_DATA_TYPE_COLUMN") };

    public static final int ATTRIBUTE_NAME_COLUMN            = 0;
    public static final int ATTRIBUTE_ALIAS_COLUMN           = 1;
    public static final int ATTRIBUTE_DATA_TYPE_COLUMN       = 2;

    public static final int COLUMN_COUNT                     = 3;

    private boolean _allowAliasUpdate                        = false;


    public AbstractAttributeTableModel() {
        super();
        setColumnIdentifiers(_columnNames);
        setRowCount(_srcData.size());
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * Constructs the table model from a list of AttributeType models, all marked as included.
     *
     * @param context
     *          Context
     * @param list
     *          list of AttributeType models
     * @param nodeData
     *          AbstractNode model
     * @param allowAliasUpdate
     *          true if aliases can be updated
     */
    public AbstractAttributeTableModel(Context context, List<AttributeType> list,
                                       AbstractNode nodeData, boolean allowAliasUpdate,
                                       boolean addHEADER) {
        super();
        // addAttributeTypes only touches _srcData, so it can run before the fields are set.
        addAttributeTypes(true, list);
        _context = context;
        _nodeData = nodeData;
        _allowAliasUpdate = allowAliasUpdate;
        // in PI mode alias changes are passed on through updateAlias()
        _piMode = addHEADER;
        setColumnIdentifiers(_columnNames);
        setRowCount(_srcData.size());
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * Constructs the table model from a list of AttributeType models, all marked as included.
     *
     * @param nodeData
     *          AbstractNode model
     * @param list
     *          list of AttributeType models
     * @param context
     *          Context
     * @param allowAliasUpdate
     *          true if aliases can be updated
     */
    public AbstractAttributeTableModel(Context context, AbstractNode nodeData,
                                       List<AttributeType> list, boolean allowAliasUpdate,
                                       boolean addHEADER) {
        super();
        _context = context;
        _nodeData = nodeData;
        _allowAliasUpdate = allowAliasUpdate;
        // in PI mode alias changes are passed on through updateAlias()
        _piMode = addHEADER;
        addAttributeTypes(true, list);
        setColumnIdentifiers(_columnNames);
        setRowCount(_srcData.size());
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * Construct the table model using an OutputAttributeType list and AbstractNode model.
     *
     * @param context
     *          Context
     * @param list
     *          OutputAttributeType list
     * @param nodeData
     *          AbstractNode model
     * @param type
     *          attribute type string
     * @param allowAliasUpdate
     *          true if aliases can be updated
     */
    public AbstractAttributeTableModel(Context context, List<OutputAttributeType> list,
                                       AbstractNode nodeData, String type,
                                       boolean allowAliasUpdate, boolean addHEADER) {
        super();
        _nodeData = nodeData;
        // The same OutputAttributeType objects are shared with the caller's list. Alias edits made
        // here therefore change the caller's objects as well.
        _srcData.addAll(list);
        _allowAliasUpdate = allowAliasUpdate;
        _context = context;
        _piMode = addHEADER;
        setColumnIdentifiers(_columnNames);
        setRowCount(_srcData.size());
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * Sets the editable flag of the table model.
     *
     * @param writable
     *          flag to make table writable
     */
    public void setWritable(boolean writable) {
        _writable = writable;
    }

    /**
     * No setRowCount is needed because getRowCount reads _srcData directly.
     */
    public void reload(List<OutputAttributeType> list) {
        _srcData.clear();
        _srcData.addAll(list);
        fireTableDataChanged();
    }

    /**
     * Wraps each AttributeType in an OutputAttributeType with the given included flag and adds it
     * to the source data.
     *
     * @param included
     *          included flag
     * @param list
     *          attribute type list
     */
    private void addAttributeTypes(boolean included, List<AttributeType> list) {
        for (AttributeType attd: list) {
            OutputAttributeType oatt = new OutputAttributeType(attd);
            // - set the included flag
            oatt.setIncluded(included);
            _srcData.add(oatt);
        }
    }

    /**
     * Updates the status of each OutputAttributeType: INVALID when the source vector holds an
     * attribute of the same name and data type, VALID otherwise.
     *
     * @param match_source
     *          source vector to compare against
     */
    public void refreshAttributeStatus(Vector<OutputAttributeType> match_source) {
        // Keyed by name, so if match_source repeats a name, the last entry wins. Names are
        // compared exactly, including case.
        Map match = new HashMap();
        OutputAttributeType oatTmp = null;
        for (OutputAttributeType oatd: match_source) {
            match.put(oatd.getName(), oatd);
        }
        oatTmp = null;
        // - compare _data with match_source
        for (OutputAttributeType oatr: _srcData) {
            oatTmp = null;
            oatTmp = (OutputAttributeType) match.get(oatr.getName());
            if (doColumnsMatch(oatTmp, oatr)) {
                oatr.setStatus(AttributeStatus.INVALID);
            } else {
                oatr.setStatus(AttributeStatus.VALID);
            }
        }
    }


    public int getColumnAlignment(int column) {
        return SwingConstants.LEFT;
    }

    public boolean canHide(int column) {
        return true;
    }

    /**
     * Removes rows from the table model that exactly match the source vector passed in
     *
     * @param match_source
     *          vector containing OutputAttributeType instances to be removed
     */
    public void removeDuplicateRowsBasedOnMatch(Vector<OutputAttributeType> match_source) {
        // - create a map from match_source
        Map m = new HashMap();
        for (OutputAttributeType att: match_source) {
            m.put(att.getName(), att);
        }
        OutputAttributeType match = null;
        // - compare _data with match_source
        Iterator i = _srcData.iterator();
        while (i.hasNext()) {
            OutputAttributeType att = (OutputAttributeType) i.next();
            match = null;
            match = (OutputAttributeType) m.get(att.getName());
            if (doColumnsMatch(match, att)) {
                i.remove();
            }
        }
        // - calculate the new row count
        setRowCount(_srcData.size());
        // - notify view
        fireTableDataChanged();
    }

    /**
     * Returns a vector of the rows from the source that have no matching row in _srcData.
     *
     * @param match_source
     *          source vector
     */
    public Vector<OutputAttributeType> createMissingRowsBasedOnMatch(Vector<OutputAttributeType> match_source) {
        // - create a map from _srcData
        Map m = new HashMap();
        Vector<OutputAttributeType> missingOnes = new Vector<OutputAttributeType>(); // for the returned rows
        OutputAttributeType match = null;
        for (OutputAttributeType att: _srcData) {
            m.put(att.getName(), att);
        }
        // - compare _data with match_source
        for (OutputAttributeType oatd: match_source) {
            match = (OutputAttributeType) m.get(oatd.getName());
            if (doColumnsMatch(oatd, match)) {
                continue;
            }
            missingOnes.add(oatd);
        }
        return missingOnes;
    }


    /**
     * Returns true if both attributes are non-null and have the same data type.
     *
     * @param at_1
     *          attributeType 1
     * @param at_2
     *          attributeType 2
     */
    private boolean doColumnsMatch(OutputAttributeType at_1, OutputAttributeType at_2) {
        // Names already match through the map lookup, so only the data type is compared here. A
        // null argument means no row of that name was found.
        if (at_1 != null && at_2 != null) {
            if (at_1.getDataType().equals(at_2.getDataType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the number of rows in the model.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount() {
        // The superclass constructor calls this before field initializers have run, while _srcData
        // is still null.
        return _srcData != null ? _srcData.size() : 0;
    }


    /**
     * Returns the vector of OutputAttributeType rows backing this model.
     *
     * @return the source data vector
     */
    public Vector getDataVector() {
        // This is the live vector, not a copy. Changes made through it fire no events.
        return _srcData;
    }

    /**
     * The parameter is a column index. Every column is String.
     */
    public Class<?> getColumnClass(int row) {
        return String.class;
    }

    /**
     * See TableModel.getValueAt() for details on this method.
     *
     * @param row
     *          the table row whose value is to be queried
     * @param column
     *          the table column whose value is to be queried
     * @return the name, alias or data type at the specified row and column
     * @see #setValueAt
     */
    public Object getValueAt(int row, int column) {
        // The asserts only run when assertions are enabled. Without them, a bad row fails in
        // _srcData.get.
        assert row >= 0 && row < getRowCount() : "row out of bounds!";
        assert column >= 0 && column < getColumnCount() : "column out of bounds";

        OutputAttributeType aType = _srcData.get(row);
        String rvAt = null;
        switch (column) {
        case ATTRIBUTE_NAME_COLUMN:
            rvAt = aType.getName();
            break;
        case ATTRIBUTE_ALIAS_COLUMN:
            rvAt = aType.getAlias();
            break;
        case ATTRIBUTE_DATA_TYPE_COLUMN:
            rvAt = aType.getDataType();
            break;
        default:
            assert (false) : "Out of bounds column";
            break;
        }

        return rvAt;
    }

    public Attributes generateAttributes() {
        Attributes atts = new Attributes();
        List<AttributeType> attl = atts.getAttribute();
        for (OutputAttributeType oat: _srcData) {
            attl.add(oat.getAttributeType());
        }
        return atts;
    }

    /**
     * See TableModel.setValueAt() for details on this method. Only the alias column is written.
     *
     * @param aValue
     *          the new row element to be set
     * @param row
     *          the table row whose value is to be set
     * @param column
     *          the table column whose value is to be set
     * @see #getValueAt
     */
    public void setValueAt(Object aValue, int row, int column) {
        // Only the alias column is ever written. Other columns are ignored silently.
        if (column != ATTRIBUTE_ALIAS_COLUMN) {
            return;
            // - anything else is is read-only
        }
        if (_nodeData == null) {
            return;
        }
        String oldValue = null;
        String newValue = "";
        // Null input is treated as an empty alias.
        if (aValue != null) {
            newValue = ((String) aValue).trim();
        }

        OutputAttributeType aType = _srcData.get(row);
        oldValue = aType.getAlias();

        // When the new value is quoted, the old alias is compared in its quoted form so the check
        // below is like-for-like.
        if (oldValue != null && StringUtils.isDoubleQuotedString(newValue)) {
            oldValue = StringUtils.addDoubleQuotes(oldValue);
        }

        // check the lengths
        if (newValue.length() != 0) {
            // - allow user to type in case sensitive aliases if in double quotes.
            if (!StringUtils.isDoubleQuotedString(newValue)) {
                // Unquoted input is upper-cased, so "cust_id" is stored as "CUST_ID". Quoted input
                // keeps its case.
                newValue = newValue.toUpperCase();
            }
            if (oldValue != null && oldValue.compareTo(newValue) == 0) {
                return;
            }
            // A rejected name leaves the alias unchanged and gives no signal to the caller.
            if (!AttributeNameValidator.validateAttributeName(newValue, _srcData, _context, true)) {
                return;
            }
        }

        // This also covers an empty new value, which skips validation above. An alias of "" that
        // is set to "" again stops here.
        if (oldValue != null && oldValue.compareTo(newValue) == 0) {
            return;
        }
        // The alias is stored with its double quotes removed.
        aType.setAlias(StringUtils.trimDoubleQuotes(newValue));
        // In PI mode, updateAlias replaces the change event, so the subclass must notify the view.
        if (_piMode) {
            updateAlias();
        } else {
            fireTableDataChanged();
        }
    }

    /**
     * Called after an alias has been changed while in PI mode.
     */
    protected abstract void updateAlias();

    /**
     * Removes from the model the entries of the last selection at the given indices.
     *
     * @param lastSelections
     *          last row selections that were added.
     * @param removedObjectRows
     *          the rows that are going to be removed.
     */
    public void removeDuplicateRows(Vector<OutputAttributeType> lastSelections,
                                    int[] removedObjectRows) {
        OutputAttributeType att = null;

        // The indices point into lastSelections, not into this model. Only the first element equal
        // to each entry is removed.
        for (int i = 0; i < removedObjectRows.length; i++) {
            att = lastSelections.elementAt(removedObjectRows[i]);
            _srcData.remove(att);
        }
        // - calculate the new row count
        setRowCount(_srcData.size());
        fireTableDataChanged();
    }

    /**
     * Only the alias column is editable, and only when alias updates are allowed and the model is
     * writable.
     *
     * @param rowIndex
     *          the table row whose value is to be queried
     * @param columnIndex
     *          the table column whose value is to be queried
     * @return true if the cell is editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == ATTRIBUTE_ALIAS_COLUMN && _allowAliasUpdate) {
            return _writable;
        }
        return false;
    }

    /**
     * Adds the entries of the last selection at the given indices to the model.
     *
     * @param lastSelection
     *          last row selections that were added.
     * @param objectRows
     *          the rows that are going to be added.
     */
    public void addSelection(Vector<OutputAttributeType> lastSelection, int[] objectRows) {
        OutputAttributeType att = null;

        // There is no duplicate check, so the same object can be added more than once.
        for (int i = 0; i < objectRows.length; i++) {
            att = lastSelection.elementAt(objectRows[i]);
            _srcData.add(att);
        }
        // - calculate the new row count
        setRowCount(_srcData.size());
        fireTableDataChanged();
    }

    /**
     * Deletes the output attribute types at the given rows.
     *
     * @param objectRows
     *          the rows that are going to be deleted.
     */
    public void removeSelectedRows(int[] objectRows) {
        Vector elementsToRemove = new Vector();
        OutputAttributeType att = null;
        // Elements are collected first because removing by index one at a time would shift the
        // indices still to come. removeAll also drops any other copies equal to a selected
        // element.
        for (int i = 0; i < objectRows.length; i++) {
            att = _srcData.elementAt(objectRows[i]);
            elementsToRemove.add(att);
        }
        _srcData.removeAll(elementsToRemove);
        // - calculate the new row count
        setRowCount(_srcData.size());
        fireTableDataChanged();
    }

    /**
     * The parameter is a row index.
     */
    public boolean isColumnInvalid(int row) {
        AttributeStatus status = _srcData.get(row).getStatus();
        if (status.equals(AttributeStatus.INVALID)) {
            return true;
        }
        return false;
    }

    public String getInvalidMessage(int row) {
        return "";
    }

    public AbstractNode getData() {
        return _nodeData;
    }

    public Context getContext() {
        return _context;
    }

}
