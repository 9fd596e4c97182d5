/*
 * Tests the Teradata 12 plugin's offline path. The capture scripts are generated, then the BTEQ
 * report files they produce are written by hand with report(), captured, converted and turned into
 * DDL, and the data-move scripts are checked. Each test takes its own repository name through
 * DB2CaptureTest.useRepository and writes files with DB2CaptureTest's write. The second test feeds
 * reports that point at a table never captured and at a check without a name, and checks that
 * capture carries on past them.
 */
package oracle.dbtools.migration.workbench.plugin;

import static oracle.dbtools.migration.workbench.plugin.DB2CaptureTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationPluginException;

import org.junit.Test;

public class TeradataCaptureTest
{
  private static String read(File dir, String name) throws Exception
  {
    // Reads a generated file as text in the platform's default charset.
    return new String(Files.readAllBytes(new File(dir, name).toPath()));
  }

  /** A BTEQ report: the columns padded alike, split by '|', titles first. */
  private static String report(String... lines)
  {
    StringBuilder text = new StringBuilder();
    for (String line : lines) {
      // The -1 limit keeps trailing empty cells. Each cell is left-aligned in 12 characters and
      // followed by '|', and longer values are not cut: "A|B" gives "A           |B           "
      // once the last '|' is dropped below.
      for (String col : line.split("\\|", -1))
        text.append(String.format("%-12s|", col));
      text.setLength(text.length() - 1);
      text.append('\n');
    }
    return text.toString();
  }

  /**
   * The Teradata offline capture scripts are written to a folder; a folder of the report
   * files they write is captured into the repository, converted and its DDL generated. The online
   * capture's connection fails with the Teradata driver's error. The offline data move's folder
   * gets the BTEQ unload script, a column file a table and convertdata.jar.
   */
  @Test
  public void capturesOfflineFolderAndConverts() throws Exception
  {
    // Uses a repository of its own, apart from the second test's tdrepo2.
    DB2CaptureTest.useRepository("tdrepo");
    File dir = Files.createTempDirectory("td").toFile();
    // The scripts come back in exactly this order and count.
    assertArrayEquals(new String[] { "startDump.sh", "extract.bteq", "teradata.ocp" },
        MigrationAddin.generateCaptureScripts(new Teradata12Plugin(), dir.getPath(), 2));
    // The ocp file names the database SALES, which matches the DBNAME in every report below.
    write(dir, "teradata.ocp", "databases=SALES\n");
    write(dir, "schemas.txt", report("DBNAME", "SALES"));
    // Types I, CV and D come out as NUMBER(10), VARCHAR2(40) and NUMBER(10,2) in the DDL checked
    // below. AMOUNT's LENGTH of 10 and SCALE of 2 become its precision and scale.
    write(dir, "tables.txt", report("DBNAME|TABNAME|COLNAME|TYPENAME|CHARTYPE|NULLS|DEFAULTVAL|LENGTH|SCALE",
        "SALES|REGION|ID|I|0|N|null|4|null", "SALES|REGION|NAME|CV|1|Y|null|40|null",
        "SALES|ORDERS|ID|I|0|N|null|4|null", "SALES|ORDERS|REGION_ID|I|0|Y|null|4|null", "SALES|ORDERS|AMOUNT|D|0|Y|null|10|2"));
    write(dir, "pkeys.txt", report("DBNAME|TABNAME|CONSTNAME|TYPE|UNIQUEFLAG|COLNAME|COLSEQ|REMARKS",
        "SALES|REGION|PK_REGION|K|Y|ID|1|null", "SALES|ORDERS|PK_ORDERS|K|Y|ID|1|null"));
    write(dir, "fkeys.txt", report("DBNAME|TABNAME|CONSTNAME|REFTABSCHEMA|REFTABNAME|COLNAME|REFCOLNAME|REMARKS",
        "SALES|ORDERS|FK_REGION|SALES|REGION|REGION_ID|ID|null"));
    write(dir, "views.txt", report("DBNAME|VIEWNAME|TEXT", "SALES|BIG|SEL ID, AMOUNT FROM ORDERS WHERE AMOUNT > 100"));
    // Reports with no objects still get their title line.
    write(dir, "indexes.txt", report("DBNAME|TABNAME|INDNAME|INDEXTYPE|UNIQUERULE|CREATEUSER"));
    write(dir, "indexdetails.txt", report("DBNAME|TABNAME|INDNAME|COLNAME|COLSEQ"));
    write(dir, "indconstr.txt", report("NAME|TableName|IndexName|ConstraintText"));
    write(dir, "checks.txt", report("DBNAME|TABNAME|CONSTRAINT_NAME|SEARCH_CONDITION"));
    write(dir, "triggers.txt", report("DBNAME|TRIGNAME|TABNAME|TRIGEVENT|REMARKS|TEXT"));
    write(dir, "procs.txt", report("DBNAME|NAME|ROUTINETYPE|REMARKS|CREATE_TIME|TEXT"));
    // No project name is passed. The converted model's ID serves both DDL generation and the data
    // move.
    long converted = MigrationAddin.convert(MigrationAddin.captureOffline(new File(dir, "teradata.ocp").getPath(), null));
    String ddl = MigrationAddin.generate(converted);
    assertTrue(ddl, ddl.contains("  REGION_ID NUMBER(10) DEFAULT null,\n  AMOUNT NUMBER(10,2) DEFAULT null\n);"));
    assertTrue(ddl, ddl.contains("  NAME VARCHAR2(40) DEFAULT null\n);"));
    assertTrue(ddl, ddl.contains("ALTER TABLE SALES.ORDERS ADD CONSTRAINT FK_REGION FOREIGN KEY (REGION_ID) REFERENCES SALES.REGION (ID);"));
    // The view's Teradata SEL is written out as SELECT.
    assertTrue(ddl, ddl.contains("CREATE OR REPLACE VIEW SALES.BIG AS\nSELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > 100;"));

    // data move: the unload folder gets the BTEQ export a table, its column file and the jar converting it
    File move = new File(dir, "move");
    // The move subfolder is not made beforehand; the jar, the scripts and the data/ column files
    // are all found inside it afterwards.
    MigrationAddin.generateDataMoveScripts(converted, move.getPath());
    assertTrue(new File(move, "convertdata.jar").length() > 0);
    assertTrue(read(move, "unload_script.bteq").contains(".EXPORT INDICDATA FILE=data/ORDERS.exp\nSELECT \"ID\", \"REGION_ID\", \"AMOUNT\" FROM SALES.ORDERS;\n.EXPORT RESET\n"));
    // convertdata.jar is called with the column file, the BTEQ export and the .dat file, in that
    // order.
    assertTrue(read(move, "unload_script.sh").contains("java -jar convertdata.jar data/ORDERS.csv data/ORDERS.exp data/ORDERS.dat\n"));
    // Positions 1 and 2 follow the column order, and the last field repeats the N or Y from the
    // NULLS column of tables.txt.
    assertTrue(read(move, "data/ORDERS.csv").startsWith("ID,INTEGER,1,4,4,,N\nREGION_ID,INTEGER,2,4,4,,Y\n"));
    try {
      // No Teradata server is expected on port 1, so getProvider must fail with a message naming
      // Teradata.
      new Teradata12Plugin().getProvider("jdbc:teradata://localhost/DBS_PORT=1,LOGINTIMEOUT=5", "dbc", "dbc");
      fail();
    } catch (MigrationPluginException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Teradata"));
    }
  }

  /**
   * In a Teradata offline capture folder, a foreign key on a table with no captured key, an
   * index on a table that was not captured and an unnamed check leave the other objects captured:
   * the next foreign key and index are stored and the check gets a generated name.
   */
  @Test
  public void capturesPastUnknownTablesAndUnnamedChecks() throws Exception
  {
    // Uses a repository name of its own, separate from the first test's tdrepo.
    DB2CaptureTest.useRepository("tdrepo2");
    File dir = Files.createTempDirectory("td").toFile();
    MigrationAddin.generateCaptureScripts(new Teradata12Plugin(), dir.getPath(), 2);
    write(dir, "teradata.ocp", "databases=SALES\n");
    write(dir, "schemas.txt", report("DBNAME", "SALES"));
    write(dir, "tables.txt", report("DBNAME|TABNAME|COLNAME|TYPENAME|CHARTYPE|NULLS|DEFAULTVAL|LENGTH|SCALE",
        "SALES|REGION|ID|I|0|N|null|4|null", "SALES|ORDERS|ID|I|0|N|null|4|null", "SALES|ORDERS|REGION_ID|I|0|Y|null|4|null",
        "SALES|ORDERS|AMOUNT|D|0|Y|null|10|2"));
    write(dir, "pkeys.txt", report("DBNAME|TABNAME|CONSTNAME|TYPE|UNIQUEFLAG|COLNAME|COLSEQ|REMARKS",
        "SALES|REGION|PK_REGION|K|Y|ID|1|null", "SALES|ORDERS|PK_ORDERS|K|Y|ID|1|null"));
    // FK_AUDIT points at AUDIT, which tables.txt lacks. It comes first, so storing FK_REGION after
    // it shows that capture goes on.
    write(dir, "fkeys.txt", report("DBNAME|TABNAME|CONSTNAME|REFTABSCHEMA|REFTABNAME|COLNAME|REFCOLNAME|REMARKS",
        "SALES|ORDERS|FK_AUDIT|SALES|AUDIT|ID|ID|null", "SALES|ORDERS|FK_REGION|SALES|REGION|REGION_ID|ID|null"));
    write(dir, "views.txt", report("DBNAME|VIEWNAME|TEXT"));
    // IX_AUDIT is on the uncaptured AUDIT table and has no detail rows; IX_AMOUNT after it has
    // one.
    write(dir, "indexes.txt", report("DBNAME|TABNAME|INDNAME|INDEXTYPE|UNIQUERULE|CREATEUSER",
        "SALES|AUDIT|IX_AUDIT|S|N|dbc", "SALES|ORDERS|IX_AMOUNT|S|N|dbc"));
    write(dir, "indexdetails.txt", report("DBNAME|TABNAME|INDNAME|COLNAME|COLSEQ", "SALES|ORDERS|IX_AMOUNT|AMOUNT|1"));
    write(dir, "indconstr.txt", report("NAME|TableName|IndexName|ConstraintText"));
    // This file is written by hand rather than with report(). Cells 16 wide fit every title, up to
    // SEARCH_CONDITION's 16 characters, and the empty CONSTRAINT_NAME still takes its full width;
    // the last cell is left unpadded.
    write(dir, "checks.txt", String.format("%-16s|%-16s|%-16s|%s\n", "DBNAME", "TABNAME", "CONSTRAINT_NAME", "SEARCH_CONDITION")
        + String.format("%-16s|%-16s|%-16s|%s\n", "SALES", "ORDERS", "", "(AMOUNT > 0)"));
    write(dir, "triggers.txt", report("DBNAME|TRIGNAME|TABNAME|TRIGEVENT|REMARKS|TEXT"));
    write(dir, "procs.txt", report("DBNAME|NAME|ROUTINETYPE|REMARKS|CREATE_TIME|TEXT"));
    String ddl = MigrationAddin.generate(MigrationAddin.convert(MigrationAddin.captureOffline(new File(dir, "teradata.ocp").getPath(), null)));
    assertTrue(ddl, ddl.contains("ALTER TABLE SALES.ORDERS ADD CONSTRAINT FK_REGION FOREIGN KEY (REGION_ID) REFERENCES SALES.REGION (ID);"));
    assertTrue(ddl, ddl.contains("CREATE INDEX SALES.IX_AMOUNT ON SALES.ORDERS (AMOUNT);"));
    // The unnamed check on ORDERS gets the generated name ORDERS_C1.
    assertTrue(ddl, ddl.contains("ALTER TABLE SALES.ORDERS ADD CONSTRAINT ORDERS_C1 CHECK"));
  }
}
