/*
 * Entry point of the import: looks up one fixed RDBMS site by object ID in the current design of
 * the view, which must be an ApplicationView, and hands the input to one of two parsers together
 * with that site. When a MappedVarsCollector is given, ParserMultiMappedVars works from it and the
 * file and folder name go unused; otherwise ParserSeperateVar reads the single file with the
 * folder name.
 */
package oracle.dbtools.crest.imports.var;

import java.io.File;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.View;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.ide.Ide;

public class VARParser {
    /**
     * Parses the VAR input against the DB2 RDBMS site of the current design.
     */
    public void parse(File f, View view, MappedVarsCollector mmv,
                      String folderName, boolean reportlog) {

        final String DB2UNKNOWNVERSION =
            "26535E02-9B31-3EDE-24D5-4E3188C99288";

        RDBMSSite usedRDBMSSite =
            ((ApplicationView)view).getCurrentDesign().getRDBMSSiteSet().getByObjectID(DB2UNKNOWNVERSION);

        // Without the site nothing is parsed; the user only sees an error dialog.
        if (usedRDBMSSite == null) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                          Messages.getString("VARParser.UnabletoGetDB2v70RDBMSSite"),
                                          Messages.getString("VARParser.ErrorGettingSite"),
                                          JOptionPane.ERROR_MESSAGE);

        } else {
            if (mmv != null) {
                ParserMultiMappedVars parserMultiMappedVars =
                    new ParserMultiMappedVars();

                parserMultiMappedVars.parseContens(view, usedRDBMSSite,
                                                   mmv, reportlog);

            } else {
                ParserSeperateVar parserSeperateVar =
                    new ParserSeperateVar();

                parserSeperateVar.parseContent(f, view, usedRDBMSSite,
                                               folderName, reportlog);
            }
        }
    }
}
