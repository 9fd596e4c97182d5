// Stand-in for the host IDE's UI toolkit: a label of HTML text whose links run registered actions (an href "http:NAME" runs the action registered as NAME).
package oracle.javatools.ui;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

public class RichHintLabel extends JEditorPane
{
  private final Map<String, Action> _actions = new HashMap<String, Action>();

  public RichHintLabel()
  {
    super("text/html", "");
    setEditable(false);
    setOpaque(false);
    addHyperlinkListener(e -> {
      if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED)
        return;
      String name = e.getDescription() != null ? e.getDescription().replaceFirst("^http:", "") : null;
      Action a = _actions.get(name);
      if (a != null)
        a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
    });
  }

  public void setHtmlText(String html)
  {
    setText("<html><body>" + html + "</body></html>");
  }

  public void registerAction(String name, Action action)
  {
    _actions.put(name, action);
  }
}
