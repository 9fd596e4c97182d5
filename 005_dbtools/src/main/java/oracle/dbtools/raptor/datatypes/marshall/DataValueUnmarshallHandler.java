/*
 * Rebuilds a DataValue from start, body and end events, tracking nesting with two stacks.
 * datatypes holds the type of each open level and is seeded with the root type. internalValues
 * holds a NamedValue for each open level. A nested start looks up a matching component of the
 * enclosing type. Each end wraps the finished value with its name and passes it to the parent, or
 * keeps it as the result at the root.
 */
package oracle.dbtools.raptor.datatypes.marshall;

import java.util.Stack;

import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataTypeMarshallingException;
import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.NamedValue;
import oracle.dbtools.raptor.datatypes.values.NamedDataValue;

public class DataValueUnmarshallHandler {
	private Stack<DataType> datatypes = new Stack<DataType>();
	/**
	 * Holds the name and the type's startDataValue state for each open level; its size is the
	 * nesting depth.
	 */
	private Stack<NamedValue> internalValues = new Stack<NamedValue>();

	private DataType datatype;
	private DataValue datavalue;
	private String name;
	/**
	 * True means the constructor's name overrides the root's incoming name; false means the
	 * incoming name is recorded.
	 */
	private boolean useName;

	public DataValueUnmarshallHandler(DataType datatype, String name) {
		this(datatype, name, true);
	}

	public DataValueUnmarshallHandler(DataType datatype) {
		this(datatype, null, false);
	}

	private DataValueUnmarshallHandler(DataType datatype, String name, boolean useName) {
		this.datatype = datatype;
		this.datavalue = null;
		this.name = name;
		this.useName = useName;
		this.datatypes.push(datatype);
	}

	public void startDataValue(String name, boolean isNull) {
		DataType datatype = null;

		String nameLocell = name;

		// A non-empty stack means a nested value, so its type comes from the enclosing type's
		// components.
		if (internalValues.size() > 0) {
			for (NamedValue nv : datatypes.peek().getTypeComponents()) {
				String nvName = nv.getName();
				// An unnamed component matches any name
				if (nvName == null || nvName == nameLocell || nvName.equals(nameLocell)) {
					datatype = (DataType) nv.getValue();
					// The component's name replaces the incoming one, so an unnamed component
					// yields a null name.
					nameLocell = nvName;
					datatypes.push(datatype);
					break;
				}
			}

		} else {
			datatype = this.datatype;
			if (useName) {
				nameLocell = this.name;
			} else {
				this.name = nameLocell;
			}

		}

		if (datatype != null) {
			internalValues.push(new NamedValue<Object>(nameLocell, datatype.startDataValue(nameLocell, isNull)));
		} else {
			// No component matched, so the error names the enclosing value, or the incoming name
			// at the root.
			throw new DataTypeMarshallingException(internalValues.size() == 0 ? nameLocell : internalValues.peek().getName(), datatypes.peek());
		}
	}

	public void bodyDataValue(char[] cbuf, int off, int len) {
		datatypes.peek().bodyDataValue(internalValues.peek(), cbuf, off, len);
	}

	public void bodyDataValue(String string) {
		datatypes.peek().bodyDataValue(internalValues.peek(), string);
	}

	public void endDataValue() {
		// The name is read before both stacks are popped together.
		DataValue nameddv = NamedDataValue.getNamedDataValue(internalValues.peek().getName(), datatypes.pop().endDataValue(internalValues.pop()));
		// A remaining parent receives the value as a nested body; otherwise this was the root.
		if (datatypes.size() > 0) {
			datatypes.peek().bodyDataValue(internalValues.peek(), nameddv);
		} else {
			datavalue = nameddv;
		}
	}

	public DataValue getDataValue() {
		return datavalue;
	}

	public DataType getDataType() {
		return datatype;
	}

	public String getName() {
		return name;
	}

}
