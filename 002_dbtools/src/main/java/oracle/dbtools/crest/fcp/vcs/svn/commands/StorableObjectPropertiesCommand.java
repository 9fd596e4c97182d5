/*
 * Shows an information dialog with the Subversion properties of the node selected in the
 * change-list window. Whether the command is offered is decided by the shared SVNClientHelper
 * check. When run, it reads the selected node through the view and writes one "label: value" line
 * per status field when a status exists. It always ends with the file path, which format wraps so
 * long paths fit the dialog.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.ide.Ide;
import oracle.jdeveloper.vcs.generic.ActionCommand;

public class StorableObjectPropertiesCommand extends ActionCommand
{
    public static final String COMMAND_ID = "oracle.dbtools.crest.fcp.vcs.svn.commands.StorableObjectPropertiesCommand";
    
    private static final String SEPARATOR = ": ";
    /**
     * Characters per wrapped path segment used by format; a 120-character path gets breaks at
     * buffer positions 50 and 100, giving three lines.
     */
    private static final int MAX_LINE_LENGTH = 50;

    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();


    public StorableObjectPropertiesCommand()
    {
        super(COMMAND_ID);
    }

    
    protected boolean isAvailableImpl() throws Exception
    {
        return SVN_CLIENT_HELPER.actionsEnabled(null, context, true, true, true, false, false, true, false, false);
    }

    protected int doitImpl() throws Exception
    {
        // Assumes the current view is an SVNChangeListWindow whose context change list is a
        // DataModelerChangeList; any other view makes these casts throw ClassCastException.
        VersioningTreeNode selectedNode =  ((DataModelerChangeList) (((SVNChangeListWindow) context.getView()).getContextChangeList())).getPanel().getSelectedNode();
        StorableObjectStatus status = selectedNode.getStorableObjectStatus();
        StringBuilder sb = new StringBuilder();
        // A node without a status still gets a dialog, holding only the path line.
        if(status != null)
        {
            sb.append(Messages.getString("StorableObjectPropertiesCommand.Name")).append(SEPARATOR).append(status.getStorableObjectName()).append('\n');
            sb.append(Messages.getString("StorableObjectPropertiesCommand.ID")).append(SEPARATOR).append(status.getStorableObjectID()).append('\n');
            sb.append(Messages.getString("StorableObjectPropertiesCommand.TextStatus")).append(SEPARATOR).append(status.getTextStatus()).append('\n');
            sb.append(Messages.getString("StorableObjectPropertiesCommand.PropertyStatus")).append(SEPARATOR).append(status.getPropertyStatus()).append('\n');
            sb.append(Messages.getString("StorableObjectPropertiesCommand.Revision")).append(SEPARATOR).append(status.getRevision()).append('\n');
        }
        sb.append(Messages.getString("StorableObjectPropertiesCommand.Path")).append(SEPARATOR).append(format(selectedNode.getFilePath().getPath()));

        JOptionPane.showMessageDialog(Ide.getMainWindow(), sb.toString(), Messages.getString("StorableObjectPropertiesCommand.Properties"), JOptionPane.INFORMATION_MESSAGE);
        return 0;
    }
    
    // Breaks a long path into lines for display in the dialog
    private StringBuffer format(String filePath)
    {
        StringBuffer sb = new StringBuffer(filePath);
        
        // Each insert lengthens the buffer by one, so later break positions count the newlines
        // already added; the loop stops once the next position reaches the current length, so a
        // path of 50 characters or fewer is left unchanged.
        for(int i = MAX_LINE_LENGTH; sb.length() > i; i += MAX_LINE_LENGTH)
            sb.insert(i, '\n');
        return sb;
    }
}
