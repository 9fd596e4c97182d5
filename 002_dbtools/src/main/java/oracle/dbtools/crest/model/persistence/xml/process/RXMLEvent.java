package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reader that rebuilds an Event and its schedule settings from a saved element.
 */
public class RXMLEvent extends AbstractRXMLDesignObject implements DFConstants
{
    /*
     * Creates a Event Reader object on the passed
     * XMPLPersistenceManager object.
     */
    public RXMLEvent(XMLPersistenceManager o)
    {
        super(o);
    }

    protected DesignObject instantiateDesignObject(String name, Design design, Element obj) {
        String decodedName = StringUtilities.decodeAttributeValue(name);
        // The event starts with type 0; the stored type, if it parses, replaces it in
        // recreateObject.
        DesignObject o = design.getProcessModel().getEventSet().createEvent(decodedName, 0);
        return o;
    }
    
    /* 
     * Recreates a Event object from the loaded Element.
     */
    public Object recreateObject(Element obj, Design design, boolean fullRecreation)
    {
        Event ev = (Event)super.recreateObject(obj, design, fullRecreation);
        String synonym = obj.getAttribute("synonym");
        // The synonym is stored encoded and has to be decoded before it is set.
        if (synonym != null) {
            ev.setSynonym(StringUtilities.decodeAttributeValue(synonym));
        }
        
        Map map = getProperties(obj, "attributes");
        // Each numeric field is parsed on its own, so a missing or malformed value leaves that
        // field at its current value and does not stop the other fields from loading.
        try {ev.setEventType(Integer.parseInt((String)map.get("type")));} catch (Exception e) {}
        ev.setText((String)map.get("eventtext"));
        try {ev.setFrequency(Integer.parseInt((String)map.get("frequency")));}catch (Exception e) {}
        // Boolean.valueOf gives false for a missing or unrecognised value, so absent flags read as
        // false.
        ev.setOnDay(Boolean.valueOf((String)map.get("onday")));
        ev.setDayOfWeek((String)map.get("dayofweek"));
        try{ev.setDayOfMonth(Integer.parseInt((String)map.get("dayofmonth")));}catch(Exception e){}   
        ev.setMonths((String)map.get("months"));
        try{ev.setQuarter(Integer.parseInt((String)map.get("quarter")));}catch(Exception e){}
        try{ev.setYear(Integer.parseInt((String)map.get("year")));}catch (Exception e) {}
        ev.setFiscal(Boolean.valueOf((String)map.get("fiscal")));
        try{ev.setTimesWhenRun(Integer.parseInt((String)map.get("timeswhenrun")));}catch (Exception e) {}
        ev.setAtTime(Boolean.valueOf((String)map.get("attime")));
        try{ev.setHour(Integer.parseInt((String)map.get("hour")));}catch (Exception e) {}
        try{ev.setMinute(Integer.parseInt((String)map.get("minute")));}catch (Exception e) {}
        try{ev.setTimeFreq(Integer.parseInt((String)map.get("timefreq")));}catch (Exception e) {}
        
        // The file path is the design path, then the relative path, then the decoded object id
        // plus ".dmd", for example "base/D1/pm/events/E1.dmd".
        StringBuffer filePath = new StringBuffer(); 
        if (getPersistenceManager().getAppView() != null) {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/').
                 append(StringUtilities.decodeAttributeValue(ev.getObjectID())).append(".dmd");
        ev.setFilePath(filePath.toString());
        
        return ev;
    }
    
    /**
     * Method to recreate in memory extension object of
     * a DesignPart.
     *
     * @param Document where the extension object is described.
     * @param DesignPart for which the extension is recreating.
     * @param boolean to speficy if a full or partial recreation is to be done.
     * @return a DesignObject recreated.
     */
    public Object recreateDesign(Document dom, DesignPart part, boolean fullRecreation)
    {
        return null;
    }

    
    /*
     * Gets the relative path of the design object according to
     * its type.
     */
    public String getRelativePath()
    {
        StringBuffer relativePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            // Events sit directly under the process model folder, "processmodel" in old designs
            // and "pm" in newer ones.
            if (isOldDesign())
                relativePath.append(designName).append('/').append("processmodel").append('/');
            else
                relativePath.append(designName).append('/').append("pm").append('/');
        }
        relativePath.append(getConfiguration().get("eventPath"));
        return relativePath.toString();
    }

    /*
     * Returns true if the class receivedd as parameter can be
     * read by this reader.
     */
    public boolean isReaderForClass(Class desObjClass)
    {
        // Only an exact class match counts; subclasses of Event are not read here.
        return desObjClass == Event.class;
    }
}
