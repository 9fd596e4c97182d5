/*
 * Models a quota of a user on a tablespace, holding the user, the tablespace and a size that is
 * either a positive integer string or UNLIMITED. Setters store the value and fire a data-field
 * change, and setUser also makes the user this item's PAC element. The item is never a top-level
 * object.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.QuotaItemPropertyDialogOraclev9i;

/**
 * Quota item object. <br>
 */
public class QuotaItemOracle extends AbstractStorageObjectOracle {
	private static final String UNLIMITED = "UNLIMITED";

	private UserOracle userOracle = null;
	private TableSpaceOracle tableSpace = null;
	/**
	 * Starts as UNLIMITED, the value setSize falls back to for anything that is not a positive
	 * integer.
	 */
	private String size = UNLIMITED;

	public static final String TYPE_NAME = "QuotaItem";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getIDPrefix()
	 */
	public String getIDPrefix() {
		return TYPE_NAME;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/** Gets associated tablespace object. */
	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	/** Sets associated tablespace object. */
	public void setTableSpace(TableSpaceOracle tableSpace) {
		// Identity comparison; an event is fired only when the tablespace actually changes.
		if (this.tableSpace != tableSpace) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}

	/** Gets quota size. */
	public String getSize() {
		return size;
	}

	/** Sets quota size. */
	public void setSize(String size) {
		// "100" is kept, "0" or "-5" become UNLIMITED, and "10M" or null throw
		// NumberFormatException and also become UNLIMITED; the change event fires even when the
		// value is unchanged.
		try {
			int testInt = Integer.parseInt(size);
			if (testInt > 0)
				this.size = size;
			else
				this.size = UNLIMITED;
		} catch (NumberFormatException nfe) {
			this.size = UNLIMITED;
		}
		fireDataFieldChange();
	}

	/** sets the associated user. */
	public void setUser(UserOracle user) {
		if (this.userOracle != user) {
			this.userOracle = user;
			// The user also becomes this item's PAC element.
			setPAC_Element(user);
			fireDataFieldChange();
		}
	}

	/** Gets the associated user. */
	public UserOracle getUser() {
		return userOracle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #showPropertyDialog()
	 */
	public void showPropertyDialog() {
		// No second dialog is opened while one is already visible.
		if (!isDialogVisible()) {
			QuotaItemPropertyDialogOraclev9i qterIDlg = new QuotaItemPropertyDialogOraclev9i(
					getDesign().getAppView(), getStorageDesign(), this);
			qterIDlg.show();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("QUOTA_ITEM_ICON",
				16);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle
	 * #isTopLevelObject()
	 */
	public boolean isTopLevelObject() {
		return false;
	}
}
