/*
 * Writes a data-flow Process design object into XML elements for the persistence manager. canWrite
 * both accepts the object and remembers it. getRelativePath relies on that remembered Process to
 * build the storage folder, so canWrite must run first. appendDesignObjectInfo adds the synonym, a
 * sorted attribute map and the event objects. It then adds a contained element holding one
 * targetelement per target mapping, each built by appendTargetInfo.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * This class will transform a process to XMLNode equivalent. The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * </ol>
 *
 */
public class WXMLProcess
  extends AbstractWXMLDesignObject
  implements DFConstants
{
  /**
   * Set only by canWrite when it accepts a Process; a false answer leaves any earlier value in
   * place. While it is null, getRelativePath returns just the configured processPath.
   */
  private Process process = null;
  public WXMLProcess(XMLPersistenceManager xpm)
  {
    super(xpm);
  }

  public boolean canWrite(Object o)
  {
    boolean flag = o instanceof Process;
    if(flag)
    	process = (Process)o;
    return flag;
  }
  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    // For design D and design-part id X this yields D/pm/dflows/X/ followed by the processPath
    // configuration value; the part id is attribute-encoded before it becomes a folder name.
    if(process!=null)
    	sb.append(process.getDesignPart().getAppView().getDesignName()).append('/')
    		.append("pm").append('/')
    		.append("dflows").append('/')
    		.append(StringUtilities.encodeAttributeValue(process.getDesignPart().getObjectID())).append('/');
    
    sb.append(getConfiguration().get("processPath"));
    return sb.toString();
  }
  protected void appendDesignObjectInfo(Element node, DesignObject design) {
	  
    if (!(design instanceof oracle.dbtools.crest.model.design.process.Process))
      return;

    Process p = (Process)design;
    
    // synonym
    if (p.getSynonym() != null && !"".equalsIgnoreCase(p.getSynonym()))
      node.setAttribute("synonym", StringUtilities.encodeAttributeValue(p.getSynonym()));
    
    // ATTRIBUTES
    Map<String,String> attributes = new TreeMap<String,String>();
    // The TreeMap keeps its keys in sorted order for whatever walks the map, regardless of the
    // order of these put calls.
    attributes.put("filter_condition",  p.getFilterCondition());
    attributes.put("join_condition", p.getJoinCondition());
    attributes.put("type", Integer.toString(p.getType()));
    // With no diagram the value is the literal text null rather than a missing entry.
    attributes.put("diagram", p.getDiagram() != null ? StringUtilities.encodeAttributeValue(p.getDiagram().getObjectID()) : "null");
    attributes.put("footnote", StringUtilities.encodeAttributeValue(p.getFootNote()));
    attributes.put("frequencytimes", Integer.toString(p.getFrequencyTimes()));
    attributes.put("frequencytimeunit", p.getFrequencyTimeUnit());
    attributes.put("priority", p.getPriority());
    attributes.put("mode", p.getMode());
    attributes.put("batchmintransactions", Integer.toString(p.getBatchMinimumTransactions()));
    attributes.put("batchtimeunit", p.getBatchTimeUnit());
    attributes.put("longestresponsetime", Integer.toString(p.getInteractiveLongestResponseTime()));
    attributes.put("responsetimeunit", p.getInteractiveResponseTimeUnit());
    boolean[] peekPeriods = p.getPeakPeriods();
    StringBuffer periodsStr = new StringBuffer();
    // Each peak-period flag becomes one character, so {true,false,true} is written as 101 and an
    // empty array as an empty string.
    for(int i=0;i<peekPeriods.length;i++)
      periodsStr.append(peekPeriods[i]?"1":"0");
    attributes.put("peakperiods", periodsStr.toString());
    attributes.put("trtask_input_params", p.getParamsWrappersString());
    // When no transformation task is linked, the literal none is encoded in place of an object id.
    String obIDField = "none";
    if (p.getTransformationTask() != null)
      obIDField = p.getTransformationTask().getObjectID();
    attributes.put("transformation_task", StringUtilities.encodeAttributeValue(obIDField));
    
    appendProperties(node, "attributes", attributes);
    
    // EVENTS
    appendObjects(node, p.getEvents().toArray(), "events");
    
    // TARGETS
      p.removeInvalidElements();
      // removeInvalidElements has just pruned the Process's own target list, so writing changes
      // the model and only the remaining targets become targetelement children of this contained
      // element.
      Element n = node.getOwnerDocument().createElement("contained");
      node.appendChild(n);
    
      Iterator<TargetElement> i = ((List<TargetElement>) p.getTargetElements()).iterator();
      while(i.hasNext())
      {
        TargetElement te = (TargetElement) i.next();
        appendTargetInfo(n, te);
      }
  }
  /**
   * Builds one targetelement holding parameter children for the target's id, its comma-joined
   * source ids, the transformation type and the description, and attaches it to parent only once
   * all are filled.
   */
  private void appendTargetInfo(Element parent, TargetElement te)
  {
    Element n = parent.getOwnerDocument().createElement("targetelement");
    n.appendChild(parent.getOwnerDocument().createElement("parameter"));
    
    Element param = parent.getOwnerDocument().createElement("parameter");
    n.appendChild(param);
    appendProperty(param, "attributeid", StringUtilities.encodeAttributeValue(te.getTarget().getObjectID()));
    
    Iterator i = te.getSources().iterator();
    StringBuffer sb = new StringBuffer();
    // The first flag keeps the separator off the front: sources with ids A and B give A,B, and no
    // sources give an empty string.
    boolean first = true;
    while(i.hasNext())
    {
      if(first)
      {
        first = false;
      }
      else
      {
        sb.append(',');
      }
      sb.append(StringUtilities.encodeAttributeValue(((DesignObject)i.next()).getObjectID()));
    }
    param = parent.getOwnerDocument().createElement("parameter");
    n.appendChild(param);
    appendProperty(param, "sources", sb.toString());
    
    param = parent.getOwnerDocument().createElement("parameter");
    n.appendChild(param);
    appendProperty(param, "type", te.getTransformationType());
    
    param = parent.getOwnerDocument().createElement("parameter");
    n.appendChild(param);
    appendProperty(param, "description", te.getDescription());
    
    parent.appendChild(n);
  }
}
