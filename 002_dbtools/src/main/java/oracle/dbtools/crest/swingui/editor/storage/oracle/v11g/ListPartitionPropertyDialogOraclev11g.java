/*
 * Extends the v10g list partition property dialog with subpartition settings: a subpartition
 * quantity field on the general panel, a tab for moving tablespaces between an "all" list and a
 * "selected" list, and a tab for reordering subpartitions. The builder methods run from
 * initGeneralView and addTabs create the widgets that initProperties later fills from the
 * partition model. Move actions reorder only a working list, subPartitions, which the order table
 * reads directly. setProperties writes the quantity and tablespaces back each time, and rebuilds
 * the model's subpartition collection in the new order only if a move happened.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ListPartitionPropertyDialogOraclev10g;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class ListPartitionPropertyDialogOraclev11g extends
		ListPartitionPropertyDialogOraclev10g implements ListSelectionListener {
	/**
	 * Shadows the superclass field of the same name with the v11g type; it stays null until
	 * initProperties casts super.listPartition into it.
	 */
	private ListPartitionOraclev11g listPartition;
	
	private JIntegerField ifSubPartQuantity;
	
	private JPanel subPartTS;
	private JList allSubPartTSList;
	private JList selectedSubPartTSList;
	private DefaultListModel allSubPartTSModel;
	private DefaultListModel selectedSubPartTSModel;		
	private JButton bnAddSubPartTS;	
	private JButton bnRemoveSubPartTS;
	
	private JPanel subPartOrderPanel;
	private JTable subPartitionsOrderTable;
	/**
	 * Working copy of the current subpartition collection, filled in initProperties; the order
	 * table and both move actions operate on it, and the table reports zero rows while it is null.
	 */
	private List subPartitions;
	private DefaultListSelectionModel subPartSelectionModel;
	private SubPartitionsOrderModel subPartitionsOrderModel;
	/**
	 * Set by either move action and cleared by setProperties once the new order has been applied
	 * to the model.
	 */
	private boolean subPartOrdered = false;
	
	public ListPartitionPropertyDialogOraclev11g(ApplicationView rootWindow,
			StorageDesign storageDesign, StorageObject listPartition) {
		super(rootWindow, storageDesign, listPartition);
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initSubPartQuantity();
	}
	
	private void initSubPartQuantity() {
		JLabel lab = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.SubPartQuantity"));
		general.add(lab);
		
		ifSubPartQuantity = new JIntegerField(0, 26);
		general.add(ifSubPartQuantity);
		
		setLabelConstraints(lab, 200);
		setObjectConstraints(ifSubPartQuantity, 200);
	}
	
	/**
	 * The two subpartition tabs are added before the superclass adds its own tabs.
	 */
	protected void addTabs() {
		initSubPartTSView();
		initSubPartOrderTab();
		super.addTabs();
	}
	
	private void initSubPartTSView() {
		subPartTS = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("ListPartitionPropertyDialogOracle.SubPartitionTableSpaces"), subPartTS);
		
		initSubPartTS();
	}
	
	protected SpringLayout getSubPartTSLayout() {
		return (SpringLayout) subPartTS.getLayout();
	}
	
	private void initSubPartTS() {
		initAllSubPartTSList();
		initSelectedSubPartTSList();
		initSubPartTSButtons();
	}
	
	private void initAllSubPartTSList() {
		JLabel lab = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.AllTableSpaces"));
		subPartTS.add(lab);
				
		allSubPartTSModel = new DefaultListModel();
		allSubPartTSList = new JList(allSubPartTSModel);
		// The handler enables the Add button only while something in this list is selected.
		allSubPartTSList.getSelectionModel().addListSelectionListener(new AllSubPartTSListSelectionHandler());
		
		JScrollPane scrollPane = new JScrollPane(allSubPartTSList);
		scrollPane.setPreferredSize(new Dimension(144, 200));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		subPartTS.add(scrollPane);
		
		// The available list sits on the left at x 6, the selected list at x 290 and the Add and
		// Remove buttons between them at x 160.
		setLabelConstraints(getSubPartTSLayout(), lab, 8, 4);		
		setObjectConstraints(getSubPartTSLayout(), scrollPane, 6, 22);
	}
	
	private void initSelectedSubPartTSList() {
		JLabel lab = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.SelectedTableSpaces"));
		subPartTS.add(lab);
		
		selectedSubPartTSModel = new DefaultListModel();
		selectedSubPartTSList = new JList(selectedSubPartTSModel);
		selectedSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedSubPartTSListSelectionHandler());
		
		JScrollPane scrollPane1 = new JScrollPane(selectedSubPartTSList);
		scrollPane1.setPreferredSize(new Dimension(145, 200));
		scrollPane1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		subPartTS.add(scrollPane1);
		
		setLabelConstraints(getSubPartTSLayout(), lab, 292, 4);		
		setObjectConstraints(getSubPartTSLayout(), scrollPane1, 290, 22);
	}
	
	private void initSubPartTSButtons() {
		bnAddSubPartTS = new JButton(Messages.getString("ListPartitionPropertyDialogOracle.Add"));
		bnAddSubPartTS.addActionListener(new AddSubPartTSActionListener());
		// Both buttons start disabled; the selection handlers enable them once a row is selected
		// in the matching list.
		bnAddSubPartTS.setEnabled(false);
		subPartTS.add(bnAddSubPartTS);
		
		setObjectConstraints(getSubPartTSLayout(), bnAddSubPartTS, 160, 90);
		
		bnRemoveSubPartTS = new JButton(Messages.getString("ListPartitionPropertyDialogOracle.Remove"));
		bnRemoveSubPartTS.setEnabled(false);
		bnRemoveSubPartTS.addActionListener(new RemoveSubPartTSActionListener());
		subPartTS.add(bnRemoveSubPartTS);	
		
		setObjectConstraints(getSubPartTSLayout(), bnRemoveSubPartTS, 160, 120);
		equalizeButtonSizes(bnAddSubPartTS, bnRemoveSubPartTS);
	}
	
	private void initSubPartOrderTab() {
		subPartOrderPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TBPartitionPropertyDialogOracle.SubPartitionsOrder"), subPartOrderPanel);
		
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 2));
		buttonsPanel.setPreferredSize(new Dimension(325, 35));
		
		GUIConfiguration data = GUIConfiguration.getInstance();		
		JButton props = new JButton(data.getIcon("PROPERTIES_ICON", 16));
		props.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.Properties"));
		props.addActionListener(new SubPartitionPropertiesAction());

		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.add(props);
		
		// The Properties button is always present, but the move buttons exist only when the dialog
		// is editable, so a read-only dialog cannot change the order.
		if (isEditable()) {
			JButton moveUp = new JButton(data.getIcon("MOVE_UP_ICON", 16));
			moveUp.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveUp"));
			moveUp.addActionListener(new SubMoveUpAction());
			
			JButton moveDown = new JButton(data.getIcon("MOVE_DOWN_ICON", 16));
			moveDown.setToolTipText(Messages.getString("PartitionPropertyTabOraclev10g.MoveDown"));
			moveDown.addActionListener(new SubMoveDownAction());
			
			tb.addSeparator();
			tb.add(moveUp);
			tb.add(moveDown);
		}
		
		buttonsPanel.add(tb);
		
		subPartOrderPanel.add(buttonsPanel);
		setObjectConstraints(getSubPartOrderLayout(), buttonsPanel, 10, 0);
		
		subPartitionsOrderModel = new SubPartitionsOrderModel();
		
		subPartSelectionModel = new DefaultListSelectionModel();
		// Multiple-interval selection lets several rows be moved up or down in one action.
		subPartSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		subPartitionsOrderTable = new JTable(subPartitionsOrderModel);
		subPartitionsOrderTable.setSelectionModel(subPartSelectionModel);
		
		JScrollPane scrollPane = new JScrollPane(subPartitionsOrderTable);
		scrollPane.setPreferredSize(new Dimension(400, 180));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		subPartOrderPanel.add(scrollPane);
		
		setObjectConstraints(getSubPartOrderLayout(), scrollPane, 6, 40);
	}
	
	private SpringLayout getSubPartOrderLayout() {
		return (SpringLayout) subPartOrderPanel.getLayout();
	}
	
	/**
	 * Picks the subpartition collection by the partition list's subpartition type; it returns null
	 * when there is no partition list or the type is not HASH, LIST or RANGE.
	 */
	private StorageObjectCollection getSubPartitions() {
		PartitionListOracle partList = listPartition.getPartitionList();
		
		if (partList != null) {
			String type = partList.getSubpartitionType();
			
			if (type.equals("HASH"))
				return listPartition.getHashSubpartitions();
			else if (type.equals("LIST"))
				return listPartition.getListSubpartitions();
			else if (type.equals("RANGE"))
				return listPartition.getRangeSubpartitions();
		}
		
		return null;
	}
	
	/**
	 * The bounds are checked against the size before removal, so index is the element's final
	 * position: in [A,B,C], moving C to 1 gives [A,B] and then [A,C,B]; an absent value or
	 * out-of-range index leaves the list unchanged and returns false.
	 */
	private boolean subMoveToIndex(Object value, int index) {
		if (subPartitions.contains(value) &&
				subPartitions.size() > index && index >= 0) {
			subPartitions.remove(value);
			subPartitions.add(index, value);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Rebuilds the selection as one single-row interval per index; because indices are added last
	 * to first, the lead selection ends on indices[0].
	 */
	private void setSelection(DefaultListSelectionModel selModel, int[] indices) {
		selModel.clearSelection();
		
		if (indices.length > 0) {
			for (int i = indices.length - 1; i > -1; i--)
				selModel.addSelectionInterval(indices[i], indices[i]);
		}
	}
	
	public void initProperties() {
		super.initProperties();
		// This cast requires the edited object to be a ListPartitionOraclev11g.
		listPartition = (ListPartitionOraclev11g) super.listPartition;
		
		PartitionListOracle partList = listPartition.getPartitionList();
		
		// The quantity is editable only for HASH subpartitioning with no explicit subpartitions;
		// in every other case both the quantity field and the subpartition tablespace tab are
		// disabled.
		if (!listPartition.hasSubPartitions() && partList != null && partList.getSubpartitionType().equalsIgnoreCase("HASH")) {
			ifSubPartQuantity.setValue(listPartition.getSubPartitionsQuantity());
		} else {
			ifSubPartQuantity.setEnabled(false);
			// indexOfComponent gives -1 if the tab is not in the pane, so the tab is only disabled
			// when it is found.
			int subPartTSTab = getPane().indexOfComponent(subPartTS);
			if (subPartTSTab > -1)
				getPane().setEnabledAt(subPartTSTab, false);
		}
		
		subPartitions = new ArrayList();
		
		StorageObjectCollection sp = getSubPartitions();
		
		if (sp != null) {
			// The collection is flagged while the dialog is open; clearOnDispose resets this flag
			// on close.
			sp.setForbiddenCreateElement(true);
			sp.addAllElementsTo(subPartitions);
		}
		
		// Each tablespace goes into exactly one list: the selected list if its object ID is in the
		// partition's subpartition tablespace set, otherwise the available list.
		TableSpaceOracle[] tableSpaces = (TableSpaceOracle[]) getStorageDesign().
			getTableSpaceSet().toArray();

		for (int i = 0; i < tableSpaces.length; i++) {
			TableSpaceOracle ts = tableSpaces[i];
			
			if (listPartition.getSubPartTSSet().contains(ts.getObjectID())) {
				selectedSubPartTSModel.addElement(ts);
			} else {
				allSubPartTSModel.addElement(ts);
			}
		}
	}
	
	protected void setProperties() {
		super.setProperties();
		
		listPartition.setSubPartitionsQuantity(ifSubPartQuantity.getIntValue());
		// The set is emptied and refilled from the selected list, so tablespaces removed in the
		// dialog disappear from the model; only TableSpaceOraclev10g entries are written back.
		listPartition.getSubPartTSSet().clear();
		
		Object[] selectedTableSpaces = selectedSubPartTSModel.toArray(); 
		
		for (int i = 0; i < selectedTableSpaces.length; i++) {
			Object obj = selectedTableSpaces[i];
			
			if (obj instanceof TableSpaceOraclev10g) {
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g) obj;
				listPartition.setSubPartitionsTableSpaces(ts.getObjectID());
			}
		}
		
		// The rebuild happens only when the collection still has as many elements as the working
		// list. Removing element 0 count times empties it, and the working order is then re-added.
		// PartitionOracle entries get their parent and a 1-based position: order [C,A,B] gives
		// C=1, A=2, B=3.
		if (subPartOrdered) {
			StorageObjectCollection substorage = getSubPartitions();
			int count = substorage.size();
			
			if (count == subPartitions.size()) {
				subPartOrdered = false;
				
				for (int i = 0; i < count; i++) {
					substorage.justRemove(substorage.getElement(0));
				}
				
				for (int i = 0; i < count; i++) {
					if (subPartitions.get(i) instanceof PartitionOracle) {
						PartitionOracle part = (PartitionOracle) subPartitions.get(i);
						part.setParent(substorage);
						substorage.add(part);
						part.setPosition(i + 1);
					} else {
						substorage.add((ModelObject) subPartitions.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * Restores the flag set in initProperties: creation is forbidden only if the subpartition type
	 * is an empty string.
	 */
	protected void clearOnDispose() {
		PartitionListOracle partList = listPartition.getPartitionList();
		
		if (partList != null) {
			StorageObjectCollection substorage = getSubPartitions();
			
			if (substorage != null)
				substorage.setForbiddenCreateElement(partList.getSubpartitionType().equals(""));
		}
	}

	private class SelectedSubPartTSListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			// Intermediate events from an ongoing drag are ignored; Remove is enabled only while a
			// row of the selected list is selected.
			if (!event.getValueIsAdjusting()) {
				if (selectedSubPartTSList.getSelectedIndex() == -1) {
					bnRemoveSubPartTS.setEnabled(false);
				} else {
					bnRemoveSubPartTS.setEnabled(true);
				}
			}
		}
	}
	
	private class AllSubPartTSListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent event) {
			if (!event.getValueIsAdjusting()) {
				if (allSubPartTSList.getSelectedIndex() == -1) {
					bnAddSubPartTS.setEnabled(false);
				} else {
					bnAddSubPartTS.setEnabled(true);
				}
			}
		}
	}
	
	private class AddSubPartTSActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Each selected value moves from the available list to the selected list; values
			// already in the selected list are skipped, so no tablespace is listed twice.
			if (!allSubPartTSModel.isEmpty()) {
				Object[] values = allSubPartTSList.getSelectedValues();
				Object value;
		
				for (int i = 0; i < values.length; i++) {
					value = values[i];
					if (!selectedSubPartTSModel.contains(value)) {
						selectedSubPartTSModel.addElement(value);
						allSubPartTSModel.removeElement(value);
					}
				}
			}
		}
	}
	
	private class RemoveSubPartTSActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {					
			// Mirror of the Add action: selected values move back to the available list, and
			// values already there are skipped.
			if (!selectedSubPartTSModel.isEmpty()) {
				Object[] values = selectedSubPartTSList.getSelectedValues();
				Object value;
				
				for (int i = 0; i < values.length; i++) {
					value = values[i];
					if (!allSubPartTSModel.contains(value)) {
						allSubPartTSModel.addElement(value);
						selectedSubPartTSModel.removeElement(value);
					}
				}
			}
		}
	}
	
	/**
	 * Read-only two-column view of subPartitions: the name, then the value list, taken from a
	 * PartitionOracle or ListStorageTemplatePartitionOracle and empty for other types.
	 */
	private class SubPartitionsOrderModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			if (subPartitions == null)
				return 0;
			
			return subPartitions.size();
		}
		
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("TBPartitionPropertyDialogOracle.SubPartitionName");
			} else if (column == 1) {
				return Messages.getString("PartitionPropertyTabOraclev10g.ValueList");
			} else {
				return "";
			}
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		
		public Class getColumnClass(int column) {
			// The column class comes from the first row's value; columns 0 and 1 both yield
			// Strings.
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			StorageObject obj = (StorageObject) subPartitions.get(row);
			
			if (column == 0) {
				return obj.getName();
			} else if (column == 1) {
				String valueList = "";
				
				if (obj instanceof PartitionOracle) {
					PartitionOracle part = (PartitionOracle) obj;
					valueList = part.getValueList();
				} else if (obj instanceof ListStorageTemplatePartitionOracle) {
					ListStorageTemplatePartitionOracle t = (ListStorageTemplatePartitionOracle) obj;
					valueList = t.getValueList();
				}
				
				return valueList;
			}
			
			return new Integer(row * column);
		}
	}
	
	private class SubMoveUpAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			int[] rows = subPartitionsOrderTable.getSelectedRows();
			
			// Nothing moves if the topmost selected row is already row 0. Rows are ascending and
			// processed top-down, so each row fills the slot just vacated: in [A,B,C], selecting
			// rows 1 and 2 gives [B,A,C] and then [B,C,A], with the selection becoming rows 0 and
			// 1.
			if (rows.length > 0 && rows[0] > 0) {
				int row;
				Object partition;
				
				for (int i = 0; i < rows.length; i++) {
					row = rows[i];
					partition = subPartitions.get(row);
					
					subMoveToIndex(partition, row - 1);
					rows[i] = row - 1;
				}
								
				setSelection(subPartSelectionModel, rows);
				subPartOrdered = true;
				// updateUI makes the table repaint from the reordered working list.
				subPartitionsOrderTable.updateUI();
			}
		}
	}
	
	private class SubMoveDownAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			int[] rows = subPartitionsOrderTable.getSelectedRows();
			
			// Mirror of move up: blocked if the lowest selected row is already last, and processed
			// bottom-up. In [A,B,C], selecting rows 0 and 1 moves B to 2, giving [A,C,B], then A
			// to 1, giving [C,A,B].
			if (rows.length > 0 && rows[rows.length - 1] < (subPartitions.size() - 1)) {
				int row;
				Object partition;
				
				for (int i = rows.length - 1; i > -1; i--) {
					row = rows[i];
					partition = subPartitions.get(row);
					
					subMoveToIndex(partition, row + 1);
					rows[i] = row + 1;
				}
								
				setSelection(subPartSelectionModel, rows);
				subPartOrdered = true;
				subPartitionsOrderTable.updateUI();
			}
		}
	}
	
	private class SubPartitionPropertiesAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// getSelectedRow returns the lowest selected row, so with several rows selected only
			// that subpartition's dialog opens.
			int selectedRow = subPartitionsOrderTable.getSelectedRow();
			
			if (selectedRow > -1 && selectedRow < subPartitions.size()) {
				StorageObject obj = (StorageObject) subPartitions.get(selectedRow);
				obj.showPropertyDialog();
			}
		}
	}
}
