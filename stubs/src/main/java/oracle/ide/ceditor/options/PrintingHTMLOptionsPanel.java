// Stand-in for the host IDE framework: PrintingHTMLOptionsPanel.
package oracle.ide.ceditor.options;

public class PrintingHTMLOptionsPanel
{
}
