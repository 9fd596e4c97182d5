// Stand-in for the host IDE framework: NewFilePanel.
package oracle.ide.component;

public class NewFilePanel
{
}
