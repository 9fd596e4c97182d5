/*
 * Compares a selected model object's working file against a revision supplied by a subclass and
 * can write the chosen result back. Subclasses give the left-hand stream and title through
 * getLeftText and getLeftTextTitle; the right side is the working file, titled as the current
 * revision. Running the command takes the selected node, then compare picks a text frame or the
 * object comparator from isCompareAsText. Both paths call resolveConflict, which updates the file,
 * marks it resolved and drops its entries from the incoming change list, before the result is
 * saved or merged.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands.compare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.IChangeListPanel;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSTextCompareFrame;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.fcp.vcs.svn.SVNChangeListWindow;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.compare.xmlmeta.XMLMetadataComparator;
import oracle.ide.Ide;
import oracle.jdeveloper.vcs.generic.VCSProfile;
import oracle.jdevimpl.vcs.svn.op.AbstractSVNOperation;

public abstract class SVNAbstractCompareCommand extends AbstractSVNOperation
{
    protected static final String CURRENT_REVISION = Messages.getString("SVNAbstractCompareCommand.CurrentRevision"); //$NON-NLS-1$
    protected static final String HEAD_REVISION = Messages.getString("SVNAbstractCompareCommand.HeadRevision"); //$NON-NLS-1$
    protected static final String LAST_LOCAL_REVISION = Messages.getString("SVNAbstractCompareCommand.LastLocalRevision"); //$NON-NLS-1$

    private static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();


    protected SVNAbstractCompareCommand(String id)
    {
        super(id);
    }


    protected abstract InputStream getLeftText(File file) throws FileNotFoundException;
    protected abstract String getLeftTextTitle();

    protected boolean isCompareAsText()
    {
        return false;
    }

    /**
     * Returns null when the subclass yields no left stream; opening the working file as the right
     * stream throws FileNotFoundException if the file is absent, whatever the left stream is.
     */
    public XMLMetadataComparator getComparator(VersioningTreeNode node) throws FileNotFoundException
    {
        File currentFile = node.getFilePath();
        InputStream left = getLeftText(currentFile);
        FileInputStream right = new FileInputStream(currentFile);
        if(left != null)
        {
            StorableObjectStatus status = node.getStorableObjectStatus();
            Design design = status.getDesign();
            String storableObjectID = status.getStorableObjectID();
            // The storage design is looked up from the object's design and ID and handed to the
            // comparator along with both streams.
            StorageDesign storage = SVN_CLIENT_HELPER.findStorageDesign(design, storableObjectID);
            return new XMLMetadataComparator(status.getDesign(), storage, left, getLeftTextTitle(), right, CURRENT_REVISION, true);
        }
        return null;
    }


    public boolean isAvailable()
    {
        if(SVN_CLIENT_HELPER.actionsEnabled(null, context, true, true, true, false, false, true, false, true))
        {
            DataModelerChangeList contextChangeList  = (DataModelerChangeList)((SVNChangeListWindow)context.getView()).getContextChangeList();
            VersioningTreeNode selectedNode =  contextChangeList.getPanel().getSelectedNode();
            StorableObjectStatus status = selectedNode.getStorableObjectStatus();
            // Nodes without a status are never comparable.
            if(status != null)
            {
                String textStatus = status.getTextStatus();
                // only modified or conflicted objects can be compared
                if("M".equals(textStatus) || "C".equals(textStatus))
                    return true;
            }
        }
        return false;
    }

    protected int doitImpl(VCSProfile profile) throws Exception
    {
        DataModelerChangeList contextChangeList  = (DataModelerChangeList)((SVNChangeListWindow)context.getView()).getContextChangeList();
        VersioningTreeNode selectedNode =  contextChangeList.getPanel().getSelectedNode();
        compare(selectedNode);
        return 0;
    }

    protected void compare(VersioningTreeNode vtn) throws FileNotFoundException
    {
        // The default answer is false; the SVNText subclasses return true to get the plain text
        // frame.
        if(isCompareAsText())
            compareAsText(vtn);
        else
            compareAsObject(vtn);
    }

    protected void compareAsText(VersioningTreeNode vtn) throws FileNotFoundException
    {
        final File selectedFile = vtn.getFilePath();
        InputStream left = getLeftText(selectedFile);
        if(left != null)
        {
            FileInputStream right = new FileInputStream(selectedFile);
            StorableObjectStatus status = vtn.getStorableObjectStatus();
            // The anonymous subclass hooks beforeSave so the file goes through resolveConflict,
            // which subclasses may override, before the frame saves.
            new VCSTextCompareFrame(Ide.getMainWindow(), selectedFile, left, getLeftTextTitle(), right, CURRENT_REVISION, true, false, status)
            {
                public void beforeSave()
                {
                    SVNAbstractCompareCommand.this.resolveConflict(selectedFile);
                }
            }.showModal();
        }
    }

    protected void compareAsObject(VersioningTreeNode vtn) throws FileNotFoundException
    {
        File selectedFile = vtn.getFilePath();
        StorableObjectStatus storableObjectStatus = vtn.getStorableObjectStatus();
        XMLMetadataComparator xmc = getComparator(vtn);
        if(xmc != null)
        {
            // A null map from the modal comparator means there is nothing to merge, so no update,
            // merge or refresh happens.
            final Map content = xmc.showModal();
            if(content != null)
            {
                // Steps run in this order: the file is updated and marked resolved, then merge
                // writes the chosen content into it, then the outgoing list is refreshed to show
                // the result.
                resolveConflict(selectedFile);
                SVN_CLIENT_HELPER.merge(storableObjectStatus, selectedFile, content);
                SVNChangeListWindow.getSVNOutgoingChangesChangeList().refresh();
            }
        }
    }

    /**
     * Shared by both compare paths; SVNCompareLastLocalCommand replaces it with a method that does
     * nothing.
     */
    protected void resolveConflict(File selectedFile)
    {
        SVN_CLIENT_HELPER.doUpdate(new File[]{selectedFile}, true);
        SVN_CLIENT_HELPER.doResolved(selectedFile);
        updateChangeLists(selectedFile);
    }

    private void updateChangeLists(File selectedFile)
    {
        IChangeListPanel incomingChangelistPanel = SVNChangeListWindow.getSVNIncomingChangesChangeList().getPanel();
        List<StorableObjectStatus> incomingStatuses = incomingChangelistPanel.getStatuses();
        if(incomingStatuses != null)
        {
            boolean removedIncoming = false;
            // Walks backward so a removal never shifts an entry not yet visited; for entries
            // [A(f), B(g), C(f)] and file f, C and then A are removed and the panel is updated
            // with [B].
            for(int i = incomingStatuses.size() - 1; i >= 0; i--)
            {
                StorableObjectStatus status = incomingStatuses.get(i);
                if(status.getFilePath().equals(selectedFile))
                {
                    incomingStatuses.remove(status);
                    removedIncoming = true;
                }
            }
            // The panel is refreshed only when at least one entry matched the file.
            if(removedIncoming)
                incomingChangelistPanel.update(incomingStatuses);
        }
    }
}
