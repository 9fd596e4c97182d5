/*
 * Leaf navigator node for one object inside a cloud type folder. Its connection name and object
 * name are parsed from its URL, and the folder filter sets its type after creating it.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.impl.ViewableElement;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Node;
import oracle.javatools.icons.OracleIcons;

public class CloudObject extends Node implements ViewableElement
{
  private String m_name;
  private URL _detailURL;
  private String m_cName;
  private CloudObjectType m_type;
  
  public CloudObject()
  {
    super();
  }

  public CloudObject(URL url)
  {
    super();
    setURL(url);
  }
  
  @Override
  public void setURL(URL url)
  {
    super.setURL(url);
    m_cName = DBURLFormatHelper.getConnectionName(url);
    // The name is re-parsed on every URL change, and it serves as the label, the tooltip and the
    // tail of the details path.
    m_name = DBURLFormatHelper.getName(url);
  }
  
  void setCloudObjectType(CloudObjectType type)
  {
    m_type = type;
  }
  
  public String getName()
  {
    return m_name;
  }
  
  public String getConnectionName()
  {
    return m_cName;
  }
  
  public String getDetailsPath()
  {
    // Appends the name straight onto the type's path with no separator added, and needs the type
    // to be set.
    return m_type.getPath() + m_name;
  }
  
  public String getObjectType()
  {
    return m_type.getType();
  }
  
  public String getToolTipText()
  {
    return getLongLabel();
  }

  @Override
  public String getShortLabel()
  {
    return getLongLabel();
  }

  @Override
  public String getLongLabel()
  {
    return m_name;
  }

  public Icon getIcon()
  {
    // Falls back to a generic icon while no type has been set.
    return m_type != null ? 
        m_type.getNodeIcon() : OracleIcons.getIcon("unknownstatus.png");
  }

  public boolean mayHaveChildren()
  {
    return false;
  }
}
