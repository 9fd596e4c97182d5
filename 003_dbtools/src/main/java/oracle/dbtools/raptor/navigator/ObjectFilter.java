/*
 * Builds the children of a type folder. The folder's instance lists its children, each becomes an
 * object node under the folder's URL, and load failures come out as IOException.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.ide.model.Element;

/**
 * Lists the objects of a type folder (e.g. the tables of a schema) as object nodes.
 */
public class ObjectFilter extends AbstractDatabaseFilter
{
    public DBFolderInstance<?> getFolderInstance()
    {
        return ((ObjectFolder) getOwner().getData()).getFolderInstance();
    }

    protected List<Element> loadChildrenImpl() throws IOException
    {
        ObjectFolder folder = (ObjectFolder) getOwner().getData();
        URL url = folder.getURL();
        List<Element> children = new ArrayList<Element>();
        try
        {
            // Each listed child is cast to DBObjectInstance, so the folder instance has to list
            // only object instances here; any other kind fails with ClassCastException.
            for (DBChildInstance child : folder.getFolderInstance().listChildren())
            {
                children.add(DatabaseNavigatorElementFactory.createObjectNode(url, (DBObjectInstance) child));
            }
        }
        catch (AbortException e)
        {
            // Aborts and SQL failures both surface as IOException with the original as cause, the
            // only checked exception this method declares.
            throw new IOException(e.getMessage(), e);
        }
        catch (SQLException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        return children;
    }
}
