/*
 * Describes the data type of a DB2 instance descriptor column and links it to its owning table
 * proxy. The type is stored as a design object id and resolved on each read, falling back to the
 * design's default logical type. Size, precision, scale and a reference flag refine that type, and
 * the use code records the kind of type. formatDataType turns these into display text such as
 * NAME(10, 2), and each setter fires a data-field change.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DataTypeObject;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageObject;

public class InstanceDescriptorColumnDB2 extends StorageObject implements DataTypeObject {

	private TableProxyDB2 table;

	private String typeId;

	private boolean isReference;

	private String size;

	private int precision;

	private int scale;

	public static final short LOGICAL_TYPE = 0;
	public static final short DISTINCT_TYPE = 1;

	public static final short STRUCTURED_TYPE = 2;

	/**
	 * Starts as LOGICAL_TYPE; setUse stores any short without checking it against the three
	 * constants.
	 */
	private short use = LOGICAL_TYPE;

	@Override
	public void showPropertyDialog() {
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getIDPrefix() {
		return "DescrCol";
	}

	@Override
	public boolean isReference() {
		return isReference;
	}

	@Override
	public void setReference(boolean isReference) {
		this.isReference = isReference;
		fireDataFieldChange();
	}

	@Override
	public int getPrecision() {
		return precision;
	}

	@Override
	public void setPrecision(int precision) {
		this.precision = precision;
		fireDataFieldChange();
	}

	@Override
	public int getScale() {
		return scale;
	}

	@Override
	public void setScale(int scale) {
		this.scale = scale;
		fireDataFieldChange();
	}

	@Override
	public String getSize() {
		return size;
	}

	@Override
	public void setSize(String size) {
		this.size = size;
		fireDataFieldChange();
	}

	public short getUse() {
		return use;
	}

	public void setUse(short use) {
		this.use = use;
		fireDataFieldChange();
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
		fireDataFieldChange();
	}

	@Override
	public DesignObject getType() {
		// Both a null id and an id the design cannot resolve fall back to the default logical
		// type, so a stale id never yields null here.
		if (typeId == null) {
			return getDesign().getLogicalDatatypeSet().getDefaultType();
		} else {
			if (getDesign().getDesignObject(typeId) == null) {
				return getDesign().getLogicalDatatypeSet().getDefaultType();
			} else {
				return getDesign().getDesignObject(typeId);
			}
		}
	}

	@Override
	public void setType(DesignObject type) {
		// A null type clears the id, so later reads return the default type.
		if (type == null) {
			this.typeId = null;
		} else {
			this.typeId = type.getObjectID();
		}
		fireDataFieldChange();
	}

	/**
	 * Returns the data type formatted with its size, precision and scale.
	 * 
	 * @return formatted data type
	 */
	@Override
	public String getDataType() {
		return formatDataType();
	}

	public String formatDataType() {
		// "NONE" comes back at once only when even the default type is missing.
		if (getType() == null) {
			return "NONE";
		}
		String lDType = "";
		int precision = 0;
		int scale = 0;
		String type = "NONE"; // name of logical type or object type
		// The source of the size, precision and scale depends on the kind of type. A logical type
		// uses this column's own fields, and a distinct type uses its own values and the name of
		// its logical type. A structured type gets a name only, prefixed "REF " when isReference
		// is set, and any other kind stays "NONE".
		if (getType() instanceof LogicalDatatype) {
			lDType = getSize();
			precision = getPrecision();
			scale = getScale();
			type = ((LogicalDatatype) getType()).getName();
		} else if (getType() instanceof DistinctType) {
			DistinctType distinctType = (DistinctType) getType();
			// A distinct type without a logical type leaves the name "NONE", with no parentheses.
			if (distinctType.getLogicalDataType() != null) {
				lDType = distinctType.getSize();
				precision = distinctType.getPrecision();
				scale = distinctType.getScale();
				type = distinctType.getLogicalDataType().getName();
			}
		} else if (getType() instanceof StructuredType) {
			if (isReference)
				type = "REF " + getType().getName();
			else
				type = getType().getName();
		}

		StringBuffer result = new StringBuffer(type);
		// Because && binds tighter than ||, parentheses are needed when the size is non-empty, or
		// precision is positive, or scale is positive. For example, size "10", precision 0 and
		// scale 2 give NAME(10, 2).
		boolean needParens = (lDType != null) && !lDType.equals("") || (precision > 0) || (scale > 0);
		if (needParens) {
			result.append('(');
		}
		boolean hasData = false;
		if ((lDType != null) && !lDType.equals("")) {
			result.append(lDType);
			hasData = true;
		}
		if (precision > 0) {
			if (hasData) {
				result.append(", ");
			}
			result.append(precision);
			hasData = true;
		}
		// Scale is the last part, so hasData is not updated after it.
		if (scale > 0) {
			if (hasData) {
				result.append(", ");
			}
			result.append(scale);
		}
		if (needParens) {
			result.append(')');
		}

		return result.toString();

	}

	public TableProxyDB2 getTable() {
		return table;
	}

	public void setTable(TableProxyDB2 table) {
		this.table = table;

		// The PAC element is set only for a non-null table, so passing null clears the field but
		// leaves the earlier PAC element in place.
		if (table != null) {
			this.setPAC_Element(table);
		}

		fireDataFieldChange();

	}

	public static final String DEFAULT_NAME = "InstanceDescriptorCol";

	public static final String TYPE_NAME = "InstanceDescriptorCol";
}
