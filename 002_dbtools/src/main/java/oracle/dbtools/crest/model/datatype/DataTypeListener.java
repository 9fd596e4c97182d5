package oracle.dbtools.crest.model.datatype;

/**
 * Told when the size, precision or scale of a data type changes.
 */
public interface DataTypeListener {

	/**
	 * source is the data type whose size, precision or scale changed.
	 */
	void changed(MDDataType source);

}
