package oracle.dbtools.raptor.dba.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import org.junit.Test;

/**
 * J73: a connection of the DBA navigator lists its Users and Roles folders, read from the DBA
 * views of the database stand-in.
 */
public class DbaNavigatorTest
{
  @Test
  public void listsUsersAndRoles() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dba_nav;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      conn.createStatement().execute("CREATE USER SCOTT IDENTIFIED BY tiger");
      conn.createStatement().execute("CREATE ROLE CLERK");
      // as the start does: the core addin first, then the DBA navigator's
      new RaptorDBAddin().initialize();
      new DbaNavigatorAddin().initialize();
      ObjectFactory factory = ObjectFactoryRegistry.getRegistry(DbaNavigatorAddin.FACTORY_ID).getFactory("dba", conn);
      assertNotNull(factory);
      List<String> users = names(factory, "USER");
      assertEquals(true, users.contains("SCOTT"));
      assertEquals(true, names(factory, "ROLE").contains("CLERK"));
    }
  }

  private static List<String> names(ObjectFactory factory, String type) throws Exception
  {
    List<String> names = new ArrayList<String>();
    for (ObjectType t : factory.listTypes(null))
    {
      if (type.equals(t.getType()))
      {
        DBFolderInstance<?> folder = factory.createFolderInstance(type, t.getFolders()[0]);
        for (DBObjectInstance o : folder.getChildren(null, false))
          names.add(String.valueOf(o.getProperty("NAME")));
      }
    }
    return names;
  }
}
