/*
 * Models the Oracle RAW type with a maximum size of 2000; deepCopy returns a new RAW that carries
 * only the size.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDRawOracle extends MDVarSized {
public String getName() {
    return "RAW"; //$NON-NLS-1$
}
public String getMaxSize() {
    return "2000"; //$NON-NLS-1$
}
public MDDataType deepCopy() {
    MDRawOracle result = new MDRawOracle();

    result.setSize(this.getSize());
    return result;
}
}
