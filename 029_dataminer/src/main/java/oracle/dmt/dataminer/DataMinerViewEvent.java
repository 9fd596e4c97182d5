package oracle.dmt.dataminer;

import java.util.EventObject;

/**
 * Event associated with DataMinerViewListener interface.
 */
public class DataMinerViewEvent extends EventObject
{

    /**
     * Action strings for getAction; compare them with equals.
     */
    public static final String VIEW_BUSY = "VIEW_BUSY";

    public static final String VIEW_READY = "VIEW_READY";
    
    public static final String SELECTION_EVENT = "PROPERTY_SELECTION_EVENT";

    private String _action;

    private Object _data;

    /**
     * The data may be null, as it is for the busy and ready events.
     */
    public DataMinerViewEvent(Object source, String action, Object data)
    {
        super(source);
        _action = action;
        _data = data;
    }

    /**
     * @return the action for this event
     */
    public String getAction()
    {
        return _action;
    }

    /**
     * @return the data for this event
     */
    public Object getData()
    {
        return _data;
    }
}
