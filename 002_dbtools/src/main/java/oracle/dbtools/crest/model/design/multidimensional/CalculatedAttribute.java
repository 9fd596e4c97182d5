/*
 * Design object for a calculated attribute that holds a function string and the Level it belongs
 * to. It reports a fixed type name and uses NAMEPREFIX as its ID prefix. It also marks itself as
 * not accessible at design level.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;

public class CalculatedAttribute extends DesignObject{
	public static String NAMEPREFIX = "CALCATTR";  
    private String function = "";
    private Level level;

	public CalculatedAttribute(DesignPart part) {
		super(part);
	}
	
	public String getObjectTypeName() {
		return "CalculatedAttribute";
	}

    public boolean isDesignLevelAccessibleObject() {
        return false;
    }
	
	public String getIDPrefix() {
		return NAMEPREFIX;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}
}
