package oracle.dbtools.crest.swingui.editor.storage;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.relational.Oracle_CSV_CTLFileGenerator;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Reuses the inputs of the DB2 CTL dialog and changes only the title and the file generator used.
 */
public class OracleCSV_CTLFilesDialog extends DB2_To_Oracle_CTLFilesDialog {

    /**
     * Creates a new instance of OracleCSV_CTLFilesDialog.
     *
     * @param aView the application view
     */
    public OracleCSV_CTLFilesDialog(ApplicationView aView) {
        super(aView);
        title = Messages.getString("OracleCSV_CTLFilesDialog.GenerateLoadCTLFiles"); //$NON-NLS-1$
    }

    public static void main(String[] args) {
    }

    /**
     * If a design is selected, generate the corresponding files; otherwise,
     * generate for all "Loaded" designs
     */
    public void generate() {
        Object selectDesign = cbRelDes.getSelectedItem();
        String ctlDir = tfCTLDir.getText().trim();
        String dataDir = tfDataDir.getText().trim();
        String fileMap = tfFileMap.getText().trim();
        // Only the first character of the trimmed separator field is used; an empty field throws
        // StringIndexOutOfBoundsException here.
        char separator = tfSeparator.getText().trim().charAt(0);

        // Matched by reference against the "all designs" entry; in that case only designs already
        // loaded are exported.
        if (selectDesign == allRelational) {
            for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();) {
                RelationalDesign rd = (RelationalDesign) it.next();
                if (rd.isLoaded()) {
                    Oracle_CSV_CTLFileGenerator fg = new Oracle_CSV_CTLFileGenerator(rd, ctlDir, dataDir, fileMap, separator);
                    try {
                        // An exception from one design is reported with the design it came from,
                        // and the loop goes on with the remaining designs.
                        fg.exportFiles();
                    } catch (Exception e) {
                        reportExportFailure(rd, e);
                    }
                }

            }
        } else {
            RelationalDesign rd = (RelationalDesign) cbRelDes.getSelectedItem();
            Oracle_CSV_CTLFileGenerator fg = new Oracle_CSV_CTLFileGenerator(rd, ctlDir, dataDir, fileMap, separator);
            // For a single design any exception is not caught here and reaches the caller.
            fg.exportFiles();
        }

    }

}
