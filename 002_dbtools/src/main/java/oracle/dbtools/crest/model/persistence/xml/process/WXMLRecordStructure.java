package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;

import org.w3c.dom.Element;

/**
 * This class will transform a record structure to XMLNode equivalent. The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * </ol>
 *
 */
public class WXMLRecordStructure
  extends AbstractWXMLDesignObject
  implements DFConstants
{
  /**
   * Remembered by canWrite for getRelativePath.
   */
  private RecordStructure recStructure;
  public WXMLRecordStructure(XMLPersistenceManager xpm)
  {
    super(xpm);
  }

  public boolean canWrite(Object o)
  {
    boolean flag = o instanceof RecordStructure;
    if (flag)
      recStructure = (RecordStructure)o;
    return flag;
  }

  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    if (recStructure != null)
      sb.append(recStructure.getDesignPart().getAppView().getDesignName()).append('/').append("pm").append('/');
    sb.append(getConfiguration().get("recordStructurePath"));
    return sb.toString();
  }

  protected void appendDesignObjectInfo(Element node, DesignObject design)
  {
    if (!(design instanceof RecordStructure)) return;

    RecordStructure rs = (RecordStructure)design;

    // ATTRIBUTES
    Map attributes = new TreeMap<String, String>();
    appendProperties(node, "attributes", attributes);

    // EXT DATAS
    appendObjects(node, rs.getExtDatas().toArray(), "rsextdatas");
  }

}
