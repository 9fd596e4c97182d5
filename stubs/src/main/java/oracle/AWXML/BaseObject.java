// Stand-in for the base of an outside multidimensional-definition library that is not served: a named node of an XML definition tree.
package oracle.AWXML;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BaseObject
{
    private static int s_next;

    private final String m_id = "ID" + (++s_next);
    private BaseObject m_owner;
    private final List<BaseObject> m_children = new ArrayList<BaseObject>();
    private final Map<String, Object> m_props = new LinkedHashMap<String, Object>();

    public BaseObject()
    {
    }

    public BaseObject(BaseObject owner)
    {
        m_owner = owner;
    }

    public String getId()
    {
        return m_id;
    }

    public BaseObject getOwner()
    {
        return m_owner;
    }

    public String getName()
    {
        return (String) m_props.get("Name");
    }

    public void setName(String name)
    {
        set("Name", name);
    }

    public String getLongName()
    {
        return (String) m_props.get("LongName");
    }

    public String getShortName()
    {
        return (String) m_props.get("ShortName");
    }

    public String getPluralName()
    {
        return (String) m_props.get("PluralName");
    }

    public void setLongName(String s)
    {
        set("LongName", s);
    }

    public void setShortName(String s)
    {
        set("ShortName", s);
    }

    public void setPluralName(String s)
    {
        set("PluralName", s);
    }

    protected void set(String key, Object value)
    {
        m_props.put(key, value);
    }

    protected Object get(String key)
    {
        return m_props.get(key);
    }

    /** Adds a child definition and makes this its owner. */
    protected <T extends BaseObject> T add(T child)
    {
        ((BaseObject) child).m_owner = this;
        m_children.add(child);
        return child;
    }

    protected List<BaseObject> children()
    {
        return m_children;
    }

    protected boolean remove(BaseObject child)
    {
        return m_children.remove(child);
    }

    /** The children of one kind, in the order they were made. */
    protected <T extends BaseObject> Vector<T> children(Class<T> kind)
    {
        Vector<T> v = new Vector<T>();
        for (BaseObject o : m_children)
        {
            if (kind.isInstance(o))
                v.add(kind.cast(o));
        }
        return v;
    }

    protected <T extends BaseObject> T find(Class<T> kind, String name)
    {
        for (T o : children(kind))
        {
            if (name != null && name.equalsIgnoreCase(o.getName()))
                return o;
        }
        return null;
    }

    /** This definition and its children as an XML document. */
    public String WriteToXML()
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(toElement(doc));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private Element toElement(Document doc)
    {
        Element e = doc.createElement(getClass().getSimpleName());
        e.setAttribute("Id", m_id);
        for (Map.Entry<String, Object> p : m_props.entrySet())
        {
            Object v = p.getValue();
            if (v instanceof BaseObject)
                e.setAttribute(p.getKey(), ((BaseObject) v).getId());
            else if (v instanceof List)
            {
                for (Object item : (List<?>) v)
                {
                    Element i = doc.createElement(p.getKey());
                    i.setTextContent(item instanceof BaseObject ? ((BaseObject) item).getId() : String.valueOf(item));
                    e.appendChild(i);
                }
            }
            else if (v != null)
                e.setAttribute(p.getKey(), String.valueOf(v));
        }
        for (BaseObject c : m_children)
            e.appendChild(c.toElement(doc));
        return e;
    }

    /** Sends this definition to the database as one action. */
    protected void execute(AWConnection conn, String action)
    {
        conn.execute("<" + action + ">" + WriteToXML() + "</" + action + ">");
    }

    public void Create(AWConnection conn)
    {
        execute(conn, "Create");
    }

    public void Alter(AWConnection conn)
    {
        execute(conn, "Alter");
    }

    public void Delete(AWConnection conn)
    {
        execute(conn, "Delete");
    }
}
