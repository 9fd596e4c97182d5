/*
 * Resolves URLs of a subclass-chosen protocol to PL/SQL storage objects of the current design.
 * generateUrl builds such a URL from the physical design's object ID and the storage object's ID.
 * The handler's openConnection reads those back as host and file. It finds the relational design
 * by the host, and finds the object by the file within the storage object set the subclass picks.
 * Lookup happens when a connection is opened, against whatever design is current at that time.
 */
package oracle.dbtools.crest.fcp.plSqlSourceEditors;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.PlSqlSourceStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.ide.net.URLFactory;

public abstract class PlSqlSourceURLStreamHandlerFactory implements URLStreamHandlerFactory {
    public URLStreamHandler createURLStreamHandler(String protocolToHandle) {
        // Protocol names are compared case-sensitively.
        if(getUrlFileSystemHelper().getProtocol().equals(protocolToHandle)) {
            return new URLStreamHandler() {
                protected URLConnection openConnection(URL url) {
                    RelationalDesign relationalDesign = (RelationalDesign)ApplicationView.getInstance().getCurrentDesign()
                        .getRelationalDesigns().getById(url.getHost());
                    StorageDesignOracle storageDesignOracle = (StorageDesignOracle)relationalDesign.getStorageDesign();
                    StorageObjectSet storageObjectSet = getStorageObjectSet(storageDesignOracle);
                    PlSqlSourceStorageObjectOracle plSqlSourceStorageObject = 
                        (PlSqlSourceStorageObjectOracle)storageObjectSet.getById(url.getFile());
                    PlSqlSourceURLConnection plSqlSourceURLConnection =
                        new PlSqlSourceURLConnection(url, plSqlSourceStorageObject);
                    return plSqlSourceURLConnection;
                }
            };
        } else {
            // protocol can not be handled by this class, better return null so 
            // that other factories that were added get a chance to create proper 
            // stream handler.
            return null;
        }
    }

    /**
     * Supplies the protocol this factory answers to.
     */
    protected abstract PlSqlSourceUrlFileSystemHelper getUrlFileSystemHelper();
    protected abstract StorageObjectSet getStorageObjectSet(StorageDesignOracle storageDesignOracle);
    
    public static URL generateUrl(String protocol, 
                                 PlSqlSourceStorageObjectOracle storageObject) {
        // Port -1 means no port is set.
        return URLFactory.newURL(protocol, null, 
                                 storageObject.getStorageDesign().getPhysicalDesign().getObjectID(), 
                                 -1, 
                                 storageObject.getObjectID(), 
                                 null, null);
    }
}
