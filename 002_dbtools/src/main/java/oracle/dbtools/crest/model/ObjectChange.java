/*
 * Records who made a change and when. The constructor takes the current user from MDUserFactory
 * and the current time in epoch milliseconds, and the setters can replace either one.
 * MDConfiguration converts the time to and from text.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.swingui.ApplicationView;

public class ObjectChange {
    private MDUser user;
    private long timeStamp;

    public ObjectChange() {
        super();
        this.user = MDUserFactory.getInstance().getCurrentUser();
        this.timeStamp = System.currentTimeMillis();
    }

    public void setTime(long time) {
        this.timeStamp = time;
    }

    public void setTimeNow() {
        // While ApplicationView.loading is set, the stored time is kept, so marking an object
        // during a load does not change its timestamp.
        if (!ApplicationView.loading)
            this.timeStamp = System.currentTimeMillis();
    }

    public long getTime() {
        return timeStamp;
    }

    public String getTimeString() {
        return MDConfiguration.timeToString(getTime());
    }

    public String getTimeString(String format) {
        return MDConfiguration.timeToString(getTime(), format);
    }

    public boolean setTimeString(String theDescriptor) {
        this.setTime(MDConfiguration.stringToTime(theDescriptor));
        // Always returns true; what happens with text that cannot be parsed is left to
        // stringToTime.
        return true;
    }

    public void setUser(MDUser user) {
        this.user = user;
    }

    public MDUser getUser() {
        return user;
    }
}
