// Stand-in for the host IDE framework: PrintingOptions.
package oracle.ide.ceditor.options;

public class PrintingOptions
{
}
