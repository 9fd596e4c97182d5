package oracle.dbtools.crest.model.datatype.db2;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

/**
 * The MDDataType object for a LONG VARCHAR type in DB2
 *
 */
public class MDLongVarCharDB2 extends MDImplicitSized {

    public static final String LONG_VARCHAR = "LONG VARCHAR"; 
    
    public MDLongVarCharDB2() {
    }

    public String getName() {
        return LONG_VARCHAR;
    }

    @Override
    public int implicitByteSize() {
        // A negative value marks a length not given by a byte count. The size string becomes
        // "-1000000".
        return -1000000;
    }


}
