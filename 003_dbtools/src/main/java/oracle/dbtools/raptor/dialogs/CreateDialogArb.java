package oracle.dbtools.raptor.dialogs;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource-bundle accessor of the create and edit dialogs and the data editor.
 */
public class CreateDialogArb extends MessagesBase {

  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dialogs.CreateDialogArb"; //$NON-NLS-1$
  /**
   * One instance, created when the class loads, serves every lookup.
   */
  private static final CreateDialogArb INSTANCE = new CreateDialogArb();

  private CreateDialogArb() {
    // The bundle is loaded through this class's own class loader.
    super(BUNDLE_NAME, CreateDialogArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}
