package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.compare.CompareTreeNavigationDesign;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.impact.ImpA_Table;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.impact.ImpactTreeRenderer;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog  {
    private Table table;
    private JTextField tfAbbreviation;
    private List<Column> columnsList;
    private List<Index> foreignKeys;
    /** local field for the foreign key list. */
    private List<FKIndexAssociation.FKMemento> fkList;
    /** check box for PK column in the column table */
    private JCheckBox chbPK;
    /** check box for FK column in the column table */
    private JCheckBox chbFK;
    private List currentPreferredDomainList = new ArrayList();
    private List currentPreferredLogicalTypeList = new ArrayList();
    
    private JPanel pnSpatialProp;
    private List sList;
    private JTable sTable;
    private JButton btnAddDimension;
    private JButton btnRemoveDimension;
    
    private Table oldTable;
    private JTree tree;

    private JTable tbForeignKeys;

    private List<Index> allIndexesList;

    private List<Index> indexKeys;
    private JTable tbIndexKeys;

    private List<Index> uniqueKeys;
    private JTable tbUniqueKeys;

    private Index primaryKey; 
    
    private JButton btnPKProperties;
    private JButton btnPKRemove;
    
    private JTable tbTableLevelConstraints;
    private List<TableLevelConstraint> tableLevelConstraints;
	ApplyNamingStandards applyNS;

    /**
     * get the spatial table panel
     */
    private JPanel getSpatialPanel(){
        // The page is built on the first call only. Later calls return the same panel.
        if (pnSpatialProp == null) {
            pnSpatialProp = createPage(Messages.getString("TablePropertiesDialogEx.SpatialProperties")); //$NON-NLS-1$
            JPanel panel = new JPanel(new BorderLayout(10, 10));
            
            JPanel topPanel = new JPanel(new BorderLayout(10, 10));
            
            sList = new ArrayList();
            
            sTable = new JTable(new SpatialTableModel());
            sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            sTable.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        if (me.getClickCount() == 2) {
                            int selectedRow = sTable.getSelectedRow();
                            // Only a real row within sList opens the dialog. -1 means no
                            // selection.
                            if ((selectedRow > -1) && (sList.size() > 0) && selectedRow < sList.size()) {                                
                                // Pending edits in the index tables are committed before the
                                // spatial dialog receives the shared index list.
                                stopCellEditing(tbUniqueKeys);
                                stopCellEditing(tbIndexKeys);
                                SpatialColumnDefObject column = (SpatialColumnDefObject)sList.get(selectedRow);
                                SpatialColDefPropertiesDialog sDialog = new SpatialColDefPropertiesDialog(getAppView(), table, columnsList,
                                                                                                          allIndexesList,
                                                                                                          !isEditable());
                                sDialog.initProperties(column);
                                sDialog.showDialog();
                                // The spatial dialog may change indexes and the spatial entry, so
                                // both tables are repainted afterwards.
                                tbIndexKeys.updateUI();
                                sTable.updateUI();
                            }
                        }
                    }
                });                 
            JScrollPane sp = new JScrollPane( sTable );
            
            JPanel pnSpatial = new JPanel(new GridLayout(1, 2));
            pnSpatial.setPreferredSize(new Dimension(325, 35));
            GUIConfiguration conf = GUIConfiguration.getInstance();
            JButton btnPropertiesDimension = new JButton(conf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
            btnPropertiesDimension.setToolTipText(Messages.getString("TablePropertiesDialogEx.Properties")); //$NON-NLS-1$
            
            btnPropertiesDimension.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        int selectedRow = sTable.getSelectedRow();
                        if ((selectedRow > -1) && (sList.size() > 0) && selectedRow < sList.size()) {                                
                            stopCellEditing(tbIndexKeys);
                            stopCellEditing(tbUniqueKeys);
                            SpatialColumnDefObject column = (SpatialColumnDefObject)sList.get(selectedRow);
                            // Same action as a double-click on a row.
                            SpatialColDefPropertiesDialog sDialog = new SpatialColDefPropertiesDialog(getAppView(), table, columnsList,                                                                                                  allIndexesList,                                                                                                  !isEditable());
                            sDialog.initProperties(column);
                            sDialog.showDialog();
                            tbIndexKeys.updateUI();
                            sTable.updateUI();
                        }
                    }
                });
            
            // The add and remove buttons are created only in editable mode, so they stay null
            // otherwise and are added to the toolbar under the same check.
            if (isEditable()) {
                // add dimension button
                btnAddDimension = new JButton(conf.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnAddDimension.setToolTipText(Messages.getString("TablePropertiesDialogEx.Add")); //$NON-NLS-1$
                btnAddDimension.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            SpatialColumnDefObject column = new SpatialColumnDefObject(table);
                            // The number passed is the new entry's 1-based position. With two
                            // entries listed, the name is built from 3.
                            String name = column.createName(sList.size() + 1);
                            column.setName(name);
                            sList.add(column);
                            // update the table object
                            sTable.updateUI();
                        }
                    });
                
                // remove dimension button
                btnRemoveDimension = new JButton(conf.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
                btnRemoveDimension.setToolTipText(Messages.getString("TablePropertiesDialogEx.Remove")); //$NON-NLS-1$
                // Stays disabled until a row is selected. The selection listener below turns it
                // on.
                btnRemoveDimension.setEnabled(false);
                btnRemoveDimension.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            int selectedRow = sTable.getSelectedRow();
                            if (selectedRow != -1 && sList.size() > 0 && selectedRow < sList.size()) {
                                sList.remove(selectedRow);
                                // Disabled again after a removal. The next selection change
                                // decides its state.
                                btnRemoveDimension.setEnabled(false);
                                // update the table object
                                sTable.updateUI();
                            }
                        }
                    });
                sTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                        public void valueChanged(ListSelectionEvent e) {
                            btnRemoveDimension.setEnabled(sTable.getSelectedRow() > -1);
                        }

                    });

            }
            
            JToolBar tbSpatialButtons = new JToolBar(JToolBar.HORIZONTAL);
            tbSpatialButtons.setFloatable(false);
            tbSpatialButtons.add(btnPropertiesDimension);
            if (isEditable()) {
                tbSpatialButtons.addSeparator();
                tbSpatialButtons.add(btnAddDimension);
                tbSpatialButtons.add(btnRemoveDimension);

            }
            pnSpatial.add(tbSpatialButtons);

            sp.setPreferredSize(new Dimension(325, 100));
            
            JPanel spatialPanel = new JPanel(new BorderLayout());
            spatialPanel.setBorder(BorderFactory.
                                   createTitledBorder(Messages.getString("TablePropertiesDialogEx.SpatialProperties"))); //$NON-NLS-1$
            
            spatialPanel.add(pnSpatial, BorderLayout.NORTH);
            spatialPanel.add(sp);
            panel.add(topPanel, BorderLayout.NORTH);
            panel.add(spatialPanel, BorderLayout.CENTER);
            
            pnSpatialProp.add(panel);
        }
        return pnSpatialProp;
    }

    @Override
    protected int getMinimumTreeWidth() {
    	return 190;
    }

    /**
     * Names are compared ignoring case. Null entries and entries that are not DesignObjects are
     * skipped.
     */
    private boolean hasInd_Name(Object[] columns,String name){
        for (int i = 0; i < columns.length; i++ ) {
            if (columns[i] != null && columns[i] instanceof DesignObject ){
                DesignObject column = (DesignObject)columns[i];
                if (column.getName().equalsIgnoreCase(name)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * checks to see if the table constraint exists given the list of TableLevelConstraint objects.
     * @param objList List of TableLevelConstraint objects.
     * @param ConstrName String name of constraint.
     * @return true if constraint exists else false.
     */
    private boolean hasTableCheck_Name(List<TableLevelConstraint> objList,String ConstrName){
        for (TableLevelConstraint d: objList) {
            if ((d instanceof TableLevelConstraint) && (d.getName().equalsIgnoreCase(ConstrName))) {
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void addEditModeButtons() {
    	AbstractAction applyNamingRules = new AbstractAction(Messages.getString("TablePropertiesDialogEx.NamingRules")){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				ApplyNamingStandardSelection asrs = new ApplyNamingStandardSelection(getAppView(), (RelationalDesign)table.getDesignPart());
				((JDialog)asrs.getDialog()).setTitle(Messages.getString("TablePropertiesDialogEx.ApplyNamingRules"));
				// Choices from an earlier run in this dialog are restored, so the selection dialog
				// opens as the user last left it.
				if (applyNS != null){
					asrs.chbColumnCHC.setSelected(applyNS.applyToColumnCHC);
					asrs.chbFK.setSelected(applyNS.applyToFK);
					asrs.chbIndex.setSelected(applyNS.applyToIndex);
					asrs.chbPK.setSelected(applyNS.applyToPK);
					asrs.chbCHC.setSelected(applyNS.applyToTableCHC);
					asrs.chbUC.setSelected(applyNS.applyToUC);
					asrs.chbColumnFK.setSelected(applyNS.applyToFKColumn);
				}
				asrs.getDialog().setVisible(true);
				// Nothing changes unless the user confirmed the selection dialog. The settings
				// object is built once from the design's naming standard rule and reused on later
				// runs.
				if (asrs.applyNamingRules){
					if (applyNS == null){
						applyNS = new ApplyNamingStandards(table.getDesign().getDLSettings().getNamingStandardRule());
					}
					applyNS.applyToColumnCHC = asrs.chbColumnCHC.isSelected();
					applyNS.applyToFK = asrs.chbFK.isSelected();
					applyNS.applyToIndex = asrs.chbIndex.isSelected();
					applyNS.applyToPK = asrs.chbPK.isSelected();
					applyNS.applyToTableCHC = asrs.chbCHC.isSelected();
					applyNS.applyToUC = asrs.chbUC.isSelected();
					applyNS.applyToFKColumn = asrs.chbColumnFK.isSelected();
					applyNamingRules(applyNS);
				}
			}
    		
    	};
    	JButton btnApplyNamingRules = new JButton(applyNamingRules);
    	btnApplyNamingRules.setMnemonic(KeyEvent.VK_N);
    	btnApplyNamingRules.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
    	pnButtons.add(btnApplyNamingRules);
	}
    
	private void applyNamingRules(ApplyNamingStandards applyNamingStandards) {
		// Pending cell edits are committed first, so the renaming below starts from what the user
		// typed and is not later overwritten when those editors close.
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);
		String tableName = tfName.getText();
		String abbrev = tfAbbreviation.getText();
		if (applyNamingStandards.applyToColumnCHC){
			for (Column column: columnsList){
				applyNamingStandards.applyToColumnCheckConstraint(column,tableName,abbrev);
			}
		}
		// The counter advances only for foreign keys that have a remote table, so unresolved keys
		// use up no number. For keys A (resolved), B (unresolved) and C (resolved), A gets 0 and C
		// gets 1.
		int chcIndex = 0;
		if (applyNamingStandards.applyToFK){
			NamingStandardRule NSRule = applyNamingStandards.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fk: fkList){
				if (fk.remoteTable!= null){
					fk.name = ApplyNamingStandards.createFK_Name(tableName,fk.remoteTable,fk.remoteKey,chcIndex,NSRule, fk.fk.getDesignPart().getName(),abbrev);
					chcIndex++;
				}
			}
		}
		if (applyNamingStandards.applyToIndex){
			int i = 0;
			for (Index index: indexKeys){
				applyNamingStandards.applyToIndex(index, i, tableName, abbrev);
				i++;
			}
		}
		if (applyNamingStandards.applyToPK){
			Index pk = getPK(allIndexesList);
			if (pk != null){
				applyNamingStandards.applyToPK(pk,tableName,abbrev);
				// Reloads the primary key fields so they show the name just applied.
				initPrimaryKeyProperties();
			}
		}
		if (applyNamingStandards.applyToTableCHC){
			int i = 0;
			for (TableLevelConstraint chc: tableLevelConstraints){
				applyNamingStandards.applyToTableCheckConstraint(chc, i, tableName, abbrev);
				i++;
			}
		}
		if (applyNamingStandards.applyToUC){
			int i = 0;
			for (Index uc: uniqueKeys){
				applyNamingStandards.applyToUK(uc,i, tableName, abbrev);
				i++;
			}
		}
		if (applyNamingStandards.applyToFKColumn){
			NamingStandardRule NSRule = applyNamingStandards.getNamingStandardRule();
			for (FKIndexAssociation.FKMemento fk: fkList){
				if (fk.remoteTable!= null){
					// Local FK columns are paired with the remote key's elements by position: the
					// i-th local column is renamed after the i-th referenced column. The code
					// relies on the remote key having at least as many elements as the FK has
					// columns, and on each name being found in columnsList.
					List columns = fk.columns;
					ContainedObject[] references = fk.remoteKey.getElements();
					for (int i = 0; i < columns.size(); i++ ) {
						Column column = FKUtilities.getColumn((String)columns.get(i), columnsList);
						column.setName(ApplyNamingStandards.createFKColumnName((Column)references[i],NSRule));
					}
				}
			}
		} 
		// The tables are refreshed because their models were changed directly rather than through
		// their table models.
		tbForeignKeys.updateUI();
		tbIndexKeys.updateUI();
		tbUniqueKeys.updateUI();
		tbTableLevelConstraints.updateUI();
	}

	/**
	 * Returns the first index flagged as a primary key, or null when there is none.
	 */
	private Index getPK(List l) {
		List<Index> allIndexesList2 = l;
		for (Index index: (List<Index>)allIndexesList2){
			if (index.isPK()){
				return index;
			}
		}
		return null;
	}

	/**
	 * Returns a new list of the indexes whose state is UNIQUE_CONSTRAINT, in their original order.
	 * An empty input gives an empty list.
	 */
	private List getUC_List(List l) {
		List<Index> allIndexesList2 = l;
		List uc = new ArrayList();
		for (Index index: (List<Index>)allIndexesList2){
			if (index.getIndexState().equals(UNIQUE_CONSTRAINT)){
				uc.add(index);
			}
		}
		return uc;
	}

    /**
     * Get impact analysis panel
     */
    private JPanel getImpactAnalysisPanel() {
        JPanel panel = createPage(IMPACT_ANALYSIS);
        tree = new JTree();
        // A toggle count of 50 keeps a double-click from expanding or collapsing a node by itself,
        // so the mouse listener below decides what a double-click does.
        tree.setToggleClickCount(50);
        
        tree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent me) {
                    if (me.getClickCount() == 2) {
                        // This picks the row nearest the click, even when the click lands below
                        // the last row or beside the text.
                        TreePath tp = tree.getClosestPathForLocation(me.getPoint().x, me.getPoint().y);
                        Object child = tp.getLastPathComponent();
                        if (child instanceof ModelIdObjectSelection) {
                            ModelIdObjectSelection sel = (ModelIdObjectSelection)child;
                            ModelIDObject selObj = sel.getObject();
                            if (selObj != null) {
                                // Consuming the event keeps the double-click from reaching other
                                // handlers once a property dialog has opened.
                                me.consume();
                                selObj.showPropertyDialog();
                            }
                            else {
                                if (tree.isCollapsed(tp))
                                    tree.expandPath(tp);
                                else
                                    tree.collapsePath(tp);                              
                                me.consume();
                            }
                        }                       
                    }
                }
            });
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        return panel;
    }


    @Override
    protected JTree initImpactAnalysisTreeModel() {
        // The dialog itself is registered as the will-expand listener for the impact tree.
        tree.addTreeWillExpandListener(this);
        CompareTreeNavigationDesign model = new CompareTreeNavigationDesign(new ImpA_Table(getTableForIA(), null, true), false);
        ImpactTreeRenderer renderer = new ImpactTreeRenderer();
        tree.setModel(model);
        tree.setCellRenderer(renderer);
        return tree;
    }
    
    /**
     * Prefers the table currently held in the design's table set under the same object ID, and
     * falls back to oldTable when the set has no such entry.
     */
    private Table getTableForIA() {
        RelationalDesign design = (RelationalDesign)oldTable.getDesignPart();
        Table res = (Table)design.getTableSet().getObjectByID(oldTable.getObjectID());
        return (res != null ? res : oldTable);
    }

    /**
     * Commits the value being typed into a cell, so the model holds it before it is read or
     * renamed. Does nothing when no cell is being edited.
     */
    private static void stopCellEditing(final JTable table) {
        final int column = table.getEditingColumn();
        final int row = table.getEditingRow();
        if (column > -1 && row > -1) {
            table.getCellEditor(row, column).stopCellEditing();
        }
    }
    
    /**
     * The checks run in order, so a key flagged as a primary key is handled only as one. Any other
     * key that is not unique is removed from indexKeys.
     */
    private void removeIndex(Index key) {
        allIndexesList.remove(key);
        if (key.isPK()) {
            primaryKey = null;
            btnPKProperties.setEnabled(false);
            btnPKRemove.setEnabled(false);
        } else if (key.isUnique()) {
            uniqueKeys.remove(key);
        } else {
            indexKeys.remove(key);
        }
    }
    
    /**
     * Clears every category list and the primary key together, so the lists stay in step with
     * allIndexesList.
     */
    private void removeAllIndexes() {
        allIndexesList.clear();
        primaryKey = null;
        uniqueKeys.clear();
        indexKeys.clear();
        foreignKeys.clear();
        btnPKProperties.setEnabled(false);
        btnPKRemove.setEnabled(false);
    }
    
    /**
     * Each key goes into allIndexesList and into exactly one category, tested in the order primary
     * key, unique, foreign key, then plain index. The primary key remove button is enabled only in
     * editable mode.
     */
    private void addIndex(Index key) {     
        allIndexesList.add(key);
        if (key.isPK()) {
            primaryKey = key;
            btnPKProperties.setEnabled(true);
            if (isEditable())
                btnPKRemove.setEnabled(true);
        } else if (key.isUnique()) {
            uniqueKeys.add(key);
        } else if (key.isFK()) {
            foreignKeys.add(key);
        } else {
            indexKeys.add(key);
        }
    }

    private void addIndexes(Index[] keys) {
        for (Index key : keys)
            addIndex(key);
    } 

    /**
     * This is a linear scan that compares elements using the model elements' equals.
     */
    public boolean containsElement(ComboBoxModel model, Object element) {
        int count = model.getSize();
        for (int i = 0; i < count; i++) {
            if (model.getElementAt(i).equals(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a list of domains that are both in the domain design and also listed in the Preferred Domains Setting
     * @return List of preferred domains
     */
    private List getCurrentPreferredDomains() {
        // The same list instance is cleared and refilled on each call, so a list returned earlier
        // also shows the new contents.
        currentPreferredDomainList.clear();
        for (Iterator it = getDesignObject().getDesign().getDomainSet().iterator();it.hasNext();){
            Domain nextDomain = (Domain)it.next();
            // The domain's object ID is wrapped in a PreferredDomain only so it can be compared
            // with the settings entries.
            PreferredDomain nextSettingsDomain = new PreferredDomain();
            nextSettingsDomain.setObjectId(nextDomain.getObjectID());
            for (PreferredDomain nextPreferredDomain : getAppView().getSettings().getPreferredDomains()){
                // IDs match ignoring case. A domain listed twice in the settings is added twice,
                // and results follow the design's domain order.
                if (nextSettingsDomain.getObjectId().equalsIgnoreCase(nextPreferredDomain.getObjectId()))
                    currentPreferredDomainList.add(nextDomain);
            }
        }
        return currentPreferredDomainList;
    }

    /**
     * Returns a list of logical datatypes found in the current design and preferred list
     * @return List of Preferred Logical Datatypes from the current Design
     */
    private List getCurrentPreferredLogicalDatatypes() {
        // The shared list is refilled in place on each call, as with the preferred domains.
        currentPreferredLogicalTypeList.clear();
        for (Iterator it = getDesignObject().getDesign().getLogicalDatatypeSet().iterator();it.hasNext();){
            LogicalDatatype nextLogicalType = (LogicalDatatype)it.next();
            for (LogicalDatatype nextPreferredType : getAppView().getSettings().getPreferredLogicaltypes()){
                // Matching is by object ID ignoring case, and results follow the design's order.
                if (nextLogicalType.getObjectID().equalsIgnoreCase(nextPreferredType.getObjectID()))
                    currentPreferredLogicalTypeList.add(nextLogicalType);
            }
        }
        return currentPreferredLogicalTypeList;
    }
    
    /**
     * Listener for Use Preferred List Check changes.  Updates the data type column according to the conditions
     *
     */
    private class UsePreferredListListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // The previously selected column is set before the data type combo box is rebuilt.
            setPreviousSelectedColumn();
            updateDTComboBox();
        }
    }

}
