/*
 * Rebuilds a multidimensional design part from its saved XML document. It first restores the
 * part's id and resolves every object listed under "ref", either from the already loaded design
 * (XML from the database) or by reading it through the persistence manager, and applies each
 * object's graphical settings. It then attaches business documents and responsible parties by id
 * and restores link routing on the main diagram. Next it reads or regenerates the compact diagram,
 * depending on the design's loaded version, and then the display settings and diagram views. The
 * dirty flags and the loaded flag are set only after all reading, so the changes made while
 * loading leave the views marked clean.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.TVCube;
import oracle.dbtools.crest.swingui.multidimensional.TVDimension;
import oracle.dbtools.crest.swingui.multidimensional.TVLevel;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reader for the multidimensional part of a design; its two instance fields are per-load state
 * overwritten at the start of every recreateDesign call.
 */
public class RXMLMultidimensionalDesign extends AbstractXMLReader  {

  /**
   * Copied from the persistence manager by recreateDesign; when true, referenced objects are
   * looked up in the design instead of read from storage, and readLinks is skipped.
   */
  private boolean xmlFromDB = false;
  /**
   * Starting value for loadedVersion before any design has been read.
   */
  private static float NFS = 2.4F;
  /**
   * Replaced by the design's loaded version on each recreateDesign call.
   */
  private float loadedVersion = NFS;

  private static Logger LOGGER = new Logger(RXMLMultidimensionalDesign.class);

  public RXMLMultidimensionalDesign(XMLPersistenceManager xmlPersistenceManager) {
    super(xmlPersistenceManager);
  }

  /**
   * Returns null for every input; multidimensional content is rebuilt through recreateDesign
   * instead.
   */
  public Object recreateObject(Document document, Design design, boolean contains) {
    return null;
  }

  /**
   * Fills the given design part from the document and returns that same part, now marked loaded.
   * The contains flag only matters for objects whose reference role is "contains": it decides
   * whether they are read recursively.
   */
  public Object recreateDesign(Document document, DesignPart recreatedDesignPart, boolean contains) {
    // Both fields are set first because the object lookup below branches on xmlFromDB.
    loadedVersion = recreatedDesignPart.getDesign().getLoadedVersion();
    xmlFromDB = getPersistenceManager().isXML_FromDataBase();
    Element root = document.getDocumentElement();
    // read the design id
    String id = root.getAttribute("id");
    // DOM getAttribute yields an empty string for a missing attribute, so an absent id leaves the
    // part's current object id untouched.
    if(!"".equalsIgnoreCase(id)){
      recreatedDesignPart.setObjectID(StringUtilities.decodeAttributeValue(id)); 
    }
    // getElementsByTagName matches all descendants, not only direct children, so every objectid
    // anywhere under "ref" is processed in document order.
    Element ref = this.getFirstChildByTagName(root, "ref");
    NodeList objectIds = ref.getElementsByTagName("objectid");
    int nbObjet = objectIds.getLength();
    for (int i = 0; i < nbObjet ; i++) {
      Element objectid = (Element)objectIds.item(i);
      String role = objectid.getAttribute("role");
      String oid = objectid.getAttribute("oid");
      // Example: role "Contains" with contains true gives true (the role check ignores case); role
      // "contains" with contains false, or any other role, gives false.
      boolean recursive = (("contains".equalsIgnoreCase(role)) && contains)?true:false;
      DesignObject designObject = null;
      // From the database the object is expected to be in the design already, so it is fetched by
      // id; otherwise it is read from storage, recursively if required.
      if (xmlFromDB) {
        designObject = recreatedDesignPart.getDesign().getDesignObject(oid);
      } else {
        designObject = (DesignObject)getPersistenceManager().read(oid, recreatedDesignPart.getDesign() , recursive);
      }
      if(designObject != null){
        // The object is made temporarily writable so its graphical settings can be applied even
        // when it is read-only; objects that do not belong to this design are marked read-only
        // first, and the temporary flag is cleared afterwards.
        designObject.setTemporaryWriteable(true);
        if(!designObject.belongsToDesign(recreatedDesignPart.getDesign())){
          designObject.setReadOnly(true);
        }
        this.readGraphicalInfo(objectid, designObject);
        designObject.setTemporaryWriteable(false);
      }else{
        // A missing object is only logged; the loop continues with the next reference.
        LOGGER.error("RXMLMultidimensionalDesign: Read object returns null (objectID: "+oid);
      }
    }
    // Each parameter's value is the id of a document object; the TreeMap returns keys in sorted
    // order, so documents are added in key order. Ids not found in the design are skipped, and the
    // cast expects the found object to be a BIDocument.
    Map<String,String> documents = getProperties(root,"documents");
    Object[] matDoc = documents.keySet().toArray();
    for (int i = 0; i < matDoc.length; i++) {
      String id_obj = documents.get(matDoc[i]);
      DesignObject object = recreatedDesignPart.getDesign().getDesignObject(id_obj);
      if(object != null){
        BIDocument doc = (BIDocument)object;
        ((DesignPart)recreatedDesignPart).addDocument(doc);
      }
    }
    // Same steps as for documents, with each found id expected to name a BIResponsibleParty.
    Map<String,String> parties = getProperties(root,"parties");
    Object[] matInv = parties.keySet().toArray();
    for (int i = 0; i < matInv.length; i++) {
      String id_obj = parties.get(matInv[i]);
      DesignObject object = recreatedDesignPart.getDesign().getDesignObject(id_obj);
      if(object != null){
        BIResponsibleParty inv = (BIResponsibleParty)object;
        ((DesignPart)recreatedDesignPart).addResponsibleParty(inv);
      }
    }
    // Link routing on the main diagram is restored only for file-based XML.
    if (!xmlFromDB) {
    	readLinks(root, (MultidimensionalDesign)recreatedDesignPart);
    }
    // Example: a design loaded with version 2.0 gets its compact diagram generated from the model,
    // while version 2.4 reads it from the "compact_diagram" element.
    if(recreatedDesignPart.getDesign().getLoadedVersion() <= 2.1F){
      ((MultidimensionalDesign) recreatedDesignPart).getCompactDiagram().generateDiagram();
    } else {
      readCompactDiagram(root,(MultidimensionalDesign)recreatedDesignPart);       
    }
    // Display properties are read before updateSettings so the workspace picks them up, and only
    // then are the other diagram views read.
    readDisplayProperties(root, recreatedDesignPart.getMainView());
    recreatedDesignPart.getMainView().getWorkSpace().updateSettings();
    readDiagramViews(root, recreatedDesignPart);
    // Clearing dirty flags here undoes the changes recorded while the views were filled.
    recreatedDesignPart.getMainView().setDirty(false);
    ((MultidimensionalDesign) recreatedDesignPart).getCompactDiagram().setDirty(false);
   
    // The loaded flag is set last, after every part of the document has been applied.
    recreatedDesignPart.setLoaded(true);
    return recreatedDesignPart;
  }
  
  /**
   * Returns a sorted name-to-value map built from the "parameter" descendants of the first child
   * with the given tag. The map is empty when that child is absent; a duplicate name keeps the
   * last value, and a missing value attribute becomes an empty string.
   */
  protected Map<String,String> getProperties(Element parent, String elementName) {
    Map<String,String> map = new TreeMap<String,String>();
    Element documents = getFirstChildByTagName(parent, elementName);
    if(documents != null){
      NodeList parameters = documents.getElementsByTagName("parameter");
      int nbParam = parameters.getLength();
      for (int i = 0; i < nbParam; i++) {
        Element docs = (Element)parameters.item(i);
        map.put(docs.getAttribute("name"), docs.getAttribute("value"));
      }
    }
    return map;
  }

  /**
   * Restores source and target views, bend points, label bounds and line styling for links on the
   * main diagram. Nothing happens without an application view or a "view_links" element, and only
   * objectids typed "Link" or "RaggedHLink" (case-insensitive) are handled.
   */
  private void readLinks(Element root, MultidimensionalDesign design) {
    ApplicationView.log(Messages.getString("RXMLMultidimensionalDesign.ReadLinks")); //$NON-NLS-1$
    DesignPartView designPartView = (DesignPartView) design.getMainView();
    AbstractMDTV src;
    AbstractMDTV tgt;

    if (design.getAppView() != null)
    {
      Element e = this.getFirstChildByTagName(root, "view_links");
      if(e != null){
        NodeList objectIds = e.getElementsByTagName("objectid");
        int nbObjet = objectIds.getLength();
        for (int i = 0; i < nbObjet ; i++) {
          Element objectid = (Element)objectIds.item(i);
          String oid = objectid.getAttribute("oid");
          String mdType = objectid.getAttribute("type");
          // A plain link: the link must exist in the link set under this oid.
          if (mdType.equalsIgnoreCase("Link")) {
          Link link = (Link)design.getLinkSet().getObjectByID(oid);
            String srcViewId = objectid.getAttribute("viewid_source");
            String tgtViewId = objectid.getAttribute("viewid_target");
            // set ONLY ONE source view
            if (!srcViewId.equals("null"))
            {
              ArrayList<?> views = link.getSourceMDObject().getViewsForDPV(designPartView);
              if (views.size() == 1)
              {
                src = (AbstractMDTV) (TopView) views.get(0);
                link.setSourceTV(src);
              }
            }
            // set ONLY ONE target view
            if (!tgtViewId.equals("null"))
            {
              ArrayList<?> views = link.getTargetMDObject().getViewsForDPV(designPartView);
              if (views.size() == 1)
              {
                tgt = (AbstractMDTV) (TopView) views.get(0);
                link.setTargetTV(tgt);
              }
            }
            // Each point is appended in document order to the link view's existing edge points;
            // the coordinates are parsed as doubles, so a missing or non-numeric value throws
            // NumberFormatException.
            Element childRoot = this.getFirstChildByTagName(objectid, "points");
            NodeList points = childRoot.getElementsByTagName("point");
            int nbPoints = points.getLength();
            TVLink view = (TVLink) link.getTopView();
            for (int j = 0; j < nbPoints; j++) {
              Element point = (Element) points.item(j);
              String x_str = point.getAttribute("x_coordinate");
              String y_str = point.getAttribute("y_coordinate");
              view.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x_str), Double.parseDouble(y_str)));
            }

            // reading the label placements
            Element labels = this.getFirstChildByTagName(objectid, "labels");
            // Label bounds are set only when an x coordinate exists; a missing width or height
            // becomes -1. Values are truncated toward zero, e.g. x "12.7" gives 12 and width ""
            // gives -1.
            if (labels != null) {
              Element label = this.getFirstChildByTagName(labels, "main_label");
              if (label != null) {
                String x_str = label.getAttribute("x_coordinate");
                String y_str = label.getAttribute("y_coordinate");
                String width_str = label.getAttribute("width");
                String height_str = label.getAttribute("height");
                if (x_str != null && !"".equals(x_str)) {
                  if (width_str == null || "".equalsIgnoreCase(width_str)) {
                    width_str = "-1";
                  } 

                  if (height_str == null || "".equalsIgnoreCase(height_str)) {
                    height_str = "-1";
                  }
                  view.setLabelBounds(new Rectangle((int) Double.parseDouble(x_str), (int) Double.parseDouble(y_str), (int) Double.parseDouble(width_str),
                      (int) Double.parseDouble(height_str)));
                }
              }
            }
            // we check if there is some graphical attributes.
            Element graphicalInfos = this.getFirstChildByTagName(objectid, "graphical");
            // The line defaults to the default color unless use_default_color is given;
            // Boolean.valueOf is true only for "true" in any case, so "yes" turns the default off.
            // Color and width are applied only when the default is off and their values are not
            // "null".
            if (graphicalInfos != null) {
              NodeList parameters = graphicalInfos.getElementsByTagName("parameter");
              Map<String, String> props = new HashMap<String, String>();
              int nb = parameters.getLength();
              for (int j = 0; j < nb; j++) {
                Element parm = (Element) parameters.item(j);
                props.put(parm.getAttribute("name"), parm.getAttribute("value"));
              }

              boolean use_default_color = true;
              String use_default_colorStr = (String) props.get("use_default_color");
              if (use_default_colorStr != null) {
                use_default_color = Boolean.valueOf(use_default_colorStr).booleanValue();
              }
              view.setUseDefaultColor(use_default_color);

              if (!use_default_color) {
                String colorStr = (String) props.get("color");
                if (colorStr != null && !"null".equalsIgnoreCase(colorStr)) {
                  // The integer is taken as packed RGB, e.g. "255" gives pure blue (0, 0, 255).
                  view.setBackgroundColor(new Color(Integer.parseInt(colorStr)));
                }
                String widthStr = (String) props.get("width");
                if (widthStr != null && !"null".equalsIgnoreCase(widthStr)) {
                  view.setLineWidth(Integer.parseInt(widthStr));
                }
              }
            }
          } else if (mdType.equalsIgnoreCase("RaggedHLink")) {
            RaggedHLink link = (RaggedHLink)design.getRaggedHLinkSet().getObjectByID(oid);
            String srcViewId = objectid.getAttribute("viewid_source");
            String tgtViewId = objectid.getAttribute("viewid_target");
            // set ONLY ONE source view
            if (!srcViewId.equals("null"))
            {
              ArrayList<?> views = link.getSourceMDObject().getViewsForDPV(designPartView);
              if (views.size() == 1)
              {
                src = (AbstractMDTV) (TopView) views.get(0);
                link.setSourceTV(src);
              }
            }
            // set ONLY ONE target view
            if (!tgtViewId.equals("null"))
            {
              ArrayList<?> views = link.getTargetMDObject().getViewsForDPV(designPartView);
              if (views.size() == 1)
              {
                tgt = (AbstractMDTV) (TopView) views.get(0);
                link.setTargetTV(tgt);
              }
            }
            Element childRoot = this.getFirstChildByTagName(objectid, "points");
            NodeList points = childRoot.getElementsByTagName("point");
            int nbPoints = points.getLength();
            TVRaggedHLink view = (TVRaggedHLink) link.getTopView();
            for (int j = 0; j < nbPoints; j++) {
              Element point = (Element) points.item(j);
              String x_str = point.getAttribute("x_coordinate");
              String y_str = point.getAttribute("y_coordinate");
              view.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x_str), Double.parseDouble(y_str)));
            }

            // label placements are not applied for ragged hierarchy links
            Element labels = this.getFirstChildByTagName(objectid, "labels");
            if (labels != null) {
              Element label = this.getFirstChildByTagName(labels, "main_label");
              if (label != null) {
              }
            }
            // we check if there is some graphical attributes.
            Element graphicalInfos = this.getFirstChildByTagName(objectid, "graphical");
            if (graphicalInfos != null) {
              NodeList parameters = graphicalInfos.getElementsByTagName("parameter");
              Map<String, String> props = new HashMap<String, String>();
              int nb = parameters.getLength();
              for (int j = 0; j < nb; j++) {
                Element parm = (Element) parameters.item(j);
                props.put(parm.getAttribute("name"), parm.getAttribute("value"));
              }

              boolean use_default_color = true;
              String use_default_colorStr = (String) props.get("use_default_color");
              if (use_default_colorStr != null) {
                use_default_color = Boolean.valueOf(use_default_colorStr).booleanValue();
              }
              view.setUseDefaultColor(use_default_color);

              if (!use_default_color) {
                String colorStr = (String) props.get("color");
                if (colorStr != null && !"null".equalsIgnoreCase(colorStr)) {
                  view.setBackgroundColor(new Color(Integer.parseInt(colorStr)));
                }
                String widthStr = (String) props.get("width");
                if (widthStr != null && !"null".equalsIgnoreCase(widthStr)) {
                  view.setLineWidth(Integer.parseInt(widthStr));
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Applies the graphical settings stored under the element to a model object. Every "graphical"
   * descendant gives a fresh map that is passed to the application view in document order, so a
   * later block is applied after an earlier one. Nothing is applied without an application view; a
   * null object or design is only logged.
   */
  public void readGraphicalInfo(Element element, DesignObject obj) {
        if (obj !=null && obj.getDesign() != null){

    View appView = obj.getDesign().getAppView();

    if (appView != null) {
      NodeList graphicalInfos = element.getElementsByTagName("graphical");
      Element graphicalInfo = null;
      Map<String, String> props = null;
      int nb = graphicalInfos.getLength();
      for (int i = 0; i < nb; i++) {
        graphicalInfo = (Element) graphicalInfos.item(i);
        props = new HashMap<String, String>();
        NodeList parameters = graphicalInfo.getElementsByTagName("parameter");
        int nbParams = parameters.getLength();
        Element parm;
        for (int j = 0; j < nbParams; j++) {
          parm = (Element) parameters.item(j);
          props.put(parm.getAttribute("name"), parm.getAttribute("value"));
        }
       appView.setGraphicalPropsFor(obj, props);
      }
    }
  } else {
    LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
  }
  
  }

/**
 * Example: for a design named "Sales" this gives "Sales/multidimensional"; without an application
 * view it is just "multidimensional".
 */
@Override
public String getRelativePath() {
  if (getPersistenceManager().getAppView() != null)
  {
    String desName = getPersistenceManager().getAppView().getDesignName();
    StringBuffer sb = new StringBuffer();
    sb.append(desName).append('/').append("multidimensional");
    return sb.toString();
  } else
  {
    return "multidimensional";
  }
}
	
	/**
	 * Fills the compact diagram from the "compact_diagram" element by creating a view of each
	 * cube, dimension, level and note on it and then reconnecting the links to those views. It
	 * does nothing without an application view or that element.
	 */
	private void readCompactDiagram(Element root, MultidimensionalDesign design) {
	
		ApplicationView.log(Messages.getString("RXMLMultidimensionalDesign.ReadMultidimensionalCompactDiagram"));
	
		/*
		 * each elements view is added to the compact view.
		 */
		if (design.getAppView() != null)
		{
			Element e = this.getFirstChildByTagName(root, "compact_diagram");
			if(e != null){
				String name = e.getAttribute("name");
				String viewID = e.getAttribute("id");
				String generatorID = e.getAttribute("generator");
				DesignPartView designPartView = design.getCompactDiagram();
			  // Display properties are read first; the diagram is then hidden, and its view id and
			  // generator id are set only when they are present and not "null".
			  this.readDisplayProperties(e, designPartView);
				designPartView.setName(name);
				designPartView.setVisible(false);
				if (viewID != null && !"".equalsIgnoreCase(viewID) && !"null".equalsIgnoreCase(viewID))
				{
				    designPartView.setDPVId(viewID);
				}
				if (generatorID != null && !"".equalsIgnoreCase(generatorID) && !"null".equalsIgnoreCase(generatorID))
				{
				    designPartView.setGeneratorId(generatorID);
				}

				AbstractMDTV src;
				AbstractMDTV tgt;
				String viewid;
				String viewid_source;
				String viewid_target;
				TVCube cubeView;
					
				// Read here but applied after all objects are placed: only "true" in any case
				// makes the diagram visible, and a missing attribute gives "", i.e. false.
				String arrange = e.getAttribute("visible");
				NodeList objectIds = e.getElementsByTagName("objectid");
				int nbObjet = objectIds.getLength();
				// The checks below are separate ifs, but the type strings differ, so each objectid
				// matches at most one of them; an unknown type is ignored.
				for (int i = 0; i < nbObjet ; i++) {
					Element objectid = (Element)objectIds.item(i);
					String type = objectid.getAttribute("type");
					String oid = objectid.getAttribute("oid");

					/*
					 *  MD Cubes
					 */
					if (type.equalsIgnoreCase("Cube")) {
						// The cube's main top view is copied as a view on the compact diagram,
						// then that view gets the stored view id, a generator id unless empty or
						// "null", and its graphical settings.
						Cube cube = (Cube)design.getCubeSet().getObjectByID(oid);
					    cubeView = (TVCube)(((TVCube)cube.getTopView()).createViewSynonim(designPartView));
					    viewid = objectid.getAttribute("viewid");
					    generatorID = objectid.getAttribute("tv_generator_id");
					    cubeView.setViewID(viewid);
						if (generatorID != null && !"".equalsIgnoreCase(generatorID) && !"null".equalsIgnoreCase(generatorID))
						{
							cubeView.setGeneratorID(generatorID);
						}
					    this.readGraphicalInfo(objectid, cubeView);
					}

				    /*
				     *  Dimensions
				     */
					if (type.equalsIgnoreCase("Dimension")) {
						// Same steps as for cubes, for a dimension.
						Dimension cube = (Dimension)design.getDimensionSet().getObjectByID(oid);
					    TVDimension dimView = (TVDimension)(((TVDimension)cube.getTopView()).createViewSynonim(designPartView));
					    viewid = objectid.getAttribute("viewid");
					    generatorID = objectid.getAttribute("tv_generator_id");
					    dimView.setViewID(viewid);
						if (generatorID != null && !"".equalsIgnoreCase(generatorID) && !"null".equalsIgnoreCase(generatorID))
						{
							dimView.setGeneratorID(generatorID);
						}
					    this.readGraphicalInfo(objectid, dimView);
					}

				    /*
				     *  Levels
				     */
					if (type.equalsIgnoreCase("Level")) {
						// Same steps as for cubes, for a level.
						Level level = (Level)design.getLevelSet().getObjectByID(oid);
					    TVLevel levelView = (TVLevel)(((TVLevel)level.getTopView()).createViewSynonim(designPartView));
					    viewid = objectid.getAttribute("viewid");
					    generatorID = objectid.getAttribute("tv_generator_id");
					    levelView.setViewID(viewid);
						if (generatorID != null && !"".equalsIgnoreCase(generatorID) && !"null".equalsIgnoreCase(generatorID))
						{
							levelView.setGeneratorID(generatorID);
						}
					    this.readGraphicalInfo(objectid, levelView);
					}


					/*
					 * Notes 
					 */
					if (type.equalsIgnoreCase("Note")) {
						// A note is read through the persistence manager, a compact view is made
						// from its top view, and that top view is removed from the note
						// afterwards. Only the view id and graphical settings are set on the new
						// view.
						Note note = (Note)getPersistenceManager().read(oid, design.getDesign(), true);
						TVNote tvNote = (TVNote)((TVNote)note.getTopView()).createViewSynonim(designPartView);
						note.removeTopView((TopView)note.getTopView());
						viewid = objectid.getAttribute("viewid");
					    tvNote.setViewID(viewid);
					    this.readGraphicalInfo(objectid, tvNote);
					}
					/*
					 *  Links 
					 */
					if (type.equalsIgnoreCase("Link"))
					{
						// Unknown links are skipped. Unlike readLinks, source and target are found
						// by their stored view ids on the compact diagram, so objects with several
						// views still resolve.
						Link link = (Link)design.getLinkSet().getObjectByID(oid);
						if (link != null)
						{
						    viewid_source = objectid.getAttribute("viewid_source");
						    viewid_target = objectid.getAttribute("viewid_target");
	
							if (!viewid_source.equals("null"))
							{
								src = (AbstractMDTV) link.getSourceMDObject().getTopViewByID(designPartView, viewid_source);
								link.setSourceTV(src);
							}
							if (!viewid_target.equals("null"))
							{
								tgt = (AbstractMDTV) link.getTargetMDObject().getTopViewByID(designPartView, viewid_target);
								link.setTargetTV(tgt);
							}
	
							// Points and label bounds are applied only when a "points" element
							// exists and the link has a view on the compact diagram.
							Element childRoot = this.getFirstChildByTagName(objectid, "points");
						    if(childRoot != null){
							    NodeList points = childRoot.getElementsByTagName("point");
							    int nbPoints = points.getLength();
							    TVLink view = (TVLink) link.getViewFor(designPartView);
							    if (view != null)
							    {
								    for (int j = 0; j < nbPoints; j++) {
									    Element point = (Element) points.item(j);
									    String x_str = point.getAttribute("x_coordinate");
									    String y_str = point.getAttribute("y_coordinate");
									    view.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x_str),Double.parseDouble(y_str)));
								    }
	
								    // reading the label placements
								    Element labels = this.getFirstChildByTagName(objectid, "labels");
								    if(labels != null){
									    Element label = this.getFirstChildByTagName(labels, "main_label");
									    if(label != null){
										    String x_str = label.getAttribute("x_coordinate");
										    String y_str = label.getAttribute("y_coordinate");
										    String width_str = label.getAttribute("width");
										    String height_str = label.getAttribute("height");
										    if (x_str != null && !"".equals(x_str)) {
											    if (width_str == null || "".equalsIgnoreCase(width_str)) {
												    width_str = "-1";
											    } 
											    if (height_str == null || "".equalsIgnoreCase(height_str)) {
												    height_str = "-1";
											    }
											    // Same truncation as on the main diagram: x "40.9"
											    // with width "" gives a rectangle at x 40 and width
											    // -1.
											    view.setLabelBounds(new Rectangle((int) Double.parseDouble(x_str),(int) Double.parseDouble(y_str),(int) Double.parseDouble(width_str),(int) Double.parseDouble(height_str)));
										    }
									    }
								    }
							    }
						    }
						}
					}

					/*
					 *  Ragged HLinks 
					 */
					if (type.equalsIgnoreCase("RaggedHLink"))
					{
						// Ragged hierarchy links: the same view lookup and points as plain links,
						// on the ragged link set and its view type.
						RaggedHLink link = (RaggedHLink)design.getRaggedHLinkSet().getObjectByID(oid);
						if (link != null)
						{
						    viewid_source = objectid.getAttribute("viewid_source");
						    viewid_target = objectid.getAttribute("viewid_target");
	
							if (!viewid_source.equals("null"))
							{
								src = (AbstractMDTV) link.getSourceMDObject().getTopViewByID(designPartView, viewid_source);
								link.setSourceTV(src);
							}
							if (!viewid_target.equals("null"))
							{
								tgt = (AbstractMDTV) link.getTargetMDObject().getTopViewByID(designPartView, viewid_target);
								link.setTargetTV(tgt);
							}
	
							Element childRoot = this.getFirstChildByTagName(objectid, "points");
						    if(childRoot != null){
							    NodeList points = childRoot.getElementsByTagName("point");
							    int nbPoints = points.getLength();
							    TVRaggedHLink view = (TVRaggedHLink) link.getViewFor(designPartView);
							    if (view != null)
							    {
								    for (int j = 0; j < nbPoints; j++) {
									    Element point = (Element) points.item(j);
									    String x_str = point.getAttribute("x_coordinate");
									    String y_str = point.getAttribute("y_coordinate");
									    view.getEdgePoints().add(DiagramConstants.createPoint(Double.parseDouble(x_str),Double.parseDouble(y_str)));
								    }
	
								    // label placements are not applied for ragged hierarchy links
								    Element labels = this.getFirstChildByTagName(e, "labels");
								    if(labels != null){
									    Element label = this.getFirstChildByTagName(labels, "main_label");
									    if(label != null){
									    }
								    }
							    }
						    }
						}
					}
				}
			   
				designPartView.setMustBeVisible((arrange.equalsIgnoreCase("true"))?true:false);
				// Comment and notes are decoded before they are stored on the diagram's
				// placeholder, which the cast expects to be a DesignPartViewPlaceHolder.
				String cdComment = e.getAttribute("comment");
				((DesignPartViewPlaceHolder)designPartView.getPlaceHolder()).setComment(StringUtilities.decodeAttributeValue(cdComment));
				cdComment = e.getAttribute("notes");
				((DesignPartViewPlaceHolder)designPartView.getPlaceHolder()).setNotes(StringUtilities.decodeAttributeValue(cdComment));
				// updateSettings runs last so the workspace reflects the display properties and
				// every view added above.
				designPartView.getWorkSpace().updateSettings();
			}
		}
	}

	/**
	 * Applies graphical settings to a single diagram view rather than to a model object; the
	 * application view is reached through the view's model's design, and each "graphical"
	 * descendant is applied in document order as in the other overload.
	 */
	public void readGraphicalInfo(Element child2, TopView tview) {
    View av = tview.getModel().getDesign().getAppView();
    
    if (av != null)
    {
      NodeList graphicalInfos = child2.getElementsByTagName("graphical");
      Element graphicalInfo = null;
      Map<String, String>  props = null;
      int nb = graphicalInfos.getLength();
      for(int i = 0; i<nb;i++){
        graphicalInfo = (Element)graphicalInfos.item(i);
        props = new HashMap<String, String>();
        NodeList parameters = graphicalInfo.getElementsByTagName("parameter");
        int nbParams = parameters.getLength();
        Element parm;
        for(int j = 0; j<nbParams;j++){
          parm = (Element)parameters.item(j);
          props.put(parm.getAttribute("name"),parm.getAttribute("value"));
        }
        av.setGraphicalPropsFor(tview, props);
      }
    }
    
  }

}
