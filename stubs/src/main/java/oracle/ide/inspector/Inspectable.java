// Stand-in for the host IDE framework: what the property inspector shows for a selected object.
package oracle.ide.inspector;

import java.awt.Component;
import java.beans.Customizer;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;

public interface Inspectable
{
  Object getTarget();

  PropertyModel getPropertyModel();

  Customizer getCustomizer();

  Component[] getAdditionalTabPages();

  /** Gives the inspectable the context it works in; those that need one keep it. */
  default void setContext(Context context)
  {
  }
}
