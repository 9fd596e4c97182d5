/*
 * Writes an ALTER TABLE statement that enables a unique constraint and sends any violating rows
 * into an exceptions table. It does so only when the constraint is enabled and has an exceptions
 * table. The statement is placed between the owning table's before and after alter scripts, and
 * the ALTER TABLE header is kept as a prefix that is passed to appendToBuffer with each piece.
 * canHandle accepts only unique constraints that are marked for generation.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UniqueOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUniqueOraclev9i extends AbstractSSBOracle{
    /**
     * Assigned on every doAppend call and used to format the table and constraint names.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer ddls, Object o, boolean pretty) {
        StringBuffer ddl = new StringBuffer();
        String prefix = "";
        UniqueOraclev9i uk = (UniqueOraclev9i)o;
        storageDesign = uk.getStorageDesign();
        // only an enabled constraint with an exceptions table needs an ALTER statement
        if (uk.getExceptionsTable() == null || !"YES".equalsIgnoreCase(uk.getEnable())) {
            return;
        }
        TableProxyOracle exc = uk.getExceptionsTable();

        // The newline goes directly into the shared output ahead of the before-alter script, not
        // into the statement buffer.
        appendNewLine(ddls, pretty, 1);
        // The before and after scripts belong to the table that owns the constraint, not the
        // exceptions table.
        appendBeforeAlterScript(ddls, pretty, (ContainerObject) uk.getTable());

        appendStringWithSpace(ddl, "ALTER");
        appendStringWithSpace(ddl, "TABLE");
        appendStringWithSpace(ddl,storageDesign.getFormatedName(uk.getTable().getLongName()));
        // Prefix captures "ALTER TABLE <table>" before the MODIFY clause is added.
        prefix = ddl.toString();
        appendNewLine(ddl, pretty, 1);
        appendStringWithSpace(ddl,"MODIFY");
        appendStringWithSpace(ddl,"CONSTRAINT");
        appendStringWithSpace(ddl,storageDesign.getFormatedName(uk.getName()));
        appendStringWithSpace(ddl," ENABLE EXCEPTIONS INTO ");
        // The exceptions table's name is formatted with its own storage design, which may differ
        // from the one used for the constraint.
        appendStringWithSpace(ddl,exc.getStorageDesign().getFormatedName(exc.getLongName()));

        appendToBuffer(ddls, ddl, prefix);
        appendNewLine(ddl, pretty, 1);
        appendLineFinisher(ddl, pretty);
        appendToBuffer(ddls, ddl, prefix);
        // Counts the statement as one ALTER TABLE in DDLFileMaker's totals, before the after-alter
        // script is appended.
        DDLFileMaker.incrementAlterTable();
        appendAfterAlterScript(ddls, pretty, (ContainerObject) uk.getTable());
    }

    @Override
    public boolean canHandle(Object o) {
        if (o instanceof UniqueOraclev9i) {
            UniqueOraclev9i uk = (UniqueOraclev9i) o;
            return uk.isMarkedGenerate();
        }
        return false;
    }
}
