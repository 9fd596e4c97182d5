/*
 * Represents one domain in a design: a logical datatype plus named size, precision and scale
 * parameters, optional check and value-list constraints, a set of AVTs, and the file it is stored
 * in. Physical datatypes are worked out per RDBMS on demand from the logical type and the
 * parameters, then cached in a map. Changing a parameter or the logical type empties that cache,
 * so the next getDataType call rebuilds from current values. Most setters fire one of the shared
 * ObjectChangeEvents. The domain also listens to its logical type and to any physical type given
 * through setDataType.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.domains.DomainPropertiesComparator;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.ObjectListener;
import oracle.dbtools.crest.model.datatype.DataTypeListener;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDDataTypeFactory;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.swingui.editor.DomainPropertiesDialogEx;

public class Domain
extends DesignObject
implements DataTypeListener, ObjectListener, ConstrainedObject {
    /**
     * These events are static, so every domain fires the same instances; clearEvents resets what
     * each one marks as affected.
     */
    public static final ObjectChangeEvent CONSTRAINT_CHANGED = new ObjectChangeEvent(
            Messages.getString("Domain.ConstraintChanged"));
    public static final ObjectChangeEvent DATATYPE_CHANGED = new ObjectChangeEvent(
            Messages.getString("Domain.DatatypeChanged"));
    public static final ObjectChangeEvent LOGICALTYPE_CHANGED = new ObjectChangeEvent(
            Messages.getString("Domain.LogicalDatatypeChanged"));
    public static final ObjectChangeEvent DATATYPE_SIZEINFO_CHANGED = new ObjectChangeEvent(
            Messages.getString("Domain.DatatypeSizePrecisionScaleChanged"));
    public static final ObjectChangeEvent FILENAME_CHANGED = new ObjectChangeEvent(
            Messages.getString("Domain.DomainFilenameChanged"));
    public static final String TYPE_NAME = "Domain";
    public static final String DEFAULT_FILE = "defaultdomains";
    private String fileName;
    private LogicalDatatype logicalType;
    /**
     * Parameter values keyed by name, such as size, precision and scale. The TreeMap makes
     * getDataTypeParameterNames iterate in alphabetical order.
     */
    private Map parameters = new TreeMap();
    /**
     * Cache of physical datatypes keyed by RDBMS name. It is filled by getDataType or setDataType
     * and emptied whenever a parameter or the logical type changes.
     */
    private Map dataTypes = new TreeMap();
    private CheckConstraint check;
    private ConstraintEnumeration valueList;
    private String defaultValue;
    private String unitOfMeasure;
    private Set avts;
    private int avtSortOrder = 0;
    private String synonym;
    /**
     * Starts as an empty string; setDefaultValues does not reset it.
     */
    private String dimension = "";

    private boolean readonly = false;

    private boolean persisted;

    /**
     * setDefaultValues must run here: setFileName and setSynonym call equals on the current field,
     * which would throw if the field were still null.
     */
    public Domain(DesignPart design) {
        super(design);
        setDefaultValues();
    }

    /**
     * Points the file name at the default domain file, so a new domain reports isDefault true
     * until setFileName moves it.
     */
    public void setDefaultValues() {
        this.synonym = "";
        this.fileName = "defaultdomains";
        this.logicalType = null;
        this.check = null;
        this.avts = new HashSet();
        this.valueList = null;
        this.setComment("");
    }

    @Override
    public String getObjectTypeName() {
        return "Domain";
    }

    public MDDataType getDataType() {
        return this.getDataType(this.getSelectedRDBMSType().toString());
    }

    /**
     * Builds lazily. On the first call for an RDBMS, the logical type creates the type from the
     * current parameters and the result is cached. A null result is replaced by an "UNKNOWN"
     * string-encoded type from that RDBMS's factory. Types built here get no listener; only
     * setDataType adds one.
     */
    public MDDataType getDataType(String rdbms) {
        if (!this.dataTypes.containsKey(rdbms)) {
            // getLogicalDatatype may assign the design's default type as a side effect before the
            // type is created.
            MDDataType mdt = this.getLogicalDatatype().createDataType(rdbms, this.parameters);
            this.dataTypes.put(rdbms, mdt);
        }
        if (this.dataTypes.get(rdbms) == null) {
            this.dataTypes.put(rdbms, MDDataTypeFactory.getInstance(rdbms, this.getDesign().getAppView().getSettings()).createStringEncodedType("UNKNOWN"));
        }
        return (MDDataType)this.dataTypes.get(rdbms);
    }

    public void setDataType(MDDataType newDataType) {
        this.setDataType(this.getSelectedRDBMSType().toString(), newDataType);
    }

    /**
     * Compares by identity, so passing the cached instance again returns without firing an event.
     * newDataType must not be null, because a listener is added to it.
     */
    public void setDataType(String rdbms, MDDataType newDataType) {
        if (this.dataTypes.containsKey(rdbms)) {
            if (this.dataTypes.get(rdbms) == newDataType) {
                return;
            }
            ((MDDataType)this.dataTypes.get(rdbms)).removeDataTypeListener(this);
        }
        this.dataTypes.put(rdbms, newDataType);
        newDataType.addDataTypeListener(this);
        this.fireChange(DATATYPE_CHANGED);
    }

    /**
     * A null or empty value deletes the parameter. A new value is stored only if it differs from
     * the old one. Either path clears the datatype cache without firing an event, so each RDBMS
     * type is rebuilt on its next read.
     */
    public void setDataTypeParameter(String name, String value) {
        if (value == null || "".equals(value)) {
            this.parameters.remove(name);
            this.dataTypes.clear();
        } else {
            String oldValue = (String)this.parameters.get(name);
            if (oldValue == null || oldValue != null && !oldValue.equals(value)) {
                this.parameters.put(name, value);
                this.dataTypes.clear();
            }
        }
    }

    /**
     * Never returns null: a missing parameter comes back as "".
     */
    public String getDataTypeParameter(String name) {
        Object result = this.parameters.get(name);
        if (result == null) {
            result = "";
        }
        return (String)result;
    }

    public String getSize() {
        return this.getDataTypeParameter("size");
    }

    public String getPrecision() {
        return this.getDataTypeParameter("precision");
    }

    public String getScale() {
        return this.getDataTypeParameter("scale");
    }

    public Iterator getDataTypeParameterNames() {
        return this.parameters.keySet().iterator();
    }

    /**
     * Compares by identity. On a real change it empties the cache and moves the object listener
     * from the old type to the new one. The event fires only for a non-null type; with null,
     * getLogicalDatatype later falls back to the design default.
     */
    public void setLogicalDatatype(LogicalDatatype newLogicalType) {
        if (this.logicalType != newLogicalType) {
            this.dataTypes.clear();
            if (this.logicalType != null) {
                this.logicalType.removeObjectListener(this);
            }
            this.logicalType = newLogicalType;
            if (this.logicalType != null) {
                this.logicalType.addObjectListener(this);
                this.fireChange(LOGICALTYPE_CHANGED);
            }
        }
    }

    /**
     * A null type is replaced by the design's default type, and that choice is stored in the
     * field.
     */
    public LogicalDatatype getLogicalDatatype() {
        if (this.logicalType == null) {
            this.logicalType = this.getDesign().getLogicalDatatypeSet().getDefaultType();
        }
        return this.logicalType;
    }

    public LogicalDatatype[] getAvailableLogicalDatatypes() {
        // The cast succeeds only if the set's toArray returns an array whose runtime type is
        // LogicalDatatype[]; otherwise it throws ClassCastException.
        LogicalDatatype[] types = (LogicalDatatype[])this.getDesign().getLogicalDatatypeSet().toArray();
        return types;
    }

    public String[] getRequiredParametersNames() {
        return this.getLogicalDatatype().getRequiredParameters();
    }

    /**
     * Joins the names with "; ", for example size and precision give "size; precision". An empty
     * array gives "".
     */
    public String getRequiredParametersRepresentation() {
        StringBuffer allParamStrings = new StringBuffer();
        String[] paramStrings = this.getRequiredParametersNames();
        for (int i = 0; i < paramStrings.length; ++i) {
            if (i != 0) {
                allParamStrings.append("; ");
            }
            allParamStrings.append(paramStrings[i]);
        }
        return allParamStrings.toString();
    }

    /**
     * Splits the size on a single space and returns the second word only when there are exactly
     * two: "20 CHAR" gives "CHAR", while "20" or "" gives "".
     */
    public String getUnits() {
        String[] parts = this.getSize().split(" ");
        return parts.length == 2 ? parts[1] : "";
    }

    public void setFileName(String fileName) {
        // The comparison requires a non-null current file name, which the constructor guarantees.
        if (!this.fileName.equals(fileName)) {
            this.fileName = fileName;
            // Moving to the default file also makes the system design the owner.
            if ("defaultdomains".equals(fileName)) {
                setOwnerDesignName(Design.getSystemDesignName());
            }
            this.fireChange(FILENAME_CHANGED);
        }
    }

    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getOwnerDesignName() {
        // A domain in the default file always reports the system design as owner, whatever owner
        // is stored.
        if (!"defaultdomains".equals(getFileName())) {
            return super.getOwnerDesignName();
        }
        return Design.getSystemDesignName();
    }

    @Override
    public void changed(DesignObject source, ObjectChangeEvent event) {
    }

    @Override
    public void changed(MDDataType source) {
        // Any callback from a physical type is passed on as a size-information change.
        this.fireChange(DATATYPE_SIZEINFO_CHANGED);
    }

    @Override
    public String getIDPrefix() {
        return this.getPreference("domain id prefix");
    }

    @Override
    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    @Override
    public int getNumberOfChildren() {
        return 0;
    }

    @Override
    public ModelObject getChild(int index) {
        return null;
    }

    @Override
    public int getIndexForChild(ModelObject child) {
        return -1;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Object getParent() {
        // In the model tree a domain sits under the design's domain set and, as shown above, is a
        // leaf with no children.
        return this.getDesign().getDomainSet();
    }

    public String getSynonym() {
        return this.synonym;
    }

    public void setSynonym(String synonym) {
        if (!this.synonym.equals(synonym)) {
            this.synonym = synonym;
            this.fireChange(ObjectChangeEvent.NAME_CHANGED);
        }
    }

    public String getDimension() {
        return this.dimension;
    }

    public void setDimension(String dimension) {
        // A null argument always counts as a change. It is stored and NAME_CHANGED fires.
        if (dimension == null || !dimension.equals(this.dimension)) {
            this.dimension = dimension;
            this.fireChange(ObjectChangeEvent.NAME_CHANGED);
        }
    }

    @Override
    public void addAVT(AVT avt) {
        if (!this.avts.contains(avt)) {
            this.avts.add(avt);
        }
    }

    @Override
    public Set getAVTs() {
        // Returns the live set, so callers that change it change the domain.
        return this.avts;
    }

    @Override
    public void removeAVT(AVT avt) {
        if (this.avts.contains(avt)) {
            this.avts.remove(avt);
        }
    }

    @Override
    public void clearAVTs() {
        this.avts.clear();
    }

    public String getAVTString() {
        return "View";
    }

    @Override
    public ConstraintEnumeration getValueList() {
        return this.valueList;
    }

    @Override
    public void setValueList(ConstraintEnumeration e) {
        // Unlike setCheck, this fires no change event.
        this.valueList = e;
    }

    @Override
    public CheckConstraint getCheck() {
        return this.check;
    }

    @Override
    public void setCheck(CheckConstraint checkConstraint) {
        if (this.check != checkConstraint) {
            this.check = checkConstraint;
            this.fireChange(CONSTRAINT_CHANGED);
        }
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public String getDefaultValue() {
        // A null default value is read back as "".
        return this.defaultValue == null ? "" : this.defaultValue;
    }

    public void setUnitOfMeasure(String value) {
        this.unitOfMeasure = value;
    }

    public String getUnitOfMeasure() {
        return this.unitOfMeasure == null ? "" : this.unitOfMeasure;
    }

    @Override
    public void showPropertyDialog() {
        // Opens a dialog only when none is showing for this domain.
        if (!this.isDialogVisible()) {
            DomainPropertiesDialogEx dialog = new DomainPropertiesDialogEx(this.getDesign().getAppView(), this);
            dialog.initProperties(this);
            dialog.show();
        }
    }

    /**
     * Each target setter fires its own events when values differ. The logical type is set before
     * the parameters, and each parameter call clears the target's datatype cache. An empty source
     * parameter removes that parameter on the target.
     */
    public void copyTo(Domain target) {
        target.setName(this.getName());
        target.setSynonym(this.getSynonym());
        target.setLogicalDatatype(this.getLogicalDatatype());
        target.setComment(this.getComment());
        target.setFileName(this.getFileName());
        target.setDesign(this.getDesign());
        target.setDataTypeParameter("precision", this.getDataTypeParameter("precision"));
        target.setDataTypeParameter("scale", this.getDataTypeParameter("scale"));
        target.setDataTypeParameter("size", this.getDataTypeParameter("size"));
        DomainPropertiesComparator.copyCheckConstrant(this, target);
        DomainPropertiesComparator.copyLOVConstrant(this, target);
        DomainPropertiesComparator.copyRangeConstrant(this, target);
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        // Only marking the domain dirty updates the change time and dirties the design; clearing
        // the flag leaves the design alone.
        if (dirty) {
            this.getChange().setTimeNow();
        }
        if (dirty) {
            this.getDesign().setDirty(dirty);
        }
    }

    /**
     * With details, size wins over precision, and empty or "0" values are skipped. For example, a
     * logical type named NUMERIC with no size, precision "7" and scale "2" gives "NUMERIC(7,2)";
     * scale "0" gives "NUMERIC(7)". Without details, or with no usable size or precision, the
     * result is the domain or logical type name.
     */
    public String getLogicalRepresentationName(boolean includeDetails) {
        String logicalName = this.getName();
        if (includeDetails && this.getLogicalDatatype() != null) {
            logicalName = this.getLogicalDatatype().getName();
            String param = this.getDataTypeParameter("size");
            if (param != null && !"".equals(param) && !"0".equals(param)) {
                return logicalName + "(" + param + ")";
            }
            param = this.getDataTypeParameter("precision");
            if (param != null && !"".equals(param) && !"0".equals(param)) {
                String scale = this.getDataTypeParameter("scale");
                if (scale == null || "".equals(scale) || "0".equals(scale)) {
                    return logicalName + "(" + param + ")";
                }
                return logicalName + "(" + param + "," + scale + ")";
            }
        }
        return logicalName;
    }

    @Override
    public int getAVTSortOrder() {
        return this.avtSortOrder;
    }

    @Override
    public void setAVTSortOrder(int avtSortOrder) {
        this.avtSortOrder = avtSortOrder;
    }

    public boolean isDefault() {
        // Compares ignoring case, while setFileName and getOwnerDesignName compare the file name
        // exactly.
        return "defaultdomains".equalsIgnoreCase(this.fileName);
    }

    @Override
    public boolean isReadOnly() {
        return this.readonly;
    }

    @Override
    public void setReadOnly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isPersisted() {
        return this.persisted;
    }

    @Override
    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public void setDataTypeSize(String s) {
        this.setDataTypeParameter("size", s);
    }

    public String getDataTypeSize() {
        return this.getDataTypeParameter("size");
    }

    public void setDataTypePrecision(String s) {
        this.setDataTypeParameter("precision", s);
    }

    public String getDataTypePrecision() {
        return this.getDataTypeParameter("precision");
    }

    public void setDataTypeScale(String s) {
        this.setDataTypeParameter("scale", s);
    }

    public String getDataTypeScale() {
        return this.getDataTypeParameter("scale");
    }

    /**
     * The new constraint is tied to the design but not attached; the caller still has to pass it
     * to setValueList.
     */
    public ConstraintEnumeration createConstraintEnumeration() {
        ConstraintEnumeration cons = new ConstraintEnumeration();
        cons.setDesign(this.getDesign());
        return cons;
    }

    /**
     * Likewise, the caller must pass the result to setCheck for it to take effect.
     */
    public CheckConstraint createCheckConstraint() {
        CheckConstraint cons = new CheckConstraint();
        cons.setDesign(this.getDesign());
        return cons;
    }

    public void clearCheckConstraint() {
        // Clears the field without the CONSTRAINT_CHANGED event that setCheck(null) would fire.
        this.check = null;
    }

    public void clearValueList() {
        this.valueList = null;
    }

    public AVT createAVT() {
        return new AVT();
    }

    /**
     * Copies into a new list; element order follows HashSet iteration.
     */
    public List getAVTList() {
        ArrayList<AVT> avtArray = new ArrayList<AVT>();
        for (AVT avt : (Set<AVT>) this.getAVTs()) {
            avtArray.add(avt);
        }
        return avtArray;
    }

    /**
     * Replaces the set's contents; list entries that are equal collapse into one.
     */
    public void applyAVTList(List AVTs) {
        this.avts.clear();
        for (int i = 0; i < AVTs.size(); ++i) {
            this.avts.add(AVTs.get(i));
        }
    }

    public static void clearEvents() {
        // Only the shared static events are reset, so this affects every domain at once.
        Domain.CONSTRAINT_CHANGED.setAffected(null);
        Domain.DATATYPE_CHANGED.setAffected(null);
        Domain.LOGICALTYPE_CHANGED.setAffected(null);
        Domain.DATATYPE_SIZEINFO_CHANGED.setAffected(null);
        Domain.FILENAME_CHANGED.setAffected(null);
    }
}
