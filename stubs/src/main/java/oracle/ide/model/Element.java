// Stand-in for the host IDE framework: anything shown in the navigator or opened in an editor.
package oracle.ide.model;

public interface Element
{
  String getShortLabel();
}
