/*
 * Reference to an FK association, handed out with a sequential id by the reference set of
 * FKIndexAssociationSet.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.reference.ModelIDObjectReference;
import oracle.dbtools.crest.model.reference.ReferenceSet;

public class FKIndexAssociationReference extends ModelIDObjectReference {

	protected FKIndexAssociationReference(int id, Design part,
			ReferenceSet set) {
		super(id, part, set);
	}

}
