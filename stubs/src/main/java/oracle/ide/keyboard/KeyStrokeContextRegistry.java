// Stand-in for the host IDE framework: reads accelerator definition files (XML resources whose <accelerator> elements name a command and a keystroke, in javax.swing.KeyStroke's form) into keystroke contexts.
package oracle.ide.keyboard;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import oracle.ide.Ide;

public class KeyStrokeContextRegistry
{
  private final Map<String, KeyStrokeContext> _contexts = new HashMap<String, KeyStrokeContext>();

  /** The context of the definition file, empty if the file was not added. */
  public synchronized KeyStrokeContext getContext(String file)
  {
    return _contexts.computeIfAbsent(file, k -> new KeyStrokeContext());
  }

  /** Reads the definition file, a resource of the loader, into its context; a missing file gives none. */
  public void addAcceleratorDefinitionFile(ClassLoader loader, String file)
  {
    KeyStrokeContext context = getContext(file);
    String resource = file.startsWith("/") ? file.substring(1) : file;
    try (InputStream in = loader.getResourceAsStream(resource))
    {
      if (in == null)
        return;
      NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getElementsByTagName("accelerator");
      for (int i = 0; i < list.getLength(); i++)
      {
        org.w3c.dom.Element e = (org.w3c.dom.Element) list.item(i);
        KeyStroke ks = KeyStroke.getKeyStroke(e.getAttribute("keystroke"));
        if (ks != null)
          context.addAccelerator(Ide.findOrCreateCmdID(e.getAttribute("command")), new KeyStrokes(ks));
      }
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Cannot read accelerators " + file, e);
    }
  }
}
