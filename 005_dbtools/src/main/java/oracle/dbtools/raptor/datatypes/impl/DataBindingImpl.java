/*
 * Holds a binding's name, data type and mode, each set once through the protected constructor and
 * returned as given by the getters; nothing is checked for null, so a null part shows as "null"
 * when toString joins the three with spaces in the order name, mode, type.
 */
package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataBinding;
import oracle.dbtools.raptor.datatypes.DataType;

/**
 * A named, typed binding with its mode.
 */
public abstract class DataBindingImpl implements DataBinding {

	private final String name;
	private final DataType dataType;
	private final BindingMode mode;

	protected DataBindingImpl(String name, DataType dataType, BindingMode mode) {
		this.name = name;
		this.dataType = dataType;
		this.mode = mode;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public BindingMode getMode() {
		return mode;
	}

	@Override
	public String toString() {
		return name + " " + mode + " " + dataType;
	}
}
