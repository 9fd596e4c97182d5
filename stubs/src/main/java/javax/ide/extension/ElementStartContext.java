// Stand-in for the host IDE's extension API: the reader at the start of a manifest element.
package javax.ide.extension;

public interface ElementStartContext
{
  /** The visitor that reads the child elements of that name of the current element. */
  void registerChildVisitor(ElementName name, ElementVisitor visitor);
}
