package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class DDLGeneratorTest
{
  /** J37: a table's DDL is generated from the dictionary, naming the table, its columns and its key. */
  @Test
  public void tableDDL() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ddl;DB_CLOSE_DELAY=-1");
    File dir = Files.createTempDirectory("conns").toFile();
    System.setProperty("db.connections.dir", dir.getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("ddl", p);
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ddl"))
        name = n;
    Connection conn = Connections.getInstance().getConnection(name);
    try (Statement s = conn.createStatement())
    {
      s.execute("CREATE TABLE EMP (EMPNO NUMBER(4) NOT NULL, ENAME VARCHAR2(20) DEFAULT 'NEW', "
                + "CONSTRAINT PK_EMP PRIMARY KEY (EMPNO))");
    }

    URL url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "EMP");
    DDLGenerator gen = DDLGenerator.getInstance();
    DDLFormat format = new DDLFormat();
    format.setSchema(true);
    gen.setFormating(format);
    String ddl = gen.getDDL(new DBObject(url));
    assertTrue(ddl, ddl.contains("CREATE TABLE \"SCOTT\".\"EMP\""));
    assertTrue(ddl, ddl.contains("\"EMPNO\" NUMBER(4,0) NOT NULL"));
    assertTrue(ddl, ddl.contains("\"ENAME\" VARCHAR2(20"));
    assertTrue(ddl, ddl.contains("DEFAULT 'NEW'"));
    assertTrue(ddl, ddl.contains("CONSTRAINT \"PK_EMP\" PRIMARY KEY (\"EMPNO\")"));

    List<DBObject> tables = gen.getSchemaObjects(conn, "SCOTT", "TABLE", "Oracle#TABLE");
    assertEquals(1, tables.size());
    assertEquals("EMP", tables.get(0).getObjectName());
  }
}
