// Stand-in for an in-place editor of an outside diagram framework that is not served: a text field laid over a label in the view.
package oracle.diagram.framework.interaction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import ilog.views.IlvLabelInterface;
import ilog.views.IlvRect;

public class InPlaceEditor
{
    public static final int COMMIT = 0;
    public static final int CANCEL = 1;

    private final InPlaceEditContext m_context;
    private JTextField m_field;

    public InPlaceEditor(InPlaceEditContext context)
    {
        m_context = context;
    }

    public InPlaceEditContext getContext()
    {
        return m_context;
    }

    public JTextComponent getTextComponent()
    {
        return m_field;
    }

    public String getText()
    {
        return m_field == null ? null : m_field.getText();
    }

    protected String getInitialText()
    {
        return m_context.getLabel() instanceof IlvLabelInterface ? ((IlvLabelInterface) m_context.getLabel()).getLabel() : "";
    }

    /** Shows the text field over the label, holding its text. */
    public void edit()
    {
        m_field = new JTextField(getInitialText());
        IlvRect r = (m_context.getLabel() != null ? m_context.getLabel() : m_context.getMainObject()).boundingBox(m_context.getManagerView().getTransformer());
        m_field.setBounds((int) r.x - 2, (int) r.y - 2, Math.max(60, (int) r.width + 20), m_field.getPreferredSize().height);
        m_field.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                processKeyEvent(e);
            }
        });
        m_context.getManagerView().add(m_field);
        m_field.requestFocusInWindow();
        m_field.selectAll();
    }

    /** Enter commits, Escape cancels. */
    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            e.consume();
            commit(CANCEL);
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isConsumed())
        {
            e.consume();
            commit(COMMIT);
        }
    }

    /** Ends the edit; a commit writes the text into the label. */
    public void commit(int commitType)
    {
        if (m_field == null)
            return;
        if (commitType == COMMIT && m_context.getLabel() instanceof IlvLabelInterface)
            ((IlvLabelInterface) m_context.getLabel()).setLabel(m_field.getText());
        m_context.getManagerView().remove(m_field);
        m_context.getManagerView().repaint();
        m_field = null;
    }
}
