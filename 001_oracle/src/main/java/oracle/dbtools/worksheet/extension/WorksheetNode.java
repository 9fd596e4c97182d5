/*
 * Text node for a worksheet that carries a connection name. Its labels come from URLFileSystem's
 * platform path name, which the helper registered for ide.worksheet URLs answers from its
 * display-name map. setConnectionName updates that display name and fires a rename so views
 * refresh their labels. closeImpl clears the name after the superclass closes the node.
 */
package oracle.dbtools.worksheet.extension;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;

/**
 * RaptorSQL worksheet node.
 * 
 */
public class WorksheetNode extends TextNode 
{
    /**
     * File extension used for worksheet nodes.
     */
    public static final String EXT = ".worksheet";

    private static final Logger LOGGER = Logger.getLogger(WorksheetNode.class.getName());
    
    /**
     * Generates a label.
     * 
     */
    static private String getDisplayName(WorksheetNode node)
    {
        return URLFileSystem.getPlatformPathName(node.getURL());
    }

    private static ScheduledExecutorService s_exec;  
    
    // The connection name associated w/the worksheet
    private String m_connName;

    // Pending background save
    private ScheduledFuture<?> m_saver;

    // True if there's uncommitted data that requires a save
    private boolean m_dirty;
    
    /**
     * Runs a save under the node's write lock, clearing m_saver first so another save can be
     * scheduled. An IOException is only logged.
     */
    private class Saver implements Runnable
    {
        @Override
        public void run()
        {
            writeLock();
            try {
                m_saver = null;
                save();
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            } finally {
                writeUnlock();
            }
        }
    }

    public WorksheetNode()
    {
        this((URL)null);
    }

    public WorksheetNode(URL url)
    {
        super(url);
    }
    
    
    public String getConnectionName()
    {
      return m_connName;
    }

    public void setConnectionName(String conName)
    {
        m_connName = conName;
        // The display name is updated before the rename event, so listeners that read the label
        // get the new name, which may carry a ~n suffix when the name is taken.
        WorksheetURLFileSystemHelper.updateDisplayName(getURL(), conName);
        UpdateMessage.fireObjectRenamed(this);
    }

    @Override
    public String getShortLabel()
    {
        return getDisplayName(this);
    }

    @Override
    public String getLongLabel()
    {
        // The long label is the same as the short one: the worksheet's display name.
        return getShortLabel();
    }

    @Override
    protected void closeImpl() throws IOException {
        super.closeImpl();
        // Cleared only after the superclass close has finished.
        m_connName = null;
    }
}
