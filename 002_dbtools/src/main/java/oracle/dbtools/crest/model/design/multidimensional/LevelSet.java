package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Collection of the levels of a design part. requireSort is set to true in the constructor.
 */
public class LevelSet extends DesignObjectSet
{
	private static final Object[] PROTO_TYPE = new Level[0]; 
	/*******************************************************
	 * Constructor
	 * 
	 * @param parent
	 *******************************************************/ 
	public LevelSet (DesignPart parent){
		super(parent);
		requireSort = true;
	}
	/*******************************************************
	 * Creates a level with the given object ID and adds it
	 * to the design and to this set
	 * 
	 * @param objectID
	 *******************************************************/ 
	public Level createLevel(String objectID){
		// The level is registered with the design before it is added to this set.
		Level ret = new Level(getDesignPart());
		ret.setObjectID(objectID);
		ret.setDesign(getDesign());
		ret.setParent(this);
		getDesign().addDesignObject(ret);
		add(ret);
		
		return ret;
	}
	
	protected Object[] getProtoTypeArray(){ 
		return PROTO_TYPE; 
	}
	protected String getDefaultNamePrefix(){
		return "Level";
	}
}
