/*
 * Edits a FactEntitiesJoin in a properties dialog: the left and right entities, an optional
 * existing relation between them, the cardinality, the dominant entity and a table of attribute
 * pairs. Selecting an entity runs a chain of updates: updateRelationCombo rebuilds the relation
 * choices, then updateCardinality, updateDominant and updateColumnsData refresh the dependent
 * widgets and the pair table. The pair table reads the parallel lists lcolumns and rcolumns
 * through JoinsTableModel. With a relation selected these lists are filled from the relation's
 * keys; otherwise the user edits them by hand. initProperties loads the join into the widgets, and
 * setProperties writes every value back, dynamic properties included.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class FEJoinPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog{

	
	/**
	 * The join being edited; it is set in initProperties and written to in setProperties.
	 */
	private FactEntitiesJoin feJoin;
	private JComboBox cbLeftEntity;
	private JComboBox cbRightEntity;
	private JComboBox cbExistingRelation;
	private JComboBox cbCardinality;
	private List entities;
	private JComboBox cbDominant;
	/**
	 * Last left and right entities seen by updateRelationCombo, which compares the combos against
	 * them to detect a real change; fillColumns and the table headers also read them.
	 */
	private Entity cLeftEnt;
	private Entity cRightEnt;
	/**
	 * Parallel lists of paired attributes: row i of the pair table joins the element at index i of
	 * lcolumns, on the left, with the element at index i of rcolumns, on the right. Both lists are
	 * created in initTree.
	 */
	private List lcolumns;
	private List rcolumns;
	/**
	 * Cell editors for the two table columns; an entity change replaces their models with that
	 * entity's elements.
	 */
	private JComboBox lcombo;
	private JComboBox rcombo;
	private JTable scTable;
	private JButton btnAdd;
	private JButton btnRemove;
	private JPanel pnAttributePairs;

	
	 /**
	  * Becomes true once setProperties has copied the dialog's values into the join.
	  */
	 public boolean isApplied = false;	

	public FEJoinPropertiesDialogEx(ApplicationView owner, DesignObject object, List entities) {
		super(owner, object);
		this.entities = entities;
		initGeneral();
	}
	
	private void initGeneral() {
		JLabel lbLeft = new JLabel(Messages.getString("FEJoinPropertiesDialogEx.LeftEntityL")); //$NON-NLS-1$
		lbLeft.setPreferredSize(getDefaultSize());
		cbLeftEntity = new JComboBox();
		cbLeftEntity.setPreferredSize(getDefaultSize());
		cbLeftEntity.setEnabled(isEditable());
		// Changing the left entity rebuilds the relation choices, points the left cell editor at
		// the new entity's elements and drops every attribute pair. lcombo, lcolumns and scTable
		// must already exist here; they are created in initTree and getAttributePairsPanel.
		cbLeftEntity.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRelationCombo();
				Entity entity = (Entity) cbLeftEntity.getSelectedItem();
				if(entity != null){
					lcombo.setModel(new DefaultComboBoxModel(entity.getElements()));
				} else {
					lcombo.removeAllItems();
				}
				
				lcolumns.clear();
				rcolumns.clear();
				scTable.updateUI();
			}
		});
		addRowToGeneralPanel(createRow(lbLeft, cbLeftEntity));

		JLabel lbRight = new JLabel(Messages.getString("FEJoinPropertiesDialogEx.RightEntityL")); //$NON-NLS-1$
		lbRight.setPreferredSize(getDefaultSize());
		cbRightEntity = new JComboBox();
		cbRightEntity.setPreferredSize(getDefaultSize());
		cbRightEntity.setEnabled(isEditable());
		// Right-side counterpart of the left listener: rebuilds the relation choices, swaps the
		// rcombo model and clears every pair.
		cbRightEntity.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateRelationCombo();
				Entity entity = (Entity) cbRightEntity.getSelectedItem();
				if(entity != null){
					rcombo.setModel(new DefaultComboBoxModel(entity.getElements()));
				} else {
					rcombo.removeAllItems();
				}
				lcolumns.clear();
				rcolumns.clear();
				scTable.updateUI();
				
			}
		});
		addRowToGeneralPanel(createRow(lbRight, cbRightEntity));

		JLabel lbExistingRelation = new JLabel(Messages.getString("FEJoinPropertiesDialogEx.ExistingRelation")); //$NON-NLS-1$
		lbExistingRelation.setPreferredSize(getDefaultSize());
		cbExistingRelation = new JComboBox();
		cbExistingRelation.setPreferredSize(getDefaultSize());
		cbExistingRelation.setEnabled(isEditable());
		// Picking or clearing a relation recomputes the cardinality and then either derives the
		// pairs from the relation or hands them back to manual editing.
		cbExistingRelation.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateCardinality();
				updateColumnsData();
			}
		});
		addRowToGeneralPanel(createRow(lbExistingRelation, cbExistingRelation));

		JLabel lbCardinality = new JLabel(Messages.getString("FEJoinPropertiesDialogEx.Cardinality")); //$NON-NLS-1$
		lbCardinality.setPreferredSize(getDefaultSize());
		cbCardinality = new JComboBox(FactEntitiesJoin.POSSIBLE_CARDINALITY);
		cbCardinality.setPreferredSize(getDefaultSize());
		cbCardinality.setEnabled(isEditable());
		// The cardinality decides whether a dominant entity can be chosen.
		cbCardinality.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateDominant();
			}
		});
		addRowToGeneralPanel(createRow(lbCardinality, cbCardinality));

		JLabel lbDominant = new JLabel(Messages.getString("FEJoinPropertiesDialogEx.DominantRole")); //$NON-NLS-1$
		lbDominant.setPreferredSize(getDefaultSize());
		// Starts with the cardinality strings as items, but updateDominant replaces them with the
		// two entities or empties the combo; unlike the other combos it is not disabled here.
		cbDominant = new JComboBox(FactEntitiesJoin.POSSIBLE_CARDINALITY);
		cbDominant.setPreferredSize(getDefaultSize());
		// The dominant side decides which entity's primary key the one-to-one pairs are built
		// from.
		cbDominant.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateColumnsData();
			}
		});
		addRowToGeneralPanel(createRow(lbDominant, cbDominant));
	}

	private void updateRelationCombo() {
		Entity rEnt = (Entity) cbRightEntity.getSelectedItem();
		Entity lEnt = (Entity) cbLeftEntity.getSelectedItem();
		// Works only when either selection differs from the cached pair, so repeated events for
		// the same entities keep the current relation choice.
		if(lEnt != cLeftEnt || rEnt != cRightEnt){
			if(lEnt!= null && rEnt != null){
				// With no relations the combo is emptied, so getSelectedItem returns null and the
				// join is handled as having no relation.
				List relations = lEnt.getAllRelationsTo(rEnt);
				if(relations.size() > 0){
					// leading empty entry allows choosing no relation
					relations.add(0, null);
					cbExistingRelation.setModel(new DefaultComboBoxModel(relations.toArray()));
				} else {
					cbExistingRelation.removeAllItems();
				}
			} else {
				cbExistingRelation.removeAllItems();
			}
			// The cache is updated before updateCardinality, which passes these entities to
			// getCardinalityOf and, through updateColumnsData, to fillColumns.
			cLeftEnt = lEnt;
			cRightEnt = rEnt;
			updateCardinality();
			updateColumnsData();
		}

		
	}

	private void updateColumnsData() {
		
		// The add and remove buttons are created only when the dialog is editable, so this block
		// is skipped otherwise.
		if(isEditable()){
			if(cLeftEnt != null & cRightEnt != null){
				Relation relation = (Relation) cbExistingRelation.getSelectedItem();
				// A selected relation fixes the pairs, so manual add and remove are turned off and
				// the pairs are rebuilt; with no relation the current pairs stay and become
				// editable.
				if(relation != null){
					btnAdd.setEnabled(false);
					btnRemove.setEnabled(false);
					fillColumns(relation);
				} else {
					btnAdd.setEnabled(true);
					btnRemove.setEnabled(true);
				}
			} else {
				btnAdd.setEnabled(false);
				btnRemove.setEnabled(false);
			}
		}
		
	}

	private void fillColumns(Relation relation) {
		if(relation != null){
			// Pairs a primary key with the attributes the relation generated on the other entity,
			// position by position. One-to-many uses the left primary key with the right entity's
			// generated attributes, many-to-one the reverse, and one-to-one follows the dominant
			// entity. For example, a two-attribute left key and two generated right attributes
			// give two rows; if the counts differ, say two against one, the lists stay empty.
			String cardinality = (String) cbCardinality.getSelectedItem();
			if(FactEntitiesJoin.CARD_ONE_TO_MANY.equalsIgnoreCase(cardinality)){
				
				lcolumns.clear();
				rcolumns.clear();
				// Without a primary key on the key side, the lists stay empty.
				if(cLeftEnt.getPK() != null){
					ContainedObject[] contained = cRightEnt.getAllElementsGeneratedBy(relation.getObjectID());
					ContainedObject[] pk  = cLeftEnt.getPK().getElements();
					if(contained.length == pk.length){
						for (int i = 0; i < pk.length; i++) {
							lcolumns.add(pk[i]);
							rcolumns.add(contained[i]);
						}
					}
				}
				
			} else if (FactEntitiesJoin.CARD_MANY_TO_ONE.equalsIgnoreCase(cardinality)){
				lcolumns.clear();
				rcolumns.clear();
				if(cRightEnt.getPK() != null){
					ContainedObject[] contained = cLeftEnt.getAllElementsGeneratedBy(relation.getObjectID());
					ContainedObject[] pk  = cRightEnt.getPK().getElements();
					if(pk.length == contained.length){
						for (int i = 0; i < contained.length; i++) {
							lcolumns.add(contained[i]);
							rcolumns.add(pk[i]);
						}
					}
					
				}
				
			} else if (FactEntitiesJoin.CARD_ONE_TO_ONE.equalsIgnoreCase(cardinality)){
				// The dominant entity is compared by identity with the cached entities; if it is
				// neither, the lists are left as they were.
				Entity dominant = (Entity) cbDominant.getSelectedItem();
				if(dominant == cLeftEnt){
					lcolumns.clear();
					rcolumns.clear();
					if(cLeftEnt.getPK() != null){
						ContainedObject[] contained = cRightEnt.getAllElementsGeneratedBy(relation.getObjectID());
						ContainedObject[] pk  = cLeftEnt.getPK().getElements();
						if(contained.length == pk.length){
							for (int i = 0; i < pk.length; i++) {
								lcolumns.add(pk[i]);
								rcolumns.add(contained[i]);
							}
						}
					}
				} else if (dominant == cRightEnt){
					lcolumns.clear();
					rcolumns.clear();
					if(cRightEnt.getPK() != null){
						ContainedObject[] contained = cLeftEnt.getAllElementsGeneratedBy(relation.getObjectID());
						ContainedObject[] pk  = cRightEnt.getPK().getElements();
						if(pk.length == contained.length){
							for (int i = 0; i < contained.length; i++) {
								lcolumns.add(contained[i]);
								rcolumns.add(pk[i]);
							}
						}
					}
				}
			}
		}
		// The table is refreshed even when nothing was rebuilt, so it shows the current lists.
		scTable.updateUI();
	}

	/**
	 * With a relation the cardinality is computed from it and the combo is disabled; with no
	 * relation the combo is reset to one-to-one and can be edited directly.
	 * updateDominant must follow because its content depends on the cardinality just set.
	 */
	private void updateCardinality() {
		// getCardinalityOf receives the cached entities, so they must already hold the current
		// selection when this runs.
		Relation relation = (Relation) cbExistingRelation.getSelectedItem();
		if(relation != null){
			cbCardinality.setEnabled(false);
			String cardinality = FactEntitiesJoin.getCardinalityOf(relation, cLeftEnt, cRightEnt);
			cbCardinality.setSelectedItem(cardinality);
		} else {
			cbCardinality.setEnabled(isEditable());
			cbCardinality.setSelectedItem(FactEntitiesJoin.CARD_ONE_TO_ONE);	
		}
		updateDominant();
		
	}

	private void updateDominant() {
		Entity rEnt = (Entity) cbRightEntity.getSelectedItem();
		Entity lEnt = (Entity) cbLeftEntity.getSelectedItem();
		if(lEnt != null && rEnt != null){
			Relation relation = (Relation) cbExistingRelation.getSelectedItem();
			String cardinality = (String) cbCardinality.getSelectedItem();
			// A dominant entity is offered only for a one-to-one join with an existing relation;
			// the items are the two entity objects themselves.
			if(relation != null && FactEntitiesJoin.CARD_ONE_TO_ONE.equalsIgnoreCase(cardinality)){
				
				Entity[] entities = {lEnt, rEnt};
				cbDominant.setModel(new DefaultComboBoxModel(entities));
				cbDominant.setEnabled(isEditable());
				
			} else {
				// An empty model makes getSelectedItem return null, which setProperties then
				// passes on as the dominant entity.
				cbDominant.setEnabled(false);
				cbDominant.removeAllItems();
			}
			
		} else {
			cbDominant.setEnabled(false);
			cbDominant.removeAllItems();
		}
		
	}

	@Override
	public String getCaption() {
		return Messages.getString("FEJoinPropertiesDialogEx.JoinProperties"); //$NON-NLS-1$
	}

	@Override
	protected String getHelpIndex() {
		return "JOIN_PROPERTIES_DIALOG";
	}

	
	@Override
	public void initProperties(DesignObject object) {
		if(object instanceof FactEntitiesJoin){
			feJoin = (FactEntitiesJoin) object;
			
			initDefaults(false);
			// Both sides offer the same list of entities.
			fillComboItems(entities.toArray(), cbLeftEntity, true);
			fillComboItems(entities.toArray(), cbRightEntity, true);
			
			// Each selection fires that combo's listener, which rebuilds the dependent combos and
			// clears the pair lists, so the stored pairs must be restored only after these calls.
			cbLeftEntity.setSelectedItem(feJoin.getLeftEntity());
			cbRightEntity.setSelectedItem(feJoin.getRightEntity());
			cbExistingRelation.setSelectedItem(feJoin.getUsedRelation());
			// The cache is set explicitly to the join's own entities.
			cLeftEnt = feJoin.getLeftEntity();
			cRightEnt =  feJoin.getRightEntity();
			// Without a relation the saved cardinality and manual pairs are restored; with one,
			// the pairs come from the relation through the listeners and updateColumnsData.
			if(feJoin.getUsedRelation() == null){
				cbCardinality.setSelectedItem(feJoin.getCardinality());
				lcolumns.addAll(feJoin.getLeftAttributes());
				rcolumns.addAll(feJoin.getRightAttributes());
			}
			// Set after the cardinality so that, for a one-to-one relation, the dominant combo
			// already holds the two entities.
			cbDominant.setSelectedItem(feJoin.getDominantEntity());
			updateColumnsData();
			// Dynamic properties are reloaded from the join as fresh name/value rows.
			dynamicPropertiesList.clear();
			Iterator iter = feJoin.getPropertyNames();
			while(iter.hasNext()){
				String name = (String)iter.next();
				String value = feJoin.getProperty(name);
				DynamicProperty dp = new DynamicProperty(name,value);
				dynamicPropertiesList.add(dp);
			}
			
			dynamicPropertiesTable.updateUI();
		}		
	}

	@Override
	protected void initTree(DefaultMutableTreeNode root) {
		// The pair lists and cell-editor combos are created before the panels because the
		// attribute-pairs panel wires lcombo and rcombo as editors and its table model reads the
		// lists.
		lcolumns = new ArrayList<>();
		rcolumns = new ArrayList<>();
		lcombo = new JComboBox();
		rcombo = new JComboBox();
		addToTree(root, getGeneralPanel());
		addToTree(root, getAttributePairsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
		
	}

	@Override
	protected void setProperties() {
		feJoin.setName(tfName.getText());
		feJoin.setComment(taComments.getText());
		feJoin.setNotes(taNotes.getText());
		feJoin.setLeftEntity((Entity) cbLeftEntity.getSelectedItem());
		feJoin.setRightEntity((Entity) cbRightEntity.getSelectedItem());
		feJoin.setUsedRelation((Relation) cbExistingRelation.getSelectedItem());
		feJoin.setCardinality((String) cbCardinality.getSelectedItem());
		feJoin.setDominantEntity((Entity) cbDominant.getSelectedItem());
		// The join's attribute lists are refilled in place with the current pairs, in table order.
		feJoin.getLeftAttributes().clear();
		feJoin.getLeftAttributes().addAll(lcolumns);
		
		feJoin.getRightAttributes().clear();
		feJoin.getRightAttributes().addAll(rcolumns);
		isApplied = true;
		// Commits any open dynamic-property cell edit so its value is in dynamicPropertiesList
		// before the properties are copied.
		stopCellEditing(dynamicPropertiesTable);
		
		// Existing properties are cleared first so any property removed in the dialog does not
		// survive.
		feJoin.clearProperties();
		for (DynamicProperty dp : dynamicPropertiesList) {
			feJoin.setProperty(dp.getName(), dp.getValue());
		}
	}

	/**
	 * Commits an open edit before the refresh so the edited value reaches the model.
	 */
	private void updateJTable(JTable jTable) {
		int column = jTable.getEditingColumn();
		int row = jTable.getEditingRow();
		if (row > -1 && column > -1)
			jTable.getCellEditor(row, column).stopCellEditing();
		jTable.updateUI();
	}
	
	protected JPanel getAttributePairsPanel(){
		// Built on the first call and reused afterwards.
		if(pnAttributePairs == null){
			pnAttributePairs = createPage(Messages.getString("FEJoinPropertiesDialogEx.AttributePairs")); //$NON-NLS-1$
			
			JoinsTableModel jtm = new JoinsTableModel();
			scTable = new JTable(jtm);
			scTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JScrollPane scrollPane = new JScrollPane(scTable);
			
			JPanel btnPanel = new JPanel(new GridLayout(1,2));
			GUIConfiguration config = GUIConfiguration.getInstance();
			// Add and remove exist only in editable dialogs; updateColumnsData checks isEditable
			// before touching them.
			if(isEditable()){
				btnAdd = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnAdd.setToolTipText(Messages.getString("FEJoinPropertiesDialogEx.AddPairOfAttributes")); //$NON-NLS-1$
				btnAdd.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// A new row starts with null on both sides, to be filled in through the
						// cell editors.
						lcolumns.add(null);
						rcolumns.add(null);
						FEJoinPropertiesDialogEx.this.updateJTable(scTable);
						scTable.updateUI();
					}
				});
				btnRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnRemove.setToolTipText(BTN_REMOVE); 
				btnRemove.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						int row = scTable.getSelectedRow();
						// Acts only when a row is selected and that row is within the list.
						if(row != -1 && lcolumns.size()>0 && row < lcolumns.size()){
							int column = scTable.getEditingColumn();
							int editingRow = scTable.getEditingRow();
							// An open editor is stopped first so its value is written before the
							// row is removed, not into an index that has shifted.
							if (editingRow > -1 && column > -1) {
								scTable.getCellEditor(editingRow, column).stopCellEditing();
							}
							lcolumns.remove(row);
							rcolumns.remove(row);
							FEJoinPropertiesDialogEx.this.updateJTable(scTable);
							scTable.updateUI();
						}
						
					}
				});
				
				JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
				toolBar.setFloatable(false);
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
				btnPanel.add(toolBar);
			}

			JPanel mp = new JPanel(new BorderLayout());
			mp.add(btnPanel, BorderLayout.NORTH);
			mp.add(scrollPane);
			pnAttributePairs.add(mp);
			Object[] itemsList = null;
			// Column 0 edits with lcombo and column 1 with rcombo, so each side offers only its
			// own entity's elements.
			for (int i = 0; i < 2; i++) {
				TableColumn column = scTable.getColumnModel().getColumn(i);
				switch(i){
				case 0:
					column.setCellEditor(new DefaultCellEditor(lcombo));
					break;
				case 1:
					column.setCellEditor(new DefaultCellEditor(rcombo));
					break;
				}
				
			}
			
		}
			return pnAttributePairs;
	}
	
	/**
	 * Performs the same commit as updateJTable without the refresh; setProperties uses it on the
	 * dynamic-properties table.
	 */
	private static void stopCellEditing(JTable jTable) {
		int col = jTable.getEditingColumn();
		int row = jTable.getEditingRow();
		if (col > -1 && row > -1)
			jTable.getCellEditor(row, col).stopCellEditing();
	}
	/**
	 * Table model over lcolumns and rcolumns; it stores no data of its own.
	 */
	private class JoinsTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 2;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		@Override
		public int getRowCount() {
			// The row count comes from the left list while getValueAt reads the right list at the
			// same index; Add, Remove and fillColumns change both lists together.
			return lcolumns.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int column) {
			// Headers show the current entity names and fall back to generic labels when no entity
			// is chosen.
			if(column == 0){
				if(cLeftEnt != null)
					return cLeftEnt.getName();
				else
					return Messages.getString("FEJoinPropertiesDialogEx.LeftEntity"); //$NON-NLS-1$
			}
			else if(column == 1){
				if(cRightEnt != null)
					return cRightEnt.getName();
				else
					return Messages.getString("FEJoinPropertiesDialogEx.RightEntity"); //$NON-NLS-1$
			}else
				return ""; //$NON-NLS-1$
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			if(!isEditable())
				return false;
			// Cells are editable only when no relation is selected, because a relation's pairs are
			// derived by fillColumns.
			return cbExistingRelation.getSelectedItem() == null;
		}
		
		@Override
		public Class getColumnClass(int column) {
				return JComboBox.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			if(column == 0){
				return (Attribute) lcolumns.get(row);
			} else if(column == 1){
				return (Attribute) rcolumns.get(row);
			} else {
				return new Integer(row*column);
			}
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
		 */
		@Override
		public void setValueAt(Object value, int row, int column) {
			// An edit is written straight into the pair list at that row.
			if(column == 0)
				lcolumns.set(row, value);
			else if(column == 1)
				rcolumns.set(row, value);
			super.setValueAt(value, row, column);
			
		}
		
		
	}
}
