package oracle.dbtools.raptor.oviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.DBDocController;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.AddinManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ConnectionExportTest
{
  /** J78: the connection exported as HTML lists its table, whose page shows the table's columns. */
  @Test
  public void exportHoldsTheTable() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dbdoc;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("doc", p);
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("doc"))
        conn = n;
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table T78 (ID number(10) primary key, NAME varchar2(20))");
    }
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);

    File dir = Files.createTempDirectory("dbdoc").toFile();
    assertEquals(dir, DBDocController.generate(new DBObject(DBURLFormatHelper.getURL("sqldev.nav", conn)), dir).getResult());
    assertTrue(new String(Files.readAllBytes(new File(dir, "table/index.html").toPath())).contains(">T78</a>"));
    assertTrue(new String(Files.readAllBytes(new File(dir, "table/T78.html").toPath())).contains("<td>NAME</td>"));
  }
}
