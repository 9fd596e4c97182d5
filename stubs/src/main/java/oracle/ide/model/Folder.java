// Stand-in for the host IDE framework: an element that holds other elements.
package oracle.ide.model;

public interface Folder extends Element
{
  boolean add(Element element);

  boolean containsChild(Element element);

  int size();
}
