/*
 * Holds the settings of one cloud navigator object type, filled through setters, and resolves its
 * label and its folder and node icons lazily on first request, caching each non-null result. Text
 * lookups go through getResource, which reads the assigned ResourceBundle and falls back to the
 * key itself. The icon lookups hand this object to XmlNavigatorUtils as the ResourceProvider.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.xml.ResourceProvider;
import oracle.dbtools.raptor.navigator.xml.XmlNavigatorUtils;
import oracle.dbtools.util.Logger;

class CloudObjectType implements ResourceProvider
{
  private String m_type;
  private String m_path;
  private String m_label;
  private String m_folderIconKey;
  private String m_nodeIconKey;
  private String m_labelKey;
  private ResourceBundle m_bundle;
  private Icon m_folderIcon;
  private Icon m_nodeIcon;

  public void setFolderIconKey(String folderIconKey)
  {
    m_folderIconKey = folderIconKey;
  }

  public void setNodeIconKey(String nodeIconKey)
  {
    m_nodeIconKey = nodeIconKey;
  }

  public ResourceBundle getBundle()
  {
    return m_bundle;
  }

  public void setBundle(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  public void setType(String type)
  {
    m_type = type;
  }

  public void setPath(String path)
  {
    m_path = path;
  }

  public String getType()
  {
    return m_type;
  }

  public String getPath()
  {
    return m_path;
  }

  public void setLabelKey(String labelKey)
  {
    m_labelKey = labelKey;
  }

  /**
   * Caches the first non-null label, so a later setLabelKey or setBundle does not change it; while
   * no key is set it returns null and tries again on the next call.
   */
  public String getLabel()
  {
    if (m_label == null)
    {
      if (m_labelKey != null)
      {
        m_label = getResource(m_labelKey);
      }
    }
    return m_label;
  }

  public Icon getFolderIcon()
  {
    if (m_folderIcon == null)
    {
      if (m_folderIconKey != null)
      {
        // A null result is not cached, so the lookup repeats on each call until it yields an icon.
        m_folderIcon = XmlNavigatorUtils.getIcon(m_folderIconKey, this);
      }
    }
    return m_folderIcon;
  }

  public Icon getNodeIcon()
  {
    if (m_nodeIcon == null)
    {
      if (m_nodeIconKey != null)
      {
        m_nodeIcon = XmlNavigatorUtils.getIcon(m_nodeIconKey, this);
      }
    }
    return m_nodeIcon;
  }

  @Override
  public String getResource(String key)
  {
    String result = key;
    try
    {
      if (m_bundle != null)
      {
        result = m_bundle.getString(key);
      }
    }
    catch (MissingResourceException missingResourceException)
    {
      Logger.severe(CloudObjectType.class, "No Value for key:" + key);
    }
    return result;
  }
}
