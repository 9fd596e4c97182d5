// Stand-in for the host IDE framework: writes a hash structure as XML, a <hash>, <list> or <value> element for each entry, each named by its key.
package oracle.ide.marshal.xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public class HashStructureIO
{
  private final String _namespaceURI;
  private final String _rootName;

  public HashStructureIO(String namespaceURI, String rootName)
  {
    _namespaceURI = namespaceURI;
    _rootName = rootName;
  }

  /** Writes the structure to the file of the URL. */
  public void save(URL url, HashStructure hash) throws IOException
  {
    File f;
    try
    {
      f = new File(url.toURI());
    }
    catch (URISyntaxException e)
    {
      throw new IOException(e);
    }
    try (Writer out = new FileWriter(f))
    {
      write(hash, out);
    }
  }

  /** Writes the structure to the writer; the URL is where the document belongs. */
  public void write(HashStructure hash, PrintWriter out, URL url) throws IOException
  {
    write(hash, out);
    out.flush();
  }

  private void write(HashStructure hash, Writer out) throws IOException
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElementNS(_namespaceURI, _rootName);
      doc.appendChild(root);
      fill(root, hash);
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(out));
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
  }

  private static void fill(Element parent, HashStructure hash)
  {
    for (String key : hash.keySet())
      parent.appendChild(element(parent.getOwnerDocument(), key, hash.get(key)));
  }

  private static Element element(Document doc, String key, Object value)
  {
    Element e;
    if (value instanceof HashStructure)
    {
      e = doc.createElement("hash");
      fill(e, (HashStructure) value);
    }
    else if (value instanceof ListStructure)
    {
      e = doc.createElement("list");
      for (Object item : (ListStructure) value)
        e.appendChild(element(doc, null, item));
    }
    else
    {
      e = doc.createElement("value");
      e.setAttribute("v", String.valueOf(value));
    }
    if (key != null)
      e.setAttribute("n", key);
    return e;
  }
}
