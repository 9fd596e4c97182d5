// Stand-in for the host IDE framework: the host's import and export commands.
package oracle.ideimpl.importexport;

import oracle.ide.Ide;

public class ImportExportAddin
{
  public static final int IMPORT_CMD_ID = Ide.findOrCreateCmdID("File.Import");
  public static final int EXPORT_CMD_ID = Ide.findOrCreateCmdID("File.Export");
}
