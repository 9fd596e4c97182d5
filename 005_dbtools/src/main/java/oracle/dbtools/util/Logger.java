package oracle.dbtools.util;

import java.util.logging.Level;

/**
 * Short hand for logging on behalf of a class: each message goes to the java.util.logging logger named
 * after the class. The arguments are joined into the message; a Throwable among them is logged with
 * its stack trace.
 */
public class Logger {

    private Logger() {
    }

    public static void info(Class<?> source, Object... message) {
        log(Level.INFO, source, message);
    }

    public static void warn(Class<?> source, Object... message) {
        log(Level.WARNING, source, message);
    }

    public static void severe(Class<?> source, Object... message) {
        log(Level.SEVERE, source, message);
    }

    /**
     * For an exception that is expected and needs no attention; kept at the finest level.
     */
    public static void ignore(Class<?> source, Throwable t) {
        log(Level.FINEST, source, t);
    }

    private static void log(Level level, Class<?> source, Object... message) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(source.getName());
        // The text is only built when the level is enabled.
        if (logger.isLoggable(level)) {
            StringBuilder text = new StringBuilder();
            Throwable thrown = null;
            for (Object part : message) {
                // Only the first Throwable is attached with its stack trace; later ones add just
                // their message.
                if (part instanceof Throwable && thrown == null) {
                    thrown = (Throwable)part;
                    // Its message goes into the text as well; a null message adds nothing.
                    part = thrown.getLocalizedMessage();
                }
                if (part != null) {
                    // Parts are joined with single spaces.
                    text.append(text.length() > 0 ? " " : "").append(part); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            logger.log(level, text.toString(), thrown);
        }
    }
}
