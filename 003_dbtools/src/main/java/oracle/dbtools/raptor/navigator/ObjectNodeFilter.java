/*
 * Builds the children of an object node. For each child type that the node's DatabaseObject
 * descriptor names, in that order, the node instance lists its children. Those become object nodes
 * or child elements, and aborts and SQL errors come out as IOException.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

/**
 * Lists the children of an object (e.g. the columns of a table), kind after kind as its type
 * describes them; a child that is an object itself becomes an object node.
 */
public class ObjectNodeFilter extends TypeContainerFilter
{
    protected List<Element> loadChildrenImpl() throws IOException
    {
        ObjectNode node = (ObjectNode) getOwner().getData();
        DBObjectInstance instance = node.getNodeInstance();
        List<Element> children = new ArrayList<Element>();
        // A descriptor that is not a DatabaseObject names no child types, so the node gets an
        // empty list rather than an error.
        if (!(instance.getDescriptor() instanceof DatabaseObject))
        {
            return children;
        }
        URL url = node.getURL();
        try
        {
            for (String childType : ((DatabaseObject) instance.getDescriptor()).getChildTypes())
            {
                for (DBChildInstance child : instance.listChildren(childType))
                {
                    String name = (String) child.getProperty("NAME");
                    if (child instanceof DBObjectInstance)
                    {
                        // An object child goes under a folder URL for its own CATALOG, SCHEMA and
                        // TYPE values, with the parent's protocol and connection, not under the
                        // parent's URL.
                        URL folder = DBURLFormatHelper.getURL(url.getProtocol(), node.getConnectionName(),
                            (String) child.getProperty("CATALOG"), (String) child.getProperty("SCHEMA"),
                            (String) child.getProperty("TYPE"));
                        children.add(DatabaseNavigatorElementFactory.createObjectNode(folder, (DBObjectInstance) child));
                    }
                    else
                    {
                        // Any other child gets the parent's URL extended with the child type and
                        // its NAME value.
                        children.add(new ChildObjectElement(DBURLFormatHelper.getChildURL(url, childType, name), child));
                    }
                }
            }
        }
        catch (AbortException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        return children;
    }
}
