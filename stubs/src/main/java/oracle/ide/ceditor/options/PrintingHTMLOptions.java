// Stand-in for the host IDE framework: PrintingHTMLOptions.
package oracle.ide.ceditor.options;

public class PrintingHTMLOptions
{
}
