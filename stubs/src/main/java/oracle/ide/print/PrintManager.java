// Stand-in for the host IDE framework: PrintManager.
package oracle.ide.print;

public class PrintManager
{
}
