package oracle.dbtools.migration.gui.newzebra;

import java.awt.Component;
import java.io.StringReader;

import javax.swing.JLabel;

import oracle.ide.Context;
import oracle.javatools.compare.CompareFailedException;
import oracle.javatools.compare.CompareModel;
import oracle.javatools.compare.CompareView;
import oracle.javatools.compare.CompareViewFactory;
import oracle.jdevimpl.compare.BaseCompareEditor;

/**
 * Shows the diff of a ZebraNode: the two texts its context carries (zebra.file1String and
 * zebra.file2String) side by side in the host's compare view, each side named by the node.
 */
public class ZebraEditor extends BaseCompareEditor
{
    private CompareView m_compareView;
    private Component m_gui;

    public ZebraEditor()
    {
        // The compare view scrolls its two sides itself.
        setEditorAttribute("scrollable", Boolean.FALSE); //$NON-NLS-1$
    }

    public void open()
    {
        Context context = getContext();
        // The context's node must be a ZebraNode, or this cast throws.
        ZebraNode node = (ZebraNode) context.getNode();
        try
        {
            // Both context properties must hold Strings, or the cast throws.
            m_compareView = CompareViewFactory.createCompareView(
                new CompareModel(node.getLeftTitle(), new StringReader((String) context.getProperty("zebra.file1String")), //$NON-NLS-1$
                                 node.getRightTitle(), new StringReader((String) context.getProperty("zebra.file2String")))); //$NON-NLS-1$
            m_gui = m_compareView.getGUI();
        }
        catch (CompareFailedException e)
        {
            // If the compare fails, the message is shown in place of the view, and getCompareView
            // then returns null.
            m_gui = new JLabel(e.getLocalizedMessage());
        }
    }

    public CompareView getCompareView()
    {
        return m_compareView;
    }

    /**
     * Null until open has run.
     */
    public Component getGUI()
    {
        return m_gui;
    }
}
