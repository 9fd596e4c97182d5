package oracle.dbtools.migration.gui.newzebra;

import java.net.URL;

import oracle.ide.model.Node;

/**
 * The document of a diff of two texts (the texts themselves travel in the context); it names the
 * languages of its two sides.
 */
public class ZebraNode extends Node
{
    private String m_leftTitle;
    private String m_rightTitle;

    public ZebraNode(URL url, String leftTitle, String rightTitle)
    {
        super(url);
        m_leftTitle = leftTitle;
        m_rightTitle = rightTitle;
    }

    public String getLeftTitle()
    {
        return m_leftTitle;
    }

    public String getRightTitle()
    {
        return m_rightTitle;
    }

    /**
     * Both sides' titles follow the node's own label, e.g. "a.sql (DB2 / Oracle)". A null title
     * prints as "null".
     */
    public String getShortLabel()
    {
        return super.getShortLabel() + " (" + m_leftTitle + " / " + m_rightTitle + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
