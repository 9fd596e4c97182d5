// Stand-in for the host IDE framework: an inspector page the user can search for text.
package oracle.ide.inspector.find;

import java.awt.Container;

public interface SearchableContainer
{
  boolean findText(String text, boolean forward, boolean wrap);

  default boolean findTextSearchingForward(String text, boolean matchCase, boolean wrap)
  {
    return findText(text, true, wrap);
  }

  default boolean findTextSearchingBackwards(String text, boolean matchCase, boolean wrap)
  {
    return findText(text, false, wrap);
  }

  /** The search attached to this page when it is itself a container. */
  default ContainerSearch getContainerSearch()
  {
    return this instanceof Container ? ContainerSearch.fromContainer((Container) this) : null;
  }
}
