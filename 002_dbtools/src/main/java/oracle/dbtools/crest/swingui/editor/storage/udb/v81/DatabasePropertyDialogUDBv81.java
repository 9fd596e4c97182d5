/*
 * Builds a property dialog for a DataBaseUDBv81 storage object. It has a general tab of text,
 * integer and combo fields and an auto-configure tab with a checkbox, an apply-changes combo and a
 * three-column options table. initProperties copies the object's values into the widgets and
 * setProperties writes them back, so every widget must exist before either runs. The options table
 * holds nine rows in a fixed order (mem_percent, workload_type, num_stmts, tpm, admin_property,
 * num_local_apps, num_remote_apps, isolation, bp_resizeable). initProperties, the checkbox
 * listener, setProperties and the per-row cell editors all address rows by that index, so they
 * must agree on it.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.v81.DataBaseUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class DatabasePropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
    /**
     * The edited object, cast from the constructor's StorageObject; setProperties writes to it
     * only when it is non-null.
     */
    private DataBaseUDBv81 database;
	private JTextField tfOnPath;
    private JTextField tfAlias;
    private JTextField tfCodeSet;
    private JTextField tfTerritory;
	private JComboBox cbCollatingSeq;
    private JIntegerField ifNumSegs;
    private JIntegerField ifDefExtentSize;
    private JComboBox cbCatalogTS;
	private JComboBox cbUserTS;
    private JComboBox cbTempTS;
    protected JPanel autoConfigurePanel;
    protected JCheckBox chbUseAutoConfigure;
    protected JComboBox cbApplyChanges;
    /**
     * The options table and its OptionsTableModel, captured together in initTable so other methods
     * can add, read and remove rows without casting.
     */
    private JTable table;
    private OptionsTableModel model;

	/**
	 * database is assigned only after super returns, and initProperties runs last because it reads
	 * database and every widget field, all of which must be built by then.
	 */
	public DatabasePropertyDialogUDBv81(ApplicationView view, StorageDesign design, StorageObject object) {
		super(view, design, object);
		database = (DataBaseUDBv81) object;
        setHeight(380);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("DatabasePropertyDialogUDBv81.DatabaseProperties");
	}
	
	@Override
	protected void initGeneralView() {
        super.initGeneralView();
        initOnPath();
        initAlias();
		initCodeSet();
        initTerritory();
		initCollatingSeq();
        initNumSegs();
        initDiffExtentSize();
        initCatalogTableSpace();
        initUserTableSpace();
        initTempTableSpace();
    }
    
    @Override
    protected void addTabs() {
        initAutoConfigureView();
    }
    
    protected void initAutoConfigureView() {
        // The panel is created with a SpringLayout before anything else, because
        // getAutoConfigureLayout casts the panel's layout and every later constraint call goes
        // through it.
        autoConfigurePanel = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("DatabasePropertyDialogUDBv81.AutoConfigure"), autoConfigurePanel);
        initAutoConfigure();
    }
    
    private void initAutoConfigure() {
        // Order matters: the listener registered in initUseAutoConfigure uses cbApplyChanges and
        // model, which the next two calls create, though it only fires later on user clicks.
        initUseAutoConfigure();
        initApplyChanges();
        initTable();
    }
    
    private void initUseAutoConfigure() {
        chbUseAutoConfigure = new JCheckBox(Messages.getString("DatabasePropertyDialogUDBv81.AutoConfigure"));
        chbUseAutoConfigure.addActionListener(new UseAutoConfigureListener());
        autoConfigurePanel.add(chbUseAutoConfigure);
        setObjectConstraints(getAutoConfigureLayout(), chbUseAutoConfigure, 5, 12);
    }
    
    private void initApplyChanges() {        
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.ApplyChanges"));
        autoConfigurePanel.add(label);
        // Choices come from the DataBaseUDBv81 model; initProperties later selects the object's
        // stored value among them.
        cbApplyChanges = new JComboBox(DataBaseUDBv81.getApplyChangesChoices());
        setBG(cbApplyChanges);
        cbApplyChanges.setPreferredSize(tfName.getPreferredSize());
        autoConfigurePanel.add(cbApplyChanges);
        setLabelConstraints(getAutoConfigureLayout(), label, 50);
        setObjectConstraints(getAutoConfigureLayout(), cbApplyChanges, 50);
    }
    
    private void initTable() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.AutoConfigureOptions"));
        autoConfigurePanel.add(label);
        setLabelConstraints(getAutoConfigureLayout(), label, 100);
        // OptionsTable installs an OptionsTableModel in its constructor, so the cast to
        // OptionsTableModel below always holds.
        table = new OptionsTable();
        table.setPreferredScrollableViewportSize(new Dimension(392, 144));
        JScrollPane pane = new JScrollPane(table);
        model = (OptionsTableModel)(table.getModel());
        setBG(table);
        autoConfigurePanel.add(pane);
        setObjectConstraints(getAutoConfigureLayout(), pane, 10, 120);
    }
    
    protected SpringLayout getAutoConfigureLayout() {
        // The cast is valid only because initAutoConfigureView constructs autoConfigurePanel with
        // a SpringLayout.
        return (SpringLayout)autoConfigurePanel.getLayout();
    }

	private void initOnPath() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.OnPath"));
		general.add(label);        
        tfOnPath = new JTextField("", 26);
        general.add(tfOnPath);            
		setLabelConstraints(label, 50);
        setObjectConstraints(tfOnPath, 50);
	}
    
    private void initAlias() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.Alias"));
		general.add(label);        
        tfAlias = new JTextField("", 26);
        general.add(tfAlias);            
		setLabelConstraints(label, 80);
        setObjectConstraints(tfAlias, 80);
	}

	private void initCodeSet() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.CodeSet"));
		general.add(label);        
        tfCodeSet = new JTextField("", 26);
        general.add(tfCodeSet);            
		setLabelConstraints(label, 110);
        setObjectConstraints(tfCodeSet, 110);
	}
    
    private void initTerritory() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.Territory"));
		general.add(label);        
        tfTerritory = new JTextField("", 26);
        general.add(tfTerritory);            
		setLabelConstraints(label, 140);
        setObjectConstraints(tfTerritory, 140);
	}
	
	private void initCollatingSeq() {
		JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.CollatingSequence"));
		general.add(label);
		cbCollatingSeq = new JComboBox(DataBaseUDBv81.getCollatingSequencesChoices());
		setBG(cbCollatingSeq);        
        cbCollatingSeq.setPreferredSize(tfName.getPreferredSize());   
        general.add(cbCollatingSeq);            
		setLabelConstraints(label, 170);
        setObjectConstraints(cbCollatingSeq, 170);
	}
    
    private void initNumSegs() {
        // This label is a literal string, unlike the other labels, which come from Messages.
        JLabel label = new JLabel("NUMSEGS:");
        general.add(label);
        ifNumSegs = new JIntegerField(0, 26);
		general.add(ifNumSegs);
        setLabelConstraints(label, 200);
        setObjectConstraints(ifNumSegs, 200);
    }
    
    private void initDiffExtentSize() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.DftExtentSize"));
        general.add(label);        
        ifDefExtentSize = new JIntegerField(0, 26);
        general.add(ifDefExtentSize);
        setLabelConstraints(label, 230);
        setObjectConstraints(ifDefExtentSize, 230);
    }
    
    private void initCatalogTableSpace() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.CtlgTableSpace"));
        general.add(label);
        // Filled from the design's table-space set only when a storage design is present. With
        // none, the combo stays empty, getSelectedItem returns null, and setProperties stores null
        // for this table space.
        cbCatalogTS = new JComboBox();
        setBG(cbCatalogTS);
        if (getStorageDesign()!=null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),cbCatalogTS);
        }             
        cbCatalogTS.setPreferredSize(tfName.getPreferredSize());   
        general.add(cbCatalogTS);            
        setLabelConstraints(label, 260);
        setObjectConstraints(cbCatalogTS, 260);
    }
    
    private void initUserTableSpace() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.UserTableSpace"));
        general.add(label);
        cbUserTS = new JComboBox();
        setBG(cbUserTS);
        if (getStorageDesign()!=null) {
             fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),cbUserTS);
        }
        cbUserTS.setPreferredSize(tfName.getPreferredSize());   
        general.add(cbUserTS);            
        setLabelConstraints(label, 290);
        setObjectConstraints(cbUserTS, 290);
    }
    
    private void initTempTableSpace() {
        JLabel label = new JLabel(Messages.getString("DatabasePropertyDialogUDBv81.TempTableSpace"));
        general.add(label);
        cbTempTS = new JComboBox();
        setBG(cbTempTS);
        if (getStorageDesign()!=null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),cbTempTS);
        }             
        cbTempTS.setPreferredSize(tfName.getPreferredSize());   
        general.add(cbTempTS);            
        setLabelConstraints(label, 320);
        setObjectConstraints(cbTempTS, 320);
    }

	@Override
	public void initProperties() {
		initCaption(database.getName());
		tfName.setText(database.getName());
        tfOnPath.setText(database.getOnPath());
        tfAlias.setText(database.getAlias());
		tfCodeSet.setText(database.getCodeSet());
        tfTerritory.setText(database.getTerritory());
		cbCollatingSeq.setSelectedItem(database.getCollatingSequence());
        ifNumSegs.setValue(database.getSegmentNumber());
        ifDefExtentSize.setValue(database.getDefaultExtentSize());
        cbCatalogTS.setSelectedItem(database.getCatalogTableSpace());
        cbUserTS.setSelectedItem(database.getUserTableSpace());
        cbTempTS.setSelectedItem(database.getTemporaryTableSpace());
        // JCheckBox.setSelected fires no ActionEvent, so UseAutoConfigureListener does not run
        // here; the table rows are therefore added directly below.
        chbUseAutoConfigure.setSelected(database.getAutoConfigure());
        cbApplyChanges.setSelectedItem(database.getApplyChanges());
        
        // Rows are shown only when auto-configure is on; otherwise the table stays as it is.
        if (database.getAutoConfigure()) {
            // An empty table means this is the first fill, so the nine rows are appended in the
            // fixed order. Numbers are turned into Strings with "" + value, because setProperties
            // and the text editor expect String cells. Later calls find rows present and overwrite
            // them in place.
            if (table.getRowCount()==0) {
                model.addRow(new Object[] { Boolean.valueOf(database.getUseMemPercent()), 
                                            "mem_percent", "" + database.getMemPercent() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseWorkloadType()), 
                                            "workload_type", database.getWorkloadType() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseNumStmts()), 
                                            "num_stmts", "" + database.getNumStmts() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseTpm()), 
                                            "tpm", "" + database.getTpm() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseAdminProperty()), 
                                            "admin_property", database.getAdminProperty() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseNumLocalApps()), 
                                            "num_local_apps", "" + database.getNumLocalApps() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseNumRemoteApps()), 
                                            "num_remote_apps", "" + database.getNumRemoteApps() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseIsolation()), 
                                                "isolation", database.getIsolation() });
                // The stored bp_resizeable value passes through translateYesNoForDisplay so the
                // cell shows one of the YES_NO choices that BPResizeableCellEditor offers.
                model.addRow(new Object[] { Boolean.valueOf(database.getUseBpResizeable()), 
                                              "bp_resizeable", translateYesNoForDisplay(database.getBpResizeable()) });
            } else {
                // Update branch: row and column indices here must match the add order above.
                // Numeric cells receive Integer objects here, not Strings. For example, row 0 then
                // holds Integer 40 rather than "40".
                Boolean b = Boolean.valueOf(database.getUseMemPercent());
                model.setValueAt(b, 0, 0);
                model.setValueAt(new Integer(database.getMemPercent()), 0, 2);
                b = Boolean.valueOf(database.getUseWorkloadType());
                model.setValueAt(b, 1, 0);
                model.setValueAt(database.getWorkloadType(), 1, 2);
                b = Boolean.valueOf(database.getUseNumStmts());
                model.setValueAt(b, 2, 0);
                model.setValueAt(new Integer(database.getNumStmts()), 2, 2);
                b = Boolean.valueOf(database.getUseTpm());
                model.setValueAt(b, 3, 0);
                model.setValueAt(new Integer(database.getTpm()), 3, 2); 
                b = Boolean.valueOf(database.getUseAdminProperty());
                model.setValueAt(b, 4, 0);
                model.setValueAt(database.getAdminProperty(), 4, 2);
                b = Boolean.valueOf(database.getUseNumLocalApps());
                model.setValueAt(b, 5, 0);
                model.setValueAt(new Integer(database.getNumLocalApps()), 5, 2);
                b = Boolean.valueOf(database.getUseNumRemoteApps());
                model.setValueAt(b, 6, 0);
                model.setValueAt(new Integer(database.getNumRemoteApps()), 6, 2); 
                b = Boolean.valueOf(database.getUseIsolation());
                model.setValueAt(b, 7, 0);
                model.setValueAt(database.getIsolation(), 7, 2);
                b = Boolean.valueOf(database.getUseBpResizeable());
                model.setValueAt(b, 8, 0);
                model.setValueAt(translateYesNoForDisplay(database.getBpResizeable()), 8, 2);
            }
        }
		getCommentsList().insert(database.getComment(), 0);
	}

	@Override
	protected void setProperties() {
		if (database != null) {
			database.setName(tfName.getText());
            database.setOnPath(tfOnPath.getText());
            database.setAlias(tfAlias.getText());
			database.setCodeSet(tfCodeSet.getText());
            database.setTerritory(tfTerritory.getText());
			database.setCollatingSequence((String) cbCollatingSeq.getSelectedItem());
            database.setSegmentNumber(ifNumSegs.getIntValue());
            database.setDefaultExtentSize(ifDefExtentSize.getIntValue());
            // Any selection that is not a TableSpaceUDBv81, including null from an empty combo,
            // clears the object's table space.
            Object obj = cbCatalogTS.getSelectedItem();
            if (obj instanceof TableSpaceUDBv81) {
                database.setCatalogTableSpace((TableSpaceUDBv81)obj);
            } else {
                database.setCatalogTableSpace(null);
            }
            obj = cbUserTS.getSelectedItem();
            if (obj instanceof TableSpaceUDBv81) {
                database.setUserTableSpace((TableSpaceUDBv81)obj);
            } else {
                database.setUserTableSpace(null);
            }
            obj = cbTempTS.getSelectedItem();
            if (obj instanceof TableSpaceUDBv81) {
                database.setTemporaryTableSpace((TableSpaceUDBv81)obj);
            } else {
                database.setTemporaryTableSpace(null);
            }
            database.setAutoConfigure(chbUseAutoConfigure.isSelected());
            database.setApplyChanges((String)cbApplyChanges.getSelectedItem());
            // While auto-configure is checked the table always holds all nine rows (initProperties
            // or the listener added them), so reading rows 0 to 8 by index is valid. The checkbox
            // cell holds a Boolean, so comparison is with Boolean.TRUE.
            if (chbUseAutoConfigure.isSelected()) {
                // Example: row 0 flagged TRUE with " 40 " stores 40 after trim and parseInt and
                // sets the flag. A cell holding an Integer makes the String cast throw
                // ClassCastException; the empty catch then leaves both memPercent and its flag
                // unchanged. A non-numeric string makes parseInt throw NumberFormatException,
                // which no catch here handles.
                if (model.getValueAt(0, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setMemPercent(Integer.parseInt(((String)model.getValueAt(0, 2)).trim()));
                        database.setUseMemPercent(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseMemPercent(false);
                }
                // String-valued options skip parsing; the cell value from the combo editor is
                // stored as is.
                if (model.getValueAt(1, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setWorkloadType(((String)model.getValueAt(1, 2)));
                        database.setUseWorkloadType(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseWorkloadType(false);
                } 
                if (model.getValueAt(2, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setNumStmts(Integer.parseInt(((String)model.getValueAt(2, 2)).trim()));
                        database.setUseNumStmts(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseNumStmts(false);
                }
                if (model.getValueAt(3, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setTpm(Integer.parseInt(((String)model.getValueAt(3, 2)).trim()));
                        database.setUseTpm(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseTpm(false);
                }
                if (model.getValueAt(4, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setAdminProperty(((String)model.getValueAt(4, 2)));
                        database.setUseAdminProperty(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseAdminProperty(false);
                }
                if (model.getValueAt(5, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setNumLocalApps(Integer.parseInt(((String)model.getValueAt(5, 2)).trim()));
                        database.setUseNumLocalApps(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseNumLocalApps(false);
                }
                if (model.getValueAt(6, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setNumRemoteApps(Integer.parseInt(((String)model.getValueAt(6, 2)).trim()));
                        database.setUseNumRemoteApps(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseNumRemoteApps(false);
                }
                if (model.getValueAt(7, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setIsolation(((String)model.getValueAt(7, 2)));
                        database.setUseIsolation(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseIsolation(false);
                }
                // bp_resizeable goes back through translateYesNoForStorage, the counterpart of the
                // display translation used when the row was filled.
                if (model.getValueAt(8, 0).equals(Boolean.TRUE)) {
                    try {
                        database.setBpResizeable(translateYesNoForStorage(((String)model.getValueAt(8, 2))));
                        database.setUseBpResizeable(true);
                    } catch (ClassCastException e) { }
                } else {
                    database.setUseBpResizeable(false);
                }
            } else {
                database.setUseMemPercent(false);
                database.setUseWorkloadType(false);
                database.setUseNumStmts(false);
                database.setUseTpm(false);
                database.setUseAdminProperty(false);
                database.setUseNumLocalApps(false);
                database.setUseNumRemoteApps(false);
                database.setUseIsolation(false);
                database.setUseBpResizeable(false);
            }
			database.setComment(getCommentsList().getText());        
		}
	}
    
    /**
     * Field initialisers run after the super constructor, so getComponent already returns the
     * checkbox passed to super when chBox is set.
     */
    class CheckBoxCellEditor extends DefaultCellEditor {
        JCheckBox chBox = (JCheckBox)getComponent();
           
        CheckBoxCellEditor() {
            super(new JCheckBox());
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean  isSelected,
                                                     int      row,
                                                     int      column) {
            // Column 0 cells are always Booleans from Boolean.valueOf, so the cast holds. When
            // editing stops, DefaultCellEditor returns the checkbox state as a Boolean, which
            // keeps setProperties' Boolean.TRUE test valid.
            chBox.setSelected(((Boolean) value).booleanValue());
            chBox.setHorizontalAlignment(SwingConstants.CENTER);
            return chBox;
        }
    }
       
    /**
     * Editor for free-text value cells. When editing stops, DefaultCellEditor returns the text
     * field's contents as a String, so every edited cell holds a String afterwards, the type
     * setProperties casts to.
     */
    class TextCellEditor extends DefaultCellEditor {
        JTextField tfield = (JTextField)getComponent();
           
        TextCellEditor() {
            super(new JTextField());
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean  isSelected,
                                                     int      row,
                                                     int      column) {
            // A null cell shows as an empty field rather than the text "null".
            tfield.setText(value == null ? "" : "" + value.toString());
            return tfield;
        }
    }
    
    /**
     * Combo editor for the bp_resizeable row. A fresh DefaultComboBoxModel of YES_NO is installed
     * each time editing starts. The cell's value is not applied, so the list opens on the model's
     * first choice, and the picked item becomes the cell value when editing stops.
     */
    class BPResizeableCellEditor extends DefaultCellEditor {
        JComboBox cbox = (JComboBox)getComponent();
           
        BPResizeableCellEditor() {
            super(new JComboBox());
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean  isSelected,
                                                     int      row,
                                                     int      column) {
            cbox.setModel(new DefaultComboBoxModel(AbstractPropertyDialog.YES_NO));
            return cbox;
        }
    }
    
    /**
     * Same pattern as BPResizeableCellEditor, with the isolation choices from DataBaseUDBv81; used
     * for row 7.
     */
    class IsolationCellEditor extends DefaultCellEditor {
        JComboBox cbox = (JComboBox)getComponent();
           
        IsolationCellEditor() {
            super(new JComboBox());
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean  isSelected,
                                                     int      row,
                                                     int      column) {
            cbox.setModel(new DefaultComboBoxModel(DataBaseUDBv81.getIsolationChoices()));
            return cbox;
        }
    }
    
    /**
     * Same pattern, with the admin-property choices; getCellEditor uses it for row 4, the
     * admin_property row.
     */
    class AdminPriorityCellEditor extends DefaultCellEditor {
        JComboBox cbox = (JComboBox)getComponent();
           
        AdminPriorityCellEditor() {
            super(new JComboBox());
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean  isSelected,
                                                     int      row,
                                                     int      column) {
            cbox.setModel(new DefaultComboBoxModel(DataBaseUDBv81.getAdminPropertyChoices()));
            return cbox;
        }
    }
    
    /**
     * Same pattern, with the workload-type choices; used for row 1.
     */
    class WorkloadTypeCellEditor extends DefaultCellEditor {
        JComboBox cbox = (JComboBox)getComponent();
           
        WorkloadTypeCellEditor() {
            super(new JComboBox());
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean  isSelected,
                                                     int      row,
                                                     int      column) {
            cbox.setModel(new DefaultComboBoxModel(DataBaseUDBv81.getWorkloadTypeChoices()));
            return cbox;
        }
    }
    
    /**
     * Draws the use flag as a centred checkbox. isSelected and hasFocus are ignored, so selected
     * rows keep the table's own background. The value must be a Boolean, as column 0 always is.
     */
    class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer
    {        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, 
                                                       int row, int column) 
        {               
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(SwingConstants.CENTER);
            setSelected(((Boolean)value).booleanValue());
            return this;
        }
    }
    
    class LabelTableCellRenderer extends JLabel implements TableCellRenderer
    {        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, 
                                                       int row, int column) {               
            setOpaque(true);
            setBackground(table.getBackground());
            setHorizontalAlignment(SwingConstants.LEFT);
            // Two leading spaces indent the text from the cell edge; null shows as an empty cell.
            setText(value == null ? "" : "  " + value.toString());
            return this;
        }
    }
    
    class OptionsTable extends JTable {
        /**
         * This is the same OptionsTableModel instance the dialog stores in its model field after
         * initTable.
         */
        OptionsTableModel dataModel;

        public OptionsTable() {
            dataModel = new OptionsTableModel();
            // setModel builds the table's columns from the model's column count of three, so
            // initColumnSizes can fetch columns 0 to 2.
            setModel(dataModel);
            initColumnSizes();
        }
        
        public void clearTable() {
            // Rows are removed from the last index down, so the indices still to be removed do not
            // shift.
            for (int i=dataModel.getRowCount()-1;i>-1;i--) {
                dataModel.removeRow(i);
            }
        }
        
        public JTableHeader getHeader() {
            return tableHeader;
        }
        
        /**
         * The widths add up to 420, which is more than the 392-pixel viewport width set in
         * initTable. JTable's default auto-resize mode fits the columns to the available width, so
         * these values act mainly as proportions.
         */
        private void initColumnSizes() {
            TableColumn column;
            Component comp = null;
            for (int i=0; i<3; i++) {
                column = getColumnModel().getColumn(i);
                
                // fixed preferred width per column
                if (i==0)      column.setPreferredWidth(50);  
                else if (i==1) column.setPreferredWidth(150);
                else           column.setPreferredWidth(220); 
            }
        }
        
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // A new renderer instance is created for every cell that is painted. Columns 1 and 2
            // share the label renderer, so values of any type show as text.
            if (column == 0) return new CheckBoxTableCellRenderer();
            else if (column == 1 || column == 2) return new LabelTableCellRenderer();
            else return super.getCellRenderer(row, column);
        }
        
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            if (column == 0) return new CheckBoxCellEditor();
            else if (column == 2) {
                if (row == 1)      return new WorkloadTypeCellEditor(); 
                else if (row == 4) return new AdminPriorityCellEditor();
                else if (row == 7) return new IsolationCellEditor();
                else if (row == 8) return new BPResizeableCellEditor();
                else               return new TextCellEditor();
            } else return super.getCellEditor();
        }
    }
    
    /**
     * The columns come from cNames rather than DefaultTableModel's column identifiers. addRow
     * sizes each row vector to getColumnCount, which is three.
     */
    class OptionsTableModel extends DefaultTableModel {
        String[] cNames = { Messages.getString("DatabasePropertyDialogUDBv81.Use"), 
                            Messages.getString("DatabasePropertyDialogUDBv81.Keyword"), 
                            Messages.getString("DatabasePropertyDialogUDBv81.Value") };
        
        public OptionsTableModel() {
            super();   
        }
 
        @Override
        public boolean isCellEditable(int row, int column)
        {
            // Only the use flag and the value can be edited; the keyword column is read-only.
            return column == 0 || column == 2;
        }
 
        @Override
        public String getColumnName(int column) {
            return cNames[column];
        }

        @Override
        public int getColumnCount() {
            return cNames.length;
        }

        @Override
        public int getRowCount() {
            // setData can install any vector, including null; this check makes a null vector count
            // as zero rows.
            if (dataVector == null) {
                return 0;
            }
            return dataVector.size();
        }
        
        /**
         * Swaps the backing row vector directly and fires no table event, so the table view is not
         * notified.
         */
        public void setData(Vector data) {
            this.dataVector = data;
        }
        
        public Vector getData() {
            return this.dataVector;
        }
        
        @Override
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        public Object[] getColumnData(final int column) {
            // The row count comes from the dialog's model field, which initTable sets to this same
            // model.
            int cnt = model.getRowCount();
            Object data[] = new Object[cnt];
            for (int i = 0; i < cnt; i++) {
                data[i] = getValueAt(i, column);
            }
            return data;
        }
    }
    
    /**
     * Keeps the table in step with the auto-configure checkbox. Checking adds the nine rows, and
     * unchecking removes them all.
     */
    private class UseAutoConfigureListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Apply changes can only be chosen while auto-configure is checked.
            cbApplyChanges.setEnabled(chbUseAutoConfigure.isSelected());
            if (chbUseAutoConfigure.isSelected()) {
                // Rows are rebuilt from the object's saved values in the same order as
                // initProperties. Edits made in the table before the box was last unchecked are
                // not restored.
                model.addRow(new Object[] { Boolean.valueOf(database.getUseMemPercent()), 
                                            "mem_percent", "" + database.getMemPercent() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseWorkloadType()), 
                                            "workload_type", database.getWorkloadType() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseNumStmts()), 
                                            "num_stmts", "" + database.getNumStmts() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseTpm()), 
                                            "tpm", "" + database.getTpm() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseAdminProperty()), 
                                            "admin_property", database.getAdminProperty() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseNumLocalApps()), 
                                            "num_local_apps", "" + database.getNumLocalApps() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseNumRemoteApps()), 
                                            "num_remote_apps", "" + database.getNumRemoteApps() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseIsolation()), 
                                            "isolation", database.getIsolation() });
                model.addRow(new Object[] { Boolean.valueOf(database.getUseBpResizeable()), 
                                            "bp_resizeable", translateYesNoForDisplay(database.getBpResizeable()) });
            } else {
                // The count is captured before the loop, because removing row 0 shrinks
                // getRowCount on each pass.
                int rowCount = model.getRowCount();
                for (int i=0; i<rowCount; i++) {
                    model.removeRow(0);
                }
            }
        }
    }
}
