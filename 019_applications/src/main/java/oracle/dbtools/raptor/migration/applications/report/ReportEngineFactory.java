/*
 * Picks the report engine from the options: the repository engine when a repository is specified,
 * otherwise the command-line engine.
 */
package oracle.dbtools.raptor.migration.applications.report;

import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;

public class ReportEngineFactory
{
  public ReportEngineFactory()
  {}

  public static ReportEngine getEngine(ScannerDetails options)
  {
   if (options.isRepositorySpecified())  
    return new RepositoryEngine(options);
   else
    return new CommandlineEngine(options);
 } 
}
