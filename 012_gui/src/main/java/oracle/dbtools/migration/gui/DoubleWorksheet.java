package oracle.dbtools.migration.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.editor.Editor;

/**
 * The scratch editor: source SQL on the left, its translation on the right, the worksheet toolbars
 * of the two panes above them, the source platform beside the source's.
 */
public class DoubleWorksheet extends Editor
{
    /**
     * Built on first use by getGUI.
     */
    private DoubleWorksheetGUI m_gui = null;
    private JPanel m_top = null;

    public DoubleWorksheet()
    {
        super();
        setEditorAttribute("scrollable", Boolean.FALSE); //$NON-NLS-1$
    }

    /**
     * Later calls return the same GUI.
     */
    public Component getGUI()
    {
        if (m_gui == null)
        {
            m_gui = new DoubleWorksheetGUI();
        }
        return m_gui;
    }

    public void open()
    {
        // Makes sure the GUI exists before it is activated.
        getGUI();
        m_gui.activate();
    }

    public Component getFixedTopMargin()
    {
        // Built once. The toolbars come from the GUI's worksheets, so the GUI must exist first.
        if (m_top == null)
        {
            getGUI();
            // The source row (platform and translate actions) above the target row.
            JPanel source = new JPanel(new BorderLayout());
            source.add(new ParserSetting(), BorderLayout.WEST);
            source.add(scrolled(m_gui.getSourceWS().getToolbar()), BorderLayout.CENTER);
            m_top = new JPanel(new BorderLayout());
            m_top.add(source, BorderLayout.NORTH);
            m_top.add(scrolled(m_gui.getTargetWS().getToolbar()), BorderLayout.SOUTH);
        }
        return m_top;
    }

    /**
     * A worksheet toolbar is wider than half the window: its last buttons scroll into view.
     */
    private static JScrollPane scrolled(Component toolbar)
    {
        return new JScrollPane(toolbar, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    }

    public void close()
    {
        // The panes' worksheets are closed only if the GUI was ever built.
        super.close();
        if (m_gui != null)
        {
            m_gui.getSourceWS().close();
            m_gui.getTargetWS().close();
        }
    }
}
