package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * Set of all MethodParams of the structured types of a design part.
 */
public class MethodParamSet extends DesignObjectSet {

	/**
	 * An empty array whose element type gives the set's typed arrays their element type.
	 */
	private final static Object[] PROTO_TYPE = new MethodParam[0];

	public MethodParamSet(DesignPart designPart) {
		super(designPart);
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_TYPE;
	}

	@Override
	protected String getDefaultNamePrefix() {
		// New method parameters are named with this prefix.
		return MethodParam.TYPE_NAME;
	}
}
