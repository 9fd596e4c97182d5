package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.editor.process.ProcessPropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Process extends Transformation implements SetListener, EditableFonts
{
    public static final String[] FREQUENCY_TIME_UNITS_DISPLAY = {
        Messages.getString("Process.Second"), Messages.getString("Process.Minute"),
        Messages.getString("Process.Hour"), Messages.getString("Process.Day"), Messages.getString("Process.Week"),
        Messages.getString("Process.Month"), Messages.getString("Process.Quarter"),
        Messages.getString("Process.HalfYear"), Messages.getString("Process.Year"),
    };

    public static final String[] FREQUENCY_TIME_UNITS = {
        "Second", "Minute", "Hour", "Day", "Week", "Month", "Quarter", "Half Year", "Year",
    };

    public static final String[] BATCH_TIME_UNITS_DISPLAY = {
        Messages.getString("Process.Second"), Messages.getString("Process.Minute"),
        Messages.getString("Process.Hour"), Messages.getString("Process.Day"),
    };

    public static final String[] BATCH_TIME_UNITS = {
        "Second", "Minute", "Hour", "Day",
    };

    public static final String[] INTERACTIVE_RESPONSE_TIME_UNITS_DISPLAY = {
        Messages.getString("Process.Second"), Messages.getString("Process.Minute"),
    };

    public static final String[] INTERACTIVE_RESPONSE_TIME_UNITS = {
        "Second", "Minute",
    };

    public static final String[] PRIORITY_DISPLAY = {
        Messages.getString("Process.None"), Messages.getString("Process.Low"), Messages.getString("Process.Medium"),
        Messages.getString("Process.High"),
    };

    public static final String[] PRIORITY = {
        "None", "Low", "Medium", "High",
    };

    public static final String[] MODES_DISPLAY = {
        Messages.getString("Process.Unknown"), Messages.getString("Process.Batch"),
        Messages.getString("Process.Interactive"), Messages.getString("Process.Manual"),
    };

    public static final String[] MODES = {
        "Unknown", "Batch", "Interactive", "Manual",
    };

    public static final String[] PROCESS_TYPE_NAMES = {
        Messages.getString("Process.TypePrimitive"), Messages.getString("Process.TypeComposite"),
        Messages.getString("Process.TypeUseTransformationTask")
    };
    
    public static final int USE_TRANSFORMATION_TASK_TYPE = 2;

    // 0 = primitive, 1 = composite, 2 = uses a transformation task
    private int type = 0;

    private DataFlowDesign diagram;

    private String footNote = "";

    private int frequencyTimes = 0;

    private String frequencyTimeUnit = FREQUENCY_TIME_UNITS[3];

    private String priority = PRIORITY[1];

    private String mode = MODES[0];

    private int batchMinimumTransactions = 1000;

    private String batchTimeUnit = BATCH_TIME_UNITS[0];

    private int interactiveLongestResponseTime = 5;

    private String interactiveResponseTimeUnit = INTERACTIVE_RESPONSE_TIME_UNITS[0];

    private boolean[] peakPeriods = new boolean[24];

    private List events = new ArrayList();

    private List targetElements = new ArrayList();
    
    private TransformationTask transformationTask;
    
    private List paramsWrappers = new ArrayList();
    
    private String paramsWrappersString = "";
    
    private boolean paramsWrappersPreset = false;

    private List editableFonts;
    /**
     * Constructor
     * 
     * @param part
     *            the model part containing this process
     */
    public Process(DesignPart part)
    {
        super(part);
        initEditableFonts();
    }

    /**
     * Init the diagram for decomposition
     * 
     * @postconditions none
     */
    public void initDiagram()
    {
        // The diagram is created only once. A second call does nothing and fires no event.
        if (diagram == null)
        {
            diagram = getDesign().getProcessModel().addDataFlowDesign(null, false);
            diagram.setName(MessageFormat.format(Messages.getString("Process.Diagram"), getName()));
            diagram.setProcess(this);
            diagram.setDirty(true);
            fireChange(ObjectChangeEvent.PROCESS_DECOMPOSED);

        }
    }

    /**
     * Clear the diagram for decomposition
     * 
     * @postconditions none
     */
    public void clearDiagram()
    {
        // The cast assumes the containing part is a DataFlowDesign. The diagram field itself is
        // not reset here.
        if (diagram != null)
        {
            ((DataFlowDesign) getDesignPart()).getProcessModel().removeDataFlowDesign(diagram);
        }
    }

    /**
     * Get the object type of this process
     * 
     * @return the object type
     * @preconditions none
     * @postconditions none
     */
    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }

    /**
     * Return if the process is a leaf.
     * 
     * @return true if process is a leaf in compositional hierarchy
     */
    public boolean isLeaf()
    {
        return type == 0;
    }

    /**
     * Get the number of child nodes of this process in the containment hierarchy
     * 
     * @return the number of child nodes
     * @preconditions none
     * @postconditions none
     */
    public int getNumberOfChildren()
    {
        // A process has at most one child, its decomposition diagram.
        return (diagram != null) ? 1 : 0;
    }

    /**
     * Get the object at index i in the containment hierarchy
     * 
     * @param i
     *            the index
     * @return the object
     * @preconditions 0<=i<getNuberOfChildren()
     * @postconditions none
     */
    public ModelObject getChild(int i)
    {
        if (i == 0 && diagram != null)
        {
            return diagram;
        }
        else
        {
            return null;
        }
    }

    /**
     * Return the index of the child object
     * 
     * @param child
     *            the child object
     * @return the index
     * @preconditions child != null
     * @postconditions none
     */
    public int getIndexForChild(ModelObject child)
    {
        if (child == diagram)
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    /**
     * Return whether the object of the object can be changed directly on the design level.
     * 
     * @return true if directly accessible
     * @preconditions none
     * @postconditions none
     */
    public boolean isDesignLevelAccessibleObject()
    {
        return true;
    }

    /**
     * Return a prefix used to generate ID for this type of object
     * 
     * @return the prefix
     * @preconditions none
     * @postconditions none
     */
    public String getIDPrefix()
    {
        return "PRO";
    }

    /**
     * Return the batch minimum transactions
     * 
     * @return the batchMinimumTransactions
     */
    public int getBatchMinimumTransactions()
    {
        return batchMinimumTransactions;
    }

    /**
     * Set the batch minimum transactions
     * 
     * @param batchMinimumTransactions
     *            the batchMinimumTransactions to set
     */
    public void setBatchMinimumTransactions(int batchMinimumTransactions)
    {
        this.batchMinimumTransactions = batchMinimumTransactions;
    }

    /**
     * Return the batch time unit
     * 
     * @return the batchTimeUnit
     */
    public String getBatchTimeUnit()
    {
        return batchTimeUnit;
    }

    /**
     * Set the batch time unit
     * 
     * @param batchTimeUnit
     *            the batchTimeUnit to set
     */
    public void setBatchTimeUnit(String batchTimeUnit)
    {
        this.batchTimeUnit = batchTimeUnit;
    }

    /**
     * Return the foot note
     * 
     * @return the footNote
     */
    public String getFootNote()
    {
        return footNote;
    }

    /**
     * Set the foot note
     * 
     * @param footNote
     *            the footNote to set
     */
    public void setFootNote(String footNote)
    {
        this.footNote = footNote;
    }

    /**
     * Return the frequency times
     * 
     * @return the frequencyTimes
     */
    public int getFrequencyTimes()
    {
        return frequencyTimes;
    }

    /**
     * Set the frequency times
     * 
     * @param frequencyTimes
     *            the frequencyTimes to set
     */
    public void setFrequencyTimes(int frequencyTimes)
    {
        this.frequencyTimes = frequencyTimes;
    }

    /**
     * Return the frequency time unit
     * 
     * @return the frequencyTimeUnit
     */
    public String getFrequencyTimeUnit()
    {
        return frequencyTimeUnit;
    }

    /**
     * Set the frequency time unit
     * 
     * @param frequencyTimeUnit
     *            the frequencyTimeUnit to set
     */
    public void setFrequencyTimeUnit(String frequencyTimeUnit)
    {
        this.frequencyTimeUnit = frequencyTimeUnit;
    }

    /**
     * Get the interactive longest response time
     * 
     * @return the interactiveLongestResponseTime
     */
    public int getInteractiveLongestResponseTime()
    {
        return interactiveLongestResponseTime;
    }

    /**
     * Set the interactive longest response time
     * 
     * @param interactiveLongestResponseTime
     *            the interactiveLongestResponseTime to set
     */
    public void setInteractiveLongestResponseTime(int interactiveLongestResponseTime)
    {
        this.interactiveLongestResponseTime = interactiveLongestResponseTime;
    }

    /**
     * Return the interactive response time unit
     * 
     * @return the interactiveResponseTimeUnit
     */
    public String getInteractiveResponseTimeUnit()
    {
        return interactiveResponseTimeUnit;
    }

    /**
     * Set the interactive response time unit
     * 
     * @param interactiveResponseTimeUnit
     *            the interactiveResponseTimeUnit to set
     */
    public void setInteractiveResponseTimeUnit(String interactiveResponseTimeUnit)
    {
        this.interactiveResponseTimeUnit = interactiveResponseTimeUnit;
    }

    /**
     * Return the mode
     * 
     * @return the mode
     */
    public String getMode()
    {
        return mode;
    }

    /**
     * Set the mode
     * 
     * @param mode
     *            the mode to set
     */
    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * Return the priority
     * 
     * @return the priority
     */
    public String getPriority()
    {
        return priority;
    }

    /**
     * Set the priority
     * 
     * @param priority
     *            the priority to set
     */
    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    /**
     * Return the peak periods
     * 
     * @return the peakPeriods
     */
    public boolean[] getPeakPeriods()
    {
        return peakPeriods;
    }

    /**
     * Return the type
     * 
     * @return the type
     * @preconditions none
     * @postconditions none
     */
    public int getType()
    {
        return type;
    }

    /**
     * Return the display name of the process type
     * 
     * @return the type name
     */
    public String getProcessTypeName()
    {
        // This indexes by type, so it only works for values 0 to 2, the values setType accepts.
        return PROCESS_TYPE_NAMES[type];
    }

    /**
     * Set the process type.
     * 
     * @param type
     *            the type
     */
    public void setType(int type)
    {
        // Types 0 and 1 clear any transformation task. Type 2 keeps it, and any other value is
        // ignored, leaving the type unchanged.
        if (type == 1)
        {
            // The type is stored before the task is cleared. setTransformationTask(null) does not
            // change the type, so the order is harmless, but a non-null task would reset the type
            // to 2.
            this.type = type;
            setTransformationTask(null);
            // While the design is loading, the diagram and flow synonyms are not built here. A
            // loaded composite gets its diagram from setDiagram instead.
            if (!getDesign().isLoading())
            {
                initDiagram();
                addConnectedToComposite();
            }
        }
        else if (type == 0)
        {
            this.type = type;
            setTransformationTask(null);
        }
        else if (type == USE_TRANSFORMATION_TASK_TYPE)
        {
            this.type = type;
        }
    }

    /**
     * Return the diagram
     * 
     * @return diagrams
     */
    public DataFlowDesign getDiagram()
    {
        return diagram;
    }

    /**
     * Set the diagram if process is a composite
     * 
     * @param diagram
     *            the diagram to be used as a composite
     */
    public void setDiagram(DataFlowDesign diagram)
    {
        this.diagram = diagram;
        if (diagram != null)
        {
            diagram.setProcess(this);
        }
    }

    /**
     * Edit the process properties
     * 
     * @preconditions appView != null
     * @postconditions none
     */
    @Override
    public void showPropertyDialog()
    {
        if (!isDialogVisible())
        {
            ProcessPropertiesDialogEx d2 = new ProcessPropertiesDialogEx(getDesign().getAppView(), this);
            d2.initProperties(this);
            d2.show();
        }
    }

    /**
     * Handle change on the interface event lists
     * 
     * @param set
     *            the set
     * @param e
     *            the event
     * @preconditions none
     * @postconditions none
     */
    public void changed(DesignObjectSet set, SetEvent e)
    {
    }

    /**
     * Clear the events.
     * 
     * @param process
     *            the process
     * @preconditions process!=null
     * @postconditions none
     */
    public void clearEvents(Process process)
    {
        // Remove the process and its associated events
        Iterator enumEvents = events.iterator();
        // Each event drops its link to the given process before the list is emptied.
        while (enumEvents.hasNext())
        {
            ((Event) enumEvents.next()).removeProcess(process);
        }
        events.clear();
    }

    /**
     * Return all events on all incoming flows linked to this process.
     * 
     * @return the events.
     * @preconditions none
     * @postconditions none
     */
    public List getFlowEvents()
    {
        List eventList = new ArrayList();

        Iterator flows = getIncomingFlows().iterator();
        while (flows.hasNext())
        {
            Flow flow = (Flow) flows.next();
            // Duplicates are removed by identity. A flow with no event contributes nothing.
            if (flow.getEvent() != null && !eventList.contains(flow.getEvent()))
            {
                eventList.add(flow.getEvent());
            }
        }
        return eventList;
    }

    /**
     * Return the list of triggering events for this process
     * 
     * @return the list of events
     * @preconditions none
     * @postconditions none
     */
    public List getEvents()
    {
        return events;
    }

    /**
     * Add an event and a backlink to this process.
     * 
     * @param event
     *            the event
     * @preconditions event!=null
     * @postconditions none
     */
    public void addEvent(Event event)
    {
        // Null and duplicate events are ignored, so the back-link is added once.
        if (event != null && !events.contains(event))
        {
            events.add(event);
            event.addProcess(this);
        }
    }

    /**
     * Remove an internal event from the process
     * 
     * @param event
     *            the event
     * @preconditions event!=null
     * @postconditions none
     */
    public void removeEvent(Event event)
    {
        // Only this side is removed. The event keeps its link to this process.
        events.remove(event);
    }

    /**
     * Return a triggering event by ID
     * 
     * @param id
     *            the ID
     * @return the event
     * @preconditions id!=null
     * @postconditions none
     */
    public Event getEventByID(String id)
    {
        Iterator enumEvents = events.iterator();
        while (enumEvents.hasNext())
        {
            Event event = (Event) enumEvents.next();
            if (event.getObjectID().equals(id))
            {
                return event;
            }
        }
        return null;
    }


    /**
     * Return all info structures on all flows
     * 
     * @return a list of info structures
     * @preconditions none
     * @postconditions none
     */
    public List getInfoStructures()
    {
        List infoStructures = new ArrayList();
        for (int i = 0; i < getAllFlows().length; i++)
        {
            Flow.Connection conn = getAllFlows()[i];
            Iterator structs = conn.getFlow().getInfoStructures().iterator();
            while (structs.hasNext())
            {
                InfoStructure struct = (InfoStructure) structs.next();
                if (!infoStructures.contains(struct))
                {
                    infoStructures.add(struct);
                }
            }
        }
        return infoStructures;
    }

    /**
     * Get all processed attributes.
     * 
     * @param leafsOnly
     *            leaf attributes only
     * @return a list of processed attributes
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedAttributes(boolean leafsOnly)
    {
        // Incoming flows from stores (and from processes when leafsOnly is false) are kept by ID
        // in sourceFlows, so attributes that reach the process through them are marked inbound
        // below.
        Map<String, Flow> sourceFlows = new HashMap<String, Flow>(50);

        List processAttrs = new ArrayList();
        List flowList = new ArrayList();
        
        // collect the source flows
        Iterator inFlows = getIncomingFlows().iterator();
        while (inFlows.hasNext())
        {
            Flow flow = (Flow) inFlows.next();
            if ((flow.getSourceProcessObject() instanceof InfoStore) || 
                (!leafsOnly && (flow.getSourceProcessObject() instanceof Process)))
				if (!flowList.contains(flow))
				{
					flowList.add(flow);
					sourceFlows.put(flow.getObjectID(), flow);
				}
        }
        // add all of the output flows
        Iterator outFlows = getOutgoingFlows().iterator();
        while (outFlows.hasNext())
        {
            Flow flow = (Flow) outFlows.next();
            if ((flow.getTargetProcessObject() instanceof InfoStore) || 
                (!leafsOnly && (flow.getTargetProcessObject() instanceof Process)))
				if (!flowList.contains(flow))
				{
					flowList.add(flow);
				}
        }

        // Compile all processed attributes
        for (Iterator iter = flowList.iterator(); iter.hasNext(); )
        {
            Flow flow = (Flow) iter.next();
 
            Iterator structs = flow.getInfoStructures().iterator();
            while (structs.hasNext())
            {
                InfoStructure struct = (InfoStructure) structs.next();
                
                // iterate over all attributes of the info structure
                Iterator attrs = struct.getAttributes().iterator();
                while (attrs.hasNext())
                {
                    Attribute attr = (Attribute) attrs.next();
                
                    // does an item already exist?
                    ProcessedObject pAttr = getProcessedObjectFor(processAttrs, attr);
                    if (pAttr == null)
                    {
                        pAttr = new ProcessedObject();
                        pAttr.setObject(attr);
                        processAttrs.add(pAttr);
                    }
                    pAttr.setOpCreate(flow.isOpCreate() || pAttr.isOpCreate());
                    pAttr.setOpRead(flow.isOpRead() || pAttr.isOpRead());
                    pAttr.setOpUpdate(flow.isOpUpdate() || pAttr.isOpUpdate());
                    pAttr.setOpDelete(flow.isOpDelete() || pAttr.isOpDelete());          
                    pAttr.setFlow(flow);
                    // Inbound is only ever set to true, never reset, so one inbound flow marks the
                    // merged attribute inbound.
                    if (sourceFlows.get(flow.getObjectID()) != null)
                    {
                        pAttr.setInbound(true);                    	
                    }
                }	
            }
        }
        return processAttrs;
    }

    
    /**
     * Get all processed attributes.
     * 
     * @param leafsOnly
     *            leaf attributes only
     * @return a list of processed attributes
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedAttributesAndFlows(boolean leafsOnly)
    {
        Map<String, Flow> sourceFlows = new HashMap<String, Flow>(4000);

        Map<String, ProcessedObject> processAttrs = new TreeMap<String, ProcessedObject>();
        List finalProcessAttrs = new ArrayList();
        List flowList = new ArrayList();
        
        // collect the source flows
        Iterator inFlows = getIncomingFlows().iterator();
        while (inFlows.hasNext())
        {
            Flow flow = (Flow) inFlows.next();
            if ((flow.getSourceProcessObject() instanceof InfoStore) ||
                (!leafsOnly &&(flow.getSourceProcessObject() instanceof Process)))
            	if (!flowList.contains(flow))
				{
					flowList.add(flow);
					sourceFlows.put(flow.getObjectID(), flow);
				}
        }
        // add all of the output flows
        Iterator outFlows = getOutgoingFlows().iterator();
        while (outFlows.hasNext())
        {
            Flow flow = (Flow) outFlows.next();
            if ((flow.getTargetProcessObject() instanceof InfoStore) ||
                (!leafsOnly &&(flow.getTargetProcessObject() instanceof Process)))
				if (!flowList.contains(flow))
				{
					flowList.add(flow);
				}
        }

        // Compile all processed attributes
        for (Iterator iter = flowList.iterator(); iter.hasNext(); )
        {
            Flow flow = (Flow) iter.next();
 
            Iterator structs = flow.getInfoStructures().iterator();
            while (structs.hasNext())
            {
                InfoStructure struct = (InfoStructure) structs.next();
                
                // iterate over all attributes of the info structure
                Iterator attrs = struct.getAttributes().iterator();
                while (attrs.hasNext())
                {
                    Attribute attr = (Attribute) attrs.next();
                
                    // does an item already exist?
                    ProcessedObject pAttr = processAttrs.get(attr.getObjectID() + flow.getObjectID());
                    if (pAttr == null)
                    {
                        pAttr = new ProcessedObject();
                        pAttr.setObject(attr);
                        processAttrs.put(attr.getObjectID() + flow.getObjectID(), pAttr);
                    }
                    pAttr.setOpCreate(flow.isOpCreate() || pAttr.isOpCreate());
                    pAttr.setOpRead(flow.isOpRead() || pAttr.isOpRead());
                    pAttr.setOpUpdate(flow.isOpUpdate() || pAttr.isOpUpdate());
                    pAttr.setOpDelete(flow.isOpDelete() || pAttr.isOpDelete());          
                    pAttr.setFlow(flow);
                    if (sourceFlows.get(flow.getObjectID()) != null)
                    {
                        pAttr.setInbound(true);                    	
                    }
                }	
            }
        }
        finalProcessAttrs.addAll(processAttrs.values());
        return finalProcessAttrs;
    }
    

    /**
     * Get all processed attributes for an attribute.
     * 
     * @param leafsOnly
     *            leaf attributes only
     * @return a list of processed attributes
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedAttributesAndFlows(boolean leafsOnly, Attribute attribute)
    {
        Map<String, Flow> sourceFlows = new HashMap<String, Flow>(4000);

        Map<String, ProcessedObject> processAttrs = new TreeMap<String, ProcessedObject>();
        List finalProcessAttrs = new ArrayList();
        List flowList = new ArrayList();
        
        // collect the source flows
        Iterator inFlows = getIncomingFlows().iterator();
        while (inFlows.hasNext())
        {
            Flow flow = (Flow) inFlows.next();
            if ((flow.getSourceProcessObject() instanceof InfoStore) ||
                (!leafsOnly &&(flow.getSourceProcessObject() instanceof Process)))
            	if (!flowList.contains(flow))
				{
					flowList.add(flow);
					sourceFlows.put(flow.getObjectID(), flow);
				}
        }
        // add all of the output flows
        Iterator outFlows = getOutgoingFlows().iterator();
        while (outFlows.hasNext())
        {
            Flow flow = (Flow) outFlows.next();
            if ((flow.getTargetProcessObject() instanceof InfoStore) ||
                (!leafsOnly &&(flow.getTargetProcessObject() instanceof Process)))
				if (!flowList.contains(flow))
				{
					flowList.add(flow);
				}
        }

        // Compile all processed attributes
        for (Iterator iter = flowList.iterator(); iter.hasNext(); )
        {
            Flow flow = (Flow) iter.next();
 
            Iterator structs = flow.getInfoStructures().iterator();
            while (structs.hasNext())
            {
                InfoStructure struct = (InfoStructure) structs.next();
                
                // iterate over all attributes of the info structure
                Iterator attrs = struct.getAttributes().iterator();
                while (attrs.hasNext())
                {
                    Attribute attr = (Attribute) attrs.next();
                    // Only the given attribute instance, compared by identity, is collected. The
                    // rest matches the overload without the attribute parameter.
                    if (attribute == attr)
                    {                
                        // does an item already exist?
                        ProcessedObject pAttr = processAttrs.get(attr.getObjectID() + flow.getObjectID());
                        if (pAttr == null)
                        {
                            pAttr = new ProcessedObject();
                            pAttr.setObject(attr);
                            processAttrs.put(attr.getObjectID() + flow.getObjectID(), pAttr);
                        }
                        pAttr.setOpCreate(flow.isOpCreate() || pAttr.isOpCreate());
                        pAttr.setOpRead(flow.isOpRead() || pAttr.isOpRead());
                        pAttr.setOpUpdate(flow.isOpUpdate() || pAttr.isOpUpdate());
                        pAttr.setOpDelete(flow.isOpDelete() || pAttr.isOpDelete());          
                        pAttr.setFlow(flow);
                        if (sourceFlows.get(flow.getObjectID()) != null)
                        {
                            pAttr.setInbound(true);                    	
                        }
                    }
                }	
            }
        }
        finalProcessAttrs.addAll(processAttrs.values());
        return finalProcessAttrs;
    }
    

    /**
     * Get all processed attributes for an entity.
     * 
     * @param leafsOnly
     *            leaf attributes only
     * @return a list of processed attributes
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedAttributesAndFlows(boolean leafsOnly, Entity entity)
    {
        Map<String, Flow> sourceFlows = new HashMap<String, Flow>(4000);

        Map<String, ProcessedObject> processAttrs = new TreeMap<String, ProcessedObject>();
        List finalProcessAttrs = new ArrayList();
        List flowList = new ArrayList();
        
        // collect the source flows
        Iterator inFlows = getIncomingFlows().iterator();
        while (inFlows.hasNext())
        {
            Flow flow = (Flow) inFlows.next();
            if ((flow.getSourceProcessObject() instanceof InfoStore) ||
                (!leafsOnly &&(flow.getSourceProcessObject() instanceof Process)))
            	if (!flowList.contains(flow))
				{
					flowList.add(flow);
					sourceFlows.put(flow.getObjectID(), flow);
				}
        }
        // add all of the output flows
        Iterator outFlows = getOutgoingFlows().iterator();
        while (outFlows.hasNext())
        {
            Flow flow = (Flow) outFlows.next();
            if ((flow.getTargetProcessObject() instanceof InfoStore) ||
                (!leafsOnly &&(flow.getTargetProcessObject() instanceof Process)))
				if (!flowList.contains(flow))
				{
					flowList.add(flow);
				}
        }

        // Compile all processed attributes
        for (Iterator iter = flowList.iterator(); iter.hasNext(); )
        {
            Flow flow = (Flow) iter.next();
 
            Iterator structs = flow.getInfoStructures().iterator();
            while (structs.hasNext())
            {
                InfoStructure struct = (InfoStructure) structs.next();
                
                // iterate over all attributes of the info structure
                Iterator attrs = struct.getAttributes().iterator();
                while (attrs.hasNext())
                {
                    Attribute attr = (Attribute) attrs.next();
                    // Only attributes whose container-with-key is this entity, compared by
                    // identity, are collected.
                    if (attr.getContainerWithKeyObject() == entity)
                    {
                        // does an item already exist?
                        ProcessedObject pAttr = processAttrs.get(attr.getObjectID() + flow.getObjectID());
                        if (pAttr == null)
                        {
                            pAttr = new ProcessedObject();
                            pAttr.setObject(attr);
                            processAttrs.put(attr.getObjectID() + flow.getObjectID(), pAttr);
                        }
                        pAttr.setOpCreate(flow.isOpCreate() || pAttr.isOpCreate());
                        pAttr.setOpRead(flow.isOpRead() || pAttr.isOpRead());
                        pAttr.setOpUpdate(flow.isOpUpdate() || pAttr.isOpUpdate());
                        pAttr.setOpDelete(flow.isOpDelete() || pAttr.isOpDelete());          
                        pAttr.setFlow(flow);
                        if (sourceFlows.get(flow.getObjectID()) != null)
                        {
                            pAttr.setInbound(true);                    	
                        }
                    }
                }
            }
        }
        finalProcessAttrs.addAll(processAttrs.values());
        return finalProcessAttrs;
    }
    
    /**
     * Return all targets used 
     * @return a list of all targets
     */
    private List getTargets(){

        List targets = new ArrayList();
        // add all off the output flows
        Iterator outFlows = getOutgoingFlows().iterator();
        while (outFlows.hasNext())
        {
            Flow flow = (Flow)outFlows.next();
            // A flow that carries external data contributes that data as its targets. Otherwise,
            // the attributes of its info structures are used.
            if (flow.getExternalData().size()<1){

                Iterator structs = flow.getInfoStructures().iterator();
                while (structs.hasNext())
                {
                    InfoStructure struct = (InfoStructure) structs.next();
                    Iterator attrs = struct.getAttributes().iterator();
                    while (attrs.hasNext())
                    {
                        DesignObject attr  = (DesignObject)attrs.next();
                        if (!targets.contains( attr))
                        {
                            targets.add(attr);	
                        }
                    }
                }
            }else{
                
               Iterator exts = flow.getExternalData().iterator();
               while (exts.hasNext())
               {
                    DesignObject ext = (DesignObject)exts.next();
                    if (!targets.contains( ext))
                    {
                        targets.add(ext);	
                    }
               }
            }
            
        }
         
        
        return targets;
    }

	/**
	 * Return a processed object
	 * @param processAttrs
	 * @param attr
	 */
    private ProcessedObject getProcessedObjectFor(
        List processAttrs,
        DesignObject attr)
    {
        // check if the attribute is already
        Iterator iterAttr = processAttrs.iterator();
        while (iterAttr.hasNext())
        {
            ProcessedObject pAttr = (ProcessedObject) iterAttr.next();
            if (pAttr.getObject() == attr)
            {
                return pAttr;
            }
        }
        return null;
    }

    /**
     * Return all processed entities.
     * 
     * @param leafsOnly
     *            only leaf entities
     * @return a list of processed entities
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedEntities(boolean leafsOnly)
    {
        List processedList = new ArrayList();

        // collect the attributes
        Iterator iterAttrs = getProcessedAttributes(leafsOnly).iterator();

        // Compile the entities
        while (iterAttrs.hasNext())
        {
            ProcessedObject pAttr = (ProcessedObject) iterAttrs.next();

            // does an item already exist?
            ProcessedObject pEnt  = getProcessedObjectFor(processedList, ((Attribute)pAttr.getObject()).getContainer());
            if (pEnt == null)
            {
                pEnt = new ProcessedObject();
                pEnt.setObject(((Attribute)pAttr.getObject()).getContainer());
                processedList.add(pEnt);
            }
            pEnt.setObject(((Attribute)pAttr.getObject()).getContainer());
            pEnt.setOpCreate(pAttr.isOpCreate() || pEnt.isOpCreate());
            pEnt.setOpRead(pAttr.isOpRead() || pEnt.isOpRead());
            pEnt.setOpUpdate(pAttr.isOpUpdate() || pEnt.isOpUpdate());
            pEnt.setOpDelete(pAttr.isOpDelete() || pEnt.isOpDelete());          
        }
        return processedList;
    }
    
    /**
     * Return all processed entities with flows
     * 
     * @param leafsOnly
     *            only leaf entities
     * @return a list of processed entities
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedEntitiesAndFlows(boolean leafsOnly)
    {
        Map processedMap = new TreeMap();
        List finalProcessedList = new ArrayList();

        // collect the attributes
        Iterator iterAttrs = getProcessedAttributesAndFlows(leafsOnly).iterator();

        // Compile the entities
        while (iterAttrs.hasNext())
        {
            ProcessedObject pAttr = (ProcessedObject) iterAttrs.next();

            // does an item already exist?
			DesignObject dO = ((Attribute)pAttr.getObject()).getContainer();
            // The key is entity ID plus flow ID, so entities are grouped per flow. Flow and
            // inbound are taken from the first attribute seen for that key.
            ProcessedObject pEnt  = (ProcessedObject) processedMap.get(dO.getObjectID() + pAttr.getFlow().getObjectID());
            if (pEnt == null)
            {
                pEnt = new ProcessedObject();
                pEnt.setObject(dO);
                pEnt.setFlow(pAttr.getFlow());
                pEnt.setInbound(pAttr.isInbound());
                processedMap.put(dO.getObjectID() + pAttr.getFlow().getObjectID(), pEnt);
            }
            pEnt.setOpCreate(pAttr.isOpCreate() || pEnt.isOpCreate());
            pEnt.setOpRead(pAttr.isOpRead() || pEnt.isOpRead());
            pEnt.setOpUpdate(pAttr.isOpUpdate() || pEnt.isOpUpdate());
            pEnt.setOpDelete(pAttr.isOpDelete() || pEnt.isOpDelete());          
        }
        finalProcessedList.addAll(processedMap.values());
        return finalProcessedList;
    }

    /**
     * Return all processed entities with flows for an entity
     * 
     * @param leafsOnly
     *            only leaf entities
     * @return a list of processed entities
     * @preconditions none
     * @postconditions none
     */
    public List getProcessedEntitiesAndFlows(boolean leafsOnly, Entity entity)
    {
        Map processedMap = new TreeMap();
        List finalProcessedList = new ArrayList();

        // collect the attributes
        Iterator iterAttrs = getProcessedAttributesAndFlows(leafsOnly, entity).iterator();

        // Compile the entities
        while (iterAttrs.hasNext())
        {
            ProcessedObject pAttr = (ProcessedObject) iterAttrs.next();

            // does an item already exist?
			DesignObject dO = ((Attribute)pAttr.getObject()).getContainer();
            ProcessedObject pEnt  = (ProcessedObject) processedMap.get(dO.getObjectID() + pAttr.getFlow().getObjectID());
            if (pEnt == null)
            {
                pEnt = new ProcessedObject();
                pEnt.setObject(dO);
                pEnt.setFlow(pAttr.getFlow());
                pEnt.setInbound(pAttr.isInbound());
                processedMap.put(dO.getObjectID() + pAttr.getFlow().getObjectID(), pEnt);
            }
            pEnt.setOpCreate(pAttr.isOpCreate() || pEnt.isOpCreate());
            pEnt.setOpRead(pAttr.isOpRead() || pEnt.isOpRead());
            pEnt.setOpUpdate(pAttr.isOpUpdate() || pEnt.isOpUpdate());
            pEnt.setOpDelete(pAttr.isOpDelete() || pEnt.isOpDelete());          
        }
        finalProcessedList.addAll(processedMap.values());
        return finalProcessedList;
    }
    
    /**
     * Add all processed entities  to a list
     * 
     * @param processedEntities
     *            the list
     * @param leafsOnly
     *            leafs only
     * @preconditions processedEntities!=null
     * @postconditions none
     */
    public void addProcessedEntitiesToList(List processedEntities, boolean leafsOnly)
    {
        // collect the attributes
        Iterator iterEntities = getProcessedEntities(leafsOnly).iterator();

        // Compile the entities
        while (iterEntities.hasNext())
        {
            ProcessedObject pEntTOC = (ProcessedObject) iterEntities.next();
			DesignObject tOC = pEntTOC.getObject();

            // does an item already exist ?
            ProcessedObject pEnt  = getProcessedObjectFor(processedEntities, tOC);
            if (pEnt == null)
            {
                pEnt = new ProcessedObject();
                pEnt.setObject(tOC);
                processedEntities.add(pEnt);
            }
            pEnt.setObject(pEntTOC.getObject());

            
            pEnt.setOpCreate(pEntTOC.isOpCreate() || pEnt.isOpCreate());
            pEnt.setOpRead(pEntTOC.isOpRead() || pEnt.isOpRead());
            pEnt.setOpUpdate(pEntTOC.isOpUpdate() || pEnt.isOpUpdate());
            pEnt.setOpDelete(pEntTOC.isOpDelete() || pEnt.isOpDelete());          
        }
    }

    /**
     * Return the ID of the process.
     * 
     * @return The id.
     */
    public String getProcessNumber()
    {
        // This casts and calls getDesignPart() before the null check below, so a process without a
        // design part fails here.
        int num = ((DataFlowDesign) getDesignPart()).getProcessNumber(this);
        String pn = Integer.toString(num);
        String s = "";
        if (getDesignPart() != null)
        {
            DataFlowDesign df = (DataFlowDesign) getDesignPart();
            if (df.getProcess() != null)
            {
                s = df.getProcess().getProcessNumber();
            }
        }
        // Nested numbers are built by recursing through the parent composite, for example a child
        // 3 inside parent "2.1" gives "2.1.3". A top-level process returns just its own number.
        if (!"".equalsIgnoreCase(s))
        {
            return s + '.' + pn;
        }
        return pn;
    }

    /**
     * Return the parent a process in a DFD
     */
    public Process getParentProcess()
    {
        Process parent = null;
        if (getDesignPart() != null)
        {
            DataFlowDesign df = (DataFlowDesign) getDesignPart();
            if (df.getProcess() != null)
            {
                parent = df.getProcess();
            }
        }
        return parent;
    }

    /**
     * Walks up the chain of composite parents and returns the ancestor (or this process) that lies
     * directly in dfd. Returns null when dfd is null or is not on the chain.
     */
    public Process getParentProcessInDFD(DataFlowDesign dfd)
    {
        if (dfd == null)
        {
            return null;
        }
        if (getDesignPart() == dfd)
        {
            return this;
        }
        else
        {
            Process parent = getParentProcess();
            if (parent != null)
            {
                return parent.getParentProcessInDFD(dfd);
            }
        }
        return null;
    }

    /**
     * Return whether the process is a composite.
     * 
     * @return True if a composite
     */
    public boolean isComposite()
    {
        return (type == 1);
    }

    /**
     * Add the name of this process to every synonym on the set of flows identified as connections of this process
     */
    private void addConnectedToComposite()
    {
        // Each flow touching this process gets a synonym in the new composite diagram.
        Collection<oracle.dbtools.crest.model.design.process.Flow> flows = ((DataFlowDesign) getDesignPart())
            .getFlowsForProcessObject(this);

        for (oracle.dbtools.crest.model.design.process.Flow fi : flows)
        {
            fi.addSynonymToCompositeProcDiagram();
        }
    }

    /**
     * Remove the process
     */
    public void remove()
    {
        // Flows go first and then the diagram, before the superclass removal.
        removeFlows();
        clearDiagram();
        super.remove();
    }

    public void remove(boolean save)
    {
        // With save set, flows and the diagram are left in place and only the superclass removal
        // runs.
        if (save)
        {
            super.remove();
        }
        else
        {
            remove();
        }
    }

    /**
     * See of a process has an event
     * 
     * @return true if this has an event
     */
    public boolean hasEvent()
    {
        // Counts both events attached directly and events on incoming flows.
        return (events.size() > 0 || getFlowEvents().size() > 0);
    }

    /**
     * Gets all the subflows id composited for the given flow
     * 
     * @param flow
     *            the conecting flow to this process
     * @return a collection of subflows
     */
    public Collection getComponentFlowsFor(Flow flow)
    {
        Collection components = new ArrayList();
        if (getDiagram() != null)
        {
            // Without a diagram an empty list is returned, never null.
            components = getDiagram().getComponentFlowsFor(flow);
        }
        return components;
    }
    
	/**
	* Updates the list of target objects and ignores existing elements.
	*/    
    public void updateTargetElements()
    {
        // Stale targets are pruned first. New ones are then added only when no existing element
        // holds the same object, so existing mappings survive.
        removeInvalidElements();
        Iterator flows = getOutgoingFlows().iterator();
        while(flows.hasNext())
        {
            Flow flow = (Flow)flows.next();

            if (flow.getExternalData().size()<1){

                Iterator structs = flow.getInfoStructures().iterator();
                while (structs.hasNext())
                {
                    InfoStructure struct = (InfoStructure) structs.next();
                    Iterator attrs = struct.getAttributes().iterator();
                    while (attrs.hasNext())
                    {
                        Attribute attr  = (Attribute)attrs.next();
                        if (!containsTarget( attr))
                        {
                            targetElements.add(new TargetElement(attr,this));	
                        }
                    }
                }

            }else{
                
                Iterator exts = flow.getExternalData().iterator();
                while (exts.hasNext())
                {
                    DesignObject dO = (DesignObject)exts.next();
                    if (!containsTarget( dO))
                    {
                        targetElements.add(new TargetElement(dO,this));	
                    }
                }
            }
            
        }
    }

	/**
	* Removes invalid elements from this process.
	*/    
    public void removeInvalidElements()
    {
        List currentTargets = getTargets();

        // The loop runs backwards so that removing an element does not shift the elements still to
        // be checked.
        for (int i = targetElements.size()-1;i >= 0;i--)
        {
            TargetElement te = (TargetElement)targetElements.get(i);
            if (!currentTargets.contains(te.getTarget()))
            {
                targetElements.remove(te);
            }
        }
        
        // Sources not present in the current inputs, including task output parameters, are pruned
        // from every remaining target element.
        List currentSources = getSourceElements_WithParams();
        
        for (int i = 0;i < targetElements.size();i++)
        {
            TargetElement te = (TargetElement)targetElements.get(i);
			for (int ti = te.getSources().size() - 1;ti >= 0;ti--)
			{
				if (!currentSources.contains((DesignObject)te.getSources().get(ti)))
				{
					te.getSources().remove(ti);
				}
			}
        }
    }
    
    private boolean containsTarget(DesignObject obj)
	{
		Iterator elements = targetElements.iterator();
		while (elements.hasNext()) 
		{
			TargetElement e = (TargetElement)elements.next();
			if (e.getTarget() == obj)
			{
				return true;
			}
		} 
		return false;
    }

	/**
	* Gets a list of sourceObjects for this process. The objects returned are those
	* inbound through flows (originating from say process or store).
	*/    
    public List getSourceElements()
    {
        List sources = new ArrayList();
        Iterator flows = getIncomingFlows().iterator();
        while (flows.hasNext())
        {
            Flow flow = (Flow) flows.next();
            
            Iterator structs = flow.getInfoStructures().iterator();
            if (flow.getExternalData().size()<1){
            
                while (structs.hasNext())
                	{
                    InfoStructure struct = (InfoStructure) structs.next();
                    Iterator attrs = struct.getAttributes().iterator();
                    while (attrs.hasNext())
                    	{
                        Attribute attr  = (Attribute)attrs.next();
                        if (!sources.contains( attr))
                        	{
                            sources.add(attr);	
                        	}
                    	}
                	}
            	
            }else{

                Iterator exts = flow.getExternalData().iterator();
                while (exts.hasNext())
                	{
                    DesignObject ext = (DesignObject)exts.next();
                    if (!sources.contains( ext))
                    	{
                        sources.add(ext);	
                    	}
                	}
            }

        }
        return sources;
    }
    
    
    /**
	* Gets a list of sourceObjects for this process. Objects given here may be elements
	* inbound through flows (originating from say process or store) and the output
	* parameters of the transformation task.
	*/    
    public List getSourceElements_WithParams()
    {
        List sources = new ArrayList();
        Iterator flows = getIncomingFlows().iterator();
        while (flows.hasNext())
        {
            Flow flow = (Flow) flows.next();
            
            Iterator structs = flow.getInfoStructures().iterator();
            if (flow.getExternalData().size()<1){
                while (structs.hasNext())
                	{
                    InfoStructure struct = (InfoStructure) structs.next();
                    Iterator attrs = struct.getAttributes().iterator();
                    while (attrs.hasNext())
                    	{
                        Attribute attr  = (Attribute)attrs.next();
                        if (!sources.contains( attr))
                        	{
                            sources.add(attr);	
                        	}
                    	}
                	}
            	
            } else {

                Iterator exts = flow.getExternalData().iterator();
                while (exts.hasNext())
                	{
                    DesignObject ext = (DesignObject)exts.next();
                    if (!sources.contains(ext))
                    	{
                        sources.add(ext);	
                    	}
                	}
            }
        }
        // The task's output parameters are added once, with or without incoming flows.
        if(this.transformationTask != null){
			sources.addAll(this.transformationTask.getOutputParameters());
        }
        return sources;
    }
    
	/**
	* Gets a list of targetObjects for this process.
	*/    
    public List getTargetElements()
    {
        return targetElements;
    }
    
    public List getUpdatedTargetElements()
    {
        updateTargetElements();
        return targetElements;
    }
    
    /**
	* Determines if this object is connected to any info store at all.
	*/    
	public boolean isConnectedToStore()
	{
		Flow.Connection[] flows = getAllFlows();
	
		for (int i = 0; i < flows.length; i++) 
		{
			if (flows[i].getFlow().isConnectedToInfoStore()) 
			{
				return true;
			}
		}
	
		return false;
	}
    
    public TransformationTask getTransformationTask() {
		return this.transformationTask;
	}

	public void setTransformationTask(TransformationTask transformationTask) {
		// The wrappers belong to the current task. Switching to a different task discards them,
		// while setting the same task again keeps them.
		if(this.transformationTask != transformationTask){
			paramsWrappers.clear();
		}
		this.transformationTask = transformationTask;
		// A non-null task forces the type to 2. Clearing the task leaves the type as it was, so
		// setType clears the task for types 0 and 1 and not the other way round.
		if(this.transformationTask != null){
			this.type = USE_TRANSFORMATION_TASK_TYPE;
		}
	}
	
	public List getParamsWrappers() {
		// The saved string is parsed once, on first access, after a transformation task is set.
		// The flag is then cleared, so later edits to paramsWrappers are not overwritten by the
		// stale string.
		if(this.paramsWrappersPreset && transformationTask != null){
			paramsWrappers.clear();
			if(!"".equalsIgnoreCase(paramsWrappersString)){
				// The saved string is a ';'-separated list of "paramID,objectID" pairs, for
				// example "P1,A7;P2,X3" gives two wrappers. A pair that does not split into
				// exactly two parts is skipped.
				StringTokenizer st = new StringTokenizer(paramsWrappersString, ";");
				while(st.hasMoreTokens()){
					String id = st.nextToken();
					String[] ids = id.split(","); 
					if(ids.length == 2){
						ParameterObject p = this.transformationTask.getParameterObjectById(ids[0]);
						// The mapped object is first looked up among logical attributes, then
						// among external data. A pair whose parameter or object cannot be resolved
						// is dropped without notice.
						DesignObject envObj = getDesign().getLogicalDesign().getAttributeSet().getObjectByID(ids[1]);
						if(envObj == null){
							envObj = getDesign().getProcessModel().getExternalDataSet().getObjectByID(ids[1]);
						}
						if(p != null && envObj != null){
							ParamWrapper pw = new ParamWrapper(p);
							pw.setMappedObject(envObj);
							paramsWrappers.add(pw);
						}
						
					}	
				}
			}
			// The flag is cleared even when the string is empty, so an empty saved string yields
			// an empty wrapper list only once.
			this.paramsWrappersPreset = false;
		}
		return paramsWrappers;
	}

	public void addParamWrapper(ParamWrapper param) {
		this.paramsWrappers.add(param);
	}
	
	public DesignObject getParamMapping(ParameterObject param){
		Iterator iter = getParamsWrappers().iterator();
		while(iter.hasNext()){
			ParamWrapper pw = (ParamWrapper)iter.next();
			if(pw.getParam() == param){
				return pw.getMappedObject();
			}
		}
		return null;
	}
	public String getParamsWrappersString(){
		StringBuffer sb = new StringBuffer();
		Iterator iter = getParamsWrappers().iterator();
		boolean go = true;
		while(iter.hasNext()){
			if(go){
				go = false;
			}else{
				sb.append(';');
			}
			ParamWrapper pw = (ParamWrapper)iter.next();
			// This is the inverse of the parsing in getParamsWrappers. An unmapped parameter is
			// written as "null", which the parser cannot resolve, so that pair is dropped on
			// reload.
			sb.append(pw.getParam().getObjectID()).append(",");
			if(pw.getMappedObject() == null){
				sb.append("null");
			}else{
				sb.append(pw.getMappedObject().getObjectID());
			}
		}
		return sb.toString();
	}
	
	public void setParamsWrappersString(String paramsWrappersString) {
		this.paramsWrappersString = paramsWrappersString;
		this.paramsWrappersPreset = true;
	}

  public class ParamWrapper {
	  
	  ParameterObject param;
	  DesignObject mappedObject;
	  
	  public ParamWrapper(ParameterObject param){
		  this.param = param;
	  }

	  /**
	   * @return the mappedObject
	   */
	  public DesignObject getMappedObject() {
		  return mappedObject;
	  }

	  /**
	   * @param mappedObject the mappedObject to set
	   */
	  public void setMappedObject(DesignObject mappedObject) {
		  this.mappedObject = mappedObject;
	  }
	  
	  /**
	   * @return param
	   */
	  public ParameterObject getParam() {
		  return param;
	  }

  }
  
  private void initEditableFonts(){
      editableFonts = new ArrayList();
      // Defaults are copied only when an application view exists, so a headless process starts
      // with no editable fonts.
      if (getDesignPart() != null && getDesignPart().getAppView() != null){
          DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
          if (dfc != null){
              List dfcEntries = dfc.getEditableFonts();
              for(Object ent : dfcEntries){
                  FontObject fo = (FontObject)ent;
                  // Each font is copied so that edits on this process do not change the shared
                  // defaults.
                  editableFonts.add(fo.copy());
              }
          }
      }
  }
  public List getEditableFonts(){
      return this.editableFonts;
  }
  public FontObject getFontObject(String key){
      for(Object ent : editableFonts){
          FontObject fo = (FontObject)ent;
          // The match ignores case. A null key throws.
          if(key.equalsIgnoreCase(fo.getType())){
              return fo;
          }
      }
      return null;
  }
  
  public void resetFontsAndColors(){
      editableFonts.clear();
      if (getDesignPart() != null){
          DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
          if (dfc != null){
              List dfcEntries = dfc.getEditableFonts();
              for(Object ent : dfcEntries){
                  FontObject fo = (FontObject)ent;
                  editableFonts.add(fo.copy());
              }
          }
      }
      setUseDefaultColor(true);
  }
	

	/**
	 * Create the type order for this object based on the various lists of edges and contained objects
	 */
	protected List createTypeOrder() {
        List typeOrder = new ArrayList();
        typeOrder.add("RecordStructure");
        typeOrder.add("ExternalData");
        typeOrder.add("Event");
        typeOrder.add("InfoStructure");
        typeOrder.add("InfoStore");
        typeOrder.add("Role");
		typeOrder.add("TransformationPackage");
        typeOrder.add("Note");
        typeOrder.add("MainView");
        typeOrder.add("SubView");
		return typeOrder;
	}
    public String getStorageName()
    {
        try {
			// The file is "process/<objectID>.xml" under the part's storage path. Null is returned
			// when the canonical path cannot be resolved.
			return new File(getDesignPart().getStoragePath(), "process/" + getObjectID() + ".xml").getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
    }

	@Override
	public Object translateIdToObject(String type, String id) {
		ParameterObject paraeterObject = null;
		// Target mappings are resolved only among this process's own target elements, and before
		// any other lookup.
		if (type != null && type.equals("targetMapping")) {
			return getTargetElementByID(id);
		}
		// Task parameters take precedence over design objects with the same ID. Diagrams and tasks
		// are tried next, and the superclass lookup comes last.
		if (transformationTask != null) {
			 paraeterObject = transformationTask.getParameterObjectById(id);
		}
		if (paraeterObject != null) {
			return paraeterObject;
		}
		ModelIDObject modelIDObject = getDesign().getDesignObject(id);
		if (modelIDObject != null) {
			return modelIDObject;
		}
		if ("diagram".equalsIgnoreCase(type)) {
			modelIDObject = getDesign().getProcessModel().getDataFlowDesigns().getById(id);
		}
		else if ("transformationtask".equalsIgnoreCase(type)) {
			modelIDObject = getDesign().getProcessModel().getTransformationTaskById(id);
		}
		if (modelIDObject != null) {
			return modelIDObject;
		}
		return super.translateIdToObject(type, id);
	}		

	public String getPeakPeriodsString(){
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i < peakPeriods.length;i++){
			// Each hour is written as '1' or '0', for example peaks at hours 8 and 9 only give 16
			// zeros, two ones and six zeros in that order.
			sb.append(peakPeriods[i]?"1":"0");
		}
		return sb.toString();
	}
	public void setPeakPeriodsString(String peakPeriodsString){
		// Only a string of exactly 24 characters, one per hour, is accepted. Any other length
		// leaves the peak periods unchanged. Any character other than '1' means false.
		if(peakPeriodsString != null && !"".equalsIgnoreCase(peakPeriodsString) && peakPeriodsString.length() == getPeakPeriods().length){
			for(int i = 0;i < peakPeriodsString.length();i++){
				char c = peakPeriodsString.charAt(i);
				getPeakPeriods()[i] =  "1".equalsIgnoreCase(String.valueOf(c));
			}
		}
	}
	
	public TargetElement createTargetElement()
	{
		TargetElement element = new TargetElement(this.getDesignPart());
		element.setProcess(this);
		return element;
	}

	public void addTargetElement(TargetElement element)
	{
		// Elements that are duplicates, or that have no target, are ignored.
		if(!(this.targetElements.contains(element)) && element.getTarget() != null)
		{
			this.targetElements.add(element);
		}
	}

	public void removeTargetElement(TargetElement element)
	{
		this.targetElements.remove(element);
	}
	
	public TargetElement getTargetElementByID(String id)
	{
		Iterator elements = this.targetElements.iterator();
		while(elements.hasNext())
		{
			TargetElement e = (TargetElement)elements.next();
			// Elements that have no object ID never match.
			if((e.getObjectID() != null) && e.getObjectID().equals(id))
			{
				return e;
			}
		}
		return null;
	}
	
    public static final String TYPE_NAME = "Process"; //$NON-NLS-1$
    
    public boolean setName(String name)
    {
        boolean done = super.setName(name);
        // A composite's diagram name follows the process name, using the same format as
        // initDiagram.
        if (isComposite() && diagram != null) {
            diagram.setName(MessageFormat.format(Messages.getString("Process.Diagram"), getName()));
        }
        return done;
    }
    
    public class ProcessedObject {
    	
        private DesignObject object;
    	
        private boolean opCreate;
        private boolean opRead;
        private boolean opUpdate;
        private boolean opDelete;
        
        private Flow flow;
        
        private boolean inbound = false;
        
		public DesignObject getObject() {
			return object;
		}
		public void setObject(DesignObject object) {
			this.object = object;
		}
		public boolean isOpCreate() {
			return opCreate;
		}
		public void setOpCreate(boolean opCreate) {
			this.opCreate = opCreate;
		}
		public boolean isOpDelete() {
			return opDelete;
		}
		public void setOpDelete(boolean opDelete) {
			this.opDelete = opDelete;
		}
		public boolean isOpRead() {
			return opRead;
		}
		public void setOpRead(boolean opRead) {
			this.opRead = opRead;
		}
		public boolean isOpUpdate() {
			return opUpdate;
		}
		public void setOpUpdate(boolean opUpdate) {
			this.opUpdate = opUpdate;
		}
		public Flow getFlow() {
			return flow;
		}
		public void setFlow(Flow flow) {
			this.flow = flow;
		}
		public boolean isInbound() {
			return inbound;
		}
		public void setInbound(boolean inbound) {
			this.inbound = inbound;
		}
    } 
    
    public void copy(DesignObject copyTo)
    {
        Process proc = (Process)copyTo;
        super.copy(copyTo);
        proc.setSynonym(getSynonym());
        proc.setFilterCondition(getFilterCondition());
        proc.setJoinCondition(getJoinCondition());
        // setType runs before setTransformationTask. A copied type of 2 with a task is restored by
        // the task setter, and a copied type of 1 may build a diagram for the copy.
        proc.setType(getType());
        proc.setTransformationTask(getTransformationTask());
        proc.setFootNote(getFootNote());
        proc.setMode(getMode());
        proc.setBatchMinimumTransactions(getBatchMinimumTransactions());
        proc.setBatchTimeUnit(getBatchTimeUnit());
        proc.setInteractiveLongestResponseTime(getInteractiveLongestResponseTime());
        proc.setInteractiveResponseTimeUnit(getInteractiveResponseTimeUnit());
        proc.setFrequencyTimes(getFrequencyTimes());
        proc.setFrequencyTimeUnit(getFrequencyTimeUnit());
        proc.setPriority(getPriority());
        proc.setPeakPeriodsString(getPeakPeriodsString());
        // Events are shared, not copied. addEvent also adds the copy to each event's back-link.
        Iterator eventIter = getEvents().iterator();
        while(eventIter.hasNext())
        {
            Event event = (Event)eventIter.next();
            proc.addEvent(event);
        }
    }
}
