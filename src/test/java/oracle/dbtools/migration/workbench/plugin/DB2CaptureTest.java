/*
 * Runs the DB2 v9 plugin's offline path end to end. Scripts are generated into a temporary folder,
 * and the files those scripts would fill are written by hand with write and row. captureOffline
 * and then generate turn them into Oracle DDL, which is checked by substring. useRepository must
 * run first, since it creates the repository and makes it the default. The online check expects
 * getProvider to throw for the given URL.
 */
package oracle.dbtools.migration.workbench.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.plugin.db2v9.DB2v9Plugin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class DB2CaptureTest
{
  /** A repository on the database stand-in, made the one the workbench uses. */
  static void useRepository(String name) throws Exception
  {
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    // The name serves as both the in-memory database name and the connection's display name, so
    // different names give separate repositories.
    System.setProperty("backend.h2.database", "mem:" + name + ";DB_CLOSE_DELAY=-1");
    if (System.getProperty("ide.user.dir") == null)
      System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "migrations");
    p.setProperty("password", "migrations");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection(name, p);
    // Maps the display name to the internal key, which both the connection lookup and
    // setDefaultMigrationRepository take.
    for (String n : Connections.getInstance().getConnNames())
      if (name.equals(Connections.getConnectionName(n))) {
        MigrationAddin.createRepository(Connections.getInstance().getConnection(n));
        MigrationAddin.setDefaultMigrationRepository(n);
      }
  }

  static void write(File dir, String name, String text) throws Exception
  {
    // Parent folders are created so that names such as SHOP/tables.dat can be written.
    new File(dir, name).getParentFile().mkdirs();
    // CREATE plus APPEND adds to an existing file instead of replacing it, so writing db2v9.ocp
    // extends the generated one. The text is encoded with the default charset.
    Files.write(new File(dir, name).toPath(), text.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
  }

  static String row(String... cols)
  {
    // row("A", "B") gives <row><col>A</col><col>B</col></row> plus a newline. An empty argument
    // gives an empty col, and nothing is escaped, so callers pass entities such as &gt;
    // themselves.
    return "<row><col>" + String.join("</col><col>", cols) + "</col></row>\n";
  }

  /**
   * The DB2 v9 offline capture scripts are written to a folder; a folder in the form they
   * fill is captured into the repository, converted and its DDL generated. The online capture's
   * connection fails with the DB2 driver's error.
   */
  @Test
  public void capturesOfflineFolderAndConverts() throws Exception
  {
    useRepository("db2repo");
    File dir = Files.createTempDirectory("db2").toFile();
    // The names come back in this order: the three shell scripts, then the .ocp file.
    assertArrayEquals(new String[] { "startDump.sh", "getForeignKeys.sh", "getProcedures.sh", "db2v9.ocp" },
        MigrationAddin.generateCaptureScripts(new DB2v9Plugin(), dir.getPath(), 2));
    // Appended to the generated db2v9.ocp, selecting database SAMPLE.
    write(dir, "db2v9.ocp", "databases=SAMPLE\n");
    write(dir, "connect.dat", "Database server = DB2/LINUXX8664 9.7.0\nSAMPLE\n");
    write(dir, "schemas.dat", "SHOP\n");
    // Each row gives schema, table, column, type, length, scale, a nullable flag and a default.
    // The expected DDL shows N becoming NOT NULL, and PAY's DECIMAL 8, 2 with default 0 becoming
    // NUMBER(8,2) DEFAULT 0.
    write(dir, "SHOP/tables.dat", row("SHOP", "DEPT", "ID", "INTEGER", "4", "0", "N", "") + row("SHOP", "DEPT", "NAME", "VARCHAR", "30", "0", "Y", "")
        + row("SHOP", "EMP", "ID", "INTEGER", "4", "0", "N", "") + row("SHOP", "EMP", "DEPT_ID", "INTEGER", "4", "0", "Y", "")
        + row("SHOP", "EMP", "PAY", "DECIMAL", "8", "2", "Y", "0"));
    write(dir, "SHOP/primarykeys.dat", row("PK_DEPT", "P", "SHOP", "DEPT", "ID", "1", "") + row("PK_EMP", "P", "SHOP", "EMP", "ID", "1", ""));
    write(dir, "SHOP/foreignKeys.dat", row("FK_EMP_DEPT", "EMP", "SHOP", "PK_DEPT", "SHOP", "DEPT", "DEPT_ID", "ID", "1", "F", ""));
    // The view text is written with &gt; and must come back with > in the generated DDL.
    write(dir, "SHOP/views.dat", row("SHOP", "RICH", "CREATE VIEW RICH AS SELECT ID, PAY FROM EMP WHERE PAY &gt; 1000", "SHOP", "N", "Y"));
    String ddl = MigrationAddin.generate(MigrationAddin.captureOffline(new File(dir, "db2v9.ocp").getPath(), null));
    assertTrue(ddl, ddl.contains("CREATE TABLE SHOP.EMP (\n  ID NUMBER(10) NOT NULL,\n  DEPT_ID NUMBER(10),\n  PAY NUMBER(8,2) DEFAULT 0\n);"));
    // The foreign key is expected as a separate ALTER TABLE, not inside CREATE TABLE.
    assertTrue(ddl, ddl.contains("ALTER TABLE SHOP.EMP ADD CONSTRAINT FK_EMP_DEPT FOREIGN KEY (DEPT_ID) REFERENCES SHOP.DEPT (ID);"));
    assertTrue(ddl, ddl.contains("CREATE VIEW RICH AS SELECT ID, PAY FROM EMP WHERE PAY > 1000;\n"));

    // Opening the URL must fail with MigrationPluginException carrying the driver's [jcc] text.
    // fail() throws AssertionError, which the catch does not intercept.
    try {
      new DB2v9Plugin().getProvider("jdbc:db2://localhost:1/SAMPLE", "db2", "db2");
      fail();
    } catch (MigrationPluginException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("[jcc]"));
    }
  }
}
