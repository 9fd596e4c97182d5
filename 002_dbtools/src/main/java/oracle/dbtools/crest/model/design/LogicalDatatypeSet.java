package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

/**
 * Storage for user defined logical datatypes. 
 */
public class LogicalDatatypeSet extends DesignObjectSet implements RepositoryObject {
    private static final Object[] PROTOTYPE = new LogicalDatatype[0];

    /** Default type. **/
    private LogicalDatatype defaultType;
    /** unknown constant. **/
    public static String UNKNOWN = "UNKNOWN";// non-translatable.
    
    private String repositoryOID = null;
    private String repositoryOVID = null;
    private boolean checkedOut = false;
    private boolean checkedOutByMe = false;
    private String checkedOutBy = "";
    private boolean dirty = false;
    private RepositoryObject pac_Element;
    
    public LogicalDatatypeSet(DesignPart part) {
        super(part);
    }

    /**
     * Creates the read-only "unknown" type and makes it the default type.
     */
    public void createUnknownType() {
        // Always uses the fixed ID LOGDT017 and maps every default RDBMS type to UNKNOWN.
        final LogicalDatatype unknown = createLogicalDatatype("LOGDT017");
        unknown.setName("unknown");
        final Iterator<RDBMSType> it = getDesign().getDefaultRDBMSTypeSet().iterator();
        while (it.hasNext()) {
            final RDBMSType type = it.next();
            unknown.put(type.getName(), UNKNOWN);
        }
        unknown.setReadOnly(true);
        setDefaultType(unknown);
    }

    @Override
    protected Object[] getProtoTypeArray() {
        return PROTOTYPE;
    }

    @Override
    protected String getDefaultNamePrefix() {
        return getPreference("default log datatype name");
    }

    /**
     * @param defaultType reference
     */
    public void setDefaultType(LogicalDatatype defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * @return LogicalDatatype
     */
    public LogicalDatatype getDefaultType() {
        return this.defaultType;
    }

    /**
     * @param id next effective ID for new LD.
     * @return LogicalDatatype
     */
    public LogicalDatatype createLogicalDatatype(String id) {
        final LogicalDatatype newLD = new LogicalDatatype(getDesignPart());
        newLD.setObjectID(id);
        getDesign().addDesignObject(newLD);
        add(newLD);
        return newLD;
    }

    /**
     * Return the logical datatype for the input logical type name
     */
    public LogicalDatatype getLogTypeByName(String typeName) {
        for (Iterator iter = this.iterator(); iter.hasNext();) {
            LogicalDatatype type = (LogicalDatatype) iter.next();
            // Called on typeName, so a null argument throws; set members with a null name are
            // never matched.
            if (typeName.equalsIgnoreCase(type.getName())) {
                return type;
            }
        }

        return null;
    }

    /**
     * Return the logical datatype for the input id.
     */
    public LogicalDatatype getLogTypeByObjectID(String id) {
        for (Iterator iter = this.iterator(); iter.hasNext();) {
            LogicalDatatype type = (LogicalDatatype) iter.next();
            if (id.equalsIgnoreCase(type.getObjectID())) {
                return type;
            }
        }

        return null;
    }

    /**
     * @return List of logical datatypes
     */
    public List getLogicalDataTypes() {
        List dataTypes = new ArrayList();
        Iterator opts = this.iterator();
        while (opts.hasNext()) {
            Object opt = opts.next();
            dataTypes.add(opt);
        }
        return dataTypes;
    }

    /**
     * @param name datatype name
     * @param id RDBMS
     * @return logical datatype for rdbms typr
     */
    public LogicalDatatype getLogTypeByNativeType(String name, String id) {
        // First pass matches only types whose own name also equals the native name. The second
        // pass accepts any type whose native name matches. A type with no mapping for id throws.
        Iterator iter = this.iterator();
        LogicalDatatype type;
        String nativeType;
        int i;
        while (iter.hasNext()) {
            type = (LogicalDatatype) iter.next();
            if (name.equalsIgnoreCase(type.getName())) {
                nativeType = (String) type.getToPhysical().get(id);
                // Only the text before the first comma is compared, so "NUMBER, precision" is
                // compared as "NUMBER".
                i = nativeType.indexOf(',');// when type has two or
                // more param,
                // the type is only the first
                // word.
                if (i > -1) {
                    nativeType = nativeType.substring(0, i);
                }
                if (name.equalsIgnoreCase(nativeType.trim())) {
                    return type;
                }
            }
        }
        // 2nd try go over all lt types
        iter = this.iterator();
        while (iter.hasNext()) {
            type = (LogicalDatatype) iter.next();
            nativeType = (String) type.getToPhysical().get(id);
            i = nativeType.indexOf(',');// when type has two or more
            // param,
            // the type is only the first
            // word.
            if (i > -1) {
                nativeType = nativeType.substring(0, i);
            }
            if (name.equalsIgnoreCase(nativeType.trim())) {
                return type;
            }
        }

        return null;
    }

    /**
     * @param name datatype name
     * @param id RDBMS
     * @return logical datatype for rdbms typr with max size
     */
    public LogicalDatatype getLogTypeForVarcharMax(String name, String id) {
        Iterator iter = this.iterator();
        LogicalDatatype type;
        String nativeType;
        int i;
        while (iter.hasNext()) {
            type = (LogicalDatatype) iter.next();
            nativeType = (String) type.getToPhysical().get(id);
            i = nativeType.indexOf(',');// when type has two or more
            // param,
            // the type is only the first
            // word.
            if (i > -1) {
                nativeType = nativeType.substring(0, i);
            }
            if (name.equalsIgnoreCase(nativeType.trim())) {
                // Throws when the type has no defaults map for this RDBMS.
                if("max".equalsIgnoreCase((String) ((Map)type.getDefaultValues().get(id)).get("size_default_value"))){
                    return type;
                }
            }
        }

        return null;
    }

    /**
     * Return first number logical datatype.
     */
    public LogicalDatatype getFirstNumberDataType() {
        return getLogTypeByNativeType("NUMBER",StorageDesignOraclev11g.RDBMS_TYPE.getName());
    }

    @Override
    public boolean canBedeleted() {
        return false;
    }
    @Override
    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    @Override
    public String getRepositoryOID() {
        return repositoryOID;
    }

    @Override
    public String getRepositoryOVID() {
        return repositoryOVID;
    }

    @Override
    public boolean isCheckedOut() {
        return checkedOut ;
    }

    @Override
    public boolean isCheckedOutByMe() {
        return checkedOutByMe;
    }

    @Override
    public boolean isDirty() {
        return dirty ;
    }

    @Override
    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }

    @Override
    public void setCheckedOutBy(String userName) {
        checkedOutBy = userName;
    }

    @Override
    public void setCheckedOutByMe(boolean b) {
        checkedOutByMe = b;
    }

    @Override
    public void setDirty(boolean b) {
        this.dirty = b;
    }

    @Override
    public void setRepositoryOID(String oid) {
        repositoryOID  = oid;
    }

    @Override
    public void setRepositoryOVID(String ovid) {
        this.repositoryOVID = ovid;
    }

    @Override
    public String getName() {
        return "LogicalDatatypeSet";
    }

    @Override
    public RepositoryObject getPAC_Element() {
        return pac_Element ;
    }

    @Override
    public boolean isPAC_Element() {
        return true ;
    }

    @Override
    public void setPAC_Element(RepositoryObject object) {
        pac_Element = object;
    }
    
    /**
     * Recreates the unknown type after removal.
     */
    @Override
    public void removeAll() {
        // The set is never left without its unknown default type.
        super.removeAll();
        createUnknownType();
    }

}
