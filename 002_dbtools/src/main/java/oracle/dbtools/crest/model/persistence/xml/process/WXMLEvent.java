/*
 * Writes an event's scheduling settings as XML for the process model. canWrite caches the event it
 * accepts and getRelativePath reads that cache, so canWrite must have seen the event before the
 * path is built. appendDesignObjectInfo adds an optional synonym attribute and an attributes block
 * holding the event type, text, recurrence and time-of-day values.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLEvent extends AbstractWXMLDesignObject implements DFConstants
{

	/**
	 * The last Event accepted by canWrite; null until then.
	 */
	private Event event = null;

	public WXMLEvent(XMLPersistenceManager mgr)
	{
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj)
	{
		boolean result = obj instanceof Event;
		if (result)
			event = (Event) obj;
		return result;
	}
	
	@Override
	public String getRelativePath()
	{
		StringBuffer sb = new StringBuffer();
		
		// With a cached event the path is the design name, then /pm/, then the configured
		// eventPath; without one it is eventPath alone.
		if(event!=null)
			sb.append(event.getDesignPart().getAppView().getDesignName()).append('/').append("pm").append('/');
		
		sb.append(getConfiguration().get("eventPath"));
		return(sb.toString());
		
	}

	@Override
	protected void appendDesignObjectInfo(Element e, DesignObject obj)
	{
		if (obj instanceof Event)
		{
			Event evt = (Event) obj;
			// A null or empty synonym leaves the attribute out.
			if(evt.getSynonym() != null && !"".equalsIgnoreCase(evt.getSynonym()))
			{				
				e.setAttribute("synonym", StringUtilities.encodeAttributeValue(evt.getSynonym()));
			}	
			
			// The TreeMap keeps the property keys sorted by name, whatever order they are put in.
			Map props = new TreeMap();
			props.put("type", Integer.toString(evt.getEventType()));
			props.put("eventtext", StringUtilities.encodeAttributeValue(evt.getText()));
			props.put("frequency", Integer.toString(evt.getFrequency()));
			// Booleans are stored as the strings true and false, and numbers in plain decimal.
			props.put("onday", String.valueOf(evt.isOnDay()));
			props.put("dayofweek", StringUtilities.encodeAttributeValue(evt.getDayOfWeek()));
			props.put("dayofmonth", StringUtilities.encodeAttributeValue(Integer.toString(evt.getDayOfMonth())));			
			props.put("months", evt.getMonths());
			props.put("quarter", Integer.toString(evt.getQuarter()));
			props.put("year", Integer.toString(evt.getYear()));
			props.put("fiscal", String.valueOf(evt.isFiscal()));
			props.put("timeswhenrun", Integer.toString(evt.getTimesWhenRun()));
			props.put("attime", String.valueOf(evt.isAtTime()));
			props.put("hour", Integer.toString(evt.getHour()));
			props.put("minute", Integer.toString(evt.getMinute()));
			props.put("timefreq", Integer.toString(evt.getTimeFreq()));
			appendProperties(e, "attributes", props);
		}
	}


}
