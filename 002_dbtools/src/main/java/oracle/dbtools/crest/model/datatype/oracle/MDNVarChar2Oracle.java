/*
 * Models the Oracle NVARCHAR2 type with a maximum size of 4000, where deepCopy carries the size
 * over to the new object.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDNVarChar2Oracle extends MDVarSized {
    @Override
    public String getMaxSize() {
        return "4000"; //$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "NVARCHAR2"; //$NON-NLS-1$
    }

    @Override
    public MDDataType deepCopy() {
        MDNVarChar2Oracle result = new MDNVarChar2Oracle();
        result.setSize(getSize());
        return result;

    }

    @Override
	public int getByteSize() {
	// For example, a parsed size of 100 gives 102.
	return 2+ AbstractDataType.parseSize(getSize()); // +2 for byte storage
    }
}
