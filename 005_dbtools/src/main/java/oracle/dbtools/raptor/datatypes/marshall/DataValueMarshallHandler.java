package oracle.dbtools.raptor.datatypes.marshall;

import oracle.dbtools.raptor.datatypes.DataType;

/**
 * Receives the marshalling events of a DataValue, as produced by its marshallToXml methods.
 */

public interface DataValueMarshallHandler {

	/**
	 * Each startDataValue is followed by matching endDataValue, with body events only in between,
	 * and no body events when isNull is true.
	 */
	public void startDataValue(DataType datatype, String name, boolean isNull);

	public void bodyDataValue(DataType datatype, String name, char[] cbuf, int off, int len);

	public void bodyDataValue(DataType datatype, String name, String value);

	public void endDataValue(DataType dataType, String name);


}
