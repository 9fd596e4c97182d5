/*
 * Reads the process model's own document, which lists the objects it contains, and restores each
 * listed object together with its diagram layout. recreateDesign sets the part's id and resolves
 * each referenced object id. It either reads the object through the persistence manager or, when
 * the XML came from the database, looks it up in the already loaded design. The part is then
 * marked loaded. The readGraphicalInfo methods turn each graphical element's name/value parameters
 * into a map handed to the application view.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLProcessModel extends AbstractXMLReader  {
  /**
   * Refreshed from the persistence manager on every recreateDesign call; it decides how referenced
   * objects are resolved.
   */
  private boolean xmlFromDB = false;  
  private static Logger LOGGER = new Logger(RXMLProcessModel.class);
  public RXMLProcessModel(XMLPersistenceManager persistenceManager) {
    super(persistenceManager);
  }

  public Object recreateObject(Document doc, Design design, boolean fromComposite) {
       return null;
  }

  public Object recreateDesign(Document doc, DesignPart designPart, boolean fromComposite) {
    xmlFromDB = getPersistenceManager().isXML_FromDataBase();
    Element element = doc.getDocumentElement();
    String id = element.getAttribute("id");
    // An empty id attribute, which is what DOM returns for an absent one, leaves the part's id
    // untouched.
    if(!"".equalsIgnoreCase(id)) {
      designPart.setObjectID(StringUtilities.decodeAttributeValue(id));
    }
    Element objIdElt = getFirstChildByTagName(element, "ref");
    NodeList subpops = objIdElt.getElementsByTagName("objectid");
    int c = subpops.getLength();
    for(int i = 0; i < c; i++) {
      Element oiE = (Element)subpops.item(i);
      String role = oiE.getAttribute("role");
      String oid = oiE.getAttribute("oid");
      // Contained objects are loaded automatically only when reading as part of a composite.
      boolean autoLoad = "contains".equalsIgnoreCase(role) && fromComposite;
      DesignObject so = null;
      if(!xmlFromDB){
           so = (DesignObject)getPersistenceManager().read(oid, designPart.getDesign(), autoLoad);
         }else{           
           so = designPart.getDesign().getDesignObject(oid);          
         }
      if(so != null) {
        // The object is made writeable for the duration of these changes so the read-only flag and
        // the layout can be applied, then locked again. Objects belonging to another design stay
        // read-only.
        so.setTemporaryWriteable(true);
        if(!so.belongsToDesign(designPart.getDesign())) {
          so.setReadOnly(true);
        }
        if(so.hasGUIView()){
          readGraphicalInfo(oiE, so);
        }
        so.setTemporaryWriteable(false);
      }else {
        // A missing object is logged and skipped, and the part is still marked loaded after the
        // loop.
        LOGGER.error("RXMLProcessModel: Read object returns null");
      }
    }
    designPart.setLoaded(true);
    return designPart;
  }
  
  /**
   * Needs the object and its design, and does nothing without an application view. Each graphical
   * element gets a fresh map, so when there are several, each is applied in turn and the last call
   * sets the final values.
   */
  public void readGraphicalInfo(Element oiE, DesignObject so) {
    if((so == null) || so.getDesign() == null) {
      LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
      return;
    }
    View view = so.getDesign().getAppView();
    if(view != null) {
      NodeList vNl = oiE.getElementsByTagName("graphical");
      Element vE;
      Map views = null;
      int length = vNl.getLength();
      for(int i = 0; i < length; i++) {
        vE = (Element)vNl.item(i);
        views = new HashMap();
        NodeList vpl = vE.getElementsByTagName("parameter");
        Element pe;
        int ps = vpl.getLength();
        for(int p = 0; p < ps; p++) {
          pe = (Element)vpl.item(p);
          views.put(pe.getAttribute("name"), pe.getAttribute("value"));
        }
        view.setGraphicalPropsFor(so, views);
      }
    }
  }
  
  /**
   * Same reading as the two-argument form, except that the properties are registered against the
   * given view instead of against the design object.
   */
  public void readGraphicalInfo(Element oiE, DesignObject so, TopView view) {
    if((so == null) || so.getDesign() == null) {
      LOGGER.error("readGraphicalInfo: DesignObject = null or design = null");
      return;
    }
    View mainView = so.getDesign().getAppView();
    if(mainView != null) {
      NodeList vNl = oiE.getElementsByTagName("graphical");
      Element vE;
      Map views = null;
      int length = vNl.getLength();
      for(int i = 0; i < length; i++) {
        vE = (Element)vNl.item(i);
        views = new HashMap();
        NodeList vpl = vE.getElementsByTagName("parameter");
        Element pe;
        int ps = vpl.getLength();
        for(int p = 0; p < ps; p++) {
          pe = (Element)vpl.item(p);
          views.put(pe.getAttribute("name"), pe.getAttribute("value"));
        }
        mainView.setGraphicalPropsFor(view, views);
      }
    }
  }
  /**
   * Gives "Sales/pm" for a design named "Sales", or "Sales/processmodel" for the older layout.
   * Without an app view it is "pm" whatever the layout.
   */
  public String getRelativePath() {
    if(getPersistenceManager().getAppView() != null) {
      String dName = getPersistenceManager().getAppView().getDesignName();
      StringBuffer path = new StringBuffer();
      if (isOldDesign()){
         path.append(dName).append('/').append("processmodel");
      }else{
           path.append(dName).append('/').append("pm");
      }      
      return path.toString();
     
    }
    return "pm";
  }
}
