/*
 * Gives static access to the scheduler's resource bundle through one private instance built when
 * the class loads; each static method forwards to the matching MessagesBase lookup on that
 * instance.
 */
package oracle.dbtools.scheduler;

import java.awt.Image;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts and images of the scheduler: its dialogs, panels, editors and viewers.
 */
public class SchedulerArb extends MessagesBase {

    private static final String BUNDLE_NAME = "oracle.dbtools.scheduler.SchedulerArb"; //$NON-NLS-1$

    private static final SchedulerArb INSTANCE = new SchedulerArb();

    private SchedulerArb() {
        super(BUNDLE_NAME, SchedulerArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Same lookup as getString under a shorter name.
     */
    public static String get(String key) {
        return INSTANCE.getStringImpl(key);
    }

    /**
     * Looks the key up and fills its placeholders from args through formatImpl.
     */
    public static String format(String key, Object... args) {
        return INSTANCE.formatImpl(key, args);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }
}
