/*
 * Builds a CREATE [PUBLIC] SYNONYM statement for a synonym that is flagged for generation and
 * whose target object name is not blank. The synonym, owner and object names are all formatted
 * through the synonym's storage design. doAppend puts together the statement header in a local
 * buffer, takes a snapshot of it, adds the FOR clause and terminator, and passes both to
 * appendToBuffer. It also increments the DDLFileMaker synonym counter.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SynonymOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * OracleSynonym SSB: generates the DDL creation statement for the SynonymOraclev9i transientModel object.
 *
 */
public class SSBSynonymOraclev9i extends AbstractSSBOracle {


    @Override
    protected void doAppend (StringBuffer bufferIn, Object object, boolean usePrettyPrint) {

        StringBuffer buffer = new StringBuffer();
        String emptyString = "";

        SynonymOraclev9i synonymOracle = (SynonymOraclev9i)object;
        // Because the check trims first, a blank or whitespace-only target object writes nothing
        // and leaves the synonym counter unchanged.
        if (!synonymOracle.getObject().trim().equalsIgnoreCase("")) {

            appendComment(buffer, synonymOracle);

            appendStringWithSpace(buffer, "CREATE");
            appendPublic(buffer, synonymOracle);
            appendStringWithSpace(buffer, "SYNONYM");


            appendStringWithSpace(buffer, synonymOracle.getStorageDesign().getFormatedName(synonymOracle.getLongName()));

            // Snapshot of the text up to and including the synonym name, taken before the FOR
            // clause is added. It is handed to appendToBuffer together with the growing buffer.
            String saveString = buffer.toString();

            appendObject(buffer, synonymOracle);
            appendToBuffer(bufferIn, buffer, saveString);
            appendNewLine(buffer, usePrettyPrint, 0);
            appendLineFinisher(buffer, usePrettyPrint);

            appendToBuffer(bufferIn, buffer, saveString);
            DDLFileMaker.incrementCreateSynomym();
        }
    }


    @Override
    public boolean canHandle(Object o) {
        return (o instanceof SynonymOraclev9i) && ((SynonymOraclev9i) o).isMarkedGenerate();
    }


    private void appendPublic(StringBuffer buffer, SynonymOraclev9i synonymOracle) {
        // Calling equalsIgnoreCase on the literal accepts a null, so a null or any value other
        // than "YES" produces a non-public synonym.
        if ("YES".equalsIgnoreCase( synonymOracle.getPublic())) {
            appendStringWithSpace(buffer, "PUBLIC");
        }

    }

    private void appendObject(StringBuffer buffer, SynonymOraclev9i synonymOracle) {
        //FOR user.object@link
        buffer.append(NEWLINE);
        appendStringWithSpace(buffer, "FOR");
        if (synonymOracle.getObjectUser() != null) {
            buffer.append(synonymOracle.getStorageDesign().getFormatedName(synonymOracle.getObjectUser().getName())).append('.');
        }
        buffer.append(synonymOracle.getStorageDesign().getFormatedName(synonymOracle.getObject()));
        String dbLink = synonymOracle.getDBLink();
        if (dbLink != null && dbLink.length() > 0)
        {
            buffer.append("@").append(dbLink);
        }

    }


}
