/*
 * Edits the column list of a new table in a grid and writes it back into the table object when the
 * page is left. onEntry reads the provider, the new Table and the verifiers from the traversal
 * context. setup then loads the sorted type list once and fills a fresh SimpleTableModel, either
 * with one default row or with one row per existing column. setValueAt and isCellEditable tie the
 * attribute, inline, not-null and primary-key cells to the chosen type. onExit rebuilds Column
 * objects from the rows, runs the column verifier, and adds, reuses or removes the primary key
 * constraint.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.OracleTypeModeImpl;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.Verifier;
import oracle.ide.db.verifiers.table.ColumnInfoVerifier;
import oracle.ide.db.verifiers.table.ConstraintsInfoVerifier;
import oracle.ide.db.verifiers.table.TableInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.datatypes.DataTypeUsage;

public class SimpleCreateTablePanel extends BaseInfoPanel {
  private GridBagLayout _layoutGB = new GridBagLayout();
  /**
   * Replaced with a new instance on every setup call, so row data never survives from one page
   * entry to the next.
   */
  private SimpleTableModel _columnModel = new SimpleTableModel();
  private JTable _tblColumnList = new JTable();
  private JButton _btnAddColumn = new JButton();
  private JButton _btnRemoveColumn = new JButton();

  private DBObjectProvider _prov;
  private Table _table;

  protected TableInfoVerifier _tableVerifier = null;
  protected ColumnInfoVerifier _columnVerifier = null;
  protected ConstraintsInfoVerifier _constraintVerifier = null;
  /**
   * Supported data types sorted by name; filled once by init and used as the items of the type
   * combo box.
   */
  private ArrayList _typeArray = new ArrayList(32);
  
  /**
   * Guards init so the type list is loaded and sorted only once, even when the page is entered
   * several times.
   */
  private boolean _initialized = false;

  public static final String HELP_SIMPLE_TABLE = "f1_createsimpletable_html";

  /**
   * Indexes into each row list; COL_END (6) holds the source Column for rows loaded from the table
   * and lies past getColumnCount, so it is never displayed.
   */
  private static final int COL_NAME = 0;
  private static final int COL_TYPE = 1;
  private static final int COL_ATTR = 2;
  private static final int COL_INLINE = 3;
  private static final int COL_NNULL = 4;
  private static final int COL_ISPK = 5;
  private static final int COL_END = 6;

  public SimpleCreateTablePanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      // A failure while building the layout is only logged, with the first stack frame as the
      // message; the panel is still constructed.
      Logger.getLogger(getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(_layoutGB);
    ResourceUtils.resButton(_btnAddColumn, UIArb.getString(565));
    ResourceUtils.resButton(_btnRemoveColumn, UIArb.getString(566));
    _btnAddColumn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The new row goes just after the selected row, or at the end when nothing is selected;
          // for example, with row 2 selected it is inserted at 3 and then selected.
          int row = _tblColumnList.getSelectedRow();
          if (row < 0) {
            row = _columnModel.size();
          }
          else {
            row++;
          }
          _columnModel.addDefaultRow(row);
          _tblColumnList.setRowSelectionInterval(row, row);
        }
      });
    _btnRemoveColumn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          int row = _tblColumnList.getSelectedRow();
          if (row >= 0) {
            _columnModel.deleteRow(_tblColumnList.getSelectedRow());
            // After a delete, selection moves to the row above; if the first row was removed, it
            // moves to the new first row, unless the table is now empty.
            if (row > 0) {
              _tblColumnList.setRowSelectionInterval(row - 1, row - 1);
            }
            else if (_columnModel.size() > 0) {
              _tblColumnList.setRowSelectionInterval(0, 0);
            }
          }
        }
      });

    _tblColumnList.setModel(_columnModel);
    // The attribute column gets a text field that filters key presses; see IntegerTextField.
    _tblColumnList.getColumnModel().getColumn(COL_ATTR).setCellEditor(new DefaultCellEditor(new IntegerTextField()));

    TableColumnModel ttcm = _tblColumnList.getColumnModel();
    TableColumn tc = ttcm.getColumn(COL_NAME);
    tc.setMinWidth(110);
    tc = ttcm.getColumn(COL_TYPE);
    tc.setMinWidth(110);
    tc.setMaxWidth(150);
    tc = ttcm.getColumn(COL_ATTR);
    tc.setMinWidth(50);
    tc.setMaxWidth(60);
    tc = ttcm.getColumn(COL_INLINE);
    tc.setMinWidth(40);
    tc.setMaxWidth(40);
    tc = ttcm.getColumn(COL_NNULL);
    tc.setMinWidth(60);
    tc.setMaxWidth(60);
    tc = ttcm.getColumn(COL_ISPK);
    tc.setMinWidth(70);
    tc.setMaxWidth(70);

    JScrollPane jScrollPane = new JScrollPane(_tblColumnList);
    _tblColumnList.setPreferredScrollableViewportSize(new Dimension(500, 100));
    _tblColumnList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ColumnListCellRenderer rendColList = new ColumnListCellRenderer();
    try {
    // Registering the renderer for Object applies it to every column whose class has no more
    // specific renderer.
    _tblColumnList.setDefaultRenderer(Class.forName("java.lang.Object"), rendColList);
    }
    catch (Exception e) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    this.add(jScrollPane, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(_btnAddColumn, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    this.add(_btnRemoveColumn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
  }
  
  /**
   * Copies the provider's supported types into _typeArray and sorts them by name with
   * String.compareTo, which is case-sensitive. Repeated calls append the types again, so setup
   * only calls this while _initialized is false.
   */
  public void init(DBObjectProvider prov) {
    // Initialize the datatype model used to create tables and columns
    DataType[] dataTypeList = prov.listSupportedDataTypes();
    for (int i = 0; i < dataTypeList.length; i++) {
      _typeArray.add(dataTypeList[i]);
    }
    Collections.sort(_typeArray, new Comparator() {
      public int compare(Object o1, Object o2) {
        DataType d1 = (DataType)o1;
        DataType d2 = (DataType)o2;
        return d1.getName().compareTo(d2.getName());
      }
      public boolean equals(Object o1) {
        return super.equals(o1);
      }
    });
    _initialized = true;
  }

  private void initializeVerifier(Verifier verifier) {
    if (verifier != null) {
      // Each verifier gets the current provider and the new table; the null argument takes the
      // place of an original object, which a create dialog does not have.
      verifier.initializeVerifier(_prov, null, _table);
    }
  }

  public void onEntry(TraversableContext context) {
    _prov = (DBObjectProvider)context.find("DBObjectProvider");
    _table = (Table)context.find("NewObject");
    // The panel only builds new tables; an edit dialog, which puts an original object in the
    // context, must not show it.
    assert (context.find("OriginalObject") == null) : Messages.getString("SimpleCreateTablePanel.simpleCreatePanelShoudntBeShownInEditDialog");

    _tableVerifier = (TableInfoVerifier)context.find("SchemaObjectInfoVerifier");
    _columnVerifier = (ColumnInfoVerifier)context.find("ColumnInfoVerifier");
    _constraintVerifier = (ConstraintsInfoVerifier)context.find("ConstraintsInfoVerifier");

    initializeVerifier(_tableVerifier);
    initializeVerifier(_columnVerifier);
    initializeVerifier(_constraintVerifier);

    setup();
  }

  public void onExit(TraversableContext context) throws TraversalException {
    // Commits any cell still being edited, so a value the user has typed but not confirmed is
    // included in what is read below.
    TableCellEditor editor = _tblColumnList.getCellEditor();
    if (editor != null) {
      editor.stopCellEditing();
    }

    int size = _columnModel.size();
    ArrayList colList = new ArrayList(size);
    ArrayList pkCols = new ArrayList();
    for (int i = 0; i < size; i++) {
      String strColName = (String)_columnModel.getValueAt(i, COL_NAME);
      DataType colType = (DataType)_columnModel.getValueAt(i, COL_TYPE);
      String strAttribute = (String)_columnModel.getValueAt(i, COL_ATTR);
      // Commas are turned into spaces and the text is split on whitespace, so "10,2" gives
      // ["10","2"]. An empty attribute gives [""], so params[0] is always present but may be
      // blank.
      String params[] = strAttribute.replace(',', ' ').split("[\\s]+");

      Boolean booInline = (Boolean)_columnModel.getValueAt(i, COL_INLINE);
      Boolean booNotNull = (Boolean)_columnModel.getValueAt(i, COL_NNULL);
      Boolean booIsPK = (Boolean)_columnModel.getValueAt(i, COL_ISPK);

      String strColName2 = _prov.getInternalName(strColName);

      // The source Column is reused only if its name still matches, ignoring case. A renamed
      // column or a default row, whose list has no element at COL_END, gets a new Column with a
      // temporary ID.
      Column col = (Column)_columnModel.getValueAt(i, COL_END);
      if (col == null || !strColName2.equalsIgnoreCase(col.getName())) {
        col = new Column(strColName2);
        col.setID(TemporaryObjectID.createID(col));
      }
      col.setProperty("inline", booInline.booleanValue());
      col.setNotNull(booNotNull);

      DataTypeUsage typeUse = colType.createDefaultUsage();
      // For "10,2" on a type with precision and scale: precision becomes "10" and scale "2". A
      // blank first value leaves size and precision at the type's defaults.
      if (colType.hasDataTypeAttribute("size") && params[0].trim().length() > 0) {
        typeUse.putAttributeValue("size", DataTypeHelper.toLong(params[0]));
      }
      if (colType.hasDataTypeAttribute("precision") && params[0].trim().length() > 0) {
        typeUse.putAttributeValue("precision", params[0]);
      }
      if (colType.hasDataTypeAttribute("scale") && params.length > 1 && params[1].trim().length() > 0) {
        typeUse.putAttributeValue("scale", params[1]);
      }
      // Unlike scale, unit is set whenever a second token exists, without a blank check.
      if (colType.hasDataTypeAttribute("unit") && params.length > 1) {
        typeUse.putAttributeValue("unit", params[1]);
      }
      col.setDataTypeUsage(typeUse);
      
      if (_columnVerifier != null) {
        _columnVerifier.verifyColumn(null, col);
      }

      colList.add(col);

      if (booIsPK.booleanValue()) {
        pkCols.add(col);
      }
    }

    Column[] cols = (Column[])colList.toArray(new Column[] {  });
    // The table's columns are replaced as a whole, in row order, before the primary key is rebuilt
    // from the same Column objects.
    _table.setColumns(cols);
    if (_columnVerifier != null) {
      _columnVerifier.verifyRelation();
    }

    // A primary key constraint is kept only when at least one row is ticked as PK; otherwise any
    // existing one is removed. An existing PK constraint is reused and its columns replaced;
    // otherwise a new one is put first in the constraint array.
    if (pkCols.size() > 0) {
      Constraint[] orgConstraints = _table.getConstraints();
      boolean foundPK = false;
      Constraint[] newConstraint;
      PKConstraint pkc = null;

      // If several PK constraints exist, the last one found is the one reused.
      for (int i = 0; i < orgConstraints.length; i++) {
        if (PKConstraint.class.getSimpleName().equals(orgConstraints[i].getConstraintType())) {
          pkc = (PKConstraint)orgConstraints[i];
          foundPK = true;
        }
      }
      if (pkc == null) {
        // A new PK gets the placeholder name "notUsed". The name verifier is consulted, but a
        // rejection is only logged and the name is still applied.
        pkc = new PKConstraint("notUsed", _table);

        String newName = "notUsed";
        if (_constraintVerifier != null) {
          try {
            _constraintVerifier.verifyName(newName);
          } catch (TraversalException traversalException) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, traversalException.getStackTrace()[0].toString(), traversalException);
          }
        }
        pkc.setName(newName);
      }
      pkc.setEnabled(true);
      // A fresh temporary ID is assigned on every exit, whether the constraint is new or reused.
      pkc.setID(TemporaryObjectID.createID(pkc));
      pkc.setColumns((Column[])pkCols.toArray(new Column[pkCols.size()]));
      if (foundPK) {
        newConstraint = orgConstraints;
      } else {
        Constraint[] newConstraintList = new Constraint[orgConstraints.length + 1];
        newConstraintList[0] = pkc;
        // Shifts the existing constraints up by one so the new PK sits at index 0; for example,
        // two existing constraints give a three-element array [PK, c0, c1].
        for (int i = 1; i <= orgConstraints.length; i++) {
          newConstraintList[i] = orgConstraints[i - 1];
        }
        newConstraint = newConstraintList;
      }
      _table.setConstraints(newConstraint);
    } else {
      Constraint[] orgConstraints = _table.getConstraints();
      ArrayList kept = new ArrayList(orgConstraints.length);
      for (int i = 0; i < orgConstraints.length; i++) {
        if (!PKConstraint.class.getSimpleName().equals(orgConstraints[i].getConstraintType())) {
          kept.add(orgConstraints[i]);
        }
      }
      // Constraints are reset only when a PK was actually dropped, so a table without one is left
      // untouched.
      if (kept.size() != orgConstraints.length) {
        _table.setConstraints((Constraint[])kept.toArray(new Constraint[kept.size()]));
      }
    }
  }
  
  private void setup() {
    if (!_initialized)
      init(_prov);
    // A new model drops any previous rows. JTable rebuilds its columns from the new model, so the
    // type combo editor must be set after setModel.
    _columnModel = new SimpleTableModel();
    _tblColumnList.setModel(_columnModel);

    _tblColumnList.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(_typeArray.toArray())));

    Column[] cols = _table.getColumns();
    // A table with no columns starts with one default row, already selected, so the user has
    // something to edit.
    if (cols.length == 0 && _columnModel.size() == 0) {
      _columnModel.addDefaultRow(0);
      _tblColumnList.setRowSelectionInterval(0, 0);
    }
    else {
      Constraint[] constraints = _table.getConstraints();
      PKConstraint pkc = null;
      for (int i = 0; i < constraints.length; i++) {
          if (PKConstraint.class.getSimpleName().equals(constraints[i].getConstraintType())) {
            pkc = (PKConstraint)constraints[i];

          }
        }

      _prov.listSupportedDataTypes();
      for (int i = 0; i < cols.length; i++) {
        String strName = cols[i].getName();
        DataTypeUsage typeUse = cols[i].getDataTypeUsage();
        DataType dtType = null;
        boolean isPK = false;
        // Assumes every loaded column carries a Boolean "inline" property, as onExit always sets
        // it.
        boolean booInline = ((Boolean)cols[i].getProperty("inline")).booleanValue();
        boolean booNotNull = cols[i].isNotNull();
        String strAttribute = "";
        // If the type cannot be resolved, dtType stays null and the row shows an empty attribute.
        try {
          dtType = (DataType)DataTypeHelper.getDataType(typeUse);
        }
        catch (DBException dbe) {
        }
        if (dtType != null && typeUse != null) {
          Object obj = null;
          if (dtType.hasDataTypeAttribute("size")) {
            obj = typeUse.getAttributeValue("size");
          }
          else if (dtType.hasDataTypeAttribute("precision")) {
            obj = typeUse.getAttributeValue("precision");
          }
          // Rebuilds the text that onExit parses. Size or precision comes first, then ",scale" or
          // " unit"; for example, precision 10 with scale 2 gives "10,2", and size 20 with a unit
          // gives "20 " followed by the unit value.
          strAttribute = (obj != null) ? obj.toString() : strAttribute;

          obj = null;
          String comma = " ";
          if (dtType.hasDataTypeAttribute("scale")) {
            obj = typeUse.getAttributeValue("scale");
            comma = ",";
          }
          else if (dtType.hasDataTypeAttribute("unit")) {
            obj = typeUse.getAttributeValue("unit");
          }
          strAttribute += (obj != null) ? (comma + obj.toString()) : "";
        }
        if (pkc != null) {
          Column[] pkCols = pkc.getColumns();
          for (int j = 0; j < pkCols.length; j++) {
            // Primary key columns are always shown as not null, matching the rule setValueAt
            // applies when the PK box is ticked.
            if (pkCols[j].equals(cols[i])) {
              isPK = true;
              booNotNull = true;
              break;
            }
          }
        }
        _columnModel.addRow(i, strName, dtType, strAttribute, new Boolean(booInline), booNotNull, isPK, cols[i]);
      }

    }
  }

  // Provide a Unique Name for a column
  public static String getUniqueNameEnh(String partName,
                                        DefaultListModel listModel) {
    return getUniqueName(partName, listModel);
  }

  private class SimpleTableModel extends AbstractTableModel {
    public String columnNames[] =
      new String[] { UIArb.getString(567),
                     UIArb.getString(568),
      				 Messages.getString("TimesTen.common.attribute"),
      				 Messages.getString("TimesTen.common.inline"),
                     UIArb.getString(570),
                     UIArb.getString(571) }
    ;
    private ArrayList _data = new ArrayList(1);
    /**
     * Names currently in the grid, kept in step with the name cells; addDefaultRow passes this
     * list to getUniqueName to pick a name for a new row.
     */
    private DefaultListModel _mdlColumns = new DefaultListModel();

    public SimpleTableModel() {
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return _data.size();
    }

    @Override
    public String getColumnName(int col) {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col) {
      if (row >= _data.size())
        return null;
      ArrayList ldata = (ArrayList)_data.get(row);
      if (col >= ldata.size())
        return null;
      return ldata.get(col);
    }

    @SuppressWarnings("unchecked")
	public Class getColumnClass(int col) {
      // Reads the class from the first row's value, so the table picks its renderers and editors,
      // such as check boxes for the Boolean columns, from actual cell values.
      return getValueAt(0, col).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      DataTypeRegistry dtReg = DataTypeRegistry.getInstance();

      if (col == COL_ATTR) { // allow length to be changed
        // The attribute cell is editable only when the chosen type has a size or precision
        // attribute.
        DataType dt = dtReg.findDataType(getValueAt(row, COL_TYPE).toString().trim(), _prov.getClass());
        if (dt.hasDataTypeAttribute("precision") || dt.hasDataTypeAttribute("size")) {
          return true;
        }
        else {
          return false;
        }
      }
      else if (col == COL_INLINE) { // only variable-length types can be inline
        String strType = getValueAt(row, COL_TYPE).toString().trim();
        return (strType.matches(".*VARCHAR.*") || strType.matches(".*VARBINARY.*")) ? true : false;
      }
      else if (col == COL_ISPK) { // LOB columns can't be part of the primary key
        return getValueAt(row, COL_TYPE).toString().trim().matches(".*LOB$") ? false : true;
      }
      else if (col == COL_NNULL) {
        // Not-null is locked while the row is a primary key, because ticking PK has already forced
        // it to true.
        return ((Boolean)getValueAt(row, COL_ISPK)).booleanValue() ? false : true;
      }
      else if (col == COL_TYPE || col == COL_NAME) {
        return true;
      }
      return false;
    }

    public void setValueAt(Object value, int row, int col) {
      if (row >= _data.size())
        return;
      ArrayList ldata = (ArrayList)_data.get(row);
      if (col >= ldata.size())
        return;
      if (col == COL_NAME) {
        // Swaps the old name for the new one in _mdlColumns before the cell is overwritten.
        _mdlColumns.removeElement(ldata.get(0));
        _mdlColumns.addElement(value);
      }
      ldata.set(col, value);
      if (col == COL_TYPE) {
        String strType = value.toString();
        // A type change resets the attribute: VARCHAR2 gets "4000", and every other type, NUMBER
        // included, gets an empty attribute. Choosing CLOB also clears the PK flag.
        if (strType.equals("VARCHAR2")) {
          ldata.set(COL_ATTR, "4000");
        }
        else if (strType.equals("NUMBER")) {
          ldata.set(COL_ATTR, ""); // empty precision leaves the engine default
        }
        else if (strType.equals("CLOB")) {
          ldata.set(COL_ISPK, new Boolean(false));
          ldata.set(COL_ATTR, "");
          fireTableCellUpdated(row, COL_ISPK);
        }
        else {
          ldata.set(COL_ATTR, "");
        }
        boolean isVarType = strType.matches(".*VARCHAR.*") || strType.matches(".*VARBINARY.*") ? true : false;
        if (!isVarType) {
          // Recursive calls go through the plain branch of this method: they only set the cell and
          // fire an update.
          setValueAt(new Boolean(false), row, COL_INLINE);
        }
        
        boolean isLOB = strType.matches(".*LOB$");
        if (isLOB) {
          setValueAt(new Boolean(false), row, COL_ISPK);
        }
        fireTableCellUpdated(row, COL_ATTR);
      }
      else if (col == COL_ISPK) {
        // Ticking PK forces not-null on. Unticking leaves not-null as it was, which the user may
        // then change again.
        if (((Boolean)value).booleanValue()) {
          ldata.set(COL_NNULL, new Boolean(true));
          fireTableCellUpdated(row, COL_NNULL);
        }
      }
      fireTableCellUpdated(row, col);
    }

    public void addDefaultRow(int row) {
      // Default rows hold six values, without the COL_END Column, so onExit treats them as new
      // columns.
      ArrayList aList = new ArrayList(6);   // Need a place to hold everything
      String strName = getUniqueName("COLUMN", _mdlColumns);
      _mdlColumns.addElement(strName);
      aList.add(strName);
      // Oracle type mode defaults to VARCHAR2, otherwise CHAR
      if (_prov instanceof OracleTypeModeImpl) {
        aList.add(_prov.getDataType("VARCHAR2"));
        aList.add("4000");
        aList.add(new Boolean(false));
      }
      else {
        aList.add(_prov.getDataType("CHAR"));
        aList.add("32");
        aList.add(new Boolean(false));
      }
      aList.add(new Boolean(false));
      aList.add(new Boolean(false));
      // Inserting at row shifts later rows down; row may equal size(), which appends.
      _data.add(row, aList);
      fireTableDataChanged();
    }

    public void addRow(int row, String strName, DataType dtType, String strLength, Boolean booInline, boolean isNotNull, boolean isPK, Column col) {
      ArrayList aList = new ArrayList(6);   // Need a place to hold everything
      _mdlColumns.addElement(strName);
      aList.add(strName);
      aList.add(dtType);
      aList.add(strLength);
      aList.add(new Boolean(booInline.booleanValue()));
      aList.add(new Boolean(isNotNull));
      aList.add(new Boolean(isPK));
      aList.add(col);
      _data.add(row, aList);
      fireTableDataChanged();
    }
    
    public void deleteRow(int row) {
      ArrayList ldata = (ArrayList)_data.get(row);
      // Removes the name from _mdlColumns as well, so getUniqueName can hand it out again.
      _mdlColumns.removeElement(ldata.get(0));
      _data.remove(row);
      fireTableDataChanged();
    }

    public int size() {
      return _data.size();
    }
  }

  private class ColumnListCellRenderer extends DefaultTableCellRenderer {

    public ColumnListCellRenderer() {
      super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      TableModel tm = (TableModel)table.getModel();

      // Only unselected rows are recoloured: non-editable cells turn light grey and editable ones
      // white. Selected rows keep the default selection colours.
      if (!table.isRowSelected(row)) {
        if (!tm.isCellEditable(row, col)) {
          comp.setBackground(Color.lightGray);
        }
        else {
          comp.setBackground(Color.white);
        }
      }

      return comp;
    }
  }

  private static final Long LONG_0 = new Long(0);

  private class IntegerTextField extends JTextField {
    static final String badchars = "`~!@#$%^&*()_+-=\\|\"':;?/>.<, ";
    @Override
    public void processKeyEvent(KeyEvent ev) {
      char c = ev.getKeyChar();
      // Drops letters unless Alt is held, along with every listed punctuation character, space and
      // comma included; other keys, digits among them, reach the field normally.
      if ((Character.isLetter(c) && !ev.isAltDown()) || badchars.indexOf(c) > -1) {
        ev.consume();
        return;
      }
      super.processKeyEvent(ev);
    }
  }
}
