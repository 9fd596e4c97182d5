/*
 * Loads a design's tables, entities and views into the query builder's offline metadata, parses a
 * view's stored SQL or layout, and writes the builder's result back into the view. initMetadata or
 * initProperties fill the MetadataContainer inside beginUpdate/endUpdate and pick a syntax
 * provider, then setSQL parses and records failures in isIncorrectSQL and incorrectSQL.
 * updateMetadata renames metadata to match the design, removes placeholders for deleted objects
 * and restores data-source positions; setViewSQL and updateColumns copy SQL, layout and output
 * columns back. All state is static and shared by one editing session, and updateMetadata relies
 * on maps and lists that initProperties fills.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder;

import com.adbs.ast.MetadataContainer;
import com.adbs.ast.MetadataField;
import com.adbs.ast.MetadataFieldList;
import com.adbs.ast.MetadataObject;
import com.adbs.ast.MetadataRelation;
import com.adbs.ast.MetadataTable;
import com.adbs.ast.MetadataView;
import com.adbs.ast.ParsingException;
import com.adbs.ast.SQLExpressionColumn;
import com.adbs.ast.SQLExpressionOperatorBinary;
import com.adbs.querybuilder.CriteriaItem;
import com.adbs.querybuilder.CriteriaList;
import com.adbs.querybuilder.DataSource;
import com.adbs.querybuilder.Link;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.StatisticsOutputColumn;
import com.adbs.querybuilder.StatisticsOutputColumnList;
import com.adbs.querybuilder.SubQuery;
import com.adbs.querybuilder.UnionSubQuery;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.DB2SyntaxProvider;
import com.adbs.syntax.FirebirdSyntaxProvider;
import com.adbs.syntax.InformixSyntaxProvider;
import com.adbs.syntax.MSSQLServerVersion;
import com.adbs.syntax.MSSQLSyntaxProvider;
import com.adbs.syntax.MySQLSyntaxProvider;
import com.adbs.syntax.OracleServerVersion;
import com.adbs.syntax.OracleSyntaxProvider;
import com.adbs.syntax.PostgreSQLSyntaxProvider;
import com.adbs.syntax.SQLiteSyntaxProvider;
import com.adbs.syntax.SybaseSyntaxProvider;
import com.adbs.utils.Helpers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.udb.v71.StorageDesignUDBv71;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.proformatter.SQLFormatCommand;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Every field and method here is static, so each caller shares the same flags, maps and position
 * lists; creating an instance adds no state of its own.
 */
public class QBUtils
{


    public QBUtils()
    {
        super();
    }

    /**
     * Names the view recorded as deleted, taken from the view in initProperties; it starts null,
     * so the two deleted-name filters below need initProperties to have run first.
     */
    private static List deletedSQLNames;
    /**
     * Data-source rectangles read from layout XML by parseDSPositions, each tagged with a query
     * number "i.j" and an ordinal; saveDSPositions and updateDSPositions match builder data
     * sources against these entries.
     */
    private static List dsPositions = new ArrayList();
    /**
     * Set by setSQL when the builder rejects the text and cleared on the next successful parse;
     * updateMetadata returns at once while it is true, and setViewSQL then stores the raw text
     * instead of builder output.
     */
    public static boolean isIncorrectSQL = false;
    /**
     * Holds the text of the last failed parse, or the empty string after a parse that succeeded.
     */
    public static String incorrectSQL = "";
    /**
     * Editor pane from the last initProperties call; while it is null, setSQL shows no error
     * dialog and moves no caret.
     */
    private static JTextPane jTextPane;
    /**
     * Placeholder metadata for deleted tables and columns, built by initProperties when the view's
     * SQL is invalid and consumed by updateMetadata, which removes them from the query and the
     * container.
     */
    private static List deletedMDObjects = new ArrayList();

    /**
     * Maps a design object ID to the MetadataTable or MetadataView created for it; only containers
     * are stored, so a lookup by a column ID finds nothing here.
     */
    private static Map metadataObjectsMap = new HashMap();
    /**
     * TreeMap keyed by dialect name, so lookups compare names case-sensitively and an unknown name
     * yields null; each entry is one shared provider instance reused by every view that names it.
     */
    public static final Map<String, BaseSyntaxProvider> SYNTAX_PROVIDERS = new TreeMap<String, BaseSyntaxProvider>();
    /**
     * Fills the nine providers once, when the class is loaded.
     */
    static
    {
        SYNTAX_PROVIDERS.put("DB2",         new DB2SyntaxProvider());
        SYNTAX_PROVIDERS.put("Firebird",    new FirebirdSyntaxProvider());
        SYNTAX_PROVIDERS.put("Informix",    new InformixSyntaxProvider());
        SYNTAX_PROVIDERS.put("MSSQL",       new MSSQLSyntaxProvider());
        SYNTAX_PROVIDERS.put("MySQL",       new MySQLSyntaxProvider());
        SYNTAX_PROVIDERS.put("Oracle",      new OracleSyntaxProvider());
        SYNTAX_PROVIDERS.put("PostgreSQL",  new PostgreSQLSyntaxProvider());
        SYNTAX_PROVIDERS.put("SQLite",      new SQLiteSyntaxProvider());
        SYNTAX_PROVIDERS.put("Sybase",      new SybaseSyntaxProvider());
    };

    /**
     * Loads every entity and entity view, or every table and view, with no recorded-name overrides
     * and no alt names. Offline mode plus a null metadata provider make the builder resolve names
     * only from this container; the finally block closes the batch even when loading throws.
     */
    public static void initMetadata(DesignPart designPart, QueryBuilder queryBuilder,
            PlainTextSQLBuilder plainTextSQLBuilder)
    {
        isIncorrectSQL = false;
        queryBuilder.setOfflineMode(true);
        queryBuilder.setMetadataProvider(null);
        MetadataContainer md = queryBuilder.getMetadataContainer();
        md.beginUpdate();

        // A logical design takes the type of its default RDBMS site under the application
        // settings; any other design part reports its selected type directly.
        RDBMSType rdbms;
        if (designPart instanceof LogicalDesign)
            rdbms = ((LogicalDesign) designPart).getDesign().getRDBMSSiteSet().getDefaultRDBMSSite(designPart.getAppView().getSettings()).getType();
        else {
            rdbms = designPart.getSelectedRDBMSType();
        }
        // Each storage type maps to a fresh provider, with a server version where the provider
        // takes one; both groups of DB2-family types get an unversioned provider, and an unmatched
        // type leaves the builder's current provider as it was.
        if (StorageDesignOraclev9i.RDBMS_TYPE == rdbms) {
            OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
            syntaxProvider.setServerVersion(OracleServerVersion.Oracle9);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignOraclev10g.RDBMS_TYPE == rdbms) {
            OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
            syntaxProvider.setServerVersion(OracleServerVersion.Oracle10);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignOraclev11g.RDBMS_TYPE == rdbms) {
            OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
            syntaxProvider.setServerVersion(OracleServerVersion.Oracle11);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignSqlServerv2k.RDBMS_TYPE == rdbms) {
            MSSQLSyntaxProvider syntaxProvider = new MSSQLSyntaxProvider();
            syntaxProvider.setServerVersion(MSSQLServerVersion.MSSQL2000);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignSqlServerv2k5.RDBMS_TYPE == rdbms) {
            MSSQLSyntaxProvider syntaxProvider = new MSSQLSyntaxProvider();
            syntaxProvider.setServerVersion(MSSQLServerVersion.MSSQL2005);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if ((StorageDesignDB2v70.RDBMS_TYPE == rdbms)
                || (StorageDesignDB2v80.RDBMS_TYPE == rdbms)) {
            queryBuilder.setSyntaxProvider(new DB2SyntaxProvider());
        }
        else if ((StorageDesignUDBv71.RDBMS_TYPE == rdbms)
                || (StorageDesignUDBv81.RDBMS_TYPE == rdbms)) {
            queryBuilder.setSyntaxProvider(new DB2SyntaxProvider());
        }

        // An exception stops loading at the failing object; what was already added stays in the
        // container, and the alt-name reset below is skipped.
        try
        {
            if (designPart instanceof LogicalDesign)
            {
                LogicalDesign ld = (LogicalDesign) designPart;
                Iterator iter = ld.getEntitySet().iterator();
                Entity entity;
                while (iter.hasNext())
                {
                    entity = (Entity) iter.next();
                    addEntityToMetadata(entity, md, null, ld, false, false);
                }

                Iterator iter1 = ld.getEntityViewSet().iterator();
                EntityView view;
                while (iter1.hasNext())
                {
                    view = (EntityView) iter1.next();
                    // A null root view means no view is excluded, so every view in the design
                    // becomes a data source.
                    addViewToMetadata(view, md, null, null, false, false);
                }
            }
            else
            {

                // Any design part that is not logical is cast to a relational design here.
                RelationalDesign rd = (RelationalDesign) designPart;
                Iterator iter = rd.getTableSet().iterator();
                Table table;
                while (iter.hasNext())
                {
                    table = (Table) iter.next();
                    addTableToMetadata(table, md, null, rd, false, false);
                }

                Iterator iter2 = rd.getTableViewSet().iterator();
                TableView view;
                while (iter2.hasNext())
                {
                    view = (TableView) iter2.next();
                    addViewToMetadata(view, md, null, null, false, false);
                }
            }

            // Generated SQL uses real object names, since nothing loaded above set alt names to
            // other values.
            plainTextSQLBuilder.setUseAltNames(false);
        }
        catch (Exception ex)
        {
        }
        finally
        {
            md.endUpdate();
        }
    }

    /**
     * Starts as one of the SYNTAX_PROVIDERS keys; initSQL replaces the builder's provider only
     * when a view names a different, non-empty one, compared without regard to case.
     */
    private static String previousSyntaxProvider = "Oracle";
    /**
     * Replaces the builder's query with the view's stored SQL, after trimming a trailing view
     * option and any text before the SELECT of a CREATE statement; unlike initProperties, it
     * leaves the metadata as it is.
     */
    public static void initSQL(AbstractView view, QueryBuilder queryBuilder)
    {
        if (!"".equalsIgnoreCase(view.getSyntaxProvider())
                && !previousSyntaxProvider.equalsIgnoreCase(view.getSyntaxProvider())) {
            queryBuilder.setSyntaxProvider(SYNTAX_PROVIDERS.get(view.getSyntaxProvider()));
            previousSyntaxProvider = view.getSyntaxProvider();
        }

        isIncorrectSQL = false;
        String sql = view.getUserDefinedSQL();

        // Unqualified names in the SQL resolve to the view's schema; a view without a schema
        // clears the defaults so no schema is assumed.
        if (view.getSchemaObject() != null)
        {
            queryBuilder.getMetadataContainer().setDefaultSchemaNamesStr(
                    view.getSchemaObject().getName());
        }
        else
        {
            queryBuilder.getMetadataContainer().getDefaultSchemaNames().clear();
        }
        String sqlUpper = sql.toUpperCase();

        // Searches an uppercase copy so the match ignores case, then cuts the original text at
        // that offset. Example: "create view v as select a from t with read only" becomes "create
        // view v as select a from t ", dropping the clause and everything after it.
        int index = sqlUpper.indexOf("WITH READ ONLY");
        String temp = "";
        if (index > -1)
        {
            temp = sql.substring(index);
            sql = sql.substring(0, index);
        }
        else
        {
            index = sqlUpper.indexOf("WITH CHECK OPTION");
            if (index > -1)
            {
                temp = sql.substring(index);
                sql = sql.substring(0, index);
            }
        }

        // The uppercase copy is rebuilt because the text may have just been shortened.
        sqlUpper = sql.toUpperCase();
        // Any text containing CREATE is cut to start at a SELECT. Example: "CREATE VIEW V AS
        // SELECT A FROM T" finds SELECT at offset 17, preceded by a space, so the builder receives
        // "SELECT A FROM T".
        if (sqlUpper.indexOf("CREATE") > -1)
        {
            // Create View
            index = sqlUpper.indexOf("SELECT");
            // A SELECT at offset 0 leaves the text unchanged. If the fallback search finds no
            // second SELECT, the first one is used.
            if (index > 0)
            {
                // The range tab through carriage return, plus space, counts as whitespace. If the
                // first SELECT is glued to another character, as in "CREATE VIEW XSELECT AS SELECT
                // ...", the next SELECT is used instead.
                char c = sqlUpper.charAt(index - 1);
                if (((c >= '\t') && (c <= '\r')) || (c == ' '))
                {

                }
                else if (sqlUpper.indexOf("SELECT", index + 1) > -1)
                    index = sqlUpper.indexOf("SELECT", index + 1);
                sql = sql.substring(index);
            }
        }

        // Forcing the error path means a parse failure only sets the flags and shows no dialog.
        setSQL(queryBuilder, sql, true);

    }

    /**
     * Prepares the builder for editing one view: resets shared state, chooses a provider, loads
     * metadata in one of three modes, adds placeholders for deleted names when the stored SQL is
     * invalid, then loads the layout or the SQL and records data-source positions. Console output
     * reports timings and memory; any exception ends setup with only its message printed.
     */
    public static void initProperties(AbstractView view, QueryBuilder queryBuilder,
            PlainTextSQLBuilder plainTextSQLBuilder, JTextPane textPane,
            DesignPartView editor, boolean useAltNames)
    {
        // Start time for the total printed at the end of the method.
        long Time1 = System.currentTimeMillis();
        boolean isEntityView = view instanceof EntityView;
        isIncorrectSQL = false;
        jTextPane = textPane;
        // Kept so the deleted-name filters can read it later in this call; it matters only when
        // useAltName is true.
        deletedSQLNames = view.getDeletedSQLNames();
        // Both collections are emptied so objects from a previously edited view are never matched.
        deletedMDObjects.clear();
        metadataObjectsMap.clear();
        MetadataContainer md = queryBuilder.getMetadataContainer();
        System.out.println("init setOfflineMode  " + System.currentTimeMillis());
        queryBuilder.setOfflineMode(true);
        System.out.println("init setMetadataProvider(null)  " + System.currentTimeMillis());
        queryBuilder.setMetadataProvider(null);

        // Bytes per mebibyte, used to print memory figures.
        int mb = 1024 * 1024;

        //Getting the runtime reference from system
        Runtime runtime = Runtime.getRuntime();

        System.out.println("memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  "
                + runtime.freeMemory() / mb + "  /used memory  "
                + (runtime.totalMemory() - runtime.freeMemory()) / mb);

        System.out.println("init setDefaultSchemaNamesStr  " + System.currentTimeMillis());
        // When the view has no schema, the container's existing default schema names are left
        // unchanged.
        if (view.getSchemaObject() != null)
        {
            md.setDefaultSchemaNamesStr(view.getSchemaObject().getName());
        }

        System.out.println("init setSyntaxProvider  " + System.currentTimeMillis());
        RDBMSType rdbms;
        // Entity views take the type of the design's default RDBMS site; other views take the
        // selected type of their relational design.
        if (isEntityView)
            rdbms = view.getDesign().getRDBMSSiteSet().getDefaultRDBMSSite(view.getAppView().getSettings()).getType();
        else {
            rdbms = ((RelationalDesign) view.getDesignPart()).getSelectedRDBMSType();
        }
        // A provider named on the view takes precedence over the RDBMS type; the chain below runs
        // only when that name is empty.
        if (!"".equalsIgnoreCase(view.getSyntaxProvider())) {
            queryBuilder.setSyntaxProvider(SYNTAX_PROVIDERS.get(view.getSyntaxProvider()));
        }
        else if (StorageDesignOraclev9i.RDBMS_TYPE == rdbms) {
            OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
            syntaxProvider.setServerVersion(OracleServerVersion.Oracle9);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignOraclev10g.RDBMS_TYPE == rdbms) {
            OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
            syntaxProvider.setServerVersion(OracleServerVersion.Oracle10);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignOraclev11g.RDBMS_TYPE == rdbms) {
            OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
            syntaxProvider.setServerVersion(OracleServerVersion.Oracle11);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignSqlServerv2k.RDBMS_TYPE == rdbms) {
            MSSQLSyntaxProvider syntaxProvider = new MSSQLSyntaxProvider();
            syntaxProvider.setServerVersion(MSSQLServerVersion.MSSQL2000);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if (StorageDesignSqlServerv2k5.RDBMS_TYPE == rdbms) {
            MSSQLSyntaxProvider syntaxProvider = new MSSQLSyntaxProvider();
            syntaxProvider.setServerVersion(MSSQLServerVersion.MSSQL2005);
            queryBuilder.setSyntaxProvider(syntaxProvider);
        }
        else if ((StorageDesignDB2v70.RDBMS_TYPE == rdbms)
                || (StorageDesignDB2v80.RDBMS_TYPE == rdbms)) {
            queryBuilder.setSyntaxProvider(new DB2SyntaxProvider());
        }
        else if ((StorageDesignUDBv71.RDBMS_TYPE == rdbms)
                || (StorageDesignUDBv81.RDBMS_TYPE == rdbms)) {
            queryBuilder.setSyntaxProvider(new DB2SyntaxProvider());
        }
        System.out.println("end setSyntaxProvider  " + System.currentTimeMillis());
        try
        {

            // Recorded names keyed by object ID, so tables and columns are added under the names
            // the view's SQL last used rather than their current design names.
            Map sqlNamesMap = getSQLNamesMap(view);
            LogicalDesign ld = null;
            RelationalDesign rd = null;
            // Only one of ld and rd is set, matching the view's kind; every branch below reads
            // only that one.
            if (isEntityView)
                ld = (LogicalDesign) view.getDesignPart();
            else
                rd = (RelationalDesign) view.getDesignPart();
            Entity entity;
            Table table;

            TableView tbView;
            EntityView entityView;

            System.out.println("init Tables  " + System.currentTimeMillis());
            System.out.println("memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  "
                    + runtime.freeMemory() / mb + "  /used memory  "
                    + (runtime.totalMemory() - runtime.freeMemory()) / mb);
            md.beginUpdate();

            // An invalid stored SQL turns on alt names, so metadata objects also carry their
            // recorded full names and deleted objects get placeholders further down.
            boolean useAltName = !view.isValidSQL();
            // First mode, taken with recorded names and no text pane: only containers named in the
            // view's SQL are added; column names are skipped here, and IDs no longer in the design
            // resolve to null and are ignored.
            if ((view.getSQLNames().size() != 0) && (textPane == null))
            {
                // only the containers already referenced by the view's SQL
                SQLNameHelper names;
                Iterator it = view.getSQLNames().iterator();
                while (it.hasNext())
                {
                    names = (SQLNameHelper) it.next();
                    if (names.isContainer())
                    {
                        if (names.isView()) // View
                        {
                            if (isEntityView)
                            {
                                entityView = (EntityView) (ld.getEntityViewSet().getObjectByID(names.getID()));
                                if (entityView != null)
                                    addViewToMetadata(entityView, md, sqlNamesMap, view, useAltName, useAltNames);
                            }
                            else
                            {
                                tbView = (TableView) (rd.getTableViewSet().getObjectByID(
                                        names.getID()));
                                if (tbView != null)
                                    addViewToMetadata(tbView, md, sqlNamesMap, view, useAltName, useAltNames);
                            }
                        }
                        else
                        // Table
                        {
                            if (isEntityView)
                            {
                                entity = (Entity) (ld.getEntitySet().getObjectByID(names.getID()));
                                if (entity != null)
                                    addEntityToMetadata(entity, md, sqlNamesMap, ld, useAltName, useAltNames);
                            }
                            else
                            {
                                table = (Table) (rd.getTableSet().getObjectByID(names.getID()));
                                if (table != null)
                                    addTableToMetadata(table, md, sqlNamesMap, rd, useAltName, useAltNames);
                            }
                        }
                    }
                }
            }
            else if (editor != null)
            {
                // Second mode, taken when an editor is given: every table, view, entity or entity
                // view shown on its diagram is added once, then any recorded container not yet
                // added.
                List topviews = editor.getTopviewsList();
                TopView topView;
                // Object IDs already loaded; the contains check keeps a model shown twice on the
                // diagram from being added twice.
                List addedObjects = new ArrayList();
                Iterator it = topviews.iterator();
                while (it.hasNext())
                {
                    topView = (TopView) it.next();
                    if (topView.getModel() instanceof Table)
                    {
                        table = (Table) topView.getModel();
                        if (!addedObjects.contains(table.getObjectID()))
                        {
                            addTableToMetadata(table, md, sqlNamesMap, rd, useAltName, useAltNames);
                            addedObjects.add(table.getObjectID());
                        }
                    }
                    else if (topView.getModel() instanceof TableView)
                    {
                        tbView = (TableView) topView.getModel();
                        if (!addedObjects.contains(tbView.getObjectID()))
                        {
                            addViewToMetadata(tbView, md, sqlNamesMap, view, useAltName, useAltNames);
                            addedObjects.add(tbView.getObjectID());
                        }
                    }
                    else if (topView.getModel() instanceof Entity)
                    {
                        entity = (Entity) topView.getModel();
                        if (!addedObjects.contains(entity.getObjectID()))
                        {
                            addEntityToMetadata(entity, md, sqlNamesMap, ld, useAltName, useAltNames);
                            addedObjects.add(entity.getObjectID());
                        }
                    }
                    else if (topView.getModel() instanceof EntityView)
                    {
                        entityView = (EntityView) topView.getModel();
                        if (!addedObjects.contains(entityView.getObjectID()))
                        {
                            // Entity views from the diagram are added with the always-alt-name
                            // flag off, unlike the other diagram objects.
                            addViewToMetadata(entityView, md, sqlNamesMap, view, useAltName, false);
                            addedObjects.add(entityView.getObjectID());
                        }
                    }
                }

                SQLNameHelper names;
                List sqlNames = view.getSQLNames();
                it = sqlNames.iterator();
                while (it.hasNext())
                {
                    names = (SQLNameHelper) it.next();
                    // Containers already loaded from the diagram are skipped by ID, so a recorded
                    // name never adds a second copy.
                    if (names.isContainer()
                            && !addedObjects.contains(names.getID()))
                    {
                        if (names.isView()) // View
                        {
                            if (isEntityView)
                            {
                                entityView = (EntityView) (ld.getEntityViewSet().getObjectByID(names.getID()));
                                if (entityView != null)
                                    addViewToMetadata(entityView, md, sqlNamesMap, view, useAltName, useAltNames);
                            }
                            else
                            {
                                tbView = (TableView) (rd.getTableViewSet().getObjectByID(
                                        names.getID()));
                                if (tbView != null)
                                    addViewToMetadata(tbView, md, sqlNamesMap, view, useAltName, useAltNames);
                            }
                        }
                        else
                        // Table
                        {
                            if (isEntityView)
                            {
                                entity = (Entity) (ld.getEntitySet().getObjectByID(names.getID()));
                                if (entity != null)
                                    addEntityToMetadata(entity, md, sqlNamesMap, ld, useAltName, useAltNames);
                            }
                            else
                            {
                                table = (Table) (rd.getTableSet().getObjectByID(names.getID()));
                                if (table != null)
                                    addTableToMetadata(table, md, sqlNamesMap, rd, useAltName, useAltNames);
                            }
                        }
                    }
                }
            }
            else
            {
                // Third mode, taken with no editor and either no recorded names or a text pane:
                // the whole design is loaded, containers first and views after.
                if (isEntityView)
                {
                    Iterator iter = ld.getEntitySet().iterator();
                    while (iter.hasNext())
                    {
                        entity = (Entity) iter.next();
                        addEntityToMetadata(entity, md, sqlNamesMap, ld, useAltName, useAltNames);
                    }
                }
                else
                {
                    Iterator iter = rd.getTableSet().iterator();
                    while (iter.hasNext())
                    {
                        table = (Table) iter.next();
                        addTableToMetadata(table, md, sqlNamesMap, rd, useAltName, useAltNames);
                    }
                }

                System.out.println("init Views  " + System.currentTimeMillis());

                mb = 1024 * 1024;

                //Getting the runtime reference from system
                runtime = Runtime.getRuntime();

                System.out.println("memory  total  " + runtime.totalMemory() / mb
                        + "  /memory  fre  " + runtime.freeMemory() / mb + "  /used memory  "
                        + (runtime.totalMemory() - runtime.freeMemory()) / mb);
                if (isEntityView)
                {
                    Iterator iter2 = ld.getEntityViewSet().iterator();
                    while (iter2.hasNext())
                    {
                        entityView = (EntityView) iter2.next();
                        addViewToMetadata(entityView, md, sqlNamesMap, view, useAltName, useAltNames);
                    }
                }
                else
                {
                    Iterator iter2 = rd.getTableViewSet().iterator();
                    while (iter2.hasNext())
                    {
                        tbView = (TableView) iter2.next();
                        addViewToMetadata(tbView, md, sqlNamesMap, view, useAltName, useAltNames);
                    }
                }
            }

            // Placeholders make recorded names that no longer exist in the design still parse, so
            // the old SQL can load and its dangling parts can be removed later by updateMetadata.
            if (useAltName)
            {
                System.out.println("init Deleted tables  " + System.currentTimeMillis());

                mb = 1024 * 1024;

                //Getting the runtime reference from system
                runtime = Runtime.getRuntime();

                System.out.println("memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  "
                        + runtime.freeMemory() / mb + "  /used memory  "
                        + (runtime.totalMemory() - runtime.freeMemory()) / mb);
                SQLNameHelper helper;
                MetadataObject mdObject;
                DeletedMetadataObject deletedMDObject;
                // Deleted containers are added before deleted columns, because each column is
                // attached by looking up its container's full name.
                List deletedNames = getDeletedContainersOnly();
                Iterator deleted = deletedNames.iterator();
                while (deleted.hasNext())
                {
                    helper = (SQLNameHelper) deleted.next();
                    // A null or empty recorded schema adds the placeholder without a schema.
                    if ((helper.getSchema() != null) && (helper.getSchema().length() > 0))
                    {
                        if (helper.isView())
                            mdObject = md.addView(helper.getSchema(), helper.getTableName(),
                                    false, null);
                        else
                            mdObject = md.addTable(helper.getSchema(), helper.getTableName(),
                                    false, null);
                    }
                    else
                    {
                        if (helper.isView())
                            mdObject = md.addView(null, helper.getTableName(), false, null);
                        else
                            mdObject = md.addTable(null, helper.getTableName(), false, null);
                    }

                    // The alt name is the full name as added, and the short description holds the
                    // deleted object's ID, the same convention live objects use; deleteColumn
                    // matches fields by this value.
                    mdObject.setAltName(mdObject.getFullNameStr());
                    mdObject.setShortDescription(helper.getID());
                    deletedMDObject = new DeletedMetadataObject(mdObject);
                    deletedMDObjects.add(deletedMDObject);
                }


                System.out.println("init Deleted columns  " + System.currentTimeMillis());
                // Deleted columns are attached to existing metadata by "schema.table", or by the
                // table name alone when no schema was recorded. Example: schema HR and table EMP
                // look up "HR.EMP"; when no such object exists, the column is skipped.
                deletedNames = getDeletedColumnsOnly();
                deleted = deletedNames.iterator();
                while (deleted.hasNext())
                {
                    helper = (SQLNameHelper) deleted.next();
                    String fullName = helper.getTableName();
                    if ((helper.getSchema() != null) && (helper.getSchema().length() > 0))
                        fullName = helper.getSchema() + "." + helper.getTableName();
                    mdObject = md.findObjectByFullName(fullName);
                    if (mdObject != null)
                    {
                        // The placeholder field takes the recorded column name as both its name
                        // and its alt name.
                        MetadataField mf = mdObject.getFields().addField(helper.getColumnName());
                        mf.setAltName(helper.getColumnName());
                        mf.setShortDescription(helper.getID());
                        deletedMDObject = new DeletedMetadataObject(mdObject, mf);
                        deletedMDObjects.add(deletedMDObject);
                    }

                }
                System.out.println("init Deleted columns End " + System.currentTimeMillis());

            }

            // Closes the batch before parsing so the builder sees the finished container.
            md.endUpdate();
            String sql = view.getUserDefinedSQL();
            if (!view.getUserDefined())
                sql = view.getUserDefinedSQL();
            // Same trimming as initSQL: a trailing read-only or check-option clause is cut from
            // the text.
            String sqlUpper = sql.toUpperCase();
            int index = sqlUpper.indexOf("WITH READ ONLY");
            String temp = "";
            if (index > -1)
            {
                temp = sql.substring(index);
                sql = sql.substring(0, index);
            }
            else
            {
                index = sqlUpper.indexOf("WITH CHECK OPTION");
                if (index > -1)
                {
                    temp = sql.substring(index);
                    sql = sql.substring(0, index);
                }
            }

            sqlUpper = sql.toUpperCase();
            // Unlike initSQL, a first SELECT glued to another character is replaced by the next
            // occurrence without checking that one exists; when none exists, index becomes -1,
            // substring throws, and the catch at the end prints the message.
            if (sqlUpper.indexOf("CREATE") > -1)
            {
                // Create View
                index = sqlUpper.indexOf("SELECT");
                if (index > 0)
                {
                    char c = sqlUpper.charAt(index - 1);
                    if (((c >= '\t') && (c <= '\r')) || (c == ' '))
                    {

                    }
                    else
                        index = sqlUpper.indexOf("SELECT", index + 1);
                    sql = sql.substring(index);
                }
            }
            mb = 1024 * 1024;

            //Getting the runtime reference from system
            runtime = Runtime.getRuntime();

            System.out.println("memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  "
                    + runtime.freeMemory() / mb + "  /used memory  "
                    + (runtime.totalMemory() - runtime.freeMemory()) / mb);
            // A stored layout takes precedence over plain SQL: positions are read from it first,
            // then the builder loads the layout; otherwise the pane shows the SQL and setSQL
            // parses it without a dialog.
            String layout = view.getLayoutSQL();
            if ((layout != null) && (layout.length() > 0)) {
                parseDSPositions(layout);
                long t = System.currentTimeMillis();
                queryBuilder.setLayoutSQL(layout);
                System.out.println("Total setLayoutSQL: " + (System.currentTimeMillis() - t));                    
            }
            else
            {
                if (jTextPane != null) {
                    jTextPane.setText(sql);                
                }
                setSQL(queryBuilder, sql, true);
            }
            // Pairs each parsed position with the metadata object of the data source at the same
            // query number and ordinal, so updateDSPositions can recognise the same data source
            // after a later re-parse.
            saveDSPositions(queryBuilder);
            // With invalid stored SQL, generated text keeps using the recorded names held in alt
            // names.
            if (useAltName) {
                plainTextSQLBuilder.setUseAltNames(true);
            }
            mb = 1024 * 1024;

            //Getting the runtime reference from system
            runtime = Runtime.getRuntime();

            System.out.println("memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  "
                    + runtime.freeMemory() / mb + "  /used memory  "
                    + (runtime.totalMemory() - runtime.freeMemory()) / mb);
        }
        catch (Exception ex)
        {
            // Only the message is printed, so setup can end partway through, with the builder in
            // whatever state it had reached.
            System.out.println(ex.getMessage());
        }

        long Time2 = System.currentTimeMillis();
        System.out.println("Total initProperties Time: " + (Time2 - Time1));
    }

    /**
     * Adds one table with its columns and foreign-key relations. A recorded name for the table's
     * ID replaces both its name and its schema: a table named EMP whose SQL recorded HR.EMPLOYEES
     * becomes HR.EMPLOYEES, and the recorded schema wins even when it is null.
     */
    private static void addTableToMetadata(Table t, MetadataContainer md, Map sqlNamesMap,
            RelationalDesign rd, boolean useAltNames, boolean useAltNamesAlways)
    {
        MetadataTable mt = null;
        Column col;
        String tableName = "";
        SQLNameHelper helper = null;

        if (sqlNamesMap != null)
            helper = (SQLNameHelper) sqlNamesMap.get(t.getObjectID());
        tableName = t.getName();
        if (helper != null)
            tableName = helper.getTableName();

        if (t.getSchemaObject() != null)
        {
            String schemaName = t.getSchemaObject().getName();
            if (helper != null)
                schemaName = helper.getSchema();
            mt = md.addTable(schemaName, tableName, false, null);
        }
        else
        {
            String schemaName = null;
            if (helper != null)
                schemaName = helper.getSchema();
            // Without a schema object, an empty recorded schema is treated the same as none.
            if ((schemaName != null) && (schemaName.length() > 0))
                mt = md.addTable(schemaName, tableName, false, null);
            else
                mt = md.addTable(null, tableName, false, null);
        }
        mt.beginUpdate();
        // Either flag sets the alt name to the table's full name as added.
        if (useAltNames || useAltNamesAlways)
            mt.setAltName(mt.getFullNameStr());
        // The short description holds the design object ID; updateMetadata resolves fields back to
        // design objects through it, and deleteColumn matches on it.
        mt.setShortDescription(t.getObjectID());

        // The long description carries the table's RDBMS comment.
        mt.setLongDescription(t.getCommentInRDBMS());
        mt.endUpdate();
        ContainedObject[] columns = t.getElements();
        MetadataField mf;

        if (columns.length > 0)
        {
            MetadataFieldList fl = mt.getFields();
            fl.beginUpdate();
            // Each column becomes a field under its recorded name when one exists; with alt names
            // on, the field's alt name is the current design name, so the builder can emit either
            // name. The primary-key flag is copied from the column.
            for (int i = 0; i < columns.length; i++)
            {
                col = (Column) columns[i];
                helper = null;
                if (sqlNamesMap != null)
                    helper = (SQLNameHelper) sqlNamesMap.get(col.getObjectID());
                String fieldName = col.getName();
                if (helper != null)
                    fieldName = helper.getColumnName();
                mf = fl.add();
                mf.beginUpdate();
                mf.getName().addName(fieldName);
                if (useAltNames)
                    mf.setAltName(col.getName());
                mf.setShortDescription(col.getObjectID());
                if (col.isPKElement())
                    mf.setPrimaryKey(true);
                mf.endUpdate();
            }
            fl.endUpdate();
        }
        MetadataRelation mr;
        FKIndexAssociation fkIndex;
        ContainedObject[] remoteKeys;
        Table table;
        ContainedObject[] FKElements;
        Iterator iterTbl = null;

        // One relation per foreign-key association the design links to this table: key fields come
        // from the remote index, and the child side names the association's table and its local FK
        // columns, with each column's recorded name used when one exists.
        iterTbl = rd.getFKIndexAssociationSet().getAssociationsWith(t).iterator();
        while (iterTbl.hasNext())
        {
            mr = mt.getRelations().add();
            mr.beginUpdate();
            fkIndex = (FKIndexAssociation) iterTbl.next();
            remoteKeys = fkIndex.getRemoteIndex().getElements();
            for (int i = 0; i < remoteKeys.length; i++)
            {
                col = (Column) remoteKeys[i];
                helper = null;
                if (sqlNamesMap != null)
                    helper = (SQLNameHelper) sqlNamesMap.get(col.getObjectID());
                String fieldName = col.getName();
                if (helper != null)
                    fieldName = helper.getColumnName();
                mr.getKeyFields().add(fieldName);
            }
            table = fkIndex.getTable();
            helper = null;
            if (sqlNamesMap != null)
                helper = (SQLNameHelper) sqlNamesMap.get(table.getObjectID());
            // The child schema is set only when the child table has a schema object, and a
            // recorded schema replaces it.
            if (table.getSchemaObject() != null)
            {
                String schemaName = table.getSchemaObject().getName();
                if (helper != null)
                    schemaName = helper.getSchema();
                mr.setChildSchemaStr(schemaName);
            }
            // The child table name is always the current design name; only its schema takes a
            // recorded value.
            mr.setChildNameStr(table.getName());
            FKElements = fkIndex.getLocalFKIndex().getElements();
            for (int i = 0; i < FKElements.length; i++)
            {
                col = (Column) FKElements[i];
                helper = null;
                if (sqlNamesMap != null)
                    helper = (SQLNameHelper) sqlNamesMap.get(col.getObjectID());
                String fieldName = col.getName();
                if (helper != null)
                    fieldName = helper.getColumnName();
                mr.getChildFields().add(fieldName);
            }
            mr.endUpdate();
        }
        // A later add for the same ID replaces the earlier entry, so updateMetadata sees the most
        // recent object.
        metadataObjectsMap.put(t.getObjectID(), mt);
    }


    /**
     * Adds one entity as a metadata table, following the same naming rules as addTableToMetadata,
     * but with no primary-key flags and with relations taken from the design's relations to this
     * entity as source.
     */
    private static void addEntityToMetadata(Entity e, MetadataContainer md, Map sqlNamesMap,
            LogicalDesign ld, boolean useAltNames, boolean useAltNamesAlways)
    {
        MetadataTable mt = null;
        ContainedObject col;
        String tableName = "";
        SQLNameHelper helper = null;

        if (sqlNamesMap != null)
            helper = (SQLNameHelper) sqlNamesMap.get(e.getObjectID());
        tableName = e.getName();
        if (helper != null)
            tableName = helper.getTableName();

        if (e.getSchemaObject() != null)
        {
            String schemaName = e.getSchemaObject().getName();
            if (helper != null)
                schemaName = helper.getSchema();
            mt = md.addTable(schemaName, tableName, false, null);
        }
        else
        {
            String schemaName = null;
            if (helper != null)
                schemaName = helper.getSchema();
            if ((schemaName != null) && (schemaName.length() > 0))
                mt = md.addTable(schemaName, tableName, false, null);
            else
                mt = md.addTable(null, tableName, false, null);
        }
        mt.beginUpdate();

        // Unlike tables and views, an entity always gets its full name as alt name, whatever the
        // flags say.
        mt.setAltName(mt.getFullNameStr());

        mt.setShortDescription(e.getObjectID());
        mt.setLongDescription(e.getCommentInRDBMS());
        mt.endUpdate();
        ContainedObject[] columns = e.getElements();
        MetadataField mf;

        if (columns.length > 0)
        {
            MetadataFieldList fl = mt.getFields();
            fl.beginUpdate();
            for (int i = 0; i < columns.length; i++)
            {
                col = columns[i];
                helper = null;
                if (sqlNamesMap != null)
                    helper = (SQLNameHelper) sqlNamesMap.get(col.getObjectID());
                String fieldName = col.getName();
                if (helper != null)
                    fieldName = helper.getColumnName();
                mf = fl.add();
                mf.beginUpdate();
                mf.getName().addName(fieldName);
                if (useAltNames)
                    mf.setAltName(col.getName());
                mf.setShortDescription(col.getObjectID());
                mf.endUpdate();
            }
            fl.endUpdate();
        }
        MetadataRelation mr;
        Relation relation;
        Entity table;
        Iterator iterTbl = null;

        iterTbl = ld.getRelationSet().getRelationsToSource(e).iterator();
        while (iterTbl.hasNext())
        {
            mr = mt.getRelations().add();
            mr.beginUpdate();
            relation = (Relation) iterTbl.next();
            // Key fields come from the delegate elements of the FK attributes for the target
            // entity; an attribute without a delegate adds no key field.
            Attribute[] fkAttrs = relation.getFKAttributes(relation.getTargetEntity());
            Attribute attr;
            for (int i = 0; i < fkAttrs.length; i++)
            {
                attr = (Attribute) fkAttrs[i];
                col = attr.getDelegateElement();
                if (col != null)
                {
                    helper = null;
                    if (sqlNamesMap != null)
                        helper = (SQLNameHelper) sqlNamesMap.get(col.getObjectID());
                    String fieldName = col.getName();
                    if (helper != null)
                        fieldName = helper.getColumnName();
                    mr.getKeyFields().add(fieldName);
                }
            }
            // The child side is the relation's target entity, named by its design name, with a
            // recorded schema replacing its own when it has a schema object.
            table = relation.getTargetEntity();
            helper = null;
            if (sqlNamesMap != null)
                helper = (SQLNameHelper) sqlNamesMap.get(table.getObjectID());
            if (table.getSchemaObject() != null)
            {
                String schemaName = table.getSchemaObject().getName();
                if (helper != null)
                    schemaName = helper.getSchema();
                mr.setChildSchemaStr(schemaName);
            }
            mr.setChildNameStr(table.getName());
            // Child fields are the FK attributes for the target itself, each under its recorded
            // name when present.
            fkAttrs = relation.getFKAttributes(table);
            for (int i = 0; i < fkAttrs.length; i++)
            {
                col = fkAttrs[i];
                helper = null;
                if (sqlNamesMap != null)
                    helper = (SQLNameHelper) sqlNamesMap.get(col.getObjectID());
                String fieldName = col.getName();
                if (helper != null)
                    fieldName = helper.getColumnName();
                mr.getChildFields().add(fieldName);
            }
            mr.endUpdate();
        }
        metadataObjectsMap.put(e.getObjectID(), mt);

    }


    /**
     * Adds one view and its columns as a metadata view, using the same recorded-name rules as
     * tables; views get no relations.
     */
    private static void addViewToMetadata(AbstractView v, MetadataContainer md, Map sqlNamesMap,
            AbstractView rootView, boolean useAltNames, boolean useAltNamesAlways)
    {

        // The view being edited is never added, so it cannot appear as a data source of its own
        // query.
        if (v != rootView)
        {
            MetadataView mv = null;
            ContainedObject viewColumn;

            String viewName = "";
            SQLNameHelper helper = null;
            if (sqlNamesMap != null)
                helper = (SQLNameHelper) sqlNamesMap.get(v.getObjectID());
            viewName = v.getName();
            if (helper != null)
                viewName = helper.getTableName();
            if (v.getSchemaObject() != null)
            {
                String schemaName = v.getSchemaObject().getName();
                if (helper != null)
                    schemaName = helper.getSchema();
                mv = md.addView(schemaName, viewName, false, null);
            }
            else
            {
                String schemaName = null;
                if (helper != null)
                    schemaName = helper.getSchema();
                if ((schemaName != null) && (schemaName.length() > 0))
                    mv = md.addView(schemaName, viewName, false, null);
                else
                    mv = md.addView(null, viewName, false, null);
            }
            mv.beginUpdate();

            // Either flag sets the alt name to the view's full name as added.
            if (useAltNames || useAltNamesAlways)
                mv.setAltName(mv.getFullNameStr());
            mv.setShortDescription(v.getObjectID());
            mv.endUpdate();

            ContainedObject[] viewColumns;
            viewColumns = v.getElements();
            if (viewColumns.length > 0)
            {
                MetadataFieldList view2FieldList = mv.getFields();
                MetadataField view2MField;
                view2FieldList.beginUpdate();
                for (int i = 0; i < viewColumns.length; i++)
                {
                    viewColumn = viewColumns[i];
                    helper = null;
                    if (sqlNamesMap != null)
                        helper = (SQLNameHelper) sqlNamesMap.get(viewColumn.getObjectID());
                    String viewColName = viewColumn.getName();
                    if (helper != null)
                        viewColName = helper.getColumnName();
                    view2MField = view2FieldList.add();
                    view2MField.beginUpdate();
                    view2MField.getName().addName(viewColName);
                    // The field's alt name is the same name the field was given, recorded or
                    // current, not the design name.
                    if (useAltNames)
                        view2MField.setAltName(viewColName);
                    view2MField.setShortDescription(viewColumn.getObjectID());
                    // Each field's update is closed here.
                    view2MField.endUpdate();
                }
                view2FieldList.endUpdate();
            }
            // Registered by ID, so updateMetadata can find this view without searching by name.
            metadataObjectsMap.put(v.getObjectID(), mv);
        }
    }

    /**
     * Indexes the view's recorded names by ID in a TreeMap; when two entries share an ID, the
     * later one replaces the earlier.
     */
    private static Map getSQLNamesMap(AbstractView view)
    {
        Map result = new TreeMap();
        SQLNameHelper helper;
        Iterator iter = view.getSQLNames().iterator();
        while (iter.hasNext())
        {
            helper = (SQLNameHelper) iter.next();
            result.put(helper.getID(), helper);
        }
        return result;
    }

    /**
     * Returns, in order, the deleted names that denote tables or views.
     */
    private static List getDeletedContainersOnly()
    {
        List conts = new ArrayList();
        SQLNameHelper helper;
        Iterator iter = deletedSQLNames.iterator();
        while (iter.hasNext())
        {
            helper = (SQLNameHelper) iter.next();
            if (helper.isContainer())
            {
                conts.add(helper);
            }
        }
        return conts;
    }

    /**
     * Returns, in order, the deleted names that denote columns, meaning every entry that is not a
     * container.
     */
    private static List getDeletedColumnsOnly()
    {
        List conts = new ArrayList();
        SQLNameHelper helper;
        Iterator iter = deletedSQLNames.iterator();
        while (iter.hasNext())
        {
            helper = (SQLNameHelper) iter.next();
            if (!helper.isContainer())
            {
                conts.add(helper);
            }
        }
        return conts;
    }

    /**
     * Acts only when add is true: it clears the default schema names, turns alt names off in both
     * builders, and re-parses the current SQL text so names are resolved again without a default
     * schema.
     */
    public static void setIncludeSchema(AbstractView view, QueryBuilder queryBuilder,
            PlainTextSQLBuilder plainTextSQLBuilder, boolean add)
    {
        if (add)
        {
            MetadataContainer md = queryBuilder.getMetadataContainer();
            String sql = plainTextSQLBuilder.getSQL();

            // Copies add, which is true inside this block, so the first branch is the one that
            // runs.
            boolean noSchema = add;
            if (noSchema)
            {
                md.getDefaultSchemaNames().clear();
            }
            else
            {
                if (view.getSchemaObject() != null)
                {
                    md.setDefaultSchemaNamesStr(view.getSchemaObject().getName());
                }
            }

            plainTextSQLBuilder.setUseAltNames(false);
            queryBuilder.setUseAltNames(false);

            // The two-argument setSQL is used, so a parse failure here shows a dialog when a pane
            // is set.
            setSQL(queryBuilder, sql);
        }
    }

    /**
     * Brings the builder's metadata in line with current design names and removes deleted objects.
     * The current SQL is saved and the builder emptied, names are changed, then the saved SQL is
     * parsed again and data-source positions restored; nothing happens while the last parse
     * failed.
     */
    public static void updateMetadata(AbstractView view, QueryBuilder queryBuilder,
            PlainTextSQLBuilder plainTextSQLBuilder, boolean noSchema)
    {
        // Returning here also skips updateDSPositions at the end.
        if (isIncorrectSQL)
            return;
        MetadataContainer md = queryBuilder.getMetadataContainer();
        // Text generated before any renaming, parsed again once the metadata matches the design.
        String sql = plainTextSQLBuilder.getSQL();
        // The builder holds no query while metadata names change; the saved text is re-parsed
        // afterwards.
        setSQL(queryBuilder, "");
        try
        {
            if (noSchema)
            {
                md.getDefaultSchemaNames().clear();
            }
            else
            {
                if (view.getSchemaObject() != null)
                {
                    md.setDefaultSchemaNamesStr(view.getSchemaObject().getName());
                }
            }

            // Caches metadata objects by recorded full name during this call, so the table and its
            // columns, which share "schema.table", are looked up only once.
            Map map = new HashMap();

            SQLNameHelper helper;
            Iterator iter = view.getSQLNames().iterator();
            MetadataObject mObject;
            System.out.println("update change names  " + System.currentTimeMillis());
            while (iter.hasNext())
            {
                String fullTableName = "";
                helper = (SQLNameHelper) iter.next();
                fullTableName = helper.getTableName();
                if ((helper.getSchema() != null) && (helper.getSchema().length() > 0))
                {
                    fullTableName = helper.getSchema() + "." + helper.getTableName();
                }
                mObject = (MetadataObject) map.get(fullTableName);
                if (mObject == null)
                {
                    // A lookup by ID succeeds only for containers, since only they are stored in
                    // metadataObjectsMap; column entries fall back to a full-name search of the
                    // container.
                    mObject = (MetadataObject) metadataObjectsMap.get(helper.getID());
                    if (mObject == null)
                        mObject = (MetadataObject) md.findObjectByFullName(fullTableName);
                    if (mObject != null)
                        map.put(fullTableName, mObject);
                }
                if (mObject != null)
                {

                    if (helper.isContainer())
                    {
                        // The recorded name is compared with the current design object of the same
                        // ID; a container no longer in the design is skipped.
                        ContainerObject containerObject = (ContainerObject) view.getDesign().getDesignObject(
                                helper.getID());
                        if (containerObject != null)
                        {
                            String schemaStr = "";
                            // Renaming happens only when the names differ other than by case.
                            // Example: recorded EMP and design name Emp leave the name alone,
                            // while design name EMPLOYEE renames it.
                            if (!helper.getTableName().equalsIgnoreCase(containerObject.getName()))
                            {
                                System.out.println("update table name  start  " + System.currentTimeMillis());
                                mObject.beginUpdate();
                                mObject.setNameStr(containerObject.getName());
                                mObject.endUpdate();
                                System.out.println("update table name  end  " + System.currentTimeMillis());
                            }

                            if (containerObject.getSchemaObject() != null)
                                schemaStr = containerObject.getSchemaObject().getName();

                            // The schema is rewritten when none was recorded or the recorded one
                            // differs from the current schema; a container without a schema object
                            // gets an empty schema.
                            if ((helper.getSchema() == null)
                                    || (!helper.getSchema().equalsIgnoreCase(schemaStr)))
                            {
                                mObject.beginUpdate();
                                mObject.setSchemaStr(schemaStr);
                                mObject.endUpdate();
                            }
                        }
                    }
                    else
                    {
                        // Columns are found by recorded name; the field's short description then
                        // leads to the design object whose current name is applied if it differs
                        // other than by case.
                        int index = mObject.getFields().findFieldByName(helper.getColumnName());
                        if (index > -1)
                        {
                            MetadataField mField = (MetadataField) mObject.getFields().get(index);
                            DesignObject designObject = view.getDesign().getDesignObject(
                                    mField.getShortDescription());
                            if (designObject != null)
                            {
                                if (!helper.getColumnName().equalsIgnoreCase(designObject.getName()))
                                {
                                    System.out.println("update column name  start  " + System.currentTimeMillis());
                                    mField.beginUpdate();
                                    mField.setNameStr(designObject.getName());
                                    mField.endUpdate();
                                    System.out.println("update column name  end  " + System.currentTimeMillis());
                                }
                            }
                        }
                    }

                }

            }
            System.out.println("update plainTextSQLBuilder.setUseAltNames  " + System.currentTimeMillis());
            // Alt names go off in both builders before the saved text is parsed against the
            // renamed metadata.
            plainTextSQLBuilder.setUseAltNames(false);
            queryBuilder.setUseAltNames(false);
            System.out.println("update setSQL  " + System.currentTimeMillis());
            setSQL(queryBuilder, sql);
            System.out.println("update end setSQL  " + System.currentTimeMillis());
            // deleted objects
            DeletedMetadataObject deletedObj;
            // Placeholders from initProperties are removed only after the re-parse, since their
            // data sources and references exist only once the saved text has been parsed.
            Iterator deletedMD = deletedMDObjects.iterator();
            while (deletedMD.hasNext())
            {
                deletedObj = (DeletedMetadataObject) deletedMD.next();
                if (deletedObj.isContainer())
                {
                    // Data sources built on the deleted table are disposed before the table leaves
                    // the container.
                    deleteDataSource(queryBuilder, deletedObj.getMetadataObject());
                    md.remove(deletedObj.getMetadataObject());
                }
                else
                {
                    if (deletedObj.getMetadataField() != null)
                    {
                        // Links, criteria and data-source fields that refer to the deleted column
                        // are removed first, then the field is removed from its owner.
                        deleteColumn(queryBuilder, deletedObj.getMetadataField());
                        if ((deletedObj.getMetadataObject() != null)
                                && (deletedObj.getMetadataObject().getFields() != null))
                            deletedObj.getMetadataObject().getFields().remove(deletedObj.getMetadataField());
                    }
                }
            }
        }
        finally
        {
            int mb = 1024 * 1024;

            //Getting the runtime reference from system
            Runtime runtime = Runtime.getRuntime();

            System.out.println("endUpdate memory  total  " + runtime.totalMemory() / mb + "  /memory  fre  "
                    + runtime.freeMemory() / mb + "  /used memory  "
                    + (runtime.totalMemory() - runtime.freeMemory()) / mb);
        }
        // Runs after the re-parse so rebuilt data sources regain the positions saved from the
        // layout.
        updateDSPositions(queryBuilder);
    }

    /**
     * Reads data-source rectangles from layout XML into dsPositions, numbering each as "i.j" with
     * ordinal k, where i is the SubQuery index, j the UnionSubQuery index within it and k the
     * DataSource index within that union.
     */
    private static void parseDSPositions(String layoutSQL){
        // Cleared only on this path, so a call without a layout keeps whatever entries the last
        // layout produced.
        dsPositions.clear();
        try {
            // External entities and external DTD loading are turned off before the layout text is
            // parsed.
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            StringReader reader = new StringReader(layoutSQL);
            InputSource source = new InputSource(reader);
            Element documentElement = dBuilder.parse(source).getDocumentElement();
            if (documentElement != null){                
                // Only a direct SubQueries child of the root element is searched; with none, no
                // positions are read.
                Element subQuery = (Element) Helpers.findChildByName("SubQueries", documentElement);
                if (subQuery != null){
                    // get all sub queries
                    NodeList subQueries = subQuery.getElementsByTagName("SubQuery");

                    // get all unions for every sub query
                    for (int i=0; i<subQueries.getLength(); i++){
                        Element subQueryN = (Element) subQueries.item(i);

                        // getElementsByTagName returns descendants at every depth in document
                        // order, so nested elements are numbered too.
                        NodeList unions = subQueryN.getElementsByTagName("UnionSubQuery");

                        for (int j=0; j<unions.getLength(); j++){
                            Element union = (Element) unions.item(j);

                            //get al data source for every union
                            NodeList ds = union.getElementsByTagName("DataSource");

                            for (int k=0; k<ds.getLength(); k++){
                                Element dsNode = (Element) ds.item(k);

                                // A missing attribute reads as an empty string, which makes
                                // parseInt throw; the catch below then ends parsing and keeps the
                                // entries read so far.
                                int left = Integer.parseInt(dsNode.getAttribute("X"));
                                int top = Integer.parseInt(dsNode.getAttribute("Y"));

                                int width = Integer.parseInt(dsNode.getAttribute("Width"));
                                int height = Integer.parseInt(dsNode.getAttribute("Height"));

                                DSHelper dsHelper = new DSHelper();
                                // Example: the third DataSource in the second union of the first
                                // SubQuery gets queryNbr "0.1" and number 2, the same numbering
                                // getAllDataSources gives the main query's second union.
                                dsHelper.queryNbr = i+"."+j;
                                dsHelper.top = top;
                                dsHelper.Left = left;
                                dsHelper.width = width;
                                dsHelper.height = height;
                                dsHelper.number = k;
                                dsPositions.add(dsHelper);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Attaches the metadata object of each current data source to the parsed entry with the same
     * query number and ordinal; entries with no matching data source keep a null object.
     */
    private static void saveDSPositions(QueryBuilder queryBuilder) {
        QueryHelper qh;
        List dss = getAllDataSources(queryBuilder);
        Iterator iter = dss.iterator();
        while (iter.hasNext()) {
            qh = (QueryHelper) iter.next();
            DataSource ds = qh.dataSource;
            // Matching here ignores metadata objects, which the entries do not have yet.
            DSHelper dsHelper = findDSHelper(qh, true);
            if (dsHelper != null){
                dsHelper.mo = ds.getMetadataObject();
            }
        }
    }

    /**
     * Returns the first entry with the same query number and ordinal, and, when useQueryOnly is
     * false, the same metadata object by identity; returns null when no entry matches.
     */
    private static DSHelper findDSHelper(QueryHelper qh, boolean useQueryOnly){
        DSHelper dsHelper;
        Iterator iter2 = dsPositions.iterator();
        while(iter2.hasNext())
        {
            dsHelper = (DSHelper) iter2.next();
            if (useQueryOnly){
                if ((dsHelper.queryNbr.equalsIgnoreCase(qh.queryNbr)) && (dsHelper.number == qh.number))
                    return dsHelper;
            }else{
                if ((dsHelper.mo == qh.dataSource.getMetadataObject()) && dsHelper.queryNbr.equalsIgnoreCase(qh.queryNbr)
                    && (dsHelper.number == qh.number))
                    return dsHelper;
            }
        }
        return null;

    }
    /**
     * Moves each current data source to its saved rectangle; one whose slot now holds a different
     * metadata object finds no entry and keeps the builder's placement, and its ordinal is
     * printed.
     */
    public static void updateDSPositions(QueryBuilder queryBuilder) {
        QueryHelper qh;
        DataSource ds;
        List dss = getAllDataSources(queryBuilder);
        Iterator iter = dss.iterator();
        while (iter.hasNext()) {
            qh = (QueryHelper) iter.next();
            ds = qh.dataSource;
            DSHelper dsHelper = findDSHelper(qh, false);
            if (dsHelper != null){
                ds.setTop(dsHelper.top);
                ds.setLeft(dsHelper.Left);
                ds.setWidth(dsHelper.width);
                ds.setHeight(dsHelper.height);
            }else{
                System.out.println(qh.number);
                
            }

        }


    }

    /**
     * Flattens every data source into one list: the main query's unions as "0.i", then each
     * subquery's unions as "(i+1).j", with the ordinal restarting at 0 in each union. Example: the
     * first union of the second subquery is "2.0".
     */
    private static List getAllDataSources(QueryBuilder queryBuilder){
        List dss = new ArrayList();
        List tempDss = new ArrayList();
            UnionSubQuery unionQuery;
            QueryHelper qh;
            SubQuery subQuery;
            for (int i = 0; i < queryBuilder.getQuery().getCount(); i++) {
                // The scratch list is emptied per union, so each union's ordinals count only its
                // own data sources.
                tempDss.clear();
                unionQuery = (UnionSubQuery) queryBuilder.getQuery().get(i);
                unionQuery.getFromClause().getDatasourceByClass(DataSource.class, tempDss);
                Iterator iter = tempDss.iterator();
                int unionNbr = 0;
                while (iter.hasNext()) {
                    qh = new QueryHelper();
                    qh.dataSource = (DataSource) iter.next();
                    qh.queryNbr = "0." + i;
                    qh.number = unionNbr;
                    dss.add(qh);
                    unionNbr++;
                }
            }
                for (int i = 0; i < queryBuilder.getQuery().getSubQueryCount(); i++) {
                    subQuery = (SubQuery) queryBuilder.getQuery().getSubQuery(i);
                    for (int j = 0; j < subQuery.getCount(); j++) {
                        tempDss.clear();
                        unionQuery = (UnionSubQuery) subQuery.get(j);
                        unionQuery.getFromClause().getDatasourceByClass(DataSource.class, tempDss);
                        Iterator iter = tempDss.iterator();
                        int unionNbr = 0;
                        while (iter.hasNext()) {
                            qh = new QueryHelper();
                            qh.dataSource = (DataSource) iter.next();
                            qh.queryNbr = (i + 1) + "." + j;
                            qh.number = unionNbr;
                            dss.add(qh);
                            unionNbr++;
                        }
                    }
            }
        return dss;
    }

    /**
     * Collects one criteria list per union, in the same order as getAllDataSources.
     */
    private static List getAllCriteriaLists(QueryBuilder queryBuilder){
        List crLists = new ArrayList();
            UnionSubQuery unionQuery;
            SubQuery subQuery;
            for (int i = 0; i < queryBuilder.getQuery().getCount(); i++) {
                unionQuery = (UnionSubQuery) queryBuilder.getQuery().get(i);
                crLists.add(unionQuery.getCriteriaList());
            }
                for (int i = 0; i < queryBuilder.getQuery().getSubQueryCount(); i++) {
                    subQuery = (SubQuery) queryBuilder.getQuery().getSubQuery(i);
                    for (int j = 0; j < subQuery.getCount(); j++) {
                        unionQuery = (UnionSubQuery) subQuery.get(j);
                        crLists.add(unionQuery.getCriteriaList());
                    }
            }
        return crLists;
    }

    /**
     * Copies every union's links into a new list, in the same order as getAllDataSources, so
     * callers can dispose links while iterating.
     */
    private static List getAllLinks(QueryBuilder queryBuilder){
        List links = new ArrayList();
            UnionSubQuery unionQuery;
            SubQuery subQuery;
            for (int i = 0; i < queryBuilder.getQuery().getCount(); i++) {
                unionQuery = (UnionSubQuery) queryBuilder.getQuery().get(i);
                links.addAll(unionQuery.getFromClause().links);
            }
                for (int i = 0; i < queryBuilder.getQuery().getSubQueryCount(); i++) {
                    subQuery = (SubQuery) queryBuilder.getQuery().getSubQuery(i);
                    for (int j = 0; j < subQuery.getCount(); j++) {
                        unionQuery = (UnionSubQuery) subQuery.get(j);
                        links.addAll(unionQuery.getFromClause().links);
                    }
            }
        return links;
    }



    /**
     * Disposes every data source whose metadata object is the given one by identity; the list is
     * built first, so disposal does not disturb the iteration, and any exception ends the pass
     * silently.
     */
    private static void deleteDataSource(QueryBuilder queryBuilder, MetadataObject mdObj)
    {
        try
        {
            QueryHelper qh;
            List dss = getAllDataSources(queryBuilder);
            Iterator iter = dss.iterator();
            while (iter.hasNext())
            {
                qh = (QueryHelper) iter.next();
                DataSource ds = qh.dataSource;
                if (ds.getMetadataObject() == mdObj)
                    ds.dispose();
            }
        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Removes every reference to a deleted column, matched by short description without regard to
     * case: links whose left or right operand uses it, criteria on it, and matching fields of each
     * data source. Any exception ends the pass silently.
     */
    private static void deleteColumn(QueryBuilder queryBuilder, MetadataField mdFiled)
    {
        try
        {
            SQLExpressionColumn expColumn;
            Link link;
            QueryHelper qh;
            List links = getAllLinks(queryBuilder);
            Iterator iter = links.iterator();
            while (iter.hasNext())
            {
                link = (Link) iter.next();
                boolean deleted = false;
                // Only binary link expressions are checked, and only where an operand is a plain
                // column reference.
                if ((link.getLinkExpression() != null)
                        && (link.getLinkExpression() instanceof SQLExpressionOperatorBinary))
                {
                    SQLExpressionOperatorBinary expression = (SQLExpressionOperatorBinary) link.getLinkExpression();
                    if (expression.lExpression instanceof SQLExpressionColumn)
                    {
                        expColumn = (SQLExpressionColumn) expression.lExpression;
                        if ((expColumn.column != null) && (expColumn.column.getMetadataField() != null))
                        {
                            if (expColumn.column.getMetadataField().getShortDescription().equalsIgnoreCase(
                                    mdFiled.getShortDescription()))
                            {
                                link.dispose();
                                deleted = true;
                            }
                        }
                    }
                    // The right side is checked only when the left did not match, so a link is
                    // disposed at most once.
                    if ((!deleted) && (expression.rExpression instanceof SQLExpressionColumn))
                    {
                        expColumn = (SQLExpressionColumn) expression.rExpression;
                        if ((expColumn.column != null) && (expColumn.column.getMetadataField() != null))
                        {
                            if (expColumn.column.getMetadataField().getShortDescription().equalsIgnoreCase(
                                    mdFiled.getShortDescription()))
                            {
                                link.dispose();
                            }
                        }
                    }
                }
            }

            CriteriaItem criterList;
            CriteriaList crList;
            List crLists = getAllCriteriaLists(queryBuilder);
            iter = crLists.iterator();
            while (iter.hasNext())
            {
                crList = (CriteriaList) iter.next();
                // Criteria are scanned from the last index down, so disposing one does not shift
                // the items still to be checked.
                for (int i = crList.getCount() - 1; i >= 0; i--)
                {
                    criterList = (CriteriaItem) crList.get(i);
                    if (criterList.getExpressionField() != null)
                    {
                        if (criterList.getExpressionField().getShortDescription().equalsIgnoreCase(
                                mdFiled.getShortDescription()))
                        {
                            criterList.dispose();
                        }
                    }
                }
            }

            MetadataFieldList fields;
            MetadataField field;
            List dss = getAllDataSources(queryBuilder);
            iter = dss.iterator();
            while (iter.hasNext())
            {
                qh = (QueryHelper) iter.next();
                fields = qh.dataSource.getFields();
                // Fields are also deleted from the end backwards, so each removal leaves the lower
                // indexes unchanged.
                for (int i1 = fields.getCount() - 1; i1 >= 0; i1--)
                {
                    field = (MetadataField) fields.get(i1);
                    if (mdFiled.getShortDescription().equalsIgnoreCase(field.getShortDescription()))
                    {
                        fields.delete(i1);
                    }
                }
            }


        }
        catch (Exception ex)
        {
        }

    }

    /**
     * Parses with the error path enabled, so a failure shows a dialog and highlights the error
     * when a pane is set.
     */
    public static void setSQL(QueryBuilder queryBuilder, String sql)
    {
        setSQL(queryBuilder, sql, false);
    }

    /**
     * Parses sql in the builder; on failure the text is kept in incorrectSQL, the builder is
     * emptied and, unless isForceError is set or no pane exists, the error is shown and its
     * position selected.
     */
    public static void setSQL(QueryBuilder queryBuilder, String sql, boolean isForceError)
    {
        isIncorrectSQL = false;
        incorrectSQL = "";
        try
        {
            queryBuilder.setSQL(sql);
        }
        catch (Exception ex)
        {

            isIncorrectSQL = true;
            incorrectSQL = sql;
            // After a failure the builder holds an empty query, not the rejected one.
            queryBuilder.setSQL("");
            if ((isForceError) || (jTextPane == null))
                return;
            MessageDialogs.showErrorMessage(ex.getMessage());
            // Walks the cause chain to the first ParsingException to learn the error offset; a
            // cause that points to itself stops the walk, and -1 means no offset was found.
            Throwable th = ex;
            int i = -1;
            while (th != null)
            {
                if (th instanceof ParsingException)
                {

                    i = ((ParsingException) th).errorPos.pos;
                    break;
                }
                if (th.getCause() == th)
                    break;

                th = th.getCause();
            }

            if (i > -1)
            {

                try
                {
                    jTextPane.requestFocus();
                    jTextPane.setCaretPosition(i);
                    jTextPane.setSelectionStart(i);
                    // The selection runs from the error offset to the next space or to the end.
                    // Example: for "SELECT a FORM t" with an error at 9, the space at 13 selects
                    // "FORM".
                    int index = sql.indexOf(" ", i);
                    if (index == -1)
                        index = sql.length();
                    jTextPane.setSelectionEnd(index);

                }
                catch (Exception e)
                {
                }
            }
            else
            {
                // Without an offset, the caret goes to the start of the pane.
                jTextPane.setCaretPosition(0);
            }

        }
    }

    /**
     * Finds a design container by name, ignoring case: entities or tables are searched before
     * views, the first match in set order wins, and null means no match.
     */
    private static ContainerObject getContainerObject(AbstractView view, String entityName)
    {
        if (view instanceof EntityView)
        {
            LogicalDesign rd = (LogicalDesign) view.getDesignPart();
            Iterator iter = rd.getEntitySet().iterator();
            Entity entity;
            while (iter.hasNext())
            {
                entity = (Entity) iter.next();
                if (entity.getName().equalsIgnoreCase(entityName))
                    return entity;
            }

            Iterator iter2 = rd.getEntityViewSet().iterator();
            EntityView entityView;
            while (iter2.hasNext())
            {
                entityView = (EntityView) iter2.next();
                if (entityView.getName().equalsIgnoreCase(entityName))
                    return entityView;
            }

        }
        else
        {
            RelationalDesign rd = (RelationalDesign) view.getDesignPart();
            Iterator iter = rd.getTableSet().iterator();
            Table table;
            while (iter.hasNext())
            {
                table = (Table) iter.next();
                if (table.getName().equalsIgnoreCase(entityName))
                    return table;
            }

            Iterator iter2 = rd.getTableViewSet().iterator();
            TableView tableView;
            while (iter2.hasNext())
            {
                tableView = (TableView) iter2.next();
                if (tableView.getName().equalsIgnoreCase(entityName))
                    return tableView;
            }
        }
        return null;
    }

    /**
     * Finds an existing element of the view for an output column. With both containers known, an
     * element must reference the given container and match name, alias or expression; otherwise
     * combinations are tried strongest first, each element in turn. Empty strings never match.
     */
    private static AbstractViewElement getColumnView(ContainerObject tableContainer,
            AbstractView view, String name, String alias, String expression)
    {
        Iterator iter = view.getElementsCollection().iterator();
        AbstractViewElement element;
        while (iter.hasNext())
        {
            element = (AbstractViewElement) iter.next();
            // Falls to the combination rules whenever either the element's referenced container or
            // the given container is null.
            if ((element.getReferencedContainer() != null) && (tableContainer != null))
            {
                if (element.getReferencedContainer() == tableContainer)
                {
                    if ((name.length() > 0) && (name.equalsIgnoreCase(element.getName())))
                        return element;
                    if ((alias.length() > 0) && (alias.equalsIgnoreCase(element.getAlias())))
                        return element;
                    if ((expression.length() > 0)
                            && (expression.equalsIgnoreCase(element.getExpression())))
                        return element;
                }
            }
            else
            {
                // Rules apply per element, so the first element matching any rule is returned.
                // Example: if element one matches only by name and element two by all three,
                // element one is returned.
                if ((name.length() > 0) && (alias.length() > 0) && (expression.length() > 0)
                        && (name.equalsIgnoreCase(element.getName()))
                        && (alias.equalsIgnoreCase(element.getAlias()))
                        && (expression.equalsIgnoreCase(element.getExpression())))
                    return element;
                if ((name.length() > 0) && (alias.length() > 0)
                        && (name.equalsIgnoreCase(element.getName()))
                        && (alias.equalsIgnoreCase(element.getAlias())))
                    return element;
                if ((name.length() > 0) && (expression.length() > 0)
                        && (name.equalsIgnoreCase(element.getName()))
                        && (expression.equalsIgnoreCase(element.getExpression())))
                    return element;
                if ((alias.length() > 0) && (expression.length() > 0)
                        && (alias.equalsIgnoreCase(element.getAlias()))
                        && (expression.equalsIgnoreCase(element.getExpression())))
                    return element;

                if ((alias.length() > 0) && (alias.equalsIgnoreCase(element.getAlias())))
                    return element;
                if ((expression.length() > 0)
                        && (expression.equalsIgnoreCase(element.getExpression())))
                    return element;
                if ((name.length() > 0) && (name.equalsIgnoreCase(element.getName())))
                    return element;
            }
        }
        return null;
    }

    /**
     * Rebuilds the view's elements and container list from the builder's output columns, in output
     * order. Existing elements are reused when getColumnView finds them, so their other settings
     * survive; the view is marked as not user-defined.
     */
    public static void updateColumns(AbstractView view, QueryBuilder queryBuilder)
    {
        boolean isEntityView = view instanceof EntityView;
        view.setUserDefined(false);
        view.clearContainers();
        List addedTables = new ArrayList();
        List views2 = new ArrayList();

        // Output columns come from the builder's statistics, which reflect the query last parsed.
        StatisticsOutputColumnList outList = queryBuilder.getQueryStatistics().getOutputColumns();

        ContainerObject container;
        StatisticsOutputColumn column;
        MetadataObject mObject;
        for (int i = 0; i < outList.getCount(); i++)
        {
            column = outList.get(i);
            mObject = column.getMetadataObject();
            if (mObject != null)
            {
                // The design container is found by the metadata object's name alone; an output
                // column whose name matches no container is dropped.
                container = getContainerObject(view, column.getMetadataObject().getNameStr());
                if (container != null)
                {
                    ContainedObject obj = null;
                    MetadataField mField = column.getMetadataField();
                    // The design element is found by the metadata field's name within that
                    // container.
                    if (mField != null)
                        obj = container.getElementByName(mField.getNameStr());
                    AbstractViewElement element = getColumnView(container, view, column.getColumnName(),
                            column.getExpressionAlias(), column.getExpression());
                    // A new element gets the column's name, owning table or view, table alias and,
                    // when a field is known, its type.
                    if (element == null)
                    {
                        if (isEntityView)
                            element = new AttributeView(view.getDesignPart());
                        else
                            element = new ColumnView(view.getDesignPart());

                        if (obj != null)
                        {
                            // Columns and attributes are linked as referenced columns; any other
                            // element is treated as a view column.
                            if ((obj instanceof Column) || (obj instanceof Attribute))
                                element.setReferencedColumn((ContainedObjectWithDomain) obj);
                            else
                                element.setReferencedColumnView(obj);
                        }

                        element.setName(column.getColumnName());
                        element.setDesign(container.getDesign());
                        if ((container instanceof Table) || (container instanceof Entity))
                            element.setTable((ContainerWithKeyObject) container);
                        else
                            element.setView((AbstractView) container);
                        element.setContainer(view);
                        String objectName = column.getObjectAlias();
                        element.setTableAlias(objectName);

                        if (mField != null)
                        {
                            element.setDataType(mField.getFieldTypeName());
                        }
                    }
                    else
                    {
                        if (obj != null)
                        {
                            if ((obj instanceof Column) || (obj instanceof Attribute))
                                element.setReferencedColumn((ContainedObjectWithDomain) obj);
                            else
                                element.setReferencedColumnView(obj);
                        }
                    }


                    // The alias is set on every element, new or reused, so it follows the current
                    // query.
                    element.setAlias(column.getExpressionAlias());

                    // An empty object name means the column comes from no named source, so its
                    // expression is stored.
                    if ("".equals(column.getObjectName()))
                    {
                        element.setExpression(column.getExpression());
                    }

                    views2.add(element);

                    // Each container is added once with the alias of its first column; later
                    // columns of the same container do not change that alias.
                    if (!addedTables.contains(container))
                    {
                        addedTables.add(container);
                        view.addToContainers(container, column.getObjectAlias());
                    }
                }
            }
            else
            {
                // Columns with no metadata object, such as expressions, are matched or created
                // without a container.
                AbstractViewElement element = getColumnView(null, view, column.getColumnName(),
                        column.getExpressionAlias(), column.getExpression());
                if (element == null)
                {
                    if (isEntityView)
                        element = new AttributeView(view.getDesignPart());
                    else
                        element = new ColumnView(view.getDesignPart());
                    element.setName(column.getColumnName());
                    element.setDesign(view.getDesign());
                    element.setContainer(view);
                    String objectName = column.getObjectAlias();
                    element.setTableAlias(objectName);

                    // A field type is recorded when one is known; otherwise the expression text is
                    // stored.
                    if (column.getMetadataField() != null)
                    {
                        element.setDataType(column.getMetadataField().getFieldTypeName());
                    }
                    else
                    {
                        element.setExpression(column.getExpression());
                    }
                }
                element.setAlias(column.getExpressionAlias());
                if ("".equals(column.getObjectName()))
                {
                    element.setExpression(column.getExpression());
                }
                views2.add(element);
            }

        }

        // Elements are replaced only after the loop, because getColumnView reads the current
        // elements to find reusable ones.
        view.clearElements();
        Iterator iter = views2.iterator();
        while (iter.hasNext())
        {
            view.add((ContainedObject) iter.next());
        }
    }

    /**
     * Formats SQL text with a new formatter for each call and returns its result.
     */
    public static String formatSQL(String sql)
    {
        SQLFormatCommand formatter = new SQLFormatCommand();
        return formatter.reallyDoIt(sql);
    }

    /**
     * Writes the builder's result into the view and marks it user-defined. After a failed parse it
     * stores the formatted raw text, derives elements from it and clears the layout and recorded
     * names; otherwise it stores builder SQL, optionally formatted, with its layout and names.
     */
    public static void setViewSQL(AbstractView view, QueryBuilder queryBuilder,
            PlainTextSQLBuilder plainTextSQLBuilder, boolean format)
    {
        view.setUserDefined(true);
        if (isIncorrectSQL)
        {
            view.setUserDefinedSQL(formatSQL(incorrectSQL));
            // Runs of whitespace collapse to single spaces before elements are read. Example:
            // "SELECT\n  a,\tb" becomes "SELECT a, b".
            String eSQL = incorrectSQL.replaceAll("\\s+", " ").replaceAll(" +", " ");
            view.getElements(eSQL, false);
            view.setLayoutSQL("");
            view.getSQLNames().clear();
            view.setIncorrectSQL(true);
        }
        else
        {
            String sql = plainTextSQLBuilder.getSQL();
            if (format)
                sql = formatSQL(sql);
            view.setUserDefinedSQL(sql);
            // The layout is saved with the SQL, so both describe the same query on reopen.
            view.setLayoutSQL(queryBuilder.getLayoutSQL());
            // The recorded names saved here are what initProperties and updateMetadata later use
            // to find tables and columns under their old names.
            view.updateSQLNames(queryBuilder);
            view.setIncorrectSQL(false);
        }
    }
}
