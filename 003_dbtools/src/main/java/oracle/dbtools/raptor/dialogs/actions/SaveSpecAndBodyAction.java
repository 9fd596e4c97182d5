/*
 * Exports an Oracle package's specification and body into one .pls script chosen by the user.
 * launch asks for a target file through a save dialog and takes the connection lock. It then runs
 * the query field against ALL_SOURCE with the object's owner and name bound, and streams every
 * returned row into the file in the IDE encoding. Once the lock is taken, the finally block closes
 * the result set and releases the lock on every exit path.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.swing.JOptionPane;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.net.WildcardURLFilter;
import oracle.ide.util.IdeUtil;

public class SaveSpecAndBodyAction extends AbstractMenuAction {
    public SaveSpecAndBodyAction() {
        super();
    }

    /**
     * Runs when the menu action fires; the selected DBObject supplies the connection, schema and
     * package name. Returns quietly when the dialog is cancelled or the connection lock cannot be
     * taken.
     */
    public void launch() {
        DBObject obj = getDBObject();
        String connectionName = obj.getConnectionName();
        String packageName = obj.getObjectName();
        String schemaName = obj.getSchemaName();
        
        HashMap<String, String> vars = null;

        URLFileChooser fc = new URLFileChooser();
        
        fc.clearChooseableURLFilters();
        
        WildcardURLFilter plsFilter = new WildcardURLFilter("*.pls", false, "PL/SQL Source");
        fc.addChooseableURLFilter(plsFilter);
        
        try {
            // Preselects '<package>.pls' in the chooser's current directory. A failure to build
            // the URL only leaves the field without a suggestion, so the exception is ignored.
            File file = new File (packageName + ".pls");
            fc.setSelectedURL(file.toURI().toURL());
        }
         catch (Exception e) {
        }
        
        int option = fc.showSaveDialog(Ide.getMainWindow(), Messages.getString("SaveSpecAndBody.1")); //$NON-NLS-1$
        // Any dialog result other than 0 is treated as a cancel, and nothing is written.
        if (option != 0) {
            return;
        }
        
        String fileName = fc.getSelectedURL().getPath();
        
        // An extension counts only if the last '.' comes after the last separator. With '/' as
        // separator, '/tmp.d/pkg' has its dot at 4 and its separator at 6, so '.pls' is appended;
        // '/tmp/pkg' has no dot (-1), so it gets '.pls' too.
        int extD = fileName.lastIndexOf('.');
        int extF = fileName.lastIndexOf(File.separator);
        if (extD <= extF) {
            fileName += ".pls"; //$NON-NLS-1$
        }
        
        String encoding = IdeUtil.getIdeEncoding();
        

        DBUtil dbUtil = DBUtil.getInstance(connectionName);
        Connections lockConn = Connections.getInstance();
        // The lock serializes use of the named connection. From here on, every exit passes through
        // the finally block that unlocks it.
        if (!lockConn.lock(connectionName)) {
            return;
        }
        
        ResultSetWrapper rsw = null;
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            OutputStreamWriter osw = new OutputStreamWriter (bos, encoding);

            vars = new HashMap<String, String>();
            vars.put("NAME", packageName); //$NON-NLS-1$
            vars.put("OWNER", schemaName); //$NON-NLS-1$

            // NAME and OWNER fill the :NAME and :OWNER binds used in every ALL_SOURCE branch of
            // the query.
            rsw = dbUtil.executeQuery(query, vars);
            ResultSet rs = rsw.getResultSet();
            String line;
            // Rows are written back to back with nothing added between them. Line breaks therefore
            // come only from the source text and from the rows that end each section with a slash.
            while (rs.next()) {
                line = rs.getString(1); 
                osw.write(line);
            }
            osw.close();
        } catch (IOException | SQLException e) {
            // Both file and query failures end here and are reported to the user in a dialog;
            // nothing is rethrown to the caller.
            System.err.println(e.getMessage());
            JOptionPane.showMessageDialog(Ide.getMainWindow(), e.getMessage(), Messages.getString("SaveSpecAndBody.1"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
        finally {
            if (rsw != null) 
            {
                rsw.close();
                
            }
            lockConn.unlock(connectionName);
        }
    }

    
    /**
     * The union all branches are meant to be read in the written order: spec line 1 with the
     * CREATE OR REPLACE prefix, the remaining spec lines, a slash terminator, then the body in the
     * same way. The outer query orders rows by section and then by source line number.
     */
    private String query = 
        "select SOURCE from ( "                                                                                                                   //$NON-NLS-1$
      + "select 1 SEC, line LN, 'CREATE OR REPLACE '||text SOURCE from all_source where owner = :OWNER and name = :NAME and line = 1 and type = 'PACKAGE' union all " //$NON-NLS-1$
      + "select 1, line, text from all_source where owner = :OWNER and name = :NAME and line != 1 and type = 'PACKAGE' union all "                //$NON-NLS-1$
      + "select 2, 0, '\n/\n\n\n' from dual union all "                                                                                           //$NON-NLS-1$
      + "select 3, line, 'CREATE OR REPLACE '||text from all_source where owner = :OWNER and name = :NAME and line = 1 and type = 'PACKAGE BODY' union all " //$NON-NLS-1$
      + "select 3, line, text from all_source where owner = :OWNER and name = :NAME and line != 1 and type = 'PACKAGE BODY' union all "           //$NON-NLS-1$
      + "select 4, 0, '\n/\n' from dual "                                                                                                         //$NON-NLS-1$
      + ") order by SEC, LN"                                                                                                                      //$NON-NLS-1$
      ;
    
  
}
