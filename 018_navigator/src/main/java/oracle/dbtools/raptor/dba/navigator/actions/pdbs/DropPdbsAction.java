/*
 * Dialog action that drops a pluggable database. createControls offers the PDB name and a KEEP or
 * INCLUDING choice for its datafiles, and getScript joins the two into a DROP PLUGGABLE DATABASE
 * statement.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * DROP PLUGGABLE DATABASE orclpdb2 INCLUDING DATAFILES;
 */
@SuppressWarnings("serial")
public class DropPdbsAction extends ActionDialog {

    private static final String PDB_NAME = "PdbName";
    private static final String DROP_TYPE = "DropType";

    @Override
    protected String getTitle() {
        return DbaNavigatorResources.getString("DROP_PDBS");
    }

    /**
     * The action argument must be exactly CONTAINER or PDBS, or valueOf throws
     * IllegalArgumentException.
     */
    private static enum Operation {CONTAINER, PDBS};
    private Operation getOperation() {
        return Operation.valueOf(getArgs());
    }

    @Override
    protected List<ActionControl> createControls(Connection conn) {

        ActionControl nameCtl;
        // PDBS mode fixes the name to the selected node's object name; otherwise any PDB listed in
        // v$pdbs can be chosen.
        if (getOperation() == Operation.PDBS) {
            nameCtl = new TextBoxActionControl(PDB_NAME, DbaNavigatorResources.getString("PDB_NAME"), getObjectName());
            nameCtl.setEditable(false);
        } else {
            nameCtl = new SqlComboBoxActionControl(PDB_NAME, DbaNavigatorResources.getString("PDB_NAME"), conn, "select name from v$pdbs");
        }

        // The choice becomes the first word of the statement's second line, so KEEP gives KEEP
        // DATAFILES and INCLUDING gives INCLUDING DATAFILES; KEEP is preselected.
        String[] items = {"KEEP", "INCLUDING" };
        ActionControl typeCtl = new ComboBoxActionControl(DROP_TYPE, DbaNavigatorResources.getString("PDBS_DATAFILE_ACTION"), items, "KEEP");

        List<ActionControl> list = new ArrayList<ActionControl>();
        list.add(nameCtl);
        list.add(typeCtl);
        return list;
    }

    @Override
    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        // Example: PDB2 with INCLUDING gives "DROP PLUGGABLE DATABASE PDB2" and then "INCLUDING
        // DATAFILES" on the next line, with no semicolon at the end.
        sb.append("DROP PLUGGABLE DATABASE " + values.get(PDB_NAME) + "\n");
        sb.append(values.get(DROP_TYPE));
        sb.append(" DATAFILES");

        return sb.toString();
    }

}
