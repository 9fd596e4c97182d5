/*
 * The LONG RAW type is marked flyweight and, unlike its MDVarSized parent, reports no size and a
 * maximum size of "0".
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDLongRowOracle extends MDVarSized {
public String getName() {
    return "LONG RAW";  //$NON-NLS-1$
}
@Override
public boolean isFlyweight() {
	return true;
}
@Override
public String getMaxSize() {
	return "0"; //$NON-NLS-1$
}
@Override
public boolean hasSize() {
	return false;
}
}
