/*
 * Emits a CREATE TABLESPACE statement for a permanent tablespace that is flagged for generation
 * and is not a null instance. doAppend writes the tablespace comment straight into the output,
 * then builds the statement in a local buffer one clause at a time, in a fixed order. That order
 * is: datafiles, minimum extent, block size, logging, force logging, status, contents, default
 * storage, extent management, uniform subtype and size, and segment management. Each helper reads
 * the tablespace's own properties, and several of them check whether extent management is
 * DICTIONARY or LOCAL to decide whether their clause applies. At the end the tablespace counter in
 * DDLFileMaker is incremented.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * OracletableSpaceOraclev9i SSB: generates the DDL creation statement for the TableSpace object.
 *
 */
public class SSBTableSpaceOraclev9i extends AbstractSSBOracle {


    @Override
    public boolean canHandle(Object o) {
        return (o instanceof TableSpaceOraclev9i) && ((TableSpaceOraclev9i) o).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer bufferIn, Object object, boolean usePrettyPrint) {

        StringBuffer buffer = new StringBuffer();
        String emptyString = "";

        TableSpaceOraclev9i tss = (TableSpaceOraclev9i)object;
        // A null instance produces no comment, no statement and no counter increment.
        if (!tss.isNullInstance()){

            List dataFiles = tss.getDataFiles();
            // The comment goes directly into bufferIn, before any statement text exists, so it
            // comes ahead of the CREATE statement.
            appendComment(bufferIn, tss);
            appendCreate(buffer, tss);


            // Snapshot of "CREATE TABLESPACE name ", taken before any optional clause is added,
            // and passed to appendToBuffer.
            String saveString = buffer.toString();

            appendDataFiles(buffer, tss, dataFiles);
            appendMinimumExtent(buffer, tss);
            appendBlockSize(buffer, tss);
            appendLogging(buffer, tss);
            appendForceLogging(buffer, tss, usePrettyPrint);
            appendStatus(buffer, tss);
            appendContents(buffer, tss);
            appendDefaultStorage(buffer, tss);
            appendExtentManagement(buffer, tss);
            appendLocalSubType(buffer, tss);
            appendUniformSize(buffer, tss);
            appendSegmentManagement(buffer, tss);
            appendToBuffer(bufferIn, buffer, saveString);
            appendNewLine(buffer, usePrettyPrint, 0);
            appendLineFinisher(buffer, usePrettyPrint);
            appendNewLine(buffer, usePrettyPrint, 0);

            appendToBuffer(bufferIn, buffer, saveString);
            DDLFileMaker.incrementCreateTablespace();
        }
    }

    private void appendCreate(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        // The trailing space separates the name from whatever the first following clause writes.
        bufferIn.append("CREATE TABLESPACE ").append(tss.getStorageDesign().getFormatedName(tss.getName())).append(' ');
    }

    private void appendSegmentManagement(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        // equalsIgnoreCase is called on these values, so both getters must return non-null or a
        // NullPointerException is thrown.
        String contents = tss.getContents();
        String extentManagement = tss.getExtentManagement();
        // only for permanent, locally managed tablespaces
        if (contents.equalsIgnoreCase("PERMANENT")) {
            if (extentManagement.equalsIgnoreCase("LOCAL")) {
                String sm = tss.getSegmentManagement();
                if (!"".equals(sm)) {
                    bufferIn.append(NEWLINE);
                    bufferIn.append("    ").append("SEGMENT SPACE MANAGEMENT ").append(sm);
                }
            }
        }
    }

    private void appendBlockSize(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        int blockSize = tss.getBlockSize();
        // A zero or negative block size leaves out the BLOCKSIZE clause entirely.
        if (blockSize > 0) {
            bufferIn.append(NEWLINE);
            bufferIn.append("    ").append("BLOCKSIZE ").append(blockSize);
        }
    }

    /**
     * The loop writes the DATAFILE keyword once, on an indented line, before the first file, and a
     * comma before every later file. An empty list writes nothing. For files a.dbf (size 10) and
     * b.dbf the output runs DATAFILE, then a.dbf quoted by addQuotes with SIZE 10 and its unit,
     * then a comma, then the quoted b.dbf.
     */
    private void appendDataFiles(StringBuffer bufferIn, TableSpaceOraclev9i tss, List dataFiles) {

        // Despite its name, this flag is false until DATAFILE has been written and true after
        // that.
        boolean first=false;

        for (Iterator iterator = dataFiles.iterator(); iterator.hasNext(); ) {
            DataFileOracle tempDF = (DataFileOracle) iterator.next();
            if (!first) {
                bufferIn.append(NEWLINE);
                bufferIn.append("    ");
                appendStringWithSpace(bufferIn, "DATAFILE");
                first = true;
            } else {
                appendStringWithSpace(bufferIn, ',');
            }
            // getFileName must not return null. A blank name skips the quoted file line, but SIZE,
            // REUSE and AUTOEXTEND may still be written for that entry.
            String filename = tempDF.getFileName().trim();

            if (!filename.equals("")) {
                bufferIn.append(NEWLINE);
                bufferIn.append("    ").append("    ");
                appendStringWithSpace(bufferIn, addQuotes(filename, true));

            }
            // Only a positive size writes SIZE, the number and the file's measure unit.
            if (tempDF.getSize() > 0) {
                appendStringWithSpace(bufferIn, "SIZE");
                appendStringWithSpace(bufferIn, tempDF.getSize());
                appendStringWithSpace(bufferIn, tempDF.getMeasureUnit());
            }
            if (tempDF.getReuse().equalsIgnoreCase("YES")) {
                // REUSE only applies to a named file
                if(!filename.equals("")){
                    appendStringWithSpace(bufferIn, "REUSE");
                }

            }

            // AUTOEXTEND OFF | ON
            if ("ON".equalsIgnoreCase(tempDF.getAutoextend()) || "OFF".equalsIgnoreCase(tempDF.getAutoextend())) {
                appendStringWithSpace(bufferIn, "AUTOEXTEND");
                appendStringWithSpace(bufferIn, tempDF.getAutoextend());
            } else {
                continue;
            }

            // With ON, the next size and a numeric max size are written in K. For example, next
            // 1024 and max 2048 give AUTOEXTEND ON NEXT 1024 K MAXSIZE 2048 K, while a max of
            // "UNLIMITED" gives MAXSIZE UNLIMITED with no unit.
            if (tempDF.getAutoextend().equalsIgnoreCase("ON")) {

                appendStringWithSpace(bufferIn, "NEXT");

                appendStringWithSpace(bufferIn, tempDF.getNextBlockSize());

                appendStringWithSpace(bufferIn, "K");

                appendStringWithSpace(bufferIn, "MAXSIZE");
                if (tempDF.getMaxSize().equalsIgnoreCase("UNLIMITED")) {
                    appendStringWithSpace(bufferIn, "UNLIMITED");
                } else {

                    appendStringWithSpace(bufferIn, tempDF.getMaxSize());
                    appendStringWithSpace(bufferIn, "K");
                }
            }

        }
    }

    private void appendMinimumExtent(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        // MINIMUM EXTENT is written only for dictionary-managed tablespaces with a positive
        // length.
        if ("DICTIONARY".equalsIgnoreCase(tss.getExtentManagement())) {
            int minELength = tss.getMinExtLen();
            if (minELength > 0) {
                bufferIn.append(NEWLINE);
                bufferIn.append("    ").append("MINIMUM EXTENT ").append(minELength);
            }
        }
    }

    private void appendLogging(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        // The logging value is written as-is on its own indented line with no check. Status and
        // contents below work the same way.
        String s = tss.getLogging();
        bufferIn.append(NEWLINE);
        bufferIn.append("    ").append(s);
    }

    private void appendForceLogging(StringBuffer bufferIn, TableSpaceOraclev9i tss, boolean usePrettyPrint) {

        String forceLogging = tss.getForceLogging();
        // FORCE LOGGING appears only for "YES". This clause starts its line with appendNewLine at
        // indent level 1, not NEWLINE plus four spaces, so its layout follows the pretty-print
        // setting.
        if ("YES".equalsIgnoreCase(forceLogging)) {
            appendNewLine(bufferIn, usePrettyPrint, 1);
            appendStringWithSpace(bufferIn, "FORCE");
            appendStringWithSpace(bufferIn, "LOGGING");

        }
    }

    private void appendStatus(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        String s = tss.getStatus();
        bufferIn.append(NEWLINE);
        bufferIn.append("    ").append(s);
    }


    private void appendContents(StringBuffer bufferIn, TableSpaceOraclev9i tss) {

        String s = tss.getContents();
        bufferIn.append(NEWLINE);
        bufferIn.append("    ").append(s);
    }

    private void appendDefaultStorage(StringBuffer bufferIn, TableSpaceOraclev9i tss) {
        // DEFAULT STORAGE is only written for dictionary managed tablespaces
        if ("DICTIONARY".equalsIgnoreCase(tss.getExtentManagement())) {
            bufferIn.append(NEWLINE);
            bufferIn.append("    ").append("DEFAULT STORAGE (");

            // Zero or negative initial and next extents are left out, and MINEXTENTS is written
            // only when it is above 1, while MAXEXTENTS and PCTINCREASE are always written. For
            // example, initial 65536, next 0, min 1, max UNLIMITED and pct 0 give DEFAULT STORAGE
            // (INITIAL 65536 MAXEXTENTS UNLIMITED PCTINCREASE 0).
            long dSInitialExtent = tss.getDSInitialExtent();
            long dSNextExtent = tss.getDSNextExtent();
            int dSMinExtents = tss.getDSMinExtents();
            String dSMaxExtents = tss.getDSMaxExtents();
            int dSPctIncrease = tss.getDSPctIncrease();

            if (dSInitialExtent > 0) {
                bufferIn.append("INITIAL ").append(dSInitialExtent).append(' ');/*no measure unit*/
            }

            if (dSNextExtent > 0) {
                bufferIn.append("NEXT ").append(dSNextExtent).append(' ');/*no measure unit*/
            }

            if (dSMinExtents > 1) {
                bufferIn.append("MINEXTENTS ").append(dSMinExtents).append(' ');
            }

            bufferIn.append("MAXEXTENTS ").append(dSMaxExtents).append(" PCTINCREASE ").append(dSPctIncrease);/*no measure unit*/
            bufferIn.append(")");
        }
    }


    private void appendExtentManagement(StringBuffer bufferIn, TableSpaceOraclev9i tss) {

        // Always written. Its value is also what the dictionary-only and local-only helpers check
        // to decide whether their clauses apply.
        String s = tss.getExtentManagement();
        bufferIn.append(NEWLINE);
        bufferIn.append("    ").append("EXTENT MANAGEMENT ").append(s);
    }

    private void appendLocalSubType(StringBuffer bufferIn, TableSpaceOraclev9i tss) {

        // only the UNIFORM subtype of local extent management is written
        if ("LOCAL".equalsIgnoreCase(tss.getExtentManagement())) {
            String emlt = tss.getEMLocalSubtype();
            if ("UNIFORM".equalsIgnoreCase(emlt)) {
                bufferIn.append(NEWLINE);
                bufferIn.append("    ");
                appendStringWithSpace(bufferIn, emlt);
            }
        }
    }

    /**
     * Adds " SIZE n" to the UNIFORM line written by appendLocalSubType, so it has to run directly
     * after that helper and uses the same two conditions. A LOCAL, UNIFORM tablespace with a size
     * of 1048576 ends with UNIFORM SIZE 1048576, and a size that is not positive leaves plain
     * UNIFORM.
     */
    private void appendUniformSize(StringBuffer bufferIn, TableSpaceOraclev9i tss) {

        if ("LOCAL".equalsIgnoreCase(tss.getExtentManagement())) {
            if ("UNIFORM".equalsIgnoreCase(tss.getEMLocalSubtype())) {
                int emus = tss.getEMUniformSize();
                if (emus > 0) {
                    bufferIn.append(" SIZE ").append(emus);
                }
            }
        }

    }
}
