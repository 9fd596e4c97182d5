/*
 * Event holding, besides its source, a target, an action string such as ADD_EVENT and a data
 * payload, all set only in the constructor.
 */
package oracle.dmt.dataminer.legend;

import java.util.EventObject;

public class LegendEvent extends EventObject
{
    public static final String ADD_EVENT = "LEGEND_ADD_EVENT";
    private String _action;
    private Object _data;
    private Object _target;
    
    public LegendEvent(Object source, Object target, String action, Object data) 
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        _target = target;
        _action = action;
        _data = data;
    }

    public String getAction() 
    {
        return _action;
    }

    public Object getTarget() 
    {
        return _target;
    }

    public Object getData() 
    {
        return _data;
    }
}
