/*
 * Rebuilds a role of the process model from its saved XML element. After the inherited reading
 * creates the role, its synonym and description are set. Each process reference listed under
 * "processes" is then handed to the role together with the design's data flow design. Last, the
 * role's file path is built from the design path and getRelativePath, whose folder depends on the
 * design layout.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLRole extends AbstractRXMLDesignObject implements DFConstants {
  public RXMLRole(XMLPersistenceManager persistenceManager) {
    super(persistenceManager);
  }

  protected DesignObject instantiateDesignObject(String objectId, Design design, Element element) {
    return design.getProcessModel().getRoleSet().createRole(StringUtilities.decodeAttributeValue(objectId));
  }

  public Object recreateObject(Element element, Design design, boolean fromComposite) {
    Object po = super.recreateObject(element, design, fromComposite);
    Role role = (Role)po;
    String synonym = element.getAttribute("synonym");
    if(synonym != null) {
      role.setSynonym(StringUtilities.decodeAttributeValue(synonym));
    }
    Map attrs = getProperties(element, "attributes");
    role.setDescription((String)attrs.get("description"));
    // Only the map values are passed on; the keys serve just to enumerate the entries.
    Map processAcc = getProperties(element, "processes");
    final DataFlowDesign dataFlows = role.getDesign().getProcessModel().getDataFlowDesign();
    Object e[]  = processAcc.keySet().toArray();
    for(int i = 0; i < e.length; i++) {
      role.addProcessInfo((String)processAcc.get(e[i]), dataFlows);
    }
    // With an app view, a design named "Sales" and the newer layout, a role "R1" gets the design
    // path, then "/Sales/pm/", the rolePath value and "/R1.dmd".
    StringBuffer path = new StringBuffer();
    if(getPersistenceManager().getAppView() != null) {
      path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
    }
    path.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(role.getObjectID())).append(".dmd");
    role.setFilePath(path.toString());
    return role;
  }

  public Object recreateDesign(Document doc, DesignPart designPart, boolean fromComposite) {
    return null;
  }

  /**
   * Falls back to the configured rolePath alone when there is no app view.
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
    path.append( getConfiguration().get("rolePath"));
    return path.toString();
  }
  public boolean isReaderForClass(Class clazz) {
    return clazz == Role.class;
  }
}
