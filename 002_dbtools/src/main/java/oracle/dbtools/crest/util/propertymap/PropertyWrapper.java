/*
 * Binds one named property of an object to getter and setter method names that are resolved by
 * reflection on each call. getValue yields null on any failure, and getValueString then gives an
 * empty string.
 */
package oracle.dbtools.crest.util.propertymap;

import oracle.dbtools.crest.util.logging.Logger;

public class PropertyWrapper {
	private static final Logger LOGGER = new Logger(PropertyWrapper.class);
	private String name;
	private Object obj;
	private String getter;
	private String setter;
	private Class parameter;
	private boolean selected = true;

	public PropertyWrapper(String name, Object obj, String getter, String setter, Class parameter) {
		this.name = name;
		this.obj = obj;
		this.getter = getter;
		this.setter = setter;
		this.parameter = parameter;
	}

	public String getName(){
		return name;
	}

	public boolean isSelected(){
		return selected;
	}

	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public String getValueString(){
		Object val = getValue();
		if (val != null) {
			return val.toString();
		}
		return "";
	}

	public Object getValue(){
		try{
			return obj.getClass().getMethod(getter).invoke(obj);
		}catch(Exception e){
			return null;
		}
	}

	public void setValue(Object target){
		try{
			// The setter is looked up on the target's own class with the declared parameter type,
			// so the target can be a different object from the source.
			target.getClass().getMethod(setter, parameter).invoke(target, getValue());
		}catch(Exception e){
			LOGGER.warn(e.getMessage(), e);
		}
	}
}
