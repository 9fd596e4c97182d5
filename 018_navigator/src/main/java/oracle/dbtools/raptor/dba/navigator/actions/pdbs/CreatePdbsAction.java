/*
 * Dialog action that creates a new pluggable database with an admin user. createControls offers
 * inputs for the PDB name, the admin user and password, file-name conversion and storage.
 * getScript looks up their values by the same keys and joins them into one CREATE PLUGGABLE
 * DATABASE statement.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.PasswordActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * Builds a CREATE PLUGGABLE DATABASE ... ADMIN USER ... IDENTIFIED BY ...
 * statement for a new PDB.
 */
@SuppressWarnings("serial")
public class CreatePdbsAction extends ActionDialog {

    private static final String PDB_NAME = "PdbName";
    private static final String ADMIN_NAME = "AdminName";
    private static final String ADMIN_PASS = "AdminPass";
    private static final String FILE_CONVERT_TYPE = "FileConvertType";
    /**
     * Key for the storage panel, which getStorageClause also uses as the prefix when reading the
     * panel's child values.
     */
    private static final String PDB_STORAGE = "PDBStorage";

    protected String getTitle() {
        return DbaNavigatorResources.getString("CREATE_PDBS");
    }

    @Override
    protected List<ActionControl> createControls(Connection conn) {
        // The PDB name defaults to NEW_PDB and the admin user to Admin; the password field starts
        // with no default.
        ActionControl pdbNameCtl = new TextBoxActionControl(PDB_NAME, DbaNavigatorResources.getString("PDB_NAME"), "NEW_PDB");
        ActionControl nameCtl = new TextBoxActionControl(ADMIN_NAME, DbaNavigatorResources.getString("ADMIN_NAME"), "Admin");
        ActionControl passwordCtl = new PasswordActionControl(ADMIN_PASS, DbaNavigatorResources.getString("ADMIN_PASS"));
        ActionControl convertNameCtl = new FileNameConvertControl(FILE_CONVERT_TYPE, DbaNavigatorResources.getString("FILE_NAME_CONVERT_LABEL"), conn, true);
        ActionControl storageCtl = new PdbStorageControl(PDB_STORAGE, DbaNavigatorResources.getString("STORAGE_LABEL"));

        List<ActionControl> ret = new ArrayList<ActionControl>();
        ret.add(pdbNameCtl);
        ret.add(nameCtl);
        ret.add(passwordCtl);

        ret.add(convertNameCtl);
        ret.add(storageCtl);

        return ret;
    }

    @Override
    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE PLUGGABLE DATABASE ");
        sb.append(values.get(PDB_NAME));
        sb.append(" ADMIN USER ");
        sb.append(values.get(ADMIN_NAME));
        sb.append(" IDENTIFIED BY ");
        sb.append(values.get(ADMIN_PASS));
        sb.append('\n');

        // Here the FILE_NAME_CONVERT clause comes before the storage clause, the reverse of
        // ClonePdbsAction. Example: NEW_PDB, Admin, password pw, no conversion and unlimited
        // storage give "CREATE PLUGGABLE DATABASE NEW_PDB ADMIN USER Admin IDENTIFIED BY pw", then
        // " FILE_NAME_CONVERT=NONE" and " STORAGE UNLIMITED", each on its own line.
        sb.append(FileNameConvertControl.getFileNameConvertClause(FILE_CONVERT_TYPE, values, false));
        sb.append(PdbStorageControl.getStorageClause(PDB_STORAGE, values));

        return sb.toString();
    }
}
