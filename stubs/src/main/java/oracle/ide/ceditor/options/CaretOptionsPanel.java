// Stand-in for the host IDE framework: CaretOptionsPanel.
package oracle.ide.ceditor.options;

public class CaretOptionsPanel
{
}
