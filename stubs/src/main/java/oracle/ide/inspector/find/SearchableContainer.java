// Stand-in for the host IDE framework: an inspector page the user can search for text.
package oracle.ide.inspector.find;

public interface SearchableContainer
{
  boolean findText(String text, boolean forward, boolean wrap);
}
