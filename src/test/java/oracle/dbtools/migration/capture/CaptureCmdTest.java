/*
 * Runs the migration command line end to end against a repository on a local JDBC connection,
 * using a platform defined right here whose capturer reads a column list from a text file. The
 * .ocp file names ListPlugin by class, and captureObjects receives keys through a shared
 * CaptureContext. The MD_TABLES branch reads SCHEMAID, which only the MD_SCHEMAS branch sets, so
 * schemas must be captured before tables. The single test runs five commands with standard output
 * and error redirected into buffers, then checks the repository rows and the printed messages.
 */
package oracle.dbtools.migration.capture;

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
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.metadata.persistence.MdSchema;
import oracle.dbtools.metadata.persistence.MdTable;
import oracle.dbtools.metadata.persistence.PersistenceException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.command_line.MigrationCmd;
import oracle.dbtools.migration.workbench.core.AbstractMigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;
import oracle.dbtools.migration.workbench.core.MigrationStorer;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class CaptureCmdTest
{
  /** A plain platform whose capture scripts write one line a column: database.table.column:type. */
  public static class ListPlugin extends AbstractMigrationPlugin
  {
    public String getPlatformName() { return "List"; }
    public String getVersionNumber() { return "1"; }
    /**
     * Returns a new capturer on each call, so its m_lines and m_db state belong to one capture
     * run.
     */
    public oracle.dbtools.migration.capture.offline.OfflineCapturer getOfflineCapturer() { return new ListCapturer(); }
  }

  static class ListCapturer extends AbstractOfflineCapturer
  {
    /**
     * Every line of the columns file, read once at initialisation; the MD_TABLES branch filters it
     * for each database.
     */
    private List<String> m_lines;
    /**
     * Database of the current pass, set when a pass starts; captureObjects keeps only lines whose
     * first part equals it.
     */
    private String m_db;

    public String captureInitializeImpl(String dir, Properties props) throws OfflineCaptureException
    {
      // The columns property names a file inside the capture folder: columns=columns.txt resolves
      // to dir/columns.txt. Any error, including a missing property (which makes the File
      // constructor throw), surfaces as OfflineCaptureException.
      try { m_lines = Files.readAllLines(new File(dir, props.getProperty("columns")).toPath()); }
      catch (Exception e) { throw new OfflineCaptureException(e); }
      // Queues each selected database for capture; captureStarting later takes them one at a time.
      for (String db : getSelectedDatabaseList()) addDatabaseToCapture(db);
      return "ListOffline";
    }
    public void captureStarting() { m_db = getNextDatabase(); }
    public String getModelName() { return "ListModel"; }
    public String getSourceURL() { return null; }

    public void captureObjects(String key, CaptureContext ctx, MigrationObjectFilter filter) throws PersistenceException
    {
      MigrationStorer storer = getStorer();
      if (key.equals("MD_CATALOGS")) {
        // The catalog is named after the current database and is stored under the connection key
        // found in the context.
        MdCatalog c = new MdCatalog((DBObjectId) ctx.getContextVariable("CONNECTIONID"));
        c.setCatalogName(m_db);
        storer.storeObject(c);
      } else if (key.equals("MD_SCHEMAS")) {
        MdSchema s = new MdSchema((DBObjectId) ctx.getContextVariable("CATALOGID"));
        s.setName("dbo");
        // Storing returns the persisted schema; its key goes into SCHEMAID, which the MD_TABLES
        // branch needs for every table it stores.
        ctx.setContextVariable("SCHEMAID", storer.storeObject(s).getKey());
      } else if (key.equals("MD_TABLES")) {
        MdTable t = null;
        int order = 1;
        for (String line : m_lines) {
          // Splits on either '.' or ':', so sales.orders.total:money gives [sales, orders, total,
          // money]; each line needs all four parts.
          String[] p = line.split("[.:]");
          if (!p[0].equals(m_db)) continue;
          // A new table starts whenever the table name differs from that of the previous kept
          // line. Lines of one table must therefore be adjacent, or that table is stored a second
          // time.
          if (t == null || !t.getTableName().equals(p[1])) {
            // The qualified native name is database.table, for example sales.orders.
            t = (MdTable) storer.storeObject(new MdTable((DBObjectId) ctx.getContextVariable("SCHEMAID"), p[1], m_db + "." + p[1]));
            order = 1;
          }
          // Columns are numbered from 1 within each table: in sales, orders gets id=1 and total=2,
          // and customers gets name=1.
          MdColumn col = new MdColumn(t.getKey(), p[2], order++);
          col.setColumnType(p[3]);
          storer.storeObject(col);
        }
      }
    }
  }

  /**
   * The migration command line captures an offline capture folder into the repository, one
   * pass a database; a wrong option prints the capture command's usage; an online capture of a
   * connection that does not open (none of that name, no server answering) ends with its error.
   */
  @Test
  public void capturesOfflineFolderIntoRepository() throws Exception
  {
    // Installs the resolver only when none is set, so one installed earlier in the same JVM is
    // kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    // Named in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it alive after its last connection
    // closes, so the repository outlives each command.
    System.setProperty("backend.h2.database", "mem:capture;DB_CLOSE_DELAY=-1");
    if (System.getProperty("ide.user.dir") == null)
      System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    // A fresh temporary folder for saved connections on every run.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "migrations");
    p.setProperty("password", "migrations");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("repo", p);
    String repo = null;
    // Connections are keyed by an internal name that differs from the display name, so this maps
    // the display name repo back to its key.
    for (String n : Connections.getInstance().getConnNames())
      if ("repo".equals(Connections.getConnectionName(n)))
        repo = n;
    Connection conn = Connections.getInstance().getConnection(repo);
    MigrationAddin.createRepository(conn);

    File dir = Files.createTempDirectory("ocp").toFile();
    // Sales holds three columns across two tables, and hr holds one.
    Files.write(new File(dir, "columns.txt").toPath(),
                List.of("sales.orders.id:int", "sales.orders.total:money", "sales.customers.name:varchar", "hr.staff.id:int"));
    File ocp = new File(dir, "list.ocp");
    // The plugin is named by class so the capture loads ListPlugin; columns points at the file
    // above, and databases selects both databases.
    Files.write(ocp.toPath(), List.of("OfflinePluginIdentifier=" + ListPlugin.class.getName(), "columns=columns.txt", "databases=sales,hr"));

    // a source no server answers: a Teradata connection as its page makes it
    Properties td = new Properties();
    td.setProperty("user", "dbc");
    td.setProperty("password", "dbc");
    td.setProperty("customUrl", "jdbc:teradata://127.0.0.1/DBS_PORT=1");
    td.setProperty("driver", "com.teradata.jdbc.TeraDriver");
    td.setProperty("RaptorConnectionType", "Teradata");
    DatabaseConnections.getInstance().addConnection("td", td);

    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    // Autoflushing streams into byte buffers, so everything the commands print is there for the
    // assertions.
    System.setOut(new PrintStream(buf, true));
    System.setErr(new PrintStream(errors, true));
    try {
      // The only command expected to add rows under project Sales.
      MigrationCmd.main(new String[] { "capture", "-ocp=" + ocp.getPath(), "-repo=repo", "-project=Sales" });
      // -repository is not an accepted option, so this prints the capture usage instead of
      // capturing.
      MigrationCmd.main(new String[] { "capture", "-ocp=" + ocp.getPath(), "-repository=repo" });
      // a repository connection that does not exist is an error, not the default repository
      MigrationCmd.main(new String[] { "capture", "-ocp=" + ocp.getPath(), "-repo=nosuchrepo", "-project=Other" });
      // online captures of a connection that does not open end with its error
      MigrationCmd.main(new String[] { "capture", "-conn=nosuch", "-repo=repo" });
      MigrationCmd.main(new String[] { "capture", "-conn=td", "-repo=repo" });
    } finally {
      // Restored in finally so later output reaches the console even if a command throws.
      System.setOut(out);
      System.setErr(err);
    }
    // COUNT(DISTINCT) counts each catalog and table once. Columns are counted per joined row,
    // which is one row a column. Only project Sales is included.
    ResultSet rs = conn.createStatement().executeQuery(
        "SELECT COUNT(DISTINCT c.ID), COUNT(DISTINCT t.ID), COUNT(l.ID) FROM MD_PROJECTS p JOIN MD_CONNECTIONS n ON n.PROJECT_ID = p.ID"
        + " JOIN MD_CATALOGS c ON c.CONNECTION_ID = n.ID JOIN MD_SCHEMAS s ON s.CATALOG_ID = c.ID JOIN MD_TABLES t ON t.SCHEMA_ID = s.ID"
        + " JOIN MD_COLUMNS l ON l.TABLE_ID = t.ID WHERE p.PROJECT_NAME = 'Sales'");
    rs.next();
    // sales and hr give two catalogs; orders, customers and staff give three tables; the four
    // lines give four columns. A second capture into Sales would double these counts.
    assertEquals("catalogs", 2, rs.getInt(1));
    assertEquals("tables", 3, rs.getInt(2));
    assertEquals("columns", 4, rs.getInt(3));
    assertTrue(buf.toString(), buf.toString().contains("Usage: MigrationCmd capture"));
    assertTrue(errors.toString(), errors.toString().contains("No connection named nosuch"));
    assertTrue(errors.toString(), errors.toString().contains("No connection named nosuchrepo"));
    assertTrue(errors.toString(), errors.toString().contains("The connection td cannot be opened: [Teradata JDBC Driver]"));
  }
}
