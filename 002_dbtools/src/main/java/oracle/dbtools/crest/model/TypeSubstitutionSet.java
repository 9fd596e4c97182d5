/*
 * Keeps type substitutions of a design, and subclasses supply the concrete instance type.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public abstract class TypeSubstitutionSet extends DesignObjectSet {
	private static final Object[] PROTO_TYPE = new TypeSubstitution[0];

	public TypeSubstitutionSet(DesignPart meta) {
		super(meta);
	}

	protected abstract TypeSubstitution createTypeSubstitutionInstance();

	/**
	 * Builds a subclass instance, gives it the ID, design and this set as parent, then registers
	 * it with the design and adds it here.
	 */
	public TypeSubstitution createTypeSubstitution(String objectID) {
		TypeSubstitution constr = createTypeSubstitutionInstance();
		constr.setObjectID(objectID);
		constr.setDesign(getDesign());
		constr.setParent(this);
		getDesign().addDesignObject(constr);
		add(constr);
		return constr;
	}
	
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	protected String getDefaultNamePrefix() {
		return "TypeSubstitution";
	}
}
