/*
 * Writes ALTER TABLE ... MODIFY CONSTRAINT ... ENABLE EXCEPTIONS INTO ... for a 10g unique
 * constraint. The statement is framed by the before-alter and after-alter scripts of the
 * exceptions table's underlying object. canHandle checks only the type and the generate mark;
 * doAppend itself writes nothing for a constraint without an exceptions table or one that is not
 * enabled. Each statement written is counted as an ALTER TABLE.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UniqueOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUniqueOraclev10g extends AbstractSSBOracle{
    /**
     * Reset from the constraint on each doAppend and used to format the table and constraint
     * names.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer ddls, Object o, boolean pretty) {
        StringBuffer ddl = new StringBuffer();
        String prefix = "";
        UniqueOraclev10g uk = (UniqueOraclev10g)o;
        storageDesign = uk.getStorageDesign();
        // only an enabled constraint with an exceptions table needs an ALTER statement
        if (uk.getExceptionsTable() == null || !"YES".equalsIgnoreCase(uk.getEnable())) {
            return;
        }
        TableProxyOracle exc = uk.getExceptionsTable();

        appendNewLine(ddls, pretty, 1);
        // The before script belongs to the exceptions table's object, not to the table that owns
        // the constraint.
        appendBeforeAlterScript(ddls, pretty, (ContainerObject) exc.getObject());

        appendStringWithSpace(ddl, "ALTER");
        appendStringWithSpace(ddl, "TABLE");
        appendStringWithSpace(ddl,storageDesign.getFormatedName(uk.getTable().getLongName()));
        // The prefix is the ALTER TABLE header with the constraint table's formatted long name.
        prefix = ddl.toString();
        appendNewLine(ddl, pretty, 1);
        appendStringWithSpace(ddl,"MODIFY");
        appendStringWithSpace(ddl,"CONSTRAINT");
        appendStringWithSpace(ddl,storageDesign.getFormatedName(uk.getName()));
        appendStringWithSpace(ddl," ENABLE EXCEPTIONS INTO ");
        // The exceptions table name is formatted by that table's own storage design, not by the
        // constraint's.
        appendStringWithSpace(ddl,exc.getStorageDesign().getFormatedName(exc.getLongName()));

        appendToBuffer(ddls, ddl, prefix);
        appendNewLine(ddl, pretty, 1);
        appendLineFinisher(ddl, pretty);
        appendToBuffer(ddls, ddl, prefix);
        DDLFileMaker.incrementAlterTable();
        // The after script follows the count and closes the frame opened by the before script.
        appendAfterAlterScript(ddls, pretty, (ContainerObject) exc.getObject());
    }

    @Override
    public boolean canHandle(Object o) {
        if (o instanceof UniqueOraclev10g) {
            UniqueOraclev10g uk = (UniqueOraclev10g) o;
            return uk.isMarkedGenerate();
        }
        return false;
    }
}
