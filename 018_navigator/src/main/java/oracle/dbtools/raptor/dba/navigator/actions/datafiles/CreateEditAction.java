/*
 * Builds a dialog that adds a datafile to a tablespace, adds one modelled on an existing file, or
 * changes an existing file's size and autoextend settings, then writes the matching DDL. The
 * argument string picks the operation. When starting from an existing file, createControls reads
 * that file's row, splits its path into directory and file name, and converts byte counts to
 * kilobytes for the size controls. Listeners on the autoextend and unlimited checkboxes enable or
 * disable the dependent size controls. getScript reads the controls back by their key constants
 * and emits either ALTER TABLESPACE ... ADD DATAFILE or two ALTER DATABASE DATAFILE statements.
 */
package oracle.dbtools.raptor.dba.navigator.actions.datafiles;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

public class CreateEditAction extends ActionDialog {

    /**
     * Keys linking each control built in createControls to the value getScript reads back.
     */
    private final static String FILE_NAME        = "FileName";
    private final static String DIRECTORY        = "FileDirectory";
    private final static String TABLESPACE       = "Tablespace";
    private final static String FILE_SIZE        = "FileSize";
    private final static String REUSE            = "Reuse";
    private final static String AUTO_EXTEND      = "AutoExtend";
    private final static String INCREMENT        = "Increment";
    private final static String UNLIMITED_MAX_SIZE = "UnlimitedMaxSize";
    private final static String MAX_SIZE         = "MaxSize";

    protected String getTitle() {
        String title = null;
        Operation op = getOperation();
        if (op == Operation.EDIT) {
            title = DbaNavigatorResources.getString("EDIT_DATAFILE_TITLE");
        }
        else {
            title = DbaNavigatorResources.getString("CREATE_DATAFILE_TITLE");
        }

        return title;
    }

    private enum Operation {
        CREATE_NEW, CREATE_LIKE, EDIT
    }

    private Operation getOperation() {
        // The argument must be exactly one constant name; anything else makes Enum.valueOf throw.
        return Operation.valueOf(getArgs());
    }
    
    protected List<ActionControl> createControls(Connection conn) {
        
        Operation op = getOperation();
        
        String name = getObjectName();
        String fileName =  DbaNavigatorResources.getString("ENTER_VALUE_PROMPT");
        // Defaults for a new file; the directory prompt ends with a slash because getScript joins
        // directory and file name with nothing in between.
        String directory = DbaNavigatorResources.getString("ENTER_VALUE_PROMPT") + "/";
        String tablespace = null;
        // Sizes are held in kilobytes here and multiplied by 1024 when handed to the size
        // controls, e.g. the default 100 KB becomes 102400 bytes.
        long fileSize = 100; // KB
        boolean autoExtend = false;
        long maxSize = 1000; // KB
        long increment = 100; // KB
        
        // Load the datafile properties if editing an existing datafile or creating one like an existing one.
        if (op != Operation.CREATE_NEW && Connections.getInstance().lock(conn)) {
            ResultSetWrapper rsw = null;
            try {
                Map<String, String> binds = new HashMap<String, String>();
                binds.put("FILEPATH", name);
                DBUtil dbu = DBUtil.getInstance(conn);
                dbu.setRaiseError(true);
                rsw = dbu.executeOracleQuery(getQuery(conn, "getDataFile"), binds);
                if (rsw != null) {
                    ResultSet rs = rsw.getResultSet();
                    while(rs.next()) {
                        
                        String fullName = rs.getString("FILE_NAME");
                        // Splits after the last forward slash, or failing that the last backslash.
                        // For example, /u01/data/users01.dbf gives directory /u01/data/ and name
                        // users01.dbf. A path with neither separator gives an empty directory and
                        // the whole path as the name.
                        int pos = fullName.lastIndexOf('/');
                        if (pos < 0) {
                            pos = fullName.lastIndexOf('\\');
                        }
                        pos = pos < 0 ? 0 : pos + 1;
                        
                        directory = fullName.substring(0, pos);
                        // Create-like keeps the prompt as file name, so only the directory and the
                        // settings are copied.
                        if (op == Operation.EDIT) {
                            fileName = fullName.substring(pos);
                        }
                        
                        tablespace = rs.getString("TABLESPACE_NAME");
                        // Integer division drops any part below a kilobyte, e.g. 1536 bytes loads
                        // as 1 KB and is shown again as 1024 bytes.
                        fileSize = rs.getLong("BYTES") / 1024;
                        // Only the exact string YES counts as autoextensible; null or any other
                        // value gives false.
                        autoExtend = "YES".equals(rs.getString("AUTOEXTENSIBLE")) ? true : false; 
                        maxSize = rs.getLong("MAXBYTES") / 1024;
                        increment = rs.getLong("INCREMENTBYTES") / 1024;
                    }
                }
            }
            catch (SQLException e) {
                Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            finally {
                if (rsw != null) {
                    rsw.close();
                }
                // Unlock runs even after a failure, pairing it with the successful lock.
                Connections.getInstance().unlock(conn);
            }
        }
        
        ActionControl fileNameAC = new TextBoxActionControl(FILE_NAME, DbaNavigatorResources.getString("FILE_NAME_LABEL"), fileName); 
        ActionControl directoryAC = new TextBoxActionControl(DIRECTORY, DbaNavigatorResources.getString("DIRECTORY_LABEL"), directory);
        ActionControl tablespaceAC = new SqlComboBoxActionControl(TABLESPACE, DbaNavigatorResources.getString("TABLESPACE_LABEL"), conn, getQuery(conn, "getTablespaceNames"), tablespace);
        ActionControl fileSizeAC = new FileSizeActionControl(FILE_SIZE, DbaNavigatorResources.getString("FILE_SIZE_LABEL"), fileSize * 1024);
        // Reuse starts unchecked and is only put in the list when adding a file.
        ActionControl reuseAC = new BooleanCheckBoxActionControl(REUSE, DbaNavigatorResources.getString("REUSE_LABEL"), false);
        ActionControl autoExtendAC = new BooleanCheckBoxActionControl(AUTO_EXTEND, DbaNavigatorResources.getString("AUTO_EXTEND_LABEL"), autoExtend);
        ActionControl incrementAC = new FileSizeActionControl(INCREMENT, DbaNavigatorResources.getString("INCREMENT_LABEL"), increment * 1024); 
        // Unlimited max size starts checked only for a brand new file; files loaded from the
        // database start with it cleared and their max size shown.
        ActionControl unlimitedMaxSizeAC = new BooleanCheckBoxActionControl(UNLIMITED_MAX_SIZE, DbaNavigatorResources.getString("UNLIMITED_MAX_SIZE_LABEL"), op == Operation.CREATE_NEW);
        ActionControl maxSizeAC = new FileSizeActionControl(MAX_SIZE, DbaNavigatorResources.getString("MAX_SIZE_LABEL"), maxSize * 1024);
        
        if (op == Operation.EDIT) {
            // An edited file's path and tablespace identify it in the ALTER DATABASE statements,
            // so those fields are locked.
            fileNameAC.setEditable(false);
            directoryAC.setEditable(false);
            tablespaceAC.setEditable(false);
        }
        
        // Initial states: the increment follows autoextend, the unlimited box is usable only for a
        // new file, and the max size field only for a loaded one.
        incrementAC.enableUI(autoExtend);
        unlimitedMaxSizeAC.enableUI(autoExtend && op == Operation.CREATE_NEW);
        maxSizeAC.enableUI(autoExtend && op != Operation.CREATE_NEW);
        
        // On each autoextend change the three dependent controls are enabled or disabled together,
        // from the checkbox value parsed as a boolean string.
        autoExtendAC.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                boolean autoEx = Boolean.parseBoolean(autoExtendAC.getValue().get());
                incrementAC.enableUI(autoEx);
                unlimitedMaxSizeAC.enableUI(autoEx);
                maxSizeAC.enableUI(autoEx);
            }
        });
        
        // Checking unlimited disables the max size field, since getScript then writes MAXSIZE
        // UNLIMITED and never reads it.
        unlimitedMaxSizeAC.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                boolean unlimited = Boolean.parseBoolean(unlimitedMaxSizeAC.getValue().get());
                maxSizeAC.enableUI(!unlimited);
            }
        });

        List<ActionControl> items = new ArrayList<ActionControl>();
        items.add(fileNameAC);
        items.add(directoryAC);
        items.add(tablespaceAC);
        items.add(fileSizeAC);
        
        // Reuse belongs only to the ADD DATAFILE form, so it is left out when editing.
        if (op != Operation.EDIT) {
            items.add(reuseAC);
        }
        
        items.add(autoExtendAC);
        items.add(incrementAC);
        items.add(unlimitedMaxSizeAC);
        items.add(maxSizeAC);

        return items;
    }

    protected String getScript(Values values) {
        StringBuffer sb = new StringBuffer();
        
        // For example: ALTER TABLESPACE "USERS" ADD DATAFILE '/u01/data/users02.dbf' SIZE,
        // followed by the size control's SizeClause value, plus REUSE when that box is checked.
        if (getOperation() != Operation.EDIT) {
            sb.append("ALTER TABLESPACE \"");
            sb.append(values.get(TABLESPACE));
            sb.append("\"\nADD DATAFILE '");
            sb.append(values.get(DIRECTORY));
            sb.append(values.get(FILE_NAME));
            sb.append("'\nSIZE ");
            sb.append(values.get(FILE_SIZE, "SizeClause"));
            if (Boolean.parseBoolean(values.get(REUSE))) {
                sb.append("\nREUSE");
            }
        }
        else {
            // Editing emits two statements separated by a semicolon: a RESIZE, then a second ALTER
            // DATABASE DATAFILE to which the autoextend clause below is appended.
            sb.append("ALTER DATABASE DATAFILE '");
            sb.append(values.get(DIRECTORY));
            sb.append(values.get(FILE_NAME));
            sb.append("'\nRESIZE ");
            sb.append(values.get(FILE_SIZE, "SizeClause"));
            sb.append(";\n");
            sb.append("ALTER DATABASE DATAFILE '");
            sb.append(values.get(DIRECTORY));
            sb.append(values.get(FILE_NAME));
            sb.append("'");
        }
        
        // The autoextend clause finishes whichever statement was built above: when on it adds NEXT
        // from the increment and MAXSIZE either UNLIMITED or the max size, otherwise AUTOEXTEND
        // OFF.
        if (Boolean.parseBoolean(values.get(AUTO_EXTEND))) {
            sb.append("\nAUTOEXTEND ON ");
            sb.append("NEXT ");
            sb.append(values.get(INCREMENT, "SizeClause"));
            sb.append(" \nMAXSIZE ");
            if (Boolean.parseBoolean(values.get(UNLIMITED_MAX_SIZE))) {
                sb.append("UNLIMITED");
            }
            else {
                sb.append(values.get(MAX_SIZE, "SizeClause"));
            }
        }
        else {
            sb.append("\nAUTOEXTEND OFF");
        }
        
        return sb.toString();
    }
}
