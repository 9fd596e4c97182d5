package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Set of all Methods of the structured types of a design part.
 */
public class MethodSet extends DesignObjectSet {

	/**
	 * An empty array whose element type gives the set's typed arrays their element type.
	 */
	private final static Object[] PROTO_TYPE = new Method[0];

	public MethodSet(DesignPart designPart) {
		super(designPart);
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		// New methods are named with this prefix.
		return Method.TYPE_NAME;
	}
}
