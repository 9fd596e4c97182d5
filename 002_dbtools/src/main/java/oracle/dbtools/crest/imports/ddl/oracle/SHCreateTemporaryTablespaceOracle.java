/*
 * Imports a CREATE [SMALLFILE|BIGFILE] TEMPORARY TABLESPACE statement into a new temporary
 * tablespace object in the Oracle storage design of the selected RDBMS site. Any other statement
 * is passed unchanged to the next handler. handle strips double quotes and passes the text to
 * parseTemporaryTablespace, which stores it in the inherited statement field. It then runs
 * initName, initTempFile and initExtent, which all read that field, so they only work after that
 * assignment. A bad size or extent value only adds a warning, while any other exception marks the
 * whole statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTemporaryTablespaceOracle extends DDLStatementHandler {

    private final static Logger LOGGER = new Logger(SHCreateTemporaryTablespaceOracle.class);

    public SHCreateTemporaryTablespaceOracle(final Design design) {
        super(design);
    }

    @Override
    public void handle(final String statement) {

        final String clearedStatement = clearCR(statement);
        // The prefix test runs on the cleared text, but a statement that does not match is
        // forwarded in its raw form.
        if (Token.startsWithString(clearedStatement, "create temporary tablespace") || Token.startsWithString(clearedStatement, "create smallfile temporary tablespace") ||
                Token.startsWithString(clearedStatement, "create bigfile temporary tablespace")) {

            try {

                // The statement counts as imported only when parsing throws nothing that reaches
                // this catch, since size-format problems are caught further down and leave only a
                // warning.
                parseTemporaryTablespace(clearedStatement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();

            } catch (Exception ex) {
                LOGGER.error(" Parsing " + clearedStatement + " for Oracle failed!", ex);
                // The failed statement is recorded from the raw input, not the cleared text.
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            nextHandler(statement);
        }
    }

    private void parseTemporaryTablespace(final String statement) {

        this.statement = statement;
        TemporaryTablespaceOracle temporaryTablespace = null;
        final RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        final StorageDesignOracle storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
        // When there is no Oracle storage design or no tablespace is created, nothing is filled
        // in, yet handle still counts the statement as imported.
        if (storageDesign != null) {

            temporaryTablespace = storageDesign.getTemporaryTablespaceSet().createTemporaryTablespace();
            if (temporaryTablespace != null) {

                initName(temporaryTablespace);
                initTempFile(temporaryTablespace);
                initExtent(temporaryTablespace);

                design.getRelationalDesign().stampModelObjectDDL(temporaryTablespace);
            }
        }
    }

    private void initName(final TemporaryTablespaceOracle temporaryTablespace) {

        final String name = Token.getQuotedNameAfterToken(statement, "TABLESPACE");
        temporaryTablespace.setName(name.trim());
    }

    private void initTempFile(final TemporaryTablespaceOracle temporaryTablespace) {

        if (Token.hasToken(statement, "TEMPFILE")) {

            // The whole rest of the statement after TEMPFILE is searched, so SIZE, REUSE and
            // AUTOEXTEND are found even when they appear in later clauses.
            final String tempFileStatement = Token.getStringAfterToken(statement, "TEMPFILE");

            // The file name is read only when a single-quoted literal comes directly after
            // TEMPFILE.
            if (tempFileStatement.startsWith("'")) {

                final String filename = Token.getValBetweenQuotes(tempFileStatement);
                temporaryTablespace.setFilename(filename);
            }

            if (Token.hasToken(tempFileStatement, "SIZE")) {

                // For example, "SIZE 512M" gives size 512 and unit "M", and "SIZE 512 M" gives the
                // same result because the unit is read from the next token. Any exception here
                // leaves only a warning.
                final String size = Token.getTokenAfter(tempFileStatement, "SIZE");
                try {
                    temporaryTablespace.setSize(Long.parseLong(getNumberOnly(size)));
                    temporaryTablespace.setMeasureUnitSize(getMeasureUnit(size, tempFileStatement));
                } catch (Exception ex) {
                    importLog.addWarning("Wrong SIZE format in statement " + statement);
                    LOGGER.error(" Wrong syntax near " + size + "!");
                }
            }

            // Reuse is set explicitly in both cases, so a tempfile without REUSE stores "NO"
            // rather than leaving the value unset.
            if (Token.hasToken(tempFileStatement, "REUSE")) {
                temporaryTablespace.setReuse("YES");
            } else {// default is no
                temporaryTablespace.setReuse("NO");
            }

            if (Token.hasToken(tempFileStatement, "AUTOEXTEND")) {

                final String autoExtend = Token.getStringAfterToken(tempFileStatement, "AUTOEXTEND");
                // OFF is tested before ON, so when both words occur after AUTOEXTEND the value is
                // OFF.
                if (Token.hasToken(autoExtend, "OFF")) {

                    temporaryTablespace.setAutoextend("OFF");
                } else if (Token.hasToken(autoExtend, "ON")) {

                    temporaryTablespace.setAutoextend("ON");

                    if (Token.hasToken(autoExtend, "NEXT")) {

                        final String next = Token.getTokenAfter(tempFileStatement, "NEXT");
                        try {
                            // NEXT is parsed as a plain int, so a value with a unit such as "10M"
                            // throws, leaves the next size unset and only adds a warning.
                            temporaryTablespace.setNextBlockSize(Integer.parseInt(next));
                        } catch (NumberFormatException ex) {
                            importLog.addWarning("Wrong AUTOEXTEND format in statement " + statement);
                            LOGGER.error(" Wrong syntax near " + next + "!");
                        }
                    }

                    if (Token.hasToken(autoExtend, "MAXSIZE")) {

                        final String maxSize = Token.getStringAfterToken(tempFileStatement, "MAXSIZE");
                        // MAXSIZE is kept as text: UNLIMITED anywhere after MAXSIZE wins,
                        // otherwise the raw next token, such as "2G", is stored with its unit.
                        if (Token.hasToken(maxSize, "UNLIMITED")) {
                            temporaryTablespace.setMaxSize("UNLIMITED");
                        } else {
                            final String maxSizeTxt = Token.getTokenAfter(tempFileStatement, "MAXSIZE");
                            temporaryTablespace.setMaxSize(maxSizeTxt);
                        }
                    }
                }
            }
        }
    }

    /**
     * Strips one trailing K, M, G or T in either case, e.g. "512m" gives "512"; other suffixes are
     * left, so parsing then fails.
     */
    private String getNumberOnly(final String sizeValue) {

        String numberOnly = sizeValue;
        final String sizeValueUpper = sizeValue.toUpperCase();
        if (sizeValueUpper.endsWith("K") || sizeValueUpper.endsWith("M") || sizeValueUpper.endsWith("G") || sizeValueUpper.endsWith("T")) {
            numberOnly = sizeValue.substring(0, sizeValue.length() - 1);
        }

        return numberOnly;
    }

    /**
     * Returns "K", "M", "G" or "T" in upper case, or an empty string when no unit is found, e.g. "512"
     * followed by "K" gives "K".
     */
    private String getMeasureUnit(final String sizeValue, final String statement) {

        String measureUnit = "";

        // mixed case
        final String sizeValueUpper = sizeValue.toUpperCase();
        if (sizeValueUpper.endsWith("K") || sizeValueUpper.endsWith("M") || sizeValueUpper.endsWith("G") || sizeValueUpper.endsWith("T")) {
            measureUnit =sizeValueUpper.substring(sizeValueUpper.length() - 1);
        } else {
            // The lookup looks in the given statement for the token that follows the size text, so
            // "100 G" gives "G", while any other following token leaves the unit empty.
            final String tokenAfterNumber = Token.getTokenAfter(statement, sizeValue).toUpperCase();
            if (tokenAfterNumber.equals("K") || tokenAfterNumber.equals("M") || tokenAfterNumber.equals("G") || tokenAfterNumber.equals("T") ) {
                measureUnit = tokenAfterNumber;
            }
        }

        return measureUnit;
    }

    private void initExtent(final TemporaryTablespaceOracle temporaryTablespace) {

        if (Token.hasToken(statement, "UNIFORM")) {

            final String uniformStatement = Token.getStringAfterToken(statement, "UNIFORM");
            // For example, "UNIFORM SIZE 1M" gives uniform size 1 and unit "M". Only
            // NumberFormatException is caught here, so any other exception reaches handle and
            // fails the whole statement.
            final String size = Token.getTokenAfter(uniformStatement, "SIZE");
            try {
                temporaryTablespace.setUniformSize(Long.parseLong(getNumberOnly(size)));
                temporaryTablespace.setMeasureUnitUniformSize(getMeasureUnit(size, uniformStatement));
            } catch (NumberFormatException ex) {
                LOGGER.error(" Wrong syntax near " + size + "!");
                importLog.addWarning("Wrong UNIFORM format in statement " + statement);
            }
        }
    }
}
