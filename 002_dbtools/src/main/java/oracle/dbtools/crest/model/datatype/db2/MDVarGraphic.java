/*
 * Describes the DB2 VARGRAPHIC column type, with a fixed name and maximum size, a copy that
 * carries only the size, and a byte estimate computed from that size.
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.AbstractDataType;
import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDVarGraphic extends MDVarSized {
public String getMaxSize() {
    return "16336"; //$NON-NLS-1$
}
public String getName() {
    return "VARGRAPHIC"; //$NON-NLS-1$
}

public MDDataType deepCopy() {
    MDVarGraphic result = new MDVarGraphic();

    result.setSize( this.getSize() );
    return result;
}
// double byte storage in DB2, +2 for the length
@Override
public int getByteSize() {
    // If parseSize returns 10 for the size, the result is 2*10+2 = 22.
    return 2*AbstractDataType.parseSize(getSize())+2;
}

}
