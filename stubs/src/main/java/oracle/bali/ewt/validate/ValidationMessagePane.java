// Stand-in for the host IDE's UI toolkit: lists the messages of the validation components added to it; fires PANE_EMPTY when it
// has none left.
package oracle.bali.ewt.validate;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

public class ValidationMessagePane extends JPanel
{
  public static final String PANE_EMPTY = "paneEmpty";

  private final List<AbstractValidationComponent> _components = new ArrayList<AbstractValidationComponent>();
  private final DefaultListModel _messages = new DefaultListModel();

  public ValidationMessagePane()
  {
    super(new BorderLayout());
    add(new JList(_messages), BorderLayout.CENTER);
  }

  public void addValidationComponent(final AbstractValidationComponent component)
  {
    if (_components.contains(component))
      return;
    _components.add(component);
    component.addValidationMessageModelListener(new ValidationMessageModelListener()
    {
      public void messageAdded(ValidationMessageModelEvent event)
      {
        refresh();
      }

      public void messageRemoved(ValidationMessageModelEvent event)
      {
        refresh();
      }
    });
    refresh();
  }

  private void refresh()
  {
    boolean wasEmpty = _messages.isEmpty();
    _messages.clear();
    for (AbstractValidationComponent c : _components)
      for (ValidationMessage m : c.getValidationMessageModel().getMessages())
        _messages.addElement(m);
    if (!wasEmpty && _messages.isEmpty())
      firePropertyChange(PANE_EMPTY, false, true);
  }
}
