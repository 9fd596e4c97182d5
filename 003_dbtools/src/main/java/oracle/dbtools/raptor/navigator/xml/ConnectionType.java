package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

/**
 * A kind of connection (Oracle, JDBC, ...) whose navigator object definitions are given in XML;
 * it names the definitions and gives the icon its connections are shown with.
 */
public class ConnectionType
{
  private final String m_name;
  private final Icon m_icon;
  private final ConnectionTypeDetails m_impl;

  public ConnectionType(String name, Icon icon)
  {
    // Types given no details get the plain defaults.
    this(name, icon, new ConnectionTypeDetails());
  }

  /**
   * @param impl what the tools need to know of the type's connections
   */
  public ConnectionType(String name, Icon icon, ConnectionTypeDetails impl)
  {
    m_name = name;
    m_icon = icon;
    m_impl = impl;
  }

  public String getName()
  {
    return m_name;
  }

  public Icon getIcon()
  {
    return m_icon;
  }

  /**
   * What the tools need to know of the type's connections beyond their definitions.
   */
  public ConnectionTypeDetails getImpl()
  {
    return m_impl;
  }
}
