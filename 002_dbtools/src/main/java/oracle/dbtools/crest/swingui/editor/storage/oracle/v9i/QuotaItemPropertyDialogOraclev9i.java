/*
 * Edits a tablespace quota item. The user is shown read-only, while initProperties loads the
 * tablespace, size text, name and comment and setProperties writes them back. The tablespace combo
 * lists the design's tablespaces only when a design exists. On save, a selection of any other type
 * clears the link.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

@SuppressWarnings("serial")
public class QuotaItemPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	/**
	 * Cast from the constructor's StorageObject, so only QuotaItemOracle objects are accepted.
	 */
	private QuotaItemOracle quotaItem;

	// GENERAL
	private JTextField tfUser;
	private JComboBox cbTableSpace;
	private JTextField tfSize;

	public QuotaItemPropertyDialogOraclev9i(final ApplicationView parent, final StorageDesign design, final StorageObject object) {
		super(parent, design, object);
        quotaItem = (QuotaItemOracle) object;
        setHeight(55 + 115);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("QuotaItemPropertyDialogOraclev9i.QuotaItemProperties");
	}

	protected void initGeneralView() {
		super.initGeneralView();
		initUser();
		initTableSpace();
		initSize();
	}

	private void initUser() {
		JLabel lblUser = new JLabel(Messages.getString("QuotaItemPropertyDialogOraclev9i.User"));
		general.add(lblUser);

		tfUser = new JTextField("", 26);
		// Read-only because setProperties never writes the user back.
		tfUser.setEditable(false);
		general.add(tfUser);

		setLabelConstraints(lblUser, 50);
		setObjectConstraints(tfUser, 50);
	}

	private void initTableSpace() {
		JLabel lblTableSpace = new JLabel(Messages.getString("QuotaItemPropertyDialogOraclev9i.TableSpace"));
		general.add(lblTableSpace);

		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);

		// Rows sit at y 50, 80 and 110 below the base rows, with label and widget sharing each y.
		setLabelConstraints(lblTableSpace, 80);
		setObjectConstraints(cbTableSpace, 80);
	}

	private void initSize() {
		JLabel lblSize = new JLabel(Messages.getString("QuotaItemPropertyDialogOraclev9i.Size"));
		general.add(lblSize);

		// Size is plain text, not a JIntegerField, so the form passes the typed string to setSize
		// without checking it.
		tfSize = new JTextField("", 26);
		general.add(tfSize);

		setLabelConstraints(lblSize, 110);
		setObjectConstraints(tfSize, 110);
	}

	public void initProperties() {
		initCaption(quotaItem.getName());
		tfName.setText(quotaItem.getName());
		// Assumes the quota item has a user; a null from getUser throws NullPointerException.
		tfUser.setText(quotaItem.getUser().getName());
		selectObject(cbTableSpace, quotaItem.getTableSpace());
		tfSize.setText(quotaItem.getSize());
		getCommentsList().insert(quotaItem.getComment(), 0);
	}

	protected void setProperties() {
		if (quotaItem != null) {
			quotaItem.setName(tfName.getText());
			Object o = cbTableSpace.getSelectedItem();
			if (o instanceof TableSpaceOracle) {
				quotaItem.setTableSpace((TableSpaceOracle) o);
			} else {
				quotaItem.setTableSpace(null);
			}
			quotaItem.setSize(tfSize.getText());
			// Reloads the field from the model after setSize, so the form shows the size as stored
			// rather than as typed.
			tfSize.setText(quotaItem.getSize());
			quotaItem.setComment(getCommentsList().getText());
		}
	}
}
