/*
 * Dialog action that clones a pluggable database. createControls builds the input controls, and
 * getScript reads their values by key to assemble the CREATE PLUGGABLE DATABASE ... FROM
 * statement. The action argument picks the mode. In PDBS mode the source is the selected node's
 * name and cannot be changed; otherwise the source is picked from v$pdbs. The storage and
 * FILE_NAME_CONVERT clauses come from PdbStorageControl and FileNameConvertControl, read under the
 * same keys the controls were created with.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * Builds a CREATE PLUGGABLE DATABASE ... FROM source[@dblink] statement
 * that clones an existing PDB.
 */
@SuppressWarnings("serial")
public class ClonePdbsAction extends ActionDialog {

    /**
     * These keys tie each control to the value getScript reads, so each must be the same in
     * createControls and getScript.
     */
    private static final String PDB_NAME = "PdbName";
    private static final String SRC_NAME = "SrcName";
    private static final String DB_LINK = "DbLink";
    private static final String PDB_STORAGE = "PdbStorage";
    private static final String FILE_CONVERT = "FileConvert";

    @Override
    protected String getTitle() {
        return DbaNavigatorResources.getString("CLONE_PDB_TITLE");
    }

    private static enum Operation {
        CONTAINER, PDBS
    }

    /**
     * Operation.valueOf throws IllegalArgumentException unless the action argument is exactly
     * CONTAINER or PDBS.
     */
    private Operation getOperation() {
        return Operation.valueOf(getArgs());
    }

    @Override
    protected List<ActionControl> createControls(Connection conn) {

        Operation op = getOperation();

        TextBoxActionControl pdbNameCtl = new TextBoxActionControl(PDB_NAME, DbaNavigatorResources.getString("PDB_NAME"), "NEW_PDB");

        // The query unions a literal NONE with the visible database links, and NONE is
        // preselected; getScript treats NONE as meaning no link.
        ActionControl linkCtl = new SqlComboBoxActionControl(DB_LINK, DbaNavigatorResources.getString("LINK_LABEL"), conn, "select 'NONE' from dual union select db_link from all_db_links");
        ((JComboBox) linkCtl.getUI()).setSelectedItem("NONE");
        ActionControl srcDbCtl;
        if (op == Operation.PDBS) {
            srcDbCtl = new TextBoxActionControl(SRC_NAME, DbaNavigatorResources.getString("SOURCE_PDB"), getDBObjectName());
            srcDbCtl.setEditable(false);
            // In PDBS mode the link box is locked as well, so it stays at NONE and the clone is
            // taken from the local source.
            linkCtl.setEditable(false);
        } else {
            srcDbCtl = new SqlComboBoxActionControl(SRC_NAME, DbaNavigatorResources.getString("SOURCE_PDB"), conn, "select name from v$pdbs");
        }

        ActionControl fileConvertCtl = new FileNameConvertControl(FILE_CONVERT, DbaNavigatorResources.getString("FILE_NAME_CONVERT_LABEL"), conn, true);

        ActionControl pdbStorageCtl = new PdbStorageControl(PDB_STORAGE, DbaNavigatorResources.getString("STORAGE_LABEL"));

        List<ActionControl> ret = new ArrayList<ActionControl>();
        ret.add(pdbNameCtl);
        ret.add(srcDbCtl);
        ret.add(linkCtl);
        ret.add(pdbStorageCtl);
        ret.add(fileConvertCtl);
        return ret;
    }

    @Override
    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE PLUGGABLE DATABASE ");
        sb.append(values.get(PDB_NAME));
        sb.append(" FROM ");
        sb.append(values.get(SRC_NAME));

        // Example: NEW_PDB cloned from PDB1 with link NONE, unlimited storage and no file
        // conversion gives "CREATE PLUGGABLE DATABASE NEW_PDB FROM PDB1", then " STORAGE
        // UNLIMITED" and " FILE_NAME_CONVERT=NONE", each on its own line.
        if (!values.get(DB_LINK).equals("NONE"))
            sb.append("@" + values.get(DB_LINK));
        sb.append("\n");
        sb.append(PdbStorageControl.getStorageClause(PDB_STORAGE, values));
        sb.append(FileNameConvertControl.getFileNameConvertClause(FILE_CONVERT, values, false));

        return sb.toString();
    }
}
