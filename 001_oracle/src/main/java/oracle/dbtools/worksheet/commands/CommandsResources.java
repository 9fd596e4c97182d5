/*
 * Gives static access to the localized strings, images, icons, formatted messages and integers of
 * the commands resource bundle by passing every lookup to one private instance built on
 * MessagesBase. The public String constants are the keys that callers pass to these lookups.
 */
package oracle.dbtools.worksheet.commands;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class CommandsResources extends MessagesBase {
   public static final String SUCCESS_TITLE = "SUCCESS_TITLE";
   public static final String SUCCESS_MESSAGE = "SUCCESS_MESSAGE";
   public static final String FAILURE_MESSAGE = "FAILURE_MESSAGE";
   public static final String FAILURE_TITLE = "FAILURE_TITLE";
   public static final String COMMIT_LABEL = "COMMIT_LABEL";
   public static final String CLEAR_LABEL = "CLEAR_LABEL";
   public static final String CASE_ICON = "CASE_ICON";
   public static final String RUN_SCRIPT_ICON = "RUN_SCRIPT_ICON";
   public static final String CLEAR_ICON = "CLEAR_ICON";
   public static final String PRINT_ICON = "PRINT_ICON";
   public static final String ANALYZE_CONTEXT_MENU_LABEL = "ANALYZE_CONTEXT_MENU_LABEL";
   public static final String PRINT_FILE = "PRINT_FILE";
   public static final String COMMAND_RUNNING_ICON = "COMMAND_RUNNING_ICON";
   public static final String ROLLBACK_LABEL = "ROLLBACK_LABEL";
   public static final String CASE_LABEL = "CASE_LABEL";
   public static final String RUN_SCRIPT = "RUN_SCRIPT";
   public static final String SAVE_ICON = "SAVE_ICON";
   public static final String SAVE_FILE = "SAVE_FILE";
   private static final String BUNDLE_NAME = "oracle.dbtools.worksheet.commands.CommandsResources";
   /**
    * Created once when the class is initialised. The private constructor keeps it the only
    * instance, so every static method below reads from the same bundle.
    */
   private static final CommandsResources INSTANCE = new CommandsResources();

   private CommandsResources() {
      // Passes the bundle name and this class's own class loader to MessagesBase, which does the
      // actual lookups.
      super("oracle.dbtools.worksheet.commands.CommandsResources",
            CommandsResources.class.getClassLoader());
   }

   public static String getString(String key) {
      return INSTANCE.getStringImpl(key);
   }

   /**
    * Alias of getString that gives the same result for the same key.
    */
   public static String get(String key) {
      return getString(key);
   }

   public static Image getImage(String key) {
      return INSTANCE.getImageImpl(key);
   }

   /**
    * Hands the key and the arguments to MessagesBase, which fills in the stored pattern.
    */
   public static String format(String key, Object ... args) {
      return INSTANCE.formatImpl(key, args);
   }

   public static Icon getIcon(String key) {
      return INSTANCE.getIconImpl(key);
   }

   public static Integer getInteger(String key) {
      return INSTANCE.getIntegerImpl(key);
   }
}
