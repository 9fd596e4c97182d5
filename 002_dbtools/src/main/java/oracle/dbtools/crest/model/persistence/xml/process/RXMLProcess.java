/*
 * Rebuilds a process of the data flow model from its saved XML element and wires it to the other
 * design objects it refers to. After the inherited reading creates the object, recreateObject
 * copies scalar settings from the "attributes" properties. It then links the diagram, the events
 * and the transformation task by id. Next it rebuilds the target elements, whose sources resolve
 * against logical attributes, external data or the task's parameters. Finally it records the
 * object's file location, built from the design path and getRelativePath; whole design parts are
 * not read here, and recreateDesign yields null.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLProcess extends AbstractRXMLDesignObject implements DFConstants {
  public RXMLProcess(XMLPersistenceManager persistenceManager) {
    super(persistenceManager);
  }

  /**
   * Creates the empty process in the process set of the design's data flow design, keyed by the
   * decoded id.
   */
  protected DesignObject instantiateDesignObject(String objectId, Design design, Element element) {
    return design.getProcessModel().getDataFlowDesign().getProcessSet().createProcess(StringUtilities.decodeAttributeValue(objectId));
  }

  public Object recreateObject(Element element, Design design, boolean fromComposite) {
     Object po = super.recreateObject(element, design, fromComposite);
     Process process = (Process)po;
     String synonym = element.getAttribute("synonym");
     if(synonym != null) {
       process.setSynonym(StringUtilities.decodeAttributeValue(synonym));
     }
     Map attrs = getProperties(element, "attributes");
     try {
       // A missing or non-numeric type makes parseInt throw; the exception is swallowed and the
       // type stays as it was. The same holds for the three other integer settings below
       // (frequency times, batch minimum transactions and longest response time).
       process.setType(Integer.parseInt((String)attrs.get("type")));
     } catch(Exception e) {

     }
     String diagram = (String)attrs.get("diagram");
     // The literal text "null", in any case, marks a process with no diagram. When the id
     // resolves, the link is set both ways, from process to diagram and from diagram back to
     // process.
     if(!"null".equalsIgnoreCase(diagram)) {
       DataFlowDesign df = (DataFlowDesign)process.getDesign().getProcessModel().getDataFlowDesigns().getById(diagram);

       if(df != null) {
         process.setDiagram(df);
         df.setProcess(process);
       }
     }
     String filterCondition = (String)attrs.get("filter_condition");
     if(filterCondition != null) {
       process.setFilterCondition(filterCondition);
     }
     String joinCondition = (String)attrs.get("join_condition");
     if(joinCondition != null) {
       process.setJoinCondition(joinCondition);
     }
     process.setFootNote((String)attrs.get("footnote"));
     try {
       process.setFrequencyTimes(Integer.parseInt((String)attrs.get("frequencytimes")));
     } catch (Exception e) {}
     process.setFrequencyTimeUnit((String)attrs.get("frequencytimeunit"));
     process.setPriority((String)attrs.get("priority"));
     process.setMode((String)attrs.get("mode"));
     try {
       process.setBatchMinimumTransactions(Integer.parseInt((String)attrs.get("batchmintransactions")));
     } catch (Exception e) {}
     process.setBatchTimeUnit((String)attrs.get("batchtimeunit"));

     try {
       process.setInteractiveLongestResponseTime(Integer.parseInt((String)attrs.get("longestresponsetime")));
     } catch (Exception e) {}
     process.setInteractiveResponseTimeUnit((String)attrs.get("responsetimeunit"));
     String periods = (String)attrs.get("peakperiods");
     // Peak periods are stored as one character per slot and are applied only when the string
     // length matches the process's array. Each '1' becomes true and any other character false, so
     // "1010" on a four-slot array gives true, false, true, false. A length mismatch or an empty
     // string leaves every slot unchanged.
     if(periods != null && !"".equalsIgnoreCase(periods) && periods.length() == process.getPeakPeriods().length) {
       for(int i = 0; i < periods.length(); i++) {
         char val = periods.charAt(i);
         process.getPeakPeriods()[i] = "1".equalsIgnoreCase(String.valueOf(val));
       }
     }
     Map events = getProperties(element, "events");
     // Only the map values are used, each taken as an event id. Unknown ids are skipped, and each
     // event that is found is linked in both directions.
     Object k[]  = events.keySet().toArray();
     for(int i = 0; i < k.length; i++) {
       String e = (String)events.get(k[i]);
       Event evt = (Event)process.getDesign().getProcessModel().getEventSet().getObjectByID(e);
       if(evt != null) {
         process.addEvent(evt);
         evt.addProcess(process);
       }
     }
     process.setParamsWrappersString((String)attrs.get("trtask_input_params"));
     // The task has to be set before the target elements are read. Source ids that are neither
     // attributes nor external data are looked up among this task's parameter objects, so without
     // it those sources would be dropped.
     final String taskId = (String)attrs.get("transformation_task");
     final TransformationTask tsk = process.getDesign().getProcessModel().getTransformationTaskById(taskId);
     if(tsk != null) {
       process.setTransformationTask(tsk);
     }

     // Each targetelement carries its settings as parameter name/value pairs, gathered here into a
     // sorted map before use.
     final NodeList np = getFirstChildByTagName(element, "contained").getElementsByTagName("targetelement");
     final int ic = np.getLength();
     for(int i = 0; i < ic; i++) {

       final Element ediv = (Element)np.item(i);
       final Map props = new TreeMap();
       NodeList subpops = ediv.getElementsByTagName("parameter");
       int c0 = subpops.getLength();
       for(int k0 = 0; k0 < c0; k0++) {
         Element je = (Element)subpops.item(k0);
         String param_name = je.getAttribute("name");
         String val = je.getAttribute("value");
         props.put(param_name, val);
       }

       final String flwId = (String)props.get("flowid");
       final String atrId = (String)props.get("attributeid");
       // The target id is tried first as a logical attribute and then as external data.
       DesignObject acb = process.getDesign().getLogicalDesign().getAttributeSet().getObjectByID(atrId);
       if(acb == null) {
         acb = process.getDesign().getProcessModel().getExternalDataSet().getObjectByID(atrId);
       }
       // A target is built only when flowid is not the empty string and the id resolved; otherwise
       // the element is dropped.
       if(!"".equalsIgnoreCase(flwId) && acb != null) {
         final TargetElement target = new TargetElement(acb);
         process.getTargetElements().add(target);

         target.setTransformationType((String)props.get("type"));
         target.setDescription((String)props.get("description"));

         final String sources = (String)props.get("sources");
         // Sources are a comma-separated id list, and an absent list yields no sources. Each id is
         // resolved in order as a logical attribute, then as external data, then as a parameter of
         // the process's task, and ids that match nothing are skipped. For example, "A1,P9" with
         // only P9 known as a task parameter adds just that parameter.
         final StringTokenizer tokenizer = new StringTokenizer(sources != null ? sources : "", ",");
         while(tokenizer.hasMoreTokens()) {
           final String _tk = tokenizer.nextToken();
           DesignObject source = process.getDesign().getLogicalDesign().getAttributeSet().getObjectByID(_tk);
           if(source != null) {
             target.addSource(source);
           } else {
             ExternalData data = (ExternalData)process.getDesign().getProcessModel().getExternalDataSet().getObjectByID(_tk);
             if(data != null) {
               target.addSource(data);
             } else if(process.getTransformationTask() != null) {
               final ParameterObject parameterObject = process.getTransformationTask().getParameterObjectById(_tk);
               if(parameterObject != null) {
                 target.addSource(parameterObject);
               }
             }
           }
         }
       }
     }

     // The file path starts with the current design's path when an app view exists. The relative
     // path, the decoded object id and ".dmd" follow it.
     StringBuffer path = new StringBuffer();
     if(getPersistenceManager().getAppView() != null) {
       path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
     }
     path.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(process.getObjectID())).append(".dmd");
     process.setFilePath(path.toString());
     return process;
  }

  public Object recreateDesign(Document doc, DesignPart designPart, boolean fromComposite) {
    return null;
  }

  /**
   * Without an app view the path is just the configured processPath value. With one, the design
   * name and the data flow design's id surround a folder pair chosen by the design layout. A
   * design "Sales" whose data flow id is "DF1" yields "Sales/pm/dflows/DF1/" followed by the
   * processPath value. The older layout uses "processmodel/dataflows" in place of "pm/dflows".
   */
  public String getRelativePath() {
    StringBuffer path = new StringBuffer();
    if(getPersistenceManager().getAppView() != null) {
      String dName = getPersistenceManager().getAppView().getDesignName();
      String df = getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getDataFlowDesign().getObjectID();
      path.append(dName).append('/');
      
      if (isOldDesign()){
    	  path.append("processmodel/dataflows");
      }else{
      	  path.append("pm/dflows");
      }
     
      
      path.append('/').append(df).append('/');
    }
    path.append( getConfiguration().get("processPath"));
    return path.toString();
  }
  /**
   * Matches only the exact Process class, so subclasses are not claimed by this reader.
   */
  public boolean isReaderForClass(Class clazz) {
    return clazz == Process.class && clazz != Transformation.class;
  }
}
