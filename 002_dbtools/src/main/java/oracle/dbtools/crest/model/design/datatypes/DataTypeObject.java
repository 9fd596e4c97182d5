package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * An object that has a data type and its size, precision and scale, as set by the data type
 * dialogs: a type element, an instance descriptor column.
 */
public interface DataTypeObject {

	DesignObject getType();

	void setType(DesignObject type);

	/**
	 * Implementations shown write the type with size, precision and scale, leaving out a precision
	 * or scale of 0.
	 */
	String getDataType();

	String getSize();

	void setSize(String size);

	/**
	 * A precision or scale of 0 or less counts as not set when the type is written out.
	 */
	int getPrecision();

	void setPrecision(int precision);

	int getScale();

	void setScale(int scale);

	/**
	 * Only a structured type is written with the "REF " prefix when this is set.
	 */
	boolean isReference();

	void setReference(boolean isReference);

	Design getDesign();

	RDBMSType getSelectedRDBMSType();

}
