package oracle.dbtools.migration.parser.plugin;

import java.util.ArrayList;

/**
 * Gives the package emulating a source platform's functions in the target database. Its
 * specification and body, embedded in a translation, are marked by the lines below.
 */
public abstract class AbstractEmulationManager
{
  public static final String EMULATIONHEADERSTART = "-- emulation package specification\n"; //$NON-NLS-1$
  /**
   * The end markers start with a newline, so they stand on their own line even after text with no
   * final newline.
   */
  public static final String EMULATIONHEADEREND = "\n-- end of emulation package specification\n"; //$NON-NLS-1$
  public static final String EMULATIONBODYSTART = "-- emulation package body\n"; //$NON-NLS-1$
  public static final String EMULATIONBODYEND = "\n-- end of emulation package body\n"; //$NON-NLS-1$

  public abstract String getEmulationPackageName();

  /**
   * @return the resource of the package's body
   */
  public abstract String getEmulationFile();

  /**
   * @return the package's specification
   */
  public abstract String getEmulationHeader();

  /**
   * Adds the functions private to the package, by name, to its specification.
   */
  public abstract StringBuffer addPrivateFunctions( ArrayList<String> names, StringBuffer header );
}
