/*
 * Rebuilds a TransformationTask from an XML DOM document. recreateDesign reads, in order, the root
 * element's id and main view id, the input and output parameter blocks, the referenced objects
 * with their graphical properties, the source and target info stores, the synonyms for global
 * objects, the flows, the display properties and the diagram views, and only then marks the task
 * loaded. The xmlFromDB field carries one choice from the start of recreateDesign into the
 * reference loop: read each reference through the persistence manager, or only look it up in the
 * design. Sources, targets and synonyms are resolved by id against objects already held by the
 * design or task. getRelativePath builds the folder path under which transformation task files
 * sit.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates objects based on an xml stream.
 */
public class RXMLTransformationTask extends AbstractXMLReader
{
	/**
	 * Set again at the start of every recreateDesign call from the persistence manager; when true,
	 * referenced objects are only looked up in the design and never read again.
	 */
	private boolean xmlFromDB = false; 
  private static Logger LOGGER = new Logger(RXMLTransformationTask.class);
  //==============================================================================================================
  // Constructor
  //==============================================================================================================
  public RXMLTransformationTask(XMLPersistenceManager persistenceManager) 
  {
    super (persistenceManager);
  }  
  
  //==============================================================================================================
  // Methods
  //==============================================================================================================
  /**
   * NOT USED IN THIS IMPLEMENTATION!
   */
  @Override
  public Object recreateObject(Document doc, Design design, boolean includeReferencedDesignObjects)
  {
    //this is not used in this implementation.
    //TransformationTask should be loaded in Design only trough recreateDesign
    return null;
  }
  //--------------------------------------------------------------------------------------------------------------
  
  /**
   * read TransformationTask from document and add it to the design (also read referenced objects(OPTIONAL))
   */
  @Override
  public Object recreateDesign(Document doc, DesignPart object, boolean includeReferencedObjects)
  {
	// The flag must be assigned before the reference loop below consults it, and it stays on the
	// instance until the next call overwrites it.
	xmlFromDB = getPersistenceManager().isXML_FromDataBase();
	Element rootElem = doc.getDocumentElement();

    //store the id that was used
    String oldId = rootElem.getAttribute("id");
    // An empty id attribute, which DOM also returns when the attribute is absent, leaves the
    // object's existing id unchanged; any other value is decoded and replaces it.
    if (!"".equalsIgnoreCase(oldId))
    {
      object.setObjectID(StringUtilities.decodeAttributeValue(oldId));
    }


    // The cast requires the DesignPart passed in to be a TransformationTask; any other type throws
    // ClassCastException here, before anything else is read.
    TransformationTask tr = (TransformationTask)object;

    //GraphicalInfo
    String dpv_id = rootElem.getAttribute("main_view_id");
    // An absent or empty attribute and the literal text "null" in any letter case are all skipped,
    // so the main view keeps the id it already had.
    if ((dpv_id != null) && (!"".equalsIgnoreCase(dpv_id)) && (!"null".equalsIgnoreCase(dpv_id)))
    {
      tr.getMainView().setDPVId(dpv_id);
    }

    //Input parameters
    readInputParams(rootElem, "input_parameters", tr.getInputParamsObject());
    //Output parameters
    readInputParams(rootElem, "output_parameters", tr.getOutputParamsObject());
    
    //references
    Element refsElem = getFirstChildByTagName(rootElem, "ref");
    // getElementsByTagName matches objectid elements at any depth under the ref element, in
    // document order, so each such element is processed once in the loop.
    NodeList refList = refsElem.getElementsByTagName("objectid");
    int refLen = refList.getLength();
    for (int i = 0; i < refLen; i++)
    {
      Element curRef =  (Element)(refList.item(i));
      String refRole = curRef.getAttribute("role");
      String refID = curRef.getAttribute("oid");

      //only contained objects are read with their references
      boolean readObject = ("contains".equalsIgnoreCase(refRole)) && includeReferencedObjects;

      //Read (recreate) referenced object here
      DesignObject currObject = null;
  	  // From a file, the persistence manager reads the object, passing true only for references
  	  // whose role is "contains" (in any case) when includeReferencedObjects is set. From the
  	  // database, the object must already be in the design, or the lookup yields null and is
  	  // logged below.
  	  if (!xmlFromDB)
  	  {
  		  currObject = (DesignObject)getPersistenceManager().read(refID, object.getDesign(), readObject);
  	  }else{
  		  currObject = (DesignObject)object.getDesign().getDesignObject(refID);
  	  }
      if (currObject != null)
      {
        // Write access is opened only long enough to apply the graphical info and closed again
        // after it; an object that does not belong to this design is additionally left read-only.
        currObject.setTemporaryWriteable(true);
        if (!currObject.belongsToDesign(object.getDesign()))
        {
          currObject.setReadOnly(true);
        }

        //Recreate the graphical info
        readGraphicalInfo(curRef, currObject);

        currObject.setTemporaryWriteable(false);
      }
      else
      {
        // A reference that cannot be resolved is only logged; the loop moves on to the next
        // reference, and the task stays without that object.
        LOGGER.error("RXMLTransformationTask: Read object returns null (objectID: " + refID);
      }
    }
    /**Read and Set Sources and Targets */
    readSources(rootElem, tr, object);
    // Sources and targets are resolved by id against the design, after the reference loop has run,
    // so the design lookups see whatever that loop added.
    readTargets(rootElem, tr, object);
    //read synonyms for globals
    readSynonymsForGlobals(rootElem, (TransformationTask)object);
    //read flows ...
    readFlows(rootElem, (TransformationTask)object);
    
    //read diagram view settings
    readDisplayProperties(rootElem, object.getMainView());
    // The workspace settings are refreshed only after readDisplayProperties has stored the diagram
    // settings in the main view, so the refresh picks up the values just read.
    object.getMainView().getWorkSpace().updateSettings();
    
    //read view_diagrams
    readDiagramViews(rootElem, object);

    // The loaded flag is set only once every step above has returned; an exception in any of them
    // leaves the task unmarked.
    object.setLoaded(true);

    return object;
  }
  
  /**
   * This method read all sources for the Transformation task.
   *   
   */
  private void readSources(Element rootElem, TransformationTask tr, DesignPart dp){

	  // Only the first source_stores element is used (i == 0); later matches are iterated but
	  // ignored. Its id attribute is a comma-separated list: "a, b" yields the trimmed tokens "a"
	  // and "b", each looked up in the design. An empty attribute yields no tokens, unknown ids
	  // are skipped, and an id naming a non-InfoStore object throws ClassCastException on the
	  // cast.
	  NodeList elementPartList = rootElem.getElementsByTagName("source_stores");
	    int partLen = elementPartList.getLength();
	    for (int i = 0; i < partLen; i++)
	    {
	    	if(i==0){
		      Element partElem = (Element)(elementPartList.item(i));
		      String id = partElem.getAttribute("id");
		      StringTokenizer allIDs = new StringTokenizer(id, ",");			 
	    		 while (allIDs.hasMoreTokens()){			 
					        String idToken = allIDs.nextToken().trim();
					        DesignObject currentIS = dp.getDesign().getDesignObject(idToken);					   
					          
					          if(currentIS != null)
					        	  tr.addSource((InfoStore)currentIS);				 
			         }	      
	    		} 
	    }
  }
  
  /**
   * This method read all targets for the Transformation task.
   *   
   */
  private void readTargets(Element rootElem, TransformationTask tr, DesignPart dp){

	  // Follows the same rules as readSources, for the first target_stores element, with each
	  // resolved info store added as a target.
	  NodeList elementPartList = rootElem.getElementsByTagName("target_stores");
	    int partLen = elementPartList.getLength();
	    for (int i = 0; i < partLen; i++)
	    {
	    	if(i==0){
		      Element partElem = (Element)(elementPartList.item(i));
		      String id = partElem.getAttribute("id");
		      StringTokenizer allIDs = new StringTokenizer(id, ",");			 
	    		 while (allIDs.hasMoreTokens()){			 
					        String idToken = allIDs.nextToken().trim();
					        DesignObject currentIS = dp.getDesign().getDesignObject(idToken);					   
					          
					          if(currentIS != null)
					        	  tr.addTarget((InfoStore)currentIS);				 
			         }	      
	    		} 
	    }
  }
  
  /**
   * Read a inout parameters
   * @param rootElem
   * @param inOutParamsLabel
   * @param inout
   */
  private void readInputParams(Element rootElem, String inOutParamsLabel, InOutParams inout)
  {
    // The parameters element named by inOutParamsLabel supplies the multiplicity attribute, an
    // optional comment, optional notes, colours, fonts, the parameter list and graphical info, all
    // stored on the given InOutParams.
    Element inputParamsElem = getFirstChildByTagName(rootElem, inOutParamsLabel);
    //multiplicity
    inout.setParametersMultiplicity(inputParamsElem.getAttribute("parameters_multiplicity"));
    //comment
    String comment = "";
    // The comment is the value of the comment element's first child node, or empty when that
    // element has no children; the element is looked up twice, once for the test and once for the
    // read.
    if(getFirstChildByTagName(inputParamsElem, "comment").getFirstChild() != null)
    	comment = getFirstChildByTagName(inputParamsElem, "comment").getFirstChild().getNodeValue();
    //notes
    String notes = "";
    Element notesElem = getFirstChildByTagName(inputParamsElem, "notes");
    // A missing notes element or an empty one both give empty notes, which still overwrite any
    // notes set before.
    if(notesElem != null && notesElem.getFirstChild() != null)
    	notes = notesElem.getFirstChild().getNodeValue();
    inout.setNotes(notes);
    //re encode value
    comment = StringUtilities.decodeAttributeValue(comment);
    inout.setComment(comment);
    //Colors and Fonts
    readColorInfo(inputParamsElem, inout);
    readFontsInfo(inputParamsElem, inout);

    // Each inout_parameter element at any depth adds one parameter from its oid, name and dttype
    // attributes, in document order; a missing attribute arrives as an empty string.
    NodeList inputParams = inputParamsElem.getElementsByTagName("inout_parameter");
    int ip_list_len = inputParams.getLength();
    for (int i = 0; i < ip_list_len; i++)
    {
      Element ipElem = (Element)(inputParams.item(i));
      inout.addParam(ipElem.getAttribute("oid"), ipElem.getAttribute("name"), ipElem.getAttribute("dttype"));
    }
    //get graphical info for the in out params
    readGraphicalInfo(inputParamsElem, inout);
  }
  
  //==============================================================================================================
  /**
   * Read the flows of the task together with their points, labels and graphical settings.
   * @param rootElem
   * @param taskObj
   */
  private void readFlows(Element rootElem, TransformationTask taskObj)
  {
    // The whole method does nothing beyond this log line when the task has no application view.
    ApplicationView.log(Messages.getString("RXMLTransformationTask.ReadFlows"));
    DesignPartView parentDPV = taskObj.getMainView();
    if ( taskObj.getAppView() != null ) 
    {
  	    Element flowsElem = getFirstChildByTagName(rootElem, "view_flows");
      if (flowsElem != null)
      {
        // Each objectid element names a flow by its oid in the task's flow set; the flow found is
        // then used directly, without a null check.
        NodeList flowsList = flowsElem.getElementsByTagName("objectid");
        int flowsListLen = flowsList.getLength();
        for (int i = 0; i < flowsListLen; i++)
        {        
          Element p = (Element)(flowsList.item(i));        
          String id = p.getAttribute("oid");
          Flow currentFlow = (Flow)(taskObj.getFlowSet().getObjectByID(id));
          
          String sourceID = p.getAttribute("viewid_source");
          String targetID = p.getAttribute("viewid_target");
          // The literal text "null" means no source view is bound. Otherwise the source process
          // object's views in the main view are fetched, and the flow is bound to one only when
          // exactly one exists; zero or several views leave the source view unset.
          if (!sourceID.equals("null"))
          {
        	//get the views for the source ...
        	ArrayList views = currentFlow.getSourceProcessObject().getViewsForDPV(parentDPV);
        	if (views.size() == 1)
            {
        		currentFlow.setSourceTV((AbstractDataFlowTV) ((TopView) (views.get(0))));
        	}
          }
          // Uses the same rule as the source view: bound only for a value other than "null" and
          // exactly one view of the target process object in this diagram.
          if (!targetID.equals("null"))
          {
            ArrayList views = currentFlow.getTargetProcessObject().getViewsForDPV(parentDPV);
            if (views.size() == 1)
            {
            	currentFlow.setTargetTV((AbstractDataFlowTV) ((TopView) (views.get(0))));
            }
          }          
          
          //read points
          Element pointsElem = getFirstChildByTagName(p, "points");
          NodeList pointRefs = pointsElem.getElementsByTagName("point");
          int pointRefsLen = pointRefs.getLength();
          // The points are appended to the existing edge point list in document order; each
          // coordinate is parsed as a double, and a non-numeric value throws
          // NumberFormatException.
          TVFlow expFlow = (TVFlow) currentFlow.getTopView();
          for (int j = 0; j < pointRefsLen; j++)
          {
            Element cp = (Element)(pointRefs.item(j));
            String x_c = cp.getAttribute("x_coordinate");
            String y_c = cp.getAttribute("y_coordinate");
            expFlow.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x_c),Double.parseDouble(y_c)));
          }
          
          Element labelsElem = getFirstChildByTagName(p, "labels");
          if (labelsElem != null) {
          	Element mainLabel = getFirstChildByTagName(labelsElem, "main_label");
              if (mainLabel != null)
              {
                //Center label
              	String x_c = mainLabel.getAttribute("x_coordinate");
              	String y_c = mainLabel.getAttribute("y_coordinate");            

              	String w = mainLabel.getAttribute("width");
              	String h = mainLabel.getAttribute("height");

              	// A missing width or height becomes -1. The int casts below truncate toward zero,
              	// so an x of "12.7" becomes 12 and "-3.9" becomes -3.
              	if ((w == null) || ("".equalsIgnoreCase(w))) w = "-1";
              	if ((h == null) || ("".equalsIgnoreCase(h))) h = "-1";
              	expFlow.setLabelBounds(new Rectangle((int) Double.parseDouble(x_c), (int) Double.parseDouble(y_c),
                        (int) Double.parseDouble(w), (int) (Double.parseDouble(h))));

          	  // Colours and fonts are applied only when the flow has a temporary centre label; the
          	  // bounds above are set either way.
          	  Label flowLabel = expFlow.getTempCenterLabel();
          	  if (flowLabel != null)
          	  {
                  //Colors and Fonts
                  readColorInfo(mainLabel, flowLabel);
                  readFontsInfo(mainLabel, flowLabel);
          	  }              
              }
          }
          
          
          Element graphParams = getFirstChildByTagName(p, "graphical");
          if(graphParams != null){
        	  NodeList paramList = graphParams.getElementsByTagName("parameter");
              // The parameters are collected into a name-to-value map; when a name repeats, the
              // later value wins.
              Map paramProperties = new HashMap();
              int curLen = paramList.getLength();
              for (int j = 0; j < curLen; j++)
              {
                Element param = (Element) (paramList.item(j));
                String paramName = param.getAttribute("name");
                String value = param.getAttribute("value");
                paramProperties.put(paramName, value);
              }
              
              String iuDefC = (String) paramProperties.get("use_default_color");
              // When use_default_color is absent, the default is used. Boolean.valueOf gives true
              // only for "true" in any case, so "yes" or "1" turn the default colour off.
              boolean isDefUsed = true;
              if(iuDefC != null)
                isDefUsed = Boolean.valueOf(iuDefC).booleanValue();
              expFlow.setUseDefaultColor(isDefUsed);
              
              //backgroundColor
              if(!isDefUsed){
                // The colour and line width are read only when the default colour is off. The
                // colour text is a decimal RGB int: "16711680" (0xFF0000) gives opaque red,
                // because new Color(int) takes bits 0 to 23 and sets alpha to 255.
                String colorID = (String) paramProperties.get("color");
                if (colorID != null && !"null".equalsIgnoreCase(colorID))
                {
                  Color bColor = new Color(Integer.parseInt(colorID));
                  expFlow.setBackgroundColor(bColor);
                }
                //lineWidth
                String lineW = (String) paramProperties.get("width");
                if (lineW != null && !"null".equalsIgnoreCase(lineW))
                {
                	expFlow.setLineWidth(Integer.parseInt(lineW));
                }
              }
          }
        }
      }
    }
  }
  
  /**
   * Read which TI (Transformation(Task)+InfoStore) is synonim for a NAEditableObject (InfoStore or Process) for 
   * a given DPV.
   * 
   * @param rootElem
   * @param taskObj
   */
  private void readSynonymsForGlobals(Element rootElem, TransformationTask taskObj)
  {
    ApplicationView.log(Messages.getString("RXMLTransformationTask.ReadSynonymsForGlobalPMObjects"));
    // The cast requires the task's main view to be a DPVTransformation; the null check below then
    // guards only against a missing view.
    DPVTransformation parentDPV = (DPVTransformation)taskObj.getMainView();
    if ( taskObj.getAppView() != null ) 
    {
        Element synonymsElem = getFirstChildByTagName(rootElem, "synonyms_for_globals");
        if (synonymsElem != null)
        {
          NodeList synonymsList = synonymsElem.getElementsByTagName("objectid");
          int synonymListLen = synonymsList.getLength();
          for (int i = 0; i < synonymListLen; i++)
          {        
            Element p = (Element)(synonymsList.item(i));        
            String id = p.getAttribute("oid");
            String globalType = p.getAttribute("type");
            
            AbstractProcessObject globalEO = null;
            // Type "InfoStore" is looked up in the task's own info store set and "Process" in the
            // whole design, both ignoring case; any other type leaves globalEO null, and the
            // element is skipped.
            if("InfoStore".equalsIgnoreCase(globalType))
            {
              globalEO = (AbstractProcessObject)taskObj.getInfoStoreSet().getObjectByID(id);
            }
            else if("Process".equalsIgnoreCase(globalType))
            {
              globalEO = (AbstractProcessObject)taskObj.getDesign().getDesignObject(id);
            }
            
            if ((globalEO != null)&&(parentDPV != null))
            {
              // The object's first existing view in this diagram is reused, and a synonym view is
              // created only when none exists; the graphical info then goes to that view, not to
              // the object.
              TopView theSynonimView = globalEO.getFirstViewForDPV(parentDPV);
              if (theSynonimView == null) {theSynonimView = parentDPV.createViewSynonim(globalEO);}
              
              readGraphicalInfo(p, globalEO, theSynonimView);
            }
          }
        }
    } 
  }
  
  //==============================================================================================================
  /**
   * Read graphical info for a given design object
   * @param containerElem The DOM node which contains the graphical information
   * @param designObject The object for which the graphical information is read and stored
   */
  public void  readGraphicalInfo(Element containerElem, DesignObject designObject)
  {
    // Logs and returns without reading when the object or its design is missing.
    if ((designObject == null) || (designObject.getDesign() == null))
    {
      LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
      return;
    }

    View appView = designObject.getDesign().getAppView();
    if (appView != null)
    {
      // Every graphical element at any depth under the container gets its own map and its own
      // setGraphicalPropsFor call, in document order; graphical elements nested in child elements
      // are picked up as well, so later sets are applied after earlier ones.
      NodeList graphParamsNodeList = containerElem.getElementsByTagName("graphical");
      Element graphParams = null;
      int curLen = graphParamsNodeList.getLength();
      for (int i = 0; i < curLen; i++)
      {
        graphParams = (Element) (graphParamsNodeList.item(i));
        NodeList paramList = graphParams.getElementsByTagName("parameter");
        Map paramProperties = new HashMap();
        int cLen = paramList.getLength();
        for (int j = 0; j < cLen; j++)
        {
          Element param = (Element) (paramList.item(j));
          String paramName = param.getAttribute("name");
          String value = param.getAttribute("value");
          paramProperties.put(paramName, value);
        }

        appView.setGraphicalPropsFor(designObject, paramProperties);
      }
    }
  }
  
  
  /**
   * Read graphical info for a given design object and a given top view
   * @param containerElem The DOM node which contains the graphical information
   * @param designObject The object for which the graphical information is read and stored
   * @param abstractTV The top view for which the data is read 
   */
  public void  readGraphicalInfo (Element containerElem, DesignObject designObject, TopView abstractTV)
  {
    // Follows the same rules as the two-argument overload, except that the collected properties
    // are applied to the given top view instead of the design object.
    if ((designObject == null) || (designObject.getDesign() == null))
    {
      LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
      return;
    }

    View appView = designObject.getDesign().getAppView();
    if (appView != null)
    {
      NodeList graphParamsNodeList = containerElem.getElementsByTagName("graphical");
      Element graphParams = null;
      int curLen = graphParamsNodeList.getLength();
      for (int i = 0; i < curLen; i++)
      {
        graphParams = (Element) (graphParamsNodeList.item(i));
        NodeList paramList = graphParams.getElementsByTagName("parameter");
        Map paramProperties = new HashMap();
        int cLen = paramList.getLength();
        for (int j = 0; j < cLen; j++)
        {
          Element param = (Element) (paramList.item(j));
          String paramName = param.getAttribute("name");
          String value = param.getAttribute("value");
          paramProperties.put(paramName, value);
        }

        // Only the check above involves designObject; the properties themselves go to abstractTV,
        // so a null view is passed on unchanged.
        appView.setGraphicalPropsFor(abstractTV, paramProperties);
      }
    }
  }
  
  //==============================================================================================================
  /**
   * Relative path for the TransformationTask
   *
   * @return the relative Path.
   *
   */
  @Override
  public String getRelativePath()
  {
    // Without an application view the result is "pm/tp", with no design name and no trailing
    // slash, unlike the other branches.
    if (getPersistenceManager().getAppView() != null)
    {
      String desName = getPersistenceManager().getAppView().getDesignName();
      Design design = getPersistenceManager().getAppView().getCurrentDesign();
      StringBuffer tpPath = new StringBuffer();
      // With a transformation package, a new design named D and a package id P give "D/pm/tp/P/";
      // without a package the result is "D/pm/tp/". Old designs use the
      // "processmodel/tansformationpackages" folder, spelled as in the code.
      if (design.getProcessModel().getTransformationPackage() != null)
      {
        //first level  
        tpPath.append(desName).append('/');
        //second level
        if (isOldDesign())
        {
          tpPath.append("processmodel/tansformationpackages");
        }
        else
        {
          tpPath.append("pm/tp");
        }
        //third level
        tpPath.append('/').append(StringUtilities.decodeAttributeValue(design.getProcessModel().getTransformationPackage().getObjectID())).append('/');
      }
      else
      {
        tpPath.append(desName).append('/');
        if (isOldDesign())
        {
          tpPath.append("processmodel/tansformationpackages");
        }
        else
        {
          tpPath.append("pm/tp");
        }
        tpPath.append('/');
      }
      return tpPath.toString();
    }

    return "pm/tp";
  }
}
