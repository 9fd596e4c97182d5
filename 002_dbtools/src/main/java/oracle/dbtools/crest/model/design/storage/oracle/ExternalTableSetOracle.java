/*
 * Container of external tables. Creation casts the inherited createElement result. New names
 * default to the "ExternalTable" prefix. The set supplies the folder icon and a lookup by owner
 * and table name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class ExternalTableSetOracle extends StorageObjectSet {

	private final static Object[] PROTO_ARRAY = new ExternalTableOracle[0];

	@Override
	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public ExternalTableOracle createExternalTable() {
		return createExternalTable(null);
	}

	public ExternalTableOracle createExternalTable(String name) {
		return (ExternalTableOracle) createElement(name);
	}

	@Override
	public String getDefaultNamePrefix() {
		return "ExternalTable";
	}

	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("EXTERNAL_TABLE_ICON", 16);
	}

	/**
	 * The table name is matched ignoring case, but the owner name with a case-sensitive equals. A
	 * table without an owner never matches. The first hit wins, and null is returned when none is
	 * found. Example: ("HR", "emp_ext") finds EMP_EXT owned by HR but not one owned by a user
	 * named "hr".
	 */
	public ExternalTableOracle getByOwnerAndName(String ownerName, String name) {
		ExternalTableOracle result = null;
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			ExternalTableOracle externTable = (ExternalTableOracle) iter.next();
			if (name.equalsIgnoreCase(externTable.getName())) {
				StorageObject owner = externTable.getOwner();
				if (owner != null && owner.getName().equals(ownerName)) {
					result = externTable;
					break;
				}
			}
		}
		return result;
	}
}
