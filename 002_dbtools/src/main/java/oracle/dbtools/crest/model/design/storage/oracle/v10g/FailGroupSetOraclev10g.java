/*
 * Set of 10g fail groups that creates each one with a generated name, the given id and the set's
 * design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class FailGroupSetOraclev10g extends StorageObjectSet
{

	public FailGroupSetOraclev10g()
	{
	}
	
	/**
	 * An empty typed array that tells the base set its element type.
	 */
	private static final Object[] PROTO_ARRAY = new FailGroupOraclev10g[]{};

	public Object[] getProtoTypeArray()
	{
		return PROTO_ARRAY;
	}
	
	public FailGroupOraclev10g  createFailGroup()
	{
		return createFailGroup(null);
	}

	public FailGroupOraclev10g  createFailGroup(String id)
	{
		// The cast holds because createElement below builds a FailGroupOraclev10g.
		return (FailGroupOraclev10g) createElement(id);
	}

	public ModelIDObject createElement(String id)
	{
		// The group constructor casts the storage design to its 10g type.
		FailGroupOraclev10g tsp = new FailGroupOraclev10g(getStorageDesign());
		tsp.setObjectID(id);
		tsp.setName(this.createName());
		tsp.setDesign(getDesign());
		this.add(tsp);
		return tsp;
	}
	
	/*
	 * Overwritten method
	 */
	public String getDefaultNamePrefix()
	{
		return "FG"; //$NON-NLS-1$
	}

}
