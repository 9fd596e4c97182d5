// Stand-in for the host IDE framework: TransferableContext.
package oracle.ide.datatransfer;

public class TransferableContext
{
}
