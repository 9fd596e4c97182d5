/*
 * Creates a v9i context tied to this set's storage design and design, with the given id and a
 * generated name, adds it to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.ContextSetOracle;

public class ContextSetOraclev9i extends ContextSetOracle 
{
	public ModelIDObject createElement(String objectID) {
		ContextOraclev9i context = new ContextOraclev9i();
		context.setStorageDesign(getStorageDesign());
		context.setObjectID(objectID);
		context.setName(createName());
		context.setDesign(getDesign());
		add(context);
		return context;
	}
}
