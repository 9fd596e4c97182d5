/*
 * Builds the CREATE [file type] TEMPORARY TABLESPACE statement for a 10g temporary tablespace that
 * is marked for generation, and counts it in DDLFileMaker. doAppend writes the header into a local
 * buffer and keeps it as a prefix. It then adds one file clause, taken from the data file list or
 * from the tablespace's own file, followed by the optional group and uniform extent clauses. Both
 * file paths end in appendAutoextend. The storageDesign field is reset from the tablespace on each
 * doAppend call and is used to format every name in that statement.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * OracleTemporaryTableSpaceOraclev10g SSB: generates the DDL creation statement for the
 * TemporaryTableSpace object: its file type, its temp files (the tablespace's own file when it has
 * no data files), its tablespace group and its uniform extents.
 */
public class SSBTemporaryTablespaceOraclev10g extends AbstractSSBOracle {

    /**
     * Taken from the tablespace at the start of each doAppend, so it is only valid for the
     * statement being built.
     */
    private StorageDesign storageDesign;

    @Override
    public boolean canHandle(Object o) {
        // Objects that are not marked for generation are rejected here, so doAppend never sees
        // them.
        return (o instanceof TemporaryTablespaceOraclev10g) && ((TemporaryTablespaceOraclev10g) o).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer bufferIn, Object object, boolean usePrettyPrint) {
        StringBuffer buffer = new StringBuffer();
        TemporaryTablespaceOraclev10g tss = (TemporaryTablespaceOraclev10g) object;
        this.storageDesign = tss.getStorageDesign();

        // The comment goes straight into the caller's buffer ahead of the statement, so it is not
        // part of the prefix or of the local buffer.
        appendComment(bufferIn, tss);
        appendCreate(buffer);
        // An empty file type drops the word entirely, giving CREATE TEMPORARY TABLESPACE; a file
        // type of BIGFILE gives CREATE BIGFILE TEMPORARY TABLESPACE.
        if (!"".equals(tss.getFileType())) {
            appendStringWithSpace(buffer, tss.getFileType());
        }
        appendStringWithSpace(buffer, "TEMPORARY");
        appendStringWithSpace(buffer, "TABLESPACE");
        appendStringWithSpace(buffer, storageDesign.getFormatedName(tss.getName()));
        // The header up to and including the formatted name, passed with each appendToBuffer call
        // below.
        String prefix = buffer.toString();

        // A non-empty data file list takes precedence; the tablespace's own filename is used only
        // when the list is empty.
        if (tss.getDFiles().size() > 0) {
            appendTempFiles(buffer, tss, usePrettyPrint);
        } else {
            appendTempFile(buffer, tss, usePrettyPrint);
        }
        // The group must not be null, because trim would throw; a group made only of blanks is
        // skipped.
        if (!"".equals(tss.getTableSpaceGroup().trim())) {
            appendNewLine(buffer, usePrettyPrint, 1);
            appendStringWithSpace(buffer, "TABLESPACE");
            appendStringWithSpace(buffer, "GROUP");
            appendStringWithSpace(buffer, storageDesign.getFormatedName(tss.getTableSpaceGroup()));
        }
        // Zero means no extent clause. A size of 1 with unit M writes EXTENT MANAGEMENT LOCAL
        // UNIFORM SIZE 1 M.
        if (tss.getUniformSize() != 0) {
            appendNewLine(buffer, usePrettyPrint, 1);
            appendStringWithSpace(buffer, "EXTENT");
            appendStringWithSpace(buffer, "MANAGEMENT");
            appendStringWithSpace(buffer, "LOCAL");
            appendStringWithSpace(buffer, "UNIFORM");
            appendStringWithSpace(buffer, "SIZE");
            appendStringWithSpace(buffer, tss.getUniformSize());
            appendStringWithSpace(buffer, tss.getMeasureUnitUniformSize());
        }

        // The statement body is handed over first; the closing newline, line finisher and newline
        // then go through appendToBuffer with the same prefix.
        appendToBuffer(bufferIn, buffer, prefix);
        appendNewLine(buffer, usePrettyPrint, 0);
        appendLineFinisher(buffer, usePrettyPrint);
        appendNewLine(buffer, usePrettyPrint, 0);
        appendToBuffer(bufferIn, buffer, prefix);
        // Counted once per statement, whichever file clause was written.
        DDLFileMaker.incrementCreateTablespace();
    }

    /**
     * The tablespace's own file: TEMPFILE 'filename' [SIZE n unit] [REUSE] AUTOEXTEND ...
     */
    private void appendTempFile(StringBuffer buffer, TemporaryTablespaceOraclev10g tss, boolean usePrettyPrint) {
        // A blank filename writes no TEMPFILE clause at all, so the statement has no file.
        if ("".equals(tss.getFilename().trim())) {
            return;
        }
        appendNewLine(buffer, usePrettyPrint, 1);
        appendStringWithSpace(buffer, "TEMPFILE");
        appendStringWithSpace(buffer, addQuotes(tss.getFilename(), true));
        // A size of 0 omits SIZE and its unit.
        if (tss.getSize() != 0) {
            appendStringWithSpace(buffer, "SIZE");
            appendStringWithSpace(buffer, tss.getSize());
            appendStringWithSpace(buffer, tss.getMeasureUnitSize());
        }
        // Only YES, in any case, writes REUSE; NO or any other value writes nothing.
        if ("YES".equalsIgnoreCase(tss.getReuse())) {
            appendStringWithSpace(buffer, "REUSE");
        }
        // Unlike the data file path, AUTOEXTEND is written here whatever the stored value is.
        appendAutoextend(buffer, tss.getAutoextend(), tss.getNextBlockSize(), tss.getMaxSize());
    }

    /**
     * The data files of the tablespace, after one TEMPFILE keyword and separated by commas.
     */
    private void appendTempFiles(StringBuffer buffer, TemporaryTablespaceOraclev10g tss, boolean usePrettyPrint) {
        // TEMPFILE appears once, and each file starts on its own line at indent 2.
        appendNewLine(buffer, usePrettyPrint, 1);
        appendStringWithSpace(buffer, "TEMPFILE");
        for (Iterator iterator = tss.getDFiles().iterator(); iterator.hasNext(); ) {
            DataFileOracle dfo = (DataFileOracle) iterator.next();
            appendNewLine(buffer, usePrettyPrint, 2);
            appendStringWithSpace(buffer, addQuotes(dfo.getFileName(), true));
            // SIZE is written for every data file, even a zero size, unlike the tablespace's own
            // file.
            appendStringWithSpace(buffer, "SIZE");
            appendStringWithSpace(buffer, dfo.getSize());
            appendStringWithSpace(buffer, dfo.getMeasureUnit());
            if ("YES".equalsIgnoreCase(dfo.getReuse())) {
                appendStringWithSpace(buffer, "REUSE");
            }
            // Any autoextend value other than ON or OFF leaves out the AUTOEXTEND clause for that
            // file.
            if ("ON".equalsIgnoreCase(dfo.getAutoextend()) || "OFF".equalsIgnoreCase(dfo.getAutoextend())) {
                appendAutoextend(buffer, dfo.getAutoextend(), dfo.getNextBlockSize(), dfo.getMaxSize());
            }
            // A comma goes only between files: for files a and b it follows a's clause, and
            // nothing follows b.
            if (iterator.hasNext()) {
                appendStringWithSpace(buffer, ',');
            }
        }
    }

    /**
     * Writes AUTOEXTEND and the value; ON adds NEXT and MAXSIZE with a fixed K unit. For ON, 1024
     * and 2048 the output is AUTOEXTEND ON NEXT 1024 K MAXSIZE 2048 K; for OFF it is AUTOEXTEND
     * OFF. A max size of UNLIMITED, in any case, is written without a unit.
     */
    private void appendAutoextend(StringBuffer buffer, String autoextend, Object next, String maxSize) {
        appendStringWithSpace(buffer, "AUTOEXTEND");
        appendStringWithSpace(buffer, autoextend);
        if ("ON".equalsIgnoreCase(autoextend)) {
            appendStringWithSpace(buffer, "NEXT");
            appendStringWithSpace(buffer, next);
            appendStringWithSpace(buffer, "K");
            appendStringWithSpace(buffer, "MAXSIZE");
            if ("UNLIMITED".equalsIgnoreCase(maxSize)) {
                appendStringWithSpace(buffer, "UNLIMITED");
            } else {
                appendStringWithSpace(buffer, maxSize);
                appendStringWithSpace(buffer, "K");
            }
        }
    }
}
