// Stand-in for the host IDE's extension API: the reader at the end of a manifest element.
package javax.ide.extension;

public interface ElementEndContext
{
  /** The text the element held. */
  String getText();
}
