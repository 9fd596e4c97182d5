/*
 * Holds the shared state and behaviour of a view definition in a design: the texts of its WHERE,
 * GROUP BY and HAVING clauses, its order-by entries, the tables and views it reads from with their
 * aliases, and the design objects its SQL refers to. Subclasses supply container and element
 * handling through the abstract methods, while generateSQL builds CREATE VIEW text from the
 * elements, taking container aliases from usedContainers and table or view names from the storage
 * design. Containers and order-by entries can be saved as lists of maps and restored with
 * applyContainers and applyOrderByMaps. Views recorded only by ID in viewsNotAdded are resolved
 * when getUsedContainers runs while the application is not loading. Parsing goes either through a
 * create-view parser chosen by the default RDBMS type or through the query builder, whose
 * statistics fill sqlNames so renamed or deleted objects can be detected.
 */
package oracle.dbtools.crest.model.design;

import com.adbs.ast.KeywordFormat;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryStatistics;
import com.adbs.querybuilder.StatisticsColumn;
import com.adbs.querybuilder.StatisticsDatabaseObject;
import com.adbs.querybuilder.StatisticsOutputColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.ddl.db2.SHCreateView;
import oracle.dbtools.crest.imports.ddl.oracle.SHCreateViewOracle;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateViewSqlServer;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateViewUDB;
import oracle.dbtools.crest.imports.ddl.udb.v81.SHCreateViewUDBv81;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.SubsetCOMultiple;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.viewbuilder.QBUtils;
import oracle.dbtools.crest.swingui.editor.viewbuilder.SQLNameHelper;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The view's child elements live in phelements, whose parent is set to this view in the
 * constructor, and the tree access methods below delegate to it.
 */
public abstract class AbstractView extends SubsetCOMultiple {
    /** Identifier for an "ascending sort" value. */
    public static final String VALUE_ASCENDING = "ASC";
    /** Identifier for a "descending sort" value. */
    public static final String VALUE_DESCENDING = "DESC";

    // map keys
    public static final String CONTAINER_ID = "containerID";
    /**
     * Together with CONTAINER_ID, these are the public keys of the maps exchanged by
     * getContainersMaps and applyContainers.
     */
    public static final String ALIAS = "alias";
    /**
     * The private keys below are used only in the order-by maps of getOrderByMaps and
     * applyOrderByMaps; SORT is written only for descending entries, so a missing value means
     * ascending.
     */
    private static final String ID = "id";
    private static final String SORT = "sort";
    private static final String NAME = "name";
    private static final String REF_ELEM_ID = "relem_id";
    private static final String REF_VIEW_ELEM_ID = "rvelem_id";

    /**
     * static list of possible sort orders (ASC, DESC)
     */
    public static final String[] SORT_ORDER_CHOICES =
    {VALUE_ASCENDING, VALUE_DESCENDING};

    // database SQL syntax provider names

    /**
     * Used for creating an SQL parser using the DB2 database syntax provider.
     */
    public static final String DB2_SYNTAX_PROVIDER =
    "DB2";

    /**
     * Used for creating an SQL parser using the Firebird database syntax provider.
     */
    public static final String FIREBIRD_SYNTAX_PROVIDER =
    "Firebird";

    /**
     * Used for creating an SQL parser using the Informix database syntax provider.
     */
    public static final String INFORMIX_SYNTAX_PROVIDER =
    "Informix";

    /**
     * Used for creating an SQL parser using the MSSQL database syntax provider.
     */
    public static final String MSSQL_SYNTAX_PROVIDER =
    "MSSQL";

    /**
     * Used for creating an SQL parser using the MySQL database syntax provider.
     */
    public static final String MYSQL_SYNTAX_PROVIDER =
    "MySQL";

    /**
     * Used for creating an SQL parser using the Oracle database syntax provider.
     */
    public static final String ORACLE_SYNTAX_PROVIDER =
    "Oracle";

    /**
     * Used for creating an SQL parser using the PostgreSQL database syntax provider.
     */
    public static final String POSTGRESQL_SYNTAX_PROVIDER =
    "PostgreSQL";

    /**
     * Used for creating an SQL parser using the SQL2003 database syntax provider.
     */
    public static final String SQL2003_SYNTAX_PROVIDER =
    "SQL2003";

    /**
     * Used for creating an SQL parser using the SQL89 database syntax provider.
     */
    public static final String SQL89_SYNTAX_PROVIDER =
    "SQL89";

    /**
     * Used for creating an SQL parser using the SQL92 database syntax provider.
     */
    public static final String SQL92_SYNTAX_PROVIDER =
    "SQL92";

    /**
     * Used for creating an SQL parser using the SQLite database syntax provider.
     */
    public static final String SQLITE_SYNTAX_PROVIDER =
    "SQLite";

    /**
     * Used for creating an SQL parser using the Sybase database syntax provider.
     */
    public static final String SYBASE_SYNTAX_PROVIDER =
    "Sybase";

    /**
     * static list of database syntax parser providers
     */
    public static final String[] DB_SYNTAX_PROVIDERS =
    {
        DB2_SYNTAX_PROVIDER,
        FIREBIRD_SYNTAX_PROVIDER,
        INFORMIX_SYNTAX_PROVIDER,
        MSSQL_SYNTAX_PROVIDER,
        MYSQL_SYNTAX_PROVIDER,
        ORACLE_SYNTAX_PROVIDER,
        POSTGRESQL_SYNTAX_PROVIDER,
        SQLITE_SYNTAX_PROVIDER,
        SYBASE_SYNTAX_PROVIDER,
    };

    /**
     * The clause texts are inserted verbatim by generateSQL and an empty string means the clause
     * is left out; when groupBy is empty, generateSQL fills it from groupByList.
     */
    protected String where = "";
    protected String groupBy = "";
    protected String having = "";
    /**
     * Hand-written SQL for the view; isParsed treats a view with no such text as already parsed.
     */
    protected boolean userDefined = false;
    protected String userDefinedSQL = "";
    /**
     * Maps a view element's object ID to its container's object ID; clear removes every entry
     * whose container ID matches, ignoring case.
     */
    protected Map containerMap = new HashMap(); // viewElementID, containerID
    /**
     * Containers split by kind; generateSQL only checks whether either list is non-empty before
     * writing FROM, and takes the names it writes from usedContainers.
     */
    protected List tables;
    protected List views;
    /**
     * Maps a view element ID to ASC or DESC; getSortOrder falls back to ASC when an ID has no
     * entry.
     */
    protected Map orderByMap = new HashMap(); // viewElementID, sortorder
    /**
     * Ordered view elements for ORDER BY; generateSQL reads each one's direction from orderByMap,
     * so list and map are changed together by the methods here.
     */
    protected List orderByList;
    /**
     * Elements that generateGroupBy turns into the GROUP BY text when groupBy is empty.
     */
    protected List groupByList = new ArrayList();
    protected DesignObjectCollection phelements = new DesignObjectCollection();
    /**
     * Containers in FROM order with their aliases; getContainerHolderFor matches entries by
     * reference.
     */
    protected List usedContainers = new ArrayList(); //ContainerHolder
    /**
     * Views known only by ID and alias, moved into usedContainers by getUsedContainers when the
     * application is not loading, then cleared.
     */
    protected List viewsNotAdded = new ArrayList(); //ViewNotAdded

    private String layoutSQL = "";
    /**
     * Design objects the query refers to; addToSQLNames adds each object ID only once.
     */
    private List sqlNames = new ArrayList(); //SQLNameHelper
    /**
     * Rebuilt on every getDeletedSQLNames call, which returns this same list object each time.
     */
    private List deletedSQLNames = new ArrayList(); //SQLNameHelper
    private boolean includeSchemaNameInQuery = false;
    /**
     * validSQL, parsed and incorrectSQL mark the object dirty only when their setters change the
     * value.
     */
    private boolean validSQL = true;
    private boolean parsed = false;
    private boolean incorrectSQL = false;
    private String useObjectsOnlyFrom = "";
    /**
     * Defaults to the Oracle provider name; nothing here checks the value against
     * DB_SYNTAX_PROVIDERS.
     */
    private String syntaxProvider = ORACLE_SYNTAX_PROVIDER;


    /**
     * This class contains the alias and the DesignObject held
     * by this object.
     */
    public class ContainerHolder {
        /**
         * A null alias becomes an empty string, so getAlias never returns null and callers can
         * compare it directly.
         */
        private String alias = "";
        private ContainerObject container;

        public ContainerHolder(ContainerObject container, String alias) {
            super();
            if (alias != null) {
                this.alias = alias;
            }
            this.container = container;
        }

        public String getAlias() {
            return alias;
        }

        public ContainerObject getContainer() {
            return container;
        }
    }

    /**
     * Records a view by object ID and alias until getUsedContainers resolves it against the
     * design's view set; a null alias is stored as an empty string.
     */
    public class ViewNotAdded {
        private String id = "";
        private String alias = "";

        public ViewNotAdded(String newID, String newAlias) {
            super();
            if (newAlias != null) {
                this.alias = newAlias;
            }
            this.id = newID;
        }

        public String getAlias() {
            return alias;
        }

        public String getId() {
            return id;
        }
    }

    private static final Logger LOGGER = new Logger(AbstractView.class);
    public static final String TYPE_NAME = "View";


    /**
     * Sets phelements' parent before any element is added and creates the order-by, table and view
     * lists; the other collections are created where they are declared.
     */
    public AbstractView(DesignPart designPart) {
        super(designPart);
        phelements.setParent(this);
        orderByList = new ArrayList();
        tables = new ArrayList();
        views = new ArrayList();
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    /** Not supported; the container set is found dynamically.
     * @param setCont a set of tables/views
     */
    public void setContainers(DesignObjectSet setCont) {
        throw new RuntimeException("Should not be used, table set is found dynamically");
    }

    abstract public String getIDPrefix();


    /** Return a set containing the objects contained in this View.
     * @return
     */
    abstract public DesignObjectSet getContainedSet() ;

    /* addToContainers
     * Adds a container by its object id together with its alias.
     */
    abstract public void addToContainers(String tableViewID, String tableAlias);

    /* addToContainers
     * Adds a container object together with its alias.
     */
    abstract public void addToContainers(ContainerObject container, String tableAlias);

    abstract public void clearContainers();

    abstract public void clearElements(ContainerObject container);

    abstract public void clearOrderByElements(ContainerObject container);

    abstract public void importView(DesignObject object);

    /* updateElements
     * Updates the elements from the attributes of the structured type.
    */
    abstract public void updateElements(List viewAttributeList);

    /* createViewElement
     * factory method for view elements.
     */
    abstract public AbstractViewElement createViewElement(DesignPart des);

    /* getTableSet
     * Return a set containing the tables within this View.
     * @return
     */
    abstract public DesignObjectSet getTableSet();

    /* getIndexOf
     * return the index position of the object.
     */
    public int getIndexOf(ContainedObject object) {
        // Indexes refer to the order of phelements, the collection all these tree methods share.
        return phelements.getIndexOf(object);
    }

    public int getNumberOfChildren() {
        return phelements.size();
    }

    public ModelObject getChild(int index) {
        return phelements.getChild(index);
    }

    public int getIndexForChild(ModelObject child) {
        return phelements.getIndexForChild(child);
    }

    public boolean isLeaf() {
        return phelements.size() < 1;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String newGroupBy) {
        this.groupBy = newGroupBy;
    }

    public String getHaving() {
        return having;
    }

    public void setHaving(String newHaving) {
        this.having = newHaving;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String newWhereClause) {
        this.where = newWhereClause;
    }

    /**
     * Clears the sort map and the ordered list together, since generateSQL reads a map entry for
     * each element of the list.
     */
    public void removeAllFromOrderBy() {
        orderByMap.clear();
        orderByList.clear();
    }

    /**
     * Looks up by the element's object ID and returns ASC when the element has no entry, for
     * example one that was never added to the order by.
     */
    public String getSortOrder(ContainedObject viewElement) {
        String sortOrder = (String)orderByMap.get(viewElement.getObjectID());
        if (sortOrder == null) {
            sortOrder = VALUE_ASCENDING;
        }
        return sortOrder;
    }

    public List getOrderByList() {
        return orderByList;
    }

    public abstract void addToOrderBy(ContainedObject viewElement, String sort);


    public String getSortOrder(String viewElementID) {
        String sortOrder = (String)orderByMap.get(viewElementID);
        if (sortOrder == null) {
            sortOrder = VALUE_ASCENDING;
        }
        return sortOrder;
    }

    public Map getOrderByMap() {
        return orderByMap;
    }

    /**
     * Copies the elements into a separate list first, because remove alters the elements
     * collection that would otherwise be iterated at the same time.
     */
    public void removeAllElements() {
        ArrayList list = new ArrayList();
        Iterator elems = getElementsCollection().iterator();
        while (elems.hasNext()) {
            list.add(elems.next());
        }

        ArrayList myList = list;
        for (Object o : myList) {
            remove((ContainedObject)o);
        }
    }

    /**
     * Clears the container and order-by bookkeeping but leaves phelements, groupByList and
     * viewsNotAdded untouched.
     */
    public void removeAllFromElements() {
        containerMap.clear();
        tables.clear();
        views.clear();
        usedContainers.clear();
        orderByList.clear();
        orderByMap.clear();
    }

    public void setDesign(Design des) {
        super.setDesign(des);
    }

    /**
     * Removes the element from both the sort map and the ordered list so the two stay consistent.
     */
    public void removeFromOrderBy(ContainedObject viewElement) {
        orderByMap.remove(viewElement.getObjectID());
        orderByList.remove(viewElement);
    }

    /**
     * Returns null when the element ID has no recorded container.
     */
    public String getContainerID(String viewElementID) {
        return (String)containerMap.get(viewElementID);
    }

    /** Getter method for the tables attribute.
     * @return list of tables
     */
    public List getTables() {
        return tables;
    }

    /** Setter method for the tables attribute.
     * @param newList updates the tables
     */
    public void setTables(List newList) {
        tables = newList;
    }

    /** Getter method for the views attribute.
     * @return list of views
     */
    public List getViews() {
        return views;
    }

    /** Setter method for the views attribute.
     * @param newList updates the views
     */
    public void setViews(List newList) {
        views = newList;
    }

    public Map getContainerMap() {
        return containerMap;
    }

    public boolean getUserDefined() {
        return userDefined;
    }

    public void setUserDefined(boolean ud) {
        userDefined = ud;
    }

    public String getUserDefinedSQL() {
        return userDefinedSQL;
    }

    /**
     * Returns the hand-written SQL with the view's current name swapped for the given one, leaving
     * userDefinedSQL unchanged; for example with current name EMP_V and argument EMP_V2, CREATE
     * VIEW EMP_V AS SELECT * FROM EMP_V_OLD becomes CREATE VIEW EMP_V2 AS SELECT * FROM EMP_V_OLD,
     * because EMP_V_OLD continues with a word character.
     */
    public String getUserDefinedSQL(String name) {
        String newSQL = null;
        // Both names are taken literally, and the current name is replaced only where it is not
        // part of a longer word.
        newSQL = userDefinedSQL.replaceAll("(?<!\\w)" + Pattern.quote(getName()) + "(?!\\w)",
                                           Matcher.quoteReplacement(name));
        return newSQL;
    }

    public void setUserDefinedSQL(String us) {
        userDefinedSQL = us;
    }

    /*
     * clear
     */
    public void clear(ContainerObject tobe) {
        // Remove from containers list.
        tables.remove(tobe);
        views.remove(tobe);

        // Get and remove from map.
        Object[] sa = containerMap.keySet().toArray();
        // Walks a snapshot of the keys so entries can be removed from containerMap inside the
        // loop; every entry whose container ID equals the removed container's ID, ignoring case,
        // is dropped.
        for (int i = sa.length - 1; i >= 0; --i) {
            String key = (String)sa[i];
            String value = (String)containerMap.get(key);
            if (tobe.getObjectID().equalsIgnoreCase(value)) {
                containerMap.remove(key);
            }
        }
        // When the view itself is passed, its own elements are kept and only its order-by entries
        // are cleared.
        if (tobe != this) {
            // Remove from elements.
            clearElements(tobe); // Sub class method
        }
        // Remove from orderByMap
        clearOrderByElements(tobe); // Sub class method
    }

    /**
     * The caption is fixed and does not depend on the view's name.
     */
    public String getCaption() {
        return "Query";
    }

    public List getGroupByList() {
        return groupByList;
    }

    public void addGroupByList(ContainedObject cobj) {
        groupByList.add(cobj);
    }

    public void removeAllGroupByList() {
        groupByList.clear();
    }


    public boolean canCopy() {
        return true;
    }

    /**
     * Linear search for the first object whose ID equals objectID exactly, case included, or null
     * when none does; objectID must not be null because equals is called on it.
     */
    public DesignObject getObjectByID(List list, String objectID) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            DesignObject curObject = (DesignObject)iter.next();
            if (objectID.equals(curObject.getObjectID())) {
                return curObject;
            }
        }
        return null;
    }

    /**
     * Empties the hand-written SQL and the clause texts before removeAll, leaving the view with no
     * structure.
     */
    protected void clearStructure() {
        userDefinedSQL = "";
        where = "";
        groupBy = "";
        having = "";
        removeAll();
    }

    /** Update code for a BST view.
     */
    protected void updateStructure() {
        // Only for a view where isBST is true: removes each non-OID element whose structure
        // attribute ID matches no type element, lets the subclass add or update elements through
        // updateElements, then moves each element to the position of its type element so the
        // element order follows the type.
        if (isBST()) {
            List structureAttrib = getBasedOnStructuredType().getAllElements(); // List of type TypeElement
            ContainedObject[] newChilds = getElements();
            for (int i = 0; i < newChilds.length; i++) {
                if (!newChilds[i].isOid()) { // always keep the ids
                    if (findTypeElement(structureAttrib, (newChilds[i].getStructAttributeID())) == null)
                        newChilds[i].remove();
                }
            }
            updateElements(structureAttrib);
            for (int i = 0; i < structureAttrib.size(); i++) { // Reorder using the given type elements sorting
                // Type elements with no matching view element are skipped, so moveToIndex only
                // runs for elements tied to the type.
                ContainedObject con = getElementByStructAttributeID(((TypeElement)structureAttrib.get(i)).getObjectID());
                if (con != null) {
                    moveToIndex(con, i);
                }
            }
        }
    }

    /**
     * Case-insensitive match on object ID; returns the first match or null.
     */
    private TypeElement findTypeElement(List elements, String structAttributeID) {
        TypeElement ret = null;
        // loop around the TypeElement and return ret
        for (int i = 0; i < elements.size(); i++) {
            TypeElement te = (TypeElement)elements.get(i);
            if (te.getObjectID().equalsIgnoreCase(structAttributeID)) {
                ret = te;
                break;
            }
        }
        return ret;
    }

    /**
     * Delegates with checkCompulsory set to true.
     */
    public void getElements(String elementsText) {
        getElements(elementsText, true);
    }

    /**
     * Parses view text with the create-view parser chosen by the default RDBMS type setting and
     * lets that parser fill this view through setView. In the first four branches a false result
     * from initCols triggers initCol as a second attempt; only the SHCreateViewSqlServer branch
     * catches and logs exceptions from that attempt, and the last branch makes no second attempt.
     * A type number outside 0 to 9 parses nothing.
     */
    public void getElements(String elementsText, boolean checkCompulsory) {
        switch (getDesignPart().getAppView().getSettings().getDefaultRDBMSType()) {
        case 0:
        case 1:
            SHCreateView oracleView = new SHCreateView(getDesign());
            oracleView.setStatement(elementsText);
            oracleView.setAsSelectOnly(checkCompulsory);
            oracleView.setView(this);
            if (!oracleView.initCols()) {// View parser did not get it to work
                oracleView.initCol(); // Use of parser
            }
            break;

        case 2:
            SHCreateViewUDB udbView = new SHCreateViewUDB(getDesign());
            udbView.setStatement(elementsText);
            udbView.setAsSelectOnly(checkCompulsory);
            udbView.setView(this);
            if (!udbView.initCols()) {// View parser did not get it to work
                udbView.initCol(); // Use of parser
            }
            break;

        case 3:
            SHCreateViewUDBv81 udb81View = new SHCreateViewUDBv81(getDesign());
            udb81View.setStatement(elementsText);
            udb81View.setAsSelectOnly(checkCompulsory);
            udb81View.setView(this);
            if (!udb81View.initCols()) {// View parser did not get it to work
                udb81View.initCol(); // Use of parser
            }
            break;

        case 4:
        case 5:
            SHCreateViewSqlServer sqlsView = new SHCreateViewSqlServer(getDesign());
            sqlsView.setStatement(elementsText);
            sqlsView.setAsSelectOnly(checkCompulsory);
            sqlsView.setView(this);
            if (!sqlsView.initCols()) // View parser did not get it to work
            {
                try {
                    sqlsView.initCol(); // Use of parser
                } catch (Exception e) {
                    LOGGER.error("Error in parsing columns!", e);
                }
            }
            break;
        case 6:
        case 7:
        case 8:
        case 9:
            SHCreateViewOracle otherView = new SHCreateViewOracle(getDesign());
            otherView.setStatement(elementsText);
            otherView.setAsSelectOnly(checkCompulsory);
            otherView.setView(this);
            otherView.initCols();
            break;
        }
    }

    /**
     * Wraps text in double quotes when it contains a space after trimming; ORDER DATE comes back
     * quoted while EMP is unchanged. Spaces only at the ends do not trigger quoting but stay in
     * the returned text.
     */
    protected String appendQuotes(String text) {
        if (text.trim().indexOf(' ') > -1) {
            return "\"" + text + "\"";
        }
        return text;
    }

    /**
     * Passes null so generateSQL looks the storage design up from the design part.
     */
    public String generateSQL() {
        return generateSQL(null);
    }

    /**
     * Joins the group-by elements in list order with a comma and a newline; an empty list gives an
     * empty string, which generateSQL treats as no GROUP BY.
     */
    protected String generateGroupBy() {
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (Iterator iterator = groupByList.iterator(); iterator.hasNext();) {
            AbstractViewElement viewElem = (AbstractViewElement)iterator.next();
            if (first) {
                first = false;
            } else {
                buffer.append(",");
                buffer.append("\n");
            }
            buffer.append(getGroupByValue(viewElem));
        }
        return buffer.toString();
    }

    /**
     * An element with an expression contributes that expression unchanged; otherwise its name,
     * quoted by appendQuotes when needed, prefixed with its quoted table alias and a dot when that
     * alias is not empty. For example alias E and name ORDER DATE give E, a dot and ORDER DATE in
     * double quotes.
     */
    private String getGroupByValue(AbstractViewElement viewElem) {
        if (!"".equals(viewElem.getExpression())) {
            return viewElem.getExpression();
        }
        String colName = appendQuotes(viewElem.getName());
        if (!viewElem.getTableAlias().equalsIgnoreCase("")) {
            return appendQuotes(viewElem.getTableAlias()) + "." + colName;
        }
        return colName;
    }


    /**
     * generateSQL: Generates the SQL from the View Object.
     * @param storage The Storage design. If null then query for it.
     * @return String of the generated SQL from this View.
     */
    public String generateSQL(StorageDesign storage) {
        // check for storage.
        if (storage == null) {
            // Relational designs own their storage design directly; other design parts ask the
            // design for the storage design of their selected RDBMS site.
            DesignPart des = getDesignPart();
            if (des instanceof RelationalDesign) {
                storage = ((RelationalDesign)des).getStorageDesign();
            } else {
                storage = des.getDesign().getStorageDesign(des.getSelectedRDBMSSite());
            }
        }
        StringBuffer viewSQL = new StringBuffer();
        ContainedObject[] containedObjects = getElements();
        // With no elements the method returns an empty string and no clause is built.
        if (containedObjects.length > 0) {
            viewSQL = new StringBuffer("CREATE VIEW ");
            viewSQL.append(storage.getFormatedName(getName()));

            boolean first = true;

            // Loop for the column naming list
            for (int i = 0; i < containedObjects.length; i++) {
                AbstractViewElement viewElem = ((AbstractViewElement)containedObjects[i]);

                // Identify the storage or modified view column name.
                String alias = viewElem.getAlias().trim();
                // The header column list uses the element's alias, or its referenced name when the
                // alias is blank; an element with neither is left out of the list.
                if ("".equals(alias)) {
                    alias = viewElem.getReferencedName();
                }

                // If generating the column naming we exclude any empty names.
                if (!alias.equalsIgnoreCase("")) {
                    if (first) {
                        viewSQL.append("\n");
                        viewSQL.append("  (");
                        first = false;
                    } else {
                        viewSQL.append(",\n   ");
                    }
                    viewSQL.append(' ');
                    viewSQL.append(storage.getFormatedName(alias));
                }

            } // for Aliases list.

            // Close the column naming list with the correct trailer.
            viewSQL.append(' ').append(')');
            viewSQL.append("\n");
            viewSQL.append(" AS SELECT\n   ");
            first = true;

            // Loop to write each column to the view SQL
            for (int i = 0; i < containedObjects.length; i++) {
                AbstractViewElement viewElem = (AbstractViewElement)containedObjects[i];
                // Each select item starts from the formatted referenced name. A column of a
                // container gets the container's alias from usedContainers as a prefix when it is
                // set, and the element alias after it when not empty; an expression is written
                // with its alias, and any other element with its referenced name and alias. For
                // example referenced name ID in a container held with alias E and element alias
                // EMP_ID gives E.ID EMP_ID, each part formatted by the storage design.
                String columnName = storage.getFormatedName(viewElem.getReferencedName());

                ContainerObject container = viewElem.getReferencedContainer();
                ContainerHolder cont;
                if (container != null) {
                    cont = getContainerHolderFor(container);
                    if (cont != null) {
                        if (cont.getAlias() != null && !"".equals(cont.getAlias().trim())) {
                            columnName = storage.getFormatedName(cont.getAlias().trim()) + '.' + columnName;
                        }
                    }
                    if (!"".equalsIgnoreCase(viewElem.getAlias()))
                        columnName = columnName + ' '
                                + storage.getFormatedName(viewElem.getAlias().trim());

                } else if (!(viewElem.getExpression().equalsIgnoreCase(""))) { //for expressions we have to use the alias
                    columnName = viewElem.getExpression() + ' '
                            + storage.getFormatedName(viewElem.getAlias().trim());
                } else {
                    columnName = columnName + ' '
                            + storage.getFormatedName(viewElem.getAlias().trim());
                }

                if (first == false) {
                    viewSQL.append(",\n   ");
                } else {
                    first = false;
                }
                viewSQL.append(' ').append(columnName);
            }

            // List of used containers.
            List containers = new ArrayList();
            // Only the presence of tables or views decides whether FROM is written; the names come
            // from getUsedContainers, which may first resolve pending views.
            containers.addAll(tables);
            containers.addAll(views);

            if (containedObjects.length > 0) {
                if (containers.size() > 0) {
                    viewSQL.append("\n");
                    viewSQL.append(" FROM \n");
                }

                // Generate table names
                first = true;
                // Each used container is written as its formatted name and alias, separated by a
                // comma and newline.
                for (Iterator iter = getUsedContainers().iterator(); iter.hasNext();) {

                    // column separator
                    if (first == false) {
                        viewSQL.append(",\n    ");
                    } else {
                        first = false;
                        viewSQL.append("    ");
                    }

                    // Now produce the table names
                    ContainerHolder viewCont = (ContainerHolder)iter.next();
                    DesignObject entity = viewCont.getContainer();
                    String name = entity.getName();
                    // use the storage design to get the name so it will be formatted correctly.
                    if (storage != null) {
                        // Tables and table views are written with the long name of the storage
                        // proxy generated from them when one exists; otherwise, and for other
                        // container kinds, the design object's own name is used.
                        if (entity instanceof Table) {
                            TableProxy entp =
                                (TableProxy)storage.getTableProxySet().getObjectGeneratedBy(entity.getObjectID());
                            if (entp != null) {
                                name = entp.getLongName();
                            }
                        } else if (entity instanceof TableView) {
                            TableViewProxy entp =
                                (TableViewProxy)storage.getTableViewProxySet().getObjectGeneratedBy(entity.getObjectID());
                            if (entp != null) {
                                name = entp.getLongName();
                            }
                        }
                    }
                    viewSQL.append(storage.getFormatedName(name)).append(" ").append(storage.getFormatedName(viewCont.getAlias()));
                }
            } // no elements - no containers

            // Each clause text is appended as stored, on its own line after its keyword.
            if (!"".equalsIgnoreCase(where)) {
                viewSQL.append("\n");
                viewSQL.append(" WHERE \n    ");
                viewSQL.append(where);
            }

            // When no GROUP BY text is set, the text built from groupByList is stored in groupBy,
            // so later calls and getGroupBy see it.
            if ("".equalsIgnoreCase(groupBy)) {
                groupBy = generateGroupBy(); // build group by from the group by list
            }
            if (!"".equalsIgnoreCase(groupBy)) {
                viewSQL.append("\n");
                viewSQL.append(" GROUP BY \n    ");
                viewSQL.append(groupBy);
            }
            if (!"".equalsIgnoreCase(having)) {
                viewSQL.append("\n");
                viewSQL.append(" HAVING \n    ");
                viewSQL.append(having);
            }
            if (orderByList.size() > 0) {
                viewSQL.append("\n");
                viewSQL.append(" ORDER BY \n");

                first = true;
                for (Iterator iter = orderByList.iterator(); iter.hasNext();) {
                    AbstractViewElement viewElem = (AbstractViewElement)iter.next();
                    String alias = "";

                    // The order-by element is matched by name, ignoring case, to a view element so
                    // that element's alias is written; with no match or a blank alias the order-by
                    // element's own name is used.
                    for (int i = 0; i < containedObjects.length; i++) {
                        AbstractViewElement compViewEl = (AbstractViewElement)containedObjects[i];
                        if (viewElem.getName().equalsIgnoreCase(compViewEl.getName())) {
                            alias = compViewEl.getAlias().trim();
                            break;
                        }
                    }
                    if (alias.equalsIgnoreCase("")) {
                        alias = viewElem.getName();
                    }
                    // The sort direction comes from orderByMap under the element's object ID.
                    String sortOrder = getOrderByMap().get(viewElem.getObjectID()).toString();
                    if (first == false) {
                        viewSQL.append(",\n   ");
                    } else {
                        viewSQL.append("   ");
                        first = false;
                    }
                    viewSQL.append(' ');
                    viewSQL.append(storage.getFormatedName(alias)).append(' ').append(sortOrder);

                }
                viewSQL.append("\n");
            }
            // The statement ends with a semicolon only when the view has elements.
            viewSQL.append(';');
        }
        return viewSQL.toString();


    }

    /**
     * Returns usedContainers, first moving pending entries of viewsNotAdded into it unless
     * ApplicationView.loading is set. Each pending ID is looked up in the logical design's entity
     * view set, or otherwise in the relational design's table view set; an entry is added only
     * when the object exists and checkObjectId finds no used container with the same ID and alias.
     * The pending list is then cleared, including entries that found no object, so those are not
     * retried.
     */
    public List getUsedContainers() {

        if (!ApplicationView.loading && viewsNotAdded.size() > 0) {

            Iterator icont = viewsNotAdded.iterator();
            while (icont.hasNext()) {
                ContainerHolder newHold = null;
                ViewNotAdded hold = (ViewNotAdded)icont.next();
                if (getDesignPart() instanceof LogicalDesign) {
                    newHold =
                            new ContainerHolder((EntityView)((LogicalDesign)getDesignPart()).getEntityViewSet().getObjectByID(hold.getId()),
                                hold.getAlias());
                } else {
                    newHold =
                            new ContainerHolder((TableView)((RelationalDesign)getDesignPart()).getTableViewSet().getObjectByID(hold.getId()),
                                hold.getAlias());
                }
                if (newHold.getContainer() != null && !usedContainers.contains(newHold) &&
                    checkObjectId(hold.getId(), hold.getAlias())) {
                    // The index is the entry's position in viewsNotAdded, so a pending view goes
                    // back to its original slot among the used containers; if usedContainers is
                    // shorter than that index, the view is added at the end.
                    int index = Math.min(viewsNotAdded.indexOf(hold), usedContainers.size());
                    usedContainers.add(index, newHold);
                }
            }
            viewsNotAdded.clear();
        }
        return usedContainers;
    }


    /**
     * Returns false when a used container already has the same object ID and alias, both compared
     * ignoring case; true means the pair is new.
     */
    private boolean checkObjectId(String id, String alias) {
        Iterator icont = usedContainers.iterator();
        while (icont.hasNext()) {
            ContainerHolder hold = (ContainerHolder)icont.next();
            if (hold.getContainer() != null && hold.getContainer().getObjectID().equalsIgnoreCase(id) &&
                hold.getAlias().equalsIgnoreCase(alias)) {

                return false;
            }
        }
        return true;
    }

    /**
     * Compares container references, not IDs, and returns null when the container is not among the
     * used containers.
     */
    public ContainerHolder getContainerHolderFor(ContainerObject co) {
        for (Iterator iter = usedContainers.iterator(); iter.hasNext();) {
            ContainerHolder viewCont = (ContainerHolder)iter.next();
            if (viewCont.container == co) {
                return viewCont;
            }
        }
        return null;
    }

    public List getViewsNotAdded() {
        return viewsNotAdded;
    }

    /**
     * Creates an element through the subclass factory and points it at this view; with doAdd false
     * the element is not added as a child, which applyOrderByMaps relies on for order-by entries
     * missing from the view.
     */
    public AbstractViewElement createViewElement(boolean doAdd) {
        AbstractViewElement element = createViewElement(getDesignPart());
        element.setContainer(this);
        if (doAdd)
            add(element);
        return element;
    }

    public AbstractViewElement createViewElement() {
        return createViewElement(true);
    }

    /**
     * Produces one map per used container holding its object ID and, only when not empty, its
     * alias; applyContainers reads this format back.
     */
    public List getContainersMaps() {
        List newList = new ArrayList();
        List containers = getUsedContainers();
        Iterator iter = containers.iterator();
        while (iter.hasNext()) {
            Map newMap = new HashMap();
            ContainerHolder viewCont = (ContainerHolder)iter.next();
            newMap.put(CONTAINER_ID, viewCont.getContainer().getObjectID());
            if (viewCont.getAlias() != null && !"".equals(viewCont.getAlias())) {
                newMap.put(ALIAS, viewCont.getAlias());
            }
            newList.add(newMap);
        }
        return newList;
    }

    /**
     * Replaces the current containers: usedContainers and viewsNotAdded are both emptied, then
     * each map with an ID goes to addToContainers, with an empty alias when none is stored. Maps
     * without an ID are skipped.
     */
    public void applyContainers(List containers) {
        usedContainers.clear();
        viewsNotAdded.clear();
        Iterator cont = containers.iterator();
        while (cont.hasNext()) {
            Map newMap = (Map)cont.next();
            String id = null;
            String alias = null;
            id = (String)newMap.get(CONTAINER_ID);
            if (id != null) {
                alias = (String)newMap.get(ALIAS);
                if (alias != null) {
                    addToContainers(id, alias);
                } else {
                    // no alias
                    addToContainers(id, "");
                }
            }
        }
    }

    /**
     * Turns the order-by list into maps with sorted keys holding the element ID and name, SORT
     * only when the direction is DESC, and the IDs of the referenced column and referenced view
     * column when present. An empty list returns the immutable empty list.
     */
    public List getOrderByMaps() {

        if (orderByList.size() == 0) {
            return Collections.emptyList();
        }
        List result = new ArrayList();
        for (Iterator iterator = orderByList.iterator(); iterator.hasNext();) {
            Map element = new TreeMap();
            AbstractViewElement viewElement = (AbstractViewElement)iterator.next();
            String id = viewElement.getObjectID();
            element.put(ID, id);
            if ("DESC".equals(getSortOrder(id))) {
                element.put(SORT, "DESC");
            }
            element.put(NAME, viewElement.getName());
            if (viewElement.getReferencedColumn() != null) {
                element.put(REF_ELEM_ID, viewElement.getReferencedColumn().getObjectID());
            }
            if (viewElement.getReferencedColumnViewID() != null) {
                element.put(REF_VIEW_ELEM_ID, viewElement.getReferencedColumnView().getObjectID());
            }
            result.add(element);
        }
        return result;
    }

    /**
     * Rebuilds orderByList from the maps in their given order. An element already in the list with
     * the same ID is reused; otherwise a detached element with that ID is created and registered
     * through addToOrderBy with the stored direction, defaulting to ASC. The direction is applied
     * only to newly created elements, and old entries absent from the maps drop out when the list
     * is replaced.
     */
    public void applyOrderByMaps(List orderByMaps) {
        List newList = new ArrayList();
        for (Iterator iterator = orderByMaps.iterator(); iterator.hasNext();) {
            Map element = (Map)iterator.next();
            String id = (String)element.get(ID);
            AbstractViewElement lVElement = null;
            boolean found = true;
            ContainedObjectWithDomain object;
            lVElement = getOrderElemByID(id);
            if (lVElement == null) {
                lVElement = createViewElement(false);
                found = false;
                lVElement.setObjectID(id);
            }
            lVElement.setName((String)element.get(NAME));
            String sort = (String)element.get(SORT);
            if (sort == null) {
                sort = VALUE_ASCENDING;
            }
            // The referenced column is set only when the design finds an object for the stored ID;
            // the referenced view column ID is set as stored, possibly null.
            String colId = (String)element.get(REF_ELEM_ID);

            // get referenced column
            if ((object =
                    (ContainedObjectWithDomain)getDesign().getDesignObject(colId)) != null) {
                lVElement.setReferencedColumn(object);
            }
            colId = (String)element.get(REF_VIEW_ELEM_ID);
            lVElement.setReferencedColumnViewID(colId);

            newList.add(lVElement);
            if (!found) {
                addToOrderBy(lVElement, sort);
            }
        }
        // The list is replaced only after the loop, because getOrderElemByID searches the old list
        // for elements to reuse.
        orderByList.clear();
        orderByList.addAll(newList);
    }

    /**
     * Exact, case-sensitive ID match over the current order-by list, or null.
     */
    private AbstractViewElement getOrderElemByID(String id) {
        for (Iterator iterator = orderByList.iterator(); iterator.hasNext();) {
            AbstractViewElement ve = (AbstractViewElement)iterator.next();
            if (ve.getObjectID().equals(id)) {
                return ve;
            }
        }
        return null;
    }

    public String getLayoutSQL() {
        return layoutSQL;
    }

    public void setLayoutSQL(String layoutSQL) {
        this.layoutSQL = layoutSQL;
    }

    public List getSQLNames() {
        return sqlNames;
    }

    /**
     * An entry counts as deleted when the design no longer has an object with its ID.
     */
    public List getDeletedSQLNames() {
        deletedSQLNames.clear();
        for (Iterator iter = sqlNames.iterator(); iter.hasNext();) {
            SQLNameHelper sqlNameHelper = (SQLNameHelper)iter.next();
            if (getDesign().getDesignObject(sqlNameHelper.getID()) == null) {
                deletedSQLNames.add(sqlNameHelper);
            }
        }
        return deletedSQLNames;
    }

    /**
     * Keeps the entries whose isContainer is true and drops the column entries.
     */
    public List getUsedTablesAndViews() {
        List ret = new ArrayList();
        for (Iterator iter = sqlNames.iterator(); iter.hasNext();) {
            SQLNameHelper sqlNameHelper = (SQLNameHelper)iter.next();
            if (sqlNameHelper.isContainer()) {
                ret.add(sqlNameHelper);
            }
        }
        return ret;
    }

    /**
     * Reports true as soon as any recorded object is missing from the design, has a name that
     * differs, ignoring case, from the recorded table or column name, or, for containers, has a
     * schema that differs from the recorded one; false only when every entry still matches.
     */
    public boolean isSQLNamesChanged() {
        for (Iterator iter = sqlNames.iterator(); iter.hasNext();) {
            SQLNameHelper sqlNameHelper = (SQLNameHelper)iter.next();
            DesignObject designObject = getDesign().getDesignObject(sqlNameHelper.getID());
            if (designObject != null) {
                String nameToCheck = null;
                if (sqlNameHelper.isContainer()) {
                    nameToCheck = sqlNameHelper.getTableName();
                } else {
                    nameToCheck = sqlNameHelper.getColumnName();
                }
                if (!designObject.getName().equalsIgnoreCase(nameToCheck)) {
                    return true;
                } else {
                    // Compare schema for the tables/views
                    if (sqlNameHelper.isContainer() && designObject instanceof ContainerObject) {
                        DesignObject schemaObject = ((ContainerObject)designObject).getSchemaObject();
                        String schemaName = null;
                        if (schemaObject != null) {
                            schemaName = schemaObject.getName();
                        }
                        // Two schema names match when they are equal ignoring case.
                        if (sqlNameHelper.getSchema() != null && schemaName != null) {
                            if (sqlNameHelper.getSchema().equalsIgnoreCase(schemaName)) {
                                continue;
                            } else {
                                return true;
                            }
                        } else if (sqlNameHelper.getSchema() != schemaName) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Rebuilds sqlNames from the query builder statistics: used tables and views first, then their
     * used columns, then output columns. Objects without metadata are skipped, and an empty owner
     * is passed as no schema, so the lookup goes by plain name.
     */
    public void updateSQLNames(QueryBuilder qb) {
        sqlNames.clear();
        QueryStatistics sta = qb.getQueryStatistics();
        for (int i = 0; i < sta.getUsedDatabaseObjects().getCount(); i++) {
            StatisticsDatabaseObject o = sta.getUsedDatabaseObjects().get(i);
            if (o.getMetadataObject() != null) {
                String tablename = o.getMetadataObject().getNameStrNotQuoted();
                String owner = o.getMetadataObject().getSchemaStrNotQuoted();
                if (owner != null && owner.length() > 0) {
                    addToSQLNames(owner, tablename, null);
                } else {
                    addToSQLNames(null, tablename, null);
                }
            }
        }
        for (int i = 0; i < sta.getUsedDatabaseObjectColumns().getCount(); i++) {
            StatisticsColumn col = sta.getUsedDatabaseObjectColumns().get(i);
            if (col.getMetadataObject() != null && col.getMetadataField() != null) {
                String tablename = col.getMetadataObject().getNameStrNotQuoted();
                String colname = col.getMetadataField().getNameStrNotQuoted();
                String owner = col.getMetadataObject().getSchemaStrNotQuoted();
                if (owner != null && owner.length() > 0) {
                    addToSQLNames(owner, tablename, colname);
                } else {
                    addToSQLNames(null, tablename, colname);
                }
            }
        }
        for (int i = 0; i < sta.getOutputColumns().getCount(); i++) {
            StatisticsOutputColumn col = sta.getOutputColumns().get(i);
            if (col.getMetadataObject() != null && col.getMetadataField() != null) {
                String tablename = col.getMetadataObject().getNameStrNotQuoted();
                String colname = col.getMetadataField().getNameStrNotQuoted();
                String owner = col.getMetadataObject().getSchemaStrNotQuoted();
                if (owner != null && owner.length() > 0) {
                    addToSQLNames(owner, tablename, colname);
                } else {
                    addToSQLNames(null, tablename, colname);
                }
            }
        }
    }

    /**
     * Case-insensitive lookup of the recorded entry for the object's ID, or null.
     */
    public SQLNameHelper getOldName2(DesignObject designObject) {
        for (Iterator iter = sqlNames.iterator(); iter.hasNext();) {
            SQLNameHelper sqlNameHelper = (SQLNameHelper)iter.next();
            if (sqlNameHelper.getID().equalsIgnoreCase(designObject.getObjectID())) {
                return sqlNameHelper;
            }
        }
        return null;
    }

    /**
     * Case-insensitive ID check that addToSQLNames uses to keep one entry per object.
     */
    public boolean sqlNameExists(String id) {
        for (Iterator iter = sqlNames.iterator(); iter.hasNext();) {
            SQLNameHelper sqlNameHelper = (SQLNameHelper)iter.next();
            if (sqlNameHelper.getID().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    // Looks up the table/view (or column) by name and records it as used by this view.
    protected void addToSQLNames(String schema, String newName, String colName) {
        // In a relational design tables are searched before table views, in a logical design
        // entities before entity views. With a schema the lookup uses the long name, so schema HR
        // and name EMP search for HR.EMP. viewFound is set whenever the first search fails. For
        // other design parts nothing is found and nothing is recorded.
        SQLNameHelper helper;
        DesignObject designObjectFound = null;
        boolean viewFound = false;
        if (getDesignPart() instanceof RelationalDesign) {
            if (schema != null) {
                designObjectFound =
                        ((RelationalDesign)getDesignPart()).getTableSet().getByLongName(schema +
                                                                                         "." +
                                                                                         newName);
            } else {
                designObjectFound =
                        ((RelationalDesign)getDesignPart()).getTableSet().getByName(newName);
            }
            if (designObjectFound == null) {
                if (schema != null) {
                    designObjectFound =
                            ((RelationalDesign)getDesignPart()).getTableViewSet().getByLongName(schema +
                                                                                                 "." +
                                                                                                 newName);
                } else {
                    designObjectFound =
                            ((RelationalDesign)getDesignPart()).getTableViewSet().getByName(newName);
                }
                viewFound = true;
            }
        } else if (getDesignPart() instanceof LogicalDesign) {
            if (schema != null) {
                designObjectFound =
                        ((LogicalDesign)getDesignPart()).getEntitySet().getByLongName(schema +
                                                                                       "." +
                                                                                       newName);
            } else {
                designObjectFound =
                        ((LogicalDesign)getDesignPart()).getEntitySet().getByName(newName);
            }
            if (designObjectFound == null) {
                if (schema != null) {
                    designObjectFound =
                            ((LogicalDesign)getDesignPart()).getEntityViewSet().getByLongName(schema +
                                                                                               "." +
                                                                                               newName);
                } else {
                    designObjectFound =
                            ((LogicalDesign)getDesignPart()).getEntityViewSet().getByName(newName);
                }
                viewFound = true;
            }
        }
        // The view is added as a listener of the found object or column whether or not its entry
        // is new.
        if (designObjectFound != null) {
            // A column is recorded only when its container has an element with that name; the
            // entry keeps schema, table and column name for comparison in isSQLNamesChanged.
            if (colName != null) {
                DesignObject colObject =
                    ((ContainerObject)designObjectFound).getElementByName(colName);
                if (colObject != null) {
                    if (!sqlNameExists(colObject.getObjectID())) {
                        helper = new SQLNameHelper(false, false);
                        helper.setID(colObject.getObjectID());
                        helper.setSchema(schema);
                        helper.setTableName(newName);
                        helper.setColumnName(colName);
                        sqlNames.add(helper);
                    }
                    colObject.addObjectListener(this);
                }
            } else {
                if (!sqlNameExists(designObjectFound.getObjectID())) {
                    // The second constructor flag records whether the object came from the view
                    // search rather than the table or entity search.
                    helper = new SQLNameHelper(true, viewFound);
                    helper.setID(designObjectFound.getObjectID());
                    helper.setSchema(schema);
                    helper.setTableName(newName);
                    sqlNames.add(helper);
                }
                designObjectFound.addObjectListener(this);
            }
        }
    }

    /**
     * Runs a new query builder over this view, initialising properties, then metadata, then
     * columns, then the view SQL, and finally marks the view valid and parsed, which sets it dirty
     * if either flag changes.
     */
    public void validateSQL() {
        QueryBuilder qb = new QueryBuilder(true);
        PlainTextSQLBuilder plainTextSQLBuilder = new PlainTextSQLBuilder();
        plainTextSQLBuilder.setKeywordFormat(KeywordFormat.UpperCase);
        plainTextSQLBuilder.setQueryBuilder(qb);
        QBUtils.initProperties(this, qb, plainTextSQLBuilder, null, null, false);
        QBUtils.updateMetadata(this, qb, plainTextSQLBuilder, false);
        QBUtils.updateColumns(this, qb);
        QBUtils.setViewSQL(this, qb, plainTextSQLBuilder, true);
        setValidSQL(true);
        setParsed(true);
    }

    /**
     * Follows the same steps as validateSQL but starts from initSQL on a builder supplied by the
     * caller and passes false to setViewSQL.
     */
    public void parseOlderStyleView(QueryBuilder qb, PlainTextSQLBuilder plainTextSQLBuilder) {
        QBUtils.initSQL(this, qb);
        QBUtils.updateColumns(this, qb);
        QBUtils.setViewSQL(this, qb, plainTextSQLBuilder, false);
        setValidSQL(true);
        setParsed(true);
    }


    public boolean includeSchemaNameInQuery() {
        return includeSchemaNameInQuery;
    }

    public void setIncludeSchemaNameInQuery(boolean includeSchemaNameInQuery) {
        this.includeSchemaNameInQuery = includeSchemaNameInQuery;
    }

    /**
     * Returns the same live list as getSQLNames.
     */
    public List getUsedObjectsList() {
        return sqlNames;
    }

    /**
     * Appends without the ID check that addToSQLNames performs.
     */
    public void addUsedObject(SQLNameHelper newSqlNameHelper) {
        sqlNames.add(newSqlNameHelper);
    }

    public SQLNameHelper createSQLNameHelper() {
        return new SQLNameHelper();
    }

    /**
     * A null ID returns null; otherwise a case-insensitive ID lookup.
     */
    public SQLNameHelper getSQLNameHelperByID(String objectID) {
        if (objectID != null) {
            for (Iterator iterator = sqlNames.iterator(); iterator.hasNext();) {
                SQLNameHelper sqlNameHelper = (SQLNameHelper)iterator.next();
                if (objectID.equalsIgnoreCase(sqlNameHelper.getID())) {
                    return sqlNameHelper;
                }
            }
        }
        return null;
    }


    public boolean isValidSQL() {
        return validSQL;
    }

    public void setValidSQL(boolean validSQL) {
        // Marks the object dirty only when the value changes; calling again with the same value
        // does not mark it.
        if (this.validSQL != validSQL) {
            this.validSQL = validSQL;
            setDirty(true);
        }
    }

    public boolean isParsed() {
        // While the flag is false, a view without hand-written SQL still reports parsed; a view
        // with empty userDefinedSQL returns true, one with any text returns false until
        // setParsed(true).
        if (!parsed) {
            return userDefinedSQL.length() == 0;
        }
        return parsed;
    }

    public void setParsed(boolean parsed) {
        if (this.parsed != parsed) {
            this.parsed = parsed;
            setDirty(true);
        }
    }

    public boolean isIncorrectSQL() {
        return incorrectSQL;
    }

    public void setIncorrectSQL(boolean incorrectSQL) {
        if (this.incorrectSQL != incorrectSQL) {
            this.incorrectSQL = incorrectSQL;
            setDirty(true);
        }
    }


    public String getUseObjectsOnlyFrom() {
        return useObjectsOnlyFrom;
    }

    public void setUseObjectsOnlyFrom(String useObjectsOnlyFrom) {
        this.useObjectsOnlyFrom = useObjectsOnlyFrom;
    }


    public void clearElements() {
        // Empties phelements before the superclass clears its own elements.
        phelements.removeAll();
        super.clearElements();
    }

    public String getSyntaxProvider() {
        return syntaxProvider;
    }

    public void setSyntaxProvider(String syntaxProvider) {
        this.syntaxProvider = syntaxProvider;
    }

}
