/*
 * Holds a design part's distinct types and creates new ones with a given ID, linking each to the
 * design and to this set.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Set of the distinct types of a design part.
 * 
 */
public class DistinctTypeSet extends DesignObjectSet{
	
    private final static Object[] PROTO_TYPE = new DistinctType[0];
	
	public DistinctTypeSet(DesignPart designPart) {
		super(designPart);
	}

	/**
	 * Each new type gets its ID, design and parent set first, then is registered with the design
	 * and added to this set.
	 */
	public DistinctType createDistinctType( String id) {
		DistinctType st = new DistinctType(getDesignPart());
		st.setObjectID( id);
		st.setDesign( getDesign() );
		st.setParent(this);
		getDesign().addDesignObject(st);
		add(st);
		return st;
	}
	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}
	@Override
	protected String getDefaultNamePrefix() {
		return "DistinctType";
	}
}
