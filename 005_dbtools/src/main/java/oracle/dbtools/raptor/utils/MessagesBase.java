/*
 * Wraps one resource bundle per subclass instance and reads strings, formatted messages, integers
 * and icons from it. Missing string keys come back as "!key!" rather than throwing. Icons are
 * loaded lazily from classpath paths stored in the bundle. They are cached in a static map shared
 * by all subclasses and keyed by subclass name and bundle key.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Image;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.dbtools.raptor.LazyIcon;
import oracle.javatools.util.ModelUtil;

/**
 * Base class for message bundles, giving access to strings, formatted messages,
 * integers and cached icons held in a resource bundle.
 */
public abstract class MessagesBase
{

  /**
   * Cache key pairing the concrete subclass name with the bundle key, so two subclasses using the
   * same key keep separate icons; hashCode sums both strings' hashes, which matches equals.
   */
  private static class IconKey
  {
    private IconKey(String cls, String key)
    {
      this.m_cls = cls;
      this.m_key = key;
    }
    
    public boolean equals(Object o)
    {
      if (this == o)
        return true;
      if (o instanceof IconKey)
      {
        return (ModelUtil.areEqual(((IconKey) o).m_cls, m_cls) && ModelUtil.areEqual(((IconKey) o).m_key, m_key));
      }
      return false;
    }

    public int hashCode()
    {
      return m_cls.hashCode() + m_key.hashCode();
    }
    
    public String toString() 
    { 
      return m_cls + ":" + m_key;
    }

    private String m_cls;
    private String m_key;
  }
  
  private static Map<IconKey, ImageIcon> s_icons = new HashMap<IconKey, ImageIcon>();

  private final ResourceBundle m_bundle;

  /**
   * Construct a MessagesBase object
   * @param baseName must be a fully qualified class name relative to any class of the classloader held by <b>loader</b>. no ".class" suffix
   * @param loader the ClassLoader to use for loading the bundle
   */
  protected MessagesBase(String baseName, ClassLoader loader)
  {
    // Looked up once, for the default locale, at construction; ResourceBundle.getBundle throws
    // MissingResourceException if no bundle is found.
    m_bundle = ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
  }

  protected ResourceBundle getResourceBundle() { return m_bundle; }

  protected String getStringImpl(String key)
  {
    try
    {
      return m_bundle.getString(key);
    }
    catch (MissingResourceException mre)
    {
      // e.g. a missing key "TITLE" yields "!TITLE!".
      return '!' + key + '!';
    }
  }

  protected Image getImageImpl(String key)
  {
    ImageIcon icon = getImageIconImpl(key);
    return icon != null ? icon.getImage() : null;
  }
  
  private ImageIcon getImageIconImpl(String key)
  {
    // Unlike the string methods, this lets MissingResourceException escape for an absent key; an
    // empty path returns null.
    String path = m_bundle.getString(key);
    if (path == null || path.length() == 0)
    {
      return null;
    }
    Class<?> cls = getClass();
    IconKey iconKey = new IconKey(cls.getName(), key);
    synchronized (s_icons)
    {
      ImageIcon icon = s_icons.get(iconKey);
      if (icon != null)
        return icon;
    }
    // The path resolves through the subclass's getResource, so a relative path is taken from that
    // class's package; an unresolved URL is not cached and is retried on each call.
    URL url = cls.getResource(path);
    LazyIcon icon = null;
    if (url != null)
    {
      icon = new LazyIcon(url);
      synchronized (s_icons)
      {
        s_icons.put(iconKey, icon);
      }
    }
    return icon;
  }
  
  protected Icon getIconImpl(String key)
  {
    return getImageIconImpl(key);
  }
  
  protected String formatImpl(String key, Object... args)
  {
    try
    {
      return MessageFormat.format(m_bundle.getString(key), args);
    }
    catch (MissingResourceException mre)
    {
      return '!' + key + '!';
    }
  }

  /**
   * A single letter is returned as its char code, e.g. "A" gives 65; any other text is parsed,
   * e.g. "12" gives 12, while a missing key's "!key!" or other non-numeric text throws
   * NumberFormatException.
   */
  public final Integer getIntegerImpl(String key)
  {
    String v = getStringImpl(key);
    if (v.length() == 1 && Character.isLetter(v.charAt(0)))
      return new Integer(v.charAt(0));

    return Integer.valueOf(v);

  }
}
