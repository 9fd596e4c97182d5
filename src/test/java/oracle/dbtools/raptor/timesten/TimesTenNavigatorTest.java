/*
 * Gets the navigator's object factory for a TimesTen connection after initializing RaptorDBAddin
 * and then TTAddin. It then checks that the folders for tables, indexes, sequences and procedures
 * list the objects created in schema TT. The names helper finds each matching type among the
 * factory's types and opens a folder instance from that type's first folder. It limits the folder
 * to schema TT and collects each child's NAME.
 */
package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import org.junit.Test;

/**
 * A TimesTen connection (the stand-in driver) in the database navigator, as the start sets it
 * up: its Tables, Indexes, Sequences and Procedures folders list the schema's objects from the
 * TimesTen dictionary tables.
 */
public class TimesTenNavigatorTest
{
  @Test
  public void browsesTablesIndexesAndSequences() throws Exception
  {
    // A unique in-memory database for each run, kept open by DB_CLOSE_DELAY=-1 after its
    // connections close.
    System.setProperty("backend.h2.database", "mem:ttnav" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      try (Statement s = conn.createStatement())
      {
        s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(20))");
        s.execute("CREATE TABLE ITEMS (ID INT)");
        s.execute("CREATE INDEX ORDERS_ITEM ON ORDERS (ITEM)");
        s.execute("CREATE SEQUENCE ORDERS_SEQ");
        s.execute("CREATE PROCEDURE CLOSE_ORDER(P_ID NUMBER) AS BEGIN DELETE FROM ORDERS WHERE ID = P_ID; END;");
      }
      new RaptorDBAddin().initialize();
      new TTAddin().initialize();
      // The factory is chosen for this particular connection; the getConnectionType check shows
      // that the TimesTen factory was picked.
      ObjectFactory factory = ObjectFactoryRegistry.getDatabaseNavigatorRegistry().getFactory("tt", conn);
      assertEquals("TimesTen", factory.getConnectionType());
      List<String> tables = names(factory, "TABLE");
      assertTrue(tables.toString(), tables.contains("ORDERS") && tables.contains("ITEMS"));
      assertTrue(names(factory, "INDEX").contains("ORDERS_ITEM"));
      assertTrue(names(factory, "SEQUENCE").contains("ORDERS_SEQ"));
      // names is called twice here, once for the failure message and once for the check, and each
      // call reads the folder again.
      assertTrue(names(factory, "PROCEDURE").toString(), names(factory, "PROCEDURE").contains("CLOSE_ORDER"));
    }
  }

  private static List<String> names(ObjectFactory factory, String type) throws Exception
  {
    List<String> names = new ArrayList<String>();
    for (ObjectType t : factory.listTypes(null))
    {
      // Every listed type whose getType matches contributes its children, so a type listed twice
      // would add its names twice.
      if (type.equals(t.getType()))
      {
        // Only the type's first folder is opened, and SCHEMA is set before getChildren so that the
        // listing covers TT.
        DBFolderInstance<?> folder = factory.createFolderInstance(type, t.getFolders()[0]);
        folder.setProperty("SCHEMA", "TT");
        for (DBObjectInstance o : folder.getChildren(null, false))
          names.add(String.valueOf(o.getProperty("NAME")));
      }
    }
    return names;
  }
}
