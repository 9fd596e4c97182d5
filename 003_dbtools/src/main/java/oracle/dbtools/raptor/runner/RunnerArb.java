/*
 * Looks up the procedure runner's texts by key through one shared instance, which hands the base
 * class the bundle name and this class's class loader.
 */
package oracle.dbtools.raptor.runner;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the procedure runner.
 */
public class RunnerArb extends MessagesBase {
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.runner.RunnerArb"; //$NON-NLS-1$

  private static final RunnerArb INSTANCE = new RunnerArb();

  private RunnerArb() {
    super(BUNDLE_NAME, RunnerArb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
}
