// Stand-in for the host IDE's compare library: a view of two compared texts.
package oracle.javatools.compare;

import java.awt.Component;

public interface CompareView
{
  Component getGUI();
}
