/*
 * Builds the dialog for adding a redo log group, either blank or modelled on an existing group, as
 * selected by the operation name in the dialog arguments. createControls first queries the
 * existing group numbers to propose the lowest free one. For CREATE_LIKE it then queries the model
 * group's members to copy their directories and size. These values fill a group number text box,
 * an editable directory and file name table, and a file size control. getScript reads the controls
 * back and assembles one ALTER DATABASE ADD LOGFILE GROUP statement, pairing the table's two
 * columns row by row.
 */
package oracle.dbtools.raptor.dba.navigator.actions.redologgroups;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.controls.FileSizeActionControl;
import oracle.dbtools.raptor.ui.controls.TableActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Action dialog for creating a new redo log group, either from scratch or
 * like an existing group.
 */
public class CreateGroupAction extends ActionDialog
{
    /**
     * Control keys. The MEMBERS columns are read back in getScript by their localized header
     * labels, so the column list and the getList calls must use the same labels.
     */
    private static final String GROUP_NO = "GroupNo";
    private static final String MEMBERS = "Members";
    private static final String FILE_SIZE = "FileSize";

    public CreateGroupAction()
    {
    }

    protected String getTitle()
    {
        return DbaNavigatorResources.getString("CREATE_GROUP_TITLE");
    }


    private enum Operation
    {
        CREATE_NEW, CREATE_LIKE
    };


    private Operation getOperation()
    {
        // Enum.valueOf throws IllegalArgumentException unless the arguments name CREATE_NEW or
        // CREATE_LIKE exactly.
        return Operation.valueOf(getArgs());
    }


    protected List<ActionControl> createControls(Connection conn)
    {
        List<ActionControl> controls = null;
        Operation operation = getOperation();

        String objectName = getObjectName();

        // Holds Long values autoboxed from getLong, which lets the later contains(i) with a boxed
        // long match them.
        Set existingGroups = new HashSet();
        // When the lock is refused or the query fails, the set stays empty and group 1 is
        // proposed.
        if (Connections.getInstance().lock(conn))
        {
        ResultSetWrapper rs = null;
        try
        {
            Map params = new HashMap();
            DBUtil dbutil = DBUtil.getInstance(conn);
            dbutil.setRaiseError(true); // Raise SQL errors
            String logGroupsQuery = getQuery(conn, "getLogGroups");
            rs = dbutil.executeOracleQuery(logGroupsQuery, params);

            if (rs != null)
            {
                ResultSet rs2 = rs.getResultSet();
                while (rs2.next())
                {
                    long grp = rs2.getLong("GROUP#");
                    existingGroups.add(grp);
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

        // Pick the lowest group number not in use yet
        long groupNo = -1;
        // The loop stops at the first positive number missing from the set; for example, existing
        // groups {1, 2, 4} give 3. It always ends because the set is finite.
        for (long i = 1; groupNo < 0; i++)
        {
            if (!existingGroups.contains(i))
                groupNo = i;
        }

        ArrayList members = new ArrayList();
        // Default passed to the size control when no model group is read; the final value is
        // multiplied by 1024 below.
        long fileSize = 100;

        // A blank group starts with one row of placeholders. The directory placeholder ends in '/'
        // so that directory plus file name keeps a separator.
        if (operation == Operation.CREATE_NEW)
        {
            members.add(new PathRow(DbaNavigatorResources.getString("ENTER_VALUE_PROMPT") + '/',
                                    DbaNavigatorResources.getString("ENTER_VALUE_PROMPT")));
        }
        else
        {
            if (Connections.getInstance().lock(conn))
            {
            ResultSetWrapper rs = null;
            try
            {
                Map params = new HashMap();
                // The query parameter is the object name without its first character.
                params.put("GROUPNO", objectName.substring(1));
                DBUtil dbutil = DBUtil.getInstance(conn);
                dbutil.setRaiseError(true); // Raise SQL errors
                String logMembersQuery = getQuery(conn, "getLogMembers");
                rs = dbutil.executeOracleQuery(logMembersQuery, params);

                if (rs != null)
                {
                    ResultSet rs2 = rs.getResultSet();
                    while (rs2.next())
                    {
                        String fileName = rs2.getString("MEMBER");
                        // Each member contributes only its directory, cut after the last '/' or
                        // else the last '\\'; for example, "/u01/redo2a.log" gives "/u01/". The
                        // file name is a placeholder, so new names must be entered.
                        int dirPos = fileName.lastIndexOf('/');
                        if (dirPos < 0)
                            dirPos = fileName.lastIndexOf('\\');

                        String directory = fileName.substring(0, (dirPos < 0) ? 0 : dirPos + 1);

                        members.add(new PathRow(directory, DbaNavigatorResources.getString("ENTER_VALUE_PROMPT")));

                        // Read on every row, so the last member's NUM_BLOCKS value is the one
                        // kept.
                        fileSize = rs2.getLong("NUM_BLOCKS");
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

        List columns = new ArrayList();
        columns.add(DbaNavigatorResources.getString("DIRECTORY_LABEL"));
        columns.add(DbaNavigatorResources.getString("FILE_NAME_LABEL"));

        TextBoxActionControl groupNoControl =
            new TextBoxActionControl(GROUP_NO, DbaNavigatorResources.getString("GROUP_LABEL"),
                                     Long.toString(groupNo), TextBoxActionControl.getIntegerFormat());
        TableActionControl membersControl =
            new TableActionControl(MEMBERS, DbaNavigatorResources.getString("MEMBERS_LABEL"), new PathRowFactory(),
                                   columns, members, 3);
        // The stored figure is multiplied by 1024 for the control, so the default 100 becomes
        // 102400.
        FileSizeActionControl fileSizeControl =
            new FileSizeActionControl(FILE_SIZE, DbaNavigatorResources.getString("FILE_SIZE_LABEL"), fileSize * 1024);

        controls = new ArrayList<ActionControl>();

        controls.add(groupNoControl);
        controls.add(membersControl);
        controls.add(fileSizeControl);

        return controls;
    }

    protected String getScript(Values values)
    {
        StringBuffer buf = new StringBuffer();

        // Build Create Group command
        buf.append("ALTER DATABASE\n");
        buf.append("ADD LOGFILE GROUP " + values.get(GROUP_NO));
        buf.append(" (");

        List directories = values.getList(MEMBERS, DbaNavigatorResources.getString("DIRECTORY_LABEL"));
        List fileNames = values.getList(MEMBERS, DbaNavigatorResources.getString("FILE_NAME_LABEL"));

        // Directories and file names are paired by index, so the file name list must be at least
        // as long as the directory list. The first entry opens with a quote and later ones with a
        // comma. For example, rows ("/u01/", "a.log") and ("/u02/", "b.log") give ('/u01/a.log',
        // '/u02/b.log').
        for (int i = 0, sz = directories.size(); i < sz; i++)
        {
            if (i == 0)
                buf.append('\'');
            else
                buf.append(", '");
            buf.append((String)directories.get(i));
            buf.append((String)fileNames.get(i));
            buf.append('\'');
        }
        buf.append(")\nSIZE ");
        // The size text comes from the file size control's SizeClause value.
        buf.append(values.get(FILE_SIZE, "SizeClause"));

        return buf.toString();
    }


    /**
     * Editable table row object containing a list with two elements: file path,
     * and file name
     */
    private class PathRow implements TableActionControl.Row
    {
        /**
         * Two cells, directory then file name; setValue changes this array in place.
         */
        private String[] _cols;
        
        PathRow(String path, String name)
        {
            _cols = new String[] { path, name };
        }

        
        String[] getCols()
        {
            return _cols;
        }


        public String getValue(int column)
        {
            return _cols[column];
        }

        public boolean isValueEditable(int column)
        {
            // Both cells are editable in every row.
            return true;
        }


        public void setValue(int column, String value)
        {
            _cols[column] = value;
        }
    }


    /**
     * Table row factory for creating the path/filename table
     */
    private class PathRowFactory implements TableActionControl.RowFactory
    {
        public TableActionControl.Row createRow(int rowIndex, TableActionControl.Row referenceRow)
        {
            TableActionControl.Row newRow = null;

            // A row added with a reference row copies its directory and asks for a new file name.
            // Without a reference row, both cells are placeholders.
            if (referenceRow != null)
                newRow =
new PathRow(referenceRow.getValue(0), DbaNavigatorResources.getString("ENTER_VALUE_PROMPT"));
            else
                newRow =
new PathRow(DbaNavigatorResources.getString("ENTER_VALUE_PROMPT"),
DbaNavigatorResources.getString("ENTER_VALUE_PROMPT"));

            return newRow;
        }
    }
}
