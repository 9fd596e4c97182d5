// Stand-in for the host IDE framework: PrintingOptionsPanel.
package oracle.ide.ceditor.options;

public class PrintingOptionsPanel
{
}
