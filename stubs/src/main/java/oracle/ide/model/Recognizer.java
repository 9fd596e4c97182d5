// Stand-in for the host IDE framework: maps file extensions to the node classes that open them.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Recognizer
{
  private static final Map<String, Class> s_extensions = new HashMap<String, Class>();
  private static final Map<Class, DocumentInfo> s_documentInfos = new HashMap<Class, DocumentInfo>();

  public static void mapExtensionToClass(String extension, Class nodeClass)
  {
    s_extensions.put(extension.toLowerCase(), nodeClass);
  }

  public static void registerDocumentInfo(Class nodeClass, DocumentInfo info)
  {
    s_documentInfos.put(nodeClass, info);
  }

  public static DocumentInfo getDocumentInfo(Class nodeClass)
  {
    return s_documentInfos.get(nodeClass);
  }

  /** The node class registered for the URL's extension, or TextNode. */
  public static Class recognizeURL(URL url)
  {
    String path = url.getPath();
    int dot = path.lastIndexOf('.');
    Class c = dot < 0 ? null : s_extensions.get(path.substring(dot).toLowerCase());
    return c != null ? c : TextNode.class;
  }
}
