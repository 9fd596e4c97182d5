/*
 * Models the Oracle UROWID type with a maximum size of 4, and deepCopy copies only the size.
 * getByteSize adds 2 to the parsed size, so a parsed size of 4 gives 6.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDURowIDOracle extends MDVarSized {
public String getMaxSize() {
    return "4"; //$NON-NLS-1$
}
public String getName() {
    return "UROWID"; //$NON-NLS-1$
}
public MDDataType deepCopy() {
    MDURowIDOracle result = new MDURowIDOracle();

    result.setSize(this.getSize());
    return result;
}

@Override
public int getByteSize() {
    return 2+ AbstractDataType.parseSize(getSize()); // +2 for byte storage
}
}
