// Stand-in for the host IDE framework: maps file extensions to the node classes that open them.
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Recognizer
{
  private static final Map<Class, List<Class>> s_conversions = new HashMap<Class, List<Class>>();
  private static final List<Recognizer> s_lowPriority = new ArrayList<Recognizer>();

  private static final Map<String, Class<? extends Node>> s_extensions = new HashMap<String, Class<? extends Node>>();
  private static final Map<Class, DocumentInfo> s_documentInfos = new HashMap<Class, DocumentInfo>();

  public static void mapExtensionToClass(String extension, Class nodeClass)
  {
    s_extensions.put(extension.toLowerCase(), (Class<? extends Node>) nodeClass);
  }

  public static void registerDocumentInfo(Class nodeClass, DocumentInfo info)
  {
    s_documentInfos.put(nodeClass, info);
  }

  public static DocumentInfo getDocumentInfo(Class nodeClass)
  {
    return s_documentInfos.get(nodeClass);
  }

  /** Lets a node of the first class be opened again as a node of the second. */
  public static void registerConversion(Class from, Class to)
  {
    s_conversions.computeIfAbsent(from, k -> new ArrayList<Class>()).add(to);
  }

  static boolean canConvert(Class from, Class to)
  {
    for (Class c = from; c != null; c = c.getSuperclass())
    {
      List<Class> l = s_conversions.get(c);
      if (l != null && l.contains(to))
        return true;
    }
    return false;
  }

  /** Adds a recognizer asked when no extension is mapped for a URL. */
  public static void registerLowPriorityRecognizer(Recognizer recognizer)
  {
    s_lowPriority.add(recognizer);
  }

  /** The node class this recognizer gives the URL: the one mapped to its extension, else none. */
  public Class<? extends Node> recognize(URL url)
  {
    String path = url.getPath();
    int dot = path.lastIndexOf('.');
    return dot < 0 ? null : s_extensions.get(path.substring(dot).toLowerCase());
  }

  /** Makes a node of the class for the URL: a new instance whose URL is set. */
  public Node create(URL url, Class cls) throws IllegalAccessException, InstantiationException
  {
    Node node;
    try
    {
      node = (Node) cls.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new InstantiationException(e.toString());
    }
    node.setURL(url);
    return node;
  }

  /** The node class registered for the URL's extension, else the first low priority recognizer's, else TextNode. */
  public static Class recognizeURL(URL url)
  {
    Class c = new Recognizer().recognize(url);
    for (int i = 0; c == null && i < s_lowPriority.size(); i++)
      c = s_lowPriority.get(i).recognize(url);
    return c != null ? c : TextNode.class;
  }
}
