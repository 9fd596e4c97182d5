package oracle.dbtools.raptor.runner;

/**
 * Names the PL/SQL debugger and compiler give object types, as they appear in the package keys of
 * stored code, e.g. "$Oracle.PACKAGE_BODY.SCOTT".
 */
public class ArgusHelper {

  /** The type's name with blanks as underscores, e.g. PACKAGE BODY gives PACKAGE_BODY; null stays null. */
  public static String getArgusNameForType(String objectType) {
    // Trims and upper-cases in the default locale, e.g. " package body " gives PACKAGE_BODY.
    return (objectType != null) ? objectType.trim().toUpperCase().replace(' ', '_') : null;
  }
}
