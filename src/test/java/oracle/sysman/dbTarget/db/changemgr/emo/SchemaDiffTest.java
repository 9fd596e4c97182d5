/*
 * Table definition documents emp1.xml and emp2.xml, loaded from beside this class, are run through
 * several steps: a diff, a classification and DDL generation in each direction, then conflict
 * handling while a change item is updated, a stylesheet run from the command line, and storage in
 * a change plan. The helpers load and compared serve several tests: load parses a resource, and
 * compared makes the accessor for type 0 on the left document and asserts that it differs from the
 * right one. Each test builds its own objects; only changePlanKeepsItems sets a system property,
 * and only mainAppliesStylesheet swaps System.out, restoring it before it ends.
 */
package oracle.sysman.dbTarget.db.changemgr.emo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlan;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanAccess;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanAccessException;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.ApplyDiffListenerImpl;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.ApplyOneDiffResult;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMXMLUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.DiffClasses;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.DiffClassifier;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorSettings;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMDiff;
import oracle.xml.parser.v2.XMLDocument;

import org.junit.Test;

/**
 * Two SXML table documents made for the test (emp1: ID, ENAME VARCHAR2(30), HIRED; emp2: ID,
 * ENAME VARCHAR2(50), SAL) are compared, classified and turned into DDL.
 */
public class SchemaDiffTest
{
  private static XMLDocument load(String name) throws Exception
  {
    // A name without a leading slash resolves against this class's package, and a missing resource
    // gives null here rather than an exception.
    InputStream in = SchemaDiffTest.class.getResourceAsStream(name);
    return (XMLDocument) CMXMLUtils.parseXMLDocument(in, true);
  }

  /**
   * Needs two documents whose definitions differ, because the assertion fails on equal ones; for
   * that reason sameOrNotAlterable builds its unchanged accessor by hand instead.
   */
  private static XMLAccessor compared(XMLDocument left, XMLDocument right) throws Exception
  {
    XMLAccessor xa = XMLAccessor.getXMLAccessorForType(0, left, new XMLAccessorSettings());
    assertTrue(xa.compareDefinition(right));
    return xa;
  }

  /**
   * One CMDiff is reused for two pairs of documents, and the comparison of a single accessor then
   * yields both the classification and the DDL for both directions.
   */
  @Test
  public void diffClassifyAndAlterBothWays() throws Exception
  {
    CMDiff differ = new CMDiff(true);
    differ.setDocuments(load("emp1.xml"), load("emp2.xml"));
    assertTrue(differ.diff());
    // Two separate loads of emp1 are distinct objects with equal content, so the false result
    // shows that the diff compares content, not identity.
    differ.setDocuments(load("emp1.xml"), load("emp1.xml"));
    assertFalse(differ.diff());

    XMLAccessor xa = compared(load("emp1.xml"), load("emp2.xml"));
    // The classification is a bit mask: HIRED and SAL each exist on one side only, and ENAME
    // changes length from 30 to 50, so exactly these two flags ORed together are expected.
    long classes = new DiffClassifier().classify(0, xa.getDifferencesDocument());
    assertEquals(DiffClasses.COLUMN_EXISTENCE | DiffClasses.COLUMN_DATATYPE, classes);

    // The expected order is modify, drop, add; the reverse direction below mirrors each statement:
    // ENAME goes back to 30, HIRED is added again as DATE, and SAL is dropped.
    assertEquals("ALTER TABLE \"HR\".\"EMP\" MODIFY (\"ENAME\" VARCHAR2(50));\n" +
                 "ALTER TABLE \"HR\".\"EMP\" DROP COLUMN \"HIRED\";\n" +
                 "ALTER TABLE \"HR\".\"EMP\" ADD (\"SAL\" NUMBER(8,2));\n",
                 xa.getDDL(XMLAccessor.DDL_ALTER_LEFT_TO_RIGHT));
    assertEquals("ALTER TABLE \"HR\".\"EMP\" MODIFY (\"ENAME\" VARCHAR2(30));\n" +
                 "ALTER TABLE \"HR\".\"EMP\" ADD (\"HIRED\" DATE);\n" +
                 "ALTER TABLE \"HR\".\"EMP\" DROP COLUMN \"SAL\";\n",
                 xa.getDDL(XMLAccessor.DDL_ALTER_RIGHT_TO_LEFT));
  }

  /**
   * The left CREATE DDL is compared character for character, including indentation and the
   * trailing newline; the right side is checked only around the changed columns.
   */
  @Test
  public void createDdlOfEachSide() throws Exception
  {
    XMLAccessor xa = compared(load("emp1.xml"), load("emp2.xml"));
    assertEquals("CREATE TABLE \"HR\".\"EMP\"\n" +
                 "  (\n" +
                 "    \"ID\" NUMBER(10,0) NOT NULL,\n" +
                 "    \"ENAME\" VARCHAR2(30),\n" +
                 "    \"HIRED\" DATE,\n" +
                 "    CONSTRAINT \"EMP_PK\" PRIMARY KEY (\"ID\")\n" +
                 "  ) TABLESPACE \"USERS\";\n",
                 xa.getDDL(XMLAccessor.DDL_CREATE_LEFT));
    String right = xa.getDDL(XMLAccessor.DDL_CREATE_RIGHT);
    assertTrue(right, right.contains("\"ENAME\" VARCHAR2(50),\n    \"SAL\" NUMBER(8,2),"));
    // Unlike the other DDL strings here, the expected DROP statement ends without a newline.
    assertEquals("DROP TABLE \"HR\".\"EMP\";", xa.getDDL(XMLAccessor.DDL_DROP));
  }

  @Test
  public void sameOrNotAlterable() throws Exception
  {
    XMLAccessor same = XMLAccessor.getXMLAccessorForType(0, load("emp1.xml"), new XMLAccessorSettings());
    // Equal content compares as no difference, and the alter DDL is then a fixed message rather
    // than an empty string.
    assertFalse(same.compareDefinition(load("emp1.xml")));
    assertEquals("No modifications found.", same.getDDL(XMLAccessor.DDL_ALTER_LEFT_TO_RIGHT));

    // a tablespace change cannot be altered here: the table is dropped and created again
    XMLDocument moved = load("emp1.xml");
    // Only the tablespace text changes, yet the comparison must still report a difference for
    // compared to pass.
    CMXMLUtils.setTextNodeValue(moved, "//sxml:TABLESPACE", "DATA");
    String ddl = compared(load("emp1.xml"), moved).getDDL(XMLAccessor.DDL_ALTER_LEFT_TO_RIGHT);
    assertTrue(ddl, ddl.startsWith("DROP TABLE \"HR\".\"EMP\";\nCREATE TABLE"));
    assertTrue(ddl, ddl.contains("TABLESPACE \"DATA\""));
  }

  // emp1 range-partitioned on ID, with the given partition list
  private static XMLDocument partitioned(String partitions) throws Exception
  {
    // The whole resource is read into a string so that text can be spliced in before the document
    // is parsed again.
    String xml = new String(SchemaDiffTest.class.getResourceAsStream("emp1.xml").readAllBytes(), "UTF-8");
    // This relies on emp1.xml containing the closing tag with exactly two leading spaces; without
    // it the text stays unchanged and the table gets no partitioning, and String.replace splices
    // into every occurrence it finds.
    xml = xml.replace("  </RELATIONAL_TABLE>",
                      "    <TABLE_PROPERTIES><RANGE_PARTITIONING><COL_LIST><COL_LIST_ITEM><NAME>ID</NAME>" +
                      "</COL_LIST_ITEM></COL_LIST>" + partitions + "</RANGE_PARTITIONING></TABLE_PROPERTIES>\n" +
                      "  </RELATIONAL_TABLE>");
    // Encoded with the same UTF-8 charset it was decoded with, then parsed the same way load
    // parses.
    return (XMLDocument) CMXMLUtils.parseXMLDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), true);
  }

  @Test
  public void partitionsWithoutBoundOrOnOneSideOnly() throws Exception
  {
    // The %s fills P2's item: String.format with "<VALUES>200</VALUES>" gives a bounded P2, and
    // with "" an unbounded one, while P1 keeps bound 100 in both.
    String list = "<PARTITION_LIST><PARTITION_LIST_ITEM><NAME>P1</NAME><VALUES>100</VALUES></PARTITION_LIST_ITEM>" +
                  "<PARTITION_LIST_ITEM><NAME>P2</NAME>%s</PARTITION_LIST_ITEM></PARTITION_LIST>";
    XMLDocument bounded = partitioned(String.format(list, "<VALUES>200</VALUES>"));
    // the right side's P2 has no bound: P2 is inserted and the unbounded one deleted
    XMLAccessor xa = compared(bounded, partitioned(String.format(list, "")));
    // Exactly one P2 item marked src 1 and exactly one marked src 2 must appear in the differences
    // document.
    assertEquals(1, CMXMLUtils.selectNodes(xa.getDifferencesDocument(),
                    "//sxml:PARTITION_LIST_ITEM[@src='1' and sxml:NAME='P2']").getLength());
    assertEquals(1, CMXMLUtils.selectNodes(xa.getDifferencesDocument(),
                    "//sxml:PARTITION_LIST_ITEM[@src='2' and sxml:NAME='P2']").getLength());
    // the right side has no partitions at all
    compared(bounded, partitioned(""));
  }

  @Test
  public void materializedViewLogNamedAsTheDatabaseDoes() throws Exception
  {
    // the log of a master table takes the first 20 characters of its name
    ChangeItem item = new ChangeItem(3, ChangeItemInfo.MATERIALIZED_VIEW_LOG, "EMPLOYEE_HISTORY_ARCHIVE",
                                     "HR", null, null, null, new XMLAccessorSettings());
    // Worked example: EMPLOYEE_HISTORY_ARCHIVE has 24 characters, and its first 20 are
    // EMPLOYEE_HISTORY_ARC; with the MLOG$_ prefix that gives the expected 26-character name.
    assertEquals("MLOG$_EMPLOYEE_HISTORY_ARC", item.getObjectName());
  }

  @Test
  public void listenerDecidesConflicts() throws Exception
  {
    // The same settings object is passed to the item, to updateDefinition and to getDDL.
    XMLAccessorSettings client = new XMLAccessorSettings();
    ChangeItem item = new ChangeItem(2, ChangeItemInfo.TABLE, "EMP", "HR", null,
                                     load("emp1.xml"), load("emp2.xml"), client);
    // ENAME was widened to 50 by the item; the database now has it at 60
    XMLDocument now = load("emp1.xml");
    // The database side now differs both from the item's target (50) and from its source (30),
    // which is the conflict type the listener's action is set for.
    CMXMLUtils.setTextNodeValue(now, "//sxml:COL_LIST_ITEM[@NAME='ENAME']/sxml:LENGTH", "60");
    ApplyDiffListenerImpl keepOurs = new ApplyDiffListenerImpl();
    // For this conflict type the listener is told not to make the change (the false argument),
    // which getDoChange reports below.
    keepOurs.setAction(ApplyOneDiffResult.CONFLICT_MODIFIED_DIFFERENT, 0, false);

    // Exactly one result is expected, the conflict on ENAME; the HIRED and SAL differences yield
    // none here.
    ApplyOneDiffResult[] results = item.updateDefinition(now, client, keepOurs);
    assertEquals(1, results.length);
    assertEquals(ApplyOneDiffResult.CONFLICT_MODIFIED_DIFFERENT, results[0].getConflictType());
    assertFalse(results[0].getDoChange());
    // Because the database value was not taken, the item's DDL still widens ENAME to 50, not 60.
    assertTrue(item.getDDL(client).contains("MODIFY (\"ENAME\" VARCHAR2(50))"));
  }

  @Test
  public void mainAppliesStylesheet() throws Exception
  {
    // The leading slash makes the stylesheet path absolute from the classpath root, while emp2.xml
    // resolves beside this class; both are passed to main as URL strings.
    String xsl = getClass().getResource("/WEB-INF/xsls/cmkutableddl.xsl").toString();
    String xml = getClass().getResource("emp2.xml").toString();
    PrintStream out = System.out;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    // main prints to System.out, so its output is captured in UTF-8 with autoflush; the finally
    // block restores the stream even if main throws, so later tests print normally.
    System.setOut(new PrintStream(bos, true, "UTF-8"));
    try
    {
      CMXMLUtils.main(new String[] { xsl, xml });
    }
    finally
    {
      System.setOut(out);
    }
    // Decoded with the same charset the PrintStream encoded with.
    String ddl = bos.toString("UTF-8");
    assertTrue(ddl, ddl.startsWith("CREATE TABLE \"HR\".\"EMP\"") && ddl.contains("\"SAL\" NUMBER(8,2)"));
  }

  @Test
  public void changePlanKeepsItems() throws Exception
  {
    // Set before ChangePlanAccess is created and never cleared, so it stays set for the rest of
    // the JVM; in H2 URL syntax, mem: names an in-memory database, and DB_CLOSE_DELAY=-1 keeps it
    // open until the JVM exits instead of closing it with its last connection.
    System.setProperty("backend.h2.database", "mem:cm_plans;DB_CLOSE_DELAY=-1");
    ChangePlanAccess cpa = new ChangePlanAccess();
    cpa.login("cm", "cm", "jdbc:oracle:thin:@localhost:1521:xe");
    assertTrue(cpa.isValidConnection());
    cpa.createChangePlan(new ChangePlanInfo("CP1", "CM"));
    ChangePlan plan = cpa.getOneChangePlan("CP1", "CM");
    // The pre-script is set on this fetched plan and read back from a fresh fetch below, so the
    // setter must store it, not only hold it in the object.
    plan.setPreScript("select 1 from dual");

    XMLAccessorSettings client = new XMLAccessorSettings();
    ChangeItem item = new ChangeItem(2, ChangeItemInfo.TABLE, "EMP", "HR", "widen ENAME",
                                     load("emp1.xml"), load("emp2.xml"), client);
    plan.addChangeItem(item);

    // Fetched again so that the checks below see what was stored, not the objects built above.
    ChangePlan again = cpa.getOneChangePlan("CP1", "CM");
    assertEquals("select 1 from dual", again.getPreScript());
    ChangeItemInfo[] items = again.getChangeItems();
    assertEquals(1, items.length);
    ChangeItem stored = again.getOneChangeItem(items[0]);
    assertEquals("widen ENAME", stored.getDescription());
    String ddl = stored.getDDL(client);
    // The stored item still yields the change from emp1 to emp2, such as adding SAL.
    assertTrue(ddl, ddl.contains("ADD (\"SAL\" NUMBER(8,2))"));
    // a modify item may become a monitor item, which keeps the original definition
    stored.convertChangeItem(4, null, client);
    // HIRED exists only in emp1, so its DATE column showing up confirms the conversion.
    assertTrue(stored.getDDL(client).contains("\"HIRED\" DATE"));

    again.removeChangeItem(items[0]);
    // After removal the lookup gives null rather than throwing.
    assertNull(again.getOneChangeItem(items[0]));
    cpa.removeChangePlan("CP1", "CM");
    try
    {
      // Removing a plan that no longer exists must throw, and the test expects reason code 4 for
      // it.
      cpa.removeChangePlan("CP1", "CM");
      fail("a removed plan was removed again");
    }
    catch (ChangePlanAccessException cpe)
    {
      assertEquals(4, cpe.getReason());
    }
    // After logout the connection must no longer report as valid.
    cpa.logout();
    assertFalse(cpa.isValidConnection());
  }
}
