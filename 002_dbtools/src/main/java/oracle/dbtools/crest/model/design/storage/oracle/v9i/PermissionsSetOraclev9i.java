/*
 * Builds v9i permission elements: each new one gets the set's storage design, the given ID, a
 * generated name and the design, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsSetOracle;

public class PermissionsSetOraclev9i extends PermissionsSetOracle {


	public ModelIDObject createElement(String ID){
		PermissionsOraclev9i newElement = new PermissionsOraclev9i();
		newElement.setStorageDesign(getStorageDesign());
		newElement.setObjectID(ID);
		newElement.setName(createName());
		newElement.setDesign(getDesign());
		add(newElement);
		return newElement;
	}

}
