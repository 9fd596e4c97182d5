// Stand-in for the host IDE framework: makes the inspectable for what a context has selected.
package oracle.ide.inspector;

import oracle.ide.Context;

public interface InspectableFactory
{
  Inspectable getInspectable(Context context);
}
