/*
 * Maps navigator URLs to node classes and builds the nodes, using the object factory of the URL's
 * connection. recognize reads the base type and name from the URL through DBURLFormatHelper and
 * asks the factory's descriptor for that type which class to use. create lets the base Recognizer
 * build the node, then gives a DatabaseNode its instance from the same factory. Both go through
 * getFactory, which yields a factory only while the named connection is open.
 */
package oracle.dbtools.raptor.dba.navigator.net;

import java.net.URL;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;

public class DBARecognizer extends Recognizer {

  /**
   * Returns null for URLs that are not database URLs, for closed connections, and when any
   * exception is thrown, including a lookup of an unknown type; ObjectNode is used when the type
   * or name is missing or the descriptor gives no class.
   */
  public Class recognize(URL url) {
    Class cls = null;

    if (DBURLFormatHelper.isDBURL(url)) {
      try {
        ObjectFactory factory = getFactory(url);
        if (factory != null) {
          String type = DBURLFormatHelper.getBaseType(url);
          String name = DBURLFormatHelper.getName(url);
          if (type != null && name != null) {
            DatabaseObject objDesc = factory.getObjectDescriptor(type);
            cls = objDesc.getImplementationClass();
          }

          if (cls == null) {
            // Default class for Recognizer
            cls = ObjectNode.class;
          }
        }
      } catch (Exception caught) {
        // ignore
      }
    }

    return cls;
  }

  public Node create(URL url, Class cls) throws IllegalAccessException, InstantiationException {
    // The node instance is built for the URL's base type, so a node for the package URL type
    // "PACKAGE" gets the factory's PACKAGE instance.
    Node node = super.create(url, cls);
    if (node instanceof DatabaseNode) {
      ((DatabaseNode) node).setNodeInstance(getFactory(url).createNodeInstance(DBURLFormatHelper.getBaseType(url)));
    }
    
    return node;
  }

  private ObjectFactory getFactory(URL url) {
    ObjectFactory factory = null;

    if (DBURLFormatHelper.isDBURL(url)) {
      try {
        // A factory is only available for connections that are open
        String name = DBURLFormatHelper.getConnectionName(url);
        Connections instance = Connections.getInstance();
        if (instance.isConnectionOpen(name)) { 
          factory = ObjectFactory.getFactory(name, instance.getConnection(name));
        }
      } catch (Exception caught) {
        // ignore
      }
    }

    return factory;
  }
}
