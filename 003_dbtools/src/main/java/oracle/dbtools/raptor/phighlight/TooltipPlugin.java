package oracle.dbtools.raptor.phighlight;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.ToolTipProvider;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Gathers the tooltips of an editor: its provider asks the messages added here in turn and shows
 * the first answer. The messages are kept while the editor shows one document; a new document
 * drops the last answer.
 */
public class TooltipPlugin implements EditorPlugin, PropertyChangeListener
{
    /**
     * A copy-on-write list lets messages be added while the provider is iterating over it.
     */
    private final List<TooltipMessage> m_messages = new CopyOnWriteArrayList<TooltipMessage>();

    public final ToolTipProvider provider = new ToolTipProvider()
    {
        public String getToolTipText(BasicEditorPane editor, int offset)
        {
            // Messages are asked in the order they were added, and the first non-null answer wins.
            for (TooltipMessage message : m_messages)
            {
                String text = message.getToolTipText(offset);
                if (text != null)
                {
                    return text;
                }
            }
            return null;
        }
    };

    public void addTooltip(TooltipMessage message)
    {
        m_messages.add(message);
    }

    public void install(BasicEditorPane editor)
    {
        editor.addToolTipProvider(provider);
        // Document changes come as property changes, so they are caught here.
        editor.addPropertyChangeListener(this);
    }

    public void deinstall(BasicEditorPane editor)
    {
        editor.removePropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        if ("document".equals(event.getPropertyName()) && event.getSource() instanceof JComponent)
        {
            // The editor is registered with Swing's shared tooltip manager again each time it gets
            // a new document.
            ToolTipManager.sharedInstance().registerComponent((JComponent) event.getSource());
        }
    }
}
