/*
 * Edits an Oracle hierarchy storage object in a dialog with two tabs. The general tab moves the
 * dimension's levels between an available list and an ordered CHILD OF list. The join tab builds
 * "JOIN KEY ... REFERENCES ..." strings from the columns of a chosen level's table. initProperties
 * fills every list model from the hierarchy, and setProperties writes the name, the level object
 * IDs in list order, the join strings and the comment back. The order of the selected levels
 * drives both the level combo and the level that a new join references.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class HierarchyPropertyDialogOracle extends AbstractOraclePropertyDialog {
	/**
	 * The edited object, cast once in the constructor; setProperties writes every change back into
	 * it.
	 */
	private HierarchyOracle hierarchy;
	/**
	 * Levels of the hierarchy's dimension that are not in the hierarchy; the selected list holds
	 * the hierarchy's levels in CHILD OF order.
	 */
	private DefaultListModel allLevelsModel;
	private DefaultListModel selectedLevelsModel;
	private JList allLevelsList;
	private JList selectedLevelsList;
	private JButton bnLevelAdd;
	private JButton bnLevelRemove;
	
	private JPanel joins;
	private JList joinList;
	/**
	 * Holds join clauses as plain strings, loaded from and saved back to the hierarchy's join set.
	 */
	private DefaultListModel joinListModel;
	private JButton btnAdd;
	private JButton btnRemove;
	/**
	 * Offers every selected level except the last one, since only those have a later level to
	 * reference.
	 */
	private JComboBox cbLevel;
	/**
	 * Columns of the table of the level chosen in cbLevel; both column models are refilled
	 * whenever that choice changes.
	 */
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private JButton bnColumnAdd;
	private JButton bnColumnRemove;

	public HierarchyPropertyDialogOracle(ApplicationView view, StorageDesign design, StorageObject object) {
		super(view, design, object);
		// A ClassCastException is thrown here if the object is not a HierarchyOracle.
		hierarchy = (HierarchyOracle)object;
		setHeight(400);
		initCommentsView();
		pack();
		setResizable(false);
		CommonUtil.centerOnScreen(this);
		// Runs last because it fills list models that are created during view setup; calling it
		// earlier would find those models null.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("HierarchyPropertyDialogOracle.HierarchyProperties");
	}
	
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initAllLevelsList();
		initSelectedLevelsList();
		initButtons();
	}
	
	@Override
	protected void addTabs() {
		// Replaces the base tab set with the join tab alone.
		initJoinView();
	}
	
	private void initJoinView() {
		joins = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("HierarchyPropertyDialogOracle.JoinClause"), joins);
		initJoinClause();
	}

	private void initJoinClause() {
		initAllColumnsList();
		initSelectedColumnsList();
		initColumnsButtons();
		initLevel();
		initJoinButtons();
		initJoinList();
	}

	private void initJoinList() {
		JLabel lbJoins = new JLabel(Messages.getString("HierarchyPropertyDialogOracle.Joins"));
		joins.add(lbJoins);
		joinListModel = new DefaultListModel();
		joinList = new JList(joinListModel);
		joinList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Remove is enabled only while a join is selected and the dialog is editable, so it goes
		// disabled again after the selected join is removed.
		joinList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent lse) {
				if (joinList.getSelectedValue() != null) {
					btnRemove.setEnabled(isEditable());
				}
				else {
					btnRemove.setEnabled(false);
				}
			}
		});
		JScrollPane spJoins = new JScrollPane(joinList);
		spJoins.setPreferredSize(new Dimension(395, 130));
		joins.add(spJoins);
		setLabelConstraints(getJoinsLayout(), lbJoins, 12, 210);
		setObjectConstraints(getJoinsLayout(), spJoins, 10, 230);
	}

	/**
	 * Finds the level that a join from the given level should reference. It scans the selected
	 * levels in order, finds the given level by identity, then returns the name of the first later
	 * level whose table is a different object. Example: with [A on T1, B on T1, C on T2], A gives
	 * "C". With [A on T1, B on T1], A gives "#none#". It gives "" when fewer than two levels are
	 * selected or when the level is the last one or is not found.
	 */
	private String getReferencedLevel(LevelOracle level) {
		ListModel lm = selectedLevelsList.getModel();
		{
			TableProxy referencedTable = level.getLevelTable();
			if (lm.getSize() > 1) {
				for (int i = 0; i < lm.getSize()-1; i++) {
					Object l = lm.getElementAt(i);
					if (l == level) {
						for (int j = i; j < lm.getSize()-1; j++) {
							LevelOracle nextLevel = (LevelOracle)lm.getElementAt(j+1);
							// Tables are compared by reference, not by name or content.
							if (referencedTable != nextLevel.getLevelTable()) {
								return nextLevel.getName();
							}
						}
						return "#none#";
					}
				}
			}
		}
		return "";
	}

	protected void initJoinButtons() {
		btnAdd = new JButton(Messages.getString("HierarchyPropertyDialogOracle.AddJoin"));
		btnAdd.setPreferredSize(MessageDialogs.BUTTON_SIZE_180);
		btnAdd.setMnemonic(KeyEvent.VK_A);
		btnAdd.setEnabled(isEditable());
		btnAdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The clause is built only when a level is chosen and at least one column is
				// selected; otherwise the click does nothing.
				LevelOracle level = (LevelOracle)cbLevel.getSelectedItem();
				Object[] columns = selectedColumnsModel.toArray();
				if (level != null && columns.length > 0) {
			        StringBuffer sbClause = new StringBuffer("JOIN KEY ");
					for (int i = 0; i < columns.length; i++) {
						// Parentheses are added only for several columns: [X] gives "JOIN KEY X
						// REFERENCES C", while [X, Y] gives "JOIN KEY (X, Y) REFERENCES C".
						if (columns.length > 1 && i == 0) {
							sbClause.append('(');
						}
						if (i > 0) {
							sbClause.append(", ");
						}
						ColumnProxy c = (ColumnProxy)columns[i];
						sbClause.append(c.getLongName());
					}
					if (columns.length > 1) {
						sbClause.append(')');
					}
					sbClause.append(" REFERENCES ");
					String referencedLevel = getReferencedLevel(level);
					sbClause.append(referencedLevel);
					String clause = sbClause.toString();
					// When no later level uses another table, the built clause is discarded. A
					// message from the bundle is shown instead and nothing is added to the list.
					if (referencedLevel.equalsIgnoreCase("#none#")) {
						JOptionPane.showMessageDialog(HierarchyPropertyDialogOracle.this,
								Messages.getString("HierarchyPropertyDialogOracle.JoinText"));
						return;
					}
					else {
						joinListModel.addElement(clause);
					}
					// Selecting the new entry scrolls it into view; the next line enables Remove
					// without the editable check made by the list listener.
					joinList.setSelectedValue(clause, true);
					btnRemove.setEnabled(true);
				}
			}
		});
		joins.add(btnAdd);
		setObjectConstraints(getJoinsLayout(), btnAdd, 70, 170);
		btnRemove = new JButton(Messages.getString("HierarchyPropertyDialogOracle.RemoveJoin"));
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String clause = (String)joinList.getSelectedValue();
				if (clause != null) {
					// Removes the first entry equal to the selected string, so with duplicate
					// clauses it removes the earliest one.
					joinListModel.removeElement(clause);
				}
			}
		});
		btnRemove.setMnemonic(KeyEvent.VK_R);
		btnRemove.setEnabled(false);
		// Copies Add's preferred size so both join buttons are the same width.
		btnRemove.setPreferredSize(btnAdd.getPreferredSize());
		joins.add(btnRemove);
		setObjectConstraints(getJoinsLayout(), btnRemove, 255, 170);	
	}

	@SuppressWarnings("unchecked")
	private void initLevel() {
		JLabel lbLevel = new JLabel(Messages.getString("HierarchyPropertyDialogOracle.Level"));
		joins.add(lbLevel);
		cbLevel = new JComboBox();
		setBG(cbLevel);
		// Changing the chosen level reloads the column lists through LevelListener.
		cbLevel.addActionListener(new LevelListener());
		// Matches the name field's size, so tfName must already exist when this runs.
		cbLevel.setPreferredSize(tfName.getPreferredSize());
		joins.add(cbLevel);
		setLabelConstraints(getJoinsLayout(), lbLevel, 12, 140);
		setObjectConstraints(getJoinsLayout(), cbLevel, 140);
	}

	private void initAllColumnsList() {
		JLabel lbAvailableColumns = new JLabel(Messages.getString("HierarchyPropertyDialogOracle.AllColumns"));
		joins.add(lbAvailableColumns);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		// The Add column button starts disabled and is enabled only by this handler, once a column
		// is selected in an editable dialog.
		allColumnsList.getSelectionModel().addListSelectionListener(new AllColumnsListSelectionHandler());
		JScrollPane spAvailableColumns = new JScrollPane(allColumnsList);
		spAvailableColumns.setPreferredSize(new Dimension(144, 100));
		spAvailableColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		joins.add(spAvailableColumns);
		setLabelConstraints(getJoinsLayout(), lbAvailableColumns, 12, 14);
		setObjectConstraints(getJoinsLayout(), spAvailableColumns, 10, 32);
	}
	
	private void initSelectedColumnsList() {
		JLabel lbSelectedColumns = new JLabel(Messages.getString("HierarchyPropertyDialogOracle.SelectedColumns"));
		joins.add(lbSelectedColumns);
		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedColumnsListSelectionHandler());
		JScrollPane spSelectedColumns = new JScrollPane(selectedColumnsList);
		spSelectedColumns.setPreferredSize(new Dimension(145, 100));
		spSelectedColumns.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		joins.add(spSelectedColumns);
		setLabelConstraints(getJoinsLayout(), lbSelectedColumns, 292, 14);
		setObjectConstraints(getJoinsLayout(), spSelectedColumns, 290, 32);
	}

	private void initColumnsButtons() {
		bnColumnAdd = new JButton(Messages.getString("HierarchyPropertyDialogOracle.Add"));
		bnColumnAdd.addActionListener(new AddColumnsActionListener());
		bnColumnAdd.setEnabled(false);
		joins.add(bnColumnAdd);
		setObjectConstraints(getJoinsLayout(), bnColumnAdd, 175, 55);
		bnColumnRemove = new JButton(Messages.getString("HierarchyPropertyDialogOracle.Remove"));
		bnColumnRemove.setEnabled(false);
		bnColumnRemove.addActionListener(new RemoveColumnsActionListener());
		joins.add(bnColumnRemove);
		setObjectConstraints(getJoinsLayout(), bnColumnRemove, 175, 85);
		equalizeButtonSizes(bnColumnAdd, bnColumnRemove);
	}
	
	private void initAllLevelsList() {
		JLabel lbAllLevels = new JLabel(Messages.getString("HierarchyPropertyDialogOracle.AllLevels"));
		general.add(lbAllLevels);
		allLevelsModel = new DefaultListModel();
		allLevelsList = new JList(allLevelsModel);
		// The level Add button is driven by selection in the same way as the column buttons.
		allLevelsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane spAllLevels = new JScrollPane(allLevelsList);
		spAllLevels.setPreferredSize(new Dimension(144, 280));
		spAllLevels.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		general.add(spAllLevels);
		setLabelConstraints(getLevelsLayout(), lbAllLevels, 12, 64);
		setObjectConstraints(getLevelsLayout(), spAllLevels, 10, 82);
	}
	
	private void initSelectedLevelsList() {
		JLabel lbSelectedLevels = new JLabel(Messages.getString("HierarchyPropertyDialogOracle.CHILDOFRelation"));
		general.add(lbSelectedLevels);
		selectedLevelsModel = new DefaultListModel();
		selectedLevelsList = new JList(selectedLevelsModel);
		selectedLevelsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane spSelectedLevels = new JScrollPane(selectedLevelsList);
		spSelectedLevels.setPreferredSize(new Dimension(145, 280));
		spSelectedLevels.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		general.add(spSelectedLevels);
		setLabelConstraints(getLevelsLayout(), lbSelectedLevels, 292, 64);
		setObjectConstraints(getLevelsLayout(), spSelectedLevels, 290, 82);
	}

	private void initButtons() {
		bnLevelAdd = new JButton(Messages.getString("HierarchyPropertyDialogOracle.Add"));
		bnLevelAdd.addActionListener(new AddLevelsActionListener());
		bnLevelAdd.setEnabled(false);
		general.add(bnLevelAdd);
		setObjectConstraints(getLevelsLayout(), bnLevelAdd, 175, 185);
		bnLevelRemove = new JButton(Messages.getString("HierarchyPropertyDialogOracle.Remove"));
		bnLevelRemove.setEnabled(false);
		bnLevelRemove.addActionListener(new RemoveLevelsActionListener());
		general.add(bnLevelRemove);
		setObjectConstraints(getLevelsLayout(), bnLevelRemove, 175, 215);
		equalizeButtonSizes(bnLevelAdd, bnLevelRemove);
	}
	
	protected SpringLayout getLevelsLayout() {
		return (SpringLayout)general.getLayout();		
	}

	protected SpringLayout getJoinsLayout() {
		return (SpringLayout)joins.getLayout();		
	}

	@SuppressWarnings("unchecked")
	private void updateLevelCombo() {
		// Rebuilds the combo from the current selected order and leaves out the last level.
		// Example: [A, B, C] gives A and B, and a single level gives an empty combo. Any selection
		// change this causes reaches LevelListener, which reloads or clears the column lists.
		Object[] levels = selectedLevelsModel.toArray();
		cbLevel.removeAllItems();
		if (levels.length > 1) {
			for (int i = 0; i < levels.length-1; i++) {
				cbLevel.addItem(levels[i]);
			}
		}
	}
	
	@Override
	public void initProperties() {
		LevelOracle level;
	    initCaption(hierarchy.getName());
	    // Temporary holder for the dimension levels that belong to the hierarchy, in dimension
	    // order; the loop below reorders them.
	    List levels = new ArrayList();
	    Object[] levelObjects = hierarchy.getDimension().getLevelSet();
	    for (int i = 0; i < levelObjects.length; i++) {
	    	level = (LevelOracle)levelObjects[i];
	    	// The stored level set may hold a level's name or its object ID, so both are checked.
	    	if (hierarchy.getLevelSet().contains(level.getName()) 
	    			|| hierarchy.getLevelSet().contains(level.getObjectID())) 
	    	{
	    		levels.add(level);
	    	}
	    	else {
		    	allLevelsModel.addElement(level);	    		
	    	}
	    }
	    // Rebuilds the selected list in the hierarchy's stored order. That order is the CHILD OF
	    // order used by getReferencedLevel. Entries stored by name are matched by getLevelByID
	    // as well.
	    Iterator<String> it = hierarchy.getLevelSet().iterator();
	    LevelOracle l;
	    while (it.hasNext()) {
	    	l = getLevelByID(levels, it.next());
	    	if (l != null) {
	    		selectedLevelsModel.addElement(l);
	    	}
	    }

		// Join strings are copied as they are stored, with no parsing.
		it = hierarchy.getJoinSet().iterator();
		while (it.hasNext()) {
			joinListModel.addElement(it.next());
		}
	    tfName.setText(hierarchy.getName());
	    // Runs after the selected list is filled so the combo reflects the loaded levels.
	    updateLevelCombo();
	    // Puts the stored comment at the start of the comment area.
	    getCommentsList().insert(hierarchy.getComment(), 0);
	}

	/**
	 * Returns the first level whose object ID matches, ignoring case, or whose name matches, or
	 * null for a null ID or when nothing matches.
	 */
	private LevelOracle getLevelByID(List<LevelOracle> levels, String objectID) {
		if (objectID != null) {
			for (LevelOracle l : levels) {
				// The object ID is compared ignoring case, but the name must match exactly.
				if (objectID.equalsIgnoreCase(l.getObjectID()) || objectID.equals(l.getName())) {
					return l;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setProperties() {
		LevelOracle l;
		if (hierarchy != null) {
			hierarchy.setName(tfName.getText());
			Object[] levels = selectedLevelsModel.toArray();
			// The level set is cleared and rebuilt on each save, so it always mirrors the selected
			// list's order. Levels loaded by name are saved back by object ID.
			hierarchy.clearLevels();
			for (int i = 0; i < levels.length; i++) {
				// Entries that are not LevelOracle are skipped instead of causing a failed cast.
				l = levels[i] instanceof LevelOracle ? (LevelOracle)levels[i] : null;
				if (l != null) {
					hierarchy.setLevels(l.getObjectID());
				}
			}
			Object[] joins = joinListModel.toArray();
			// Joins are replaced as a whole by the dialog's current list.
			hierarchy.clearJoins();
			for (int i = 0; i < joins.length; i++) {
				String join = (String)joins[i];
				hierarchy.setJoins(join);
			}
			hierarchy.setComment(getCommentsList().getText());
		}
	}

	private class SelectedColumnsListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			// In a read-only dialog this handler never enables the button, so it stays disabled
			// from its setup.
			if (isEditable()) {
				// Events sent while the selection is still changing are ignored; only the final
				// state counts.
				if (e.getValueIsAdjusting() == false) {
				   	if (selectedColumnsList.getSelectedIndex() == -1) {
				        bnColumnRemove.setEnabled(false);
				   	} else {
				        bnColumnRemove.setEnabled(true);
				   	}
				}
			}
		}
	}
	
	private class AllColumnsListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (e.getValueIsAdjusting() == false) {
				   	if (allColumnsList.getSelectedIndex() == -1) {
				        bnColumnAdd.setEnabled(false);
				   	} else {
				        bnColumnAdd.setEnabled(true);
				   	}
				}
			}
		}
	}
	
	private class RemoveColumnsActionListener implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			// Moves every selected column back to the available list. A column already present
			// there is left in the selected list, so no duplicate is made.
			if (!selectedColumnsModel.isEmpty()) {
			    Object[] columns = selectedColumnsList.getSelectedValues();
			    for (int i = 0; i < columns.length; i++) {
		            Object column = columns[i];
		            if (!allColumnsModel.contains(column)) {
		                allColumnsModel.addElement(column);
		                selectedColumnsModel.removeElement(column);
		            }
			    }
			}
		}
	}
	
	private class AddColumnsActionListener implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			// Moves every selected available column to the selected list, skipping any already
			// selected. The order in which columns are added becomes the column order of the next
			// join clause.
			if (!allColumnsModel.isEmpty()) {
			    Object[] columns = allColumnsList.getSelectedValues();
			    for (int i = 0; i < columns.length; i++) {
		            Object column = columns[i];
		            if (!selectedColumnsModel.contains(column)) {
		            	selectedColumnsModel.addElement(column);
		                allColumnsModel.removeElement(column);
		            }
			    }
			}
		}
	}
	
	private class SelectedListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (e.getValueIsAdjusting() == false) {
				   	if (selectedLevelsList.getSelectedIndex() == -1) {
				        bnLevelRemove.setEnabled(false);
				   	} else {
				        bnLevelRemove.setEnabled(true);
				   	}
				}
			}
		}
	}
	
	private class AllListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (e.getValueIsAdjusting() == false) {
				   	if (allLevelsList.getSelectedIndex() == -1) {
				        bnLevelAdd.setEnabled(false);
				   	} else {
				        bnLevelAdd.setEnabled(true);
				   	}
				}
			}
		}
	}
	
	private class RemoveLevelsActionListener implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			// Moves the selected levels back to the available list, then rebuilds the level combo
			// so it no longer offers them.
			if (!selectedLevelsModel.isEmpty()) {
			    Object[] levels = selectedLevelsList.getSelectedValues();
			    for (int i = 0; i < levels.length; i++) {
		            Object level = levels[i];
		            if (!allLevelsModel.contains(level)) {
		                allLevelsModel.addElement(level);
		                selectedLevelsModel.removeElement(level);
		            }
			    }
			    // The combo must follow every change to the selected order, or a join could be
			    // built for a level that is no longer in the hierarchy.
			    updateLevelCombo();
			}
		}
	}
	
	private class AddLevelsActionListener implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			// Levels are appended to the end of the CHILD OF order in the order they were
			// selected. The combo is rebuilt afterwards because the previous last level now has a
			// level after it.
			if (!allLevelsModel.isEmpty()) {
			    Object[] levels = allLevelsList.getSelectedValues();
			    for (int i = 0; i < levels.length; i++) {
		            Object level = levels[i];
		            if (!selectedLevelsModel.contains(level)) {
		                selectedLevelsModel.addElement(level);
		                allLevelsModel.removeElement(level);
		            }
			    }
			    updateLevelCombo();
			}
		}
	}

	private class LevelListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			// On a new level both column lists are emptied, so any columns chosen for the previous
			// level are lost.
			if (cbLevel.getSelectedItem() != null) {
				LevelOracle l = (LevelOracle)cbLevel.getSelectedItem();
				allColumnsModel.removeAllElements();
				selectedColumnsModel.removeAllElements();
				ColumnProxy[] columns =  l.getLevelTable().getColumnProxies();
				for (int i = 0; i < columns.length; i++) {
					// Every column proxy of the level's table is expected to be a
					// ColumnProxyOracle; any other kind would throw here.
					ColumnProxyOracle cp = (ColumnProxyOracle)columns[i];
					allColumnsModel.addElement(cp);
				}
			}
			else {
				// With no level chosen, for example after the combo is emptied, both column lists
				// are cleared.
				allColumnsModel.removeAllElements();
				selectedColumnsModel.removeAllElements();
			}
		}
	}
}
