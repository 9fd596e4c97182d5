/*
 * Builds a Swing dialog that edits one list partition of a storage design and keeps its controls
 * in step with that partition object. initGeneralView adds value-list, compression, tablespace,
 * logging and segment rows, and addTabs adds a local-indexes tab whose list shares listModel with
 * initProperties. The constructor calls initProperties last, which needs those controls and
 * listModel to exist already. initProperties copies partition values into the controls, collects
 * the table's locally partitioned indexes and keys, and creates any missing LocalIndexProperties
 * record for this partition. setProperties writes the controls back, and selecting an entry lets
 * the edit button or a double click open a LocalIndexPropertyDialogOraclev10g for it.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PKProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Registers itself as the list's selection listener, so valueChanged can switch the edit button on
 * and off.
 */
public class ListPartitionPropertyDialogOraclev10g extends AbstractOraclePropertyDialog implements ListSelectionListener {

	/**
	 * Set once in the constructor by casting the passed storage object; any other storage type
	 * fails there with a ClassCastException.
	 */
	protected ListPartitionOraclev10g listPartition;

	private JTextField tfValueList;
	private JComboBox cbCompression;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	private JPanel indexesButtonPanel = null;
	private JList list;
	/**
	 * Created lazily by getLocIndexes. It can hold four unrelated entry types: index proxies,
	 * bitmap join indexes, unique keys and primary keys.
	 */
	private DefaultListModel listModel;
	/**
	 * Created inside getIndexesButtonPanel, so valueChanged relies on that panel having been built
	 * first.
	 */
	private JButton edit;

	public ListPartitionPropertyDialogOraclev10g(ApplicationView runner, StorageDesign storageDesign,
			StorageObject dpo) {
		super(runner, storageDesign, dpo);

		// Kept in a typed field so the other methods can call partition-specific getters without
		// casting again.
		listPartition = (ListPartitionOraclev10g) dpo;

		setHeight(280);
		initCommentsView(210);

		pack();
		CommonUtil.centerOnScreen(this);
		// Runs after pack and centering, once the general fields and the index tab have been
		// built.
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("ListPartitionPropertyDialogOracle.ListPartitionProperties"); //$NON-NLS-1$
	}

	protected void initGeneralView() {
		super.initGeneralView();

		// Each row is added label first, then control, and each label and its control get the same
		// constraint value.
		initValueList();
		initDataSegmentCompression();
		initTableSpace();
		initLogging();
		initSegment();
	}

	private void initValueList() {
		JLabel lValueList = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.ValueList")); //$NON-NLS-1$
		general.add(lValueList);

		tfValueList = new JTextField("", 26);
		general.add(tfValueList);

		setLabelConstraints(lValueList, 50);
		setObjectConstraints(tfValueList, 50);
	}

	private void initDataSegmentCompression() {
		JLabel lCompression = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.Compression")); //$NON-NLS-1$

		general.add(lCompression);

		cbCompression = new JComboBox(EMPTY_YES_NO);
		setBG(cbCompression);
		// Copies the name field's preferred size so this combo has the same width as the text
		// field.
		cbCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCompression);

		setLabelConstraints(lCompression, 80);
		setObjectConstraints(cbCompression, 80);
	}

	private void initTableSpace() {
		JLabel lTableSpace = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.TableSpace")); //$NON-NLS-1$

		general.add(lTableSpace);

		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// With no storage design the combo stays empty, so setProperties later stores a null
		// tablespace.
		if(getStorageDesign()!=null){
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);

		setLabelConstraints(lTableSpace, 110);
		setObjectConstraints(cbTableSpace, 110);
	}

	private void initLogging() {
		JLabel lLogging = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.Logging")); //$NON-NLS-1$

		general.add(lLogging);

		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);

		setLabelConstraints(lLogging, 140);
		setObjectConstraints(cbLogging, 140);
	}

	private void initSegment() {
		JLabel lSegment = new JLabel(Messages.getString("ListPartitionPropertyDialogOracle.Segment")); //$NON-NLS-1$

		general.add(lSegment);

		cbSegment = new JComboBox();
		setBG(cbSegment);
		// As with tablespaces, a missing storage design leaves no choices, and setProperties then
		// clears the segment.
		if(getStorageDesign()!=null){
			fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
		}
		
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);

		setLabelConstraints(lSegment, 170);
		setObjectConstraints(cbSegment, 170);
	}

	protected void addTabs() {
		initIndexesTab();
	}

	private void initIndexesTab() {
		JPanel pIndexes = new JPanel();

		// getList builds a new JList on every call, so the tab must be built only once or the list
		// field would point to the newest list.
		JScrollPane spIndexes = new JScrollPane(getList());
		spIndexes.setPreferredSize(new Dimension(390, 180));

		pIndexes.add(getIndexesButtonPanel(), BorderLayout.NORTH);
		pIndexes.add(spIndexes, BorderLayout.CENTER);

		getPane().addTab(Messages.getString("ListPartitionPropertyDialogOracle.LocalIndexes"), pIndexes); //$NON-NLS-1$
	}

	private JList getList() {
		// Backed by the shared listModel, so entries that initProperties adds later appear without
		// rebuilding the list.
		list = new JList(getLocIndexes());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IndexesCellRenderer());
		list.addMouseListener(new listMouseListener());
		list.addListSelectionListener(this);
		return list;
	}

	/**
	 * Lazily creates the model once; every later call returns the same instance.
	 */
	private DefaultListModel getLocIndexes() {
		if (listModel == null)
			listModel = new DefaultListModel<>();
		return listModel;
	}

	/**
	 * Builds the toolbar only on the first call and caches it. The edit button starts disabled and
	 * waits for a selection reported to valueChanged.
	 */
	protected JPanel getIndexesButtonPanel() {
		if (indexesButtonPanel == null) {
			indexesButtonPanel = new JPanel(new GridLayout(1, 2));
			GUIConfiguration conf = GUIConfiguration.getInstance();
			edit = new JButton(
					conf.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
			edit.setToolTipText(Messages.getString("ListPartitionPropertyDialogOracle.Properties")); //$NON-NLS-1$
			edit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editSelected();
				}
			});
			edit.setEnabled(false);

			JToolBar tbEdit = new JToolBar(JToolBar.HORIZONTAL);
			tbEdit.setFloatable(false);
			tbEdit.add(edit);
			tbEdit.addSeparator();

			indexesButtonPanel.add(tbEdit);

			indexesButtonPanel.setPreferredSize(new Dimension(390, 30));
		}
		return indexesButtonPanel;
	}

	protected int getPreferredIconSize() {
		return 16;
	}

	/**
	 * Casts the selected entry to StorageObject for the child dialog, which is opened with this
	 * partition as its owner.
	 */
	private void editSelected() {
		Object index = list.getSelectedValue();
		new LocalIndexPropertyDialogOraclev10g(listPartition.getDesign().getAppView(), getStorageDesign(),
				listPartition, (StorageObject)index).show();
	}

	/**
	 * Appends to listModel without clearing it, so calling this again adds every matching index a
	 * second time.
	 */
	public void initProperties() {
		initCaption(listPartition.getName());

		tfName.setText(listPartition.getName());

		// The value list is kept in the partition's columns property and read back by
		// setProperties.
		tfValueList.setText(listPartition.getColumns());

		// The stored flag goes through translateYesNoForDisplay so it matches an entry of the
		// yes/no combo.
		cbCompression.setSelectedItem(translateYesNoForDisplay(listPartition.getDataSegmentCompression()));
		selectObject(cbTableSpace, listPartition.getTablespace());		
		cbLogging.setSelectedItem(translateYesNoForDisplay(listPartition.getLogging()));
		selectObject(cbSegment, listPartition.getSegment());
		
		
		// The indexes come from the partition list's table or, when that is null, from its
		// snapshot's implemented table; if neither exists the list stays empty.
		PartitionListOracle partitionList = listPartition.getPartitionList();
		if (partitionList != null) {
			TableProxyOraclev10g tpo = (TableProxyOraclev10g) partitionList.getTable();
			if (tpo == null){
				SnapshotOracle so = partitionList.getSnapshot();
				if(so != null)
					tpo = (TableProxyOraclev10g) so.getImplementedTable();
			}
			if (tpo != null) {
				for (Iterator<IndexProxyOraclev10g> i = tpo.getIndexes().iterator(); i.hasNext();) {
					IndexProxyOraclev10g e = i.next();

					// Each kind has its own test: indexes marked local, bitmap join indexes whose
					// local partitioning is YES, and keys whose using-index value is local. The
					// check ignores case, so LOCAL also matches.
					if (e.getIndexPartitioned().equalsIgnoreCase("local")) {
						listModel.addElement(e);
					}
				}
				for (Iterator<BitmapJoinIndexOraclev10g> i = tpo.getBjIndexes().iterator(); i.hasNext();) {
					BitmapJoinIndexOraclev10g e = i.next();
					if (e.getLocalPartitioning().equalsIgnoreCase("YES")) {
						listModel.addElement(e);
					}
				}
				for (Iterator<UniqueOraclev10g> i = tpo.getUniqueKeys().iterator(); i
						.hasNext();) {
					UniqueOraclev10g e = i.next();
					if (e.getUsingIndex().equalsIgnoreCase("local")) {
						listModel.addElement(e);
					}
				}
				for (Iterator<PKProxyOraclev10g> i = tpo.getPrimaryKeys().iterator(); i
						.hasNext();) {
					PKProxyOraclev10g e = i.next();
					if (e.getUsingIndex().equalsIgnoreCase("local")) {
						listModel.addElement(e);
					}
				}
			}
		}
		
		// Second pass over the collected entries. For each index or key paired with this partition
		// it looks up the LocalIndexProperties record and creates and binds one only when none
		// exists. For example, the first opening creates a record for a local unique key, and a
		// later opening finds it and adds nothing.
		for (int i = 0; i < listModel.size(); i++) {
			if (listModel.get(i) instanceof IndexProxyOraclev10g) {
				IndexProxyOraclev10g iopv = (IndexProxyOraclev10g) listModel
						.get(i);
				LocalIndexProperties localIndexProperties = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(listPartition, iopv);
				if (localIndexProperties == null) {
					LocalIndexProperties lip = getStorageDesign()
							.getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setPartition(listPartition);
					lip.setIndex(iopv);
				}
			} else if (listModel.get(i) instanceof BitmapJoinIndexOraclev10g) {
				BitmapJoinIndexOraclev10g bjiov = (BitmapJoinIndexOraclev10g) listModel
						.get(i);
				LocalIndexProperties localIndexProperties = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(listPartition, bjiov);
				if (localIndexProperties == null) {
					LocalIndexProperties lip = getStorageDesign()
							.getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setPartition(listPartition);
					lip.setIndex(bjiov);
				}
			} else if (listModel.get(i) instanceof UniqueOraclev10g) {
				UniqueOraclev10g uov = (UniqueOraclev10g) listModel.get(i);
				LocalIndexProperties localIndexProperties = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(listPartition, uov);
				if (localIndexProperties == null) {
					LocalIndexProperties lip = getStorageDesign()
							.getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setPartition(listPartition);
					lip.setIndex(uov);
				}
			} else if (listModel.get(i) instanceof PKProxyOraclev10g) {
				PKProxyOraclev10g pkpvo = (PKProxyOraclev10g) listModel.get(i);
				LocalIndexProperties localIndexProperties = getStorageDesign()
						.getLocalIndexPropertiesSet()
						.getLocalIndexPropertiesFor(listPartition, pkpvo);
				if (localIndexProperties == null) {
					LocalIndexProperties lip = getStorageDesign()
							.getLocalIndexPropertiesSet()
							.createLocalIndexProperties();
					lip.setPartition(listPartition);
					lip.setIndex(pkpvo);
				}
			}
		}

		// Puts the stored comment at the start of the comments area, before any text already
		// there.
		getCommentsList().insert(listPartition.getComment(), 0);
	}

	/* update data from controls to the table object */
	protected void setProperties() {
		// Does nothing when no partition is set; otherwise copies every control in the same order
		// initProperties filled them.
		if (listPartition != null) {
			listPartition.setName(tfName.getText());

			listPartition.setColumns(tfValueList.getText());

			// translateYesNoForStorage reverses the display mapping used in initProperties, so an
			// unchanged combo stores the same flag back.
			listPartition.setDataSegmentCompression(translateYesNoForStorage((String) cbCompression.getSelectedItem()));
			Object o = cbTableSpace.getSelectedItem();
			// Any selection that is not a tablespace object, such as an empty choice, stores null.
			if (o instanceof TableSpaceOraclev10g)
				listPartition.setTablespace((TableSpaceOraclev10g) o);
			else
				listPartition.setTablespace(null);
			listPartition.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));

			o = cbSegment.getSelectedItem();
			// As with the tablespace, only a real segment object is kept; any other selection
			// clears the segment.
			if (o instanceof SegmentOraclev10g)
				listPartition.setSegment((SegmentOraclev10g) o);
			else
				listPartition.setSegment(null);

			listPartition.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Shows an Index by its name and any other entry through toString, with the list's own
	 * selection colours.
	 */
	class IndexesCellRenderer extends JLabel implements ListCellRenderer {

		public IndexesCellRenderer() {
			// A JLabel is transparent by default, so without this the selection background would
			// not be painted.
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (value instanceof Index)
				setText(((Index) value).getName());
			else
				setText(value.toString());
			setBackground(isSelected ? list.getSelectionBackground() : list
					.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list
					.getForeground());
			return this;
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		// Acts only on the last event of a selection change, so the button state is not switched
		// while the selection is still moving.
		if (e.getValueIsAdjusting() == false) {
			if (list.getSelectedIndex() == -1) {// none selected
				edit.setEnabled(false);
			} else {// selection
				edit.setEnabled(true);
			}
		}
	}

	private class listMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// A double click opens the same child dialog as the edit button, through editSelected.
			if (e.getClickCount() == 2) {
				editSelected();
			}
		}
	}

}
