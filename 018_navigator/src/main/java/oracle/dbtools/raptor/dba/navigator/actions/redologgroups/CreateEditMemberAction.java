/*
 * Drives a dialog that either adds a member file to a redo log group or renames an existing
 * member, chosen by the operation name in the dialog arguments. createControls works out the group
 * number: from the object name for CREATE_NEW, or by querying the selected member's group
 * otherwise. It also prefills the directory and file name text boxes from the member's path.
 * getScript then joins the edited directory and file name into an ADD LOGFILE MEMBER or RENAME
 * FILE statement, using the group number stored by createControls.
 */
package oracle.dbtools.raptor.dba.navigator.actions.redologgroups;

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
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Action dialog for creating a redo log group member or renaming an existing one.
 */
public class CreateEditMemberAction extends ActionDialog
{
    /**
     * Keys of the two text boxes. getScript reads the values back with them and concatenates
     * directory then file name, so any separator between the two must come from the directory
     * value.
     */
    private static final String FILE_NAME = "FileName";
    private static final String DIRECTORY = "FileDirectory";
    
    /**
     * Group number set by createControls and used by getScript for the add statement. It stays
     * null when the group query is skipped or returns no rows.
     */
    private String _groupNo;

    protected String getTitle()
    {
        String title = null;
        if (getOperation() == Operation.EDIT)
        {
            title = DbaNavigatorResources.getString("EDIT_MEMBER_TITLE");
        }
        else
        {
            title = DbaNavigatorResources.getString("CREATE_MEMBER_TITLE");
        }
        return title;
    }


    private enum Operation
    {
        CREATE_NEW, CREATE_LIKE, EDIT
    };


    private Operation getOperation()
    {
        // Enum.valueOf throws IllegalArgumentException when the arguments are not exactly one of
        // the three constant names, and NullPointerException when they are null.
        return Operation.valueOf(getArgs());
    }

    protected List<ActionControl> createControls(Connection conn)
    {
        List<ActionControl> controls = null;
        Operation operation = getOperation();

        String fileName = DbaNavigatorResources.getString("ENTER_VALUE_PROMPT");
        // Placeholders shown when nothing can be derived. The directory gets a trailing slash so
        // that concatenating it with the file name keeps a separator.
        String directory =
            DbaNavigatorResources.getString("ENTER_VALUE_PROMPT") + "/";

        if (operation == Operation.CREATE_NEW)
        {
            _groupNo = (getObjectName()).substring(1);
        }
        else
        {
            if (Connections.getInstance().lock(conn))
            {
                ResultSetWrapper rs = null;
                try
                {
                    Map params = new HashMap();
                    // For CREATE_LIKE and EDIT the object name is the member's full path, and the
                    // query uses it to find the member's group.
                    params.put("MEMBER", getObjectName());
                    DBUtil dbutil = DBUtil.getInstance(conn);
                    dbutil.setRaiseError(true); // Raise SQL errors
                    String memberGroupQuery = getQuery(conn, "getMemberGroup");
                    rs = dbutil.executeOracleQuery(memberGroupQuery, params);

                    if (rs != null)
                    {
                        ResultSet rs2 = rs.getResultSet();
                        // If several rows come back, the last one wins.
                        while (rs2.next())
                        {
                            _groupNo = rs2.getString("GROUP#");
                        }
                    }
                }
                catch (SQLException sql)
                {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                                               sql.getStackTrace()[0].toString(),
                                                               sql);
                }
                finally
                {
                    if (rs != null)
                        rs.close();
                    Connections.getInstance().unlock(conn);
                }
            }
        }

        if (operation != Operation.CREATE_NEW)
        {
            String fullPath = getObjectName();
            // Splits at the last '/', falling back to the last '\\'. For example, "/u01/redo1.log"
            // gives directory "/u01/" and file "redo1.log". With no separator, the directory is
            // empty and the whole path is the file name.
            int dirPos = fullPath.lastIndexOf('/');

            if (dirPos < 0)
                dirPos = fullPath.lastIndexOf('\\');

            directory = fullPath.substring(0, (dirPos < 0) ? 0 : dirPos + 1);

            // CREATE_LIKE keeps only the directory and leaves the file name as the prompt, so the
            // new member needs its own name.
            if (operation == Operation.EDIT)
                fileName = fullPath.substring((dirPos < 0) ? 0 : dirPos + 1);
        }

        TextBoxActionControl fileNameControl =
            new TextBoxActionControl(FILE_NAME, DbaNavigatorResources.getString("FILE_NAME_LABEL"),
                                     fileName);
        TextBoxActionControl directoryControl =
            new TextBoxActionControl(DIRECTORY, DbaNavigatorResources.getString("DIRECTORY_LABEL"),
                                     directory);

        controls = new ArrayList<ActionControl>();

        controls.add(fileNameControl);
        controls.add(directoryControl);

        return controls;
    }


    protected String getScript(Values values)
    {
        StringBuffer buf = new StringBuffer();

        // CREATE_NEW and CREATE_LIKE both add a member to _groupNo. Only EDIT renames the member,
        // from its current full path to the edited directory plus file name.
        if (getOperation() != Operation.EDIT)
        {
            // Add logfile member command
            buf.append("ALTER DATABASE\n");
            buf.append("ADD LOGFILE MEMBER '");
            buf.append(values.get(DIRECTORY));
            buf.append(values.get(FILE_NAME));
            buf.append("'\nTO GROUP ");
            buf.append(_groupNo);
        }
        else
        {
            // Rename command
            buf.append("ALTER DATABASE RENAME ");
            buf.append("\nFILE '");
            buf.append(getObjectName());
            buf.append("'\nTO '");
            buf.append(values.get(DIRECTORY));
            buf.append(values.get(FILE_NAME));
            buf.append("'");
        }

        return buf.toString();
    }
}
