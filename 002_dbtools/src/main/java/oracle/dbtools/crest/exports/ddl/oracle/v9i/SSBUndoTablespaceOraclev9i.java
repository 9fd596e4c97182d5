/*
 * Builds the Oracle DDL that creates an undo tablespace from a design object and appends it to the
 * shared DDL buffer. doAppend records the object's storage design in a field, writes the comment
 * and the CREATE UNDO TABLESPACE header, then adds the data files, extent management and retention
 * clauses in that order. The header text is kept as a prefix that is passed to appendToBuffer with
 * each piece of the statement. canHandle picks which objects reach doAppend: only undo tablespaces
 * marked for generation.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBUndoTablespaceOraclev9i extends AbstractSSBOracle {
    /**
     * Set at the start of each doAppend call and read by appendCreate to format the tablespace
     * name, so helpers must run only after doAppend has assigned it.
     */
    private StorageDesign storageDesign;

    @Override
    protected void doAppend(StringBuffer ddls, Object o, boolean pretty) {
        StringBuffer ddl = new StringBuffer();
        UndoTablespaceOraclev9i ut = (UndoTablespaceOraclev9i) o;
        if (ut.isNullInstance() || ut == null) {
            return;
        }
        storageDesign = ut.getStorageDesign();
        appendComment(ddls, ut);
        appendCreate(ddl, ut);
        // Snapshot of just the CREATE UNDO TABLESPACE header, taken before any clauses are added,
        // so appendToBuffer receives the statement header separately from the body.
        String prefix = ddl.toString();
        appendDataFiles(ddl, ut, pretty);

        // Extent management and retention are written after the data files because the clauses are
        // emitted in the same sequence as they appear in the statement.
        appendExtentManagement(ddl, pretty);
        appendRetention(ddl, ut, pretty);

        appendToBuffer(ddls, ddl, prefix);
        // The finisher goes on its own line between two newlines and is flushed through a second
        // appendToBuffer call with the same prefix.
        appendNewLine(ddl, pretty, 0);
        appendLineFinisher(ddl, pretty);
        appendNewLine(ddl, pretty, 0);
        appendToBuffer(ddls, ddl, prefix);
        // Counts one more CREATE TABLESPACE statement in DDLFileMaker's totals.
        DDLFileMaker.incrementCreateTablespace();

    }

    /**
     * Emits "CREATE UNDO TABLESPACE <name>", with the name passed through the storage design's
     * formatting.
     */
    private void appendCreate(StringBuffer ddl, UndoTablespaceOraclev9i ut) {
        appendCreate(ddl);
        appendStringWithSpace(ddl, "UNDO");
        appendStringWithSpace(ddl, "TABLESPACE");
        appendStringWithSpace(ddl, storageDesign.getFormatedName(ut.getName()));
    }

    /**
     * Writes one DATAFILE clause listing every data file; for two files it yields "DATAFILE <f1>
     * SIZE 10 M , <f2> SIZE 20 M". With no data files nothing is written.
     */
    private void appendDataFiles(StringBuffer ddl, UndoTablespaceOraclev9i undoTablespaceOraclev9i, boolean pretty) {
        int count = 0;
        for (Iterator iterator = undoTablespaceOraclev9i.getDfiles().iterator(); iterator.hasNext(); ) {
            DataFileOracle dfo = (DataFileOracle) iterator.next();
            // count works only as a first-item flag: the first file opens the clause with
            // DATAFILE, and every later file is separated by a comma instead.
            if (count == 0) {
                appendNewLine(ddl, pretty, 1);
                appendStringWithSpace(ddl, "DATAFILE");
                count++;
            } else {
                appendStringWithSpace(ddl, ',');
            }
            appendNewLine(ddl, pretty, 2);
            appendStringWithSpace(ddl, addQuotes(dfo.getFileName(), true));
            appendStringWithSpace(ddl, "SIZE");
            appendStringWithSpace(ddl, dfo.getSize());
            appendStringWithSpace(ddl, dfo.getMeasureUnit());
            // REUSE is added only when the reuse setting is YES, in any letter case.
            if (dfo.getReuse().equalsIgnoreCase("YES")) {
                appendStringWithSpace(ddl, "REUSE");
            }
            // The AUTOEXTEND clause is written only for ON or OFF; any other value leaves it out,
            // and the value is echoed as stored, keeping its case.
            if ("ON".equalsIgnoreCase(dfo.getAutoextend()) || "OFF".equalsIgnoreCase(dfo.getAutoextend())) {
                appendStringWithSpace(ddl, "AUTOEXTEND");
                appendStringWithSpace(ddl, dfo.getAutoextend());
                // Only ON carries growth limits, e.g. next 512 and max 1024 give "AUTOEXTEND ON
                // NEXT 512 K MAXSIZE 1024 K"; the sizes are always written in K.
                if (dfo.getAutoextend().equalsIgnoreCase("ON")) {
                    appendStringWithSpace(ddl, "NEXT");
                    appendStringWithSpace(ddl, dfo.getNextBlockSize());
                    appendStringWithSpace(ddl, "K");
                    appendStringWithSpace(ddl, "MAXSIZE");
                    // UNLIMITED takes no unit, while a numeric maximum is followed by K.
                    if (dfo.getMaxSize().equalsIgnoreCase("UNLIMITED")) {
                        appendStringWithSpace(ddl, "UNLIMITED");
                    } else {
                        appendStringWithSpace(ddl, dfo.getMaxSize());
                        appendStringWithSpace(ddl, "K");
                    }
                }
            }
        }
    }

    private void appendExtentManagement(StringBuffer ddl, boolean pretty) {
        appendNewLine(ddl, pretty, 1);
        appendStringWithSpace(ddl, "EXTENT");
        appendStringWithSpace(ddl, "MANAGEMENT");
        // Extent management is always LOCAL; the design object offers no choice here.
        appendStringWithSpace(ddl, "LOCAL");
    }

    private void appendRetention(StringBuffer ddl, UndoTablespaceOraclev9i undoTablespace, boolean pretty) {
        appendNewLine(ddl, pretty, 1);
        appendStringWithSpace(ddl, "RETENTION");
        // The retention value is written without any check, so the clause is always present.
        appendStringWithSpace(ddl, undoTablespace.getRetention());
    }

    @Override
    public boolean canHandle(Object o) {
        // Only undo tablespaces marked for generation are handled; every other object returns
        // false.
        if (o instanceof UndoTablespaceOraclev9i) {
            UndoTablespaceOraclev9i uts = (UndoTablespaceOraclev9i) o;
            return uts.isMarkedGenerate();
        }
        return false;
    }
}
