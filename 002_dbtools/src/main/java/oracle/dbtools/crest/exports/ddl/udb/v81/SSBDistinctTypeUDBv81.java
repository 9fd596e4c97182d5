/*
 * Writes a DB2 UDB CREATE DISTINCT TYPE statement into a StringBuffer for a distinct type flagged
 * for generation. The type's name is formatted by its storage design, the base type is followed by
 * WITH COMPARISONS, and the distinct-type counter is bumped.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.DistinctTypeUDB;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDistinctTypeUDBv81 extends AbstractSSBUDB {

    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean mark) {
        DistinctTypeUDB db = (DistinctTypeUDB)obj;
        storageDesign = db.getStorageDesign();

        appendCreate(sb);
        appendStringWithSpace(sb, "DISTINCT TYPE");
        appendStringWithSpace(sb, storageDesign.getFormatedName(db.getName()));

        appendStringWithSpace(sb, "AS");

        // The base data type string is joined to the fixed WITH COMPARISONS suffix as one piece,
        // so the suffix is always present.
        appendStringWithSpace(sb, db.getDataType() + " WITH COMPARISONS");

        appendNewLine(sb, mark, 0);
        appendLineFinisher(sb, mark);

        DDLFileMaker.incrementCreateDistinctType();

    }
    
    @Override
    public boolean canHandle(Object obj) {
        return obj instanceof DistinctTypeUDB && ((DistinctTypeUDB) obj).isMarkedGenerate();
    }
    
}
