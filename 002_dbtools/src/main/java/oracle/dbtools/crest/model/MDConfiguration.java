/*
 * Holds the application's configuration as a sorted map from key strings to string values.
 * Hard-coded defaults are filled in when the object is built, and loading and storing come from
 * ConfigurationFileLoader. The single shared instance comes from getDefaultInstance; it is created
 * during class initialization, because the static date formatters read their patterns from it.
 * Callers read and override values with get and put, list plugin keys, instantiate classes named
 * under object. or plugin. keys, and convert between epoch milliseconds and timestamp text with
 * the shared formatters.
 */
package oracle.dbtools.crest.model;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import oracle.dbtools.crest.model.persistence.ConfigurationFileLoader;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

public class MDConfiguration extends ConfigurationFileLoader implements Serializable {
	/**
	 * Keys into stringMap; initMap stores short path names under most of them, such as entity or
	 * table, and code should use the stored value rather than the key text.
	 */
	public static final String PATH_BASE_FILE = "defaultFilePath";
	public static final String PATH_BASE_PROPERTIES = "defaultPropertiesPath";
	public static final String PATH_OLD_REL_STORAGE = "oldstoragePath";
	public static final String PATH_REL_STORAGE = "storagePath";
	public static final String PATH_REL_ENTITY = "entityPath";
	public static final String PATH_REL_RELATION = "relationPath";
	public static final String PATH_REL_INHERITANCE = "inheritancePath";
	public static final String PATH_REL_ARC = "arcPath";
	public static final String PATH_REL_NOTE = "notePath";
	public static final String PATH_REL_DOMAIN = "domainPath";
	public static final String PATH_RDBMS_SITES_REL_DOMAIN = "rdbmsSitePath";
	public static final String PATH_REL_LOGICAL_TYPE = "logtypePath";
	public static final String PATH_TYPES = "typesPath";
    public static final String PATH_REL_TABLE = "tablePath";
    public static final String PATH_REL_FKEY = "fkeyPath";
    public static final String PATH_DF_PROCESS="processPath";
    public static final String PATH_DF_AGENT = "agentPath";
    public static final String PATH_DF_STORE="storePath";
    public static final String PATH_DF_FLOW="flowPath";
    public static final String PATH_DF_EVENT="eventPath";
    public static final String PATH_DF_EXT_DATA="extDataPath";
    public static final String PATH_DF_REC_STRUCTURE="recordStructurePath";
    public static final String PATH_DF_INFOSTRUCTURE="infoStructurePath";
    public static final String PATH_DF_ROLE = "rolePath";
    public static final String PATH_REL_TABLEVIEW = "tableViewPath";
    public static final String PATH_REL_INDEX = "indexPath";
    public static final String PATH_MD_CUBE = "cubePath";
	public static final String PATH_MD_SLICE = "slicePath";
	public static final String PATH_MD_SQLTOAW = "sqltoawPath";
	public static final String PATH_MD_DIMENSION = "dimensionPath";
	public static final String PATH_MD_HIERARCHY = "hierarchyPath";
	public static final String PATH_MD_LEVEL = "levelPath";
	public static final String PATH_MD_ROLLUPLINK = "rolluplinkPath";
	public static final String PATH_MD_RAGGEDHLINK = "raggedhlinkPath";
	public static final String PATH_MD_MEASURE = "measurePath";
	public static final String PATH_MD_LINK = "linkPath";
	public static final String PATH_MD_SEL_CRITERIA = "selcriteriaPath";
	public static final String PATH_MD_FE_JOINS = "feJoinsPath";
	public static final String PATH_MD_MEASUREFOLDER = "measureFolderPath";
	public static final String PATH_REL_SCHEMA = "schemaPath";
	public static final String PATH_DT_DISTINCT_TYPE = "distincttypePath";
	public static final String PATH_DT_STRUCTURED_TYPE = "structuredtypePath";
	public static final String PATH_DT_COLLECTION_TYPE = "collectiontypePath";

	public static final String PATH_BI_DOCUMENT = "docPath";
	public static final String PATH_BI_PARTY = "partyPath";
	public static final String PATH_BI_CONTACT = "contactPath";
	public static final String PATH_BI_PHONE = "phonePath";
	public static final String PATH_BI_EMAIL = "emailPath";
	public static final String PATH_BI_LOCATION = "locationPath";
	public static final String PATH_BI_URL = "urlPath";

	public static final String APPLICATION_NAME = "appName";
	public static final String DATEONLY_FORMAT = "dateonlyformat";
	public static final String TIMESTAMP_FORMAT = "dateformat";
	public static final String TIMESTAMP_FORMAT_TZ = "dateformatTZ";
	public static final String NAME_PHYS_DESIGN = "namePhysDesign";
	public static final String NAME_LOG_DESIGN = "nameLogDesign";
	public static final String NAME_DF_DESIGN = "nameDFDesign";
	public static final String TYPE_SYSTEM_OUT = "enable.system.out";
	public static final String TEST_WRITE_TIMEOUT = "test.write.timeout";
	public static final String XML_DOCUMENTTYPE = "xml.documenttype";
	public static final String XML_PRETTY_PRINT = "xml.prettyprint";
	public static final String PATH_REL_RDBMSTYPES = "knownRdbmsTypes";
	public static final String OBJECT_ETL4ALL_INTEGRATION_MANAGER = "object.atl4allintegrationmanager";
	public static final String OBJECT_WORDMAPPER = "object.wordmapper";

	/**
	 * getObject rejects any key without one of these two prefixes, and getPluginNames lists the
	 * keys that begin with plugin.
	 */
	public static final String PREFIX_OBJECT = "object.";
	public static final String PREFIX_PLUGIN = "plugin.";	
	
	
	/**
	 * Being a TreeMap, it keeps keys in ascending order, which getNamesStartingWith passes on to
	 * its result; it holds the initMap defaults plus whatever put adds or replaces.
	 */
	private Map stringMap = new TreeMap();
	/**
	 * Target map for putObject and loadObjectValues, kept apart from stringMap.
	 */
	private Map classNameMap = new TreeMap();
	/**
	 * These initializers run during class initialization and call getDefaultInstance, so the first
	 * one creates the instance; each pattern is read only once, so a later put of a format key
	 * does not change these formatters.
	 */
	public static final SimpleDateFormat DATEONLY_FORMATTER = new SimpleDateFormat(getDefaultInstance().get(
			DATEONLY_FORMAT));

	public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(getDefaultInstance().get(
			TIMESTAMP_FORMAT));

	/**
	 * Used by timeToString and tried first by stringToTime; its pattern ends in a zone name, so
	 * formatted text carries the zone it was written in.
	 */
	public static final SimpleDateFormat DATE_FORMATTER_TZ = new SimpleDateFormat(getDefaultInstance().get(
			TIMESTAMP_FORMAT_TZ));
	
	/**
	 * Must keep no initializer: it is declared after the formatters, so an explicit null
	 * assignment here would run after they created the instance, discard it, and make the next
	 * call build a second one.
	 */
	private static MDConfiguration instance;
	/**
	 * Assigned after the formatters have already built the instance, so it is still null while the
	 * constructor and initMap run.
	 */
	private static final Logger LOGGER = new Logger(MDConfiguration.class);
	/**
	 * Private, so only this class creates instances. The map fields are already assigned when
	 * initMap runs, because field initializers execute right after super() returns.
	 */
	private MDConfiguration() {
		super();
		initMap();
	}

	protected void initMap() {
		// Read from ApplicationView at the moment the instance is built, which happens during this
		// class's initialization.
		stringMap.put(PATH_BASE_FILE, ApplicationView.basePath);
		stringMap.put(PATH_REL_DOMAIN, "domains");
		stringMap.put(PATH_RDBMS_SITES_REL_DOMAIN, "rdbms");
		stringMap.put(PATH_REL_RDBMSTYPES, "rdbms");
		stringMap.put(PATH_OLD_REL_STORAGE, "storage");
		stringMap.put(PATH_REL_STORAGE, "phys");
		stringMap.put(PATH_REL_LOGICAL_TYPE, "logtypes");
		stringMap.put(PATH_TYPES, "types");
		stringMap.put(PATH_REL_ENTITY, "entity");
		stringMap.put(PATH_REL_ARC, "arc");
		stringMap.put(PATH_REL_NOTE, "note");
		stringMap.put(PATH_REL_TABLE, "table");
		stringMap.put(PATH_REL_FKEY, "foreignkey");
		stringMap.put(PATH_REL_TABLEVIEW, "view");
		stringMap.put(PATH_REL_INDEX, "index");
		stringMap.put(PATH_REL_RELATION, "relation");
		stringMap.put(PATH_REL_INHERITANCE, "inheritance");
		stringMap.put(PATH_DF_PROCESS, "process");
		stringMap.put(PATH_DF_AGENT, "agent");
		stringMap.put(PATH_DF_STORE, "store");
		stringMap.put(PATH_DF_FLOW, "flow");
		stringMap.put(PATH_DF_EVENT, "event");
		stringMap.put(PATH_DF_EXT_DATA, "extdata");
		stringMap.put(PATH_DF_REC_STRUCTURE, "recordstructure");
		stringMap.put(PATH_DF_INFOSTRUCTURE, "infostructure");
		stringMap.put(PATH_DF_ROLE, "role");
		stringMap.put(PATH_MD_CUBE, "cube");
		stringMap.put(PATH_MD_SLICE, "slice");
		stringMap.put(PATH_MD_SQLTOAW, "sqltoaw");
		stringMap.put(PATH_MD_DIMENSION, "dimension");
		stringMap.put(PATH_MD_HIERARCHY, "hierarchy");
		stringMap.put(PATH_MD_LEVEL, "level");
		stringMap.put(PATH_MD_MEASURE, "measure");
		stringMap.put(PATH_MD_LINK, "link");
		stringMap.put(PATH_MD_ROLLUPLINK, "rolluplink");
		stringMap.put(PATH_MD_RAGGEDHLINK, "rhlink");
		stringMap.put(PATH_MD_SEL_CRITERIA, "selcriteria");
		stringMap.put(PATH_MD_FE_JOINS, "fejoins");
		stringMap.put(PATH_MD_MEASUREFOLDER, "measurefolder");
		
		stringMap.put(PATH_DT_DISTINCT_TYPE, "distincttype");
		stringMap.put(PATH_DT_STRUCTURED_TYPE, "structuredtype");
		stringMap.put(PATH_DT_COLLECTION_TYPE, "collectiontype");
		
		stringMap.put(PATH_BI_DOCUMENT, "document");
		stringMap.put(PATH_BI_PARTY, "party");
		stringMap.put(PATH_BI_CONTACT, "contact");
		stringMap.put(PATH_BI_PHONE, "phone");
		stringMap.put(PATH_BI_EMAIL, "email");
		stringMap.put(PATH_BI_LOCATION, "location");
		stringMap.put(PATH_BI_URL, "url");
		
		// The application name follows the viewer flag as it stands when the instance is built.
		if (ApplicationView.IS_VIEWER) {
			stringMap.put(APPLICATION_NAME, "Oracle SQL Developer Data Modeler Viewer");
		} else {
			stringMap.put(APPLICATION_NAME, "Oracle SQL Developer Data Modeler");
		}
		// Patterns for the three static formatters; they are present before those formatters read
		// them because the constructor fills the map first.
		stringMap.put(DATEONLY_FORMAT, "yyyy-MM-dd");
		stringMap.put(TIMESTAMP_FORMAT, "yyyy-MM-dd HH:mm:ss");
		stringMap.put(TIMESTAMP_FORMAT_TZ, "yyyy-MM-dd HH:mm:ss zzz");
		
		stringMap.put(NAME_LOG_DESIGN, "Logical");
		stringMap.put(NAME_PHYS_DESIGN, "Relational");
		stringMap.put(NAME_DF_DESIGN, "DataFlow");
		stringMap.put(TYPE_SYSTEM_OUT, "enable");
		stringMap.put(XML_DOCUMENTTYPE, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		stringMap.put(XML_PRETTY_PRINT, "true");

		// The only object.-prefixed key given a default; getObject instantiates the class named
		// here through its no-argument constructor.
		stringMap.put(OBJECT_WORDMAPPER, "oracle.dbtools.crest.model.design.WordMapper");

	}

	/**
	 * The first call creates the instance, and in practice that call comes from the
	 * DATEONLY_FORMATTER initializer during class initialization; every later call returns the
	 * same object.
	 */
	public static MDConfiguration getDefaultInstance() {
		if (instance == null) {
			instance = new MDConfiguration();
		}
		return instance;
	}

	public void loadStringValues(Map map) {
		loadProps(map, stringMap);
	}

	public void loadObjectValues(Map map) {
		loadProps(map, classNameMap);
	}
	
	/**
	 * Returns null for a key with no value; the cast relies on every value in stringMap being a
	 * String, which holds for values from initMap and put.
	 */
	public String get(String key) {
		return (String) stringMap.get(key);
	}

	/**
	 * Replaces any existing value, including a default from initMap.
	 */
	public void put(String key, String value) {
		stringMap.put(key, value);
	}

	public static String timeToString(long l) {
		return timeToString(l, null);
	}

	/**
	 * The zone is set on the shared formatter before each format, so a zone left by an earlier
	 * call never carries over. A null zone means the JVM default, and an unknown zone ID makes
	 * TimeZone.getTimeZone fall back to GMT; for example, timeToString(0, "GMT") ends in 00:00:00
	 * GMT.
	 */
	public static String timeToString(long l, String tz) {
		if (tz != null) {
			DATE_FORMATTER_TZ.setTimeZone(TimeZone.getTimeZone(tz));
		} else {
			DATE_FORMATTER_TZ.setTimeZone(TimeZone.getDefault());
		}
		return DATE_FORMATTER_TZ.format(new Date(l));
	}

	public static long stringToTime(String timestampString) {
		return stringToTime(timestampString, null);
	}

		/**
		 * Tries the zone-bearing pattern first, then the plain one, each set to the requested zone
		 * or the default. Text without a trailing zone name fails the first parse and is then read
		 * as local time in tz. If both parses fail, the error is logged and 0 is returned, which
		 * is the same value as the epoch instant.
		 */
		public static long stringToTime(String timestampString, String tz) {
		if (tz != null) {
			DATE_FORMATTER_TZ.setTimeZone(TimeZone.getTimeZone(tz));
		} else {
			DATE_FORMATTER_TZ.setTimeZone(TimeZone.getDefault());
		}
		try {
			return DATE_FORMATTER_TZ.parse(timestampString).getTime();
		} catch (ParseException e1) {
			// fall back to the format without time zone
			try {
				// The fallback formatter is shared as well, so its zone is reset here rather than
				// left from an earlier call.
				if (tz != null) {
					DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone(tz));
				} else {
					DATE_FORMATTER.setTimeZone(TimeZone.getDefault());
				}
				return DATE_FORMATTER.parse(timestampString).getTime();
			} catch (ParseException e) {
				LOGGER.error("", e);
			}
		}
		return 0;
	}

	public void putObject(String key, String className){
		classNameMap.put(key, className);
	}
	
	/**
	 * Reads the class name from stringMap under the given key, checks the key's prefix, then
	 * builds a new instance on every call through the public no-argument constructor; every
	 * failure ends in a RuntimeException with a descriptive message.
	 */
	public Object getObject(String property) {
		String className = (String) stringMap.get(property);
		StringBuffer buff = new StringBuffer();
		// The prefix check runs before the null check, so a key lacking both prefixes is rejected
		// even when a value is stored under it.
		if(!property.startsWith(PREFIX_OBJECT) && !property.startsWith(PREFIX_PLUGIN)){
			buff.append("Property should start with: ").append(PREFIX_OBJECT).append(" or ").append(PREFIX_PLUGIN);
			throw new RuntimeException(buff.toString());
		}
		
		if(className == null){
			buff.append("Can not load object in MDConfiguration");
			buff.append("MDConfiguration.getObject() no configuration for <").append(property).append(">");
			throw new RuntimeException(buff.toString());
		}
		
		try {
			// Class.newInstance also passes on any exception thrown by the constructor itself, and
			// none of the catch blocks below handles that.
			return Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			buff.append("Can not find class named: <");
			buff.append(className).append("> for MDConfiguration.getObject(), ");
			buff.append("property: ").append(property).append(". Probably not in classpath.");
		} catch (InstantiationException e) {
			buff.append("MDConfiguration.getObject() can not instantiate abstract class or interface: <");
			buff.append(className).append(">.");
		} catch (IllegalAccessException e) {
			buff.append("Class is not public or default constructor is not accessible for MDConfiguration.getObject() in <");
			buff.append(className).append(">.");
		}
		// Reached only after one of the catch blocks has appended its message, so the thrown text
		// names the class and the kind of failure.
		throw new RuntimeException(buff.toString());
	}
	
	@Override
	protected void createDefaultFile(File f) {
		// Writes the current stringMap, defaults plus any changes, to modelconfig.properties
		// inside the given directory; failures are logged and not thrown, so the caller is not
		// told whether the file was written.
		File file = new File(f, "modelconfig.properties");
		try {
			System.out.println("MDConfiguration writing: " + file);
			file.createNewFile();
			storeMap(stringMap, file);
		} catch (Exception e) {
			LOGGER.error("", e);
		}
	}
	
	public Iterator getPluginNames(){
		return getNamesStartingWith(PREFIX_PLUGIN);
	}
	
	/**
	 * Copies matching keys into a new list before returning its iterator, so the result follows
	 * the TreeMap key order and is not affected by later changes to the map. For example, with
	 * keys object.wordmapper and plugin.a, the prefix plugin. yields only plugin.a.
	 */
	protected Iterator getNamesStartingWith(String prefix){
		Iterator keys = stringMap.keySet().iterator();
		List list = new LinkedList();
		while (keys.hasNext()) {
			String value = (String) keys.next();
			if (value.startsWith(prefix)) {
				list.add(value);
			}
		}
		return list.iterator();
	}
	
	/**
	 * Builds a new instance apart from the shared one, whose map therefore holds only the initMap
	 * defaults, and calls the inherited writePropertyFile on it.
	 */
	public static void main(String[] args) {
		new MDConfiguration().writePropertyFile();
	}

	/**
	 * An IOException from storeMap is logged and swallowed, so the caller gets no failure signal.
	 */
	public void writeMap(Writer writer) {
		try {
			storeMap(stringMap, writer);
		} catch (IOException e) {
			LOGGER.error("MDConfiguration.writeMap(Writer)", e);
		}
	}
}
