// Stand-in for the host IDE framework: makes one node per URL, of the class the recognizers give, and keeps it.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NodeFactory
{
  private static final Map<URL, Node> s_nodes = new HashMap<URL, Node>();

  public static synchronized Node find(URL url)
  {
    return url != null ? s_nodes.get(url) : null;
  }

  public static Node findOrCreate(URL url) throws IllegalAccessException, InstantiationException
  {
    return findOrCreate(Recognizer.recognizeURL(url), url);
  }

  /** The node of the URL, made of the class if there is none. */
  public static synchronized <T extends Node> T findOrCreate(Class<T> nodeClass, URL url)
    throws IllegalAccessException, InstantiationException
  {
    Node node = s_nodes.get(url);
    if (node != null && !nodeClass.isInstance(node) && Recognizer.canConvert(node.getClass(), nodeClass))
      node = null;
    if (node == null)
    {
      try
      {
        node = nodeClass.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e)
      {
        InstantiationException ie = new InstantiationException(e.toString());
        ie.initCause(e);
        throw ie;
      }
      node.setURL(url);
      s_nodes.put(url, node);
    }
    return nodeClass.cast(node);
  }

  /** As findOrCreate, for the recognized class, or the default class when no recognizer knows the URL. */
  public static Node findOrCreateUsingDefault(URL url, Class defaultClass)
    throws IllegalAccessException, InstantiationException
  {
    Class c = Recognizer.recognizeURL(url);
    return findOrCreate(c == TextNode.class ? defaultClass : c, url);
  }

  /** As findOrCreate; a node that cannot be made fails unchecked. */
  public static <T extends Node> T findOrCreateOrFail(Class<T> nodeClass, URL url)
  {
    try
    {
      return findOrCreate(nodeClass, url);
    }
    catch (IllegalAccessException | InstantiationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** Keeps the node under its new URL instead of the old one. */
  static synchronized void recache(URL old, Node node)
  {
    if (old != null && s_nodes.get(old) == node)
      s_nodes.remove(old);
    if (node.getURL() != null)
      s_nodes.put(node.getURL(), node);
  }

  public static synchronized void uncache(URL url)
  {
    s_nodes.remove(url);
  }
}
