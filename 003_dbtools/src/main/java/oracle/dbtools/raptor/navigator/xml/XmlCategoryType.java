/*
 * Describes one navigator category read from an XML node. Its label and icon come from the first
 * folder defined under it. The optional minversion, maxversion and requiredAccessObjects
 * attributes limit where it applies, and XmlObjectFactory.createCategoryInstance checks them for a
 * connection.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.ide.model.Element;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.XMLNode;

class XmlCategoryType extends XmlFolderOwner implements ObjectCategory
{
  private String m_category;
  private DatabaseFolder m_folder;
  private Version m_minVer;
  private Version m_maxVer;
  private Set<String> m_reqObjects;
  private boolean m_ignoreComparator;

  XmlCategoryType(String typedef, String categoryName, NavigatorDescriptor descr, XMLNode node)
  {
    super(typedef, descr, node);

    m_category = categoryName;
    DatabaseFolder[] dbFolder = getFoldersImpl();
    if (dbFolder.length > 0)
      m_folder = dbFolder[0];
    String minVerStr = XmlNavigatorUtils.getAttributeValue("", "minversion", node);
    if (minVerStr != null)
    {
      m_minVer = new Version(minVerStr);
    }

    String maxVerStr = XmlNavigatorUtils.getAttributeValue("", "maxversion", node);
    if (maxVerStr != null)
    {
      m_maxVer = new Version(maxVerStr);
    }

    String val = XmlNavigatorUtils.getAttributeValue("", "requiredAccessObjects", node);
    if (val != null)
    {
      m_reqObjects = new HashSet<String>();
      // The attribute is split on commas with no trimming, so "A, B" gives "A" and " B". Without
      // the attribute the set is empty and no access check applies.
      Collections.addAll(m_reqObjects, val.split(","));
    }
    else
      m_reqObjects = Collections.emptySet();

    m_ignoreComparator = XmlFolderImpl.parseIgnoreComparator(node);
  }
  
  public String getType()
  {
    return m_category;
  }

  boolean isIncludesSynonyms()
  {
    return false;
  }

  public String getLabel()
  {
    return (m_folder != null) ? m_folder.getLabel() : "";
  }

  public Icon getIcon()
  {
    return (m_folder != null) ? m_folder.getIcon() : null;
  }

  public Class<? extends Element> getImplementationClass()
  {
    return null;
  }

  /**
   * Null when the attribute is absent; both bounds are passed to DBUtil.checkVersion.
   */
  Version getMinimumVersion()
  {
    return m_minVer;
  }
  
  Version getMaximumVersion()
  {
    return m_maxVer;
  }
  
  Set<String> getRequiredObjects()
  {
    return Collections.unmodifiableSet(m_reqObjects);
  }
}
