package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * This class will transform a role to XMLNode equivalent. The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * </ol>
 *
 */
public class WXMLRole
  extends AbstractWXMLDesignObject
  implements DFConstants
{
  /**
   * Remembered by canWrite for getRelativePath.
   */
  private Role role = null;
  public WXMLRole(XMLPersistenceManager xpm)
  {
    super(xpm);
  }
  /**
   * A true result also stores the role, so this must run before getRelativePath.
   */
  public boolean canWrite(Object o)
  {
    boolean flag = o instanceof Role;
    if(flag)
    	role = (Role)o;
    return flag;
  }
  protected void appendDesignObjectInfo(Element node, DesignObject design)
  {
    if(!(design instanceof oracle.dbtools.crest.model.design.process.Role))
      return;

    Role p = (Role)design;
    
    // synonym
    if (p.getSynonym() != null && !p.getSynonym().equalsIgnoreCase(""))
      node.setAttribute("synonym", StringUtilities.encodeAttributeValue(p.getSynonym()));
    
    // ATTRIBUTES
    Map<String,String> attributes = new TreeMap<String,String>();
    // The description goes in unencoded, unlike the synonym.
    attributes.put("description",  p.getDescription());
    
    appendProperties(node, "attributes", attributes);
    
    appendObjects(node, p.getProcesses().toArray(), "processes");
  }
  /**
   * Path is design name + "/pm/" + the configured "rolePath" when a role is remembered.
   */
  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    if(role!=null)
    	sb.append(role.getDesignPart().getAppView().getDesignName()).append('/')
    		.append("pm").append('/');
    sb.append(getConfiguration().get("rolePath"));
    return sb.toString();
  }
}
