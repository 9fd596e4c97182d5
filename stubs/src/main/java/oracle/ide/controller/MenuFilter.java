// Stand-in for the host IDE framework: decides which items a menu keeps.
package oracle.ide.controller;

import java.awt.Component;

public interface MenuFilter
{
  boolean accept(Component component);
}
