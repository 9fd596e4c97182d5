/*
 * Models the DB2 LONG VARGRAPHIC type as implicitly sized, so setSize throws. Its implicit byte
 * size is -1000000, which getSize returns as the string "-1000000".
 */
package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * The MDDataType object for a LONG_VARGRAPHIC type in DB2
 *
 */
public class MDLongVarGraphicDB2 extends MDImplicitSized {

    public static final String LONG_VARGRAPHIC = "LONG VARGRAPHIC"; 
    
    public MDLongVarGraphicDB2() {
    }

    @Override
    public String getName() {
        return LONG_VARGRAPHIC;
    }

    @Override
    public int implicitByteSize() {
        return -1000000;
    }
}
