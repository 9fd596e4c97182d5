/*
 * Drives the scan command of MigrationCmd from end to end. The first test builds a migration
 * repository on a connection over an in-memory database and makes it the default, persists a
 * project with a captured Sybase connection, scans a temporary folder with -repo=true, and counts
 * the stored application, files and findings with SQL; a second call with an unknown option must
 * print the usage. The second test scans with -output and compares the written file with the
 * input. Both tests call ApplicationAddin.initialize before MigrationCmd.main.
 */
package oracle.dbtools.raptor.migration.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.metadata.persistence.MdConnection;
import oracle.dbtools.metadata.persistence.MdProject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.command_line.MigrationCmd;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.raptor.migration.applications.addin.ApplicationAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ScannerCmdTest
{
  /**
   * The scan command of the migration command line scans a folder of Java and script files
   * for Sybase SQL and stores the application, its files and what was found under the captured
   * model of the default repository; a wrong option prints the scan command's usage.
   */
  @Test
  public void scansFolderIntoRepository() throws Exception
  {
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:scan;DB_CLOSE_DELAY=-1");
    // ide.user.dir is set only when absent, so a value from the surrounding run or from an earlier
    // test stays in force.
    if (System.getProperty("ide.user.dir") == null)
      System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    // A new connections directory keeps the scanrepo connection apart from connections saved by
    // other tests in the same JVM.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "migrations");
    p.setProperty("password", "migrations");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("scanrepo", p);
    String repo = null;
    for (String n : Connections.getInstance().getConnNames())
      if ("scanrepo".equals(Connections.getConnectionName(n)))
        repo = n;
    Connection conn = Connections.getInstance().getConnection(repo);
    // createRepository builds the repository tables on this connection, and the next call makes it
    // the default; the query below reads the scan's results back through the same conn.
    MigrationAddin.createRepository(conn);
    MigrationAddin.setDefaultMigrationRepository(repo);
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    MdProject project = (MdProject) pm.persist(new MdProject("Shop"));
    // The MD_APPLICATIONS row written by the scan must point at this captured connection: its
    // key's id is compared with CONNECTION_ID_FK below.
    MdConnection captured = (MdConnection) pm.persist(new MdConnection(project.getKey(), "shopdb", "Sybase", null));
    new ApplicationAddin().initialize();

    File dir = Files.createTempDirectory("app").toFile();
    // Orders.java holds Sybase SQL only inside string literals, and load.sql is a plain script
    // with a go batch line, so findings must come from both kinds of file.
    Files.write(new File(dir, "Orders.java").toPath(), List.of(
        "class Orders {",
        "  String q = \"select getdate(), @@rowcount from pubs..orders\";",
        "  String p = \"exec sp_helpdb\";",
        "}"));
    Files.write(new File(dir, "load.sql").toPath(), List.of("select isnull(total, 0) from orders", "go"));

    // System.out is replaced by a buffer so the usage text printed by the second call can be
    // checked; finally restores it even if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      MigrationCmd.main(new String[] { "scan", "-dir=" + dir.getPath(), "-repo=true", "-appname=ShopApp" });
      // -folder is not an option of the scan command, so this call prints the scan usage instead
      // of scanning.
      MigrationCmd.main(new String[] { "scan", "-folder=" + dir.getPath() });
    } finally {
      System.setOut(out);
    }
    // Files are joined to their application and findings are left-joined, so a file with no
    // findings still counts. COUNT(DISTINCT f.ID) undoes the repetition the artifact join causes,
    // giving 2 for the two files, while COUNT(x.ID) counts each finding.
    ResultSet rs = conn.createStatement().executeQuery(
        "SELECT a.NAME, a.CONNECTION_ID_FK, COUNT(DISTINCT f.ID), COUNT(x.ID) FROM MD_APPLICATIONS a JOIN MD_APPLICATIONFILES f ON f.APPLICATIONS_ID_FK = a.ID"
        + " LEFT JOIN MD_FILE_ARTIFACTS x ON x.APPLICATIONFILES_ID = f.ID GROUP BY a.NAME, a.CONNECTION_ID_FK");
    assertTrue(rs.next());
    assertEquals("ShopApp", rs.getString(1));
    assertEquals(captured.getKey().getId(), rs.getLong(2));
    assertEquals("files", 2, rs.getInt(3));
    // A lower bound rather than an exact count, so the test does not fix how many findings each
    // construct yields.
    assertTrue("artifacts " + rs.getInt(4), rs.getInt(4) >= 5);
    assertTrue(buf.toString(), buf.toString().contains("Usage: MigrationCmd scan"));
  }

  /**
   * A scan with -output writes a scanned file with only the rules' replacements made: no NUL
   * padding and no extra line end.
   */
  @Test
  public void outputHasOnlyTheReplacements() throws Exception
  {
    // No repository or connection is set up in this test; the scan gets only -dir and -output.
    if (System.getProperty("ide.user.dir") == null)
      System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    new ApplicationAddin().initialize();
    File dir = Files.createTempDirectory("app").toFile();
    File out = Files.createTempDirectory("out").toFile();
    String text = "select isnull(total, 0) from orders\ngo\n";
    Files.write(new File(dir, "load.sql").toPath(), text.getBytes("UTF-8"));
    // deleteOnExit is registered only when replace.sh did not exist beforehand, so a script
    // already in the working directory is left in place.
    if (!new File("replace.sh").exists())
      new File("replace.sh").deleteOnExit(); // the restore script the scan writes to the working directory
    MigrationCmd.main(new String[] { "scan", "-dir=" + dir.getPath(), "-output=" + out.getPath() });
    // The scan writes under a subfolder named after the scanned folder, that is out/<dir
    // name>/load.sql. The expected text is the input with isnull replaced, "select NVL(total, 0)
    // from orders\ngo\n", byte for byte, so trailing NUL bytes or a doubled final line end make it
    // fail.
    assertEquals(text.replace("isnull", "NVL"), new String(Files.readAllBytes(new File(out, dir.getName() + "/load.sql").toPath()), "UTF-8"));
  }
}
