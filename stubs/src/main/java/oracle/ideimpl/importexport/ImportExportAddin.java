// Stand-in for the host IDE framework: ImportExportAddin.
package oracle.ideimpl.importexport;

public class ImportExportAddin
{
}
