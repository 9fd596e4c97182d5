/*
 * Holds the Slice objects of a design part and keeps them sorted. createSlice builds a slice with
 * the given ID, points its design and parent at this set, registers it with the design, then adds
 * it here.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A collection of {@link Slice} objects.
 * 
 *
 */
public class SliceSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new Slice[0];

	public SliceSet(DesignPart designPart) {
		super(designPart);
		requireSort = true;
	}

	public Slice createSlice(String objectID){
		Slice slice = new Slice(getDesignPart());
		slice.setObjectID(objectID);
		slice.setDesign(getDesign());
		slice.setParent(this);
		getDesign().addDesignObject(slice);
      add(slice);
		
		return slice;
	}	
	

	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	protected String getDefaultNamePrefix() {
		return Slice.TYPE_NAME;
	}
}
