// Stand-in for the host IDE: GUIPanel.
package javax.ide.view;

public class GUIPanel
{
}
