package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * The TransformationSet specifies the owned objects of an TransformationModel.
 */
public class TransformationSet extends DesignObjectSet
{
	// Prototype instance that identifies the instance type of this DesignObjectSet.
	private static final Object[] PROTO_TYPE = new Transformation[0];
	
	public TransformationSet(DesignPart designPart)
	{
		super(designPart);
		requireSort = true;
	}

	/**
	 * Creates a transformation with the given ID, owned by this set, and registers it with the
	 * design before adding it. Elements are kept sorted.
	 */
	public Transformation createTransformation(String objectID)
	{
		Transformation t = new Transformation(getDesignPart());
		t.setObjectID(objectID);
		t.setDesign(getDesign());
		t.setParent(this);
		getDesign().addDesignObject(t);
		add(t);
		return t;
	}

	@Override
	protected Object[] getProtoTypeArray()
	{
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix()
	{
		// Prefix used when default names are generated for new transformations.
		return "Transformation";
	}
	
}
