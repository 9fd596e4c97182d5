/*
 * Tree filter for the root Connections node. Its children come straight from the Connections
 * node's own child list, so loadChildrenImpl supplies nothing. The static lookup maps a connection
 * name to a URL in the Data Miner protocol and finds, or optionally creates, the ConnectionFolder
 * registered for it.
 */
package oracle.dmt.dataminer.navigator;

import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dmt.dataminer.navigator.net.DMURLFileSystemHelper;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

public class ConnectionsFilter extends BaseFilter  {

    public Iterator getChildren() {
        // The owner's data must be the Connections root, or this cast fails.
        return ((Connections)getOwner().getData()).getChildren();
    }

    protected List<Element> loadChildrenImpl(TNode node) {
        // An immutable empty list, since the children are provided by getChildren.
        return Collections.emptyList();  
    }
    
   /**
    * Looks up the connection folder node for the given connection name in the "dm" protocol,
    * creating it when {@code recurs} is set.
    */
   public static ConnectionFolder getConnectionFolder(String name, boolean recurs) 
   {
           ConnectionFolder connectionFolder = null;
           URL url;
           try {
               // The protocol plus the name form the key that the node factory uses to identify
               // the folder.
               url = URLFactory.newURL(DMURLFileSystemHelper.getProtocol(), name );
     
               if ( recurs)
                   connectionFolder = (ConnectionFolder) NodeFactory.findOrCreate( ConnectionFolder.class, url);
               else
                   connectionFolder = (ConnectionFolder) NodeFactory.find( url);

           } catch ( Exception e ){
               // Any failure is printed and the method returns null, the same result as a lookup
               // that finds nothing.
               System.out.println(e.getMessage());
           }
           
           return connectionFolder;
   } 
}
