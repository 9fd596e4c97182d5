/*
 * Gives static access to the sample inspector's localized strings, images, icons and integers.
 * Every static method delegates to a single eagerly created instance, which loads the named bundle
 * through this class's class loader.
 */
package oracle.dmt.dataminer.workflow.inspect.sample;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class SamplePIPropertyLrb extends MessagesBase {

/**
 * These key constants equal their own names and are passed as lookup keys.
 */
public static final String PI_SAMPLE_GROUP_SETTINGS = "PI_SAMPLE_GROUP_SETTINGS";
public static final String PI_SAMPLE_GROUP_SETTINGS_DESCRIPTION = "PI_SAMPLE_GROUP_SETTINGS_DESCRIPTION";

  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.inspect.sample.SamplePIPropertyLrb";
  private static final SamplePIPropertyLrb INSTANCE = new SamplePIPropertyLrb();
  /**
   * The constructor is private, so INSTANCE is the only instance.
   */
  private SamplePIPropertyLrb() { super(BUNDLE_NAME, SamplePIPropertyLrb.class.getClassLoader()); }
  public static String getString(String key) { return INSTANCE.getStringImpl(key); }
  /**
   * This is a shorter name for getString.
   */
  public static String get(String key) { return getString(key); }
  public static Image getImage(String key) { return INSTANCE.getImageImpl(key); }
  public static String format(String key, Object... args) { return INSTANCE.formatImpl(key, args); }
  public static Icon getIcon(String key) { return INSTANCE.getIconImpl(key); }
  public static Integer getInteger(String key) { return INSTANCE.getIntegerImpl(key); }
  
}
