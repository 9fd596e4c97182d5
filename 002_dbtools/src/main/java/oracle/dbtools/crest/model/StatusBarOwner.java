/*
 * Abstracts a status bar that can show a fixed message or a temporary one. It offers two ready
 * implementations: NULL_INSTANCE ignores every call, and SYSTEM_OUT_INSTANCE prints each message
 * to standard output with the prefix "statusbar: ".
 */
package oracle.dbtools.crest.model;

public interface StatusBarOwner {
    /**
     * SystemOutStatusBarOwner's one-argument setTempStatusMessage passes this timeout.
     */
    public static final int DEFAULT_TIMEOUT_STATUS = 5000;

    public void setFixedStatusMessage(String message);

    public void setTempStatusMessage(String mes, int timeToShow);

    public void setTempStatusMessage(String mes);

    public void clearStatusMessage();

    public static final StatusBarOwner NULL_INSTANCE = new StatusBarOwner.NullStatusBarOwner();
    public static final StatusBarOwner SYSTEM_OUT_INSTANCE = new StatusBarOwner.SystemOutStatusBarOwner();

    static class SystemOutStatusBarOwner implements StatusBarOwner {
        public void setFixedStatusMessage(String message) {
            System.out.print("statusbar: ");
            System.out.println(message);
        }

        /**
         * The timeout is ignored: the message is printed once and never taken back.
         */
        public void setTempStatusMessage(String mes, int timeToShow) {
            System.out.print("statusbar: ");
            System.out.println(mes);
        }

        /**
         * Nothing to clear, because lines already printed cannot be removed.
         */
        public void clearStatusMessage() {

        }

        // delegate with the default timeout
        public void setTempStatusMessage(String mes) {
            this.setTempStatusMessage(mes, DEFAULT_TIMEOUT_STATUS);
        }
    }

    static class NullStatusBarOwner implements StatusBarOwner {
        public void setFixedStatusMessage(String message) {
        }

        public void setTempStatusMessage(String mes, int timeToShow) {
        }

        public void clearStatusMessage() {

        }

        public void setTempStatusMessage(String mes) {
        }
    }
}
