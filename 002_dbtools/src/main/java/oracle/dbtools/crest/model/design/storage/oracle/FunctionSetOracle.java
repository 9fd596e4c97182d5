/*
 * Container of PL/SQL functions in a storage design. createElement builds each function, attaches
 * it to the design and adds it to the set. Outside loading it assigns the design's default user as
 * owner, then initialises its source. The set also offers a lookup by owner and name.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class FunctionSetOracle extends StorageObjectSet {

	private final static Object[] PROTO_ARRAY = new FunctionOracle[0];

	public Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

	public String getDefaultNamePrefix() {
		return FunctionOracle.TYPE_NAME;
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("FUNCTION_FOLDER_ICON", 16);
	}

	public ModelIDObject createElement(String newName) {
		// The string from createName, not newName, is passed to the constructor as the initial
		// source.
		String body = createName();
		FunctionOracle function = new FunctionOracle(getStorageDesign(), newName, body);
		function.setDesign(getDesign());
		add(function);
		// Outside loading, the owner is the storage design's default user. While loading, no owner
		// is set here.
		if (!getStorageDesign().isLoading())
			function.setOwner(((StorageDesignOracle) getStorageDesign()).getDefaultUser());
		// Runs last, after the function is in the set and any owner has been assigned.
		function.initSource();
		return function;
	}

	/**
	 * Same matching as the external table lookup: the function name ignoring case, the owner name
	 * exactly, the first hit or null.
	 */
	public FunctionOracle getByOwnerAndName(String ownerName, String name) {
		FunctionOracle result = null;
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			FunctionOracle function = (FunctionOracle) iter.next();
			if (name.equalsIgnoreCase(function.getName())) {
				StorageObject owner = function.getOwner();
				if (owner != null && owner.getName().equals(ownerName)) {
					result = function;
					break;
				}
			}
		}
		return result;
	}
}
