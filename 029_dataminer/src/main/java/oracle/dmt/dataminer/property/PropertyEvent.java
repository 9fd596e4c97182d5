/*
 * Carries a property selection from a page to listeners. It holds the source, a target view that
 * decides which listeners are notified, an action string such as SELECTION_EVENT, and free-form
 * data.
 */
package oracle.dmt.dataminer.property;

import java.util.EventObject;

public class PropertyEvent extends EventObject {
    public final static String SELECTION_EVENT = "PROPERTY_SELECTION_EVENT";
    
    private String _action;
    private Object _target;
    private Object _data;
    
    public PropertyEvent(Object source, Object target, String action, Object data) {
        super(source);
        _target = target;
        _action = action;
        _data = data;
    }
    
    public String getAction() { return _action; }
    public Object getTarget() { return _target; }
    public Object getData() { return _data; }
}
