/*
 * Sets up one table in an in-memory H2 database, with a default, a primary key, an index and a
 * grant, then checks the DDL generator three ways. The first test covers the table's DDL, its
 * formatted text, its grants and the schema's object list. The second expects an error for a table
 * the dictionary lacks. The third runs an extract through a list model, where the create statement
 * and the key constraint land in separate lists. All tests share the connection key and table
 * object made once in defineTable. Each test sets the singleton generator's format before use.
 */
package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleSQLOptions;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

public class DDLGeneratorTest
{
  /**
   * The connection list's key for the registered connection, found by comparing display names.
   */
  private static String s_conn;
  /**
   * The table, addressed by a navigator URL: the inner call names the connection, schema and
   * object type, and the outer call adds the object name.
   */
  private static DBObject s_emp;

  /** A connection to the database stand-in holding table EMP, granted to BOB. */
  @BeforeClass
  public static void defineTable() throws Exception
  {
    // Must be set before the connection is registered and opened. DB_CLOSE_DELAY=-1 keeps the
    // in-memory tables for every later connection in the run.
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
    // The loop does not stop at the first match, so if several keys matched, the last one would be
    // kept.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ddl"))
        s_conn = n;
    try (Statement s = Connections.getInstance().getConnection(s_conn).createStatement())
    {
      s.execute("CREATE TABLE EMP (EMPNO NUMBER(4) NOT NULL, ENAME VARCHAR2(20) DEFAULT 'NEW', "
                + "CONSTRAINT PK_EMP PRIMARY KEY (EMPNO))");
      s.execute("CREATE INDEX EMP_NAME ON EMP (ENAME)");
      // A grantee must exist for the grant, so the grants query has something to report.
      s.execute("CREATE USER BOB PASSWORD 'bob'");
      s.execute("GRANT SELECT ON EMP TO BOB");
    }
    s_emp = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", s_conn, null, "SCOTT", "TABLE"), "EMP"));
    // what the program's start hands the database utilities
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
  }

  /**
   * Returns a fresh format with schema names and extraction switched on. The expected DDL is
   * therefore schema-qualified and quoted.
   */
  private static DDLFormat format()
  {
    DDLFormat format = new DDLFormat();
    format.setSchema(true);
    format.isExtractEnabled(true);
    return format;
  }

  /** A table's DDL names the table, its columns and its key; its grants and its schema's tables are listed. */
  @Test
  public void tableDDL() throws Exception
  {
    DDLGenerator gen = DDLGenerator.getInstance();
    gen.setFormating(format());
    String ddl = gen.getDDL(s_emp);
    assertTrue(ddl, ddl.contains("CREATE TABLE \"SCOTT\".\"EMP\""));
    // The NUMBER(4) column is expected back with its scale spelled out, as NUMBER(4,0).
    assertTrue(ddl, ddl.contains("\"EMPNO\" NUMBER(4,0) NOT NULL"));
    assertTrue(ddl, ddl.contains("\"ENAME\" VARCHAR2(20"));
    assertTrue(ddl, ddl.contains("DEFAULT 'NEW'"));
    assertTrue(ddl, ddl.contains("CONSTRAINT \"PK_EMP\" PRIMARY KEY (\"EMPNO\")"));

    // as the DDL viewer shows it: each statement on lines of its own
    String shown = new CodingStyleSQLOptions().format(ddl);
    // In the formatted text, a blank line must separate the table from its index statement, and
    // ENABLE, must end a line with the next column quoted on the line after.
    assertTrue(shown, shown.contains(");\n\nCREATE INDEX \"SCOTT\".\"EMP_NAME\"") && shown.contains("ENABLE,\n\"ENAME\""));
    String grants = gen.getGrants(s_emp);
    assertTrue(grants, grants.contains("GRANT SELECT ON \"SCOTT\".\"EMP\" TO \"BOB\""));

    Connection conn = Connections.getInstance().getConnection(s_conn);
    // The schema holds only this one table, so exactly one object is expected.
    List<DBObject> tables = gen.getSchemaObjects(conn, "SCOTT", "TABLE", "Oracle#TABLE");
    assertEquals(1, tables.size());
    assertEquals("EMP", tables.get(0).getObjectName());
  }

  /** An object the dictionary does not hold gets no DDL but an error. */
  @Test(expected = Exception.class)
  public void missingTable() throws Exception
  {
    // The format is set again here, because this test may be the first to use the singleton.
    DDLGenerator.getInstance().setFormating(format());
    DDLGenerator.getInstance().getDDL(new DBObject(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", s_conn, null, "SCOTT", "TABLE"), "NO_SUCH_TABLE")));
  }

  /** Extract: as a quick DDL export sets its list up, the table is created bare and its key added after. */
  @Test
  public void extractedTable() throws Exception
  {
    ExtractListModel model = new ExtractListModel(new DBObject[] { s_emp });
    model.setDDLFormat(format());
    DDLTypes types = model.getDDLTypes();
    // The type selection is built from list 0, filtered by the value 107 as passed, and written
    // back, so the extract works on that selection.
    types.setTypes(model.getList(0, new int[] { 107 }));
    model.setDDLTypes(types);
    model.clearSelectExtractData();
    model.startProcess();

    // List 2 must hold a single object, whose DDL at the same index is the table's create
    // statement without the key.
    assertEquals(1, model.getList(2).size());
    String create = model.getList(2).get(0).getDDL(2);
    assertTrue(create, create.contains("CREATE TABLE \"SCOTT\".\"EMP\"") && !create.contains("PRIMARY KEY"));
    String after = "";
    // Joins every statement in list 3, the one expected to carry the key as a separate ALTER
    // TABLE.
    for (ExtractObject eo : model.getList(3))
      after += eo.getDDL(3);
    assertTrue(after, after.contains("ALTER TABLE \"SCOTT\".\"EMP\" ADD CONSTRAINT \"PK_EMP\" PRIMARY KEY (\"EMPNO\")"));
  }
}
