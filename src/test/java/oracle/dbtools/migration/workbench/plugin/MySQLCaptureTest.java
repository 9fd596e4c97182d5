package oracle.dbtools.migration.workbench.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.BeforeClass;
import org.junit.Test;

public class MySQLCaptureTest
{
  private static Connection src;
  private static Connection conn;
  private static String repo;

  @BeforeClass
  public static void setUp() throws Exception
  {
    src = DriverManager.getConnection("jdbc:mysql://localhost:3306/shop", "backend", "backend");
    Statement st = src.createStatement();
    // shop holds only this test's tables (the browser test makes its own again)
    st.execute("DROP VIEW IF EXISTS emp_names");
    st.execute("DROP TABLE IF EXISTS emp");
    st.execute("DROP VIEW IF EXISTS h25_rich");
    st.execute("DROP PROCEDURE IF EXISTS h25_raise");
    st.execute("DROP TABLE IF EXISTS h25_emp");
    st.execute("DROP TABLE IF EXISTS h25_dept");
    st.execute("CREATE TABLE h25_dept (id INT PRIMARY KEY, name VARCHAR(30)) ENGINE=InnoDB");
    st.execute("CREATE TABLE h25_emp (id INT PRIMARY KEY, dept_id INT, pay DECIMAL(8,2), kind ENUM('a','b'),"
        + " FOREIGN KEY (dept_id) REFERENCES h25_dept(id)) ENGINE=InnoDB");
    st.execute("CREATE VIEW h25_rich AS SELECT id, pay FROM h25_emp WHERE pay > 1000");
    st.execute("CREATE PROCEDURE h25_raise(IN p INT) BEGIN\n UPDATE h25_emp SET pay = pay * 1.1 WHERE id = p;\nEND");
    st.execute("INSERT INTO h25_dept VALUES (1, 'Sales'), (2, NULL)");
    st.execute("INSERT INTO h25_emp VALUES (7, 1, 1234.50, 'b'), (8, NULL, NULL, NULL)");

    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:mysqlcap;DB_CLOSE_DELAY=-1");
    if (System.getProperty("ide.user.dir") == null)
      System.setProperty("ide.user.dir", Files.createTempDirectory("ide").toString());
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "migrations");
    p.setProperty("password", "migrations");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("myrepo", p);
    repo = qualified("myrepo");
    conn = Connections.getInstance().getConnection(repo);
    MigrationAddin.createRepository(conn);
    MigrationAddin.setDefaultMigrationRepository(repo);
    p = new Properties();
    p.setProperty("user", "backend");
    p.setProperty("password", "backend");
    p.setProperty("customUrl", "jdbc:mysql://localhost:3306/shop");
    p.setProperty("driver", "com.mysql.jdbc.Driver");
    DatabaseConnections.getInstance().addConnection("shop", p);
  }

  /**
   * Capture for Migration on a MariaDB connection captures, by the plugin fitting it, its two
   * related tables, a view and a procedure into the repository; an Oracle connection has no plugin.
   * The captured model is converted into the Oracle model and its DDL generated.
   */
  @Test
  public void capturesLiveMySQLIntoRepository() throws Exception
  {
    conn.createStatement().execute("DELETE FROM MD_PROJECTS");
    assertEquals(MySQL5Plugin.class, MigrationAddin.getPluginForConnection(src).getClass());
    MigrationAddin.capture(qualified("shop"), "Shop");
    try {
      MigrationAddin.capture(repo, "Repo");
      fail();
    } catch (MigrationPluginException e) {
      assertEquals("Oracle has no live capture", e.getMessage());
    }

    ResultSet rs = conn.createStatement().executeQuery(
        "SELECT (SELECT LISTAGG(t.TABLE_NAME || ':' || (SELECT COUNT(*) FROM MD_COLUMNS c WHERE c.TABLE_ID = t.ID), ',') WITHIN GROUP (ORDER BY t.TABLE_NAME)"
        + " FROM MD_TABLES t WHERE t.TABLE_NAME IN ('h25_dept', 'h25_emp')),"
        + " (SELECT COUNT(*) FROM MD_CONSTRAINTS k JOIN MD_TABLES t ON k.TABLE_ID = t.ID WHERE t.TABLE_NAME = 'h25_emp' AND k.REFTABLE_ID IS NOT NULL),"
        + " (SELECT COUNT(*) FROM MD_VIEWS WHERE VIEW_NAME = 'h25_rich'), (SELECT COUNT(*) FROM MD_STORED_PROGRAMS WHERE NAME = 'h25_raise')"
        + " FROM DUAL");
    rs.next();
    assertEquals("h25_dept:2,h25_emp:4", rs.getString(1));
    assertEquals(1, rs.getInt(2));
    assertEquals(1, rs.getInt(3));
    assertEquals(1, rs.getInt(4));

    // convert the captured model into the Oracle model, and generate its DDL
    rs = conn.createStatement().executeQuery("SELECT MAX(ID) FROM MD_CONNECTIONS");
    rs.next();
    String ddl = MigrationAddin.generate(rs.getLong(1));
    assertTrue(ddl, ddl.contains("CREATE TABLE SHOP.H25_EMP (\n  ID NUMBER(10) NOT NULL,\n  DEPT_ID NUMBER(10) DEFAULT NULL,\n  PAY NUMBER(8,2) DEFAULT NULL,\n  KIND VARCHAR2(255)"));
    assertTrue(ddl, ddl.contains("ALTER TABLE SHOP.H25_EMP ADD CONSTRAINT H25_EMP_PK PRIMARY KEY (ID);"));
    assertTrue(ddl, ddl.contains("FOREIGN KEY (DEPT_ID) REFERENCES SHOP.H25_DEPT (ID);"));
    assertTrue(ddl, ddl.contains("CREATE OR REPLACE TRIGGER H25_EMP_KIND_ETRG"));
  }

  /**
   * A SET column's converted model holds the tokenizer function its trigger calls, also when the
   * repository was dropped and made again since an earlier conversion of the same schema.
   */
  @Test
  public void convertsSetColumnAfterRepositoryMadeAgain() throws Exception
  {
    Statement st = src.createStatement();
    st.execute("CREATE TABLE h25_tags (id INT PRIMARY KEY, tags SET('x','y')) ENGINE=InnoDB");
    try {
      for (String project : new String[] { "ShopSet", "ShopSetAgain" }) {
        MigrationAddin.dropRepository(conn);
        MigrationAddin.createRepository(conn);
        String ddl = MigrationAddin.generate(convertedShop(project));
        assertTrue(ddl, ddl.contains("CREATE OR REPLACE FUNCTION getTokenizer(") && ddl.contains("CREATE OR REPLACE TRIGGER H25_TAGS_TAGS_STRG"));
      }
    } finally {
      st.execute("DROP TABLE h25_tags");
    }
  }

  /** The auto-increment column of a table whose name has a hyphen is captured, with its last value. */
  @Test
  public void capturesAutoIncrementOfHyphenatedTable() throws Exception
  {
    Statement st = src.createStatement();
    st.execute("CREATE TABLE `h25-seq` (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(10)) ENGINE=InnoDB");
    try {
      st.execute("INSERT INTO `h25-seq` (name) VALUES ('a'), ('b')");
      MigrationAddin.capture(qualified("shop"), "ShopSeq");
      ResultSet rs = conn.createStatement().executeQuery("SELECT p.VALUE FROM MD_ADDITIONAL_PROPERTIES p JOIN MD_COLUMNS c ON p.REF_ID = c.ID"
          + " JOIN MD_TABLES t ON c.TABLE_ID = t.ID WHERE t.TABLE_NAME = 'h25-seq' AND c.COLUMN_NAME = 'id' AND p.PROP_KEY = 'LASTVALUE'");
      assertTrue(rs.next());
      assertEquals("2", rs.getString(1));
    } finally {
      st.execute("DROP TABLE `h25-seq`");
    }
  }

  /**
   * Offline: the MySQL 5 capture scripts written to a folder and run against MariaDB fill it;
   * the folder is captured into the repository and converted. A unique index over two columns is
   * captured as unique.
   */
  @Test
  public void capturesOfflineScriptsOutput() throws Exception
  {
    Statement st = src.createStatement();
    st.execute("CREATE TABLE h25_uq (a INT, b INT, UNIQUE KEY h25_uq_ab (a, b)) ENGINE=InnoDB");
    try {
      java.io.File dir = Files.createTempDirectory("mysql5").toFile();
      String[] files = MigrationAddin.generateCaptureScripts(new MySQL5Plugin(), dir.getPath(), 2);
      assertEquals("master_5.sh", files[0]);
      Process p = new ProcessBuilder("sh", "master_5.sh", "backend", "backend", "shop").directory(dir).inheritIO().start();
      assertEquals(0, p.waitFor());
      long id = MigrationAddin.captureOffline(new java.io.File(dir, "mysql5.ocp").getPath(), "ShopOffline");
      String ddl = MigrationAddin.generate(id);
      assertTrue(ddl, ddl.contains("ALTER TABLE SHOP.H25_EMP ADD CONSTRAINT H25_EMP_IBFK_1 FOREIGN KEY (DEPT_ID) REFERENCES SHOP.H25_DEPT (ID);"));
      assertTrue(ddl, ddl.contains("PAY NUMBER(8,2)"));
      assertTrue(ddl, ddl.contains("PROCEDURE `h25_raise`(IN p INT)"));
      assertTrue(ddl, ddl.contains("CREATE OR REPLACE TRIGGER H25_EMP_KIND_ETRG"));
      assertTrue(ddl, ddl.contains("CREATE UNIQUE INDEX SHOP.H25_UQ_AB ON SHOP.H25_UQ (A, B);"));
    } finally {
      st.execute("DROP TABLE h25_uq");
    }
  }

  /** Offline, MySQL 4: its scripts (MySQL 3's, but for the master) run against MariaDB, their folder captured. */
  @Test
  public void capturesMySQL4ScriptsOutput() throws Exception
  {
    java.io.File dir = Files.createTempDirectory("mysql4").toFile();
    assertEquals("master_4.sh", MigrationAddin.generateCaptureScripts(new MySQL4Plugin(), dir.getPath(), 2)[0]);
    assertEquals(0, new ProcessBuilder("sh", "master_4.sh", "backend", "backend", "shop").directory(dir).inheritIO().start().waitFor());
    String ddl = MigrationAddin.generate(MigrationAddin.captureOffline(new java.io.File(dir, "mysql4.ocp").getPath(), "Shop4Offline"));
    assertTrue(ddl, ddl.contains("ALTER TABLE SHOP.H25_EMP ADD CONSTRAINT H25_EMP_PK PRIMARY KEY (ID);\nALTER TABLE SHOP.H25_EMP ADD CONSTRAINT H25_EMP_IBFK_1 FOREIGN KEY (DEPT_ID) REFERENCES SHOP.H25_DEPT (ID);"));
  }

  /**
   * Data move: the converted model's tables made on the stand-in by its DDL, Move Data fills
   * them with MariaDB's rows, read through the MySQL plugin's data-move statement; a captured model
   * is not moved.
   */
  @Test
  public void movesDataOnline() throws Exception
  {
    long converted = convertedShop("ShopMove");
    // the repository's connection connected again: the workbench goes on over the new one
    Connections.getInstance().closeConnection(repo, false);
    conn = Connections.getInstance().getConnection(repo);
    Statement st = conn.createStatement();
    for (String sql : MigrationAddin.generate(converted).split(";\n"))
      if (sql.trim().matches("(?s)(CREATE USER|CREATE TABLE|ALTER TABLE).*"))
        st.execute(sql.trim());
    assertEquals(5, MigrationAddin.moveData(converted, qualified("shop"), repo));
    ResultSet rs = st.executeQuery("SELECT LISTAGG(ID || ':' || NAME, ',') WITHIN GROUP (ORDER BY ID) FROM SHOP.H25_DEPT");
    rs.next();
    assertEquals("1:Sales,2:", rs.getString(1));
    rs = st.executeQuery("SELECT LISTAGG(ID || ':' || DEPT_ID || ':' || PAY || ':' || KIND, ',') WITHIN GROUP (ORDER BY ID) FROM SHOP.H25_EMP");
    rs.next();
    assertEquals("7:1:1234.50:b,8:::", rs.getString(1));
    try {
      MigrationAddin.moveData(converted - 1, qualified("shop"), repo);
      fail();
    } catch (MigrationPluginException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Not a converted model"));
    }
  }

  /**
   * Offline data move: the MySQL unload scripts (mysqldump -T a table, the connection's
   * arguments put in), a SQL*Loader control file a table with each field's clause, and the
   * script loading them.
   */
  @Test
  public void generatesOfflineDataMoveScripts() throws Exception
  {
    java.io.File dir = Files.createTempDirectory("datamove").toFile();
    String[] files = MigrationAddin.generateDataMoveScripts(convertedShop("ShopScripts"), dir.getPath());
    assertEquals("[SHOP.H25_DEPT.ctl, SHOP.H25_EMP.ctl, SHOP.H25_RICH.ctl, oracle_loader.sh, unload_script.bat, unload_script.sh]", java.util.Arrays.toString(files));
    String unload = new String(Files.readAllBytes(new java.io.File(dir, "unload_script.sh").toPath()));
    assertTrue(unload, unload.contains("mkdir -p log\nargs=(\"$@\")\nserver=${args[0]}\n"));
    assertTrue(unload, unload.contains("mysqldump -h $server -u $username -p$password  -T data --fields-terminated-by=\"<EOC>\" --fields-escaped-by=\"\" --lines-terminated-by=\"<EOR>\" \"shop\" \"h25_emp\""));
    assertTrue(new String(Files.readAllBytes(new java.io.File(dir, "unload_script.bat").toPath())).contains("-u %username% -p%password%"));
    assertEquals("LOAD DATA\nINFILE 'data/h25_emp.txt' \"str '<EOR>'\"\nINTO TABLE SHOP.H25_EMP\nFIELDS TERMINATED BY '<EOC>'\nTRAILING NULLCOLS\n(\n"
        + "  ID  NULLIF ID = 'NULL',\n  DEPT_ID  NULLIF DEPT_ID = 'NULL',\n  PAY  NULLIF PAY = 'NULL',\n"
        + "  KIND CHAR(255) \"DECODE(:KIND, 'NULL', NULL, NULL, NULL, :KIND)\"\n)\n",
        new String(Files.readAllBytes(new java.io.File(dir, "SHOP.H25_EMP.ctl").toPath())));
    assertTrue(new String(Files.readAllBytes(new java.io.File(dir, "oracle_loader.sh").toPath())).contains("sqlldr userid=$1/$2@$3 control=SHOP.H25_EMP.ctl log=log/SHOP.H25_EMP.log\n"));
  }

  /** @return the ID of shop's captured model converted, under the project named */
  private static long convertedShop(String project) throws Exception
  {
    MigrationAddin.capture(qualified("shop"), project);
    ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(ID) FROM MD_CONNECTIONS");
    rs.next();
    return MigrationAddin.convert(rs.getLong(1));
  }

  private static String qualified(String name)
  {
    for (String n : Connections.getInstance().getConnNames())
      if (name.equals(Connections.getConnectionName(n)))
        return n;
    return null;
  }
}
