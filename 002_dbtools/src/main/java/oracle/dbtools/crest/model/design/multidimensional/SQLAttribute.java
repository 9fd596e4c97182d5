/*
 * Describes one column built from a multidimensional design: a dimension description, ID or GID
 * column, a descriptive attribute, a level, or a cube or slice measure. Each constructor fixes a
 * type code and the model objects that type needs. getSQLAWName and toString then branch on that
 * code to build a column name and a display label. getDataType prefers a preset type over one
 * derived from the linked attribute. Slice measure wrappers and slowly changing attributes can be
 * restored from stored IDs through the setters, and ID translation is passed to the first linked
 * object found.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;

public class SQLAttribute implements ID_ObjectPropertyTranslator {
	private String type;
	private String name = "";
	/**
	 * Used by getHierarchy to look up the hierarchy when only its ID was given.
	 */
	public String hierarchyID;
	private Dimension dimension;
	private SlowChangingAttribute slowChangingAttribute;
	private Level level;
	public Hierarchy hierarchy;
	private Measure measure;
	/**
	 * Set for slice measures, while measure is set for cube measures; naming and equals check
	 * measure first.
	 */
	private Slice.MeasureWrapper measureWrapper;
	private boolean nameEditable = false;
	/**
	 * An empty string means no preset; setDataType trims, so a blank value also counts as not
	 * preset.
	 */
	private String dataType = ""; // by default use the attribute's data type
	private Slice slice;
	private Cube cube;
	private int outPosition = 0;

	private SQLAccessToAW sqlAW;
	
	/**
	 * Chosen lazily by getIdProvider and kept once set.
	 */
	private ID_ObjectPropertyTranslator idProvider; 
	/**
	 * These four IDs are held until the matching object can be found; their getters report the
	 * resolved object's ID when one exists.
	 */
	private String mw_MeasureID; 
	private String mw_FunctID;
	private String sca_AttributeID;  
	private String sca_AttributeName;
	
	/**
	 * Takes slice and cube from the access object but leaves type null, so setType must be called
	 * before getSQLAWName, toString or equals, which all call type.equals.
	 */
	public SQLAttribute(SQLAccessToAW sqlAW) {
		this.sqlAW = sqlAW;
		slice = sqlAW.getSlice();
		cube = sqlAW.getCube();
	}

	/**
	 * Short_Desciption, Long_Description, Fake_id
	 */
	public SQLAttribute(String type, String name, Dimension dimension) {
		this.type = type;
		this.name = name;
		this.dimension = dimension;
		nameEditable = true; // available for Slice dimension Fake_id attributes
	}

	/**
	 * Measure Attribute
	 */
	public SQLAttribute(String name, Measure measure, Cube cube) {
		type = SQLAccessToAW.ATTR_TYPE_MEASURE;
		this.name = name;
		this.measure = measure;
		this.cube = cube;
		nameEditable = true;
	}

	/**
	 * Slice Measure Attribute
	 */
	public SQLAttribute(String name, Slice.MeasureWrapper measureWrapper, Slice slice) {
		type = SQLAccessToAW.ATTR_TYPE_MEASURE;
		this.name = name;
		this.measureWrapper = measureWrapper;
		this.slice = slice;
		nameEditable = true;
	}

	/**
	 * Descriptive Attribute
	 */
	public SQLAttribute(String name, Dimension dimension, Level level,
			SlowChangingAttribute slowChangingAttribute) {
		type = SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR;
		this.name = name;
		this.dimension = dimension;
		this.level = level;
		this.slowChangingAttribute = slowChangingAttribute;
		nameEditable = true; // user can choose the name of the column
	}

	/**
	 * Constructor for levels
	 */
	public SQLAttribute(String name, Dimension dimension, Hierarchy hierarchy,
			Level level) {
		type = SQLAccessToAW.ATTR_TYPE_LEVEL;
		this.name = name;
		this.dimension = dimension;
		this.hierarchy = hierarchy;
		this.level = level;
		nameEditable = true;
	}

	/**
	 * Same as the level constructor, but the hierarchy is resolved later from hierarchyID by
	 * getHierarchy.
	 */
	public SQLAttribute(String name, Dimension dimension, String hierarchyID, Level level) {
		type = SQLAccessToAW.ATTR_TYPE_LEVEL;
		this.name = name;
		this.dimension = dimension;
		this.hierarchyID = hierarchyID;
		this.level = level;
		nameEditable = true;
	}
	
	public String getType() {
		return type;
	}

	public Dimension getDimension() {
		return dimension;
	}

	public String getName() {
		return name;
	}

	public String getLevelName() {
		if (level != null)
			return level.getName();
		return "";
	}
	
	public String getDimensionName() {
		if (dimension != null)
			return dimension.getName();
		return "";
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a SQLAW column name
	 */
	public String getSQLAWName() {
		String result = "";
		String dimensionName = "";

		// Every non-measure type needs a dimension; spaces become underscores, so dimension "Sales
		// Region" with short description type gives "Sales_Region_short_description".
		if (!type.equals(SQLAccessToAW.ATTR_TYPE_MEASURE))
			dimensionName = dimension.getName().replaceAll(" ", "_");

		if (type.equals(SQLAccessToAW.ATTR_TYPE_SHORT_DESC))
			return dimensionName + "_" + "short_description";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_LONG_DESC))
			return dimensionName + "_" + "long_description";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_END_DATE))
			return dimensionName + "_" + "end_date";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_TIME_SPAN))
			return dimensionName + "_" + "time_span";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_LEVEL_NAME))
			return dimensionName + "_" + "levelrel";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_GID))
			return dimensionName + "_" + "gid";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_ID)) {
			return dimensionName;
		} else if (type.equals(SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR)) {
			// The column uses the slowly changing attribute's name, so dimension "Product" with
			// attribute "Unit Price" gives "Product_Unit_Price".
			String attributeName = slowChangingAttribute.getName().replaceAll(
					" ", "_");
			return dimensionName + "_" + attributeName;
		} else if (type.equals(SQLAccessToAW.ATTR_TYPE_MEASURE)) {
			String parentName = "";
			String measureName = "";
			// A cube measure wins over a wrapper; cube "Sales Cube" with measure "Amount" gives
			// "Sales_Cube_Amount". If neither is set, the result is just "_".
			if (measure != null) {
				parentName = cube.getName().replaceAll(" ", "_");
				measureName = measure.getName().replaceAll(" ", "_");
			} else if (measureWrapper != null) {
				parentName = slice.getName().replaceAll(" ", "_");
				measureName = measureWrapper.getAggrFunction().measureAlias
						.replaceAll(" ", "_");
			}
			return parentName + "_" + measureName;
		}
		// Types with no branch here, such as level, get an empty name.
		return result;
	}

	/**
	 * Returns the data type of the attribute for which this attribute is
	 * representative.
	 */
	private String getAttributeDataType() {
		// Used for every type except descriptive attributes and measures.
		String result = "varchar2(30)";
		if (type.equals(SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR)) {
			// An AttributeView already gives its data type as a string, while an Attribute's data
			// type object is turned into text with toString.
			if (getSlowChangingAttribute().getAttribute() instanceof AttributeView)
				result = ((AttributeView) getSlowChangingAttribute()
						.getAttribute()).getDataType();
			else
				result = ((Attribute) getSlowChangingAttribute()
						.getAttribute()).getDataType().toString();
		}

		if (type.equals(SQLAccessToAW.ATTR_TYPE_MEASURE))
			result = "number";

		return result;
	}

	public String toString() {
		// Gives a label rather than a column name; unlike getSQLAWName there is no end date or
		// time span branch, so those types and levels return "".
		String result = "";
		// The dimension name is computed for every type except measure, which has no dimension.
		String dimensionName = "";
		if (!type.equals(SQLAccessToAW.ATTR_TYPE_MEASURE))
			dimensionName = dimension.getName().replaceAll(" ", "_");
		if (type.equals(SQLAccessToAW.ATTR_TYPE_SHORT_DESC))
			return "Short Description";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_LONG_DESC))
			return "Long Description";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_LEVEL_NAME))
			return dimensionName + "_" + "levelrel";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_GID))
			return dimensionName + "_" + "gid";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_DIMENSION_ID))
			return dimensionName + " column";
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR))
			return slowChangingAttribute.getName();
		else if (type.equals(SQLAccessToAW.ATTR_TYPE_MEASURE)) {
			String measureName = "";
			if (measure != null)
				measureName = measure.getName().replaceAll(" ", "_");
			else if (measureWrapper != null)
				measureName = measureWrapper.getAggrFunction().measureAlias
						.replaceAll(" ", "_");
			return measureName;
		}
		return result;
	}

	public SlowChangingAttribute getSlowChangingAttribute() {
		return slowChangingAttribute;
	}

	/**
	 * Compares the linked model objects by identity, with the fields compared depending on the
	 * shared type.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof SQLAttribute))
			return false;
		SQLAttribute attr = (SQLAttribute) object;
		if (!type.equals(attr.getType()))
			return false;
		if (type.equals(SQLAccessToAW.ATTR_TYPE_MEASURE)) {
			// Which link is compared depends on this object: if it has a cube measure, the other's
			// wrapper is ignored.
			if (measure != null) {
				if (measure != attr.getMeasure())
					return false;
			} else {
				if (measureWrapper != attr.getMeasureWrapper())
					return false;
			}
			return true;
		}

		// Description, ID and GID types match on type and dimension alone.
		if (dimension != attr.getDimension())
			return false;
		if (type.equals(SQLAccessToAW.ATTR_TYPE_DESCRIPTIVE_ATTR)) {
			if (level != attr.level)
				return false;
			// Compares the underlying attributes, so two wrappers around the same attribute are
			// equal.
			if (slowChangingAttribute.getAttribute() != attr
					.getSlowChangingAttribute().getAttribute())
				return false;
		} else if (type.equals(SQLAccessToAW.ATTR_TYPE_LEVEL)) {
			// getHierarchy may resolve the hierarchy from its ID on either side before they are
			// compared.
			if (this.getHierarchy() != attr.getHierarchy())
				return false;
			if (level != attr.level)
				return false;
		} else if (type.equals(SQLAccessToAW.ATTR_TYPE_LEVEL_NAME)) {
			if (level != attr.level)
				return false;
		}
		return true;
	}

	public Level getLevel() {
		return level;
	}

	public Measure getMeasure() {
		return measure;
	}

	public Slice.MeasureWrapper getMeasureWrapper() {
		return measureWrapper;
	}

	public boolean isNameEditable() {
		return nameEditable;
	}

	public void setNameEditable(boolean nameEditable) {
		this.nameEditable = nameEditable;
	}

	/**
	 * Returns true if as data type an user preset data type was chosen.
	 */
	public boolean isDataTypePreset() {
		return !"".equals(dataType);
	}

	/**
	 * If the user preset the dataType then returns the preset
	 * data type, otherwise the dataType of the attribute this attribute is
	 * representing.
	 */
	public String getDataType() {
		// With dataType "" a measure reports "number"; after setDataType("  float ") it reports
		// "float".
		if (!isDataTypePreset())
			return getAttributeDataType();
		else
			return dataType;
	}

	public void setDataType(String dataType) {
		// Trimming means the argument must not be null.
		this.dataType = dataType.trim();
	}

	public Hierarchy getHierarchy() {
		// The lookup goes through the dimension's design, so dimension must be set; the found
		// hierarchy is cached for later calls.
		if(hierarchy == null && hierarchyID != null) {
			hierarchy = (Hierarchy)getDimension().getMultidimensionalDesign().getHierarchySet().getObjectByID(hierarchyID);
		}
		return hierarchy;
	}

	public Cube getCube() {
		return cube;
	}

	public Slice getSlice() {
		return slice;
	}

	public int getOutPosition() {
		return outPosition;
	}

	public void setOutPosition(int outPosition) {
		this.outPosition = outPosition;
	}

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	public void setSlowChangingAttribute(
			SlowChangingAttribute slowChangingAttribute) {
		this.slowChangingAttribute = slowChangingAttribute;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public void setMeasure(Measure measure) {
		this.measure = measure;
	}

	public void setSlice(Slice slice) {
		this.slice = slice;
	}

	public void setCube(Cube cube) {
		this.cube = cube;
	}

	public ID_ObjectPropertyTranslator getIdProvider() {
		// Picks the first non-null link in this fixed order, with the access object first; once
		// picked, later setters do not change it.
		if (idProvider == null) {
			if(sqlAW!= null)
				idProvider = sqlAW;
			else if(dimension != null)
				idProvider = dimension;
			else if(level != null)
				idProvider = level;
			else if(hierarchy != null)
				idProvider = hierarchy;
			else if(slowChangingAttribute != null)
				idProvider = slowChangingAttribute;
			else if(cube != null)
				idProvider = cube;
			else if(measure != null)
				idProvider = measure;
			else if(slice != null)
				idProvider = slice;
			else if(measureWrapper != null)
				idProvider = measureWrapper;
		}
		return idProvider;
	}
	
	public Object translateIdToObject(String type, String id) {
		// Needs at least one linked object, since getIdProvider returns null when none is set.
		return getIdProvider().translateIdToObject(type, id);
	}
	
	public String translateObjectToID(String type, Object object){
		return getIdProvider().translateObjectToID(type, object);
	}

	public String getMw_MeasureID() {
		// A resolved wrapper takes priority over the stored ID.
		if(getMeasureWrapper() != null)
			return getMeasureWrapper().getMeasure().getObjectID();
		else
			return this.mw_MeasureID;
	}

	public void setMw_MeasureID(String mw_MeasureID) {		
		this.mw_MeasureID = mw_MeasureID;
		// The wrapper is looked up only when the slice and both IDs are present, so setMw_FunctID
		// must come before setMw_MeasureID for the lookup to happen.
		if(this.slice != null && this.mw_MeasureID != null && this.mw_FunctID != null) {
			Slice.MeasureWrapper mw = slice.getMeasureWrapper(mw_MeasureID, mw_FunctID);
			if(mw != null)
				this.measureWrapper = mw;
		}
	}

	public String getMw_FunctID() {
		if(getMeasureWrapper() != null)
			return getMeasureWrapper().getAggrFunction().getObjectID();
		else
			return this.mw_FunctID;
	}

	public void setMw_FunctID(String mw_FunctID) {
		// Only stores the ID; no lookup happens here.
		this.mw_FunctID = mw_FunctID;
	}
	
	public String getSca_AttributeID() {
		if(getSlowChangingAttribute() != null)
			return getSlowChangingAttribute().getAttribute().getObjectID();
		else
			return this.sca_AttributeID;
	}

	public void setSca_AttributeID(String sca_AttributeID) {
		this.sca_AttributeID = sca_AttributeID;
		// As with measures, the name must be set before the ID, and a level is needed to find the
		// attribute.
		if(this.level != null && this.sca_AttributeID != null && this.sca_AttributeName != null) {
			SlowChangingAttribute sca  = level.getSlowChangingAttribute(this.sca_AttributeID, this.sca_AttributeName);
			if(sca != null)
				this.setSlowChangingAttribute(sca);
		}
	}

	public String getSca_AttributeName() {
		if(getSlowChangingAttribute() != null)
			return getSlowChangingAttribute().getName();
		return sca_AttributeName;
	}

	public void setSca_AttributeName(String sca_AttributeName) {
		// Only stores the name; setSca_AttributeID does the lookup.
		this.sca_AttributeName = sca_AttributeName;
	}

	public void setType(String type) {
		// Changing the type changes which branch naming and equals take, but the linked objects
		// stay as they are.
		this.type = type;
	}
	
}
