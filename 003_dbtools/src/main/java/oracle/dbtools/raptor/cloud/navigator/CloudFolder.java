/*
 * Navigator container for one type folder under a cloud connection. Its label, icon, type string
 * and query path all come from the CloudObjectType set after construction, and its connection name
 * is parsed from its URL.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultContainer;

public class CloudFolder extends DefaultContainer
{
  private String m_cName;
  private CloudObjectType m_type;
  
  public CloudFolder(final URL url)
  {
    super();
    setURL(url);
  }
  
  /**
   * Must be called before any label, icon, type or path getter, since they all read m_type.
   */
  void setObjectType(CloudObjectType type)
  {
    m_type = type;
  }
  
  CloudObjectType getObjectType()
  {
    return m_type;
  }
  
  @Override
  public void setURL(URL url)
  {
    super.setURL(url);
    m_cName = DBURLFormatHelper.getConnectionName(url);
  }
  
  public String getType()
  {
    return m_type.getType();
  }
  
  @Override
  public String getShortLabel()
  {
    return m_type.getLabel();
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getConnectionName()
  {
    return m_cName;
  }
  
  public Icon getIcon()
  {
    return m_type.getFolderIcon();
  }
  
  public String getPath()
  {
    // use this path to drill down the list
    return m_type.getPath();
  }
}
