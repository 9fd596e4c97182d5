// Stand-in for the host IDE framework: an element with no children that stands for itself.
package oracle.ide.model;

import java.util.Collections;
import java.util.Iterator;

public abstract class DefaultElement extends DefaultDisplayable implements Element
{
  private final Attributes _attributes = new ElementAttributes();

  public Attributes getAttributes()
  {
    return _attributes;
  }

  public Object getData()
  {
    return this;
  }

  public boolean mayHaveChildren()
  {
    return false;
  }

  public Iterator<Element> getChildren()
  {
    return Collections.<Element>emptyIterator();
  }
}
