package oracle.dbtools.dbcart;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.ui.table.ListReorderableTableModel;
import oracle.javatools.ui.table.TableToolbar;

/**
 * The cart's rows: one ExtractObject per object, with whether it is included, its type, owner and
 * name, whether its DDL and its data are deployed, the data's filter and its connection. The
 * header of the data column is a check box that selects the data of every row.
 */
public class DBCartReorderableTableModel extends ListReorderableTableModel<ExtractObject> {

    private static final long serialVersionUID = 1L;

    /**
     * Model indexes into COLUMNS; both must list the columns in the same order.
     */
    static final int INCLUDE = 0, TYPE = 1, OWNER = 2, NAME = 3, META = 4, DATA = 5, WHERE = 6, CONNECTION = 7;

    /**
     * Also the resource keys of the header texts.
     */
    private static final String[] COLUMNS = { "INCLUDE", "TYPE", "OWNER", "NAME", "META", "DATA", "WHERE", "CONNECTION" };

    private ExtractListModel _extractListModel;
    private TableToolbar _toolbar;
    private JCheckBox _dataHeader = new JCheckBox(DbCartAddinArb.getString("DATA"));

    public DBCartReorderableTableModel(ExtractListModel extractListModel) {
        _extractListModel = extractListModel;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return DbCartAddinArb.getString(COLUMNS[column]);
    }

    public Class<?> getColumnClass(int column) {
        // Boolean columns get JTable's check box renderer and editor.
        return column == INCLUDE || column == META || column == DATA ? Boolean.class : String.class;
    }

    /**
     * Type, owner, name and connection are fixed; data and its filter only for objects with rows.
     */
    public boolean isCellEditable(int row, int column) {
        switch (column) {
        case INCLUDE:
        case META:
            return true;
        case DATA:
        case WHERE:
            // Only objects that hold rows can deploy data or take a filter.
            return _list.get(row).isDataObject();
        default:
            return false;
        }
    }

    public Object getValueAt(int row, int column) {
        ExtractObject eo = _list.get(row);
        switch (column) {
        case INCLUDE:
            return eo.isPreSelected();
        case TYPE:
            return eo.getDBObject().getObjectType();
        case OWNER:
            return eo.getDBObject().getSchemaName();
        case NAME:
            return eo.getDBObject().getObjectName();
        case META:
            return eo.isExtractMetaData();
        case DATA:
            return eo.isExtractData();
        case WHERE:
            return eo.getWhere();
        default:
            // CONNECTION.
            return eo.getSourceConnName();
        }
    }

    public void setValueAt(Object value, int row, int column) {
        ExtractObject eo = _list.get(row);
        switch (column) {
        case INCLUDE:
            eo.isPreSelected((Boolean) value);
            break;
        case META:
            eo.isExtractMetaData((Boolean) value);
            // The extract and selected flags are always set together.
            eo.isSelectedMetaData((Boolean) value);
            break;
        case DATA:
            eo.isExtractData((Boolean) value);
            eo.isSelectedData((Boolean) value);
            // Every data change re-derives the header box.
            handleDataCheckBoxHeader();
            break;
        case WHERE:
            eo.setWhere((String) value);
            break;
        default:
            // Fixed columns: nothing changes, so no event is fired.
            return;
        }
        fireTableCellUpdated(row, column);
    }

    /**
     * Adds the object of the navigator URL on the connection, included with its DDL; an object
     * already in the cart is not added again.
     */
    public void addRow(URL url, String connName) {
        // Duplicates are found by URL alone.
        if (getRow(url) != null) {
            return;
        }
        ExtractObject eo = new ExtractObject(url, _extractListModel);
        eo.setSourceConnName(connName);
        eo.isPreSelected(true);
        eo.isExtractMetaData(true);
        eo.isSelectedMetaData(true);
        eo.isExistsSource(true);
        String type = eo.getDBObject().getObjectType();
        for (String dataType : DDLTypes.DATA_OBJECT_TYPES) {
            // Matches the type as is or with blanks as underscores, e.g. "A B" also matches "A_B".
            if (dataType.equals(type) || dataType.replace(" ", "_").equals(type)) {
                eo.isDataObject(true);
            }
        }
        _list.add(eo);
        // The insert event fires before the header and controller react to the new row.
        fireTableRowsInserted(_list.size() - 1, _list.size() - 1);
        handleDataCheckBoxHeader();
        rowsChanged();
    }

    /**
     * The row of the object with the URL, null when the cart does not hold it.
     */
    public ExtractObject getRow(URL url) {
        for (ExtractObject eo : _list) {
            // url must not be null.
            if (url.equals(eo.getUrl())) {
                return eo;
            }
        }
        return null;
    }

    public ArrayList<ExtractObject> getIncludedRows() {
        ArrayList<ExtractObject> rows = new ArrayList<ExtractObject>();
        for (ExtractObject eo : _list) {
            if (eo.isPreSelected()) {
                rows.add(eo);
            }
        }
        return rows;
    }

    public boolean isEmpty() {
        return _list.isEmpty();
    }

    public void removeRow(int row) {
        _list.remove(row);
        fireTableRowsDeleted(row, row);
        handleDataCheckBoxHeader();
        rowsChanged();
    }

    public void removeAll() {
        _list.clear();
        fireTableDataChanged();
        handleDataCheckBoxHeader();
        rowsChanged();
    }

    /**
     * The data column's header box is ticked when every object with rows has its data deployed.
     */
    public void handleDataCheckBoxHeader() {
        // Stays false when no object holds rows; otherwise true only if all of them deploy data,
        // stopping at the first that does not.
        boolean all = false;
        for (ExtractObject eo : _list) {
            if (eo.isDataObject()) {
                all = eo.isExtractData();
                if (!all) {
                    break;
                }
            }
        }
        _dataHeader.setSelected(all);
        // Before setToolbar there is no table, so only the box's state changes.
        if (getTable() != null && getTable().getTableHeader() != null) {
            getTable().getTableHeader().repaint();
        }
    }

    /**
     * Keeps the toolbar of the cart's table; its table gets the data header box, a click on which
     * sets the data of every object with rows.
     */
    public void setToolbar(TableToolbar toolbar) {
        _toolbar = toolbar;
        // The toolbar must already hold its table. Each call adds one more header listener, so
        // call it once per table.
        JTable table = getTable();
        table.getColumnModel().getColumn(DATA).setHeaderRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
                // The same box for every paint, so its state is what the header shows.
                return _dataHeader;
            }
        });
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JTable t = getTable();
                // columnAtPoint gives a view index; converting keeps the hit on DATA after columns
                // are moved. A miss gives -1, which matches no column.
                if (t.convertColumnIndexToModel(t.columnAtPoint(e.getPoint())) == DATA) {
                    // Flips the box; each setValueAt re-derives it, so it ends on select unless no
                    // row holds data.
                    boolean select = !_dataHeader.isSelected();
                    for (int row = 0; row < _list.size(); row++) {
                        if (_list.get(row).isDataObject()) {
                            setValueAt(select, row, DATA);
                        }
                    }
                }
            }
        });
    }

    public JTable getTable() {
        // Null until setToolbar is called.
        return _toolbar == null ? null : _toolbar.getTable();
    }

    /**
     * Deploy and save are offered while the cart holds objects.
     */
    private void rowsChanged() {
        // Enabled exactly while the cart holds a row.
        DbCartController.getInstance().setModelEnable(!_list.isEmpty());
        DbCartController.getInstance().toggleToolbar();
    }
}
