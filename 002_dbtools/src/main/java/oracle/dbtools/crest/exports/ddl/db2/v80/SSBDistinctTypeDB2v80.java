/*
 * Writes a DB2 CREATE DISTINCT TYPE <name> AS <data type> statement for a distinct type marked for
 * generation. It bumps the file maker's distinct-type counter once for each statement it emits.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDistinctTypeDB2v80 extends AbstractSSBDB2 {

    @Override
    public boolean canHandle(final Object obj) {
        // Types not marked for generation are refused here, and doAppend does not test the flag
        // again.
        return obj instanceof DistinctTypeDB2 && ((DistinctTypeDB2)obj).isMarkedGenerate();
    }

    @Override
    protected void doAppend(final StringBuffer aStringBuffer, final Object object, final boolean genExtendedAttribute) {
        final DistinctTypeDB2 distincttype = (DistinctTypeDB2)object;

        appendCreate(aStringBuffer);
        appendStringWithSpace(aStringBuffer, "DISTINCT TYPE");
        appendStringWithSpace(aStringBuffer, distincttype);
        appendStringWithSpace(aStringBuffer, "AS");
        appendStringWithSpace(aStringBuffer, distincttype.getDataType());
        appendNewLine(aStringBuffer, genExtendedAttribute, 0);
        appendLineFinisher(aStringBuffer, genExtendedAttribute);
        DDLFileMaker.incrementCreateDistinctType();
    }
}
