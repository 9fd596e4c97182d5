/*
 * Callbacks for printing a scan as text: application, directory and file boundaries, plus each
 * artifact line.
 */
package oracle.dbtools.raptor.migration.applications.report;

public interface ScannerOutputStream
 {
  public void startApplication(String appName);
  public void endApplication();  
  public void startFile(String fileName);
  public void startDir(String directory);
  public void endFile();
  public void printArtificat(String artifact);
 }
