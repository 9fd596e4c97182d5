/*
 * Holds a design part's cubes as a sorted set. createCube builds a cube with the given ID, links
 * it to this set and the design, registers it with the design and adds it here.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class CubeSet extends DesignObjectSet {
	
	private static final Object[] PROTO_TYPE = new Cube[0];
	
	public CubeSet(final DesignPart designPart) {
		super(designPart);
		requireSort = true;
	}
	
	public Cube createCube(final String aObjectID){
		Cube cube = new Cube(getDesignPart());
	    cube.setObjectID(aObjectID);
	    cube.setDesign(getDesign());
	    cube.setParent(this);	
	    getDesign().addDesignObject(cube);
	    add(cube);
		return cube;
	}
	
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}
	
	protected String getDefaultNamePrefix() {
		return Cube.TYPE_NAME;
	}
	
}
