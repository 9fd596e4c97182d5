/*
 * Parses one navigator definition from its URL and keeps three things: the root navigator element,
 * its typedef (SCHEMA when the attribute is absent) and the bundle its resource attribute names.
 * getResource then maps keys to texts through that bundle, falling back to the key itself.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLNode;

/**
 * One navigator definition file: its object types, categories, schemas and catalogs, and the
 * bundle (its root's resource attribute) that gives the texts of its resource keys.
 */
class NavigatorDescriptor implements ResourceProvider
{
  private final XMLNode m_root;
  private final String m_typedef;
  private ResourceBundle m_bundle;

  NavigatorDescriptor(URL url) throws Exception
  {
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace(false);
    InputStream is = url.openStream();
    // The stream is closed in finally, so a parse that fails does not leave it open; the parse
    // exception still reaches the caller.
    try
    {
      parser.parse(is);
    }
    finally
    {
      is.close();
    }
    // A file whose top element is not navigator is refused, so every descriptor that is built has
    // a root.
    m_root = (XMLNode) XMLHelper.getChildNode(parser.getDocument(), "/navigator");
    if (m_root == null)
      throw new IllegalArgumentException(url + ": no navigator element");
    String typedef = XmlNavigatorUtils.getAttributeValue("", "typedef", m_root);
    m_typedef = typedef != null ? typedef : "SCHEMA";
    String resource = XmlNavigatorUtils.getAttributeValue("", "resource", m_root);
    if (resource != null)
    {
      try
      {
        m_bundle = ResourceBundle.getBundle(resource);
      }
      catch (MissingResourceException e)
      {
        // A missing bundle is only logged. m_bundle then stays null and every key reads as itself
        // in getResource.
        Logger.getLogger(getClass().getName()).log(Level.WARNING, url + ": " + e.getMessage());
      }
    }
  }

  XMLNode getRoot()
  {
    return m_root;
  }

  String getTypeDef()
  {
    return m_typedef;
  }

  public String getResource(String key)
  {
    try
    {
      return m_bundle != null ? m_bundle.getString(key) : key;
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }
}
