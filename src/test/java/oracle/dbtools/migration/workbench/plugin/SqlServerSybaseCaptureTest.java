/*
 * Tests the SQL Server 7, SQL Server 2000, Sybase 12 and Sybase 15 plugins' offline capture from
 * hand-written dumps rather than a live server. captures() has a plugin write its capture scripts,
 * then writeDumps and dump fill the folder with bcp-style character dumps of the system tables,
 * which the command-line capture reads into the repository that repository() sets up once.
 * captured() checks the stored model by SQL and returns its row, which captures() uses to
 * translate the stored view and procedure, generate DDL and walk the navigator nodes. Every test
 * shares the static s_repo connection, so repository() must run first. The SS2K5 load test and the
 * loader-field test call plugin classes directly.
 */
package oracle.dbtools.migration.workbench.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.metadata.persistence.MdColumn;
import oracle.dbtools.migration.command_line.MigrationCmd;
import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.workbench.core.AbstractMigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPlugin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.migration.workbench.core.navigator.CapturedConnectionNode;
import oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture.ObjectStatusList;
import oracle.dbtools.migration.workbench.sqlserver2000.SQLServer2000DoOfflineCaptureLoad;
import oracle.dbtools.migration.workbench.sqlserver2000.SQLServer2000OfflineCaptureTables;
import oracle.dbtools.migration.workbench.sqlserver7.SQLServer7OfflineCaptureTables;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.model.Element;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

public class SqlServerSybaseCaptureTest
{
  /**
   * Repository connection opened once by repository() and used by every test that reads or loads
   * the model.
   */
  private static Connection s_repo;

  @BeforeClass
  public static void repository() throws Exception
  {
    // A resolver is set only when none exists yet, so one already set in the same JVM is kept.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:sscapture;DB_CLOSE_DELAY=-1");
    // An ide.user.dir that is already given is kept; only a missing one gets a fresh temporary
    // folder.
    if (System.getProperty("ide.user.dir") == null)
      System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "migrations");
    p.setProperty("password", "migrations");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("ssrepo", p);
    // Connections are listed under qualified names, so the loop picks the one whose plain name is
    // ssrepo. s_repo is set only here, and createRepository below needs that match.
    for (String n : Connections.getInstance().getConnNames())
      if ("ssrepo".equals(Connections.getConnectionName(n))) {
        s_repo = Connections.getInstance().getConnection(n);
        MigrationAddin.setDefaultMigrationRepository(n);
      }
    // The repository tables are made once for the class; each capture test then stores its model
    // under its own project.
    MigrationAddin.createRepository(s_repo);
  }

  /** SQL Server 7's and 2000's capture scripts, their bcp dumps of a database loaded and captured; the live capture reaches jTDS. */
  @Test
  public void sqlServerOfflineCapture() throws Exception
  {
    // captures() hands the port-1 URL to getProvider, where it expects jTDS to report a network
    // error. The last two arguments are the constraint language filtered on in MD_CONSTRAINTS and
    // the prefix of the dumped system tables.
    captures(SQLServer7Plugin.class, "jdbc:jtds:sqlserver://localhost:1/shop", "OMWB_OFFLINE_CAPTURE.BAT", "sqlserver7.ocp", "MSTSQL", "SS7_");
    // SQL Server 2000 differs only in its script name, its ocp file and its SS2K_ table prefix.
    captures(SQLServer2000Plugin.class, "jdbc:jtds:sqlserver://localhost:1/shop", "SS2K_BCP_SCRIPT.BAT", "sqlserver2000.ocp", "MSTSQL", "SS2K_");
  }

  /** SQL Server 2000's load reads a dump named with the SS2K5_ prefix into its SS2K_ table. */
  @Test
  public void sqlServer2000LoadOfAnSS2K5Dump() throws Exception
  {
    // Only SS2K_SYSUSERS is needed here. IF NOT EXISTS lets the statement pass whether or not an
    // earlier capture has already made the table.
    for (String create : new SQLServer2000OfflineCaptureTables().getCreateStatements())
      if (create.startsWith("CREATE TABLE SS2K_SYSUSERS "))
        s_repo.createStatement().execute(create.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
    File dir = Files.createTempDirectory("ocp").toFile();
    // These are the same delimiter files that writeDumps writes, matching the <EC> and <ER>
    // separators that dump puts into each .dat file.
    Files.writeString(new File(dir, "COLUMN.TXT").toPath(), "<EC>");
    Files.writeString(new File(dir, "ROW.TXT").toPath(), "<ER>");
    // The row is dumped under the SS2K_ name and then renamed to SS2K5_SYSUSERS.dat, so the load
    // has to map the SS2K5_ prefix back to SS2K_SYSUSERS.
    dump(dir, "pubs", "SS2K_SYSUSERS", "UID=1 NAME=dbo GID=0 SID=01");
    File dat = new File(dir, "pubs/SS2K5_SYSUSERS.dat");
    new File(dir, "pubs/SS2K_SYSUSERS.dat").renameTo(dat);
    ObjectStatusList dats = new ObjectStatusList();
    dats.add(dat, "");
    // The load takes a map from each database folder, here pubs, to the list of that folder's dump
    // files.
    HashMap<File, ObjectStatusList> dbs = new HashMap<File, ObjectStatusList>();
    dbs.put(dat.getParentFile(), dats);
    SQLServer2000DoOfflineCaptureLoad load = new SQLServer2000DoOfflineCaptureLoad(s_repo);
    // The XML conversion runs before populateSourceModel reads the folder. The 99 passed next is
    // the same DB_ID the query below filters on.
    load.convertBcpDumpToXML(dbs);
    load.populateSourceModel(s_repo, dat.getParentFile(), 99);
    ResultSet row = s_repo.createStatement().executeQuery("SELECT COUNT(*), MAX(NAME) FROM SS2K_SYSUSERS WHERE DB_ID = 99");
    row.next();
    // Count and name are joined into one string so that a single assertion shows both: one row,
    // named dbo.
    assertEquals("1 dbo", row.getInt(1) + " " + row.getString(2));
  }

  /** The same for Sybase 12 and 15, whose scripts dump the system tables in the same shape. */
  @Test
  public void sybaseOfflineCapture() throws Exception
  {
    // Both Sybase versions share the script name and the SS7_ dump tables; only the ocp file
    // differs. Their constraints are stored under the SYBASE language.
    captures(Sybase12Plugin.class, "jdbc:jtds:sybase://localhost:1/shop", "SYB_OFFLINE_CAPTURE.sh", "sybase12.ocp", "SYBASE", "SS7_");
    captures(Sybase15Plugin.class, "jdbc:jtds:sybase://localhost:1/shop", "SYB_OFFLINE_CAPTURE.sh", "sybase15.ocp", "SYBASE", "SS7_");
  }

  /** A long CLOB column's loader field for Sybase's offline data move holds one length. */
  @Test
  public void sybaseLoaderFieldOfALongClob() throws Exception
  {
    // Only the column types and the target's precision are set. The expected CHAR(2000000) does
    // not follow the precision of 300, and both Sybase plugins must give the same result.
    MdColumn source = new MdColumn(null, "notes", 1);
    source.setColumnType("text");
    MdColumn target = new MdColumn(null, "notes", 1);
    target.setColumnType("CLOB");
    target.setPrecision(300);
    assertEquals("CHAR(2000000)", ((AbstractMigrationPlugin) MigrationAddin.findPlugin(Sybase12Plugin.class.getName())).formatSQLLoaderColumn(source, target));
    assertEquals("CHAR(2000000)", ((AbstractMigrationPlugin) MigrationAddin.findPlugin(Sybase15Plugin.class.getName())).formatSQLLoaderColumn(source, target));
  }

  /**
   * Runs one plugin's offline capture end to end: scripts, dumps, command-line capture, model
   * check, translation, DDL, navigator and a failing live connection. The ocp file must already
   * exist after generateScripts, since it is opened with APPEND alone, which does not create a
   * file.
   */
  private void captures(Class<?> pluginClass, String url, String script, String ocpName, String language, String stage) throws Exception
  {
    MigrationPlugin plugin = MigrationAddin.findPlugin(pluginClass.getName());
    File dir = Files.createTempDirectory("ocp").toFile();
    List<String> files = Arrays.asList(plugin.getOfflineCapturer().generateScripts(dir.getPath(), 2));
    // Besides being listed, the script must have been written with content.
    assertTrue(files.toString(), files.contains(script) && new File(dir, script).length() > 0);
    File ocp = new File(dir, ocpName);
    // The line databases=shop names the database folder that dump writes next to MASTER.
    Files.write(ocp.toPath(), List.of("databases=shop"), StandardOpenOption.APPEND);
    writeDumps(dir, stage);
    // The plugin's name doubles as the project name, so each plugin's capture is found apart from
    // the others in the shared repository.
    String project = plugin.getPluginName();
    // The command-line entry point is given the repository by its plain name, ssrepo.
    MigrationCmd.main(new String[] { "capture", "-ocp=" + ocp.getPath(), "-repo=ssrepo", "-project=" + project });
    // captured() asserts the stored model and returns its row still open, so columns 4 and 5 hold
    // the view's and the procedure's native SQL.
    ResultSet row = captured(project, language);
    // the plugin's converter translates the captured procedure and view
    String out = ((ITranslationAll) plugin.getConverter().getPlaformTranslator()).translateAndGetASTS(row.getString(5)).getTargetString();
    // The T-SQL parameter @id becomes p_id IN NUMBER in the translated procedure.
    assertTrue(out, out.contains("CREATE OR REPLACE PROCEDURE p_raise(\n  p_id IN NUMBER\n)") && out.contains("update emp set pay = pay * 1.1 where id = p_id;"));
    assertEquals("create view v_rich as select id, pay from emp where pay > 1000;", ((ITranslationAll) plugin.getConverter().getPlaformTranslator()).translateAndGetASTS(row.getString(4)).getTargetString().trim());

    // the projects navigator shows the captured model's schema, its folders and their objects
    PreparedStatement ps = s_repo.prepareStatement("SELECT n.ID FROM MD_CONNECTIONS n JOIN MD_PROJECTS p ON n.PROJECT_ID = p.ID WHERE p.PROJECT_NAME = ?");
    // The first connection row of the project supplies the ID used for both DDL generation and the
    // navigator node.
    ps.setString(1, project);
    row = ps.executeQuery();
    row.next();
    // its DDL: the check's condition, the procedure and the trigger translated, each block ended by one / line
    String ddl = MigrationAddin.generate(row.getLong(1));
    // The check text ([pay] > 0) from SYSCOMMENTS comes out as CHECK ((pay > 0)), with the
    // brackets dropped. The print trigger becomes a DBMS_OUTPUT line, and the procedure's and
    // trigger's blocks each end in a / line.
    assertTrue(ddl, ddl.contains("CHECK ((pay > 0));") && ddl.contains("END;\n/\n\nCREATE OR REPLACE TRIGGER tr_emp\nAFTER INSERT ON emp\nBEGIN\n  DBMS_OUTPUT.PUT_LINE('x');\nEND;\n/\n"));
    // The connection node's first child is the schema. Its first folder is skipped, and the second
    // must be Views, holding v_rich.
    Element schema = new CapturedConnectionNode(row.getLong(1), project).getChildren().next();
    Iterator<Element> folders = schema.getChildren();
    folders.next();
    Element views = folders.next();
    assertEquals("shop.dbo Views v_rich", schema.getShortLabel() + " " + views.getShortLabel() + " " + views.getChildren().next().getShortLabel());

    try {
      // Nothing is expected to answer on port 1, so getProvider must fail and keep jTDS's
      // SQLException as the cause.
      plugin.getProvider(url, "sa", "secret");
      fail();
    } catch (MigrationPluginException e) {
      // jTDS's own error: no server answers there
      assertTrue(e.getCause().getMessage(), e.getCause() instanceof SQLException && e.getCause().getMessage().startsWith("Network error"));
    }
  }

  /** The project's captured model: shop's dbo tables, their columns, keys, check, index, view, procedure and trigger. */
  private static ResultSet captured(String project, String language) throws Exception
  {
    // Produces one row for schema dbo of catalog shop in the project. Each column is a scalar
    // subquery over that schema: tables with their column counts, constraints of the given
    // language as TYPE:NAME, index names, the largest view and program text, and the trigger
    // count.
    PreparedStatement ps = s_repo.prepareStatement(
        "SELECT (SELECT LISTAGG(t.TABLE_NAME || ':' || (SELECT COUNT(*) FROM MD_COLUMNS c WHERE c.TABLE_ID = t.ID), ',') WITHIN GROUP (ORDER BY t.TABLE_NAME) FROM MD_TABLES t WHERE t.SCHEMA_ID = s.ID),"
        + " (SELECT LISTAGG(k.CONSTRAINT_TYPE || ':' || k.NAME, ',') WITHIN GROUP (ORDER BY k.NAME) FROM MD_CONSTRAINTS k JOIN MD_TABLES t ON k.TABLE_ID = t.ID WHERE t.SCHEMA_ID = s.ID AND k.LANGUAGE = ?),"
        + " (SELECT LISTAGG(i.INDEX_NAME, ',') FROM MD_INDEXES i JOIN MD_TABLES t ON i.TABLE_ID = t.ID WHERE t.SCHEMA_ID = s.ID),"
        + " (SELECT MAX(v.NATIVE_SQL) FROM MD_VIEWS v WHERE v.SCHEMA_ID = s.ID), (SELECT MAX(p.NATIVE_SQL) FROM MD_STORED_PROGRAMS p WHERE p.SCHEMA_ID = s.ID),"
        + " (SELECT COUNT(*) FROM MD_TRIGGERS g JOIN MD_TABLES t ON g.TABLE_OR_VIEW_ID = t.ID WHERE t.SCHEMA_ID = s.ID)"
        + " FROM MD_PROJECTS p JOIN MD_CONNECTIONS n ON n.PROJECT_ID = p.ID JOIN MD_CATALOGS c ON c.CONNECTION_ID = n.ID JOIN MD_SCHEMAS s ON s.CATALOG_ID = c.ID"
        + " WHERE p.PROJECT_NAME = ? AND c.CATALOG_NAME = 'shop' AND s.NAME = 'dbo'");
    // The parameter order follows the SQL, where the language filter comes before the project
    // name.
    ps.setString(1, language);
    ps.setString(2, project);
    ResultSet row = ps.executeQuery();
    assertTrue(project, row.next());
    // dept has id and name; emp has id, dept_id and pay, as in the SYSCOLUMNS dump.
    assertEquals("dept:2,emp:3", row.getString(1));
    assertEquals("CHECK:CK_emp_pay,FOREIGN KEY:FK_emp_dept,PK:PK_dept", row.getString(2));
    // Only ix_emp_dept is listed, although PK_dept also has a SYSINDEXES row; PK_dept appears
    // among the constraints instead.
    assertEquals("ix_emp_dept", row.getString(3));
    assertEquals("create view v_rich as select id, pay from emp where pay > 1000", row.getString(4));
    // The procedure's two SYSCOMMENTS pieces are joined in COLID order, and the second piece's
    // leading ~ supplies the space before set.
    assertEquals("create procedure p_raise @id int as\nupdate emp set pay = pay * 1.1 where id = @id", row.getString(5));
    assertEquals(1, row.getInt(6));
    // The row is returned open and on its first row, which the caller goes on reading.
    return row;
  }

  /** A capture folder as the scripts write it: the delimiter files, MASTER's and shop's dumps. */
  private static void writeDumps(File dir, String prefix) throws Exception
  {
    Files.writeString(new File(dir, "COLUMN.TXT").toPath(), "<EC>");
    Files.writeString(new File(dir, "ROW.TXT").toPath(), "<ER>");
    // MASTER lists shop with DBID 7 beside master. shop's own dumps go into the shop folder named
    // in the ocp file.
    dump(dir, "MASTER", prefix + "SYSDATABASES", "NAME=master DBID=1", "NAME=shop DBID=7");
    dump(dir, "MASTER", prefix + "SYSLOGINS", "NAME=sa SID=01");
    dump(dir, "shop", prefix + "SYSUSERS", "UID=1 NAME=dbo GID=0 SID=01", "UID=16400 NAME=clerks GID=16400 ISSQLROLE=1 ALTUID=1");
    dump(dir, "shop", prefix + "SYSTYPES", "NAME=int XTYPE=56 XUSERTYPE=56 USERTYPE=7", "NAME=varchar XTYPE=167 XUSERTYPE=167 USERTYPE=2",
         "NAME=decimal XTYPE=106 XUSERTYPE=106 USERTYPE=24");
    // IDs tie the dumps together: 101 is dept and 102 is emp in SYSCOLUMNS, SYSINDEXES and
    // SYSREFERENCES, and 105 to 108 are the objects whose text SYSCOMMENTS holds.
    dump(dir, "shop", prefix + "SYSOBJECTS", "NAME=dept ID=101 XTYPE=U UID=1 CATEGORY=0 TYPE=U", "NAME=emp ID=102 XTYPE=U UID=1 CATEGORY=0 TYPE=U",
         "NAME=PK_dept ID=103 XTYPE=PK UID=1 CATEGORY=0 TYPE=K PARENT_OBJ=101", "NAME=FK_emp_dept ID=104 XTYPE=F UID=1 CATEGORY=0 TYPE=F PARENT_OBJ=102",
         "NAME=v_rich ID=105 XTYPE=V UID=1 CATEGORY=0 TYPE=V", "NAME=p_raise ID=106 XTYPE=P UID=1 CATEGORY=0 TYPE=P", "NAME=tr_emp ID=107 XTYPE=TR UID=1 CATEGORY=0 TYPE=TR PARENT_OBJ=102",
         "NAME=CK_emp_pay ID=108 XTYPE=C UID=1 CATEGORY=0 TYPE=C PARENT_OBJ=102");
    dump(dir, "shop", prefix + "SYSCOLUMNS", "ID=101 NAME=id COLID=1 XTYPE=56 XUSERTYPE=56 LENGTH=4 STATUS=0",
         "ID=101 NAME=name COLID=2 XTYPE=167 XUSERTYPE=167 LENGTH=30 STATUS=8", "ID=102 NAME=id COLID=1 XTYPE=56 XUSERTYPE=56 LENGTH=4 STATUS=0",
         "ID=102 NAME=dept_id COLID=2 XTYPE=56 XUSERTYPE=56 LENGTH=4 STATUS=8", "ID=102 NAME=pay COLID=3 XTYPE=106 XUSERTYPE=106 LENGTH=5 PREC=8 SCALE=2 STATUS=8");
    dump(dir, "shop", prefix + "SYSINDEXES", "ID=101 INDID=1 NAME=PK_dept STATUS=2050 KEYCNT=1", "ID=102 INDID=2 NAME=ix_emp_dept STATUS=0 KEYCNT=1");
    dump(dir, "shop", prefix + "SYSINDEXKEYS", "ID=101 INDID=1 COLID=1 KEYNO=1", "ID=102 INDID=2 COLID=2 KEYNO=1");
    // FK_emp_dept (104) maps emp's column 2, dept_id, to dept's column 1, id.
    dump(dir, "shop", prefix + "SYSREFERENCES", "CONSTID=104 FKEYID=102 RKEYID=101 KEYCNT=1 FKEY1=2 RKEY1=1");
    // Check 108 is on emp's column 3, pay.
    dump(dir, "shop", prefix + "SYSCONSTRAINTS", "CONSTID=108 ID=102 COLID=3");
    // ~ stands for a space because dump splits rows on spaces. The literal newline in the
    // procedure's first piece survives, since only spaces split cells.
    dump(dir, "shop", prefix + "SYSCOMMENTS", "ID=105 COLID=1 TEXT=create~view~v_rich~as~select~id,~pay~from~emp~where~pay~>~1000",
         "ID=106 COLID=1 TEXT=create~procedure~p_raise~@id~int~as\nupdate~emp", "ID=106 COLID=2 TEXT=~set~pay~=~pay~*~1.1~where~id~=~@id",
         "ID=107 COLID=1 TEXT=create~trigger~tr_emp~on~emp~for~insert~as~print~'x'", "ID=108 COLID=1 TEXT=([pay]~>~0)");
  }

  /** Rows of NAME=value cells (~ stands for a space), in bcp's character format. */
  private static void dump(File dir, String db, String table, String... rows) throws Exception
  {
    // Column names come from the create statement of the matching table in SQL Server 7's or
    // 2000's set. The table must be one of them, or columns stays null.
    String[] columns = null;
    List<String> creates = new ArrayList<String>(Arrays.asList(new SQLServer7OfflineCaptureTables().getCreateStatements()));
    creates.addAll(new SQLServer2000OfflineCaptureTables().getCreateStatements());
    for (String create : creates)
      if (create.startsWith("CREATE TABLE " + table + " "))
        columns = create.replaceAll("[^\"]*\"(\\w+)\"[^\"]*", "$1 ").split(" ");
    StringBuilder out = new StringBuilder();
    for (String row : rows) {
      // Column 0 is never written; each row holds only the columns after the first.
      for (int c = 1; c < columns.length; c++) {
        String value = "";
        // A column that the row does not name is written empty. For example, columns UID, NAME,
        // GID after the first, with row UID=1 NAME=dbo, give "1 <EC> dbo <EC>  <EC> <ER>".
        for (String cell : row.split(" "))
          if (cell.startsWith(columns[c] + "="))
            value = cell.substring(columns[c].length() + 1).replace('~', ' ');
        out.append(value).append(" <EC> ");
      }
      out.append("<ER>\n");
    }
    // The database folder is made on first use; later tables for the same database go into it.
    new File(dir, db).mkdirs();
    Files.writeString(new File(dir, db + "/" + table + ".dat").toPath(), out);
  }
}
