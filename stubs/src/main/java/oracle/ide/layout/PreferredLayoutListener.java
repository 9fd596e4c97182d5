// Stand-in for the host IDE framework: sets up and puts in force the layout an editor prefers.
package oracle.ide.layout;

public interface PreferredLayoutListener
{
  void onInitializeLayout(PreferredLayoutEvent event);

  void onPreferredLayoutActivate(PreferredLayoutEvent event);
}
