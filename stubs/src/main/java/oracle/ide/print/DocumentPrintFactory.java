// Stand-in for the host IDE framework: DocumentPrintFactory.
package oracle.ide.print;

public class DocumentPrintFactory
{
}
