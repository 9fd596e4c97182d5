/*
 * Claims Oracle structured types and their proxies through canHandle, but doAppend writes nothing,
 * so handling such an object produces no DDL.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;

public class SSBCompileStructuredTypeOracle  extends AbstractSSBOracle{
    @Override
    protected void doAppend(StringBuffer out, Object object, boolean fullFormatting) {
        
    }

    @Override
    public boolean canHandle(Object object) {
        return object instanceof StructuredTypeProxyOracle || 
                object instanceof StructuredType;
    }
}
