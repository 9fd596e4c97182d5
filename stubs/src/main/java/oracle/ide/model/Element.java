// Stand-in for the host IDE framework: anything shown in the navigator or opened in an editor.
package oracle.ide.model;

import java.util.Iterator;

public interface Element extends Displayable
{
  Object getData();

  boolean mayHaveChildren();

  Iterator<Element> getChildren();
}
