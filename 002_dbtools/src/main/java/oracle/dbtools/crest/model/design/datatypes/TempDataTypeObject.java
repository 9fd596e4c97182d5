package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * A data type held apart from any design object, so a dialog can edit a copy and write it back
 * only when confirmed.
 */
public class TempDataTypeObject implements DataTypeObject {

	/**
	 * The design is used only to give the selected RDBMS type.
	 */
	private Design design;
	private DesignObject type;
	/**
	 * Size starts as "" rather than null. No setter fires a change event.
	 */
	private String size = "";
	private int precision;
	private int scale;
	private boolean reference;

	public TempDataTypeObject(Design design) {
		this.design = design;
	}

	public Design getDesign() {
		return design;
	}

	public RDBMSType getSelectedRDBMSType() {
		// Follows whichever RDBMS site the design has selected at the time of the call.
		return design.getSelectedRDBMSSite().getType();
	}

	public DesignObject getType() {
		return type;
	}

	public void setType(DesignObject type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public boolean isReference() {
		return reference;
	}

	public void setReference(boolean reference) {
		this.reference = reference;
	}

	/**
	 * Copies type, size, precision, scale and the reference flag to the given object.
	 */
	public void copyDataType(DataTypeObject object) {
		// Each value goes through the target's own setters, so the target decides which of them
		// fire changes.
		object.setType(getType());
		object.setSize(getSize());
		object.setPrecision(getPrecision());
		object.setScale(getScale());
		object.setReference(isReference());
	}

	/**
	 * The type's name with the size, precision and scale that are set, e.g. "NAME(10, 2)"; a
	 * distinct type shows those of its logical type, a structured type none and "REF " when it is
	 * a reference. No type gives "NONE".
	 */
	public String getDataType() {
		String typeSize = "";
		int typePrecision = 0;
		int typeScale = 0;
		String typeName = "NONE";
		// A logical type uses this object's size, precision and scale. A logical type named
		// VARCHAR with size "30" gives "VARCHAR(30)".
		if (type instanceof LogicalDatatype) {
			typeSize = size;
			typePrecision = precision;
			typeScale = scale;
			typeName = type.getName();
		} else if (type instanceof DistinctType) {
			DistinctType dt = (DistinctType) type;
			if (dt.getLogicalDataType() != null) {
				typeSize = dt.getSize();
				typePrecision = dt.getPrecision();
				typeScale = dt.getScale();
				typeName = dt.getLogicalDataType().getName();
			}
		} else if (type instanceof StructuredType) {
			typeName = (reference ? "REF " : "") + type.getName();
		}
		// Any other type, and a null type, falls through with "NONE".
		StringBuffer args = new StringBuffer();
		if (typeSize != null && typeSize.length() > 0) {
			args.append(typeSize);
		}
		if (typePrecision > 0) {
			args.append(args.length() > 0 ? ", " : "").append(typePrecision);
		}
		if (typeScale > 0) {
			args.append(args.length() > 0 ? ", " : "").append(typeScale);
		}
		return args.length() > 0 ? typeName + "(" + args + ")" : typeName;
	}
}
