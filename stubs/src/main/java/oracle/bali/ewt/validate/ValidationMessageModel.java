// Stand-in for the host IDE's UI toolkit: the messages a validation component holds.
package oracle.bali.ewt.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValidationMessageModel
{
  private final List<ValidationMessage> _messages = new ArrayList<ValidationMessage>();
  private final List<ValidationMessageModelListener> _listeners = new ArrayList<ValidationMessageModelListener>();

  public void addValidationMessages(ValidationMessage[] messages)
  {
    _messages.addAll(Arrays.asList(messages));
    ValidationMessageModelEvent event = new ValidationMessageModelEvent(this);
    for (ValidationMessageModelListener l : new ArrayList<ValidationMessageModelListener>(_listeners))
      l.messageAdded(event);
  }

  public void clear()
  {
    _messages.clear();
    ValidationMessageModelEvent event = new ValidationMessageModelEvent(this);
    for (ValidationMessageModelListener l : new ArrayList<ValidationMessageModelListener>(_listeners))
      l.messageRemoved(event);
  }

  public int getMessageCount()
  {
    return _messages.size();
  }

  public List<ValidationMessage> getMessages()
  {
    return _messages;
  }

  void addListener(ValidationMessageModelListener l)
  {
    _listeners.add(l);
  }
}
