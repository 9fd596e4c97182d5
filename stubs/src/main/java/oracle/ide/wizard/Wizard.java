// Stand-in for the host IDE framework: something the user starts from the New gallery or a menu.
package oracle.ide.wizard;

import oracle.ide.Context;
import oracle.ide.util.MenuSpec;

public abstract class Wizard
{
  public abstract boolean invoke(Context context);

  public String getShortLabel()
  {
    MenuSpec spec = getMenuSpecification();
    return spec != null ? spec.getLabel() : getClass().getSimpleName();
  }

  public MenuSpec getMenuSpecification()
  {
    return null;
  }

  public boolean isAvailable(Context context)
  {
    return true;
  }
}
