/*
 * Dialog action that moves the selected PDB between mounted and open. createControls queries the
 * PDB's current state and offers the opposite command with its options. getScript builds the ALTER
 * PLUGGABLE DATABASE statement from the locked name and command fields plus the chosen option.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * Opens a mounted PDB (read write, read only or restricted) or closes an
 * open one (normal or immediate) with ALTER PLUGGABLE DATABASE.
 */
@SuppressWarnings("serial")
public class ModifyStatePdbsAction extends ActionDialog {

    private static final String PDB_NAME = "PdbName";
    private static final String PDB_STATE = "PdbState";
    private static final String STATE_OPT = "StateOption";

    @Override
    protected String getTitle() {
        return DbaNavigatorResources.getString("MODIFY_STATE_TITLE");
    }

    @Override
    protected List<ActionControl> createControls(Connection conn) {
        List<ActionControl> list = new ArrayList<ActionControl>();

        // The object name is bound as NAME for the getPdbState query, and its single returned
        // column is the PDB's state.
        Map<String, String> binds = new HashMap<String, String>();
        binds.put("NAME", getObjectName());

        DBUtil util = DBUtil.getInstance(conn);
        util.setRaiseError(true);
        String state = util.executeOracleReturnOneCol(getQuery(conn, "getPdbState"), binds);
        ComboBoxActionControl combo;

        ActionControl nameLabCntl = new TextBoxActionControl(PDB_NAME, DbaNavigatorResources.getString("PDB_NAME"), getObjectName());
        ActionControl pdbStateLabCntl;
        // Only the exact state MOUNTED leads to OPEN, with READ WRITE as the default; any other
        // state leads to CLOSE, with IMMEDIATE as the default.
        if (state.equals("MOUNTED")) {
            pdbStateLabCntl = new TextBoxActionControl(PDB_STATE, DbaNavigatorResources.getString("PDB_STATE"), "OPEN");
            String[] items = {"READ WRITE", "READ ONLY", "RESTRICTED"};
            combo = new ComboBoxActionControl(STATE_OPT, DbaNavigatorResources.getString("PDB_STATE_OPT"), items, "READ WRITE");
        } else {
            pdbStateLabCntl = new TextBoxActionControl(PDB_STATE, DbaNavigatorResources.getString("PDB_STATE"), "CLOSE");
            String[] items = {"NORMAL", "IMMEDIATE"};
            combo = new ComboBoxActionControl(STATE_OPT, DbaNavigatorResources.getString("PDB_STATE_OPT"), items, "IMMEDIATE");
        }
        // Both text fields are read-only, so the option combo is the only input that changes the
        // script.
        pdbStateLabCntl.setEditable(false);
        nameLabCntl.setEditable(false);

        list.add(nameLabCntl);
        list.add(pdbStateLabCntl);
        list.add(combo);

        return list;
    }

    @Override
    protected String getScript(Values values) {

        StringBuffer sb = new StringBuffer();

        sb.append("ALTER PLUGGABLE DATABASE " + values.get(PDB_NAME) + " ");

        sb.append(values.get(PDB_STATE) + " ");

        // NORMAL is left out of the statement. Example: a mounted PDB1 with READ ONLY gives "ALTER
        // PLUGGABLE DATABASE PDB1 OPEN READ ONLY", and an open PDB1 with NORMAL gives "ALTER
        // PLUGGABLE DATABASE PDB1 CLOSE " with a trailing space.
        if (!values.get(STATE_OPT).equals("NORMAL")) {
            sb.append(values.get(STATE_OPT));
        }

        return sb.toString();
    }
}
