// Stand-in for the host IDE framework: several inspectables shown as one (the first one's view).
package oracle.ide.inspector;

import java.awt.Component;
import java.beans.Customizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;

public class CompositeInspectable implements Inspectable
{
  private final List<Inspectable> _inspectables = new ArrayList<Inspectable>();

  public CompositeInspectable(Collection<?> inspectables)
  {
    for (Object o : inspectables)
      _inspectables.add((Inspectable) o);
  }

  public Object getTarget()
  {
    List<Object> targets = new ArrayList<Object>();
    for (Inspectable i : _inspectables)
      targets.add(i.getTarget());
    return targets.toArray();
  }

  public PropertyModel getPropertyModel()
  {
    return _inspectables.isEmpty() ? null : _inspectables.get(0).getPropertyModel();
  }

  public Customizer getCustomizer()
  {
    return _inspectables.isEmpty() ? null : _inspectables.get(0).getCustomizer();
  }

  public Component[] getAdditionalTabPages()
  {
    return _inspectables.isEmpty() ? new Component[0] : _inspectables.get(0).getAdditionalTabPages();
  }

  public void setContext(Context context)
  {
    for (Inspectable i : _inspectables)
      i.setContext(context);
  }
}
