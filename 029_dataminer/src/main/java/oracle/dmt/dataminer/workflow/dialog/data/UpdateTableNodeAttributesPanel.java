/*
 * Builds the dialog panel that maps the columns of a target database table to source attributes
 * for an update-table workflow node, and writes that mapping back to the node. The constructor
 * creates and lays out the controls and loads labels and the shared icons. initUI then reads the
 * node's stored target table, mappings and auto-spec flag into _targetColumns and a four-column
 * table. Choosing a table with Browse or New goes through setUpdateTable, which rebuilds
 * _targetColumns and the table model; the edit button and the grid's source column also change
 * entries of _targetColumns. doWork packs the flags, any new target table and the mappings into
 * one undoable property change, then calls cleanUp, which drops tables this panel created that did
 * not become the target.
 */
package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.controls.GenericTableTooltip;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.dialog.AbstractDialogPanel;
import oracle.dmt.dataminer.workflow.inspect.PIComponentPanel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.table.TablePIPropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.UpdateTableNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.DBColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTargetSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TableType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableColumnType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.dmt.javatools.ui.table.table.GenericTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ideimpl.inspector.InspectorArb;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class UpdateTableNodeAttributesPanel extends AbstractDialogPanel
  implements DataConsumerPanel, ActionListener {
	  
    /**
     * Header captions in model column order; their positions must match the index constants
     * UPDATE_WITH, NAME, DATA_TYPE and UPDATE_WITH_DATA_TYPE below.
     */
    private String[] _columnNames = new String[]{
	TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_COLUMN"),
	TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_NAME_COLUMN"),
	TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_ATTRIBUTE_TYPE_COLUMN"),
	TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_UPDATE_WITH_TYPE_COLUMN")};
    
    /**
     * Column indices into the attributes table model. The source ("update with") column is first
     * (0) and is the only editable one; it is followed by target name (1), target data type (2)
     * and source data type (3).
     */
    private static final int COLUMN_COUNT = 4;
    private static final int NAME = 1;
    private static final int UPDATE_WITH = 0;
    private static final int UPDATE_WITH_DATA_TYPE = 3;
    private static final int DATA_TYPE = 2;

    /**
     * Shows one row per target column mapping; its model and column editors are replaced each time
     * setupItemsTable or setupItemsTable2 runs.
     */
    private GenericTable _jAttributesTable = new GenericTableTooltip();
    /**
     * Current target table: either the object stored on the node or a fresh TableType built by
     * setUpdateTable.
     */
    private TableType     _targetTable;
    /**
     * Working mapping list, with the target column as key and the source attribute as value. The
     * table model holds these same entry objects, so edits in the grid change these entries, and
     * doWork sends them.
     */
    private List<MapTargetSourceType> _targetColumns = new ArrayList<MapTargetSourceType>();
    //copy of the original target columns
    private List<MapTargetSourceType> _allColumns = new ArrayList<MapTargetSourceType>();
    /**
     * Held per panel instance, so each panel tracks its own new target name.
     */
    private String _newUniqueName;

    /**
     * Static, so they are loaded by the first initRes call and then shared by every panel
     * instance.
     */
    private static Icon _valid_attribue_icon;
    private static Icon _invalid_attribue_icon;
    private static Icon _required_icon;
    
    private JButton _editBtn; // for the edit Table attributes
    private static Icon _editIcon;
	/**
	 * Tables created through the New button, keyed "schema.name"; cleanUp drops those that are not
	 * kept as the target.
	 */
	private Map<String,TableType> createdTables = new HashMap<String, TableType>();
	/**
	 * Names of columns that must be mapped, taken from the dialog info. Only the keys are looked
	 * up, so any listed name marks the matching target column as required.
	 */
	private Map<String, String> requiredColumns = new HashMap<String, String>();

	/**
	 * Column info from the owning dialog; its availAttrs and requiredColumns seed this panel when
	 * the node already has a target.
	 */
	private UpdateTableNodeAttributesDialog.UpdateNodeColumnInfo _info;
	private ComponentWithTitlebar<JComponent> jAttributesComponent;
	private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonNew;
    private javax.swing.JCheckBox jCheckBoxDropExisting;
    private javax.swing.JCheckBox jChkBoxAuto;
    private javax.swing.JLabel jLabelName;
    private javax.swing.JLabel jLabelTableName;
    
    /**
     * Order matters: initComponents creates the controls, initRes sets their localized texts and
     * icons, and initUI fills them from the node data and needs both of those steps done.
     */
    public UpdateTableNodeAttributesPanel(Context ctx, AbstractNode data, UpdateTableNodeAttributesDialog.UpdateNodeColumnInfo info) {
        super(ctx, data);
        _info = info;
        initComponents();
        initRes();
        initUI();
    }
    private void initComponents() {

        jChkBoxAuto = new javax.swing.JCheckBox();
        jLabelName = new javax.swing.JLabel();
        jLabelTableName = new javax.swing.JLabel();
        jCheckBoxDropExisting = new javax.swing.JCheckBox();
        jButtonBrowse = new javax.swing.JButton();
        jButtonNew = new javax.swing.JButton();
        // This titled container later receives the scroll pane with the attributes table and a
        // control bar holding the edit button.
        jAttributesComponent = new ComponentWithTitlebar();
        // Placeholder texts; initRes and initUI overwrite them with localized strings.
        jLabelName.setText("Name:"); 
        jLabelTableName.setText("Table name");

        jCheckBoxDropExisting.setSelected(true);
        jCheckBoxDropExisting.setText("Drop Existing");

        jButtonBrowse.setText("Browse");

        jButtonNew.setText("New");
        
        jAttributesComponent.setMinimumSize(new java.awt.Dimension(500, 1000));

        // Layout: a top row with the name label, the table name, Browse and New; then the two
        // check boxes; then the attributes container, which takes all extra space.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabelName, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelTableName, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonBrowse)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonNew))
                    .addComponent(jAttributesComponent, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jChkBoxAuto, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jCheckBoxDropExisting, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Both check boxes share one width so they line up.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jCheckBoxDropExisting, jChkBoxAuto});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelName, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelTableName, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonNew)
                    .addComponent(jButtonBrowse))
                .addGap(7, 7, 7)
                .addComponent(jChkBoxAuto)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBoxDropExisting)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jAttributesComponent, GroupLayout.PREFERRED_SIZE, 225, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabelName, jLabelTableName});

        
    }                

    @Override
    public void initRes(){
        jChkBoxAuto.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_COLUMNS_AUTO"));
        jChkBoxAuto.setOpaque(false);
        jLabelName.setText(TablePIPropertyLrb.get("PI_CREATE_TABLE_NODE_GROUP_SPEC_NAME"));
        jButtonBrowse.setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_BUTTON_BROWSE"));
        jButtonNew.setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_BUTTON_NEW"));
        // The four statics are assigned together, so a null check on the valid icon is enough to
        // load them once.
        if (null == _valid_attribue_icon) {
            final Class propClass = PIComponentPanel.class, wwkeClass = WorkflowEditor.class;
            _invalid_attribue_icon = UIResourceHelper.getImageIcon(wwkeClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE_INVALID"));
            _valid_attribue_icon = UIResourceHelper.getImageIcon(wwkeClass, WorkflowEditorLrb.get("USAGE_ATTRIBUTE"));
            _required_icon = UIResourceHelper.getImageIcon(propClass, PropertyLrb.get("PI_ATTRIBUTES_GROUP_REQUIRED_ATTRIBUTE_ICON"));
            _editIcon = InspectorArb.getIcon(24);
        }
    }
   /**
    * Drops tables created via New. With isOk false, the entry whose key matches the current target
    * "schema.name" (ignoring case) is removed first, so that table survives. With isOk true
    * nothing is removed and every created table is dropped. Example: New created S.A and then S.B,
    * and S.B is the target; cleanUp(false) drops only S.A.
    */
   protected void cleanUp(boolean isOk){
		//drop newly created tables that were not chosen as the target
		if (createdTables.isEmpty())
			return;
		//keep the table chosen as target
		Iterator<String> it = createdTables.keySet().iterator();
		if(!isOk){
			while(it.hasNext()){
				String key = it.next();
				// The map is changed while the key iterator is open, but the break right after
				// means the iterator is never advanced again.
				if(0 == (_targetTable.getSchema() + "." + _targetTable.getName()).compareToIgnoreCase(key)){				
					createdTables.remove(key);
					break;
				}			
			}
		}

		//drop the remaining tables created from this panel
		if(createdTables.isEmpty())
			return;

		// One connection serves all drops. An error stops the remaining drops and is printed, and
		// the connection is still closed in finally.
		Connection conn = null;
		try {
			conn = Connections.getUniqueConnection(_context);
			Iterator<TableType> tableIt = createdTables.values().iterator(); 
			while(tableIt.hasNext()){
				TableType tabType = tableIt.next();
				DatabaseMetadataUtils.dropTable(conn, tabType.getSchema(), tabType.getName());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != conn) {
				try {
					conn.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}		
						
	}
    
    @Override 
    public void initUI() {
        // Node data must be an UpdateTableNodeType; its stored target, flags and mappings seed the
        // panel.
        final UpdateTableNode data = (UpdateTableNode) getData();     
        final UpdateTableNodeType type = (UpdateTableNodeType)data.getData();
        boolean isTableExist = false;
        
        _targetTable = type.getUpdateTargetTable();
        String nodeTmpName ="";
        // A target counts as set only with both schema and name. In that case the dialog's
        // required columns and available attributes replace the panel defaults, and _allColumns
        // then refers to the dialog's own list object.
        if ((type.getUpdateTargetTable() != null) && (type.getUpdateTargetTable().getName() != null) && 
        		type.getUpdateTargetTable().getSchema() != null) 
        {
        	nodeTmpName = type.getUpdateTargetTable().getSchema() + "." + type.getUpdateTargetTable().getName();
        	requiredColumns = _info.requiredColumns;
            _allColumns = _info.availAttrs;
        } 
        // The name label loses its warning icon only when the table is found in the database; a
        // lookup error is printed and treated as not found.
        if (nodeTmpName != null && !nodeTmpName.isEmpty()) {
	        Connection conn = null;
	        try {
	            conn = Connections.getUniqueConnection(_context);
	            if (DatabaseMetadataUtils.datasourceExists(conn, type.getUpdateTargetTable().getSchema(), type.getUpdateTargetTable().getName())) {
	                    jLabelTableName.setText(nodeTmpName);
	                    jLabelName.setIcon(null);
	                    isTableExist = true;
	            } 
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        } finally {
	            if (null != conn) {
	                try {
	                    conn.close();
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
	            }
	        }
        }
        
        // For a missing or unreachable table, the label shows the stored name, or the empty-name
        // text when there is none, with a warning icon.
        if(!isTableExist){
        	if (nodeTmpName != null && !nodeTmpName.isEmpty())
        		jLabelTableName.setText(nodeTmpName);
        	else
        		jLabelTableName.setText(TablePIPropertyLrb.get("UPDATE_TABLE_NODE_NAME_EMPTY"));
        	jLabelName.setIcon(OracleIcons.getIcon("warning.png"));
        }

        final List<MapTargetSourceType> targetTabColList = type.getUpdateTableAttributes().getUpdateTableItemType();
 
        if (targetTabColList != null && !targetTabColList.isEmpty()) {	            
            UpdateTableNode.copyAttributes(_targetColumns, targetTabColList);
            // With no available attributes from the dialog, every stored target column is flagged
            // INVALID, so the grid shows the invalid icon for each.
            if (_info.availAttrs.isEmpty()) {
                //no available attributes: mark all key attributes invalid
            	for(MapTargetSourceType mapSrcType: _targetColumns ) {
                    UpdateTableColumnType upColType = (UpdateTableColumnType)mapSrcType.getKey();
                    upColType.setStatus(AttributeStatus.INVALID);
                }
            }
        }
	            
        GeneralAttributesTableModel model;                 
        model = new GeneralAttributesTableModel(_targetColumns);            
                
        // Combo choices start with the empty attribute, followed by every attribute of the parent
        // data node.
        final List<AttributeType> itemStategyList = new ArrayList<AttributeType>();
        itemStategyList.add(UpdateTableNode.getEmptyAttributeType());
            
        AbstractNode parent = data.findParentNode();
        if (null != parent) {
            assert(parent instanceof AbstractDataNode);
            //add all available nodes source attributes as child list tokens
            itemStategyList.addAll(((AbstractDataNode)parent).getAttributes().getAttribute());
        }
        //add the current values that are not yet in the list
        final Map<String, AttributeType> omap = new HashMap<String, AttributeType>();
        for(final AttributeType oit: itemStategyList){
          omap.put(oit.getName(), oit);
        }
        for(MapTargetSourceType mapSrcType: targetTabColList) {
            final AttributeType oneOfType = mapSrcType.getValue();
            final String curName = oneOfType.getName();
            if ((null != curName) && (null == omap.get(curName))) { 
               itemStategyList.add(oneOfType);
            }
         }
         setupItemsTable(model, itemStategyList);
        JScrollPane jAttScollPane = new JScrollPane(_jAttributesTable);               

        // Auto spec is on only when the stored value is exactly "Yes".
        boolean isAutoSpec = 0 == type.getAutoSpec().value().compareTo("Yes");
        jChkBoxAuto.setSelected(isAutoSpec);
        // Toggling auto revalidates all mappings against the parent and refreshes the grid. While
        // auto is on, the source column is read-only (see isCellEditable and setValueAt).
        jChkBoxAuto.addActionListener(new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent ae) {
                UpdateTableNode data = (UpdateTableNode)getData();
                AbstractNode parent = data.findParentNode();

                data.validateAttributes( _targetColumns, parent, jChkBoxAuto.isSelected());
                ((AbstractTableModel)_jAttributesTable.getModel()).fireTableDataChanged();
                 _jAttributesTable.repaint();            
            }
        });        

	jAttributesComponent.setComponent(jAttScollPane);            
	jAttributesComponent.setLabel(new javax.swing.JLabel(PreferencesLrb.get("PI_ATTRUBUTES_GROUP_TITLE")));
	_jAttributesTable.setFillsViewportHeight(true);

        jCheckBoxDropExisting.setSelected(type.isDropExisting());
        jCheckBoxDropExisting.setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_SPEC_DROP_EXISTING"));
        
        // Browse runs the table wizard; only an OK result changes the target. Errors print only
        // their message.
        jButtonBrowse.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    UpdateTableNode data = (UpdateTableNode) getData();                    
                    Context ctx = getContext();
		    UpdateTableWizard wizard = new UpdateTableWizard();
		    boolean isOK = wizard.runWizard(Ide.getMainWindow(), ctx, data);
                    if (isOK) {
                    	setUpdateTable(wizard.getTablePropertyValue());
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });
        // New builds a table from the parent node, so it is disabled when there is no parent.
        jButtonNew.setEnabled(null!=parent);
        jButtonNew.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    UpdateTableNode data = (UpdateTableNode) getData();                    
	            AbstractNode parent = data.findParentNode();
    	            assert(parent != null);
    	            assert(parent instanceof AbstractDataNode);
    	                
			// The parent must have run to COMPLETE. Otherwise an information message is shown and
			// nothing else happens.
			if (!parent.getData().getStatus().equals(NodeStatusType.COMPLETE)) {
        			MessageDialog.information(Ide.getMainWindow(), DataDialogsLrb.get("UPDATE_TABLE_RUN_PARENT_NODE"),
						DataDialogsLrb.get("UPDATE_TABLE_VALIDATION_TITLE"), null);
				return;
			}		
	                UpdateTableNodeCreateTableDialog dlg = new UpdateTableNodeCreateTableDialog();                
	                boolean isOK = dlg.invoke(getContext(), (UpdateTableNode)data, (AbstractDataNode)parent);
                    if (isOK) {
                        // The new table first becomes the target and is then recorded in
                        // createdTables, so cleanUp can drop it if a different target is chosen
                        // later.
                        UpdateTableNodeAttributesPanel.this.setUpdateTable(dlg.getTablePropertyValue());
                        final TableType addType = new TableType();
                        addType.setName(dlg.getTablePropertyValue().getTable());
                        addType.setSchema(dlg.getTablePropertyValue().getSchema());
						createdTables.put(dlg.getTablePropertyValue().getSchema() + "." + dlg.getTablePropertyValue().getTable(), addType);
                     }
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        });      
        
        // add edit button to the control bar            
        _editBtn = new JButton(_editIcon);
        // Editing is possible only when there are target columns; setUpdateTable updates this
        // after the target changes.
        _editBtn.setEnabled(!targetTabColList.isEmpty()); //enable to edit the attributes.            
        String caption = InspectorArb.getString(25);
        _editBtn.setToolTipText(caption);
        _editBtn.getAccessibleContext().setAccessibleName(InspectorArb.getString(23));
       
        // Runs the edit dialog on a separate UpdateTableNode built from cloneUpdateTableNodeType's
        // result, carrying the current target table and a copy of the working mappings rather than
        // the node's stored ones.
        _editBtn.addActionListener(new ActionListener() {
        	public void actionPerformed(final ActionEvent evt) {
        		try {
	        		// Show everything in Edit Attributes UI
                    final UpdateTableEditAttributesDialog dlg =  new UpdateTableEditAttributesDialog(); 	
                    final UpdateTableNode data = (UpdateTableNode) getData();  
                    final UpdateTableNodeType dataType0 = (UpdateTableNodeType)data.getData();
                    final UpdateTableNodeType dataType1 = AttributeTypeHelper.cloneUpdateTableNodeType(dataType0);
        	        final UpdateTableNode dataNode = new UpdateTableNode(data.getTag(),dataType1, getContext());       	        
					// The dialog receives _allColumns, the mapping snapshot taken when the target
					// was last set.
					dlg.setOriginalData(_allColumns);
					dataType1.setUpdateTargetTable(_targetTable);
        	        UpdateTableAttributes upTabAttributes = new UpdateTableAttributes();
					UpdateTableNode.copyAttributes(upTabAttributes.getUpdateTableItemType(), _targetColumns);                     
					dataType1.setUpdateTableAttributes(upTabAttributes);
        	            final boolean isOK =  dlg.invoke(_context, dataNode);

        	            if (isOK) {
						//update Table list 
        	            	 List<MapTargetSourceType> dlgMapTypeList;

							// On OK, the dialog's result replaces the working list. Names found in
							// requiredColumns get their required flag set again before the copy.
							_targetColumns.clear();
        	            	 dlgMapTypeList = dlg.getResultTargetSourceType();
						for(MapTargetSourceType mapSrcType: dlgMapTypeList) {
							if(null != requiredColumns.get(mapSrcType.getKey().getName()) ){
								mapSrcType.getKey().setRequiredColumn(true);
							}
						}
						 UpdateTableNode.copyAttributes(_targetColumns, dlgMapTypeList);
                        // Reuses the items currently held by column 0's combo, so the rebuilt
                        // table offers the same choices. Both setup methods install a
                        // CustomComboCellEditor there, which this cast relies on.
                        JComboBox<String> cellEditor = (JComboBox<String>)((CustomComboCellEditor) _jAttributesTable.getColumnModel().getColumn(0).getCellEditor()).getComponent();
                        DefaultComboBoxModel<String> dcbModel = (DefaultComboBoxModel<String>)cellEditor.getModel();
                        Vector<String> cbVect= new Vector<String>(dcbModel.getSize());
                        for (int i = 0; i < dcbModel.getSize(); i++) {
                             cbVect.add(dcbModel.getElementAt(i));
                        }
                        GeneralAttributesTableModel editModel = new GeneralAttributesTableModel(_targetColumns);            
						setupItemsTable2(editModel, cbVect);
        	            }
        		} catch (Exception exc) {
        			exc.printStackTrace();
        		}
        	}
        	
        });
        // The edit button lives in the titled container's control bar.
        ControlBar c = new ControlBar();
        c.add(_editBtn);
        jAttributesComponent.setControlBar(c);
    }

    /** 
     * Judge whether target table info is empty.
     * @param table the target table to check
     * @return TRUE-target table, its name or its schema is missing, FALSE-target table info is set.
     */
    private boolean isTargetTypeEmpty(TableType table) {
        if ((null == table) || (null == table.getName()) || (null == table.getSchema()) ) {
            return true;
        }
        return false;
    }

    /**
     * Switches the panel to a newly chosen table. It updates the label, picks or builds
     * _targetTable, and rebuilds _targetColumns from the table's column list with empty sources.
     * It then revalidates against the parent and rebuilds the grid. tpv must be non-null, because
     * its table, schema and column list are read directly below.
     */
    private void setUpdateTable(AbstractDataNode.TablePropertyValue tpv) {
        String nodeTmpName ="";
        if ((tpv != null) && (tpv.getTable() != null) && tpv.getSchema() != null) 
        {
        	nodeTmpName = tpv.getSchema() + "." + tpv.getTable();
        } 
        jLabelTableName.setText(nodeTmpName);  //set name in label
        
		// Picking the schema and name stored on the node restores the stored target object and
		// clears _newUniqueName, so doWork sends no targetTable property. Any other choice creates
		// a new TableType and asks the workflow model for a distinct name.
		final TableType storedTable = ((UpdateTableNodeType)((UpdateTableNode)getData()).getData()).getUpdateTargetTable();
		if (!isTargetTypeEmpty(storedTable) && storedTable.getName().equals(tpv.getTable()) && storedTable.getSchema().equals(tpv.getSchema())) {
			_targetTable = storedTable;
			_newUniqueName = null; // mark no new target table is created.
		} else {
			_targetTable = new TableType();
			_targetTable.setName(tpv.getTable());
			_targetTable.setSchema(tpv.getSchema());
			try {
				// If name generation fails, _newUniqueName stays null, so doWork sends no
				// targetTable entry for this choice.
				_newUniqueName = WorkflowUtils.getWorkflowModel((WorkflowNode)_context.getNode()).generateNextDistinctName(_targetTable.getName());
			} catch (Exception e) {
				_newUniqueName = null;
				e.printStackTrace();
			}
		}
            
		UpdateTableNode data = (UpdateTableNode)getData();

		//update _targetColumns list 
		List<MapTargetSourceType> newMapTypeList;
		// Both the working list and the snapshot are emptied before the rebuild.
		if(!_targetColumns.isEmpty()){
			_targetColumns.clear();
			_allColumns.clear();
		}
		
		final List<AttributeType> colList = tpv.getColumnList();
		assert(colList != null);
		newMapTypeList = new ArrayList<MapTargetSourceType>(colList.size());
		UpdateTableColumnType upColType;
		// Each column becomes a mapping. An UpdateTableColumnType is used as the key unchanged; a
		// DBColumnType is copied into a new UpdateTableColumnType that is required when its index
		// or key flag is "Yes".
		for(AttributeType attr: colList) {
			MapTargetSourceType mapType = new MapTargetSourceType();
		    if (attr instanceof UpdateTableColumnType){
				mapType.setKey((UpdateTableColumnType) attr);
			} else if (attr instanceof DBColumnType){
				upColType = new UpdateTableColumnType();
				AttributeTypeHelper.copyAttribute(upColType, attr);
				upColType.setRequiredColumn("Yes".equals(((DBColumnType)attr).getIndex())||"Yes".equals(((DBColumnType)attr).getKey()));
				mapType.setKey(upColType);
			}
			
			// A name listed in requiredColumns makes the column required regardless of its index
			// or key flags.
			if(!requiredColumns.isEmpty() &&  null != requiredColumns.get(attr.getName()) ){
				mapType.getKey().setRequiredColumn(true);
			}
			// Every new mapping starts with the empty source attribute.
			mapType.setValue(UpdateTableNode.getEmptyAttributeType());
			newMapTypeList.add(mapType);
		}

		if(null != newMapTypeList && !newMapTypeList.isEmpty())
			UpdateTableNode.copyAttributes(_targetColumns, newMapTypeList);
		final List<AttributeType> itemsListT = new ArrayList<AttributeType>();
		itemsListT.add(UpdateTableNode.getEmptyAttributeType());

		AbstractNode parent = data.findParentNode();
		if (null != parent) {
			assert(parent instanceof AbstractDataNode);
			itemsListT.addAll(((AbstractDataNode)parent).getAttributes().getAttribute());
			// Validation runs only when a parent exists; without one, the combo offers just the
			// empty choice.
			data.validateAttributes(_targetColumns, parent, jChkBoxAuto.isSelected());
		} 
		
		// Snapshot of the freshly built mappings, later passed to the edit dialog as original
		// data.
		UpdateTableNode.copyAttributes(_allColumns, _targetColumns);//save orig value
		setupItemsTable(new GeneralAttributesTableModel(_targetColumns), itemsListT);
        _editBtn.setEnabled(!newMapTypeList.isEmpty()); //enable to edit the attributes when target table changed.
		
                // A chosen table without both schema and name falls back to the empty-name text
                // and the warning icon.
                if (nodeTmpName != null && !nodeTmpName.isEmpty())  
                    jLabelName.setIcon(null);                      
                else {
                    jLabelTableName.setText(TablePIPropertyLrb.get("UPDATE_TABLE_NODE_NAME_EMPTY"));
                    jLabelName.setIcon(OracleIcons.getIcon("warning.png"));
                }
	}
    
    /**
     * Installs the model, turns on sorting and sets the name renderer. The source column gets a
     * combo editor seeded with the given attributes' names in list order, plus a status renderer.
     * CustomComboCellEditor replaces the combo's items whenever a cell is edited, so the edit
     * button later reads whatever items the combo holds at that moment.
     */
    private void setupItemsTable(GeneralAttributesTableModel model, List<AttributeType> listHasIdcStr) {
        _jAttributesTable.setModel(model);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _jAttributesTable.getColumnModel().getColumn(NAME).setCellRenderer(new CustomCellRenderer());
 
        TableColumn tblColumn = _jAttributesTable.getColumnModel().getColumn(0);
        JComboBox<String> iEditor = new JComboBox<String>();
        int sz = listHasIdcStr.size(); 
        Vector<String> cbVect= new Vector<String>(sz);
        Iterator<AttributeType> iterator = listHasIdcStr.iterator();
        for (;iterator.hasNext();) {
          AttributeType iStr = iterator.next();
          cbVect.add(iStr.getName());
        }
        iEditor.setModel(new DefaultComboBoxModel<String>(new Vector<String>(cbVect)));
        tblColumn.setCellEditor(new CustomComboCellEditor(iEditor));
        tblColumn.setCellRenderer(new CustomCellRenderer());
    }
    /**
     * Same setup as setupItemsTable, but it takes ready-made item names and also sets the sort
     * column to the target name.
     */
    private void setupItemsTable2(GeneralAttributesTableModel model, Vector<String> cbVect) {
        _jAttributesTable.setModel(model);
        _jAttributesTable.setSorted(true);
        _jAttributesTable.setSortColumn(NAME, true);
        _jAttributesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        _jAttributesTable.getColumnModel().getColumn(NAME).setCellRenderer(new CustomCellRenderer());
 
        TableColumn tblColumn = _jAttributesTable.getColumnModel().getColumn(UPDATE_WITH);
        JComboBox<String> iEditor = new JComboBox<String>();
        iEditor.setModel(new DefaultComboBoxModel<String>(cbVect));
        tblColumn.setCellEditor(new CustomComboCellEditor(iEditor));
        tblColumn.setCellRenderer(new CustomCellRenderer());
    }
    @Override
    public boolean doWork() {         
         //perform data update    
        boolean okFlag = true;
        // All settings go into one map, which is sent as the single UPDATE_TABLE_PROPERTIES
        // property value.
        Map<String, Object> props = new HashMap<String, Object>();  
         props.put("autoSpec", AutoSpecType.fromValue(jChkBoxAuto.isSelected()?"Yes":"No"));
         props.put("dropExisting", jCheckBoxDropExisting.isSelected());            
        // targetTable is included only when a table other than the stored one was chosen and a
        // distinct name was generated; it maps that TableType to the generated name.
        if (null != _newUniqueName) {         
         //target table specification
            final Map<TableType, String> ttOut = new HashMap<TableType, String>();
            ttOut.put(_targetTable, _newUniqueName);
            props.put("targetTable", ttOut);
        }
         UpdateTableAttributes upTabAttrOut = new UpdateTableAttributes();
         UpdateTableNode.copyAttributes(upTabAttrOut.getUpdateTableItemType(), _targetColumns);
         props.put("targetColumns", upTabAttrOut);            
         
		UpdateTableNode node = (UpdateTableNode)getData();
        CommandProcessor cp = CommandProcessor.getInstance();
        
	// Both property changes go through the undo filter inside one command transaction, which
	// endTrans closes even after an error.
	cp.beginTrans(DataDialogsLrb.get("TABLE_CHOOSER_TRANSACTION_NAME"));
        try {
		List<Property> properties = new ArrayList<Property>();
		Property prop = new Property(UpdateTableNode.UPDATE_TABLE_PROPERTIES, null, props, null, null);
		properties.add(prop);
		prop = new Property("SQL_EXPRESSION", null, "SQL_EXPRESSION_GENERATE", null, null);
		properties.add(prop);
		
		((OdmrSDMUndoFilter) node.getUndoFilter()).prepareUndoPropertyList(node, _context, properties);
		// Failures are shown in an exception dialog. doWork still returns true, because okFlag is
		// never changed.
		node.validate2(true);
        } catch(Exception ex) {
                ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
						ex,
						DataDialogsLrb.get("DATA_SOURCE_FAILURE_TITLE"),
						DataDialogsLrb.get("DATA_SOURCE_FAILURE_MSG"),
						null);            
        } finally {
			cp.endTrans();
        }
		// Keeps the current target among the created tables and drops the others.
		cleanUp(false);
		return okFlag;
    }
    
    /**
     * The panel's own ActionListener method does nothing; each button has its own anonymous
     * listener.
     */
    @Override
    public void actionPerformed(ActionEvent ae){
                                         
    }

    /**
     * Adds status icons to the target name and source columns. It first looks for the mapping
     * whose name equals the cell text: the target name for the name column, the source name for
     * the source column. Failing that, it falls back to the row's own target column. Required and
     * VALID shows the required icon and text, a blank cell shows no icon, and anything else shows
     * the status icon.
     */
    private class CustomCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
            Component cList = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            try {
                Icon icon = null;
                // The loop stops at the first match. An error for one token in the source branch
                // is printed, and the loop goes on.
                for (MapTargetSourceType updateTabSrcToken: _targetColumns) {
                    // Find token with name equal to value ref
                    if (column == NAME) {
                        if (updateTabSrcToken.getKey().getName().equals(value.toString())) {
                            boolean isValid = (0 == (updateTabSrcToken.getKey()).getStatus().compareTo(AttributeStatus.VALID))? true : false;
                            icon = (isValid) ? _valid_attribue_icon : _invalid_attribue_icon;
                            break;
                        }
                    } else if ((column == UPDATE_WITH) && (null != updateTabSrcToken) && (null != updateTabSrcToken.getValue()) && (null != value)) {
                        try {
                            if ((null != updateTabSrcToken.getValue().getName()) && !updateTabSrcToken.getValue().getName().trim().isEmpty() && (null != updateTabSrcToken.getValue().getStatus()) && updateTabSrcToken.getValue().getName().equals(value.toString())) {
                                boolean isValid = (0 == (updateTabSrcToken.getValue()).getStatus().compareTo(AttributeStatus.VALID))? true : false;
                                icon = (isValid) ? _valid_attribue_icon : _invalid_attribue_icon;
                                break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
	            if (null != icon) {
	            	setIcon(icon);
	            	return cList;
				}
				
                final GeneralAttributesTableModel model = (GeneralAttributesTableModel)_jAttributesTable.getModel();
                // The table is sorted, so the view row is converted to the model row before the
                // row's mapping is read.
                int index = _jAttributesTable.convertRowIndexToModel(row);
                final UpdateTableColumnType key = ((MapTargetSourceType)model.getDataVector().get(index)).getKey();
                
                // For a required, valid column the required text replaces the cell text.
                if(key.isRequiredColumn() && key.getStatus().equals(AttributeStatus.VALID)){
                    setIcon(_required_icon);
                    ((JLabel)cList).setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_REQUIRED"));
                } else if (null == value || value.toString().trim().isEmpty()) {
                    setIcon(null);
                } else {                  
                    setIcon(key.getStatus().equals(AttributeStatus.VALID)? _valid_attribue_icon: _invalid_attribue_icon);
                }

            } catch (Exception ex){
                ex.printStackTrace();
            }
            
            return cList;
        }
    }
       /**
        * Builds the source choices for a row each time editing starts. The list holds the empty
        * attribute plus each parent attribute whose data type equals the target column's or can be
        * implicitly converted to it. The names are sorted and the row's current source is
        * selected.
        */
       private class CustomComboCellEditor extends DefaultCellEditor {

        public CustomComboCellEditor(JComboBox<String> cmb) {
            super(cmb);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
            Component rendComp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            assert(rendComp instanceof JComboBox);
            // Fill the combo based on the value in the first column and item list
            List<AttributeType> attrList = new ArrayList<AttributeType>();// create empty  token data
            	
            final AbstractNode abstractNode = ((UpdateTableNode)getData()).findParentNode();
            if(null != abstractNode ){
                assert(abstractNode instanceof AbstractDataNode);
                attrList = ((AbstractDataNode)abstractNode).getAttributes().getAttribute();
            }
            GeneralAttributesTableModel model = (GeneralAttributesTableModel)_jAttributesTable.getModel();
            int index = _jAttributesTable.convertRowIndexToModel(row);
            MapTargetSourceType mapSrcType = (MapTargetSourceType)(model.getDataVector().get(index)); 
            UpdateTableColumnType upTableColType = mapSrcType.getKey();
 
            AttributeType parentValue = mapSrcType.getValue();
            String colDataType = upTableColType.getDataType();
            List<AttributeType> candidList = new ArrayList<AttributeType>();
            candidList.add(UpdateTableNode.getEmptyAttributeType());
            for(AttributeType attrType : attrList) {
            	//keep tokens of the same or an implicitly convertible data type
                if(attrType.getDataType().equals(colDataType)) {
            		candidList.add(attrType);
            	} else{ //add more datatype creteria if needed here
            		final String dataType = attrType.getDataType();
                	boolean isCoercible = DatabaseMetadataUtils.canDataBeImplicitlyConverted(dataType, colDataType);
                	if(isCoercible) {
                		candidList.add(attrType);
                	}
                }
            }
 
            Vector<String> cbVect= new Vector<String>(candidList.size());
             
            // isFirstElement stays true only when no candidate name equals the current source name
            // and no candidate has a blank name alongside a blank current name. In that case the
            // current name is appended, so the selection below still finds it, for example when
            // the row is mapped to a source whose type no longer fits.
            boolean isFirstElement = true;
            for(AttributeType oAttr: candidList) {
            	final String tokenName = oAttr.getName();
            	cbVect.add(oAttr.getName());
            	if (((null != parentValue.getName()) && !parentValue.getName().trim().isEmpty()) || ((null != tokenName) && !tokenName.trim().isEmpty())) {
            		if ((null != parentValue.getName()) && (null != tokenName) && tokenName.equals(parentValue.getName())) {
                		isFirstElement = false;
            		}
                } else {
                	isFirstElement = false;
                }
            }
            if (isFirstElement) {
            	cbVect.add(parentValue.getName());
            }        		
            Collections.sort(cbVect);
            
            // Both the combo model and the list renderer are replaced on every edit.
            DefaultComboBoxModel<String> cmb = new DefaultComboBoxModel<String>(new Vector<String>(cbVect));
			JComboBox<String> jcmb = (JComboBox<String>)rendComp;
			jcmb.setRenderer(new IconListRenderer());
			jcmb.setModel(cmb); 
            
            jcmb.setSelectedItem(parentValue.getName());
            return rendComp;
         }
    }
       /**
        * Decorates combo entries. A null entry shows the required icon and text when the selected
        * row's target column is required, and the "none" text otherwise. An entry naming a mapped
        * source whose status is not VALID gets the invalid icon; any other entry gets the valid
        * icon.
        */
       class IconListRenderer extends DefaultListCellRenderer {

       
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

            final JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            boolean foundMatch = true, isOK = true, isCellValReq = false;
			// The requirement is read from the table's selected row; with no selection, the entry
			// counts as not required.
			final int iSelectedRow = _jAttributesTable.getSelectedRow();
			if(-1 != iSelectedRow){
				final GeneralAttributesTableModel model = (GeneralAttributesTableModel)_jAttributesTable.getModel();
				int modelIx = _jAttributesTable.convertRowIndexToModel(iSelectedRow);
				final UpdateTableColumnType key = ((MapTargetSourceType)model.getDataVector().get(modelIx)).getKey();
				isCellValReq = key.isRequiredColumn();
			}

            for (MapTargetSourceType updateTabSrcToken: _targetColumns) {
                // Find token with name equal to value ref
            	foundMatch = true;
                if (value == null){
                    foundMatch = false;
                    break;
                } else {
	                final String name = updateTabSrcToken.getValue().getName();
					if ((null != name) && !name.trim().isEmpty() && value.toString().equals(updateTabSrcToken.getValue().getName()) && (0 != updateTabSrcToken.getValue().getStatus().compareTo(AttributeStatus.VALID))) {
	                    isOK = false;
	                    foundMatch = true;
	                    break;
	                } 
                }
            }

            if(!foundMatch) {
            	if(isCellValReq){
	              	label.setIcon(_required_icon);
	              	label.setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_REQUIRED"));
            	} else{
            		label.setIcon(null);
            		label.setText(TablePIPropertyLrb.get("PI_UPDATE_TABLE_NODE_GROUP_COLUMNS_NONE"));
            	}
            } else {
				label.setIcon(isOK? _valid_attribue_icon: _invalid_attribue_icon);
            }
            
            return label;
        }
    }


    /**
     * Table model over a private list that holds the same mapping objects as the list it was built
     * from, so setValueAt changes entries of _targetColumns directly. Rows map to entries in
     * order, and columns follow the index constants.
     */
    private class GeneralAttributesTableModel extends GenericBaseTableModel { 
        private List<MapTargetSourceType> _srcData;
        
        GeneralAttributesTableModel(List<MapTargetSourceType> klList) {
            super();
            
            // A new list object, but its entries are the caller's own objects, not copies.
            _srcData = new ArrayList<MapTargetSourceType>(klList.size());
            _srcData.addAll(klList);
            
            setRowCount(_srcData.size());
           
            setColumnIdentifiers(_columnNames);

            setColumnCount(COLUMN_COUNT);
        }
        
        @Override
        public int getRowCount() {
            return _srcData != null ? _srcData.size():0;
        }
        
        /**
         * Returns a fresh Vector on each call, so callers cannot add or remove the model's rows
         * through it.
         */
        public Vector<MapTargetSourceType> getDataVector() {
             return new Vector<MapTargetSourceType>(_srcData);
        }
        
        public void clearRows() {
            _srcData.clear();
            setRowCount(0);
            fireTableDataChanged();
        }
        
        /**
         * Writes only the source column, and only while auto is off. A non-blank value is matched
         * to the parent's VALID attribute with that name; with no match, the mapping stays
         * unchanged. A blank value sets the empty attribute and marks the target column VALID.
         */
        public void setValueAt(Object value, int row, int column) {
            UpdateTableNode data = (UpdateTableNode)getData();
            
            if (data != null && column == UPDATE_WITH) 
            {
            	
                if (jChkBoxAuto.isSelected()) {
                	return;
                }
                
                assert(column >= 0 && column < getColumnCount()): "column out of bounds!";
                assert(row >= 0 && row < getRowCount()): "row out of bounds!";
    
                // collect the available attributes of the parent node
                List<AttributeType> attrList = new ArrayList<AttributeType>();// create empty  token data
                	
                AbstractNode abstractNode = data.findParentNode();
                if(null != abstractNode ){
                    assert(abstractNode instanceof AbstractDataNode);
                    attrList = ((AbstractDataNode)abstractNode).getAttributes().getAttribute();
                }                    
                MapTargetSourceType mapSrcType = _srcData.get(row);
		  
					Object valObj = value;

					if ((null != valObj) && !valObj.toString().trim().isEmpty()) {
						for (AttributeType atrType: attrList) {
							final String tokenName = atrType.getName();
							if (tokenName.equals(valObj.toString()) && atrType.getStatus().equals(AttributeStatus.VALID)) {
								mapSrcType.setValue( atrType);
								_jAttributesTable.repaint();  
								break;
							}
						}
					} else {
						//Insert empty attribute.
						AttributeType emptyAtrType = UpdateTableNode.getEmptyAttributeType();
						mapSrcType.setValue(emptyAtrType);
						mapSrcType.getKey().setStatus(AttributeStatus.VALID);
						_jAttributesTable.repaint();  
					}
				}
        }
         
        public Object getValueAt(int row, int column) {   
            assert(column >= 0 && column < getColumnCount()): "column out of bounds!";
            // An empty model returns "" for any cell; null values also come back as "".
            if (_srcData.isEmpty())
                return "";
            MapTargetSourceType mapSrcType = _srcData.get(row);
            String val = null;
                    
            if(column == NAME) {
                // Name Column
                val = (mapSrcType.getKey().getAlias() != null)? mapSrcType.getKey().getAlias(): mapSrcType.getKey().getName();
            } else if(column == DATA_TYPE) { 
                // Data type Column
                val = mapSrcType.getKey().getDataType();
            } else if(column == UPDATE_WITH){
                // Value Column
                AttributeType attType = mapSrcType.getValue();
                    val = (attType != null && attType.getName() != null)? attType.getName():null;
            } else if(column == UPDATE_WITH_DATA_TYPE){
                // Value data type Column
                AttributeType attType = mapSrcType.getValue();
                val = (attType != null && attType.getDataType() != null)? attType.getDataType():null;
            } else {
                assert(false):"Out of bounds column when accessing items";  
            }
            return val != null ? val:"";
        }
        
        /**
         * getValueAt returns only Strings, so every column reports String; on an empty model
         * getValueAt(0, column) returns "", so this also works with no rows.
         */
        public Class getColumnClass(int column) {
           return (column == 0) ? String.class : this.getValueAt(0, column).getClass();
        } 

        public TableModel getModel() {
            return this;
        } 
        
        /**
         * Only the source column is editable, and only while auto is off.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            boolean isEditable = false;
            if(col == 0) {
                isEditable = jChkBoxAuto.isSelected()? false: true;
            }
            return isEditable;    
        }
    }
}
