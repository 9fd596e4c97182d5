/*
 * A JPanel that keeps an optional Properties object, given to every constructor, for subclasses to
 * read settings from. getProperty returns null when no Properties was given or the key is absent,
 * and the two-argument form substitutes the default in both cases.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import java.awt.LayoutManager;
import java.util.Properties;

import javax.swing.JPanel;

public class PropertyBasedPanel
  extends JPanel
{
  /**
   * May be null; getProperty guards against that.
   */
  protected final Properties properties;
  
  public PropertyBasedPanel(Properties properties)
  {
    this.properties = properties;
  }
  
  public PropertyBasedPanel(boolean isDoubleBuffered, Properties properties)
  {
    super(isDoubleBuffered);
    this.properties = properties;
  }
  
  public PropertyBasedPanel(LayoutManager layout, Properties properties)
  {
    super(layout);
    this.properties = properties;
  }
  
  public PropertyBasedPanel(LayoutManager layout, boolean isDoubleBuffered, Properties properties)
  {
    super(layout, isDoubleBuffered);
    this.properties = properties;
  }
  
  public String getProperty(String key)
  {
    return this.properties != null ? this.properties.getProperty(key) : null;
  }
  
  public String getProperty(String key, String defaultVal)
  {
    String result = getProperty(key);
    return result == null ? defaultVal : result;
  }
  
  protected Properties getProperties()
  {
    return this.properties;
  }
}
