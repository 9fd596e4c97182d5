/*
 * Edits a list storage template partition through a property dialog, with a general view (name,
 * value list, tablespace) and a local indexes tab. The constructor casts the storage object to the
 * template and calls initProperties last, because that method fills controls and the list model
 * that are created while the dialog is laid out. initProperties finds the table behind the
 * template, lists its local indexes and local bitmap join indexes, and makes sure each listed
 * entry has a LocalIndexProperties record for this template. setProperties copies the fields back
 * into the template. A double-click or the edit button opens a local index dialog for the selected
 * entry.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.BitmapJoinIndexOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ListStorageTemplatePartitionOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ListStorageTemplatePartitionPropertyDialogOraclev9i extends AbstractOraclePropertyDialog implements
		ListSelectionListener {

	/**
	 * Same object as the storageObject passed to the constructor, cast once; initProperties reads
	 * from it and setProperties writes to it.
	 */
	private ListStorageTemplatePartitionOraclev9i template;
	private JTextField tfValueList;
	private JComboBox cbTableSpace;

	private JList list;
	private JPanel indexesButtonPanel;
	/**
	 * Created on first use by getLocIndexes; initProperties adds to this field directly, so
	 * getList must already have run (through addTabs) before it.
	 */
	private DefaultListModel listModel;

	/**
	 * Created in getIndexesButtonPanel and enabled or disabled by valueChanged, so it is only
	 * clickable while a list row is selected.
	 */
	private JButton edit;

	public ListStorageTemplatePartitionPropertyDialogOraclev9i(
			ApplicationView applicationView, StorageDesign storageDesign,
			StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);
		template = (ListStorageTemplatePartitionOraclev9i) storageObject;

		setHeight(140);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs after pack so that the text fields, combo box and list model it fills already
		// exist.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages
				.getString("ListStorageTemplatePartitionPropertyDialogOracle.ListSubpartitionProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initValueList();
		initTableSpace();
	}

	private void initValueList() {
		JLabel lbValueList = new JLabel(
				Messages.getString("ListStorageTemplatePartitionPropertyDialogOraclev9i.ValueList"));
		general.add(lbValueList);
		tfValueList = new JTextField("", 26);
		general.add(tfValueList);
		setLabelConstraints(lbValueList, 50);
		setObjectConstraints(tfValueList, 50);
	}

	private void initTableSpace() {
		JLabel lbTableSpace = new JLabel(
				Messages.getString("ListStorageTemplatePartitionPropertyDialogOracle.TableSpace"));
		general.add(lbTableSpace);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// Without a storage design the tablespace combo stays empty, and setProperties will then
		// store a null tablespace.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		// Gives the combo the same preferred size as the name field so the two controls line up.
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(lbTableSpace, 80);
		setObjectConstraints(cbTableSpace, 80);
	}

	protected void addTabs() {
		initIndexesTab();
	}
	
	protected int getPreferredIconSize() {
		return 16;
	}

	/**
	 * Puts the toolbar above a scroll pane around the index list and adds the result as the local
	 * indexes tab.
	 */
	private void initIndexesTab() {
		JPanel pIndexesTab = new JPanel();
		JScrollPane pane = new JScrollPane(getList());
		pane.setPreferredSize(new Dimension(390, 60));
		pIndexesTab.add(getIndexesButtonPanel(), BorderLayout.NORTH);
		pIndexesTab.add(pane, BorderLayout.CENTER);
		getPane().addTab(
				Messages.getString("ListStorageTemplatePartitionPropertyDialogOracle.LocalIndexes"),
				pIndexesTab);
	}

	protected JPanel getIndexesButtonPanel() {
		// Builds the panel only once; later calls return the same instance and the same edit
		// button.
		if (indexesButtonPanel == null) {
			indexesButtonPanel = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();
			edit = new JButton(guiConfiguration.getIcon("EDIT_ICON", getPreferredIconSize()));
			edit.setToolTipText(Messages.getString("ListStorageTemplatePartitionPropertyDialogOracle.Properties"));
			edit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					editSelected();
				}

			});
			// Starts disabled because nothing is selected in the list yet.
			edit.setEnabled(false);

			JToolBar pIndexesbuttonPanel = new JToolBar(JToolBar.HORIZONTAL);
			pIndexesbuttonPanel.setFloatable(false);
			pIndexesbuttonPanel.add(edit);
			pIndexesbuttonPanel.addSeparator();
			indexesButtonPanel.add(pIndexesbuttonPanel);
			indexesButtonPanel.setPreferredSize(new Dimension(390, 30));
		}
		return indexesButtonPanel;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Ignores events fired while the selection is still changing and reacts only to the final
		// state.
		if (e.getValueIsAdjusting() == false) {

			if (list.getSelectedIndex() == -1) { // No selection, disable buttons
				edit.setEnabled(false);
			} else { // Selection, enable buttons
				edit.setEnabled(true);
			}
		}
	}

	/**
	 * Shared by the edit button and the double-click handler; opens the local index dialog for the
	 * selected entry, with this template as its partition.
	 */
	private void editSelected() {
		Object value = list.getSelectedValue();
		LocalIndexPropertyDialogOraclev9i localIndexPropertyDialogOraclev9i = new LocalIndexPropertyDialogOraclev9i(
				template.getDesign().getAppView(), getStorageDesign(),
				template, (StorageObject) value);
		localIndexPropertyDialogOraclev9i.show();
	}

	private JList getList() {
		// Makes a new JList on every call but keeps the single shared model, so the entries added
		// by initProperties appear in it.
		list = new JList(getLocIndexes());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IndexesCellRenderer());
		list.addMouseListener(new listMouseListener());
		// Registers the dialog itself, so that valueChanged drives the edit button.
		list.addListSelectionListener(this);
		return list;
	}

	private DefaultListModel getLocIndexes() {
		if (listModel == null) {
			listModel = new DefaultListModel();
		}
		return listModel;
	}

	public void initProperties() {
		initCaption(template.getName());
		tfName.setText(template.getName());
		tfValueList.setText(template.getValueList());
		selectObject(cbTableSpace, template.getTablespace());
		// Finds the table in one of two ways: directly from the template, or through the parent
		// partition's partition list, using a snapshot's implemented table when the list has no
		// table. If none is found, the index list stays empty.
		TableProxyOraclev9i table = null;
		if (template.getPartOfStorageTable() != null) {
			table = (TableProxyOraclev9i)template.getPartOfStorageTable();
		}
		else {
			AbstractStorageObjectOracle parentPartition = template.getSubPartitionOf();
			PartitionListOracle partitionList = null;
			// Only a PartitionOracle parent supplies a partition list; any other parent leaves
			// table null.
			if (parentPartition instanceof PartitionOracle) {
				partitionList =((PartitionOracle) parentPartition).getPartitionList();
			}
			if (partitionList != null) {
				table = (TableProxyOraclev9i)partitionList.getTable();
				if (table == null) {
					SnapshotOracle someSnapshot = partitionList.getSnapshot();
					if (someSnapshot != null) {
						table = (TableProxyOraclev9i)someSnapshot.getImplementedTable();
					}
				}
			}
		}
		if (table != null) {
			IndexProxy[] indexes = table.getIndexProxies();
			for (int i = 0; i < indexes.length; i++) {
				IndexProxyOracle index = (IndexProxyOracle) indexes[i];
				if (index != null) {
					// Keeps only indexes whose partitioning is "local" (any letter case); null
					// slots in the array are skipped.
					if (index.getIndexPartitioned().equalsIgnoreCase("local")) { //$NON-NLS-1$
						listModel.addElement(index);
					}
				}
			}
			Iterator bjIndexesIter = table.getBjIndexes().iterator();
			while (bjIndexesIter.hasNext()) {
				BitmapJoinIndexOraclev9i bji = (BitmapJoinIndexOraclev9i)bjIndexesIter.next(); 
				// Bitmap join indexes are listed only when their local partitioning is "YES", in
				// any letter case.
				if (bji.getLocalPartitioning().equalsIgnoreCase("YES")) {  //$NON-NLS-1$
					listModel.addElement(bji);
				}
			}
		}
		// A second pass over the model creates a LocalIndexProperties record for each listed index
		// that has none for this template. Existing records are left alone, so opening the dialog
		// again adds no duplicates.
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i) instanceof IndexProxyOraclev9i) {
				IndexProxyOraclev9i index = (IndexProxyOraclev9i) listModel
						.get(i);
				if (getStorageDesign().getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(template, index) == null) {
					LocalIndexProperties localIndexProperties = getStorageDesign()
							.getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					localIndexProperties.setPartition(template);
					localIndexProperties.setIndex(index);
				}
			}
			else 
				if (listModel.get(i) instanceof BitmapJoinIndexOraclev9i) {
					BitmapJoinIndexOraclev9i bji = (BitmapJoinIndexOraclev9i) listModel.get(i);
					if (getStorageDesign().getLocalIndexPropertiesSet().getLocalIndexPropertiesFor(template, bji) == null) {
						LocalIndexProperties localIndexProperties = getStorageDesign().getLocalIndexPropertiesSet().
							createLocalIndexProperties();
						localIndexProperties.setPartition(template);
						localIndexProperties.setIndex(bji);
					}
				}
		}
		
		// Puts the template's comment at the start of the comments editor.
		getCommentsList().insert(template.getComment(), 0);
	}

	/**
	 * Does nothing when template is null. Any selection that is not a TableSpaceOracle, including
	 * an empty combo, clears the tablespace.
	 */
	protected void setProperties() {
		if (template != null) {
			template.setName(tfName.getText());
			template.setValueList(tfValueList.getText());

			Object selectedObject = cbTableSpace.getSelectedItem();
			if (selectedObject instanceof TableSpaceOracle) {
				template.setTablespace((TableSpaceOracle) selectedObject);
			} else {
				template.setTablespace(null);
			}
			
			template.setComment(getCommentsList().getText());
		}
	}

	private class listMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				editSelected();
			}
		}
	}
	
	/**
	 * Shows an Index entry by its name and any other value through toString, using the list's
	 * selection colours for the selected row.
	 */
	class IndexesCellRenderer extends JLabel implements ListCellRenderer {
	    public IndexesCellRenderer() {
	        setOpaque(true);
	    }
	    public Component getListCellRendererComponent(
	        JList list,
	        Object value,
	        int index,
	        boolean isSelected,
	        boolean cellHasFocus) {
	    	if (value instanceof Index) {
			    setText(((Index)value).getName());
			}
			else {
			    setText(value.toString());
			}
	        setBackground(isSelected ? list.getSelectionBackground() 
	                                 : list.getBackground());
	        setForeground(isSelected ? list.getSelectionForeground() 
	                                 : list.getForeground());
	        return this;
	    }
	}

}
