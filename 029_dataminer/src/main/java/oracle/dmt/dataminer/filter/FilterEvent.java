/*
 * Carries a filter action from a page to listeners; FilterWindow uses the target as the key that
 * picks which listeners receive it, and data is the action's payload.
 */
package oracle.dmt.dataminer.filter;

import java.util.EventObject;

public class FilterEvent extends EventObject {

    public static final String APPLY_EVENT = "FILTER_APPLY_EVENT";   
  
    public FilterEvent(Object src, Object target, String action, Object data) {
        super(src);
        _target = target;
        _action = action;
        _data = data;
    }

    public String getAction() {
        return _action;
    }

    public Object getTarget() {
        return _target;
    }

    public Object getData() {
        return _data;
    }

    private Object _target;
    private Object _data;
    private String _action;
}
