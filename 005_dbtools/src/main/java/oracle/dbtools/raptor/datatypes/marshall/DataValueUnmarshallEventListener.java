/*
 * Declares callbacks for unmarshalling a DataValue: startDataValue returns an Object, the
 * bodyDataValue overloads pass characters, a string or a nested DataValue against a NamedValue,
 * and endDataValue returns the finished DataValue.
 */
package oracle.dbtools.raptor.datatypes.marshall;

import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;

/**
 * Receives the unmarshalling events of a DataValue.
 */

public interface DataValueUnmarshallEventListener {

	public Object startDataValue(String name, boolean isNull);

	public void bodyDataValue(NamedValue dataValue, char[] cbuf, int off, int len);

	public void bodyDataValue(NamedValue dataValue, String string);

	public void bodyDataValue(NamedValue dataValue, DataValue value);

	public DataValue endDataValue(NamedValue dataValue);

}
