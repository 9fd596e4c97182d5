/*
 * Gives scratch worksheets an IDE node backed by a throwaway temp file rather than a user-chosen
 * file. initContext wraps the undecorated view in a new IDE context, creates the temp node and
 * passes the context to setContext. setContext keeps m_node in step with the context's node. The
 * help lookup returns one fixed topic.
 */
package oracle.dbtools.migration.gui;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.util.Resource;
import oracle.dbtools.worksheet.editor.Worksheet;
import oracle.dbtools.worksheet.extension.WorksheetNode;
import oracle.ide.Context;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;

public abstract class AScratchWorksheet extends Worksheet
{
    private static final Logger LOGGER = Logger.getLogger(AScratchWorksheet.class.getName());
    private Node m_node = null;
    public AScratchWorksheet()
    {
        super();
    }
    /**
     * If getTempNode fails it returns null, so the context carries no node and setContext sets
     * m_node to null.
     */
    protected void initContext()
    {
        Context context = Context.newIdeContext(getViewWithoutDecoration());
        m_node = getTempNode();
        context.setNode((Node)m_node);
        setContext(context);
    }
    
    public Node getNode()
    {
        return m_node;
    }
    
    @Override
    public synchronized void setContext(Context context)
    {
        super.setContext(context);
        // A null context leaves m_node as it was; a node that is not a WorksheetNode clears it.
        if (context != null) {
            Node node = context.getNode();
            if (node instanceof WorksheetNode)
                m_node = (WorksheetNode)node;
            else
                m_node = null;
        }
    }
    
    /**
     * Creates an empty temp file in the user tmp folder, marks it for deletion at JVM exit and
     * wraps its URL as a ScratchWorksheetNode; on any exception it logs a warning and returns
     * null.
     */
    public static WorksheetNode getTempNode()
    {
        WorksheetNode node = null;
        try
        {
            File tf = File.createTempFile("wks", ".worksheet", Resource.raptorUserTmp);
            tf.deleteOnExit();
            node = (WorksheetNode)NodeFactory.findOrCreate(ScratchWorksheetNode.class, tf.toURL());
            node.setConnectionName("");
        }
        catch (IOException e)
        {
            LOGGER.log(Level.WARNING, e.getLocalizedMessage());
        }
        catch (Exception e)
        {
            LOGGER.log(Level.WARNING, e.getLocalizedMessage());
        }
        return node;
    }
    
    public HelpInfo getHelpInfo()
    {
        return new HelpInfo("f1_translationscratchedit_html");
    }
}
