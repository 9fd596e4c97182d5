package oracle.dbtools.crest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.fcp.DMDiagramNode;
import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSnapshotOraclev10g;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLHandler;
import oracle.dbtools.crest.imports.metadata.DBMExtractionController;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.ColumnComparator;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBIndex;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.CSSBTableView;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBIndexOraclev10g;
import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBTableViewOraclev10g;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;

import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.editor.EditorManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data modeller's imports and exports, through the classes its menus call. */
public class DataModelerImportExportTest {

    private static ApplicationView view;

    @BeforeClass
    public static void setUp() throws Exception {
        // the host's main window, which the exports' progress and cursor use
        if (Ide.getMainWindow() == null)
            Ide.startup(new IdeCore(new IdeArgs()));
        ApplicationView.basePath = new File(ApplicationView.class.getResource("/types").toURI()).getParent();
        view = ApplicationView.getInstance();
        view.getSettings().setShowImportLog(true);
        // the actions the addin puts on its menus
        view.getController().addActionsToMenu(view.getControllerSet().getMenuStructure());
        // the addin is the diagrams' editor
        EditorManager.getEditorManager().register(new DataModelerAddin(), new Class[] { DMDiagramNode.class });
    }

    /** A DDL script of two related tables goes into the relational and physical model; a statement it cannot parse is named in the import log. */
    @Test
    public void importDDLScript() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("shop", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE TABLE DEPT (ID NUMBER(4) NOT NULL, NAME VARCHAR2(30), CONSTRAINT DEPT_PK PRIMARY KEY (ID));\n"
                + "CREATE TABLE EMP (ID NUMBER(6) NOT NULL, DEPT_ID NUMBER(4), CONSTRAINT EMP_PK PRIMARY KEY (ID));\n"
                + "ALTER TABLE EMP ADD CONSTRAINT EMP_DEPT_FK FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID);\n"
                + "CREATE FROBNICATE NOTHING;\n");
        String text = importDDL(new DDLHandler(view, null, false, true), ddl, d);
        assertNotNull(d.getRelationalDesign().getTableSet().getByName("EMP"));
        assertEquals(2, d.getStorageDesign(d.getSelectedRDBMSSite()).getTableProxySet().size());
        assertEquals(1, d.getRelationalDesign().getFKIndexAssociationSet().size());
        // no ON DELETE in the script: the model's default rule, which the DDL leaves out
        assertEquals("NO ACTION", ((FKIndexAssociation) d.getRelationalDesign().getFKIndexAssociationSet().toArray()[0]).getDeleteRule());
        assertTrue(text, text.contains("FROBNICATE"));
    }

    /** An Oracle sequence whose name is written in double quotes keeps its quoted name. */
    @Test
    public void importQuotedSequenceName() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("sequence", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE SEQUENCE \"Order_Seq\" START WITH 1 INCREMENT BY 1;\n");
        String text = importDDL(new DDLHandler(view, null, false, true), ddl, d);
        StorageDesignOracle sd = (StorageDesignOracle) d.getStorageDesign(d.getSelectedRDBMSSite());
        assertNotNull(text, sd.getSequenceSet().getByName("\"Order_Seq\""));
    }

    /** A site clicked once in the sites list, then the list closed with its close box, imports nothing. */
    @Test
    public void importDDLSiteListClosed() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("shop", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE TABLE CRATE (ID NUMBER(4));\n");
        DDLHandler handler = new DDLHandler(view, null, false, true);
        Thread parse = new Thread(() -> handler.parse(new Object[] { ddl }, "shop", d.getDesignPath()));
        parse.start();
        Window sites = window(w -> !find(w, JList.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JList list = find(sites, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (list.getModel().getElementAt(i).toString().contains("11g"))
                    list.setSelectedIndex(i);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            sites.dispatchEvent(new java.awt.event.WindowEvent(sites, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        parse.join(20000);
        // an import runs on and ends in its log window
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && !find(w, JEditorPane.class).isEmpty()) {
                    SwingUtilities.invokeAndWait(() -> w.dispose());
                    throw new AssertionError("imported though the site list was closed");
                }
    }

    /** A DB2 script whose foreign key is added before its parent table is created keeps the key, a column's DEFAULT written without WITH, and NOT NULL written after WITH DEFAULT. */
    @Test
    public void importDB2Script() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("db2", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE TABLE EMP (ID INTEGER NOT NULL, DEPT_ID INTEGER, QTY INTEGER NOT NULL DEFAULT 5, CNT INTEGER WITH DEFAULT 0 NOT NULL);\n"
                + "ALTER TABLE EMP ADD FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID);\n"
                + "CREATE TABLE DEPT (ID INTEGER NOT NULL, PRIMARY KEY (ID));\n");
        String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, "DB2/390 7");
        assertEquals(text, 1, d.getRelationalDesign().getFKIndexAssociationSet().size());
        Table emp = (Table) d.getRelationalDesign().getTableSet().getByName("EMP");
        oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2 qty = (oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2)
                d.getStorageDesign(d.getSelectedRDBMSSite()).getColumnProxySet().getProxy(emp.getElementByName("QTY").getObjectID());
        assertEquals("5", qty.getDefaultValueConstant());
        assertFalse(((Column) emp.getElementByName("CNT")).getNullsAllowed());
    }

    /** A DB2 label on a table-qualified column goes on that table's column, not on a same-named column of another table. */
    @Test
    public void importDB2LabelOnQualifiedColumn() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("db2", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE TABLE EMP (ID INTEGER NOT NULL, NAME VARCHAR(30));\n"
                + "CREATE TABLE DEPT (ID INTEGER NOT NULL, NAME VARCHAR(30));\n"
                + "LABEL ON COLUMN DEPT.NAME IS 'Department';\n");
        String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, "DB2/390 7");
        Table dept = (Table) d.getRelationalDesign().getTableSet().getByName("DEPT");
        oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2 name = (oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2)
                d.getStorageDesign(d.getSelectedRDBMSSite()).getColumnProxySet().getProxy(dept.getElementByName("NAME").getObjectID());
        assertEquals(text, "Department", name.getLabel());
    }

    /** A DB2/UDB script whose foreign key is added before its parent table is created keeps the key, and NOT NULL written after WITH DEFAULT. */
    @Test
    public void importUDBScript() throws Exception {
        for (String site : new String[] { "DB2/UDB 7.1", "DB2/UDB 8.1" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            File ddl = File.createTempFile("udb", ".ddl");
            Files.writeString(ddl.toPath(), "CREATE TABLE EMP (ID INTEGER NOT NULL, DEPT_ID INTEGER, QTY INTEGER WITH DEFAULT 5 NOT NULL);\n"
                    + "ALTER TABLE EMP ADD FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID);\n"
                    + "CREATE TABLE DEPT (ID INTEGER NOT NULL, PRIMARY KEY (ID));\n");
            String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, site);
            assertEquals(site + text, 1, d.getRelationalDesign().getFKIndexAssociationSet().size());
            Table emp = (Table) d.getRelationalDesign().getTableSet().getByName("EMP");
            assertFalse(site, ((Column) emp.getElementByName("QTY")).getNullsAllowed());
        }
    }

    /** An Oracle column's REFERENCES clause keeps its ON DELETE rule, and UNIQUE after NOT NULL makes a unique key. */
    @Test
    public void importColumnReferencesOnDelete() throws Exception {
        for (String site : new String[] { "9i", "10g" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            File ddl = File.createTempFile("refs", ".ddl");
            Files.writeString(ddl.toPath(), "CREATE TABLE DEPT (ID NUMBER(4) NOT NULL, CONSTRAINT DEPT_PK PRIMARY KEY (ID));\n"
                    + "CREATE TABLE EMP (ID NUMBER(6) NOT NULL, DEPT_ID NUMBER(4) REFERENCES DEPT (ID) ON DELETE CASCADE, CODE VARCHAR2(10) NOT NULL UNIQUE);\n");
            String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, site);
            assertEquals(site + text, 1, d.getRelationalDesign().getFKIndexAssociationSet().size());
            assertEquals(site, "CASCADE", ((FKIndexAssociation) d.getRelationalDesign().getFKIndexAssociationSet().toArray()[0]).getDeleteRule());
            assertTrue(site + text, ((Table) d.getRelationalDesign().getTableSet().getByName("EMP")).hasUniqueKeys());
        }
    }

    /** A column comment naming a table that is not in the script fails and leaves a same-named column of another table alone. */
    @Test
    public void importCommentOnColumnOfAbsentTable() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("comment", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE TABLE EMP (ID NUMBER(6) NOT NULL, NAME VARCHAR2(30));\n"
                + "COMMENT ON COLUMN DEPT.NAME IS 'Department name';\n");
        importDDL(new DDLHandler(view, null, false, true), ddl, d);
        String comment = ((Table) d.getRelationalDesign().getTableSet().getByName("EMP")).getElementByName("NAME").getCommentInRDBMS();
        assertTrue(comment, comment == null || comment.isEmpty());
    }

    /** An Oracle 9i CREATE DATABASE creates its default temporary and undo tablespaces. */
    @Test
    public void importOracle9iDatabaseTablespaces() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File ddl = File.createTempFile("database", ".ddl");
        Files.writeString(ddl.toPath(), "CREATE DATABASE SHOP DATAFILE '/u01/system01.dbf' SIZE 300M "
                + "DEFAULT TEMPORARY TABLESPACE TEMPTS TEMPFILE '/u01/temp01.dbf' SIZE 20M "
                + "UNDO TABLESPACE UNDOTS DATAFILE '/u01/undo01.dbf' SIZE 200M;\n");
        String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, "9i");
        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) d.getStorageDesign(d.getSelectedRDBMSSite());
        assertNotNull(text, sd.getTemporaryTablespaceSet().getByName("TEMPTS"));
        assertNotNull(text, sd.getUndoTablespaceSet().getByName("UNDOTS"));
    }

    /** An Oracle undo tablespace whose DATAFILE gives only a size uses Oracle-managed files and gets no file name. */
    @Test
    public void importOracleUndoTablespaceManagedFile() throws Exception {
        for (String site : new String[] { "9i", "10g" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            File ddl = File.createTempFile("undo", ".ddl");
            Files.writeString(ddl.toPath(), "CREATE UNDO TABLESPACE UNDOTS DATAFILE SIZE 200M;\n");
            String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, site);
            StorageDesignOracle sd = (StorageDesignOracle) d.getStorageDesign(d.getSelectedRDBMSSite());
            assertEquals(site + text, "YES", ((UndoTablespaceOracle) sd.getUndoTablespaceSet().getByName("UNDOTS")).getOracleManagesFiles());
        }
    }

    /** A SQL Server script in the form its tools write, with WITH CHECK ADD, a key column written [ID] ASC and a lower-case not null, keeps its keys and not null and gains no check constraint. */
    @Test
    public void importSQLServerAlterTableScript() throws Exception {
        for (String site : new String[] { "SQL Server 2000", "SQL Server 2005" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            File ddl = File.createTempFile("mssql", ".ddl");
            Files.writeString(ddl.toPath(), "CREATE TABLE DEPT (ID int NOT NULL, NAME varchar(30) NULL)\nGO\n"
                    + "CREATE TABLE EMP (ID int not null, DEPT_ID int NULL)\nGO\n"
                    + "ALTER TABLE [dbo].[DEPT] ADD CONSTRAINT [PK_DEPT] PRIMARY KEY CLUSTERED ([ID] ASC)\nGO\n"
                    + "ALTER TABLE [dbo].[EMP] ADD CONSTRAINT [PK_EMP] PRIMARY KEY CLUSTERED ([ID] ASC)\nGO\n"
                    + "ALTER TABLE [dbo].[EMP] WITH CHECK ADD CONSTRAINT [FK_EMP_DEPT] FOREIGN KEY([DEPT_ID]) REFERENCES [dbo].[DEPT] ([ID])\nGO\n");
            String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, site);
            Table emp = (Table) d.getRelationalDesign().getTableSet().getByName("EMP");
            assertFalse(site, ((Column) emp.getElementByName("ID")).getNullsAllowed());
            assertNotNull(site + text, emp.getPK());
            assertEquals(site, "ID", ((Index) emp.getPK()).getElements()[0].getName());
            assertEquals(site, 0, emp.getCheckConstraints().size());
            assertEquals(site + text, 1, emp.getFKAssociations().length);
            assertEquals(site, "FK_EMP_DEPT", emp.getFKAssociations()[0].getName());
        }
    }

    /** A SQL Server CREATE DATABASE with primary files and one named file group keeps the group and its file. */
    @Test
    public void importSQLServerDatabaseFileGroup() throws Exception {
        for (String site : new String[] { "SQL Server 2000", "SQL Server 2005" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            File ddl = File.createTempFile("mssql", ".ddl");
            Files.writeString(ddl.toPath(), "CREATE DATABASE SHOP ON PRIMARY (NAME = shop_dat, FILENAME = 'c:\\shop.mdf', SIZE = 10), "
                    + "FILEGROUP SALES (NAME = sales_dat, FILENAME = 'c:\\sales.ndf', SIZE = 5) "
                    + "LOG ON (NAME = shop_log, FILENAME = 'c:\\shop.ldf', SIZE = 5)\nGO\n");
            String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, site);
            StorageDesignSqlServer sd = (StorageDesignSqlServer) d.getStorageDesign(d.getSelectedRDBMSSite());
            FileGroupSqlServer sales = (FileGroupSqlServer) sd.getFileGroupSet().getByName("SALES");
            assertNotNull(site + text, sales);
            assertEquals(site, "sales_dat", ((DataFileSqlServer) ((StorageObjectCollection) sales.getChild(0)).toArray()[0]).getName());
        }
    }

    /** A SQL Server composite foreign key written in another order than the table's columns pairs each column with the parent column at its place in the list. */
    @Test
    public void importSQLServerCompositeForeignKey() throws Exception {
        for (String site : new String[] { "SQL Server 2000", "SQL Server 2005" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            File ddl = File.createTempFile("mssql", ".ddl");
            Files.writeString(ddl.toPath(), "CREATE TABLE P (A int NOT NULL, B int NOT NULL, CONSTRAINT PK_P PRIMARY KEY (A, B))\nGO\n"
                    + "CREATE TABLE C (ID int NOT NULL, Y int NULL, X int NULL, CONSTRAINT FK_C_P FOREIGN KEY (X, Y) REFERENCES P (A, B))\nGO\n");
            String text = importDDL(new DDLHandler(view, null, false, true), ddl, d, site);
            Table p = (Table) d.getRelationalDesign().getTableSet().getByName("P");
            Table c = (Table) d.getRelationalDesign().getTableSet().getByName("C");
            assertEquals(site + text, 1, c.getFKAssociations().length);
            FKIndexAssociation fk = c.getFKAssociations()[0];
            assertEquals(site, "X", fk.getColumnForDelegate((Column) p.getElementByName("A")).getName());
            assertEquals(site, "Y", fk.getColumnForDelegate((Column) p.getElementByName("B")).getName());
        }
    }

    /** The import's lexer encodes the blanks in quoted and bracketed names up to a quote that is never closed, and leaves the rest as it is. */
    @Test(timeout = 10000)
    public void unclosedQuoteLeftAfterEncodedNames() {
        assertEquals("\"A" + Token.ENCODED_STR + "B\" C \"D E", Token.encodeQuotedString("\"A B\" C \"D E"));
        assertEquals("[A" + Token.ENCODED_STR + "B] C [D E", Token.encodeSquareBracketsString("[A B] C [D E"));
    }

    /** A changed script imported over a design is compared with it, and the comparison's DDL preview alters the table. */
    @Test
    public void compareAndAlter() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File v1 = File.createTempFile("item1", ".ddl");
        Files.writeString(v1.toPath(), "CREATE TABLE ITEM (ID NUMBER(6) NOT NULL, CONSTRAINT ITEM_PK PRIMARY KEY (ID));\n");
        importDDL(new DDLHandler(view, null, false, true), v1, d);
        File v2 = File.createTempFile("item2", ".ddl");
        Files.writeString(v2.toPath(), "CREATE TABLE ITEM (ID NUMBER(6) NOT NULL, LABEL VARCHAR2(40), CONSTRAINT ITEM_PK PRIMARY KEY (ID));\n");
        importDDL(new DDLHandler(view, d.getRelationalDesign(), false, false), v2, d);
        Window compare = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "DDL preview".equals(b.getText())));
        SwingUtilities.invokeLater(() -> click(compare, "DDL preview"));
        Window preview = window(w -> w != compare && !find(w, JEditorPane.class).isEmpty() && find(w, JEditorPane.class).get(0).getText().contains("ALTER"));
        String ddl = find(preview, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> { preview.dispose(); compare.dispose(); });
        assertTrue(ddl, ddl.contains("ALTER TABLE ITEM ADD") && ddl.contains("LABEL VARCHAR2 (40)"));
    }


    /** The compare DDL of a view whose stored definition names its columns keeps the list after the name and writes AS once (9i and 10g). */
    @Test
    public void compareDDLForViewWithColumnList() throws Exception {
        Design d = view.addDesign(true);
        RelationalDesign rd = d.getRelationalDesign();
        TableView items = rd.createTableView("V_ITEMS");
        String def = "CREATE VIEW V_ITEMS (ID, LABEL) AS SELECT 1, 'A' FROM DUAL";
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray()) {
            boolean v10g = s.toString().contains("10g");
            if (!v10g && !s.toString().contains("9i"))
                continue;
            StorageDesign sd = rd.getStorageDesign(s);
            rd.setSelectedRDBMSSite(s);
            ((TableViewProxy) sd.getProxy(items)).setDefinition(def);
            StringBuffer ddl = new StringBuffer();
            (v10g ? new CSSBTableViewOraclev10g() : new CSSBTableView()).appendTo(ddl, new CompareObjectSelection(items), false);
            String text = ddl.toString().replaceAll("\\s+", " ");
            assertTrue(text, text.contains("V_ITEMS (ID, LABEL) AS SELECT 1, 'A' FROM DUAL"));
        }
    }

    /** A domain index on an expression rebuilt with the table keeps its INDEXTYPE and PARAMETERS clause (9i and 10g). */
    @Test
    public void compareDDLForRestoredDomainIndex() throws Exception {
        Design d = view.addDesign(true);
        RelationalDesign rd = d.getRelationalDesign();
        Table t = rd.createTable("DOC");
        t.createColumn("BODY");
        Index ix = t.createIndex();
        ix.setName("DOC_TXT");
        ix.setIndexExpression("UPPER(BODY)");
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray()) {
            boolean v10g = s.toString().contains("10g");
            if (!v10g && !s.toString().contains("9i"))
                continue;
            rd.setSelectedRDBMSSite(s);
            oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle p = (oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle) rd.getStorageDesign(s).getProxy(ix);
            p.setIndexType("CTXSYS.CONTEXT");
            p.setIndexDomainParameters("SYNC (ON COMMIT)");
            StringBuffer ddl = new StringBuffer();
            if (v10g) {
                CSSBIndexOraclev10g b = new CSSBIndexOraclev10g();
                b.setRenamed(true);
                b.setRestoredExpression(ix.getIndexExpression());
                b.appendTo(ddl, ix, false);
            } else {
                CSSBIndex b = new CSSBIndex();
                b.setRenamed(true);
                b.setRestoredExpression(ix.getIndexExpression());
                b.appendTo(ddl, ix, false);
            }
            String text = ddl.toString().replaceAll("\\s+", " ");
            assertTrue(s + text, text.contains("UPPER(BODY)) INDEXTYPE IS CTXSYS.CONTEXT PARAMETERS ('SYNC (ON COMMIT)')"));
        }
    }

    private static Column scopedColumn() {
        Design d = view.addDesign(true);
        Table addr = d.getRelationalDesign().createTable("ADDR");
        Column home = d.getRelationalDesign().createTable("PERSON").createColumn("HOME");
        home.setScopeId(addr.getObjectID());
        return home;
    }

    /** Two designs whose column has the same scope table compare as unchanged. */
    @Test
    public void sameColumnScopeNotChanged() {
        ColumnComparator c = new ColumnComparator(scopedColumn(), scopedColumn());
        StringBuilder rows = new StringBuilder();
        for (Object o : c.getPropertiesList())
            if (((EngPropertyHolder) o).isModified())
                rows.append(((EngPropertyHolder) o).getName()).append(' ');
        assertFalse(rows.toString(), c.isModified());
    }
    /** Export > DDL File generates the design's CREATE TABLE and CREATE VIEW (its column list after its name) for its site and saves it as a DDL file. */
    @Test
    public void generateAndSaveDDL() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        Table t = d.getRelationalDesign().createTable();
        t.setName("ITEM");
        t.createColumn("ID");
        // a view whose stored definition names its columns keeps the list after its name
        TableView items = d.getRelationalDesign().createTableView("V_ITEMS");
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                ((TableViewProxy) d.getRelationalDesign().getStorageDesign(s).getProxy(items)).setDefinition("CREATE VIEW V_ITEMS (ID) AS SELECT ID FROM ITEM");
        SwingUtilities.invokeLater(() -> view.getController().getExportDDLAction().doActionPerformed(null));
        Window editor = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Generate".equals(b.getText())));
        SwingUtilities.invokeLater(() -> click(editor, "Generate"));
        Window selection = window(w -> w != editor && find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> click(selection, "Ok"));
        JEditorPane pane = find(editor, JEditorPane.class).get(0);
        for (long end = System.currentTimeMillis() + 20000; !pane.getText().contains("ITEM") && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        assertTrue(pane.getText(), pane.getText().contains("CREATE TABLE ITEM"));
        assertTrue(pane.getText(), pane.getText().replaceAll("\\s+", " ").contains("V_ITEMS (ID) AS SELECT ID FROM ITEM"));
        File out = new File(Files.createTempDirectory("ddl").toFile(), "item.ddl");
        SwingUtilities.invokeLater(() -> click(editor, "Save"));
        Window chooser = window(w -> !find(w, JFileChooser.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser c = find(chooser, JFileChooser.class).get(0);
            c.setSelectedFile(out);
            c.approveSelection();
        });
        Window done = window(w -> w != chooser && !find(w, JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> done.dispose());
        SwingUtilities.invokeAndWait(() -> editor.dispose());
        // the header (generated by, at, site, type) is comment lines
        assertTrue(Files.readString(out.toPath()), Files.readString(out.toPath()).matches("(?s)(--[^\n]*\n|\\s)*CREATE TABLE ITEM.*"));
    }

    /** Ok in the DDL selection dialog puts the generated DDL into the DDL file editor on the event thread. */
    @Test
    public void generateDDLFillsEditorOnEventThread() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        d.getRelationalDesign().createTable().setName("SHELF");
        SwingUtilities.invokeLater(() -> view.getController().getExportDDLAction().doActionPerformed(null));
        Window editor = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Generate".equals(b.getText())));
        JEditorPane pane = find(editor, JEditorPane.class).get(0);
        List<Boolean> onEventThread = new java.util.concurrent.CopyOnWriteArrayList<Boolean>();
        java.beans.PropertyChangeListener documentSet = e -> onEventThread.add(SwingUtilities.isEventDispatchThread());
        pane.addPropertyChangeListener("document", documentSet);
        SwingUtilities.invokeLater(() -> click(editor, "Generate"));
        Window selection = window(w -> w != editor && find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> click(selection, "Ok"));
        for (long end = System.currentTimeMillis() + 20000; !pane.getText().contains("SHELF") && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        pane.removePropertyChangeListener("document", documentSet);
        SwingUtilities.invokeAndWait(() -> editor.dispose());
        assertEquals("[true]", onEventThread.toString());
    }

    /** Export > DDL File with a SQL Server site picked generates that site's DDL. */
    @Test
    public void generateDDLForSQLServer() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        Table t = d.getRelationalDesign().createTable();
        t.setName("PARCEL");
        oracle.dbtools.crest.model.design.relational.Column label = t.createColumn("LABEL");
        label.setUse(oracle.dbtools.crest.model.design.ContainedObjectWithDomain.LOGICAL_TYPE);
        label.setLogicalDatatype((oracle.dbtools.crest.model.design.LogicalDatatype) d.getLogicalDatatypeSet().getByName("VARCHAR"));
        label.setDataTypeParameter("size", "40");
        SwingUtilities.invokeLater(() -> view.getController().getExportDDLAction().doActionPerformed(null));
        Window editor = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Generate".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> {
            for (javax.swing.JComboBox box : find(editor, javax.swing.JComboBox.class))
                for (int i = 0; i < box.getItemCount(); i++)
                    if (box.getItemAt(i) instanceof RDBMSSite && box.getItemAt(i).toString().contains("SQL Server 2005"))
                        box.setSelectedIndex(i);
        });
        SwingUtilities.invokeLater(() -> click(editor, "Generate"));
        Window selection = window(w -> w != editor && find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> click(selection, "Ok"));
        JEditorPane pane = find(editor, JEditorPane.class).get(0);
        for (long end = System.currentTimeMillis() + 20000; !pane.getText().contains("PARCEL") && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        String ddl = pane.getText();
        SwingUtilities.invokeAndWait(() -> editor.dispose());
        assertTrue(ddl, ddl.contains("CREATE TABLE PARCEL") && ddl.contains("LABEL VARCHAR (40)") && ddl.contains("\nGO"));
    }

    /** The DDL generation options open with a selection tab for each group ticked at start, Indexes among them. */
    @Test
    public void generationOptionsListIndexes() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        d.getRelationalDesign().createTable().setName("SHELF");
        RDBMSSite site = null;
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                site = s;
        RDBMSSite v11g = site;
        List<String> tabs = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            for (javax.swing.JTabbedPane p : find(new DDLGenerationOptions(view, d, v11g, view.getDDLFileMakerEditor()), javax.swing.JTabbedPane.class))
                for (int i = 0; i < p.getTabCount(); i++)
                    tabs.add(p.getTitleAt(i));
        });
        assertTrue(tabs.toString(), tabs.contains("Tables") && tabs.contains("Indexes"));
    }

    /** The generators' statements for an arc of foreign keys sharing a column, a materialized view refreshed on a schedule, and a SQL Server view whose stored definition has AS on its own line. */
    @Test
    public void generateDDLForArcsAndViews() throws Exception {
        Design d = view.addDesign(true);
        RelationalDesign rd = d.getRelationalDesign();
        StorageDesign v11g = null, v10g = null, sqlServer = null;
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                v11g = rd.getStorageDesign(s);
            else if (s.toString().contains("10g"))
                v10g = rd.getStorageDesign(s);
            else if (s.toString().contains("SQL Server 2005"))
                sqlServer = rd.getStorageDesign(s);
        // no branch of the arc's check asks the shared KIND to be both filled in and null
        Table payment = rd.createTable("PAYMENT");
        oracle.dbtools.crest.model.design.relational.Column kind = payment.createColumn("KIND");
        FKArc arc = rd.createArc("PAYMENT_ARC");
        payment.addArc(arc);
        for (String name : new String[] { "CARD_ID", "BANK_ID" }) {
            FKIndexAssociation fk = new FKIndexAssociation(payment);
            fk.getLocalFKIndex().add(kind);
            fk.getLocalFKIndex().add(payment.createColumn(name));
            arc.addFkey(fk);
        }
        boolean triggers = view.getSettings().isGenerateFKArcTriggers();
        view.getSettings().setGenerateFKArcTriggers(true);
        StringBuffer ddl = new StringBuffer();
        new SSBArcFK_CheckConstr(v11g).appendArcConstraints(ddl, (TableProxy) v11g.getProxy(payment), false);
        view.getSettings().setGenerateFKArcTriggers(triggers);
        assertTrue(ddl.toString(), ddl.toString().contains("CARD_ID IS NOT NULL") && !ddl.toString().contains("KIND IS NULL"));
        // Oracle's keyword for the first refresh is START WITH
        v10g.setOpen(true);
        SnapshotOraclev10g mv = (SnapshotOraclev10g) ((oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g) v10g).getSnapshotSet().createSnapshot();
        mv.setName("SALES_MV");
        mv.setRefresh("YES");
        mv.setStartDate("SYSDATE");
        mv.setNextDate("SYSDATE+1");
        ddl = new StringBuffer();
        new SSBSnapshotOraclev10g().appendTo(ddl, mv, true);
        assertTrue(ddl.toString(), ddl.toString().contains("START WITH SYSDATE"));
        // the stored definition's whole query follows the header the generator writes
        TableView items = rd.createTableView("V_ITEMS");
        rd.setSelectedRDBMSSite(sqlServer.getRDBMSSite());
        ((TableViewProxy) sqlServer.getProxy(items)).setDefinition("CREATE VIEW V_ITEMS\nAS\nSELECT 1 AS ONE");
        String text = sqlServer.getDDLGenerator().getDDLFor(items);
        assertTrue(text, text.contains("SELECT 1 AS ONE") && text.indexOf("CREATE VIEW") == text.lastIndexOf("CREATE VIEW"));
    }

    /** Import > ERwin 4.x and 7.x File read a v4 and a v7 XML model file's entity into the logical and relational models. */
    @Test
    public void importModelFiles() throws Exception {
        Design d4 = view.addDesign(true);
        view.setCurrentDesign(d4);
        File xml4 = File.createTempFile("shop4", ".xml");
        Files.writeString(xml4.toPath(), "<?xml version=\"1.0\"?>\n<ERwin4><Model id=\"M1\" TargetServer=\"174\"><ModelProps><Name>SHOP</Name></ModelProps>"
                + "<Entity_Groups><Entity id=\"E1\" Name=\"SUPPLIER\"><EntityProps><Type>1</Type></EntityProps><Attribute_Groups>"
                + "<Attribute id=\"A1\" Name=\"NAME\"><AttributeProps><Type>100</Type></AttributeProps></Attribute>"
                + "</Attribute_Groups><Key_Group_Groups/></Entity></Entity_Groups></Model></ERwin4>\n");
        new oracle.dbtools.crest.imports.erwin.ERwinHandler(view, false).parse(xml4, 4);
        Window log4 = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        String text4 = find(log4, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> log4.dispose());
        assertNotNull(text4, d4.getLogicalDesign().getEntitySet().getByName("SUPPLIER"));
        assertNotNull(text4, d4.getRelationalDesign().getTableSet().getByName("SUPPLIER"));
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File xml = File.createTempFile("shop", ".xml");
        Files.writeString(xml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ERwin FileVersion=\"7.3.8\"><EMX:Model id=\"{00000000-0000-0000-0000-000000000001}+00000000\" name=\"SHOP\">"
                + "<ModelProps><Name>SHOP</Name><Type>3</Type></ModelProps>"
                + "<Default_Fonts_And_Colors_Groups><Default_Fonts_And_Colors id=\"{00000000-0000-0000-0000-000000000004}+00000000\" "
                + "name=\"DEFAULTS\"/></Default_Fonts_And_Colors_Groups><Entity_Groups>"
                + "<Entity id=\"{00000000-0000-0000-0000-000000000002}+00000000\" name=\"CUSTOMER\"><EntityProps><Type>1</Type></EntityProps><Attribute_Groups>"
                + "<Attribute id=\"{00000000-0000-0000-0000-000000000003}+00000000\" name=\"NAME\"><AttributeProps><Logical_Data_Type>VARCHAR(30)</Logical_Data_Type>"
                + "<Physical_Data_Type>VARCHAR2(30)</Physical_Data_Type></AttributeProps></Attribute>"
                + "</Attribute_Groups></Entity></Entity_Groups></EMX:Model></ERwin>\n");
        new oracle.dbtools.crest.imports.erwin.ERwinHandler(view, false).parse(xml, 7);
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        String text = find(log, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> log.dispose());
        assertTrue(text, text.contains("Errors0"));
        assertNotNull(text, d.getLogicalDesign().getEntitySet().getByName("CUSTOMER"));
        assertNotNull(text, d.getRelationalDesign().getTableSet().getByName("CUSTOMER"));
    }

    /** Import > Data Modeling Design reads a saved design of two related tables, compares it with the open design and merges them into it. */
    @Test
    public void importDesign() throws Exception {
        Design src = view.addDesign(true);
        Table dept = src.getRelationalDesign().createTable();
        dept.setName("DEPT");
        dept.createColumn("ID");
        oracle.dbtools.crest.model.design.relational.Index pk = dept.createIndex();
        pk.add(dept.getElements()[0]);
        pk.setPK(true);
        src.getRelationalDesign().createTable("EMP").addFK(pk);
        File dir = Files.createTempDirectory("design").toFile();
        src.setDesignPath(dir.getPath());
        src.setFileName("staff");
        src.setCurrentOperation(4); // a new design is saved as, every object written
        assertTrue(src.saveAll());
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        // as the action does once the design file is chosen
        new Thread(() -> new oracle.dbtools.crest.swingui.wizards.cwddesigner.CWDExtractionWizard(view, new File(dir, "staff.dmd")).setVisible(true)).start();
        Window wizard = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Finish".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> {
            find(wizard, javax.swing.JTable.class).get(0).setValueAt(Boolean.TRUE, 1, 0); // the relational model, into a new one
            click(wizard, "Next");
            click(wizard, "Finish");
        });
        Window compare = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Apply".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> click(compare, "Apply"));
        oracle.dbtools.crest.model.design.relational.RelationalDesign merged = null;
        for (long end = System.currentTimeMillis() + 20000; merged == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (Object rd : d.getRelationalDesigns().toArray())
                if (((oracle.dbtools.crest.model.design.relational.RelationalDesign) rd).getFKIndexAssociationSet().size() == 1)
                    merged = (oracle.dbtools.crest.model.design.relational.RelationalDesign) rd;
        assertNotNull(merged);
        assertNotNull(merged.getTableSet().getByName("DEPT"));
        assertNotNull(merged.getTableSet().getByName("EMP"));
    }

    /** Import > VAR File reads a table and its column from a VAR file into the relational model. */
    @Test
    public void importVARFile() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        String[] table = new String[80], column = new String[80];
        java.util.Arrays.fill(table, "0");
        java.util.Arrays.fill(column, "0");
        // each line's creation and change times
        for (int i : new int[] { 2, 4 })
            table[i] = column[i] = "2026-12-13-01.30.00.000000";
        table[0] = "1001";
        table[6] = "\"ITEM\"";
        column[0] = "1002";
        column[6] = "\"LABEL\"";
        column[18] = "1001";
        column[20] = "1";
        column[21] = "2";
        column[23] = "40";
        File var = File.createTempFile("shop", ".var");
        Files.writeString(var.toPath(), "Sterling COOL:DBA V2.1 \"SHOP\"\n**TABLE**\n" + String.join(",", table) + "\n**COLUMN**\n"
                + String.join(",", column) + "\n");
        new Thread(() -> new oracle.dbtools.crest.imports.var.VARParser().parse(var, view, null, "Sterling COOL:DBA V2.1", false)).start();
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        String text = find(log, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> log.dispose());
        Table item = (Table) d.getRelationalDesign().getTableSet().getByName("ITEM");
        assertNotNull(text, item);
        assertNotNull(text, item.getElementByName("LABEL"));
    }

    /** Import > VAR File puts a process whose frequency unit is out of range into its data flow diagram once, with its name. */
    @Test
    public void importVARFileProcess() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        String[] model = new String[40], process = new String[40];
        java.util.Arrays.fill(model, "0");
        java.util.Arrays.fill(process, "0");
        for (int i : new int[] { 2, 4 })
            model[i] = process[i] = "2026-12-13-01.30.00.000000";
        model[0] = "2001";
        model[8] = "\"ORDERING\"";
        process[0] = "2002";
        process[6] = "2001";
        process[7] = "\"SHIP\"";
        process[10] = "1";
        File var = File.createTempFile("flow", ".var");
        Files.writeString(var.toPath(), "Sterling Bsnteam V7.2 \"FLOW\"\n**PROCESS_MODEL**\n" + String.join(",", model) + "\n**PROCESS**\n"
                + String.join(",", process) + "\n");
        new Thread(() -> new oracle.dbtools.crest.imports.var.VARParser().parse(var, view, null, "Sterling Bsnteam V7.2", true)).start();
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> log.dispose());
        oracle.dbtools.crest.model.design.process.DataFlowDesign flow = (oracle.dbtools.crest.model.design.process.DataFlowDesign) d.getProcessModel().getDataFlowDesigns().getByName("ORDERING");
        assertEquals(1, flow.getProcessSet().size());
        assertNotNull(flow.getProcessSet().getByName("SHIP"));
    }

    /** Import > Domains opens a domains file and imports its domain into the design. */
    @Test
    public void importDomains() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File xml = File.createTempFile("money", ".xml");
        Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<domain><object type=\"Domain\" id=\"{00000000-0000-0000-0000-0000000000D1}\">"
                + "<name>MONEY</name><logicaltype name=\"NUMERIC\"/></object></domain>\n");
        SwingUtilities.invokeLater(() -> view.getController().getImportDomainsAction().doActionPerformed(null));
        Window dialog = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Open domain file".equals(b.getText())));
        SwingUtilities.invokeLater(() -> click(dialog, "Open domain file"));
        Window chooser = window(w -> !find(w, JFileChooser.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser c = find(chooser, JFileChooser.class).get(0);
            c.setSelectedFile(xml);
            c.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> click(dialog, "Import"));
        assertNotNull(d.getDomainSet().getByName("MONEY"));
    }

    /** Export > To CSV writes the design's tables into CSV files in the chosen folder. */
    @Test
    public void exportToCSV() throws Exception {
        Design d = view.addDesign(true);
        Table t = d.getRelationalDesign().createTable();
        t.setName("PARCEL");
        t.createColumn("WEIGHT");
        t.createIndex().setIndexExpression("UPPER(WEIGHT)");
        File dir = Files.createTempDirectory("csv").toFile();
        SwingUtilities.invokeLater(() -> view.getController().getExportToCSV().doActionPerformed(null));
        Window select = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> {
            // tick each model of the design
            javax.swing.JTable models = find(select, javax.swing.JTable.class).get(0);
            for (int r = 0; r < models.getRowCount(); r++)
                models.setValueAt(Boolean.TRUE, r, 0);
            click(select, "Ok");
        });
        Window chooser = window(w -> !find(w, JFileChooser.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser c = find(chooser, JFileChooser.class).get(0);
            c.setSelectedFile(dir);
            c.approveSelection();
        });
        String all = "";
        for (long end = System.currentTimeMillis() + 20000; !all.contains("PARCEL") && System.currentTimeMillis() < end; Thread.sleep(200)) {
            all = "";
            for (File f : dir.listFiles())
                all += f.getName() + ":" + Files.readString(f.toPath());
        }
        assertTrue(all.contains("PARCEL") && all.contains("WEIGHT"));
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> log.dispose());
        // the index's Functional flag, then its Expression, as the header names them
        String indexes = Files.readString(new File(dir, "DM_Indexes.csv").toPath());
        assertTrue(indexes, indexes.contains(",Y,\"UPPER(WEIGHT)\","));
    }

    /** Reports > Tables > HTML writes the report data and turns it into an HTML report with the tables' columns, keys and foreign key. */
    @Test
    public void tablesReportAsHTML() throws Exception {
        Design d = view.addDesign(true);
        Table dept = d.getRelationalDesign().createTable("DEPT");
        oracle.dbtools.crest.model.design.relational.Index pk = dept.createIndex();
        pk.add(dept.createColumn("DEPTNO"));
        pk.setPK(true);
        d.getRelationalDesign().createTable("EMP").addFK(pk);
        File dir = Files.createTempDirectory("reports").toFile();
        // as the dialog's Generate does for the loaded designs tab, Include All ticked
        new Thread(() -> new oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerator(view).createReport("Tables", "HTML", "", null, d,
                d.getRelationalDesign(), null, null, null, dir.getPath())).start();
        Window done = window(w -> !find(w, JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> done.dispose());
        String html = Files.readString(new File(dir, "AllTablesDetails.html").toPath());
        assertTrue(html, html.contains("<a name=\"EMP\">") && html.contains("DEPTNO") && html.contains("href=\"#DEPT\""));
    }

    /** A Tables report for a subview with no single table picked is the all-tables report, which lists every table. */
    @Test
    public void tablesReportForSubView() throws Exception {
        Design d = view.addDesign(true);
        d.getRelationalDesign().createTable("SHIP").createColumn("SHIPNO");
        d.getRelationalDesign().createTable("DOCK");
        Object subView = new oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder(d.getRelationalDesign(), "PORT");
        File dir = Files.createTempDirectory("reports").toFile();
        new Thread(() -> new oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerator(view).createReport("Tables", "HTML", "", null, d,
                d.getRelationalDesign(), null, subView, null, dir.getPath())).start();
        Window done = window(w -> !find(w, JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> done.dispose());
        String html = Files.readString(new File(dir, "AllTablesDetails.html").toPath());
        assertTrue(html, html.contains("<a name=\"SHIP\">") && html.contains("<a name=\"DOCK\">"));
    }

    /** Export > To reporting schema makes the reporting repository on the connection and stores the design's tables in it. */
    @Test
    public void exportToReportingSchema() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        Table invoice = d.getRelationalDesign().createTable("INVOICE");
        invoice.createColumn("TOTAL");
        // its shape on the diagram is wider than it is high
        d.getRelationalDesign().getMainView().getViewFor(invoice).setBounds(new java.awt.Rectangle(300, 200, 170, 110));
        // a process whose footnote a saved design left unset, as the design reader (RXMLProcess) leaves it
        d.getProcessModel().addDataFlowDesign("FLOW").createProcess().setFootNote(null);
        d.getBusinessInfoDesign().createContact().setName("HELPDESK");
        System.setProperty("backend.h2.database", "mem:dm_reports;DB_CLOSE_DELAY=-1");
        Connection conn = DriverManager.getConnection("jdbc:oracle:thin:REP/rep@localhost:1521:xe");
        new Thread(() -> new oracle.dbtools.crest.exports.reports.ReportsHandler(view, conn, "first", false).export()).start();
        Window done = window(w -> !find(w, JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> done.dispose());
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:REP/rep@localhost:1521:xe");
                java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT Table_Name FROM DMRS_TABLES")) {
            assertTrue(rs.next());
            assertEquals("INVOICE", rs.getString(1));
        }
        // the contact is linked to the design's business info row
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:REP/rep@localhost:1521:xe");
                java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM DMRS_CONTACTS c, DMRS_BUSINESS_INFO b WHERE c.Business_Info_OVID = b.Business_Info_OVID")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
        // the shape's height and width each under their own column
        try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:REP/rep@localhost:1521:xe");
                java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT Height, Width FROM DMRS_DIAGRAM_ELEMENTS WHERE Name = 'INVOICE'")) {
            assertTrue(rs.next());
            assertEquals("110 170", Math.round(rs.getDouble(1)) + " " + Math.round(rs.getDouble(2)));
        }
    }

    /** Reports' Select Models on a design stored twice: the version selected first is the one whose models are listed. */
    @Test
    public void reportingSchemaVersionShowsItsModels() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        System.setProperty("backend.h2.database", "mem:dm_versions;DB_CLOSE_DELAY=-1");
        for (String comments : new String[] { "zeta", "alpha" }) {
            d.getRelationalDesign().setName(comments.toUpperCase());
            Connection conn = DriverManager.getConnection("jdbc:oracle:thin:REP/rep@localhost:1521:xe");
            new Thread(() -> new oracle.dbtools.crest.exports.reports.ReportsHandler(view, conn, comments, false).export()).start();
            Window done = window(w -> !find(w, JOptionPane.class).isEmpty());
            SwingUtilities.invokeAndWait(() -> done.dispose());
        }
        Connection conn = DriverManager.getConnection("jdbc:oracle:thin:REP/rep@localhost:1521:xe");
        // the first published before the second, yet after it by the dates' text (dd.mm.yyyy)
        conn.createStatement().executeUpdate("UPDATE DMRS_DESIGNS SET Date_Published = TIMESTAMP '2024-12-20 10:00:00' WHERE Version_Comments = 'zeta'");
        conn.createStatement().executeUpdate("UPDATE DMRS_DESIGNS SET Date_Published = TIMESTAMP '2025-01-05 10:00:00' WHERE Version_Comments = 'alpha'");
        SwingUtilities.invokeLater(() -> oracle.dbtools.crest.swingui.wizards.reports.SelectModelDialog.showDialog(null, conn,
                new oracle.dbtools.crest.swingui.wizards.reports.ReportsGenerationDialog(view)));
        Window select = window(w -> find(w, javax.swing.JTable.class).size() == 4);
        Object[] shown = new Object[2]; // the selected version's comments, the first model listed
        SwingUtilities.invokeAndWait(() -> {
            List<javax.swing.JTable> tables = find(select, javax.swing.JTable.class);
            javax.swing.JTable versions = tables.get(1);
            shown[0] = versions.getValueAt(versions.getSelectedRow(), 1);
            shown[1] = tables.get(2).getValueAt(0, 0);
            select.dispose();
        });
        assertEquals(((String) shown[0]).toUpperCase(), shown[1]);
    }

    /** Export > To Microsoft XMLA writes the multidimensional model's database; a dimension with no attributes is named in the export log. */
    @Test
    public void exportMultidimensionalModel() throws Exception {
        Design d = view.addDesign(true);
        MultidimensionalDesign mdd = d.addMultidimensionalDesign("SALES");
        mdd.createCube().setName("REVENUE");
        mdd.createDimension().setName("CALENDAR");
        File out = new File(Files.createTempDirectory("xmla").toFile(), "sales.xmla");
        SwingUtilities.invokeLater(() -> view.getController().getExportAsXMLAAction().doActionPerformed(null));
        Window options = window(w -> !find(w, JTextField.class).isEmpty() && find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> {
            find(options, JTextField.class).get(0).setText("SHOP");
            click(options, "Ok");
        });
        Window chooser = window(w -> !find(w, JFileChooser.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser c = find(chooser, JFileChooser.class).get(0);
            c.setSelectedFile(out);
            c.approveSelection();
        });
        Window saved = window(w -> !find(w, JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> saved.dispose());
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        String text = find(log, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> log.dispose());
        assertTrue(text, text.contains("DIMENSION 'CALENDAR' has no attributes"));
        assertTrue(Files.readString(out.toPath()).contains("<Name>SHOP</Name>"));
        // Import > Microsoft XMLA File reads it back into a new design's multidimensional model
        Design back = view.addDesign(true);
        view.setCurrentDesign(back);
        new oracle.dbtools.crest.imports.xmla.XMLAHandler(view, false).parse(out);
        Window log2 = window(w -> w instanceof JDialog && w != log && !find(w, JEditorPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> log2.dispose());
        assertEquals("SHOP", back.getMultidimensionalDesign().getName());
    }

    /** Export > Cube Views Metadata writes a cube with its dimension's level and measure as a cube views file. */
    @Test
    public void exportCubeViews() throws Exception {
        Design d = salesCube();
        File out = new File(Files.createTempDirectory("cv").toFile(), "sales.xml");
        SwingUtilities.invokeLater(() -> view.getController().getExportCubeViewsAction().doActionPerformed(null));
        Window options = window(w -> !find(w, JTextField.class).isEmpty() && find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> {
            find(options, JTextField.class).get(0).setText("SHOP");
            click(options, "Ok");
        });
        Window chooser = window(w -> !find(w, JFileChooser.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser c = find(chooser, JFileChooser.class).get(0);
            c.setSelectedFile(out);
            c.approveSelection();
        });
        Window saved = window(w -> !find(w, JOptionPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> saved.dispose());
        String xml = Files.readString(out.toPath());
        assertTrue(xml, xml.contains("<cubeModel") && xml.contains("AMOUNT") && xml.contains("PRODUCTS"));
    }

    /** Export > To Oracle AW with metadata to a file writes the analytic workspace's definition of the cube. */
    @Test
    public void exportAnalyticWorkspace() throws Exception {
        Design d = salesCube();
        File out = new File(Files.createTempDirectory("aw").toFile(), "sales.xml");
        SwingUtilities.invokeLater(() -> view.getController().getExportToOracleAWAction().doActionPerformed(null));
        Window options = window(w -> find(w, JTextField.class).size() > 2 && find(w, AbstractButton.class).stream().anyMatch(b -> "Ok".equals(b.getText())));
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = find(options, JTextField.class);
            fields.get(0).setText("SHOP");
            fields.get(1).setText("SALES_AW");
            fields.get(2).setText(out.getPath());
            for (javax.swing.JComboBox box : find(options, javax.swing.JComboBox.class))
                for (int i = 0; i < box.getItemCount(); i++)
                    if (oracle.dbtools.crest.exports.oracleaw.OracleAWExporter.EXPORT_METADATA_TO_FILE.equals(box.getItemAt(i))
                            || box.getItemAt(i) == d.getRelationalDesign())
                        box.setSelectedIndex(i);
            click(options, "Ok");
        });
        String xml = "";
        for (long end = System.currentTimeMillis() + 20000; !xml.contains("</AW>") && System.currentTimeMillis() < end; Thread.sleep(100))
            xml = out.exists() ? Files.readString(out.toPath()) : "";
        assertTrue(xml, xml.contains("SALES_AW") && xml.contains("AMOUNT") && xml.contains("PRODUCTS"));
    }

    /** A design whose cube SALES has the measure AMOUNT and the dimension PRODUCTS with the level PRODUCT, over two entities and their tables. */
    private static Design salesCube() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        oracle.dbtools.crest.model.design.logical.Entity product = d.getLogicalDesign().createEntity();
        product.setName("PRODUCT");
        oracle.dbtools.crest.model.design.logical.Attribute id = product.createAttribute("ID");
        product.createAttribute("NAME");
        oracle.dbtools.crest.model.design.logical.Entity sales = d.getLogicalDesign().createEntity();
        sales.setName("SALES");
        oracle.dbtools.crest.model.design.logical.Attribute productId = sales.createAttribute("PRODUCT_ID");
        oracle.dbtools.crest.model.design.logical.Attribute amount = sales.createAttribute("AMOUNT");
        MultidimensionalDesign mdd = d.addMultidimensionalDesign("SALES_MD");
        d.setMultidimensionalDesign(mdd);
        oracle.dbtools.crest.model.design.multidimensional.Level level = mdd.createLevel();
        level.setName("PRODUCT");
        level.setLevelEntity(product);
        level.addToLevelKey(id);
        oracle.dbtools.crest.model.design.multidimensional.Dimension dim = mdd.createDimension();
        dim.setName("PRODUCTS");
        oracle.dbtools.crest.model.design.multidimensional.Cube cube = mdd.createCube();
        cube.setName("SALES");
        cube.setFactEntity(sales);
        oracle.dbtools.crest.model.design.multidimensional.Measure m = mdd.createMeasure();
        m.setName("AMOUNT");
        m.setMeasureFact(amount);
        cube.addMeasure(m);
        // the diagram's links: dimension to its base level, cube to dimension by the fact's reference attribute
        oracle.dbtools.crest.model.design.multidimensional.Link base = mdd.createLink();
        base.setSourceMDObject(dim);
        base.setTargetMDObject(level);
        oracle.dbtools.crest.model.design.multidimensional.Link usage = mdd.createLink();
        usage.setSourceMDObject(cube);
        usage.setTargetMDObject(dim);
        usage.addRollupLink();
        usage.getRollupLink().addChildToParentAttribute(productId);
        d.getFWDEngineering().execute(new oracle.dbtools.crest.model.design.engineering.FE_LogicalToRelational(d.getLogicalDesign(), d.getRelationalDesign(), null).getComparatorsMap());
        return d;
    }

    /** Import > Cube Views Metadata reads a cube views file's attribute into the logical model. */
    @Test
    public void importCubeViews() throws Exception {
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        File xml = new File(Files.createTempDirectory("cv").toFile(), "sales.xml");
        Files.writeString(xml.toPath(), "<?xml version=\"1.0\"?>\n<olap:metadata xmlns:olap=\"http://www.ibm.com/olap\" version=\"8.2.0.1.0\">"
                + "<attribute name=\"NAME\" schema=\"S\" businessName=\"Name\"><sqlExpression template=\"{$$1}\">"
                + "<column name=\"NAME\" tableName=\"SUPPLIER\" schema=\"S\"/></sqlExpression>"
                + "<datatype name=\"VARCHAR\" length=\"30\" scale=\"0\" nullable=\"yes\"/></attribute></olap:metadata>\n");
        SwingUtilities.invokeAndWait(() -> new oracle.dbtools.crest.imports.cubeviews.CubeViewsHandler(view).parse(xml));
        oracle.dbtools.crest.model.design.logical.Entity e = (oracle.dbtools.crest.model.design.logical.Entity) d.getLogicalDesign().getEntitySet().getByName("SUPPLIER");
        assertNotNull(e);
        assertNotNull(e.getElementByName("NAME"));
        assertEquals("sales", d.getMultidimensionalDesign().getName());
    }

    /** Import > Data Dictionary reads two tables and their foreign key from the database's dictionary into a new relational model. */
    @Test
    public void importFromDictionary() throws Exception {
        Design d = dictionaryImport("SHOP", "CREATE TABLE DEPT (ID NUMBER(4) PRIMARY KEY, NAME VARCHAR2(30))",
                "CREATE TABLE EMP (ID NUMBER(6) PRIMARY KEY, DEPT_ID NUMBER(4), CONSTRAINT EMP_DEPT_FK FOREIGN KEY (DEPT_ID) REFERENCES DEPT (ID))");
        assertNotNull(d.getRelationalDesign().getTableSet().getByName("EMP"));
        assertNotNull(d.getRelationalDesign().getTableSet().getByName("DEPT"));
        assertEquals(1, d.getRelationalDesign().getFKIndexAssociationSet().size());
    }

    /** Import > Data Dictionary from SQL Server 2000 and 2005 keeps the user of one name in each of two databases as a user of each. */
    @Test
    public void importSQLServerUsersOfTwoDatabases() throws Exception {
        System.setProperty("backend.h2.database", "mem:dm_mssql_users;DB_CLOSE_DELAY=-1");
        for (String site : new String[] { "SQL Server 2000", "SQL Server 2005" }) {
            Design d = view.addDesign(true);
            view.setCurrentDesign(d);
            for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
                if (s.toString().contains(site))
                    d.getRelationalDesign().setSelectedRDBMSSite(s);
            List<Object> users = new ArrayList<Object>();
            for (String db : new String[] { "SALES", "STOCK" }) {
                oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer user = new oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer(true, "CLERK", "USER");
                user.setDb(db);
                users.add(user);
            }
            // the stand-in server has no SQL Server catalog, so no login or privilege is read
            oracle.dbtools.crest.imports.metadata.AbstractMOHandler handler = site.endsWith("2005")
                    ? new oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHUserSqlServerv2k5(null, view)
                    : new oracle.dbtools.crest.imports.metadata.sqlserver.MOHUserSqlServer(null, view);
            handler.generate(DriverManager.getConnection("jdbc:oracle:thin:MSSQL/mssql@localhost:1521:xe"), users, new oracle.dbtools.crest.util.logging.ImportLogger());
            oracle.dbtools.crest.model.design.storage.StorageObjectSet set = ((StorageDesignSqlServer) d.getRelationalDesign().getStorageDesign()).getUserSet();
            assertNotNull(site, set.getByNameAndDatabase("CLERK", "SALES"));
            assertNotNull(site, set.getByNameAndDatabase("CLERK", "STOCK"));
        }
    }

    /** A model imported from the dictionary is synchronised with it after a column was added there; the comparison's DDL adds it. */
    @Test
    public void synchronizeWithDictionary() throws Exception {
        Design d = dictionaryImport("SYNC", "CREATE TABLE ITEM (ID NUMBER(6) PRIMARY KEY)");
        try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:SYNC/sync@localhost:1521:xe"); Statement s = conn.createStatement()) {
            s.execute("ALTER TABLE ITEM ADD LABEL VARCHAR2(40)");
        }
        // the connection the import was stamped with, as the connection dialog stores it
        Properties props = new Properties();
        props.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
        props.setProperty("user", "SYNC");
        props.setProperty("password", "sync");
        props.setProperty("RaptorConnectionType", "Oracle");
        oracle.jdeveloper.db.DatabaseConnections connections = oracle.jdeveloper.db.DatabaseConnections.getInstance();
        connections.removeConnection("SYNC");
        connections.addConnection("SYNC", props);
        new Thread(() -> oracle.dbtools.crest.imports.SyncUtils.syncDataDictionary(d.getRelationalDesign(), false, null)).start();
        Window compare = window(w -> find(w, AbstractButton.class).stream().anyMatch(b -> "DDL preview".equals(b.getText())));
        SwingUtilities.invokeLater(() -> click(compare, "DDL preview"));
        Window preview = window(w -> w != compare && !find(w, JEditorPane.class).isEmpty() && find(w, JEditorPane.class).get(0).getText().contains("ALTER"));
        String ddl = find(preview, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> { preview.dispose(); compare.dispose(); });
        assertTrue(ddl, ddl.contains("ALTER TABLE SYNC.ITEM ADD") && ddl.contains("LABEL VARCHAR2 (40)"));
    }

    /** Imports the user's tables, made by the statements, from the dictionary as Import > Data Dictionary does once they are ticked. */
    private static Design dictionaryImport(String user, String... ddl) throws Exception {
        System.setProperty("backend.h2.database", "mem:dm_" + user + ";DB_CLOSE_DELAY=-1");
        Connection conn = DriverManager.getConnection("jdbc:oracle:thin:" + user + "/" + user.toLowerCase() + "@localhost:1521:xe");
        try (Statement s = conn.createStatement()) {
            for (String sql : ddl)
                s.execute(sql);
        }
        Design d = view.addDesign(true);
        view.setCurrentDesign(d);
        DBMExtractionController c = new DBMExtractionController(view);
        List<Object> schema = new ArrayList<Object>();
        for (Object o : c.getSchemas(1, conn))
            if (o.toString().equals(user)) {
                ((DBObject) o).setSelected(true);
                schema.add(o);
            }
        List<DBObject> objects = new ArrayList<DBObject>();
        for (Object o : c.getDBObjects(1, schema, conn))
            if (((DBObject) o).getType().equals("TABLE")) {
                ((DBObject) o).setSelected(true);
                objects.add((DBObject) o);
            }
        Properties props = new Properties();
        props.setProperty("ConnName", user);
        props.setProperty("user", user);
        props.setProperty("RaptorConnectionType", "Oracle");
        c.generateDesign(conn, props, objects, null, false, c.getDBMExtractionHandler(1).getRDBMSSite());
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> log.dispose());
        return d;
    }

    /** Imports the script as Import > DDL File does once the file is chosen: picks the 11g site, returns the import log. */
    private static String importDDL(DDLHandler handler, File ddl, Design d) throws Exception {
        return importDDL(handler, ddl, d, "11g");
    }

    private static String importDDL(DDLHandler handler, File ddl, Design d, String site) throws Exception {
        new Thread(() -> handler.parse(new Object[] { ddl }, "shop", d.getDesignPath())).start();
        Window sites = window(w -> !find(w, JList.class).isEmpty());
        SwingUtilities.invokeAndWait(() -> {
            JList list = find(sites, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (list.getModel().getElementAt(i).toString().contains(site))
                    list.setSelectedIndex(i);
            // a double click on the site picks it
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        Window log = window(w -> w instanceof JDialog && !find(w, JEditorPane.class).isEmpty());
        String text = find(log, JEditorPane.class).get(0).getText();
        SwingUtilities.invokeAndWait(() -> log.dispose());
        return text;
    }

    private static Window window(Predicate<Window> p) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
        List<String> open = new ArrayList<String>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                open.add(w.getClass().getSimpleName() + find(w, AbstractButton.class).stream().map(b -> b.getText()).toList() + find(w, JOptionPane.class).stream().map(o -> o.getMessage()).toList());
        throw new AssertionError("no dialog among " + open);
    }

    private static void click(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class))
            if (text.equalsIgnoreCase(b.getText()) && b.isShowing()) {
                b.doClick();
                return;
            }
        throw new AssertionError("no button " + text);
    }

    private static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                found.addAll(find(k, type));
        return found;
    }
}
