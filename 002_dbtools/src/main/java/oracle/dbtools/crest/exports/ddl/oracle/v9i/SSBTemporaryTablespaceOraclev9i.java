/*
 * Emits a CREATE TEMPORARY TABLESPACE statement for a temporary tablespace flagged for generation.
 * An optional TEMPFILE clause and an optional uniform local extent clause follow the header.
 * doAppend first stores the tablespace's storage design in a field, because the header helper
 * formats the name through it, and then writes the comment directly into the output. The statement
 * is built in a local buffer and passed to appendToBuffer with an empty string as the snapshot.
 * The same tablespace counter as permanent tablespaces is incremented.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * OracleTemporaryTableSpaceOraclev9i SSB: generates the DDL creation statement for the TemporaryTableSpace object.
 *
 */
public class SSBTemporaryTablespaceOraclev9i extends AbstractSSBOracle {

    /**
     * Set at the start of each doAppend call and read by appendCreateTemporaryTablespace. It only
     * holds the right value while doAppend for that tablespace is running.
     */
    private StorageDesign storageDesign;


    @Override
    public boolean canHandle(Object o) {
        return (o instanceof TemporaryTablespaceOraclev9i) && ((TemporaryTablespaceOraclev9i) o).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer bufferIn, Object object, boolean usePrettyPrint) {

        StringBuffer buffer = new StringBuffer();
        String emptyString = "";

        TemporaryTablespaceOraclev9i tss = (TemporaryTablespaceOraclev9i)object;
        // Has to happen before appendCreateTemporaryTablespace, which formats the name through
        // this field.
        this.storageDesign = tss.getStorageDesign();


        appendComment(bufferIn, tss);
        appendCreateTemporaryTablespace(buffer, tss);
        appendTempFile(buffer, tss, usePrettyPrint);

        appendExtent(buffer, tss, usePrettyPrint);

        // Here an empty string is passed where other builders pass a snapshot of the header text.
        appendToBuffer(bufferIn, buffer, emptyString);
        appendNewLine(buffer, usePrettyPrint, 0);
        appendLineFinisher(buffer, usePrettyPrint);
        appendNewLine(buffer, usePrettyPrint, 0);

        appendToBuffer(bufferIn, buffer, emptyString);
        DDLFileMaker.incrementCreateTablespace();
    }


    private void appendCreateTemporaryTablespace(StringBuffer bufferIn, TemporaryTablespaceOraclev9i tss) {
        appendCreate(bufferIn);
        appendStringWithSpace(bufferIn, "TEMPORARY");
        appendStringWithSpace(bufferIn, "TABLESPACE");
        appendStringWithSpace(bufferIn, storageDesign.getFormatedName(tss.getName()));

    }


    private void appendTempFile(StringBuffer bufferIn, TemporaryTablespaceOraclev9i tss, boolean usePrettyPrint) {
        // TEMPFILE 'filename' [SIZE n unit] [REUSE] AUTOEXTEND ...
        if (!"".equalsIgnoreCase(tss.getFilename().trim())) {

            // When the file name is blank the whole TEMPFILE clause, including size and
            // autoextend, is left out. getFilename must not return null.
            appendNewLine(bufferIn, usePrettyPrint, 1);
            appendStringWithSpace(bufferIn, "TEMPFILE");
            // The raw file name is written between single quotes written directly here, not
            // through addQuotes.
            appendString(bufferIn, '\'');
            appendString(bufferIn, tss.getFilename());
            appendStringWithSpace(bufferIn, '\'');

            // Any non-zero size, negative included, writes SIZE with the size's measure unit.
            if (tss.getSize() != 0) {
                appendStringWithSpace(bufferIn, "SIZE");
                appendStringWithSpace(bufferIn, tss.getSize());
                appendStringWithSpace(bufferIn, tss.getMeasureUnitSize());
            }

            if ("YES".equalsIgnoreCase(tss.getReuse())) {
                appendStringWithSpace(bufferIn, "REUSE");
            }

            // AUTOEXTEND is written with whatever getAutoextend returns. The permanent tablespace
            // builder, by contrast, only writes ON or OFF.
            appendStringWithSpace(bufferIn, "AUTOEXTEND");
            appendStringWithSpace(bufferIn, tss.getAutoextend());

            // For example, next 512 and max UNLIMITED give AUTOEXTEND ON NEXT 512 K MAXSIZE
            // UNLIMITED. A numeric max is followed by K.
            if (tss.getAutoextend().equalsIgnoreCase("ON")) {
                appendStringWithSpace(bufferIn, "NEXT");

                appendStringWithSpace(bufferIn, tss.getNextBlockSize());

                appendStringWithSpace(bufferIn, "K");

                appendStringWithSpace(bufferIn, "MAXSIZE");
                if (tss.getMaxSize().equalsIgnoreCase("UNLIMITED")) {
                    appendStringWithSpace(bufferIn, "UNLIMITED");
                } else {
                    appendStringWithSpace(bufferIn, tss.getMaxSize());
                    appendStringWithSpace(bufferIn, "K");
                }
            }

        }


    }

    private void appendExtent(StringBuffer bufferIn, TemporaryTablespaceOraclev9i tss, boolean usePrettyPrint) {
        // A non-zero uniform size writes EXTENT MANAGEMENT LOCAL UNIFORM SIZE n unit on a new
        // line. Zero leaves out all extent management text.
        if (tss.getUniformSize() != 0) {
            appendNewLine(bufferIn, usePrettyPrint, 1);
            appendStringWithSpace(bufferIn, "EXTENT");
            appendStringWithSpace(bufferIn, "MANAGEMENT");
            appendStringWithSpace(bufferIn, "LOCAL");
            appendStringWithSpace(bufferIn, "UNIFORM");
            appendStringWithSpace(bufferIn, "SIZE");
            appendStringWithSpace(bufferIn, tss.getUniformSize());
            appendStringWithSpace(bufferIn, tss.getMeasureUnitUniformSize());
        }

    }

}
