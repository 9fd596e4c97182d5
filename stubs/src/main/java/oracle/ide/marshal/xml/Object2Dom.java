// Stand-in for the host IDE framework: saves a bean to an XML file and reads it back: one element per property, a "class" attribute where the type is not the declared one, lists and arrays as "item" elements, simple values as text, and the registered converters for other types.
package oracle.ide.marshal.xml;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Object2Dom
{
  private static final List<ToDomConverter> s_converters = new ArrayList<ToDomConverter>();

  private String _namespaceURI;

  public static Object2Dom newInstance()
  {
    return new Object2Dom();
  }

  public static synchronized void registerConverter(ToDomConverter converter)
  {
    s_converters.add(converter);
  }

  private static synchronized List<ToDomConverter> converters()
  {
    return new ArrayList<ToDomConverter>(s_converters);
  }

  public void setNamespaceURI(String uri)
  {
    _namespaceURI = uri;
  }

  private static File file(URL url) throws IOException
  {
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException e)
    {
      throw new IOException(e);
    }
  }

  /** Writes the object, under a root element of the tag, to the file of the URL. */
  public void toDocument(Object object, String rootTag, URL url) throws IOException
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = _namespaceURI != null ? doc.createElementNS(_namespaceURI, rootTag) : doc.createElement(rootTag);
      doc.appendChild(root);
      write(root, object, Object.class);
      File f = file(url);
      f.getParentFile().mkdirs();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(doc), new StreamResult(f));
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
  }

  /** Reads the object the file of the URL holds. */
  public Object toObject(URL url) throws IOException
  {
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file(url));
      return read(doc.getDocumentElement(), Object.class);
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException(e);
    }
  }

  private void write(Element e, Object value, Class declared) throws Exception
  {
    if (value == null)
      return;
    Class type = value.getClass();
    if (type != declared && !(declared.isPrimitive()))
      e.setAttribute("class", type.getName());
    for (ToDomConverter c : converters())
    {
      if (c.toElement(new ObjectWrapper(value), e, type, this))
        return;
    }
    if (isSimple(type))
      e.setTextContent(String.valueOf(value));
    else if (type.isArray() || value instanceof Collection)
    {
      Collection items = type.isArray() ? arrayItems(value) : (Collection) value;
      Class itemType = type.isArray() ? type.getComponentType() : Object.class;
      for (Object item : items)
      {
        Element child = e.getOwnerDocument().createElement("item");
        e.appendChild(child);
        write(child, item, itemType);
      }
    }
    else
    {
      for (PropertyDescriptor p : properties(type))
      {
        Element child = e.getOwnerDocument().createElement(p.getName());
        e.appendChild(child);
        write(child, p.getReadMethod().invoke(value), p.getPropertyType());
      }
    }
  }

  private Object read(Element e, Class declared) throws Exception
  {
    Class type = e.hasAttribute("class") ? Class.forName(e.getAttribute("class")) : declared;
    ObjectWrapper wrapper = new ObjectWrapper(null);
    for (ToDomConverter c : converters())
    {
      if (c.toObject(wrapper, e, type, this))
        return wrapper.getObject();
    }
    if (isSimple(type))
      return simple(type, e.getTextContent());
    List<Object> items = new ArrayList<Object>();
    Class itemType = type.isArray() ? type.getComponentType() : Object.class;
    if (type.isArray() || Collection.class.isAssignableFrom(type))
    {
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof Element)
          items.add(read((Element) n, itemType));
      }
      if (type.isArray())
      {
        Object array = Array.newInstance(itemType, items.size());
        for (int i = 0; i < items.size(); i++)
          Array.set(array, i, items.get(i));
        return array;
      }
      Collection c = (Collection) type.getDeclaredConstructor().newInstance();
      c.addAll(items);
      return c;
    }
    Object bean = type.getDeclaredConstructor().newInstance();
    for (PropertyDescriptor p : properties(type))
    {
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      {
        if (n instanceof Element && n.getNodeName().equals(p.getName()) && p.getWriteMethod() != null)
        {
          Element child = (Element) n;
          Class pt = p.getPropertyType();
          boolean empty = !child.hasChildNodes() && !child.hasAttribute("class");
          if (!empty || (pt == String.class))
            p.getWriteMethod().invoke(bean, read(child, pt.isInterface() && List.class.isAssignableFrom(pt) ? ArrayList.class : pt));
        }
      }
    }
    return bean;
  }

  private static List<PropertyDescriptor> properties(Class type) throws Exception
  {
    List<PropertyDescriptor> l = new ArrayList<PropertyDescriptor>();
    BeanInfo info = Introspector.getBeanInfo(type, Object.class);
    for (PropertyDescriptor p : info.getPropertyDescriptors())
    {
      if (p.getReadMethod() != null && p.getWriteMethod() != null)
        l.add(p);
    }
    return l;
  }

  private static Collection arrayItems(Object array)
  {
    List<Object> l = new ArrayList<Object>();
    for (int i = 0; i < Array.getLength(array); i++)
      l.add(Array.get(array, i));
    return l;
  }

  private static boolean isSimple(Class t)
  {
    return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
           || t == Character.class || t.isEnum();
  }

  private static Object simple(Class t, String s)
  {
    if (t == String.class || t == Object.class)
      return s;
    if (t == int.class || t == Integer.class)
      return Integer.valueOf(s);
    if (t == long.class || t == Long.class)
      return Long.valueOf(s);
    if (t == boolean.class || t == Boolean.class)
      return Boolean.valueOf(s);
    if (t == double.class || t == Double.class)
      return Double.valueOf(s);
    if (t == float.class || t == Float.class)
      return Float.valueOf(s);
    if (t == short.class || t == Short.class)
      return Short.valueOf(s);
    if (t == byte.class || t == Byte.class)
      return Byte.valueOf(s);
    if (t == char.class || t == Character.class)
      return s.charAt(0);
    return Enum.valueOf(t, s);
  }
}
