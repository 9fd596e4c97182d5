/*
 * Creates DimensionAttributeOraclev10g elements: each one gets this set's storage design, the
 * given object ID, a generated name and the design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeSetOracle;

public class DimensionAttributeSetOraclev10g extends DimensionAttributeSetOracle {

	public ModelIDObject createElement( String objectID ) {
		DimensionAttributeOraclev10g dimensionAttribute = new DimensionAttributeOraclev10g();
		dimensionAttribute.setStorageDesign( getStorageDesign() );
		dimensionAttribute.setObjectID( objectID );
		dimensionAttribute.setName( createName() );
		dimensionAttribute.setDesign( getDesign() );
		// The attribute joins this set before it is returned, so callers receive an element that
		// is already registered.
		add(dimensionAttribute);
		return dimensionAttribute;
	}
	
}
