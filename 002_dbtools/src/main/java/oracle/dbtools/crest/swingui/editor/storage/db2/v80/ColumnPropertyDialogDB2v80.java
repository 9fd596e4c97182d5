/*
 * Shows and edits one DB2 column storage proxy, adding an identity Order choice and change
 * tracking for comments to the shared DB2 column dialog. initProperties copies proxy and model
 * values into the controls. Where the proxy flags a value as changed, it shows the proxy's value
 * instead of the model's. It also keeps the model's comments and order flag as baselines.
 * setProperties writes the controls back and compares them with those baselines to set or clear
 * the proxy's changed flags, so initProperties must run before setProperties.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnIdentityDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.ColumnProxyDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.db2.ColumnPropertyDialogDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.util.string.StringUtilities;

public class ColumnPropertyDialogDB2v80 extends ColumnPropertyDialogDB2 {

	/**
	 * Identity Order choice, created by initOrder and read back in
	 * setColumnIdentityAdditionalProperties.
	 */
	protected JComboBox cbOrder;

	/**
	 * Baseline comments from the model object, captured in initProperties and compared with the
	 * edited text in setProperties.
	 */
	private String comment;
	private String commentInRDBMS;
	/**
	 * Baseline auto-increment order flag of the model column, captured when identity properties
	 * are loaded.
	 */
	private boolean order;

	public ColumnPropertyDialogDB2v80(ApplicationView av, StorageDesign storageDesign, StorageObject object) {
		super(av, storageDesign, object);
		// The inherited column field is narrowed to the v80 proxy before initProperties reads from
		// it, so the passed object must be a ColumnProxyDB2v80.
		column = (ColumnProxyDB2v80) object;
		initProperties();
	}

	@Override
	protected void initColumnIdentity() {
		initUseIdentity();
		initGenerate();
		initStartWith();
		initIncremetBy();
		initMinValue();
		initMaxValue();
		initCycle();
		initCache();
		initOrder();
		// initOrder must run before this call, because the override of setIdentityUse enables or
		// disables cbOrder; identity controls start disabled.
		setIdentityUse(false);
	}

	protected void initOrder() {
		JLabel labelOrder = new JLabel(Messages.getString("ColumnPropertyDialogDB2v80.Order")); //$NON-NLS-1$
		columnIdentity.add(labelOrder);
		cbOrder = new JComboBox(YES_NO);
		setBG(cbOrder);
		// Sized like the name field so the Order combo lines up with the other identity controls.
		cbOrder.setPreferredSize(tfName.getPreferredSize());
		columnIdentity.add(cbOrder);
		// constraints
		setLabelConstraints(getColumnIdentityLayout(), labelOrder, 260);
		setObjectConstraints(getColumnIdentityLayout(), cbOrder, 260);
	}

	@Override
	public void initProperties() {
		initCaption(column.getName());
		// general
		tfName.setText(column.getName());
		tfDataType.setText(column.getDatatypeString());
		// Nulls allowed, column number and key sequence are shown here, but setProperties does not
		// write them back.
		cbNullsAllowed.setSelectedItem(column.getColumn().getNullsAllowed() ? YES_NO[0] : YES_NO[1]);
		ifColNo.setValue(column.getColno());
		ifKeySeq.setValue(column.getKeyseq());
		cbDataFormat.setSelectedItem(column.getBitData());
		// Data format can be changed only when dataTypeIsCharacter holds for the column.
		cbDataFormat.setEnabled(dataTypeIsCharacter(column));
		// User defined properties
		cbDefault.setSelectedItem(column.getDefault() ? YES_NO[0] : YES_NO[1]);
		cbDefaultValue.setSelectedItem(column.getDefaultValue());
		tfDefaultConstant.setText(column.getDefaultValueConstant());
		tfLabel.setText(column.getLabel());
		// Statistics
		dfUpdateRatePercent.setValue(column.getUpdateRatePercent());
		dfAverageLength.setValue(column.getAverageLength());
		dfGrowthPercent.setValue(column.getGrowthPercent());
		ifInitial.setValue(column.getInitial());
		ifFrequencyCount.setValue(column.getFrequencyCount());
		dfFrequencyPercent.setValue(column.getFrequencyPercent());
		// Field procedure
		tfProgram.setText(column.getProgram());
		tfConstant.setText(column.getConstant());
		// Identity
		initColumnIdentityProperties();
		// Comment
		comment = column.getObject().getComment();
		commentInRDBMS = column.getObject().getCommentInRDBMS();

		if (column.isCommentChanged()) {
			getCommentsList().insert(column.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}

		if (column.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(column.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
		
		enableFieldProc(column);
	}

	@Override
	protected void initColumnIdentityAdditionalProperties(ColumnIdentityDB2 identity) {
		// The baseline comes from the model column even when no identity exists.
		order = ((Column) column.getObject()).isAutoIncrementOrder();

		// When the flag is set, the identity's stored order is shown after translation for
		// display; otherwise the model flag is shown. Without an identity, the false entry
		// YES_NO[1] is selected in both branches.
		if (((ColumnProxyDB2v80) column).isOrderChanged()) {
			if (identity != null) {
				cbOrder.setSelectedItem(
						ColumnPropertyDialogDB2v80.translateYesNoForDisplay(((ColumnIdentityDB2v80) identity).getOrder()));
			} else {
				cbOrder.setSelectedItem(YES_NO[1]);
			}
		} else {
			if (identity != null) {
				cbOrder.setSelectedItem(order ? YES_NO[0] : YES_NO[1]);
			} else {
				cbOrder.setSelectedItem(YES_NO[1]);
			}
		}
	}

	@Override
	protected void setProperties() {
		if (column != null) {
			column.setName(tfName.getText());
			// general
			column.setBitData((String) cbDataFormat.getSelectedItem());
			// User defined properties
			boolean isDefaultAsIdentity = String.valueOf(cbDefault.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);					
			// The Default combo maps to true only when its text equals YES_NO[0], ignoring case.
			column.setDefault(isDefaultAsIdentity);
			column.setDefaultValue((String) cbDefaultValue.getSelectedItem());
			column.setDefaultValueConstant(tfDefaultConstant.getText());
			column.setLabel(tfLabel.getText());
			// Statistics
			column.setUpdateRatePercent(dfUpdateRatePercent.getFloatValue());
			column.setAverageLength(dfAverageLength.getFloatValue());
			column.setGrowthPercent(dfGrowthPercent.getFloatValue());
			column.setInitial(ifInitial.getIntValue());
			column.setFrequencyCount(ifFrequencyCount.getIntValue());
			column.setFrequencyPercent(dfFrequencyPercent.getFloatValue());
			// Field procedure
			column.setProgram(tfProgram.getText());
			column.setConstant(tfConstant.getText());

			// Identity
			setColumnIdentityProperties();
			
			// A comment counts as changed only when it is non-empty and differs from the baseline,
			// ignoring case; otherwise the proxy comment is cleared to an empty string and its
			// flag reset. For example, baseline "Id" with typed "ID" gives no change, and so does
			// an emptied box.
			String cmt = getCommentsList().getText();

			if (StringUtilities.isNotEmpty(cmt)
					&& !comment.equalsIgnoreCase(cmt)) {
				column.setComment(cmt);
				column.setCommentChanged(true);
			} else {
				column.setComment("");
				column.setCommentChanged(false);
			}
			
			// Same rule for the RDBMS comment against its own baseline.
			String cmtInRDBMS = taCommentsInRDBMS.getText();

			if (StringUtilities.isNotEmpty(cmtInRDBMS)
					&& !commentInRDBMS.equalsIgnoreCase(cmtInRDBMS)) {
				column.setCommentInRDBMS(cmtInRDBMS);
				column.setCommentInRDBMSChanged(true);
			} else {
				column.setCommentInRDBMS("");
				column.setCommentInRDBMSChanged(false);
			}
		}
	}

	@Override
	protected void setColumnIdentityAdditionalProperties(ColumnIdentityDB2 identity) {
		// When notEquals reports a difference between the baseline order and the combo, the
		// translated choice is stored on the identity, which must then be a v80 identity, and the
		// proxy is flagged. Otherwise only the flag is cleared and the identity's stored order is
		// left as it is.
		if (notEquals(order, cbOrder, YES, NO)) {
			((ColumnIdentityDB2v80) identity)
					.setOrder(ColumnPropertyDialogDB2v80.translateYesNoForStorage((String) cbOrder.getSelectedItem()));
			((ColumnProxyDB2v80) column).setOrderChanged(true);
		} else {
			((ColumnProxyDB2v80) column).setOrderChanged(false);
		}
	}
	
	@Override
	protected void setIdentityUse(boolean computedUsed) {
		super.setIdentityUse(computedUsed);
		// The Order combo takes the same enabled state as the inherited identity controls.
		cbOrder.setEnabled(computedUsed);
	}
}
