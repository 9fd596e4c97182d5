/*
 * Creates 10g contexts for a storage design: each new element gets the given ID, a generated name
 * and this set's designs, and is added to the set before being returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ContextSetOracle;

public class ContextSetOraclev10g extends ContextSetOracle {

	@Override
	public ModelIDObject createElement(String objectID) {
		ContextOraclev10g element  = (ContextOraclev10g)new ContextOraclev10g();
		((ContextOraclev10g)element).setStorageDesign(getStorageDesign());
		element.setObjectID(objectID);
		element.setName(createName());
		element.setDesign(getDesign());
		add((ModelIDObject)element);
		return (ModelIDObject)element;
	}

}
