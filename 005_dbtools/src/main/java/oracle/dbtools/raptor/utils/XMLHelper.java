package oracle.dbtools.raptor.utils;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Small lookups in a parsed XML document: child elements by name, attribute values and the text
 * of a child element.
 */
public class XMLHelper
{
    /**
     * @param name a child element name, or a path of names separated by '/'; a leading '/' starts
     *        at the document element, e.g. "/source"
     * @return the first matching element (an {@link XMLNode} where the document is one), or null
     */
    @SuppressWarnings("unchecked")
    public static <T extends Node> T getChildNode(Node node, String name)
    {
        if (node == null || name == null)
        {
            return null;
        }
        Node current = node;
        if (name.startsWith("/"))
        {
            current = node instanceof Document ? node : node.getOwnerDocument();
            if (current == null)
            {
                return null;
            }
        }
        for (String step : name.split("/"))
        {
            if (step.length() == 0)
            {
                continue;
            }
            Node found = null;
            for (Node child = current.getFirstChild(); child != null && found == null; child = child.getNextSibling())
            {
                if (child.getNodeType() == Node.ELEMENT_NODE && step.equals(child.getNodeName()))
                {
                    found = child;
                }
            }
            if (found == null)
            {
                return null;
            }
            current = found;
        }
        return (T) current;
    }

    /**
     * @return the child elements with the name, in document order; empty, never null
     */
    public static XMLNode[] getChildNodes(Node node, String name)
    {
        List<XMLNode> nodes = new ArrayList<XMLNode>();
        if (node != null)
        {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
                {
                    nodes.add((XMLNode) child);
                }
            }
        }
        return nodes.toArray(new XMLNode[nodes.size()]);
    }

    /**
     * @return the value of the attribute, or null when the node or the attribute is missing
     */
    public static String getAttributeNode(Node node, String name)
    {
        if (node instanceof Element && ((Element) node).hasAttribute(name))
        {
            return ((Element) node).getAttribute(name);
        }
        return null;
    }

    /**
     * @return the text of the named child element (CDATA included), or null when there is none
     */
    public static String getNodeValue(Node node, String name)
    {
        Node child = getChildNode(node, name);
        return child != null ? child.getTextContent() : null;
    }
}
