/*
 * Edits a LOB item belonging to a partition: its name, LOB column, tablespace and comment.
 * initProperties climbs from the item to the partition list of its owner, then fills the column
 * combo from that list's table, and finally selects the item's current column and tablespace. The
 * owner is a hash partition, a list template partition or an 11g range partition, checked in that
 * order. When no partition list can be reached, the column combo stays empty. setProperties writes
 * the fields back to the item.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListStorageTemplatePartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class LobItemPartitionDialogOraclev9i extends
		AbstractOraclePropertyDialog {

	private HashPartitionLobItemOracle lobItem;

	private JComboBox cbLobColumn;

	private JComboBox cbTableSpace;

	public LobItemPartitionDialogOraclev9i(ApplicationView applicationView,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(applicationView, storageDesign, storageObject);

		// The same object as storageObject; every read in initProperties and every write in
		// setProperties goes through this cast.
		lobItem = (HashPartitionLobItemOracle) storageObject;

		setHeight(140);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages
				.getString("LobItemPartitionDialogOraclev9i.LobItemProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initLobColumn();
		initTableSpace();
	}

	private void initLobColumn() {
		JLabel lbLobColumn = new JLabel(
				Messages.getString("LobItemPartitionDialogOraclev9i.LobColumn"));
		general.add(lbLobColumn);
		cbLobColumn = new JComboBox();
		setBG(cbLobColumn);
		// Matches the name field's width; the column items are only added later, in
		// initProperties.
		cbLobColumn.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLobColumn);

		setLabelConstraints(lbLobColumn, 50);
		setObjectConstraints(cbLobColumn, 50);
	}

	private void initTableSpace() {
		JLabel lbTableSpace = new JLabel(
				Messages.getString("LobItemPartitionDialogOraclev9i.TableSpace"));
		general.add(lbTableSpace);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(lbTableSpace, 80);
		setObjectConstraints(cbTableSpace, 80);
	}

	public void initProperties() {
		initCaption(lobItem.getName());
		tfName.setText(lobItem.getName());
		// Exactly one branch below runs. It either finds the partition list directly or leaves a
		// parent partition that the fallback block further down resolves. For example, a hash
		// subpartition with no list and no table passes its subPartitionOf to that block.
		PartitionListOracle partitionList = null;
		AbstractStorageObjectOracle parentPartition = null;
		if (lobItem.getHashPartition() != null) {
			HashPartitionOracle hashPartition = lobItem.getHashPartition();
			partitionList = hashPartition.getPartitionList();
			if (partitionList == null) {
				if (hashPartition.getPartOfStorageTable() != null) {
					partitionList = hashPartition.getPartOfStorageTable()
							.getPartitionList();
				} else {
					parentPartition = hashPartition.getSubPartitionOf();
				}
			}
		} else {
			if (lobItem.getListTemplatePartition() != null) {
				ListStorageTemplatePartitionOracle listTemplatePartition = lobItem
						.getListTemplatePartition();
				if (listTemplatePartition.getPartOfStorageTable() != null) {
					partitionList = listTemplatePartition
							.getPartOfStorageTable().getPartitionList();
				} else {
					parentPartition = listTemplatePartition.getSubPartitionOf();
				}
			} else {
				// A range partition counts only if it is a PartitionOraclev11g; any other kind
				// leaves both variables null.
				if (lobItem.getRangePartition() instanceof PartitionOraclev11g) {
					PartitionOraclev11g rangePartition = (PartitionOraclev11g)
							lobItem.getRangePartition();
					if (rangePartition.getPartOfStorageTable() != null) {
						partitionList = rangePartition.getPartOfStorageTable()
								.getPartitionList();
					} else {
						parentPartition = rangePartition.getSubPartitionOf();
					}
				}
			}
		}
		// Resolves a remaining parent partition by its concrete type; a parent of any other type
		// leaves partitionList null.
		if (partitionList == null) {
			if (parentPartition instanceof PartitionOracle) {
				partitionList = ((PartitionOracle) parentPartition)
						.getPartitionList();
			} else if (parentPartition instanceof ListPartitionOracle) {
				partitionList = ((ListPartitionOracle) parentPartition)
						.getPartitionList();
			} else if (parentPartition instanceof HashPartitionOracle) {
				partitionList = ((HashPartitionOracle) parentPartition)
						.getPartitionList();
			}
		}

		// Column items are added only when a table is reachable; otherwise selectObject below has
		// no column to select.
		if (partitionList != null && partitionList.getTable() != null) {
			fillComboItems(partitionList.getTable().getColumnProxies(), cbLobColumn);
		}

		selectObject(cbLobColumn, lobItem.getLobColumn());
		selectObject(cbTableSpace, lobItem.getTableSpace());

		getCommentsList().insert(lobItem.getComment(), 0);
	}

	protected void setProperties() {
		if (lobItem != null) {
			lobItem.setName(tfName.getText());

			// Anything other than a ColumnProxy clears the LOB column, unless the combo box is
			// empty, in which case the old value is kept.
			Object selectedObject = cbLobColumn.getSelectedItem();
			if (selectedObject instanceof ColumnProxy) {
				lobItem.setLobColumn((ColumnProxy) selectedObject);
			} else if (cbLobColumn.getItemCount() > 0) {
				lobItem.setLobColumn(null);
			}

			// Unlike the column, the tablespace is cleared whenever the selection is not a
			// TableSpaceOracle, even when the combo is empty.
			Object selectedTableSpaceObject = cbTableSpace.getSelectedItem();
			if (selectedTableSpaceObject instanceof TableSpaceOracle) {
				lobItem.setTableSpace((TableSpaceOracle) selectedTableSpaceObject);
			} else {
				lobItem.setTableSpace(null);
			}

			lobItem.setComment(getCommentsList().getText());
		}
	}

}
