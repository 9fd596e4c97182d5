package oracle.dbtools.migration.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

import oracle.ide.editor.Editor;

/**
 * The scratch editor: source SQL on the left, its translation on the right, each pane with its
 * worksheet toolbar above it and the source platform beside them.
 */
public class DoubleWorksheet extends Editor
{
    private DoubleWorksheetGUI m_gui = null;
    private JPanel m_top = null;

    public DoubleWorksheet()
    {
        super();
        setEditorAttribute("scrollable", Boolean.FALSE); //$NON-NLS-1$
    }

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
        getGUI();
        m_gui.activate();
    }

    public Component getFixedTopMargin()
    {
        if (m_top == null)
        {
            getGUI();
            JPanel toolbars = new JPanel(new GridLayout(1, 2));
            toolbars.add(m_gui.getSourceWS().getToolbar());
            toolbars.add(m_gui.getTargetWS().getToolbar());
            m_top = new JPanel(new BorderLayout());
            m_top.add(new ParserSetting(), BorderLayout.WEST);
            m_top.add(toolbars, BorderLayout.CENTER);
        }
        return m_top;
    }

    public void close()
    {
        super.close();
        if (m_gui != null)
        {
            m_gui.getSourceWS().close();
            m_gui.getTargetWS().close();
        }
    }
}
