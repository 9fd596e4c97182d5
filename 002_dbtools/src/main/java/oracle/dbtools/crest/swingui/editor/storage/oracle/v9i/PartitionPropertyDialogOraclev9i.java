/*
 * Edits a global index partition. The form adds value list, position, tablespace, logging and
 * segment rows, initProperties fills them from the partition, and setProperties writes each back
 * along with the name and comment. Tablespace and segment combos hold design objects, which load
 * through selectObject and save only if the selection has the expected type; otherwise the link is
 * cleared. initProperties must run after partition is assigned and the widgets exist.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

@SuppressWarnings("serial")
public class PartitionPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * Cast from the StorageObject given to the constructor, so only IndexGlobalPartitionOracle
	 * objects are accepted.
	 */
	private IndexGlobalPartitionOracle partition;

	// GENERAL
	private JTextField tfValueList;
	private JIntegerField ifPosition;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;

	public PartitionPropertyDialogOraclev9i(final ApplicationView parent, final StorageDesign design, final StorageObject object) {
		super(parent, design, object);
        partition = (IndexGlobalPartitionOracle) object;
        setHeight(115 + 115);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("PartitionPropertyDialogOraclev9i.GlobalPartitionProperties");
	}

	/**
	 * Rows go under the base rows from super.initGeneralView at y 50 to 170 in steps of 30, with
	 * label and widget sharing each y.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initValueList();
		initPosition();
		initTableSpace();
		initLogging();
		initSegment();
	}

	private void initValueList() {
		JLabel lblValueList = new JLabel(Messages.getString("PartitionPropertyDialogOraclev9i.ValueList"));
		general.add(lblValueList);

		tfValueList = new JTextField("", 26);
		general.add(tfValueList);

		setLabelConstraints(lblValueList, 50);
		setObjectConstraints(tfValueList, 50);
	}

	private void initPosition() {
		JLabel lblPosition = new JLabel(Messages.getString("PartitionPropertyDialogOraclev9i.Position"));
		general.add(lblPosition);

		// Starts at 0 with 26 columns. initProperties overwrites the value, and setProperties
		// reads it back with getIntValue.
		ifPosition = new JIntegerField(0, 26);
		general.add(ifPosition);

		setLabelConstraints(lblPosition, 80);
		setObjectConstraints(ifPosition, 80);
	}

	private void initTableSpace() {
		JLabel lblTableSpace = new JLabel(Messages.getString("PartitionPropertyDialogOraclev9i.TableSpace"));
		general.add(lblTableSpace);

		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// With no storage design the combo stays empty, so saving sets the tablespace to null.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);

		setLabelConstraints(lblTableSpace, 110);
		setObjectConstraints(cbTableSpace, 110);
	}

	private void initLogging() {
		JLabel lblLogging = new JLabel(Messages.getString("PartitionPropertyDialogOraclev9i.Logging"));
		general.add(lblLogging);

		// Built from EMPTY_YES_NO rather than the YES_NO used by flag combos elsewhere. Its value
		// still passes through the same translate methods on load and save.
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);

		setLabelConstraints(lblLogging, 140);
		setObjectConstraints(cbLogging, 140);
	}

	private void initSegment() {
		JLabel lblSegment = new JLabel(Messages.getString("PartitionPropertyDialogOraclev9i.Segment"));
		general.add(lblSegment);

		cbSegment = new JComboBox();
		setBG(cbSegment);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
		}
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);

		setLabelConstraints(lblSegment, 170);
		setObjectConstraints(cbSegment, 170);
	}

	public void initProperties() {
		initCaption(partition.getName());
		tfName.setText(partition.getName());
		tfValueList.setText(partition.getValueList());
		ifPosition.setValue(partition.getPosition());
		selectObject(cbTableSpace, partition.getTableSpace());
		cbLogging.setSelectedItem(translateYesNoForDisplay(partition.getLogging()));
		selectObject(cbSegment, partition.getSegment());
		getCommentsList().insert(partition.getComment(), 0);
	}

	/**
	 * Does nothing when partition is null; otherwise every editable field overwrites the model,
	 * changed or not.
	 */
	protected void setProperties() {
		if (partition != null) {
			partition.setName(tfName.getText());
			partition.setValueList(tfValueList.getText());
			partition.setPosition(ifPosition.getIntValue());
			// A selection that is not a TableSpaceOracle, such as null from an empty combo, clears
			// the tablespace. The segment below follows the same rule with SegmentOracle.
			Object o = cbTableSpace.getSelectedItem();
			if (o instanceof TableSpaceOracle) {
				partition.setTableSpace((TableSpaceOracle) o);
			} else {
				partition.setTableSpace(null);
			}
			partition.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));
			o = cbSegment.getSelectedItem();
			if (o instanceof SegmentOracle) {
				partition.setSegment((SegmentOracle) o);
			} else {
				partition.setSegment(null);
			}
			partition.setComment(getCommentsList().getText());
		}
	}
}
