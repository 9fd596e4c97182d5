/*
 * A design object that carries a single LogicalDatatype, which is null until set. It is not
 * accessible at design level, and its ID prefix is "PARAM".
 */
package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;

public class ParameterObject extends DesignObject {
	private LogicalDatatype type;

	public ParameterObject(DesignPart designPart) {
		super(designPart);
	}

	@Override
	public String getObjectTypeName() {
		return "ParameterObject";
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {
		return false;
	}

	@Override
	public String getIDPrefix() {
		return "PARAM";
	}

	public LogicalDatatype getLogicalDatatype() {
		return type;
	}

	public void setLogicalDatatype(LogicalDatatype newType) {
		type = newType;
	}
}
