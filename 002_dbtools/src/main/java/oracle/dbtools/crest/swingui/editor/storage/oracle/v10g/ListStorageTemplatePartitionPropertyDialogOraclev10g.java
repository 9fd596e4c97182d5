/*
 * Edits a list subpartition template of an Oracle storage design in a dialog. initGeneralView adds
 * the value list and tablespace rows, plus a compression row only for 11g designs, and addTabs
 * adds a tab listing the template's local indexes. initProperties runs last in the constructor and
 * reads the controls and listModel, so they must already be built by then. It copies the
 * template's values into the controls, fills the list from the owning table, and makes sure each
 * listed entry has a LocalIndexProperties record for this template. setProperties writes the
 * edited fields back, and a selected list entry can be opened in a local index dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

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
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ListStorageTemplatePartitionPropertyDialogOraclev10g extends
		AbstractOraclePropertyDialog implements ListSelectionListener {
	/**
	 * The same object passed to the superclass as the partition, cast here; any other
	 * StorageObject type makes the constructor throw ClassCastException.
	 */
	private ListStorageTemplatePartitionOraclev10g template;
	private JTextField tfValueList;
	private JComboBox cbTableSpace;
	/**
	 * Stays null unless the design is an 11g design, so every use of it is guarded by a null
	 * check.
	 */
	private JComboBox cbCompression;
	private JList list;
	private JPanel indexesButtonPanel;
	/**
	 * Created lazily by getLocIndexes; initProperties appends to it directly and relies on the
	 * indexes tab having created it.
	 */
	private DefaultListModel listModel;
	/**
	 * Created only inside getIndexesButtonPanel; valueChanged dereferences it, so the button panel
	 * must exist before any selection event.
	 */
	private JButton edit;

	public ListStorageTemplatePartitionPropertyDialogOraclev10g(
			ApplicationView parent, StorageDesign model,
			StorageObject partition) {

		super(parent, model, partition);
		this.template = (ListStorageTemplatePartitionOraclev10g) partition;
		setHeight(170);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages
				.getString("ListStorageTemplatePartitionPropertyDialogOracle.ListSubpartitionProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initValueList();
		initTableSpace();
		// For any other design no compression row is built, and the template's compression value
		// is neither shown nor written back.
		if (storageDesign instanceof StorageDesignOraclev11g) {
			initDataSegmentCompression();
		}
	}

	private void initValueList() {
		JLabel jLVL = new JLabel(
				Messages.getString("ListStorageTemplatePartitionPropertyDialogOraclev10g.ValueList"));
		general.add(jLVL);
		tfValueList = new JTextField("", 26);
		general.add(tfValueList);
		// Label and field get the same offset so they sit as a pair; the three rows of this view
		// use 50, 80 and 110.
		setLabelConstraints(jLVL, 50);
		setObjectConstraints(tfValueList, 50);
	}

	private void initTableSpace() {
		JLabel label = new JLabel(
				Messages.getString("ListStorageTemplatePartitionPropertyDialogOracle.TableSpace"));
		general.add(label);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// Without a storage design the combo stays empty, so selectObject in initProperties has
		// nothing to match and setProperties clears the tablespace.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}

		// Sized like the name field so the combo columns line up with it.
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(label, 80);
		setObjectConstraints(cbTableSpace, 80);
	}

	private void initDataSegmentCompression() {
		JLabel label = new JLabel(
				Messages.getString("ListPartitionPropertyDialogOracle.Compression"));
		general.add(label);
		// Offers the blank/yes/no choices; initProperties maps the stored value through
		// translateYesNoForDisplay and setProperties maps it back with translateYesNoForStorage.
		cbCompression = new JComboBox(EMPTY_YES_NO);
		setBG(cbCompression);
		cbCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCompression);
		setLabelConstraints(label, 110);
		setObjectConstraints(cbCompression, 110);
	}

	@Override
	protected void addTabs() {

		// The local indexes tab is the only extra tab this dialog adds.
		initIndexesTab();
	}

	protected int getPreferredIconSize() {
		return 16;
	}

	/**
	 * init indexes tab
	 * 
	 */
	private void initIndexesTab() {
		JPanel panel = new JPanel();
		// getList builds a new JList and stores it in the list field, so it must be called only
		// once per dialog.
		JScrollPane scrollListPanel = new JScrollPane(getList());
		scrollListPanel.setPreferredSize(new Dimension(390, 60));
		panel.add(getIndexesButtonPanel(), BorderLayout.NORTH);
		panel.add(scrollListPanel, BorderLayout.CENTER);

		getPane().addTab(
				Messages.getString("ListStorageTemplatePartitionPropertyDialogOracle.LocalIndexes"), panel);
	}

	protected JPanel getIndexesButtonPanel() {

		// Built once and reused on later calls; the edit button and its listener are created only
		// in this branch.
		if (indexesButtonPanel == null) {
			indexesButtonPanel = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guic = GUIConfiguration.getInstance();
			edit = new JButton(guic.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			edit.setToolTipText(Messages
					.getString("ListStorageTemplatePartitionPropertyDialogOracle.Properties"));
			edit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					ListStorageTemplatePartitionPropertyDialogOraclev10g.this
							.editSelected();
				}
			});
			// Starts disabled; valueChanged enables it once an entry is selected.
			edit.setEnabled(false);
			JToolBar buttons = new JToolBar(SwingConstants.HORIZONTAL);
			buttons.setFloatable(false);
			buttons.add(edit);
			buttons.addSeparator();
			indexesButtonPanel.add(buttons);
			indexesButtonPanel.setPreferredSize(new Dimension(390, 30));

		}
		return indexesButtonPanel;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events fired while the user drags the selection are ignored; only the final
		// state toggles the button.
		if (!e.getValueIsAdjusting()) {
			if (list.getSelectedIndex() == -1) {
				edit.setEnabled(false);
			} else {
				edit.setEnabled(true);
			}
		}
	}

	/**
	 * edit local index property dialog
	 * 
	 */
	private void editSelected() {
		// Reached from the edit button and from a double-click; the selected entry is passed to
		// the local index dialog together with this template.
		Object obj = list.getSelectedValue();
		LocalIndexPropertyDialogOraclev10g dialog = new LocalIndexPropertyDialogOraclev10g(
				template.getDesign().getAppView(), getStorageDesign(),
				template, (StorageObject) obj);
		dialog.show();
	}

	private JList getList() {
		// The model is shared through getLocIndexes, so entries added later by initProperties show
		// up in this list.
		list = new JList(getLocIndexes());
		// Single selection keeps getSelectedValue unambiguous for editSelected.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IndexesCellRenderer());
		list.addMouseListener(new listMouseListener());
		list.addListSelectionListener(this);
		return list;
	}

	private DefaultListModel getLocIndexes() {
		if (listModel == null) {
			listModel = new DefaultListModel();
		}
		return listModel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog
	 * #initProperties()
	 */
	public void initProperties() {
		initCaption(template.getName());
		tfName.setText(template.getName());
		tfValueList.setText(template.getValueList());
		selectObject(cbTableSpace, template.getTablespace());
		if (cbCompression != null) {
			cbCompression.setSelectedItem(translateYesNoForDisplay(template
					.getDataSegmentCompression()));
		}
		// The table is the one the template belongs to directly; otherwise it is reached through
		// the parent partition's partition list.
		TableProxyOraclev10g table = null;
		if (template.getPartOfStorageTable() != null) {
			table = (TableProxyOraclev10g) template.getPartOfStorageTable();
		} else {
			PartitionListOracle lst = null;
			AbstractStorageObjectOracle parent = template.getSubPartitionOf();
			// Only these three parent kinds are handled; any other parent, or none, leaves lst
			// null, and the indexes tab stays empty.
			if (parent instanceof PartitionOracle) {
				PartitionOracle partition = (PartitionOracle) parent;
				lst = partition.getPartitionList();
			} else if (parent instanceof ListPartitionOracle) {
				ListPartitionOracle listPartition = (ListPartitionOracle) parent;
				lst = listPartition.getPartitionList();
			} else if (parent instanceof HashPartitionOracle) {
				HashPartitionOracle hashPartition = (HashPartitionOracle) parent;
				lst = hashPartition.getPartitionList();
			}
			if (lst != null) {
				table = (TableProxyOraclev10g) lst.getTable();
				// A partition list with no table falls back to the table implemented by its
				// snapshot; if both are missing nothing is listed.
				if (table == null) {
					SnapshotOracle snapshot = lst.getSnapshot();
					if (snapshot != null)
						table = (TableProxyOraclev10g) snapshot
								.getImplementedTable();
				}
			}
		}
		if (table != null) {
			// Entries are appended in four groups, in this order: index proxies, bitmap join
			// indexes, unique keys, primary keys. The model is not cleared first, so entries are
			// added to whatever it already holds.
			IndexProxy ips[] = table.getIndexProxies();

			for (int i = 0; i < ips.length; i++) {
				IndexProxyOracle indexOraclev10g = (IndexProxyOracle) ips[i];
				// only locally partitioned indexes are listed
				if (indexOraclev10g != null
						&& indexOraclev10g.getIndexPartitioned()
								.equalsIgnoreCase("local")) {
					listModel.addElement(indexOraclev10g);
				}
			}
			for (Iterator iterator = table.getBjIndexes().iterator(); iterator
					.hasNext();) {
				BitmapJoinIndexOraclev10g bji = (BitmapJoinIndexOraclev10g) iterator
						.next();
				// Bitmap join indexes use a YES flag for local partitioning, unlike the "local"
				// value checked for the other three groups; both comparisons ignore case.
				if (bji.getLocalPartitioning().equalsIgnoreCase("YES")) {
					listModel.addElement(bji);
				}
			}
			for (Iterator iterator = table.getUniqueKeys().iterator(); iterator
					.hasNext();) {
				UniqueOraclev10g uk = (UniqueOraclev10g) iterator.next();
				if (uk.getUsingIndex().equalsIgnoreCase("local")) {
					listModel.addElement(uk);
				}
			}
			for (Iterator iterator = table.getPrimaryKeys().iterator(); iterator
					.hasNext();) {
				PKProxyOraclev10g pk = (PKProxyOraclev10g) iterator.next();
				if (pk.getUsingIndex().equalsIgnoreCase("local")) {
					listModel.addElement(pk);
				}
			}
		}
		// Second pass over the filled model: for each entry the design is asked for its
		// LocalIndexProperties with this template, and a default record bound to both is created
		// when none exists. Entries added as IndexProxyOracle but not IndexProxyOraclev10g match
		// no branch and get no record.
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i) instanceof IndexProxyOraclev10g) {

				IndexProxyOraclev10g indexOraclev10g = (IndexProxyOraclev10g) listModel
						.get(i);
				// --------------LOCAL INDEX Properties--------------//
				// if LocalIndexProperties doesn't exist create this with
				// default
				// value
				LocalIndexProperties indProp = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(template, indexOraclev10g);
				// The new record is only linked to the template and the index here; its other
				// values are whatever createLocalIndexProperties gives it.
				if (indProp == null) {
					indProp = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					indProp.setPartition(template);
					indProp.setIndex(indexOraclev10g);
				}
			} else if (listModel.get(i) instanceof BitmapJoinIndexOraclev10g) {

				BitmapJoinIndexOraclev10g indexOraclev10g = (BitmapJoinIndexOraclev10g) listModel
						.get(i);
				// --------------LOCAL INDEX Properties--------------//
				// if LocalIndexProperties doesn't exist create this with
				// default
				// value
				LocalIndexProperties indProp = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(template, indexOraclev10g);
				if (indProp == null) {
					indProp = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					indProp.setPartition(template);
					indProp.setIndex(indexOraclev10g);
				}
			} else if (listModel.get(i) instanceof UniqueOraclev10g) {
				UniqueOraclev10g indexOraclev10g = (UniqueOraclev10g) listModel
						.get(i);
				// --------------LOCAL INDEX Properties--------------//
				// if LocalIndexProperties doesn't exist create this with
				// default
				// value
				LocalIndexProperties indProp = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(template, indexOraclev10g);
				if (indProp == null) {
					indProp = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					indProp.setPartition(template);
					indProp.setIndex(indexOraclev10g);
				}
			} else if (listModel.get(i) instanceof PKProxyOraclev10g) {
				PKProxyOraclev10g indexOraclev10g = (PKProxyOraclev10g) listModel
						.get(i);
				// --------------LOCAL INDEX Properties--------------//
				// if LocalIndexProperties doesn't exist create this with
				// default
				// value
				LocalIndexProperties indProp = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(template, indexOraclev10g);
				if (indProp == null) {
					indProp = getStorageDesign().getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					indProp.setPartition(template);
					indProp.setIndex(indexOraclev10g);
				}
			}

		}

		// Puts the template's comment at the start of the comments text area.
		getCommentsList().insert(template.getComment(), 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog
	 * #setProperties()
	 */
	protected void setProperties() {
		// With no template, nothing is written back.
		if (template != null) {
			template.setName(tfName.getText());
			// Name and value list are copied as typed, including empty text.
			template.setValueList(tfValueList.getText());
			Object lSto = cbTableSpace.getSelectedItem();
			// Any selected item that is not a tablespace, such as an empty entry or no selection,
			// clears the template's tablespace.
			if (lSto instanceof TableSpaceOracle) {
				template.setTablespace((TableSpaceOracle) lSto);
			} else {
				template.setTablespace(null);
			}
			// Only 11g designs have the combo, so compression is left untouched for other designs.
			if (cbCompression != null)
				template.setDataSegmentCompression(translateYesNoForStorage((String) cbCompression
						.getSelectedItem()));
			// The whole comments text replaces the template's comment.
			template.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Opens the properties of the local index double-clicked in the list
	 */
	private class listMouseListener extends MouseAdapter {

		public listMouseListener() {
		}

		public void mouseClicked(MouseEvent e) {
			// Single clicks only change the selection, which valueChanged handles; a double-click
			// opens the entry's properties dialog.
			if (e.getClickCount() == 2) {
				editSelected();
			}
		}
	}// listMouseListener()
		// ---------------------------------------------------------------------
		// LOCAL INDEXES LIST CELL RENDERER
		// ---------------------------------------------------------------------

	class IndexesCellRenderer extends JLabel implements ListCellRenderer {

		/**
		 * Opaque so the background set per cell is actually painted.
		 */
		public IndexesCellRenderer() {
			setOpaque(true);
		}

		// This is the only method defined by ListCellRenderer. We just
		// reconfigure the Jlabel each time we're called.
		public Component getListCellRendererComponent(JList list, // the list
				Object value, // value to display
				int index, // cell index
				boolean isSelected, // is the cell selected
				boolean cellHasFocus) // does the cell have focus
		{
			// Entries that are Index objects show their name; all other entries show their
			// toString text.
			if (value instanceof Index) {
				Index unk = (Index) value;
				setText(unk.getName());
			} else {
				setText(value.toString());
			}
			// Colors follow the list's own selection colors, so selected and unselected cells look
			// like a standard JList.
			setBackground(isSelected ? list.getSelectionBackground() : list
					.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list
					.getForeground());
			return this;
		}
	}
}
