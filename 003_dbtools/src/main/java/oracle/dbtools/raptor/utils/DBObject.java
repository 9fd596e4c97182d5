/*
 * Wraps either a navigator element or a navigator URL that identifies a database object or folder,
 * and derives its name, schema, type, folder type, connection and catalog. The URL constructor
 * fills these fields at once and marks them loaded. The element constructor defers the work to
 * loadDBData, which picks a process method from the node's runtime class. Nearly every getter
 * calls loadDBData first, so the first access fills the state. getDictionary and getObjectBinds
 * turn that state into bind-variable maps keyed by the public constants, and the schema object,
 * ID, connection and connection type are looked up on demand and cached.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.cloud.navigator.CloudObject;
import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.CategoryFolder;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.util.ModelUtil;

public final class DBObject {
    private static Logger LOGGER = Logger.getLogger(DBObject.class.getName());

    // wrapper around DB or other objects that can be run into a viewer view

    // keys in to bind map - can be added to through object factories or custom nodes
    // String so can be appended on sql queries for bind vars

    public static final String DBOBJECT_KEY = "DB_OBJECT";

    /**
     * These key strings double as SQL bind names: getObjectBinds looks for ":" followed by the
     * key, such as ":OBJECT_NAME", in the caller's SQL.
     */
    public static final String OBJECT_NAME_KEY = "OBJECT_NAME";
    public static final String OBJECT_TYPE_KEY = "OBJECT_TYPE";
    public static final String OBJECT_FOLDER_TYPE_KEY = "OBJECT_FOLDER_TYPE";
    public static final String OBJECT_OWNER_KEY = "OBJECT_OWNER";
    /**
     * getDictionary fills this key with the same child name it stores under CHILD_NAME_KEY.
     */
    public static final String COLUMN_NAME_KEY = "COLUMN_NAME";
    public static final String OBJECT_ID_KEY = "OBJECT_ID";
  public static final String CHILD_NAME_KEY = "CHILD_NAME";
    public static final String CONN_TYPE_KEY = "CONN_TYPE";

    public static final String CONNECTION_NAME = "CONNECTION_NAME";

    // used to popup new object viewer
    public static final String NEW_OBJECTVIEWER_FLAG = "NEW_OBJECTVIEWER_FLAG";

    /**
     * Turns the Database into its connection name through Connections, then resolves the name
     * against that connection.
     */
    public static DBObject getDBObjectForName(String name, Database db){
    return getDBObjectForName(name, (Connections.getInstance()).getConnectionName(db));
  }
  
  /**
   * A null or blank name, or a name that DBUtil.resolveName cannot resolve, returns null.
   * Otherwise the URL is built in two steps: an inner URL from "sqldev.nav", the connection, null,
   * OWNER and OBJECT_TYPE, with OBJECT_NAME appended by the outer call; for example OWNER=HR,
   * OBJECT_TYPE=TABLE, OBJECT_NAME=EMP gives the URL for EMP under HR's TABLE entry.
   */
  public static DBObject getDBObjectForName(String name, String conn) {
    DBObject result = null;
    if (name != null && name.trim().length() > 0) {
      DBUtil dbUtil = DBUtil.getInstance(conn);
      Map map = dbUtil.resolveName(name);
      if (map != null) {
        URL url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, (String) map.get("OWNER"), (String) map.get("OBJECT_TYPE")),
                                           (String) map.get("OBJECT_NAME"));
        LOGGER.info("Found:" + (String) map.get("OWNER") + "." + (String) map.get("OBJECT_TYPE") + "." + (String) map.get("OBJECT_NAME"));
        LOGGER.info("Found URL:" + url);
        result = new DBObject(url);
      }
    }
    return result;
  }

    /**
     * Everything comes from the URL, and m_loaded is set so loadDBData never overwrites it. When
     * the URL has no name it denotes a folder: base TABLE gives m_type TABLE_FOLDER while
     * m_folderType stays TABLE. m_node stays null until getElement resolves it, and m_id is later
     * taken from the schema object.
     */
    public DBObject(URL url) {
        this.m_url = url;
        m_connName = (DBURLFormatHelper.getConnectionName(url));
        m_name = DBURLFormatHelper.getName(url);
        String base = DBURLFormatHelper.getBaseType(url);
        if (ModelUtil.hasLength(m_name)) {
            m_type = base;
        } else {
            m_type = base + "_FOLDER";
        }
        m_folderType = base;
        m_schema = DBURLFormatHelper.getSchema(url);
        m_catalog = DBURLFormatHelper.getCatalog(url);
        m_isValid = true;
        m_loaded = true;
    }

    /**
     * Field initializers run before any constructor body whatever their textual position, so the
     * URL constructor's true is not reset to false here.
     */
    private boolean m_loaded = false;

    /**
     * Viewer nodes are unwrapped to their base node so that loadDBData's instanceof dispatch sees
     * the navigator type. No field is derived until the first getter call.
     */
    public DBObject(Element node) {
        if (node instanceof IViewerNode) {
            this.m_node = ((IViewerNode)node).getBaseNode();
        } else {
            this.m_node = node;
        }
    }

    private Element m_node;
    private String m_name;
    private String m_schema;
    private String m_id;
    private String m_type;
    private String m_folderType;
  private String m_childName;
    /**
     * Cached by getSchemaObject; it stays null after a failed lookup, so the lookup is retried on
     * the next call.
     */
    private SchemaObject m_schemaObject;
    /**
     * Set by processCustomNode or cached by getConnection.
     */
    private Connection m_conn;
    private String m_connName;
    /**
     * Built once by getDictionary and returned as the same mutable map afterwards.
     */
    private Map<String, Object> m_dict;
    private String m_connType;
    private String m_catalog;
    private boolean m_isValid;
    private URL m_url;

    // Dictionary of key values for this node
    public Map<String, Object> getDictionary() {
        // The map is built once, and later changes to the node are not reflected. Entries are
        // added in a fixed order: node or folder instance properties, the factory's global binds,
        // then the custom node's dict. The standard keys below are put last, so they override any
        // earlier entry with the same name.
        if (m_dict == null) {
            loadDBData();
            m_dict = new HashMap<String, Object>();
            // Initialize the bind map from the node
            if (m_node instanceof DatabaseNode) {
                // individual object node - use object instance to create map
                DBItemInstance ii = ((DatabaseNode)m_node).getNodeInstance();
                // A DatabaseNode may have no instance; the map then starts from the factory binds.
                if (ii != null) {
                    for (String key : ii.getPropertyKeys()) {
                        m_dict.put(key, ii.getProperty(key));
                    }
                }
            }
            if (m_node instanceof ObjectFolder) {
                // object folder object node - use folder instance to create map
                DBItemInstance ii = ((ObjectFolder)m_node).getFolderInstance();
                for (String key : ii.getPropertyKeys()) {
                    m_dict.put(key, ii.getProperty(key));
                }
            }
            // just keep adding - e.g. libs etc
            ObjectFactory factory = ObjectFactory.getFactory(getConnectionName(), getConnection());
            if (factory != null) {
                m_dict.putAll(factory.getGlobalBindMap());
            }

            if (m_node instanceof CustomNode && ((CustomNode)m_node).getDict() != null) {
                m_dict.putAll(((CustomNode)m_node).getDict());
            }
            // For connection nodes the object name is the qualified connection name, so it is
            // passed through Connections.getConnectionName like CONNECTION_NAME below.
            if (m_type != null && m_type.equals("CONNECTION")) {
                m_dict.put(OBJECT_NAME_KEY, Connections.getConnectionName(getObjectName()));
            } else {
                m_dict.put(OBJECT_NAME_KEY, getObjectName());
            }
            m_dict.put(OBJECT_TYPE_KEY, getObjectType());
            m_dict.put(OBJECT_OWNER_KEY, getSchemaName());
            m_dict.put(COLUMN_NAME_KEY, getChildName());
            m_dict.put(OBJECT_ID_KEY, getObjectId());
          m_dict.put(CHILD_NAME_KEY, getChildName());
            m_dict.put(OBJECT_FOLDER_TYPE_KEY, m_folderType);
            m_dict.put(CONNECTION_NAME, Connections.getConnectionName(getConnectionName()));
        }
        return m_dict;
    }

    /**
     * Only the four keys whose placeholder appears in extraSql are filled. For example "where
     * owner = :OBJECT_OWNER" yields a map with just OBJECT_OWNER. Because the test is indexOf > 0,
     * a placeholder counts only when it starts after the first character.
     */
    public Map<String, Object> getObjectBinds(String extraSql) {
        loadDBData();
        Map<String, Object> map = new HashMap<String, Object>();
        // only populate the bind fields used in arguments sql
        if (extraSql.indexOf(":" + OBJECT_NAME_KEY) > 0) {
            map.put(OBJECT_NAME_KEY, getObjectName());
        }
        if (extraSql.indexOf(":" + OBJECT_OWNER_KEY) > 0)
            map.put(OBJECT_OWNER_KEY, getSchemaName());
        if (extraSql.indexOf(":" + OBJECT_ID_KEY) > 0)
            map.put(OBJECT_ID_KEY, getObjectId());
        if (extraSql.indexOf(":" + OBJECT_TYPE_KEY) > 0)
            map.put(OBJECT_TYPE_KEY, getObjectType());
        return map;
    }

    /**
     * False only for node kinds loadDBData does not recognise, or a DatabaseNode without a TYPE
     * property.
     */
    public boolean isValid() {
        loadDBData();
        return m_isValid;
    }

    /**
     * Synchronized so concurrent getters fill the fields once. The instanceof chain stops at the
     * first match, so a node of several listed types takes the earliest branch.
     */
    public synchronized void loadDBData() {
        if (!m_loaded) {
            // Reset before dispatch because processObjectNode and the fallback branch can clear
            // it.
            m_isValid = true;
            if (m_node instanceof DatabaseNode) {
                processObjectNode((DatabaseNode)m_node);
            } else if (m_node instanceof ObjectFolder) {
                processObjectFolder((ObjectFolder)m_node);
            } else if (m_node instanceof OtherSchemasFolder) {
                processOtherSchemasFolder((OtherSchemasFolder)m_node);
            } else if (m_node instanceof DatabaseConnection) {
                processConnectionNode((DatabaseConnection)m_node);
            } else if (m_node instanceof SchemaFolder) {
                processSchemaFolder((SchemaFolder)m_node);
            } else if (m_node instanceof CategoryFolder) {
                processCategoryFolder((CategoryFolder)m_node);
            } else if (m_node instanceof ObjectNode) {
                processObjectNode((ObjectNode)m_node);
            } else if (m_node instanceof CustomNode) {
                processCustomNode((CustomNode)m_node);
            } else if (m_node instanceof ChildObjectElement) {
                processChild((ChildObjectElement)m_node);
            } else if (m_node instanceof CatalogFolder) {
                processCatalogFolder((CatalogFolder)m_node);
            } else if (m_node instanceof CloudObject) {
              processCloudObject((CloudObject)m_node);
            } else {
                // need to add support to get others e.g. Files types, QA/report nodes etc.
                m_isValid = false;
            }

            // For any DatabaseElement the connection type falls back to the node's ConnectionType
            // property, and m_id is replaced by the OBJECT_ID property, or by null when it is
            // absent.
            if (m_node instanceof DatabaseElement) {
                DatabaseElement dbeNode = (DatabaseElement)m_node;
                if (m_connType == null) {
                    m_connType = (String)dbeNode.getProperty("ConnectionType");
                }
                m_id = dbeNode.getProperty(OBJECT_ID_KEY) != null ? dbeNode.getProperty(OBJECT_ID_KEY).toString() : null;
            }

            // need to overwrite schema for PUBLIC SYNONYM
            if (m_type != null && m_type.equals("PUBLIC_SYNONYM")) {
                m_schema = "PUBLIC";
            }

            // A Locatable node's URL replaces any URL a process method set, for example the one
            // from processCatalogFolder.
            if (m_node instanceof Locatable) {
                m_url = ((Locatable)m_node).getURL();
            }
            // Set even when the node was not recognised, so the work is not repeated on later
            // calls.
            m_loaded = true;
        }
    }

    /**
     * Only type and name are set; connection name, schema and folder type stay null.
     */
    private void processCloudObject(CloudObject node) {
      this.m_type = node.getObjectType();
      this.m_name = node.getName();
    }

    /**
     * Name and catalog are both the catalog part of the node's URL, and the connection type comes
     * from the catalog instance's object factory.
     */
    private void processCatalogFolder(CatalogFolder node) {
        this.m_type = "CATALOG";
        this.m_folderType = this.m_type;
        this.m_url = node.getURL();
        this.m_connName = DBURLFormatHelper.getConnectionName(this.m_url);
        this.m_connType = node.getCatalogInstance().getObjectFactory().getConnectionType();
        this.m_name = DBURLFormatHelper.getCatalog(this.m_url);
        this.m_catalog = DBURLFormatHelper.getCatalog(this.m_url);
    }

    /**
     * The parent object's name comes from OBJECT_NAME, while the child's own name comes from NAME
     * and lands in m_childName.
     */
    private void processChild(ChildObjectElement node) {
        this.m_name = (String)node.getProperty("OBJECT_NAME");
        this.m_schema = (String)node.getProperty("SCHEMA");
        this.m_type = (String)node.getProperty("TYPE");
        this.m_folderType = this.m_type;
        this.m_connName = DBURLFormatHelper.getConnectionName(node.getURL());
        this.m_connType = (String)node.getProperty("ConnectionType");
        this.m_catalog = (String)node.getProperty("CATALOG");
        this.m_childName = (String)node.getProperty("NAME");
    }

    /**
     * The custom node also supplies its own Connection, so getConnection returns that instead of
     * looking one up by name.
     */
    private void processCustomNode(CustomNode node) {
        this.m_type = node.getObjectType();
        this.m_folderType = this.m_type;
        this.m_connType = node.getConnType();
        this.m_connName = node.getConnectionName();
        this.m_name = node.getObjectName();
        this.m_schema = node.getSchemaName();
        this.m_conn = node.getConn();
    }

    /**
     * Name and connection name are both the qualified connection name. With an open connection the
     * type and schema come from the object factory; otherwise the schema is the stored
     * connection's "user" property. On IOException the error is logged and the fields set so far
     * are kept.
     */
    private void processConnectionNode(DatabaseConnection node) {
        this.m_type = "CONNECTION";
        this.m_folderType = this.m_type;
        this.m_name = node.getQualifiedConnectionName();
        this.m_connName = node.getQualifiedConnectionName();
        try {
            if (node.isConnectionOpen()) {
                ObjectFactory factory = ObjectFactory.getFactory(this.m_connName, node.getConnection());
                this.m_connType = factory.getConnectionType();
                this.m_schema = factory.getSchema();
            } else {
                Properties p = (Connections.getInstance()).getConnectionInfo(this.m_connName);
                if (p != null)
                    this.m_schema = p.getProperty("user");
            }
        } catch (IOException e) {
            LOGGER.severe("Could not read node:" + e.getMessage());
        }
    }

    /**
     * Only type and connection name are set; schema and name stay null.
     */
    private void processOtherSchemasFolder(OtherSchemasFolder node) {
        this.m_type = "USER_FOLDER";
        this.m_folderType = this.m_type;
        this.m_connName = node.getConnectionName();
    }

    private void processSchemaFolder(SchemaFolder node) {
        this.m_type = "USER";
        this.m_folderType = this.m_type;
        this.m_connName = (String)node.getProperty("ConnectionName");
        this.m_schema = (String)node.getProperty("SCHEMA");
    }

    private void processCategoryFolder(CategoryFolder node) {
        this.m_type = node.getCategory();
        this.m_folderType = this.m_type;
        this.m_connName = (String)node.getProperty("ConnectionName");
        this.m_schema = (String)node.getProperty("SCHEMA");
    }

    /**
     * e.g. object type TABLE gives m_type TABLE_FOLDER and m_folderType TABLE.
     */
    private void processObjectFolder(ObjectFolder node) {
        this.m_type = node.getObjectType() + "_FOLDER";
        this.m_folderType = node.getObjectType();
        this.m_connName = (String)node.getProperty("ConnectionName");
        this.m_schema = (String)node.getProperty("SCHEMA");
    }

    /**
     * A DBException goes to ExceptionHandler and null is returned.
     */
    private static Connection getConnection(String connection) {
        Connection conn = null;
        try {
            conn = (Connections.getInstance()).getConnection(connection);
        } catch (DBException ex) {
            ExceptionHandler.handleException(ex);
        }
        return conn;
    }

    /**
     * A materialized view log keeps its master table name as the child name. A node without TYPE
     * is marked invalid, though the other fields are still copied.
     */
    private void processObjectNode(DatabaseNode node) {
        this.m_name = (String)node.getProperty("NAME");
        this.m_schema = (String)node.getProperty("SCHEMA");
        this.m_type = (String)node.getProperty("TYPE");
        this.m_folderType = this.m_type;
        this.m_connName = (String)node.getProperty("ConnectionName");
        this.m_connType = (String)node.getProperty("ConnectionType");
        this.m_catalog = (String)node.getProperty("CATALOG");
        if (this.m_type != null) {
            if (this.m_type.equalsIgnoreCase("materialized view log"))
                this.m_childName = (String)node.getProperty("MASTER");
        } else {
            this.m_isValid = false;
        }
    }

    public URL getURL() {
        loadDBData();
        return m_url;
    }

    /**
     * Returns null when the element exists but is not a Node.
     */
    public Node getNode() {
        Element e = getElement();
        return e instanceof Node ? (Node)e : null;
    }

    /**
     * For objects built from a URL, the navigator element is looked up from the URL on first call
     * and cached.
     */
    public Element getElement() {
        if (m_node == null && m_url != null) {
            m_node = DatabaseNavigatorElementFactory.getObjectNode(m_url);
        }
        return m_node;
    }

    /**
     * The new node's fields are derived only if this object was not already loaded; otherwise the
     * earlier values stay.
     */
    public void setNode(Node node) {
        this.m_node = node;
        loadDBData();
    }


    public String getObjectName() {
        loadDBData();
        return m_name;
    }

    public String getSchemaName() {
        loadDBData();
        return m_schema;
    }

    /**
     * When the node gave no OBJECT_ID, the ID is taken from the schema object's identifier; other
     * DBObjectID kinds leave it null. A found ID is cached.
     */
    public String getObjectId() {
        loadDBData();
        if (m_id == null) {
            SchemaObject obj = getSchemaObject();
            if (obj != null) {
                DBObjectID id = obj.getID();
                if (id instanceof IdentifierBasedID) {
                    m_id = ((IdentifierBasedID)id).getIdentifier().toString();
                }
            }
        }
        return m_id;
    }

    public String getObjectType() {
        loadDBData();
        return m_type;
    }

    public String getObjectFolderType() {
        loadDBData();
        return m_folderType;
    }

    public String getChildName(){
      loadDBData();
      return m_childName;
    }
    
    /**
     * Looked up by type, schema and name in the connection's Database. A DBException is logged and
     * null returned.
     */
    public SchemaObject getSchemaObject() {
        loadDBData();
        if (m_schemaObject == null) {
            try {
                Database db = getDatabase();
                if (db != null) {
                    m_schemaObject = db.getObject(m_type, db.getSchema(m_schema), m_name);
                }
            } catch (DBException e) {
                LOGGER.severe("Could not get schema Object:" + e.getMessage());
            }
        }
        return m_schemaObject;
    }

    /**
     * A DBException is swallowed and null is returned, so callers must handle null.
     */
    public Database getDatabase() {
        loadDBData();
        Database db = null;
        try {
            db = (Connections.getInstance()).getDatabase(this.m_connName);
        } catch (DBException e) {
        }
        return db;
    }

    /**
     * The looked-up connection is cached; a null result is looked up again next time.
     */
    public Connection getConnection() {
        loadDBData();
        if (m_conn == null) {
            m_conn = getConnection(this.m_connName);
        }
        return m_conn;
    }

    /**
     * Reads m_connName without calling loadDBData, so on a node-based object that has not loaded
     * yet it passes null.
     */
    public boolean isConnected() {
        return (Connections.getInstance()).isConnectionOpen(this.m_connName);
    }

    public String getConnectionName() {
        loadDBData();
        return this.m_connName;
    }

    private boolean isOracleImpl() {
        loadDBData();
        return (Connections.getInstance()).isOracle(getConnectionName());
    }

    /**
     * Resolution order: the value already known, then "Oracle" if Connections reports an Oracle
     * connection, then the stored RaptorConnectionType property. Only a non-null result sticks.
     */
    public String getConnectionType() {
        loadDBData();
        if (m_connType == null) {
            if (isOracleImpl()) {
                m_connType = "Oracle";
            } else if (this.m_connName != null) {
                Properties p = (Connections.getInstance()).getConnectionInfo(this.m_connName);
                if (p != null)
                    m_connType = p.getProperty("RaptorConnectionType");
            }
        }
        return m_connType;
    }

    public String getCatalog() {
        loadDBData();
        return null;
    }

    /**
     * A known connection type decides directly; otherwise Connections is asked each time and
     * nothing is cached.
     */
    public boolean isOracle() {
        loadDBData();
        return m_connType != null ? "Oracle".equals(m_connType) : isOracleImpl();
    }

    public boolean isTimesTen() {
        loadDBData();
        return (Connections.getInstance()).isTimesTen(getConnectionName());
    }

    /**
     * e.g. connection type Oracle and object type TABLE give "Oracle#TABLE".
     */
    public String getKey() {
        loadDBData();
        return getKey(getConnectionType(), getObjectType());
    }

    /**
     * A null argument appears as the text "null" in the key.
     */
    public static String getKey(String connectionType, String type) {
        return connectionType + "#" + type;
    }

    /**
     * Any failure, including a missing connection, yields null instead of an exception.
     */
    public String getDBVersion() {
        loadDBData();
        try {
            return DBUtil.getDbVersion((Connections.getInstance()).getConnection(getConnectionName())).toCanonicalString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean checkVals(String s1, String s2) {
        if (s1 == null) {
            if (s2 == null) {
                return true;
            } else {
                return false;
            }
        }
        return s1.equals(s2);
    }

    // check node against URL
    public boolean checkQualifiedNameEquals(DBObject o) {
        loadDBData();
        if (o == null) {
            return false;
        }
        // test other properties
        return checkVals(String.valueOf(o.getURL()), String.valueOf(getURL())) && checkVals(o.getObjectName(), getObjectName()) && checkVals(o.getConnectionName(), getConnectionName()) && checkVals(o.getSchemaName(), getSchemaName());
    }

  /**
   * False while a debug session is active on this object's connection name; it reads m_connName
   * without loading first.
   */
  public boolean isActionAllowed() {
    return !DBStarterFactory.isDebugSessionActive(this.m_connName);
  }

}
