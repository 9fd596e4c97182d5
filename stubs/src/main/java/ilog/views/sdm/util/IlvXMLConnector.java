// Stand-in for the XML writer of diagram data models of an outside diagramming library that is not served: one element per object, its properties as children.
package ilog.views.sdm.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvSDMNode;

public class IlvXMLConnector
{
    public void writeXML(IlvSDMModel model, OutputStream out, Enumeration objects, Hashtable properties) throws IOException
    {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            writeDOM(model, doc, objects != null ? objects : model.getObjects(), properties);
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
        }
        catch (Exception e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Writes the objects under a root "diagram" element; properties named in the table are written as its attributes. */
    public void writeDOM(IlvSDMModel model, Document doc, Enumeration objects, Hashtable properties)
    {
        Element root = doc.createElement("diagram");
        doc.appendChild(root);
        if (properties != null)
        {
            for (Object k : properties.keySet())
                root.setAttribute(String.valueOf(k), String.valueOf(properties.get(k)));
        }
        while (objects.hasMoreElements())
        {
            Object o = objects.nextElement();
            String tag = model.getTag(o);
            Element e = doc.createElement(tag == null ? "object" : tag.replaceAll("[^A-Za-z0-9_.-]", "_"));
            if (model.getID(o) != null)
                e.setAttribute("id", model.getID(o));
            if (model.isLink(o))
            {
                e.setAttribute("islink", "true");
                e.setAttribute("from", String.valueOf(model.getID(model.getFrom(o))));
                e.setAttribute("to", String.valueOf(model.getID(model.getTo(o))));
            }
            if (o instanceof ilog.views.sdm.model.IlvDefaultSDMNode)
            {
                for (String p : ((ilog.views.sdm.model.IlvDefaultSDMNode) o).getPropertyNames())
                {
                    Object v = model.getObjectProperty(o, p);
                    if (v == null)
                        continue;
                    Element pe = doc.createElement("property");
                    pe.setAttribute("name", p);
                    pe.setTextContent(String.valueOf(v));
                    e.appendChild(pe);
                }
            }
            root.appendChild(e);
        }
    }
}
