package oracle.dbtools.raptor.dbdiff.ui;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message bundle accessor of the schema diff's wizard and editor node.
 */
public class DBDiffWizArb extends MessagesBase {

  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dbdiff.ui.DBDiffWizArb"; //$NON-NLS-1$

  /**
   * One instance loads the bundle through this class's loader. Every getString goes through it.
   */
  private static final DBDiffWizArb INSTANCE = new DBDiffWizArb();

  private DBDiffWizArb() {
    super(BUNDLE_NAME, DBDiffWizArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}
