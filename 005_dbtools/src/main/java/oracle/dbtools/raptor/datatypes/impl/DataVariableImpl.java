package oracle.dbtools.raptor.datatypes.impl;

import oracle.dbtools.raptor.datatypes.BindingMode;
import oracle.dbtools.raptor.datatypes.DataType;
import oracle.dbtools.raptor.datatypes.DataVariable;

/**
 * DataVariableImpl
 */
public class DataVariableImpl extends DataBindingImpl implements DataVariable {
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            name of the DataValue
	 * @param datatype
	 *            DataType of the DataValue
	 * @param bindingMode
	 *            bindMode of the DataValue
	 */
	public DataVariableImpl(String name, DataType datatype, BindingMode bindingMode) {
		// Stores the effective mode rather than the mode passed in.
		super(name, datatype, bindingMode.getEffectiveMode());
	}
}
