/*
 * Holds the stored procedures of a storage design. It creates them through createElement with the
 * default prefix "Proc" and finds them by owner and name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class StoredProcedureSetOracle extends StorageObjectSet {
	private static final Object[] PROTO_ARRAY = new StoredProcedureOracle[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public StoredProcedureOracle createStoredProcedure() {
		return createStoredProcedure(null);
	}

	public StoredProcedureOracle createStoredProcedure(String prefix) {
		return (StoredProcedureOracle) createElement(prefix);
	}

	public String getDefaultNamePrefix() {
		return "Proc";
	}

	public Icon getIcon() {
		GUIConfiguration cfg = GUIConfiguration.getInstance();
		Icon ret = cfg.getIcon("PROCEDURE_FOLDER_ICON", 16);
		return ret;
	}

	/**
	 * Iterates the raw elements list with an unchecked cast. The procedure name matches ignoring
	 * case, but the owner's name must match the owner argument exactly, case included. Procedures
	 * without an owner are skipped, and the result is null when none match.
	 */
	public StoredProcedureOracle getByOwnerAndName(String owner, String name) {
		for (StoredProcedureOracle obj : (List<StoredProcedureOracle>) this.elements) {
			if (name.equalsIgnoreCase(obj.getName())) {
				StorageObject objOwner = obj.getOwner();
				if (objOwner != null && objOwner.getName().equals(owner)) {
					return obj;
				}
			}
		}
		return null;
	}
}
