/*
 * Models a logical datatype that maps each RDBMS type name to a template string whose first token
 * is the native type and whose later tokens are parameter names. put stores a template and records
 * its parameter names. createDataType fills those names from a value map before a factory for the
 * chosen RDBMS parses the result. The mappings also serve as tree children, in sorted key order.
 * Per-RDBMS default values, a Java class, a persistence file name and a read-only flag are kept
 * alongside, and static helpers resolve a datatype by ID or name and check primary-key use.
 */
package oracle.dbtools.crest.model.design;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * represents a logical datatype within the logical model. The user can define and change the list of logical datatypes.
 *
 * For each logical datatype there can be different conversions to an rdbms datatype.
 */
public class LogicalDatatype extends DesignObject {
    public static final String[] UNITS = { "", "BYTE", "CHAR" };

    /**
     * Shared by every instance and fired by setFileName; clearEvents resets its affected object.
     */
    public static final ObjectChangeEvent FILENAME_CHANGED = new ObjectChangeEvent(Messages.getString("LogicalDatatype.DomainFilenameChanged"));

    public static final String PARAM_SCALE = "scale";
    public static final String PARAM_PRECISION = "precision";
    public static final String PARAM_SIZE = "size";

    private static final Logger LOGGER = new Logger(LogicalDatatype.class);

    private static final String[] STRING_PROTO = new String[0];

    /**
     * Holds the parameter names of the template last passed to put; requiredParameterNames caches
     * them as an array, and null means the cache must be rebuilt.
     */
    private Set requiredParameterNamesSet = new HashSet();
    private String[] requiredParameterNames = null;

    /**
     * A TreeMap keeps RDBMS names sorted, which fixes the child order used by getChildPlain and
     * getIndexForChild.
     */
    private Map toPhysical = new TreeMap();
    // key is the RDBMSType.name. the map points to a rdbmtstring.

    private Class javaType = String.class;

    /**
     * Default persistence file name; setFileName compares against it to restore system-design
     * ownership.
     */
    private static final String DEFAULT_FILE = "types";

    // this is the name of the file in which this logicaldatatype will be placed
    // in the persistence layer.
    private String fileName = DEFAULT_FILE;
    private boolean readonly = false;

    /*
     * next element is a map containing rdbmstypenames as key:String and values being TreeMaps of default values,
     * e.g. "size_default_value".
     */
    private Map defaultValues = new TreeMap();

    public LogicalDatatype(DesignPart part) {
        super(part);
    }

    @Override
    public String getObjectTypeName() {
        return "Logical Datatype";
    }

    public void put(String nativeType, String s_nativeType) {
        toPhysical.put(nativeType, s_nativeType);
        addParameterNames(s_nativeType);
    }

    protected void addParameterNames(String nativeString) {
        String[] tokens = MDDataTypeFactory.tokenize(nativeString);

        // A template with parameters drops the cached array so that getRequiredParameters rebuilds
        // it from the set.
        if (tokens.length > 1) {
            requiredParameterNames = null;
        }// invalidate

        // The set is refilled from this template alone, so the most recent put decides the
        // required parameters.
        requiredParameterNamesSet.clear();

        final int length = tokens.length;
        // Index 0 is skipped because the first token is the native type name, not a parameter.
        for (int i = 1; i < length; i++) {// first token is type name
            requiredParameterNamesSet.add(tokens[i]);
        }
    }

    /**
     * rdbmstype is the name of the required Design Type. If the rdbms is not known in this logicaltype a runtimeexception will be thrown!
     */
    public MDDataType createDataType(String rdbmsType, Map params) {
        // 1. Find rdbmstype
        if (!toPhysical.containsKey(rdbmsType)) {
            // Fails fast when no template was stored for the requested RDBMS name.
            throw new RuntimeException("rdbmsName not known: " + rdbmsType);
        }
        // 2. create the MDDataType
        final MDDataTypeFactory f = MDDataTypeFactory.getInstance(rdbmsType, getDesign().getAppView().getSettings());
        // The template is tokenized, parameter names are replaced by values from params, and the
        // resulting words go to the factory chosen from the RDBMS name and application settings.
        return f.createStringEncodedType(substituteParametersByValue((String)toPhysical.get(rdbmsType), params));
    }
    
    @Override
    public String getIDPrefix() {
        return getPreference("log datatype id prefix");
    }
    
    @Override
    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    public void setJavaType(Class clz) {
        javaType = clz;
    }

    public boolean setJavaType(String string) {
        try {
            // On a failed lookup the error is logged, false is returned and the previous class is
            // kept.
            javaType = Class.forName(string);
            return true;
        } catch (Exception e) {
            LOGGER.error("setJavaType(String): ", e);
            return false;
        }
    }

    public Class getJavaType() {
        return javaType;
    }

    public String getJavaTypeClassName() {
        return javaType.getName();
    }

    @Override
    public int getNumberOfChildren() {
        return toPhysical.size();
    }

    @Override
    public Object getChildPlain(int index) {
        // Walks the sorted keys up to the requested position and returns the template stored
        // there; a negative index or one past the end yields null. E.g. keys {A, B, C} with index
        // 1 return the template for B.
        Iterator iter = toPhysical.keySet().iterator();
        int length = index + 1;
        Object element;
        for (int i = 0; i < length && iter.hasNext(); i++) {
            element = toPhysical.get(iter.next());
            if (i == index) {
                return element;
            }
        }
        return null;
    }

    @Override
    public int getIndexForChild(Object child) {
        Iterator iter = toPhysical.keySet().iterator();
        int i = 0;
        while (iter.hasNext()) {
            // Compares each value, the template strings stored by put, with the child.
            if (toPhysical.get(iter.next()).equals(child)) {
                return i;
            }
            i++;
        }
        // Returns -1 when no template equals the child; with duplicate templates the first in key
        // order wins.
        return -1;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public String getLongName() {
        return getName();
    }

    protected String[] substituteParametersByValue(String templateString, Map dictionaryOfValues) {
        return substituteParametersByValue(MDDataTypeFactory.tokenize(templateString), dictionaryOfValues);
    }

    protected String[] substituteParametersByValue(String[] templateWords, Map dictionaryOfValues) {
        String valueString = null;
        // Works on a copy so the template array is left unchanged; each word that is a key in the
        // dictionary is replaced by its value, and the others stay. E.g. {NUMBER, precision,
        // scale} with {precision=10} gives {NUMBER, 10, scale}.
        String[] valueWords = new String[templateWords.length];
        System.arraycopy(templateWords, 0, valueWords, 0, templateWords.length);
        int length = templateWords.length;
        for (int i = 0; i < length; i++) {
            valueString = (String)dictionaryOfValues.get(templateWords[i]);
            if (valueString != null) {
                valueWords[i] = valueString;
            }
        }
        return valueWords;
    }

    public String[] getRequiredParameters() {
        // The array is built lazily from the set; its element order follows the HashSet and is not
        // fixed.
        if (requiredParameterNames == null) {
            // create it.
            requiredParameterNames = (String[])requiredParameterNamesSet.toArray(STRING_PROTO);
        }
        return requiredParameterNames;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String string) {
        // Nothing happens and no event fires when the name is unchanged.
        if (!fileName.equals(string)) {
            fileName = string;

            // Moving back to the default file reassigns ownership to the system design.
            if (DEFAULT_FILE.equals(fileName)) {
                setOwnerDesignName(Design.getSystemDesignName());
            }

            fireChange(FILENAME_CHANGED);
        }
    }

    public Map getToPhysical() {
        return toPhysical;
    }

    @Override
    public void showPropertyDialog() {
        // NOOP
    }

    /**
     * @param design used design
     * @param type name of datatype
     * @param id for datatype
     * @return logical datatype
     */
    public static LogicalDatatype getLogicalDatatype(Design design, String type, String id) {
        LogicalDatatype lt = null;
        // Lookup order: the object ID in the design, then a case-insensitive name match, then a
        // fixed set of IDs redirected to the types named VARCHAR or CHAR. Null is returned when
        // all three fail.
        if (id != null) {
            lt = (LogicalDatatype)design.getDesignObject(id);
        }

        if (lt == null && type != null) {
            lt = design.getLogicalDatatypeSet().getLogTypeByName(type);
        }

        // Reached only when both the ID lookup and the name lookup failed.
        if (lt == null && id != null) {
            // Kill system specialTypes
            if ("LOGDT002".equals(id) || "LOGDT004".equals(id) || "LOGDT012".equals(id)) {
                // VARCHAR
                lt = design.getLogicalDatatypeSet().getLogTypeByName("VARCHAR");
            }
            if ("LOGDT001".equals(id) || "LOGDT003".equals(id)) {
                // CHAR
                lt = design.getLogicalDatatypeSet().getLogTypeByName("CHAR");
            }
        }
        return lt;
    }

    @Override
    public boolean isReadOnly() {
        return readonly;
    }

    @Override
    public void setReadOnly(boolean readonly) {
        this.readonly = readonly;
    }

    /**
     * Replaces any defaults already stored for that RDBMS name.
     */
    public void addDefaults(String rdbms, TreeMap defaultValues) {
        this.defaultValues.put(rdbms, defaultValues);
    }

    public Map getDefaultValues() {
        return defaultValues;
    }

    /**
     * Replaces the whole map; getDefaultValues returns this same map, so callers share it.
     */
    public void setDefaultValues(Map defs) {
        this.defaultValues = defs;
    }

    /**
     * @return default values for the default RDBMS type
     */
    public Map getLTDefaultValues() {
        // Starts as an immutable empty map, which is returned when no defaults exist for the
        // default RDBMS.
        Map lt = Collections.emptyMap();
        Design design = getDesign();
        Integer id = design.getAppView().getSettings().getDefaultRDBMSType();
        // Maps each default RDBMS type number to its name, so the numeric default from settings
        // can be turned into the name that keys defaultValues; if two types share a number, the
        // later one wins.
        TreeMap<Integer, String> sts = new TreeMap<Integer, String>();
        Iterator<RDBMSType> it = design.getDefaultRDBMSTypeSet().iterator();
        while (it.hasNext()) {
            RDBMSType st = it.next();
            sts.put(st.getType(), st.getName());
        }
        String rdbmsName = sts.get(id);
        Object value = getDefaultValues().get(rdbmsName);
        if (value != null) {
            lt = (Map)value;
        }
        return lt;
    }

    /**
     * Determine if type can be used for PK.
     * 
     * @param typeName type name
     * @return check value
     */
    public static boolean canBeUsedForPK(String typeName) {
        // Case-insensitive check against a fixed list of large-object, XML, URI, multimedia and
        // long types; any name not listed, including an unknown one, returns true. typeName must
        // not be null.
        if (typeName.equalsIgnoreCase("BINARY")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("BLOB")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("CLOB")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("NCLOB")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("BFILE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("XML")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("XMLTYPE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("URITYPE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("DBURITYPE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("HTTPURITYPE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("LONG")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("LONG RAW")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("XDBURITYPE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("SYS.ANYDATA")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("SYS.ANYTYPE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("SYS.ANYDATASET")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDAudio")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDDoc")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDImage")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDImageSignature")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDSYS.ORDAudio")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDSYS.ORDDoc")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDSYS.ORDImage")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDSYS.ORDImageSignature")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDSYS.ORDVideo")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("ORDVideo")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("DATALINK")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("GRAPHIC")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("DBCLOB")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("LONG VARCHAR")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("LONG VARGRAPHIC")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("VARGRAPHIC")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("IMAGE")) {
            return false;
        }
        if (typeName.equalsIgnoreCase("XDBURITYPE")) {
            return false;
        }
        return true;
    }

    /**
     * Clear statics.
     */
    public static void clearEvents() {
        // Drops the affected object held by the static event shared across all instances.
        FILENAME_CHANGED.setAffected(null);
    }
}
