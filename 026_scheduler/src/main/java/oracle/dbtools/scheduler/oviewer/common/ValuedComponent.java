/*
 * Contract for setting and reading a component's value as a plain Object; ValueUtil.getValue and
 * VNullOptionComponent call it without knowing the component type.
 */
package oracle.dbtools.scheduler.oviewer.common;

public interface ValuedComponent {

	public void setVValue(Object value);
	
	public Object getVValue();
	
}
