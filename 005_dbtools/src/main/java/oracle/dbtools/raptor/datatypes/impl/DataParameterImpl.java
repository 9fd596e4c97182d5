/*
 * A DataParameter built through the DataBindingImpl constructor from a name, type and mode, with
 * no behaviour of its own.
 */
package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataParameter;
import oracle.dbtools.raptor.datatypes.DataType;

public class DataParameterImpl extends DataBindingImpl implements
		DataParameter {

	public DataParameterImpl(String name, DataType dataType, BindingMode mode) {
		super(name, dataType, mode);
	}

}
