/*
 * Rebuilds a record structure from its saved XML element. The inherited reading creates the
 * object, then each id listed in the "rsextdatas" properties is attached as external data. The
 * file location is recorded last; it joins the design path, a folder chosen by the design layout
 * and the configured recordStructurePath.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLRecordStructure   extends AbstractRXMLDesignObject implements DFConstants  {
  public RXMLRecordStructure(XMLPersistenceManager persistenceManager) {
    super(persistenceManager);
  }
  protected DesignObject instantiateDesignObject(String objectId, Design design, Element element) {
    return design.getProcessModel().getRecordStructureSet().createRecordStructure(StringUtilities.decodeAttributeValue(objectId));
  }
  public Object recreateObject(Element element, Design design, boolean fromComposite) {
    RecordStructure recordStructure =  (RecordStructure)super.recreateObject(element, design, fromComposite);
    
    // Only the map values are used. They are stored as plain id strings, without checking that any
    // external data with that id exists.
    Map rsProps = getProperties(element, "rsextdatas");
    Object k[]  = rsProps.keySet().toArray();
    for(int i = 0; i < k.length; i++) {
      String e = (String)rsProps.get(k[i]);
      recordStructure.addExtData(e);
    }
    // The path starts with the design path when an app view exists. The relative path, the decoded
    // id and ".dmd" follow it.
    StringBuffer path = new StringBuffer();
    if(getPersistenceManager().getAppView() != null) {
      path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
    }
    path.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(recordStructure.getObjectID())).append(".dmd");
    recordStructure.setFilePath(path.toString());
    return recordStructure;
  }
  
  public Object recreateDesign(Document doc, DesignPart designPart, boolean fromComposite) {
    return null;
  }
  
  /**
   * Without an app view only the configured recordStructurePath is returned. With one, it is
   * prefixed by the design name and "processmodel/", or "pm/" for the newer layout.
   */
  public String getRelativePath() {
    StringBuffer path = new StringBuffer();
    if(getPersistenceManager().getAppView() != null) {
      String dName = getPersistenceManager().getAppView().getDesignName();
      
      if (isOldDesign()){
    	  path.append(dName).append('/').append("processmodel").append('/');
      }else{
    	  path.append(dName).append('/').append("pm").append('/');
      }
    }
    path.append( getConfiguration().get("recordStructurePath"));
    return path.toString();
  }
  public boolean isReaderForClass(Class clazz) {
    return clazz == RecordStructure.class;
  }
}
