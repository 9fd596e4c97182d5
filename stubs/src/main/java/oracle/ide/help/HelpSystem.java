// Stand-in for the host IDE framework: keeps the help topic of each component and shows a topic
// (the topic name, there being no help books here).
package oracle.ide.help;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class HelpSystem
{
  private static final HelpSystem s_helpSystem = new HelpSystem();

  private final Map<Component, String> _topics = new WeakHashMap<Component, String>();

  public static HelpSystem getHelpSystem()
  {
    return s_helpSystem;
  }

  public synchronized void registerTopic(JComponent component, String topic)
  {
    _topics.put(component, topic);
  }

  private synchronized String getTopic(Component component)
  {
    for (Component c = component; c != null; c = c.getParent())
    {
      String topic = _topics.get(c);
      if (topic != null)
        return topic;
    }
    return null;
  }

  public void showHelp(HelpInfo info)
  {
    if (info != null && info.getId() != null)
      JOptionPane.showMessageDialog(null, "Help topic: " + info.getId(), "Help", JOptionPane.INFORMATION_MESSAGE);
  }

  public void showHelp(JComponent component)
  {
    String topic = getTopic(component);
    showHelp(topic != null ? new HelpInfo(topic) : null);
  }

  public void goTo(String topic)
  {
    showHelp(new HelpInfo(topic));
  }
}
