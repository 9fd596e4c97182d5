package oracle.dbtools.crest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.design.impact.ImpA_Column;
import oracle.dbtools.crest.model.design.impact.ImpA_Table;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.search.SearchResultsList;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlNode;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.storedProcedureEditor.StoredProcedureURLStreamHandlerFactory;
import oracle.dbtools.crest.fcp.plSqlSourceEditors.storedProcedureEditor.StoredProcedureUrlFileSystemHelper;
import oracle.dbtools.crest.fcp.preferences.ModelPreferences;
import oracle.dbtools.crest.fcp.preferences.ModelingPreferences;
import javax.swing.JTree;
import oracle.dbtools.crest.fcp.vcs.ChangeListTreePanel;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNStorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareLastLocalCommand;
import oracle.ide.Context;
import oracle.jdeveloper.vcs.changelist.ChangeList;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommitDesignCommand;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Oracle_CSV_CTLFileGenerator;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.oracle.MDDataTypeFactoryOracle;
import oracle.dbtools.crest.model.datatype.oracle.v9i.MDDayToSecondOraclev9i;
import oracle.dbtools.crest.model.datatype.sqlserver.MDFloatSqlServer;
import oracle.dbtools.crest.model.datatype.sqlserver.MDRealSqlServer;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.model.design.glossary.GlossaryWord;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.DB2_To_Oracle_CTLFileGenerator;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.QuotaItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.engineering.FE_LogicalToRelational;
import oracle.dbtools.crest.model.design.engineering.RE_RelationalToLogical;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DRCustomValidationScript;
import oracle.dbtools.crest.model.designrules.DesignRuleManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.editor.FormatLineDialog;
import oracle.dbtools.crest.util.gui.swing.JLWComboBox;
import oracle.dbtools.crest.swingui.designrules.CustomDesignRulesPersistence;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.model.persistence.xml.RXMLTable;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.printing.ImageExporter;
import oracle.dbtools.crest.swingui.printing.PDFExporter;
import oracle.dbtools.crest.swingui.printing.SVGExporter;
import oracle.dbtools.crest.util.options.PreferredDomain;
import oracle.dbtools.crest.util.options.Settings;
import oracle.ide.config.Preferences;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.ide.net.URLFilter;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Map;
import javax.swing.JPanel;
import javax.swing.DefaultListModel;
import javax.swing.JTable;
import javax.swing.undo.UndoableEdit;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.LoginSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5.IndexOnViewPropertyDialogSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TriggerPropertyDialogUDBv81;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.IndexPropertyDialogOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.LoginPropertyDialogSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.PKPropertyDialogSqlServer;
import oracle.dbtools.crest.model.metadata.compare.MapCompareBuilder;
import oracle.dbtools.crest.model.design.compare.MergingModels;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.ddl.models.DDLSelectionTabs;
import oracle.dbtools.crest.swingui.diagram.graph.ConnectionSet;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultPort;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.LogicalTypeDialog;
import oracle.dbtools.crest.swingui.editor.multidimensional.MeasurePropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.multidimensional.SQLAccessToAWPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.multidimensional.SelectionCriteriaPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.relational.ColumnPropertiesDialogEx;
import oracle.dbtools.crest.swingui.editor.relational.FKColumnsTableModel;
import org.junit.BeforeClass;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.junit.Test;

/** The data modeller's design model through its own classes: engineering, design rules, settings. */
public class DataModelerTest {

    private static ApplicationView view;

    @BeforeClass
    public static void setUp() throws Exception {
        // The type lists and default domains ship with the main code, under types/.
        ApplicationView.basePath = new File(ApplicationView.class.getResource("/types").toURI()).getParent();
        view = ApplicationView.getInstance();
        // the addin joins as at start: a diagram opens in its editor
        new DataModelerAddin().initialize();
    }

    private static Design newDesign() {
        return view.addDesign(true);
    }

    /** A design saved to a folder opens again with its entities, attributes, tables, columns (their types and NOT NULL), keys, foreign key, the relation engineered from it and a table's place on the diagram, the multidimensional diagram's toolbar whole when the data flow diagram opens after it (shown and opened again); save as another name. */
    @Test
    public void saveOpenAndSaveAs() throws Exception {
        Design d = newDesign();
        d.getLogicalDesign().createEntity().setName("CUSTOMER");
        ((Entity) d.getLogicalDesign().getEntitySet().getByName("CUSTOMER")).createAttribute("NAME");
        Table t = d.getRelationalDesign().createTable();
        t.setName("ORDERS");
        Column id = t.createColumn("ID");
        id.setUse(Column.LOGICAL_TYPE);
        id.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("NUMERIC"));
        id.setDataTypePrecision("4");
        id.setMandatory(true);
        Index pk = t.createIndex();
        pk.setName("ORDERS_PK");
        pk.add(t.getElements()[0]);
        pk.setPK(true);
        d.getRelationalDesign().createTable("LINES").addFK(pk);
        d.getReverseEngineering().execute(new RE_RelationalToLogical(d.getRelationalDesign()).getComparatorsMap());
        d.getRelationalDesign().getMainView().getViewFor(t).getCellView().setNewBounds(new Rectangle(300, 200, 170, 110), false);
        makePhysical(d);
        makeMultidimensionalAndProcess(d);
        makeRelational(d);
        makeLogical(d);
        File dir = Files.createTempDirectory("design").toFile();
        d.setDesignPath(dir.getPath());
        d.setFileName("shop");
        d.setCurrentOperation(4); // a new design is saved as, every object written
        assertTrue(d.saveAll());
        assertOpens(dir, "shop");

        d.setFileName("shop2");
        assertTrue(d.saveAll());
        assertOpens(dir, "shop2");
    }

    private static void assertOpens(File dir, String name) {
        Design d = newDesign();
        d.setDesignPath(dir.getPath());
        d.setFileName(name);
        assertTrue(d.openDesign(name, ".dmd"));
        d.getLogicalDesign().load();
        Entity e = (Entity) d.getLogicalDesign().getEntitySet().getByName("CUSTOMER");
        assertEquals("NAME", e.getElements()[0].getName());
        RelationalDesign rd = (RelationalDesign) d.getRelationalDesigns().toArray()[0];
        rd.load();
        Table t = (Table) rd.getTableSet().getByName("ORDERS");
        assertEquals("ID", t.getElements()[0].getName());
        assertEquals("NUMBER (4)", ((Column) t.getElements()[0]).getDatatypeString("Oracle Database 11g"));
        assertTrue(t.getElements()[0].isMandatory());
        assertEquals(1, d.getLogicalDesign().getRelationSet().size());
        assertEquals(1, ((Entity) d.getLogicalDesign().getEntitySet().getByName("LINES")).getElements().length);
        assertEquals("ORDERS_PK", t.getPK().getName());
        assertEquals(Arrays.asList(t.getElements()), Arrays.asList(t.getPK().getElements()));
        Table lines = (Table) rd.getTableSet().getByName("LINES");
        assertEquals(t, lines.getFKAssociations()[0].getOriginalContainer());
        assertEquals(new Rectangle(300, 200, 170, 110), rd.getMainView().getViewFor(t).getBounds());
        assertPhysical(d);
        assertMultidimensionalAndProcess(d);
        assertRelational(d);
        assertLogical(d);
    }

    /** An Oracle 11g physical model (as the browser's New physical model makes it) with a tablespace, a user with a quota on it, a sequence, ORDERS' physical properties and range partition, an index's and a check constraint's physical properties as their dialogs set them. */
    private static void makePhysical(Design d) {
        RelationalDesign rd = d.getRelationalDesign();
        StorageDesignOracle sd = null;
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                sd = (StorageDesignOracle) rd.getStorageDesign(s);
        sd.setOpen(true);
        sd.setTempModel(false);
        TableSpaceOracle ts = sd.getTableSpaceSet().createTableSpace();
        ts.setName("ORDERS_TS");
        ts.setLogging("NOLOGGING");
        ts.setDSInitialExtent(64);
        TableProxyOracle orders = (TableProxyOracle) sd.getProxy(rd.getTableSet().getByName("ORDERS"));
        orders.setTableSpace(ts);
        orders.setLogging("NO");
        orders.setDegree("4");
        PartitionListOracle pl = sd.getPartitionListSet().createPartitionList();
        pl.setPartitionType("RANGE");
        orders.setPartitionList(pl);
        PartitionOracle p = (PartitionOracle) sd.getPartitionSet().createElement(null);
        p.setName("P2020");
        p.setPartitionList(pl);
        orders.getPartitions().add(p);
        UserOracle user = sd.createUserOracle();
        user.setName("SHOP");
        user.setDefTableSpace(ts);
        user.createQuotaItem().setTableSpace(ts);
        SequenceOracle seq = sd.createSequenceOracle();
        seq.setName("ORDERS_SEQ");
        seq.setUser(user);
        seq.setStartWith("100");
        Table t = (Table) rd.getTableSet().getByName("ORDERS");
        Index ix = t.createIndex();
        ix.setName("ORDERS_ID_IX");
        ix.add(t.getElements()[0]);
        IndexProxyOracle ixp = (IndexProxyOracle) sd.getProxy(ix);
        ixp.setLogging("NO");
        ixp.setTableSpace(ts);
        TableLevelConstraint ck = t.createCheckConstraint("ORDERS_CK", "ID > 0");
        t.addCheckConstraint(ck);
        orders.getTableConstraint(ck).setDeferrable("YES");
    }

    /** The physical model opened (as the browser's Open does): the tablespace, user, sequence, ORDERS' physical properties and partition, an index's and a check constraint's read the same. */
    private static void assertPhysical(Design d) {
        RelationalDesign rd = (RelationalDesign) d.getRelationalDesigns().toArray()[0];
        StorageDesignOracle sd = null;
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                sd = (StorageDesignOracle) rd.getStorageDesign(s);
        sd.openStorageDesign();
        TableProxyOracle orders = (TableProxyOracle) sd.getProxy(rd.getTableSet().getByName("ORDERS"));
        TableSpaceOracle ts = orders.getTableSpace();
        assertEquals("ORDERS_TS", ts.getName());
        assertEquals("NOLOGGING", ts.getLogging());
        assertEquals(64, ts.getDSInitialExtent());
        assertEquals("NO", orders.getLogging());
        assertEquals("4", orders.getDegree());
        assertEquals("RANGE", orders.getPartitionList().getPartitionType());
        assertEquals(orders.getPartitionList(), ((PartitionOracle) orders.getPartitions().getByName("P2020")).getPartitionList());
        SequenceOracle seq = (SequenceOracle) sd.getSequenceSet().getByName("ORDERS_SEQ");
        assertEquals("100", seq.getStartWith());
        UserOracle user = seq.getUser();
        assertEquals("SHOP", user.getName());
        assertEquals(ts, user.getDefTableSpace());
        assertEquals(ts, ((QuotaItemOracle) user.getQuotaItems().get(0)).getTableSpace());
        IndexProxyOracle ixp = (IndexProxyOracle) sd.getProxy(((Table) rd.getTableSet().getByName("ORDERS")).getIndexByName("ORDERS_ID_IX"));
        assertEquals("NO", ixp.getLogging());
        assertEquals(ts, ixp.getTableSpace());
        assertEquals("YES", orders.getTableConstraint((TableLevelConstraint) ((Table) rd.getTableSet().getByName("ORDERS")).getCheckConstraints().get(0)).getDeferrable());
    }

    private static int mdButtons;

    /** A cube linked to a dimension, the dimension to a level (its hierarchy), a measure; a process fed by an agent's flow, triggered by an event; both diagrams shown, the data flow diagram opened second (its toolbar left whole by it). */
    private static void makeMultidimensionalAndProcess(Design d) {
        MultidimensionalDesign md = d.addMultidimensionalDesign("SALES_MD");
        Cube cube = md.createCube();
        cube.setName("SALES");
        cube.setVirtual(false);
        Dimension time = md.createDimension();
        time.setName("TIME");
        time.setTimeDimension(true);
        Level year = md.createLevel();
        year.setName("YEAR");
        year.setSelectionCriteria("YEAR > 2000");
        Link toTime = md.createLink();
        toTime.setSourceMDObject(cube);
        toTime.setTargetMDObject(time);
        toTime.addRollupLink();
        Link toYear = md.createLink();
        toYear.setSourceMDObject(time);
        toYear.setTargetMDObject(year);
        toYear.addRollupLink();
        Measure amount = cube.createAndAddMeasure();
        amount.setName("AMOUNT");
        amount.setFormula("PRICE * QTY");
        DataFlowDesign dfd = d.getProcessModel().addDataFlowDesign("ORDERING");
        oracle.dbtools.crest.model.design.process.Process take = dfd.createProcess();
        take.setName("TAKE_ORDER");
        take.setPriority("High");
        ExternalAgent customer = dfd.createExternalAgent();
        customer.setName("CUSTOMER");
        Flow order = dfd.createFlow();
        order.setName("ORDER_IN");
        order.setSourceProcessObject(customer);
        order.setTargetProcessObject(take);
        order.setOpRead(true);
        Event arrives = d.getProcessModel().createEvent();
        arrives.setName("NEW_ORDER");
        take.addEvent(arrives);
        md.setMainViewVisible(true);
        mdButtons = md.getMainView().getController().getJToolBar().getComponentCount();
        dfd.setMainViewVisible(true);
        assertEquals(mdButtons, md.getMainView().getController().getJToolBar().getComponentCount());
    }

    private static void assertMultidimensionalAndProcess(Design d) {
        MultidimensionalDesign md = (MultidimensionalDesign) d.getMultidimensionalDesigns().toArray()[0];
        Cube cube = (Cube) md.getCubeSet().getByName("SALES");
        assertEquals(false, cube.isVirtual());
        Dimension time = (Dimension) cube.getDimensions().get(0);
        assertEquals("TIME", time.getName());
        assertTrue(time.isTimeDimension());
        Hierarchy h = (Hierarchy) time.getHierarchies().toArray()[0];
        Level year = (Level) h.getLevels().get(0);
        assertEquals("YEAR > 2000", year.getSelectionCriteria());
        assertEquals("PRICE * QTY", ((Measure) cube.getMeasures().get(0)).getFormula());
        DataFlowDesign dfd = (DataFlowDesign) d.getProcessModel().getDataFlowDesigns().toArray()[0];
        assertTrue(dfd.isTopLevel());
        Flow order = (Flow) dfd.getAllFlows().get(0);
        assertEquals("CUSTOMER", order.getSourceProcessObject().getName());
        oracle.dbtools.crest.model.design.process.Process take = (oracle.dbtools.crest.model.design.process.Process) order.getTargetProcessObject();
        assertEquals("High", take.getPriority());
        assertTrue(order.isOpRead());
        assertEquals("NEW_ORDER", ((Event) take.getEvents().get(0)).getName());
        // opened again with the design, the data flow diagram after the cube's
        assertTrue(dfd.isMainViewVisible());
        assertEquals(mdButtons, md.getMainView().getController().getJToolBar().getComponentCount());
    }

    /** Relational: commented typed columns, a unique constraint and a unique plain index, a note, a view as the Table to view wizard makes it. */
    private static void makeRelational(Design d) {
        RelationalDesign rd = d.getRelationalDesign();
        Table dept = rd.createTable("DEPT");
        dept.setComment("departments");
        Column deptno = dept.createColumn("DEPTNO");
        deptno.setComment("dept number");
        deptno.setUse(Column.LOGICAL_TYPE);
        deptno.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("NUMERIC"));
        deptno.setDataTypePrecision("2");
        Column dname = dept.createColumn("DNAME");
        dname.setUse(Column.LOGICAL_TYPE);
        dname.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("VARCHAR"));
        dname.setDataTypeSize("14");
        Index uk = dept.createIndex();
        uk.setName("DEPT_DNAME_UK");
        uk.add(dname);
        uk.setIndexState("Unique Constraint");
        Table emp = rd.createTable("EMP");
        Index ix = emp.createIndex();
        ix.setName("EMP_ENAME_UK");
        ix.add(emp.createColumn("ENAME"));
        ix.setIndexState("Unique Plain Index");
        rd.createNote().setText("a note text");
        TableView v = rd.getTableViewSet().createTableView(null);
        v.setName("V_DEPT");
        v.addToContainers(dept, "");
        for (Object c : dept.getElementsCollection())
            v.add((ContainedObject) c);
    }

    private static void assertRelational(Design d) {
        RelationalDesign rd = (RelationalDesign) d.getRelationalDesigns().toArray()[0];
        Table dept = (Table) rd.getTableSet().getByName("DEPT");
        assertEquals("departments", dept.getComment());
        assertEquals("dept number", dept.getElements()[0].getComment());
        assertEquals("Unique Constraint", dept.getIndexByName("DEPT_DNAME_UK").getIndexState());
        assertEquals("Unique Plain Index", ((Table) rd.getTableSet().getByName("EMP")).getIndexByName("EMP_ENAME_UK").getIndexState());
        assertEquals("a note text", ((Note) rd.getNoteSet().iterator().next()).getText());
        TableView v = (TableView) rd.getTableViewSet().getByName("V_DEPT");
        assertEquals(Arrays.asList(dept), v.getTables());
        ColumnView deptno = (ColumnView) v.getElements()[0];
        assertEquals(dept.getElements()[0], deptno.getReferencedColumn());
        assertEquals(dept, deptno.getTable());
        assertEquals("VARCHAR2 (14)", ((ColumnView) v.getElements()[1]).getDataType());
    }

    /** The logical part of the save and reopen round trip: an entity with a supertype and its own settings, the relation's dominant role, a name and an arc over it, a domain with a value list, a structured type with an attribute and a method, a contact with an email. */
    private static void makeLogical(Design d) {
        LogicalDesign ld = d.getLogicalDesign();
        ld.getMainView(); // its diagram, on which the user draws
        Entity emp = ld.createEntity("EMP");
        emp.setShortName("EM");
        ld.createEntity("MGR").setHierarchicalParent(emp);
        Relation r = (Relation) ld.getRelationSet().toArray()[0]; // ORDERS - LINES, made one to one with ORDERS dominant
        r.setSourceCardinality(Relation.CARDINALITY_CHOICES[1]);
        r.setTargetCardinality(Relation.CARDINALITY_CHOICES[1]);
        r.setDominantRole((Entity) ld.getEntitySet().getByName("ORDERS"));
        r.setNameOnSource("has");
        ld.createArc().setEntity(r.getSourceEntity());
        ((Arc) ld.getArcSet().toArray()[0]).addRelation(r);
        Domain grade = d.getDomainSet().createDomain();
        grade.setName("GRADE");
        grade.setFileName("shopdomains");
        ConstraintEnumeration values = grade.createConstraintEnumeration();
        values.add("A", "top");
        grade.setValueList(values);
        StructuredType address = d.getDataTypesDesign().getStructuredTypeSet().createStructuredType(null, true);
        address.setName("ADDRESS");
        address.createTypeElement("STREET").setSize("40");
        address.createMethod("FULL").setBody("RETURN street;");
        BIContact scott = d.getBusinessInfoDesign().createContact();
        scott.setName("SCOTT");
        BIEmail mail = d.getBusinessInfoDesign().createEmail();
        mail.setEmailAddress("scott@example.com");
        scott.addEmail(mail);
    }

    private static void assertLogical(Design d) {
        LogicalDesign ld = d.getLogicalDesign();
        Entity emp = (Entity) ld.getEntitySet().getByName("EMP");
        assertEquals("EM", emp.getShortName());
        assertEquals(emp, ((Entity) ld.getEntitySet().getByName("MGR")).getHierarchicalParent());
        Relation r = (Relation) ld.getRelationSet().toArray()[0];
        assertEquals("ORDERS", r.getDominantRole().getName());
        assertEquals("has", r.getNameOnSource());
        assertEquals(Arrays.asList(r), ((Arc) r.getSourceEntity().getArcs().get(0)).getRelations());
        assertEquals("top", ((Domain) d.getDomainSet().getByName("GRADE")).getValueList().getValuesDescriptionMap().get("A"));
        StructuredType address = (StructuredType) d.getDataTypesDesign().getStructuredTypeSet().getByName("ADDRESS");
        assertEquals("40", address.getElementByName("STREET").getSize());
        assertEquals("RETURN street;", address.getMethodByName("FULL").getBody());
        BIContact scott = (BIContact) d.getBusinessInfoDesign().getContactSet().getByName("SCOTT");
        assertEquals("scott@example.com", ((BIEmail) scott.getEmails().get(0)).getEmailAddress());
    }

    /** An entity is engineered into a table with its columns, a table back into an entity. */
    @Test
    public void forwardAndReverseEngineering() {
        Design d = newDesign();
        Entity customer = d.getLogicalDesign().createEntity();
        customer.setName("CUSTOMER");
        customer.createAttribute("NAME");
        FE_LogicalToRelational fe = new FE_LogicalToRelational(d.getLogicalDesign(), d.getRelationalDesign(), null);
        d.getFWDEngineering().execute(fe.getComparatorsMap());
        Table t = (Table) d.getRelationalDesign().getTableSet().getByName("CUSTOMER");
        assertNotNull(t);
        assertEquals("NAME", t.getElements()[0].getName());

        Table orders = d.getRelationalDesign().createTable();
        orders.setName("ORDERS");
        orders.createColumn("ID");
        RE_RelationalToLogical re = new RE_RelationalToLogical(d.getRelationalDesign());
        d.getReverseEngineering().execute(re.getComparatorsMap());
        Entity e = (Entity) d.getLogicalDesign().getEntitySet().getByName("ORDERS");
        assertNotNull(e);
        assertEquals("ID", e.getElements()[0].getName());
        // and back to the relational model: the comparison opens
        assertNotNull(new FE_LogicalToRelational(d.getLogicalDesign(), d.getRelationalDesign(), d.getLogicalDesign().getMainView()).getComparatorsMap());
    }

    /** The design rules report a table with no primary key and an entity with no attribute; a custom JavaScript rule, kept in dr_custom_scripts.xml, a name too short. */
    @Test
    public void designRulesReportBrokenRules() {
        Design d = newDesign();
        d.getLogicalDesign().createEntity().setName("EMPTY");
        Table t = d.getRelationalDesign().createTable();
        t.setName("NOKEY");
        t.createColumn("ID");
        view.getCustomDesignRules().add(new DRCustomValidationScript("Short name", null, "validation", "Table", "nashorn",
            "ruleMessage = 'name too short'; table.getName().length >= 6;", "table", "Warning", null, view.getScriptEngineManager(), null, null));
        view.saveCustomDRScripts();
        view.getCustomDesignRules().clear();
        view.loadCustomDRScripts();
        new File(XMLTransformationManager.getDefaultSystemTypesPath(), CustomDesignRulesPersistence.DRCS_FILE_NAME).delete();
        DesignRuleManager rules = view.getDesignRuleManager(d.getRelationalDesign());
        rules.setFilterLevel(DesignRuleManager.FILTER_FAIL_WARN);
        List<String> broken = new ArrayList<String>();
        for (Object o : rules.applyRulesToSubject()) {
            CheckResult r = (CheckResult) o;
            broken.add(r.getRule().getClass().getSimpleName() + " " + r.getAffected() + (r.getRule() instanceof DRCustomValidationScript ? " " + r.getMessage() : ""));
        }
        assertTrue(broken.toString(), broken.contains("DRTableNoPK NOKEY"));
        assertTrue(broken.toString(), broken.contains("DREntityNoAttribute EMPTY"));
        assertTrue(broken.toString(), broken.contains("DRCustomValidationScript NOKEY name too short"));
    }

    /** The design's domains come from the shipped list; preferred domains and types are kept in the preferences. */
    @Test
    public void domainsKeptInSettings() {
        Design d = newDesign();
        assertTrue(d.getDomainSet().size() > 0);
        Domain domain = (Domain) d.getDomainSet().toArray()[0];
        Settings settings = new Settings();
        PreferredDomain pd = new PreferredDomain();
        pd.setObjectId(domain.getObjectID());
        pd.setName(domain.getName());
        settings.setPreferredDomains(Collections.singletonList(pd));
        settings.setPreferredLogicaltypes(Collections.singletonList(d.getLogicalDatatypeSet().getDefaultType()));
        ModelPreferences prefs = ModelPreferences.getInstance(Preferences.getPreferences());
        prefs.loadFromSettings(settings);

        Settings restored = new Settings();
        ModelPreferences.getInstance(Preferences.getPreferences()).loadToSettings(restored);
        assertEquals(domain.getObjectID(), restored.getPreferredDomains().get(0).getObjectId());
        assertEquals(d.getLogicalDatatypeSet().getDefaultType().getObjectID(), restored.getPreferredLT().get(0));
    }

    /** "load design level settings on open", chosen without "restore after close", is kept in the preferences. */
    @Test
    public void loadDLSettingsOnOpenKeptInPreferences() {
        Settings settings = new Settings();
        settings.setLoadDLSettingsOnOpen(true);
        settings.setRestorePreviousDLSettingsAfterClose(false);
        ModelingPreferences.getInstance(Preferences.getPreferences()).loadFromSettings(settings);

        Settings restored = new Settings();
        ModelingPreferences.getInstance(Preferences.getPreferences()).loadToSettings(restored);
        assertTrue(restored.isLoadDLSettingsOnOpen());
    }

    /** A domain added to the default domains and saved is offered again to a new design, as after a restart. */
    @Test
    public void savedDefaultDomainReadAgain() throws Exception {
        Design d = newDesign();
        Domain code = d.getDomainSet().createDomain();
        code.setName("CODE30");
        code.setFileName("defaultdomains");
        code.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("VARCHAR"));
        code.setDataTypeSize("30");
        File file = new File(view.getXMLTransformationManager().getDefaultDomainsFileName());
        byte[] shipped = Files.readAllBytes(file.toPath());
        try {
            view.getXMLTransformationManager().saveDomains(d);
            assertEquals("30", ((Domain) newDesign().getDomainSet().getByName("CODE30")).getDataTypeSize());
        } finally {
            Files.write(file.toPath(), shipped);
        }
    }

    /** A domains file copied in the background counts as written only once the copy is done. */
    @Test
    public void domainsFileCopiedInBackgroundFinishedAfterCopy() throws Exception {
        File drive = new File("c:"); // where the lock file lies, a drive on Windows
        boolean made = drive.mkdir();
        try {
            oracle.dbtools.crest.model.persistence.FileManager fm = new oracle.dbtools.crest.model.persistence.FileManager();
            java.io.PipedOutputStream data = new java.io.PipedOutputStream();
            File dir = Files.createTempDirectory("domains").toFile();
            assertTrue(fm.store(null, dir.getPath(), "shop_Domains", new java.io.PipedInputStream(data), true));
            assertFalse(fm.isWriteFinished());
            data.write("<domains/>".getBytes("UTF-8"));
            data.close();
            for (int i = 0; i < 100 && !fm.isWriteFinished(); i++)
                Thread.sleep(50);
            assertEquals("<domains/>", Files.readString(new File(dir, "shop_Domains.xml").toPath()));
        } finally {
            new File(drive, "lock.pid").delete();
            if (made)
                drive.delete();
        }
    }

    /** A VARCHAR column given a size shows it in the table editor's column list. */
    @Test
    public void sizedColumnShowsItsSize() {
        Column job = newDesign().getRelationalDesign().createTable("EMP").createColumn("JOB");
        job.setUse(Column.LOGICAL_TYPE);
        job.setLogicalDatatype((LogicalDatatype) job.getDesign().getLogicalDatatypeSet().getByName("VARCHAR"));
        job.setDataTypeSize("20");
        assertEquals("VARCHAR (20)", job.getGenericDatatypeString());
    }

    /** A relational diagram of two tables and a foreign key, printed to PDF, SVG and an image as File > Print diagram does. */
    @Test
    public void diagramPrintedToPdfSvgAndImage() throws Exception {
        Design d = newDesign();
        RelationalDesign rd = d.getRelationalDesign();
        Table dept = rd.createTable("DEPT");
        Index pk = dept.createIndex();
        pk.add(dept.createColumn("DEPTNO"));
        pk.setPK(true);
        Table emp = rd.createTable("EMP");
        emp.addFK(pk);
        // placed on the diagram as the diagram's new-table tool places them
        rd.getMainView().getViewFor(dept).getCellView().setNewBounds(new Rectangle(20, 20, 170, 110), false);
        rd.getMainView().getViewFor(emp).getCellView().setNewBounds(new Rectangle(300, 200, 170, 110), false);
        Diagram diagram = rd.getMainView().getWorkSpace();
        diagram.setSize(800, 600); // as laid out in its editor
        final File dir = Files.createTempDirectory("diagram").toFile();
        new SVGExporter(view) {
            protected File getFile() {
                fileChooser.setURLFilter((URLFilter) getFilterList().get(0));
                return new File(dir, "d");
            }
        }.export(diagram);
        new PDFExporter(view) {
            protected File getFile() {
                fileChooser.setURLFilter((URLFilter) getFilterList().get(0));
                return new File(dir, "d");
            }
        }.export(diagram);
        new ImageExporter(view) {
            protected File getFile() {
                fileChooser.setURLFilter((URLFilter) getFilterList().get(0));
                return new File(dir, "d");
            }
        }.export(diagram);
        String svg = new String(Files.readAllBytes(new File(dir, "d.svg").toPath()), "UTF-8");
        assertTrue(svg, svg.contains("DEPT") && svg.contains("EMP"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "d.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertNotNull(javax.imageio.ImageIO.read(new File(dir, "d.png")));
    }

    /** A design saved into a Subversion working copy is versioned: its properties are set and committed. */
    @Test
    public void designVersionedInSubversion() throws Exception {
        Design d = versionedDesign(Files.createTempDirectory("svn").toFile());
        assertTrue(SVNClientHelper.getInstance().hasProperties(d));
        assertEquals(2, SVNClientHelper.getInstance().getRevision(new File(d.getStorageName())));
    }

    /** A column added to a versioned design and saved is an outgoing change; Commit design makes a new revision of it. */
    @Test
    public void changedDesignCommitted() throws Exception {
        File root = Files.createTempDirectory("svn").toFile();
        changedAndListed(root);
        assertEquals(0, new SVNCommitDesignCommand().doit());
        assertEquals(3, SVNRepositoryFactory.create(SVNURL.fromFile(new File(root, "repo"))).getLatestRevision());
    }

    /** A process of a data flow design changed in its file, as an update brings it, is read again when the update is applied. */
    @Test
    public void updatedDataFlowProcessReadAgain() throws Exception {
        Design d = newDesign();
        oracle.dbtools.crest.model.design.process.Process take = d.getProcessModel().addDataFlowDesign("ORDERING").createProcess();
        take.setName("TAKE_ORDER");
        d.setDesignPath(Files.createTempDirectory("dfd").toFile().getPath());
        d.setFileName("shop");
        d.setCurrentOperation(4);
        assertTrue(d.saveAll());
        File f = new File(take.getSegmentedStorageName());
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace("TAKE_ORDER", "SHIP_ORDER").getBytes("UTF-8"));
        VersioningTreeNode.refresh(new ArrayList<VersioningTreeNode>(Arrays.asList(new VersioningTreeNode(new SVNStorableObjectStatus(d, f, "M", "", 1L)))), false, true);
        assertEquals("SHIP_ORDER", take.getName());
    }

    /** A process's target mapped from its transformation task's output parameter keeps that mapping when the targets are brought up to date, with no flow coming into the process. */
    @Test
    public void taskOutputParameterMappingKept() {
        Design d = newDesign();
        DataFlowDesign dfd = d.getProcessModel().addDataFlowDesign("ORDERING");
        oracle.dbtools.crest.model.design.process.Process total = dfd.createProcess();
        oracle.dbtools.crest.model.design.process.TransformationTask task = d.getProcessModel().createTransformationPackage().createTransformationTask();
        oracle.dbtools.crest.model.design.process.ParameterObject sum = task.getOutputParamsObject().createParameter();
        total.setTransformationTask(task);
        ExternalAgent customer = dfd.createExternalAgent();
        customer.createExternalData();
        Flow bill = dfd.createFlow();
        bill.setSourceProcessObject(total);
        bill.setTargetProcessObject(customer);
        oracle.dbtools.crest.model.design.process.TargetElement te = (oracle.dbtools.crest.model.design.process.TargetElement) total.getUpdatedTargetElements().get(0);
        te.addSource(sum);
        total.getUpdatedTargetElements();
        assertEquals(Collections.singletonList(sum), te.getSources());
    }

    /** The changed table selected in the outgoing changes can be compared with its last local revision (the pending changes window's own context). */
    @Test
    public void changedTableComparable() throws Exception {
        changedAndListed(Files.createTempDirectory("svn").toFile());
        DataModelerChangeList outgoing = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        SVNChangeListWindow window = new SVNChangeListWindow() {
            public ChangeList getContextChangeList() {
                return outgoing; // its Outgoing changes tab shown
            }
        };
        SVNCompareLastLocalCommand compare = new SVNCompareLastLocalCommand();
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = ((ChangeListTreePanel) outgoing.getPanel()).getTree();
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            tree.setSelectionRow(tree.getRowCount() - 1); // the table
            compare.setContext(Context.newIdeContext(window));
        });
        assertTrue(compare.isAvailable());
    }

    /** A versioned design whose table got a column, saved and listed under the pending changes window's outgoing changes. */
    private static void changedAndListed(File root) throws Exception {
        Design d = versionedDesign(root);
        ((Table) d.getRelationalDesign().getTableSet().getByName("ORDERS")).createColumn("AMOUNT");
        assertTrue(d.saveAll());
        new SVNChangeListWindow(); // the pending changes window, as Versioning > Pending Changes makes it
        DataModelerChangeList outgoing = SVNChangeListWindow.getSVNOutgoingChangesChangeList();
        outgoing.getScopeComboBox().setSelectedItem(d);
        outgoing.refresh();
        for (int i = 0; i < 100 && (outgoing.getPanel().getStatuses() == null || outgoing.getPanel().getStatuses().isEmpty()); i++) {
            Thread.sleep(100);
        }
    }

    /** A design with a table imported into a new local repository, checked out over its folder and opened as versioned (properties committed: revision 2). */
    private static Design versionedDesign(File root) throws Exception {
        SVNURL repository = SVNRepositoryFactory.createLocalRepository(new File(root, "repo"), true, false).appendPath("shop", false);
        File wc = new File(root, "wc");
        Design d = newDesign();
        d.getRelationalDesign().createTable("ORDERS");
        wc.mkdirs();
        d.setDesignPath(wc.getPath());
        d.setFileName("shop");
        d.setCurrentOperation(4);
        assertTrue(d.saveAll());
        d.setNewDesign(false); // as File > Save does once a new design is written
        SVNClientManager svn = SVNClientManager.newInstance();
        svn.getCommitClient().doImport(wc, repository, "import", null, true, false, SVNDepth.INFINITY);
        svn.getUpdateClient().doCheckout(repository, wc, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, true);
        SVNClientHelper helper = SVNClientHelper.getInstance();
        // as opening it does (checkVersioned), without the notice
        d.setVersioned(helper.isVersioned(d.getStoragePath()));
        assertTrue(d.isVersioned() && !helper.hasProperties(d));
        helper.checkProperties(d, false);
        return d;
    }

    /** The relational model's loader control files, one a table, as the browser's generate CTL/CSV dialog writes them. */
    @Test
    public void loaderControlFilesForTables() throws Exception {
        Design d = newDesign();
        RelationalDesign rd = d.getRelationalDesign();
        Column deptno = rd.createTable("DEPT").createColumn("DEPTNO");
        deptno.setUse(Column.LOGICAL_TYPE);
        deptno.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("NUMERIC"));
        rd.createTable("EMP").createColumn("ENAME"); // as the table editor adds a column: the Unknown domain
        File dir = Files.createTempDirectory("ctl").toFile();
        new Oracle_CSV_CTLFileGenerator(rd, dir.getPath(), dir.getPath(), "", ',').exportFiles();
        String ctl = new String(Files.readAllBytes(new File(new File(dir, rd.getName()), "DEPT.ctl").toPath()), "UTF-8");
        assertTrue(ctl, ctl.contains("INTO TABLE DEPT") && ctl.matches("(?s).*DEPTNO +DECIMAL EXTERNAL.*"));
        String all = new String(Files.readAllBytes(new File(new File(dir, rd.getName()), "load_all.sql").toPath()), "UTF-8");
        assertTrue(all, all.contains("DEPT.ctl") && all.contains("EMP.ctl"));
    }

    /** View to table on a view of an untyped column: the column's type UNKNOWN maps back to the unknown type, which the site's types know, so the table is made and sized. */
    @Test
    public void untypedViewColumnMadeTable() {
        Design d = newDesign();
        RelationalDesign rd = d.getRelationalDesign();
        Table t = rd.createTable("T_V_DEPT");
        Column c = t.createColumn("DEPTNO");
        c.setLogicalDatatype(MappingDatatypeNameLogicalDataType.getLogicalDatatype(d.getSelectedRDBMSType(), "UNKNOWN"));
        c.setUse(Column.LOGICAL_TYPE);
        assertNotNull(rd.getTableSize(t));
    }

    /** A physical model's stored procedure edited in its PL/SQL node, as the code editor does, keeps the new body. */
    @Test
    public void storedProcedureBodyEditedAndKept() throws Exception {
        Design d = newDesign();
        RelationalDesign rd = d.getRelationalDesign();
        RDBMSSite site = null;
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                site = s;
        rd.setSelectedRDBMSSite(site);
        StoredProcedureOracle sp = ((StorageDesignOracle) rd.getStorageDesign(site)).getStoredProcedureSet().createStoredProcedure();
        sp.setSource("CREATE OR REPLACE PROCEDURE " + sp.getName() + " AS BEGIN NULL; END;");
        // as the modeller's addin registers the routines' protocol, and Edit opens the node
        StoredProcedureUrlFileSystemHelper helper = StoredProcedureUrlFileSystemHelper.getInstance();
        URLFileSystem.addURLStreamHandlerFactory(new StoredProcedureURLStreamHandlerFactory());
        URLFileSystem.registerHelper(helper.getProtocol(), helper);
        PlSqlNode node = NodeFactory.findOrCreateOrFail(PlSqlNode.class, PlSqlSourceURLStreamHandlerFactory.generateUrl(helper.getProtocol(), sp));
        node.setSourceObject(sp);
        TextBuffer buffer = node.acquireTextBuffer();
        int at = buffer.getString(0, buffer.getLength()).indexOf("NULL;");
        buffer.remove(at, 5);
        buffer.insert(at, "DBMS_OUTPUT.PUT_LINE('x');".toCharArray());
        node.markDirty(true);
        node.save();
        assertTrue(sp.getBody(), sp.getBody().endsWith("AS BEGIN DBMS_OUTPUT.PUT_LINE('x'); END;"));
        assertTrue(sp.isDirty());
    }

    /** View > Data modeler > Find on a relational diagram lists a column (with its table) and selects its table's box. */
    @Test
    public void findColumnOnDiagram() throws Exception {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable();
        t.setName("ORDERS");
        t.createColumn("CUSTOMER_ID");
        DesignPartView dpv = d.getRelationalDesign().getMainView();
        view.editorChanged(dpv); // its diagram editor is the active one
        new Thread(() -> {
            // the user types the text into the search's input dialog and presses OK
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        JOptionPane p = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> { p.setInputValue("customer"); p.setValue(JOptionPane.OK_OPTION); });
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }).start();
        dpv.getController().getSearch().doActionPerformed(null); // the diagram toolbar's Find
        SearchResultsList results = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof SearchResultsList && w.isShowing()) {
                results = (SearchResultsList) w;
            }
        }
        JList list = (JList) ((JScrollPane) ((Object[]) ((JOptionPane) results.getContentPane()).getMessage())[0]).getViewport().getView();
        assertEquals(1, list.getModel().getSize());
        assertEquals("CUSTOMER_ID", list.getModel().getElementAt(0).toString());
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        assertEquals(dpv.getViewFor(t), dpv.getSelectedTopView());
        results.dispose();
    }

    /** A table whose only view is removed, asked about a subview, then shown again on the main diagram has that view as its view. */
    @Test
    public void viewFoundAfterOtherAreaAsked() {
        RelationalDesign rd = newDesign().getRelationalDesign();
        Table t = rd.createTable("T");
        TopView tv = rd.getMainView().getViewFor(t);
        t.removeTopView(tv, true);
        assertFalse(t.hasRepresentationInDPV(rd.createDesignPartSubView()));
        t.addTopView(tv);
        assertSame(tv, t.getTopView());
    }

    /** A relation's target changed in its dialog, on a subview, to an entity the subview does not show: OK makes the relation to that entity. */
    @Test
    public void relationTargetOffSubviewChangedOnOK() throws Exception {
        LogicalDesign ld = newDesign().getLogicalDesign();
        ld.getMainView();
        Entity a = ld.createEntity("RA");
        Entity b = ld.createEntity("RB");
        Entity c = ld.createEntity("RC");
        Relation r = ld.createRelation(0);
        r.setSourceEntity(a);
        r.setTargetEntity(b);
        r.addToAllDPVs();
        DesignPartView sub = ld.createDesignPartSubView();
        view.editorChanged(sub); // the subview's diagram is the active one
        sub.addViewFor(a);
        sub.addViewFor(b);
        oracle.dbtools.crest.swingui.editor.logical.RelationPropertiesDialogEx dlg = new oracle.dbtools.crest.swingui.editor.logical.RelationPropertiesDialogEx(view, r);
        dlg.initProperties(r);
        java.lang.reflect.Field target = dlg.getClass().getDeclaredField("cbTargetEntity");
        target.setAccessible(true);
        ((javax.swing.JComboBox) target.get(dlg)).setSelectedItem(c);
        pressOK(dlg);
        assertEquals(1, ld.getRelationSet().size());
        Relation made = (Relation) ld.getRelationSet().toArray()[0];
        assertSame(a, made.getSourceEntity());
        assertSame(c, made.getTargetEntity());
    }

    /** Format on a foreign key's line opens the line's format dialog; not the default, width 3, Ok keeps the width in the line's view. */
    @Test
    public void foreignKeyLineFormatted() throws Exception {
        Design d = newDesign();
        Table dept = d.getRelationalDesign().createTable("DEPT");
        Index pk = dept.createIndex();
        pk.add(dept.createColumn("DEPTNO"));
        pk.setPK(true);
        TopView line = d.getRelationalDesign().getMainView().getViewFor(d.getRelationalDesign().createTable("EMP").addFK(pk));
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof FormatLineDialog) {
                        SwingUtilities.invokeLater(() -> {
                            find((Container) w, JCheckBox.class, null).setSelected(false);
                            find((Container) w, JLWComboBox.class, null).setSelectedIndex(2);
                            find((Container) w, JButton.class, "Ok").doClick();
                        });
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }).start();
        // the line's context menu item Format
        SwingUtilities.invokeAndWait(() -> ((DefaultDiagramCell) line.getCellView().getCell()).format());
        assertEquals(3, line.getLineWidth());
    }

    /** The first component of the type under the container (a button of that text, when given). */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((JButton) k).getText())))
                return type.cast(k);
            T found = k instanceof Container ? find((Container) k, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** The impact analysis page of a column's properties lists the foreign key column that uses it; a table's, the entity engineered from it. */
    @Test
    public void impactAnalysisOfColumnAndTable() {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable();
        t.setName("ORDERS");
        Column id = t.createColumn("ID");
        Index pk = t.createIndex();
        pk.add(id);
        pk.setPK(true);
        d.getRelationalDesign().createTable("LINES").addFK(pk);
        d.getReverseEngineering().execute(new RE_RelationalToLogical(d.getRelationalDesign()).getComparatorsMap());
        assertEquals(Arrays.asList("LINES.ORDERS_ID"), impacts(new ImpA_Column(id, null, true), "Dependent FK columns"));
        assertEquals(Arrays.asList("ORDERS"), impacts(new ImpA_Table(t, null, true), "Mappings"));
    }

    private static List<String> impacts(ModelIdObjectSelection node, String folder) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < node.getNumberOfChildren(); i++) {
            ModelIdObjectSelection f = (ModelIdObjectSelection) node.getChild(i);
            for (int j = 0; folder.equals(f.getName()) && j < f.getNumberOfChildren(); j++) {
                names.add(f.getChild(j).toString());
            }
        }
        return names;
    }

    /** Column types keep their DDL when made from precision and scale or copied; sizes in M and G are bytes. */
    @Test
    public void datatypesCopiedAndSized() {
        MDDataType fl = new MDDataTypeFactoryOracle(null).createType("FLOAT", 10, 0);
        assertEquals("FLOAT (10)", fl.getSQL());
        MDDayToSecondOraclev9i ds = new MDDayToSecondOraclev9i();
        ds.setPrecision(3);
        ds.setScale(2);
        assertEquals(ds.getSQL(), ds.deepCopy().getSQL());
        assertEquals("REAL", new MDRealSqlServer().deepCopy().getName());
        assertEquals(8, new MDFloatSqlServer().getByteSize());
        assertEquals(4, new MDRealSqlServer().getByteSize());
        assertEquals(2 * 1024 * 1024, AbstractDataType.parseSize("2M"));
        assertEquals(Integer.MAX_VALUE, AbstractDataType.parseSize("2G"));
    }

    /** A structured type keeps a parent type that is not loaded yet, an element of a plain domain is not complex, a logical type finds its own mapping. */
    @Test
    public void dataTypesKeepParentAndClassifyElements() {
        Design d = newDesign();
        StructuredType child = d.getDataTypesDesign().createStructuredType();
        child.setName("CHILD_T");
        child.setParentTypeID("PARENT-NOT-LOADED-YET");
        assertEquals("PARENT-NOT-LOADED-YET", child.getParentTypeID());
        assertEquals("PARENT-NOT-LOADED-YET", child.getParentTypeID());
        TypeElement e = child.createTypeElement("A");
        e.setType(d.getDomainSet().getDefaultDomain());
        assertEquals(TypeElement.TYPE_NONE_COMPLEX, e.getDatatypeDescriptor());
        LogicalDatatype lt = (LogicalDatatype) d.getLogicalDatatypeSet().getByName("NUMERIC");
        assertEquals(0, lt.getIndexForChild(lt.getChildPlain(0)));
    }

    /** A value list with an extra value is not equal in either direction, and a position past its end has no value. */
    @Test
    public void valueListsCompare() {
        ConstraintEnumeration ab = new ConstraintEnumeration();
        ab.add("A");
        ab.add("B");
        ConstraintEnumeration abc = new ConstraintEnumeration();
        abc.add("A");
        abc.add("B");
        abc.add("C");
        assertFalse(ab.equals(abc));
        assertFalse(abc.equals(ab));
        assertFalse(ab.hasProperty("element.5", "C"));
    }

    /** A view's own SQL asked for under another name renames the view only, not a table whose name starts with it. */
    @Test
    public void userDefinedSqlRenamesViewOnly() {
        TableView v = newDesign().getRelationalDesign().createTableView("V1");
        v.setUserDefined(true);
        v.setUserDefinedSQL("CREATE VIEW V1 AS SELECT * FROM V1_BASE");
        assertEquals("CREATE VIEW V2 AS SELECT * FROM V1_BASE", v.getUserDefinedSQL("V2"));
    }

    /** A column created with a given ID, as a design is read, keeps it and is found by it; a copied table takes the original's schema and the original keeps it. */
    @Test
    public void idAndSchemaKeptOnCreateAndCopy() {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable();
        t.setName("T1");
        Column c = t.createColumn("C1", "ABC-123");
        assertEquals("ABC-123", c.getObjectID());
        assertSame(c, t.getLocalObject("ABC-123"));
        SchemaObject s = d.getRelationalDesign().getSchemaObjectSet().createSchemaObject(null);
        s.setName("HR");
        t.setSchemaObject(s);
        Table t2 = d.getRelationalDesign().createTable();
        t.copy(t2);
        assertSame(s, t.getSchemaObject());
        assertSame(s, t2.getSchemaObject());
    }

    /** An attribute and a column imported into a design without their domain take a copy of it there; the domain stays in its own design. */
    @Test
    public void importedAttributeAndColumnCopyMissingDomain() {
        Design a = newDesign();
        Domain grade = a.getDomainSet().createDomain();
        grade.setName("IMPORTED_GRADE");
        Attribute attr = a.getLogicalDesign().createEntity("E1").createAttribute("G");
        attr.setDomain(grade);
        Column col = a.getRelationalDesign().createTable("T1").createColumn("G");
        col.setDomain(grade);
        Design b = newDesign();
        Attribute attrCopy = b.getLogicalDesign().createEntity("E2").createAttribute();
        attr.importAttribute(attrCopy);
        Design c = newDesign();
        Column colCopy = c.getRelationalDesign().createTable("T2").createColumn();
        col.importColumn(colCopy);
        assertSame(a, grade.getDesign());
        assertSame(grade, a.getDomainSet().getByName("IMPORTED_GRADE"));
        for (Design d : Arrays.asList(b, c)) {
            Domain copy = (Domain) d.getDomainSet().getByName("IMPORTED_GRADE");
            assertSame(d, copy.getDesign());
            assertFalse(copy == grade);
        }
        assertSame(b.getDomainSet().getByName("IMPORTED_GRADE"), attrCopy.getDomain());
        assertSame(c.getDomainSet().getByName("IMPORTED_GRADE"), colCopy.getDomain());
    }

    /** A table not moved to a name another table holds is still found by its own name. */
    @Test
    public void nameKeptWhenTakenNameRefused() {
        RelationalDesign rd = newDesign().getRelationalDesign();
        Table a = rd.createTable("A");
        rd.createTable("B");
        assertFalse(rd.getTableSet().updateNamesMap(null, "A", null, "B", a));
        assertSame(a, rd.getTableSet().getByLongName("A"));
    }

    /** A name with an unknown trailing letter after glossary words is not read as those words alone, by name or by abbreviation. */
    @Test
    public void glossaryKeepsTrailingUnknownPart() {
        Glossary g = new Glossary(null);
        GlossaryWord w = g.createGlossaryWordWithID();
        w.setName("ORDER");
        w.setAbbreviation("ORD");
        w = g.createGlossaryWordWithID();
        w.setName("ITEM");
        w.setAbbreviation("ITM");
        g.prepareUtilityMaps();
        assertEquals(3, g.getTerms("ORDER-ITEMX", '-', false, false, false, false).size());
        assertEquals(3, g.getTerms("ORD-ITMX", '-', false, true, false, true).size());
        assertEquals(2, g.getTerms("ORDER-ITEM", '-', false, false, false, false).size());
    }

    /** A glossary exported as CSV and imported again keeps its class word and its qualifier as such. */
    @Test
    public void glossaryCSVImportKeepsWordRoles() throws Exception {
        Glossary g = new Glossary(null);
        GlossaryWord w = g.createGlossaryWordWithID();
        w.setName("AMOUNT");
        w.setClassWord(true);
        w = g.createGlossaryWordWithID();
        w.setName("TOTAL");
        w.setQualifier(true);
        File csv = File.createTempFile("glossary", ".csv");
        g.exportAsCSVFile(csv, null);
        Glossary read = new Glossary(new File(" "));
        read.importERwinGlossaryFile(csv);
        GlossaryWord amount = read.getWordByName("AMOUNT");
        GlossaryWord total = read.getWordByName("TOTAL");
        assertTrue(amount.isClassWord() && !amount.isModifier());
        assertTrue(total.isQualifier() && !total.isClassWord());
    }

    /** An external data object of the process model is saved and opens again. */
    @Test
    public void externalDataSavedAndOpened() throws Exception {
        Design d = newDesign();
        d.getProcessModel().addDataFlowDesign("ORDERING");
        ExternalData ext = d.getProcessModel().createExternalData();
        ext.setName("PRICE_LIST");
        File dir = Files.createTempDirectory("design").toFile();
        d.setDesignPath(dir.getPath());
        d.setFileName("ext");
        d.setCurrentOperation(4); // a new design is saved as, every object written
        assertTrue(d.saveAll());
        Design d2 = newDesign();
        d2.setDesignPath(dir.getPath());
        d2.setFileName("ext");
        assertTrue(d2.openDesign("ext", ".dmd"));
        assertNotNull(d2.getProcessModel().getExternalDataSet().getByName("PRICE_LIST"));
    }

    /** A subtype offers each of its attributes once; its supertype its own and the subtype's. */
    @Test
    public void hierarchicalAttributesListedOnce() {
        LogicalDesign ld = newDesign().getLogicalDesign();
        ld.getMainView();
        Entity emp = ld.createEntity("EMP");
        emp.createAttribute("ENAME");
        Entity mgr = ld.createEntity("MGR");
        mgr.createAttribute("BONUS");
        mgr.setHierarchicalParent(emp);
        assertEquals(1, mgr.getHierarchicalAttributes().size());
        assertEquals(2, emp.getHierarchicalAttributes().size());
    }

    /** A '$' in a table or column abbreviation is kept in index and primary key names. */
    @Test
    public void namingStandardsKeepDollarInAbbreviations() {
        Table t = newDesign().getRelationalDesign().createTable("EMP");
        Column c = t.createColumn("ENAME");
        c.setAbbreviation("EN$1");
        Index ix = t.createIndex();
        ix.add(c);
        NamingStandardRule nsr = new NamingStandardRule();
        nsr.setIdxConstr("{table abbr}_{column abbr}_IX");
        nsr.setPkConstr("{table abbr}_{column abbr}_PK");
        new ApplyNamingStandards(nsr).applyToIndex(ix, 0, "EMP", "E$1");
        assertEquals("E$1_EN$1_IX", ix.getName());
        Index pk = t.createIndex();
        pk.add(c);
        pk.setPK(true);
        t.setAbbreviation("E$1");
        new ApplyNamingStandards(nsr).applyToPK(t);
        assertEquals("E$1_EN$1_PK", t.getPK().getName());
    }

    /** In SQL loader control files a column name longer than the layout's column is still parted from what follows. */
    @Test
    public void loaderControlFilesSeparateLongColumnNames() throws Exception {
        Design d = newDesign();
        RelationalDesign rd = d.getRelationalDesign();
        Column c = rd.createTable("DEPT").createColumn("DEPARTMENT_NUMBER_AS_GIVEN_BY_THE_HEAD_OFFICE_LEDGER");
        c.setUse(Column.LOGICAL_TYPE);
        c.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("NUMERIC"));
        c.setDataTypePrecision("5");
        c.setDataTypeScale("0");
        File dir = Files.createTempDirectory("ctl").toFile();
        new Oracle_CSV_CTLFileGenerator(rd, dir.getPath(), dir.getPath(), "", ',').exportFiles();
        String ctl = new String(Files.readAllBytes(new File(new File(dir, rd.getName()), "DEPT.ctl").toPath()), "UTF-8");
        assertTrue(ctl, ctl.matches("(?s).*LEDGER +DECIMAL EXTERNAL.*"));
        File dir2 = Files.createTempDirectory("ctl").toFile();
        new DB2_To_Oracle_CTLFileGenerator(rd, dir2.getPath(), dir2.getPath(), "", ',').exportFiles();
        String ctl2 = new String(Files.readAllBytes(new File(new File(dir2, rd.getName()), "DEPT.ctl").toPath()), "UTF-8");
        assertTrue(ctl2, ctl2.matches("(?s).*LEDGER +POSITION.*"));
    }

    /** A copy of an SQL access to an analytic workspace keeps the same measure columns, and aggregate function ids stay unique. */
    @Test
    public void sqlAccessCopyAndAggregateFunctionIds() {
        MultidimensionalDesign md = newDesign().addMultidimensionalDesign("SALES_MD");
        Cube cube = md.createCube();
        cube.setName("SALES");
        Measure amount = cube.createAndAddMeasure();
        amount.setName("AMOUNT");
        SQLAccessToAW aw = new SQLAccessToAW(md);
        aw.setCube(cube);
        aw.getMeasures().add(amount);
        aw.verifyDefinitions(); // as the properties dialog does before copying
        SQLAccessToAW copy = aw.makeCopy();
        assertEquals(1, copy.getSelectedSQLMeasures().size());
        assertSame(aw.getSelectedSQLMeasures().get(0), copy.getSelectedSQLMeasures().get(0));
        Measure.AggregateFunction f = amount.createAggregateFunction("SUM");
        f.setObjectID("5");
        amount.addAggregateFunction(f);
        Measure.AggregateFunction g = amount.createAggregateFunction("MAX");
        amount.addAggregateFunction(g);
        assertFalse(f.getObjectID().equals(g.getObjectID()));
        assertSame(g, amount.getAggregateFunctionById(g.getObjectID()));
    }

    private static StorageDesignOracle storageDesign11g(Design d) {
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("11g"))
                return (StorageDesignOracle) d.getRelationalDesign().getStorageDesign(s);
        return null;
    }

    /** A column with no privileges of its own has none, not another column's name, in the GRANT DDL. */
    @Test
    public void columnPrivilegesOfUnlistedColumn() {
        PermissionsOracle p = (PermissionsOracle) storageDesign11g(newDesign()).getPermissionsSet().createElement(null);
        p.setColumnList("ID,SELECT");
        p.setColumnListWithGrantOption("ID,UPDATE");
        assertEquals("SELECT", p.getPrivs("ID"));
        assertEquals("", p.getPrivs("NAME"));
        assertEquals("", p.getPrivsWithGrantOption("NAME"));
        assertFalse(p.hasColPrivilege("ID"));
    }

    /** An 11g partition's range subpartitions keep the positions they are given, also when one is renamed. */
    @Test
    public void rangeSubpartitionPositionsKept() {
        StorageDesignOracle sd = storageDesign11g(newDesign());
        sd.setOpen(true);
        sd.setTempModel(false);
        PartitionOraclev11g p = (PartitionOraclev11g) sd.getPartitionSet().createElement(null);
        p.setName("P1");
        PartitionOraclev11g[] subs = new PartitionOraclev11g[3];
        for (int i = 0; i < 3; i++) {
            subs[i] = new PartitionOraclev11g(sd);
            subs[i].setName("S" + (i + 1));
            subs[i].setSubPartitionOf(p);
            sd.getPartitionSet().add(subs[i]);
        }
        assertEquals(3, p.getRangeSubpartitions().size());
        for (int i = 0; i < 3; i++)
            subs[i].setPosition(i + 1);
        subs[0].setName("S1A");
        assertEquals(1, subs[0].getPosition());
        assertEquals(3, subs[2].getPosition());
    }

    /** Merging a compared table adds an index column that is new on the left once, not twice. */
    @Test
    public void mergeAddsNewNestedItemOnce() throws Exception {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable();
        t.setName("T");
        t.createColumn("ID");
        t.createColumn("NAME");
        Index ix = t.createIndex();
        ix.setName("IX");
        ix.add(t.getElements()[0]);
        String right = xml(t);
        ix.add(t.getElements()[1]);
        String left = xml(t);
        MapCompareBuilder mcb = new MapCompareBuilder(d, null, new ByteArrayInputStream(left.getBytes("UTF-8")), "L",
                new ByteArrayInputStream(right.getBytes("UTF-8")), "R");
        mcb.mergeToRightMap();
        Map key = (Map) ((List) mcb.getRightMap().get("keys")).get(0);
        assertEquals(2, ((List) key.get("elements")).size());
    }

    /** A merge started with only the destinations map leaves primary key changes propagating in the design. */
    @Test
    public void mergeWithoutModelKeepsPKPropagation() {
        Design d = newDesign();
        new MergingModels(d).execute(new java.util.HashMap());
        assertTrue(d.isPropagatePKChahges());
    }

    /** The XML metadata written from the model's classes names a property after its getter, its first two letters lowered and no others. */
    @Test
    public void classMetadataKeepsPropertyNames() throws Exception {
        File dir = Files.createTempDirectory("xmlmeta").toFile();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getPath()); // where the files are written
        try {
            new oracle.dbtools.crest.util.xmlmeta.ClassToXML().execute();
        } finally {
            System.setProperty("user.dir", userDir);
        }
        File design = new File(dir, "xmlmeta/oracle/dbtools/crest/model/design");
        String viewMeta = Files.readString(new File(design, "AbstractView.xml").toPath());
        assertTrue(viewMeta, viewMeta.contains("getter=\"getLayoutSQL\" name=\"layoutSQL\""));
        String methodMeta = Files.readString(new File(design, "storage/oracle/MethodProxyOracle.xml").toPath());
        assertTrue(methodMeta, methodMeta.contains("getter=\"getPLSQLBody\" name=\"plSQLBody\""));
    }

    private static String xml(Object o) throws Exception {
        StringWriter sw = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(
                new DOMSource(view.getXMLTransformationManager().getXMLContent(o)), new StreamResult(sw));
        return sw.toString();
    }

    /** Undo of removing a diagram node together with its edge, or of removing a port alone, puts both back. */
    @Test
    public void diagramModelUndoRestoresRemovedPortAndEdgeEnd() {
        DefaultDiagramModel model = new DefaultDiagramModel();
        final List<UndoableEdit> edits = new ArrayList<UndoableEdit>();
        model.addUndoableEditListener(e -> edits.add(e.getEdit()));
        DefaultDiagramCell a = new DefaultDiagramCell("A");
        DefaultDiagramCell b = new DefaultDiagramCell("B");
        DefaultPort pa = new DefaultPort();
        DefaultPort pb = new DefaultPort();
        a.add(pa);
        b.add(pb);
        DefaultEdge e = new DefaultEdge("E");
        model.insert(new Object[] { a, b, e }, null, new ConnectionSet(e, pa, pb), null, null);
        model.remove(new Object[] { a, e });
        edits.get(edits.size() - 1).undo();
        assertSame(pa, model.getSource(e));
        assertSame(pb, model.getTarget(e));
        model.remove(new Object[] { pb });
        edits.get(edits.size() - 1).undo();
        assertSame(b, pb.getParent());
    }

    /** The DDL selection's user and table/view tables give their column classes while empty. */
    @Test
    public void ddlSelectionTablesEmptyColumnClass() {
        DDLSelectionTabs tabs = new DDLSelectionTabs(new JPanel(), new JTable(), new ArrayList());
        assertEquals(Boolean.class, tabs.new UserModel(new ArrayList()).getColumnClass(0));
        assertEquals(String.class, tabs.new TableViewModel(new ArrayList()).getColumnClass(1));
    }

    /** OK in the logical type dialog keeps a column's type that is not among the preferred types. */
    @Test
    public void logicalTypeOutsidePreferredListKeptOnOK() {
        Design d = newDesign();
        Column c = d.getRelationalDesign().createTable("T_LT").createColumn("C1");
        c.setUse(Column.LOGICAL_TYPE);
        LogicalDatatype numeric = (LogicalDatatype) d.getLogicalDatatypeSet().getByName("NUMERIC");
        LogicalDatatype varchar = (LogicalDatatype) d.getLogicalDatatypeSet().getByName("VARCHAR");
        c.setLogicalDatatype(numeric);
        List<LogicalDatatype> preferred = view.getSettings().getPreferredLogicaltypes();
        List<LogicalDatatype> saved = new ArrayList<LogicalDatatype>(preferred);
        preferred.clear();
        preferred.add(varchar);
        try {
            LogicalTypeDialog dlg = new LogicalTypeDialog(view, c, new JButton(), c.getSelectedRDBMSType().getName(), true);
            find(dlg.getContentPane(), JButton.class, "Ok").doClick();
            assertSame(numeric, c.getLogicalDatatype());
        } finally {
            preferred.clear();
            preferred.addAll(saved);
        }
    }

    /** OK in a measure's dialog keeps the measure's attributes, which the dialog does not show. */
    @Test
    public void measureAttributesKeptOnOK() throws Exception {
        Design d = newDesign();
        Entity sales = d.getLogicalDesign().createEntity("SALES");
        Attribute amount = sales.createAttribute("AMOUNT");
        Cube cube = d.addMultidimensionalDesign("SALES_MD").createCube();
        Measure m = cube.createAndAddMeasure();
        m.setName("AMOUNT");
        m.addAttribute(amount);
        MeasurePropertiesDialogEx dlg = new MeasurePropertiesDialogEx(view, m);
        dlg.initProperties(m);
        java.lang.reflect.Method ok = AbstractPropertiesDialog.class.getDeclaredMethod("onOK");
        ok.setAccessible(true);
        ok.invoke(dlg);
        assertTrue(m.getAttributes().contains(amount));
    }

    /** A slice whose measures come from two fact entities of a cube with no join between them shows the message, not a query. */
    @Test
    public void sliceWithoutFactJoinShowsMessage() throws Exception {
        Design d = newDesign();
        Entity f1 = d.getLogicalDesign().createEntity("F1");
        Entity f2 = d.getLogicalDesign().createEntity("F2");
        Attribute a = f1.createAttribute("A");
        Attribute b = f2.createAttribute("B");
        d.getFWDEngineering().execute(new FE_LogicalToRelational(d.getLogicalDesign(), d.getRelationalDesign(), null).getComparatorsMap());
        Cube cube = d.addMultidimensionalDesign("SALES_MD").createCube();
        cube.setName("SALES");
        cube.addFactEntity(f1);
        cube.addFactEntity(f2);
        Measure ma = cube.createAndAddMeasure();
        ma.setName("MA");
        ma.setMeasureFact(a);
        Measure mb = cube.createAndAddMeasure();
        mb.setName("MB");
        mb.setMeasureFact(b);
        oracle.dbtools.crest.model.design.multidimensional.Slice s = cube.createAndAddSlice();
        s.verifyMeasureWrappers();
        s.getSelectedMeasureWrappers().addAll(s.getAllMeasureWrappers());
        oracle.dbtools.crest.swingui.editor.multidimensional.SlicePropertiesDialogEx dlg = new oracle.dbtools.crest.swingui.editor.multidimensional.SlicePropertiesDialogEx(view, s);
        dlg.initProperties(s);
        java.lang.reflect.Field pane = dlg.getClass().getDeclaredField("selPane");
        pane.setAccessible(true);
        String text = ((javax.swing.JTextArea) pane.get(dlg)).getText();
        dlg.dispose();
        assertEquals("Cube SALES does not have enough joins between its fact entities.", text.trim());
    }

    /** OK in a SQL Server 2000 primary key's dialog keeps the key's file group when it is not the database's first. */
    @Test
    public void sqlServerKeyFileGroupKeptOnOK() throws Exception {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable("T_FG");
        Index pk = t.createIndex();
        pk.setName("T_FG_PK");
        pk.add(t.createColumn("ID"));
        pk.setPK(true);
        StorageDesignSqlServer sd = (StorageDesignSqlServer) storageDesign(d, "SQL Server 2000");
        DataBaseSqlServer db = sd.getDataBaseSet().createDataBase();
        db.createFilegroup().setName("FG1");
        FileGroupSqlServer fg2 = db.createFilegroup();
        fg2.setName("FG2");
        ((TableProxySqlServer) sd.getProxy(t)).setDatabase(db);
        PKProxySqlServer key = (PKProxySqlServer) sd.getPKProxySet().getProxy(pk.getObjectID());
        key.setFilegroup(fg2);
        PKPropertyDialogSqlServer dlg = new PKPropertyDialogSqlServer(view, sd, key);
        setProperties(dlg);
        dlg.dispose();
        assertSame(fg2, key.getFilegroup());
    }

    /** OK in an Oracle 9i index's dialog after its hash subpartition tablespace is moved back to the available list takes it off the index. */
    @Test
    public void oracle9iIndexHashTablespaceDeselectedOnOK() throws Exception {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable("T_HTS");
        Index ix = t.createIndex();
        ix.setName("T_HTS_IX");
        ix.add(t.createColumn("ID"));
        StorageDesignOracle sd = null;
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().contains("9i"))
                sd = (StorageDesignOracle) d.getRelationalDesign().getStorageDesign(s);
        TableSpaceOracle ts = sd.getTableSpaceSet().createTableSpace();
        ts.setName("HTS");
        IndexProxyOracle ixp = (IndexProxyOracle) sd.getProxy(ix);
        ixp.setHashSubPartitionsTableSpaces(ts.getObjectID());
        IndexPropertyDialogOraclev9i dlg = new IndexPropertyDialogOraclev9i(view, sd, ixp);
        java.lang.reflect.Field selected = IndexPropertyDialogOraclev9i.class.getDeclaredField("selectedHashSubPartTSModel");
        java.lang.reflect.Field available = IndexPropertyDialogOraclev9i.class.getDeclaredField("allHashSubPartTSModel");
        selected.setAccessible(true);
        available.setAccessible(true);
        ((DefaultListModel) selected.get(dlg)).removeElement(ts);
        ((DefaultListModel) available.get(dlg)).addElement(ts);
        setProperties(dlg);
        dlg.dispose();
        assertEquals("", ixp.getHashSubPartitionsTableSpaces());
    }

    /** OK in a SQL Server 2000 login's dialog keeps the login's existing database user rather than putting a new user of that name in its place. */
    @Test
    public void sqlServerLoginUserKeptOnOK() throws Exception {
        Design d = newDesign();
        StorageDesignSqlServer sd = (StorageDesignSqlServer) storageDesign(d, "SQL Server 2000");
        DataBaseSqlServer db = sd.getDataBaseSet().createDataBase();
        LoginSqlServer login = sd.getLoginSet().createLogin();
        login.setName("APP");
        UserSqlServer user = sd.getUserSet().createUser();
        user.setName("APP_USER");
        user.setDatabase(db);
        user.setLogin(login);
        login.setUsers(user.getName());
        LoginPropertyDialogSqlServer dlg = new LoginPropertyDialogSqlServer(view, sd, login);
        setProperties(dlg);
        dlg.dispose();
        assertSame(user, sd.getUserSet().getByName("APP_USER"));
    }

    /** A SQL Server 2000 default with no owner copied into another design keeps its constant and comment there. */
    @Test
    public void sqlServerDefaultWithoutOwnerCopied() {
        oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k sd = (oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k) storageDesign(newDesign(), "SQL Server 2000");
        oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k sd2 = (oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k) storageDesign(newDesign(), "SQL Server 2000");
        oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer df = sd.getDefaultSet().createDefault();
        df.setName("D_ZERO");
        df.setConstant("0");
        df.setComment("zero");
        df.copy(sd2);
        oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer copy = (oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer) sd2.getDefaultSet().getByName("D_ZERO");
        assertEquals("0", copy.getConstant());
        assertEquals("zero", copy.getComment());
    }

    /** A subview placeholder made with a name keeps it. */
    @Test
    public void namedSubviewPlaceHolderKeepsItsName() {
        DesignPartViewPlaceHolder ph = new DesignPartViewPlaceHolder(newDesign().getLogicalDesign(), "SV1");
        assertEquals("SV1", ph.getName());
    }

    /** Removing a file group blanks only its own entries of a scheme's mapping table (boundary value, file group pairs), also with an odd number of entries. */
    @Test
    public void fileGroupRemovedFromPartitionScheme() {
        StorageDesignSqlServerv2k5 sd = null;
        Design d = newDesign();
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().equals("SQL Server 2005"))
                sd = (StorageDesignSqlServerv2k5) d.getRelationalDesign().getStorageDesign(s);
        FileGroupSqlServer fg = sd.getFileGroupSet().createFileGroup();
        fg.setName("FG2");
        PartitionSchemeSqlServerv2k5 ps = new PartitionSchemeSqlServerv2k5();
        ps.getMappingTableSet().addAll(Arrays.asList("FG2", "FG1", "20", "FG2", "MAXVALUE"));
        ps.removeFileGroup(fg);
        assertEquals(Arrays.asList("FG2", "FG1", "20", "", "MAXVALUE"), ps.getMappingTableSet());
    }

    /** A SQL Server 2005 secondary XML index copied into another design names that design's primary XML index. */
    @Test
    public void secondaryXmlIndexCopiedOntoTargetPrimary() {
        Design d = newDesign(), d2 = newDesign();
        Index ix = d.getRelationalDesign().createTable("T_X").createIndex();
        ix.setName("T_X_PX");
        Index ix2 = d2.getRelationalDesign().createTable("T_X").createIndex();
        ix2.setName("T_X_PX");
        StorageDesignSqlServerv2k5 sd = (StorageDesignSqlServerv2k5) storageDesign(d, "SQL Server 2005");
        StorageDesignSqlServerv2k5 sd2 = (StorageDesignSqlServerv2k5) storageDesign(d2, "SQL Server 2005");
        oracle.dbtools.crest.model.design.storage.sqlserver.SecondaryXmlIndexSqlServer sx = sd.getSecondaryXmlIndexSetv2k5().createXmlIndex();
        sx.setName("SX");
        sx.setPrimaryXmlIndex((oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer) sd.getProxy(ix));
        sx.copy(sd2);
        assertSame(sd2.getProxy(ix2), ((oracle.dbtools.crest.model.design.storage.sqlserver.SecondaryXmlIndexSqlServer) sd2.getSecondaryXmlIndexSetv2k5().getByName("SX")).getPrimaryXmlIndex());
    }

    private static void pressOK(AbstractPropertiesDialog dlg) throws Exception {
        java.lang.reflect.Method ok = AbstractPropertiesDialog.class.getDeclaredMethod("onOK");
        ok.setAccessible(true);
        ok.invoke(dlg);
    }

    /** What a storage dialog's OK stores, without its checks and dirty marking. */
    private static void setProperties(AbstractPropertyDialog dlg) throws Exception {
        java.lang.reflect.Method ok = AbstractPropertyDialog.class.getDeclaredMethod("setProperties");
        ok.setAccessible(true);
        ok.invoke(dlg);
    }

    /** A referencing column picked for a key element beyond the columns known so far is kept. */
    @Test
    public void fkColumnPickedBeyondKnownColumns() {
        Table dept = newDesign().getRelationalDesign().createTable("DEPT");
        Index pk = dept.createIndex();
        pk.add(dept.createColumn("A"));
        pk.add(dept.createColumn("B"));
        Column c = dept.createColumn("C");
        FKColumnsTableModel model = new FKColumnsTableModel(new Column[1], pk);
        model.setValueAt(c, 1, 1);
        assertSame(c, model.getValueAt(1, 1));
    }

    /** A foreign key read (as an older design keeps it in its table) for a key that is not in the referenced table stays pending, whether that table is read before or after it, and no foreign key is half made. */
    @Test
    public void pendingForeignKeyToMissingKeyStaysPending() throws Exception {
        Design d = newDesign();
        RelationalDesign rd = d.getRelationalDesign();
        Table dept = rd.createTable("DEPT");
        Table emp = rd.createTable("EMP");
        emp.recreateFK(dept.getObjectID(), "NO-SUCH-KEY", "FK-1", null, "", "EMP_DEPT_FK", "", "", "", "");
        emp.attemptRecreateFK();
        assertTrue(emp.hasPendingFKAssociationRecreations());
        assertEquals(0, emp.getFKAssociations().length);

        Table lines = rd.createTable("LINES");
        org.w3c.dom.Element read = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("table");
        org.w3c.dom.Element fk = (org.w3c.dom.Element) read.appendChild(read.getOwnerDocument().createElement("foreignkey"));
        fk.setAttribute("tableid", dept.getObjectID());
        fk.setAttribute("references", "NO-SUCH-KEY");
        fk.setAttribute("oid", "FK-2");
        fk.setAttribute("localindexid", lines.createIndex().getObjectID());
        java.lang.reflect.Method recreate = RXMLTable.class.getDeclaredMethod("recreateFKAssociations", org.w3c.dom.Element.class, Table.class, Design.class);
        recreate.setAccessible(true);
        recreate.invoke(new RXMLTable(view.getPersistenceManager()), read, lines, d);
        view.getPersistenceManager().runTasks();
        assertTrue(lines.hasPendingFKAssociationRecreations());
        assertEquals(0, lines.getFKAssociations().length);
    }

    /** OK in a column's dialog keeps a sequence start beyond the int range. */
    @Test
    public void columnSequenceStartBeyondIntKeptOnOK() throws Exception {
        Column id = newDesign().getRelationalDesign().createTable("T").createColumn("ID");
        id.setAutoIncrementColumn(true);
        id.setAutoIncrementStartWith("3000000000");
        ColumnPropertiesDialogEx dlg = new ColumnPropertiesDialogEx(view, id, false);
        dlg.initProperties(id);
        pressOK(dlg);
        assertEquals("3000000000", id.getAutoIncrementStartWith());
    }

    /** A dimension removed, or one added, in a spatial definition's dialog that is then cancelled leaves the definition's dimensions as they were. */
    @Test
    public void spatialDimensionsKeptOnCancel() throws Exception {
        Table t = newDesign().getRelationalDesign().createTable("T_SP");
        oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject def = new oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject(t);
        oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject.TableDimension x = def.createTableDimension();
        oracle.dbtools.crest.swingui.editor.relational.SpatialColDefPropertiesDialog dlg =
                new oracle.dbtools.crest.swingui.editor.relational.SpatialColDefPropertiesDialog(view, t, new ArrayList(), new ArrayList(), false);
        dlg.initProperties(def);
        Class<?> k = dlg.getClass();
        java.lang.reflect.Field table = k.getDeclaredField("sTable"), add = k.getDeclaredField("btnAddDimension"), remove = k.getDeclaredField("btnRemoveDimension");
        table.setAccessible(true);
        add.setAccessible(true);
        remove.setAccessible(true);
        ((JTable) table.get(dlg)).setRowSelectionInterval(0, 0);
        ((JButton) remove.get(dlg)).doClick();
        ((JButton) add.get(dlg)).doClick();
        find(dlg, JButton.class, "Cancel").doClick();
        assertEquals(Arrays.asList(x), def.getTableDimensions());
    }

    /** OK in the dialog of an SQL access to an analytic workspace keeps a dynamic property added there. */
    @Test
    public void sqlAccessDynamicPropertyKeptOnOK() throws Exception {
        MultidimensionalDesign md = newDesign().addMultidimensionalDesign("SALES_MD");
        SQLAccessToAW aw = new SQLAccessToAW(md);
        aw.setCube(md.createCube());
        SQLAccessToAWPropertiesDialogEx dlg = new SQLAccessToAWPropertiesDialogEx(view, aw);
        dlg.initProperties(aw);
        java.lang.reflect.Field props = AbstractPropertiesDialog.class.getDeclaredField("dynamicPropertiesList");
        props.setAccessible(true);
        ((List<DynamicProperty>) props.get(dlg)).add(new DynamicProperty("OWNER", "SCOTT"));
        pressOK(dlg);
        assertEquals("SCOTT", aw.getProperty("OWNER"));
    }

    /** A modal editor closed with its window's close button can be opened again. */
    @Test
    public void modalEditorClosedByWindowOpensAgain() throws Exception {
        SelectionCriteria sc = newDesign().addMultidimensionalDesign("SALES_MD").createSelectionCriteria();
        sc.showModal = true;
        SwingUtilities.invokeLater(() -> sc.showPropertyDialog());
        Window dlg = null;
        for (long end = System.currentTimeMillis() + 20000; dlg == null && System.currentTimeMillis() < end; Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof SelectionCriteriaPropertiesDialog && w.isShowing())
                    dlg = w;
        Window shown = dlg;
        SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new java.awt.event.WindowEvent(shown, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        // the blocking show has returned once the event queue is reached again
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(sc.isDialogVisible());
        SwingUtilities.invokeAndWait(() -> shown.dispose());
    }

    private static oracle.dbtools.crest.model.design.storage.StorageDesign storageDesign(Design d, String site) {
        for (RDBMSSite s : d.getRDBMSSiteSet().toSiteArray())
            if (s.toString().equals(site))
                return d.getRelationalDesign().getStorageDesign(s);
        return null;
    }

    /** An 11g list partition that belongs to no partition list yet opens in its properties dialog. */
    @Test
    public void listPartitionWithoutPartitionListOpens() {
        oracle.dbtools.crest.model.design.storage.StorageDesign sd = storageDesign(newDesign(), "Oracle Database 11g");
        oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g lp = (oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g)
                ((oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g) sd).getListPartitionSet().createElement(null);
        lp.setName("P1");
        new oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ListPartitionPropertyDialogOraclev11g(view, sd, lp).dispose();
    }

    /** The DB2 and Oracle 9i owner and user dialogs open with no storage design, which their owner and user lists allow for. */
    @Test
    public void ownerDialogsOpenWithoutStorageDesign() {
        Design d = newDesign();
        Table t = d.getRelationalDesign().createTable("T_ND");
        Column c = t.createColumn("C1");
        Index ix = t.createIndex();
        ix.add(c);
        TableView v = d.getRelationalDesign().createTableView("V_ND");
        oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2 db2 = (oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2) storageDesign(d, "DB2/390 7");
        new oracle.dbtools.crest.swingui.editor.storage.db2.AUXTablePropertyDialogDB2(view, null, (StorageObject) db2.getAUXTableSet().createElement(null)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.db2.SynonymPropertyDialogDB2(view, null, (StorageObject) db2.getSynonymSet().createElement(null)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.db2.TableViewPropertyDialogDB2(view, null, (StorageObject) db2.getProxy(v)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.db2.IndexPropertyDialogDB2(view, null, (StorageObject) db2.getProxy(ix)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.db2.v80.IndexPropertyDialogDB2v80(view, null, (StorageObject) storageDesign(d, "DB2/390 8").getProxy(ix)).dispose();
        StorageDesignOracle ora = (StorageDesignOracle) storageDesign(d, "Oracle9i");
        new oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ColumnPropertyDialogOraclev9i(view, null, (StorageObject) ora.getProxy(c)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.DimensionOraclev9iPropertyDialog(view, null, (StorageObject) ora.getDimensionSet().createElement(null)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SequencePropertyDialogOraclev9i(view, null, (StorageObject) ora.getSequenceSet().createElement(null)).dispose();
        new oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.SynonymPropertyDialogOraclev9i(view, null, (StorageObject) ora.getSynonymSet().createElement(null)).dispose();
    }

    /** A DB2 table's column permissions dialog opens, one row a column. */
    @Test
    public void db2ColumnPermissionsDialogOpens() {
        Design d = newDesign();
        oracle.dbtools.crest.model.design.storage.StorageDesign sd = storageDesign(d, "DB2/390 7");
        Table t = d.getRelationalDesign().createTable("T_CP");
        t.createColumn("C1");
        oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2 tp = (oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2) sd.getProxy(t);
        oracle.dbtools.crest.swingui.editor.storage.db2.ColumnsPermissionsDialogDB2 dlg =
                new oracle.dbtools.crest.swingui.editor.storage.db2.ColumnsPermissionsDialogDB2(view, sd, tp, null, null);
        assertEquals(1, find(dlg.getContentPane(), JTable.class, null).getRowCount());
        dlg.dispose();
    }

    /** A new cache number typed for a DB2 identity column is kept on OK. */
    @Test
    public void db2IdentityCacheEditKept() {
        Design d = newDesign();
        oracle.dbtools.crest.model.design.storage.StorageDesign sd = storageDesign(d, "DB2/390 7");
        Column c = d.getRelationalDesign().createTable("T_ID").createColumn("ID");
        c.setUse(Column.LOGICAL_TYPE);
        c.setLogicalDatatype((LogicalDatatype) d.getLogicalDatatypeSet().getByName("INTEGER"));
        c.setAutoIncrementColumn(true);
        c.setIdentityColumn(true);
        c.setAutoIncrementCache(20);
        oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2 cp = (oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2) sd.getProxy(c);
        oracle.dbtools.crest.swingui.editor.storage.db2.ColumnPropertyDialogDB2 dlg = new oracle.dbtools.crest.swingui.editor.storage.db2.ColumnPropertyDialogDB2(view, sd, cp);
        textField(dlg.getContentPane(), "20").setText("50");
        find(dlg.getContentPane(), JButton.class, "Ok").doClick();
        assertEquals(50, cp.getColumnIdentity().getCache());
    }

    private static javax.swing.JTextField textField(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof javax.swing.JTextField && text.equals(((javax.swing.JTextField) k).getText()))
                return (javax.swing.JTextField) k;
            javax.swing.JTextField found = k instanceof Container ? textField((Container) k, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** A hash subpartition tablespace moved back out of a 10g index's selection is no longer recorded on OK. */
    @Test
    public void indexHashSubpartitionTablespaceRemoved() throws Exception {
        Design d = newDesign();
        oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g sd =
                (oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g) storageDesign(d, "Oracle Database 10g");
        Table t = d.getRelationalDesign().createTable("T_IX");
        Index ix = t.createIndex();
        ix.add(t.createColumn("C1"));
        oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g ip = (oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g) sd.getProxy(ix);
        TableSpaceOracle ts = (TableSpaceOracle) sd.getTableSpaceSet().createElement(null);
        ip.setHashSubPartitionsTableSpaces(ts.getObjectID());
        oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.IndexPropertyDialogOraclev10g dlg = new oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.IndexPropertyDialogOraclev10g(view, sd, ip);
        java.lang.reflect.Field selected = dlg.getClass().getDeclaredField("selectedHashSubPartTSModel");
        selected.setAccessible(true);
        assertTrue(((javax.swing.DefaultListModel) selected.get(dlg)).removeElement(ts));
        find(dlg.getContentPane(), JButton.class, "Ok").doClick();
        assertEquals("", ip.getHashSubPartitionsTableSpaces());
    }

    /** A spatial definition moved to another index is the new index's definition, and no longer the old one's. */
    @Test
    public void spatialDefinitionMovedToOtherIndex() {
        Table t = newDesign().getRelationalDesign().createTable("T_SP");
        Index first = t.createIndex();
        Index second = t.createIndex();
        SpatialColumnDefObject def = new SpatialColumnDefObject(t);
        def.setSpatialIndex(first);
        def.setSpatialIndex(second);
        assertSame(def, second.getSpatialColumnDefiniton());
        assertEquals(null, first.getSpatialColumnDefiniton());
    }

    /** OK in a SQL Server 2005 index-on-view dialog keeps the index's columns and their stored sort order. */
    @Test
    public void indexOnViewColumnsKeptOnOK() throws Exception {
        Design d = newDesign();
        StorageDesignSqlServerv2k5 sd = (StorageDesignSqlServerv2k5) storageDesign(d, "SQL Server 2005");
        TableView v = d.getRelationalDesign().createTableView("V_IX");
        ColumnView c = new ColumnView(d.getRelationalDesign());
        c.setName("C1");
        v.addColumn(c);
        IndexOnViewSqlServer ix = sd.getIndexOnViewSet().createIndexOnView("IX");
        ix.setView((TableViewProxySqlServer) sd.getTableViewProxySet().toArray()[0]);
        ix.setCols("C1");
        ix.setCols("DESC");
        IndexOnViewPropertyDialogSqlServerv2k5 dlg = new IndexOnViewPropertyDialogSqlServerv2k5(view, sd, ix);
        setProperties(dlg);
        dlg.dispose();
        assertEquals(Arrays.asList("C1", "DESC"), new ArrayList<Object>(ix.getColSet()));
    }

    /** OK in a DB2/UDB 8.1 trigger dialog for a trigger on a view keeps its update columns. */
    @Test
    public void viewTriggerColumnsKeptOnOK() throws Exception {
        Design d = newDesign();
        StorageDesignUDBv81 sd = (StorageDesignUDBv81) storageDesign(d, "DB2/UDB 8.1");
        TableView v = d.getRelationalDesign().createTableView("V_TR");
        ColumnView c = new ColumnView(d.getRelationalDesign());
        c.setName("C1");
        v.addColumn(c);
        TriggerUDBv81 tr = (TriggerUDBv81) sd.getTriggerSet().createTrigger("TR");
        tr.setView((TableViewProxyUDBv81) sd.getTableViewProxySet().toArray()[0]);
        tr.setColumns("C1");
        TriggerPropertyDialogUDBv81 dlg = new TriggerPropertyDialogUDBv81(view, sd, tr);
        setProperties(dlg);
        dlg.dispose();
        assertEquals(Arrays.asList("C1"), new ArrayList<Object>(tr.getColumnSet()));
    }

    /** A DB2/UDB 8.1 check constraint copied, twice, into another design's same table adds it there once and links the copy to it. */
    @Test
    public void udbCheckConstraintCopiedOnce() {
        Design d = newDesign(), d2 = newDesign();
        Table t = d.getRelationalDesign().createTable("T_CK");
        Table t2 = d2.getRelationalDesign().createTable("T_CK");
        StorageDesignUDBv81 sd = (StorageDesignUDBv81) storageDesign(d, "DB2/UDB 8.1");
        StorageDesignUDBv81 sd2 = (StorageDesignUDBv81) storageDesign(d2, "DB2/UDB 8.1");
        t.addCheckConstraint(t.createCheckConstraint("CK1", "C > 0"));
        oracle.dbtools.crest.model.design.storage.udb.v81.TableCheckConstraintProxyUDBv81 ck =
                (oracle.dbtools.crest.model.design.storage.udb.v81.TableCheckConstraintProxyUDBv81) sd.getTableCheckConstraintSet().toArray()[0];
        ck.copy(sd2);
        ck.copy(sd2);
        assertEquals(1, t2.getCheckConstraints().size());
        assertSame(t2.getCheckConstraints().get(0), ((oracle.dbtools.crest.model.design.storage.udb.TableCheckConstraintProxyUDB) sd2.getTableCheckConstraintSet().getByName("CK1")).getTableConstraint());
    }

    /** OK in an Oracle check constraint's dialog keeps its initially, deferrable and validate settings also when no table constraint is attached. */
    @Test
    public void checkConstraintWithoutTableConstraintKeptOnOK() throws Exception {
        StorageDesignOracle sd = (StorageDesignOracle) storageDesign(newDesign(), "Oracle Database 11g");
        oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle ck = sd.getTableCheckConstraintSet().createTableCheckConstraint();
        ck.setInitially("DEFERRED");
        ck.setDeferrable("NO");
        ck.setValidate("NO");
        oracle.dbtools.crest.swingui.editor.storage.oracle.TableCheckConstraintPropertyDialogOracle dlg =
                new oracle.dbtools.crest.swingui.editor.storage.oracle.TableCheckConstraintPropertyDialogOracle(view, sd, ck);
        setProperties(dlg);
        dlg.dispose();
        assertEquals(Arrays.asList("DEFERRED", "NO", "NO"), Arrays.asList(ck.getInitially(), ck.getDeferrable(), ck.getValidate()));
    }

    /** A diagram exported into a folder whose name has a dot is written there, with the filter's extension. */
    @Test
    public void diagramExportedIntoDottedFolder() throws Exception {
        Design d = newDesign();
        d.getRelationalDesign().createTable("DEPT");
        Diagram diagram = d.getRelationalDesign().getMainView().getWorkSpace();
        diagram.setSize(800, 600);
        final File dir = new File(Files.createTempDirectory("diagram").toFile(), "my.models");
        dir.mkdir();
        new SVGExporter(view) {
            protected File getFile() {
                fileChooser.setURLFilter((URLFilter) getFilterList().get(0));
                return new File(dir, "d");
            }
        }.export(diagram);
        assertTrue(new File(dir, "d.svg").exists());
    }

    /** A view's CREATE VIEW text whose SELECT follows a parenthesis is read into the query builder. */
    @Test
    public void createViewWithSelectInParenthesesRead() {
        TableView v = newDesign().getRelationalDesign().createTableView("V1");
        v.setUserDefinedSQL("CREATE VIEW V1 AS (SELECT 1 FROM DUAL)");
        oracle.dbtools.crest.swingui.editor.viewbuilder.QBUtils.initSQL(v, new com.adbs.querybuilder.QueryBuilder(true));
    }

    /** The engineering dialog opens for a logical model while its relational model is not loaded. */
    @Test
    public void engineeringDialogOpensWithUnloadedRelational() {
        Design d = newDesign();
        d.getRelationalDesign().setLoaded(false);
        assertNotNull(new oracle.dbtools.crest.swingui.engineeringcompare.EngineeringCompareDialog(view, d.getLogicalDesign()));
    }
}
