// Stand-in for the host IDE framework: what a page sees when it is entered or left (the shared values,
// the direction of travel, the wizard buttons).
package oracle.ide.panels;

import oracle.ide.config.Preferences;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.data.PropertyStorage;

public class TraversableContext
{
  public static final int FORWARD_TRAVERSAL = 1;
  public static final int BACKWARD_TRAVERSAL = 2;

  private final Namespace _data;
  private final int _direction;
  private WizardCallbacks _wizardCallbacks;
  private DialogCallbacks _dialogCallbacks;
  private final PropertyStorage _propertyStorage = Preferences.getPreferences();

  public TraversableContext(Namespace data, int direction)
  {
    _data = data;
    _direction = direction;
  }

  public int getDirection()
  {
    return _direction;
  }

  public Object get(String name)
  {
    return _data.get(name);
  }

  public void put(String name, Object value)
  {
    _data.put(name, value);
  }

  public Object find(String name)
  {
    return _data.find(name);
  }

  public boolean contains(String name)
  {
    return _data.contains(name);
  }

  public Object remove(String name)
  {
    return _data.remove(name);
  }

  /** Where a preferences page reads and writes its settings. */
  public PropertyStorage getPropertyStorage()
  {
    return _propertyStorage;
  }

  public WizardCallbacks getWizardCallbacks()
  {
    return _wizardCallbacks;
  }

  public void setWizardCallbacks(WizardCallbacks callbacks)
  {
    _wizardCallbacks = callbacks;
  }

  public DialogCallbacks getDialogCallbacks()
  {
    return _dialogCallbacks;
  }

  public void setDialogCallbacks(DialogCallbacks callbacks)
  {
    _dialogCallbacks = callbacks;
  }
}
