/*
 * Gives a collection type a storage proxy that adds a global OID to the 9i proxy's data, opens its
 * 10g property dialog, and copies its settings into the same-named proxy of another 10g storage
 * design. Setting the OID fires a data-field change, and copy moves the owner, OID and comment
 * across.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.CollectionTypeProxyOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.CollectionTypePropertyDialogOraclev10g;

public class CollectionTypeProxyOraclev10g extends CollectionTypeProxyOraclev9i {

	public CollectionTypeProxyOraclev10g(CollectionType object, StorageDesign design) {
		super(object, design);
		// The OID starts as an empty string rather than null, so getGlobalOid returns a string on
		// a new proxy.
		globalOid = "";
	}

	public CollectionTypeProxyOraclev10g(Design design, String objectID, String name, StorageDesign storageDesign) {
		super(design, objectID, name, storageDesign);
		globalOid = "";
	}

	/**
	 * Show Property Dialog
	 */
	@Override
	public void showPropertyDialog() {
		// A new dialog is built only while isDialogVisible is false, so repeated calls do not
		// stack dialogs.
		if (!isDialogVisible()) {
			CollectionTypePropertyDialogOraclev10g dialog = new CollectionTypePropertyDialogOraclev10g(getDesign().getAppView(),
					getStorageDesign(), this);
			dialog.show();
		}
	}

	//	 global oid
	private String globalOid;

	public String getGlobalOid() {
		return globalOid;
	}

	public void setGlobalOid(String oid) {
		globalOid = oid;
		fireDataFieldChange();
	}

	@Override
	public void copy(StorageDesign design) {
		CollectionTypeProxyOraclev10g target = null;
		// The target is looked up by name and copy never creates one, so a name missing from the
		// target design copies nothing; the cast fails unless design is a 10g storage design.
		CollectionTypeProxy targetTmp = (CollectionTypeProxy)((StorageDesignOraclev10g)design).getCollectionTypeProxySet().getByName(getName());
		if (targetTmp != null) {
			// A raw source leaves target null, so an existing proxy is not overwritten.
			if (!isRawObject())
				target = (CollectionTypeProxyOraclev10g) targetTmp;
		}
		if (target != null) {
			target.setName(getName());
			if (getOwner() != null) {
				UserOraclev10g user = (UserOraclev10g) ((StorageDesignOraclev10g) design)
						.getUserSet().getByName(getOwner().getName());
				// An owner absent from the target design is created there as a raw user with the
				// same name.
				if (user == null) {
					user = (UserOraclev10g) ((StorageDesignOraclev10g) design)
							.getUserSet().createUser();
					user.setName(getOwner().getName());
					user.setRawObject(true);
					target.setOwner(user);
				} else {
					target.setOwner(user);
				}
			}
			target.setGlobalOid(getGlobalOid());
			target.setComment(getComment());
			target.setRawObject(false);
		}
	}
}
