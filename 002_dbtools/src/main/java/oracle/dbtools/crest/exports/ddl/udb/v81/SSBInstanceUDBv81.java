package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v81.InstanceUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * The Instance SSB to display Instances for UDBv81.
 */
public class SSBInstanceUDBv81 extends AbstractSSBUDB {

    public static final String AUTHENTICATION_TYPE = "-a";
    public static final String PORT_NAME = "-p";
    public static final String TYPE = "-s";
    public static final String WORD_WIDTH = "-w";
    public static final String FENCED_ID = "-u";
    /**
     * FENCED_ID and USER_NAME share "-u", and PORT_NAME and PROFILE_PATH share "-p"; which one a
     * flag means depends on whether the Unix or the Windows sequence emits it.
     */
    public static final String USER_NAME = "-u";
    public static final String PROFILE_PATH = "-p";
    public static final String CLUSTER_NAME = "-c";
    public static final String HOST_NAME = "-h";
    public static final String PORT_RANGE = "-r";
    public static final String CREATE_INSTANCE = "DB2ICRT";

    private StorageDesign storageDesign;

    /**
     * Answers whether the nominated object can be displayed using this SSB.
     *
     * @param object  Instance object to check
     * @return <tt>true</tt> if the object is marked to be generated, <tt>false</tt> if not.
     */
    @Override
    public boolean canHandle(Object object) {
        if (object instanceof InstanceUDBv81) {
            InstanceUDBv81 instance = (InstanceUDBv81) object;
            if (instance.isMarkedGenerate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the nominated object into the supplied buffer using this SSB representation.
     *
     * @param buffer     StringBuffer to write the code to.
     * @param object     Instance object to be displayed.
     * @param pretty     true if the code is to be formatted, false otherwise.
     */
    @Override
    protected void doAppend(StringBuffer buffer, Object object, boolean pretty) {
        InstanceUDBv81 instance = (InstanceUDBv81) object;
        // Store the storage design.
        this.storageDesign = instance.getStorageDesign();

        // The operating system is matched case-insensitively; "OS/2 Based" uses the Windows
        // output. Any other value produces no output at all.
        if (instance.getOperatingSystem().equalsIgnoreCase("Windows Based")) {
            appendForWindowsBasedSystems(buffer, instance, pretty);
        }
        if (instance.getOperatingSystem().equalsIgnoreCase("OS/2 Based")) {
            appendForWindowsBasedSystems(buffer, instance, pretty);
        }
        if (instance.getOperatingSystem().equalsIgnoreCase("Unix Based")) {
            appendForUnixBasedSystems(buffer, instance, pretty);
        }
    }

    /**
     * Method to append the DDL for Windows based instance.
     *
     * @param buffer StringBuffer to append the code to.
     * @param instance InstanceUDBv81 object to be used.
     * @param pretty true if the code is to be formatted, false otherwise.
     */
    protected void appendForWindowsBasedSystems(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        // On this path the flags appear in the order type, user, profile path, cluster, host, port
        // range, followed by the instance name last.
        appendCreate(buffer);
        appendType(buffer, instance, pretty);
        appendUserName(buffer, instance, pretty);
        appendProfilePath(buffer, instance, pretty);
        appendClusterName(buffer, instance, pretty);
        appendHostName(buffer, instance, pretty);
        appendPortRange(buffer, instance, pretty);
        appendStringWithSpace(buffer, storageDesign.getFormatedName(instance.getName()));
        appendNewLine(buffer, pretty, 0);
        appendLineFinisher(buffer, pretty);

        // Only the Windows/OS/2 path increments the create-instance counter; the Unix path below
        // does not.
        DDLFileMaker.incrementCreateInstance();
    }

    /**
     * Method to append the DDL for Unix based instance.
     *
     * @param buffer StringBuffer to append the code to.
     * @param instance InstanceUDBv81 object to be used.
     * @param pretty true if the code is to be formatted, false otherwise.
     */
    protected void appendForUnixBasedSystems(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        // On this path the flags appear in the order authentication, port name, type, word width,
        // fenced ID, followed by the instance name last.
        appendCreate(buffer);
        appendAuthenticationType(buffer, instance, pretty);
        appendPortName(buffer, instance, pretty);
        appendType(buffer, instance, pretty);
        appendWordWidth(buffer, instance, pretty);
        appendFencedId(buffer, instance, pretty);
        appendStringWithSpace(buffer, storageDesign.getFormatedName(instance.getName()));
        appendNewLine(buffer, pretty, 0);
        appendLineFinisher(buffer, pretty);
    }

    /**
     * Appends the authentication type to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendAuthenticationType(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        // Each optional flag in this class is left out when its value is an empty string.
        if (!instance.getAuthenticationType().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, AUTHENTICATION_TYPE);
            appendStringWithSpace(buffer, instance.getAuthenticationType());
        }
    }

    /**
     * Appends the port name clause to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendPortName(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getPortName().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, PORT_NAME);
            appendStringWithSpace(buffer, instance.getPortName());
        }
    }

    /**
     * Appends the type of instance to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendType(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getType().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, TYPE);
            appendStringWithSpace(buffer, instance.getType());
        }
    }

    /**
     * Appends the word width to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendWordWidth(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        // A word width of zero or less leaves out the -w flag.
        if (instance.getWordWidth() > 0) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, WORD_WIDTH);
            appendStringWithSpace(buffer, instance.getWordWidth());
        }
    }

    /**
     * Appends the fenced id to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendFencedId(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getFencedId().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, FENCED_ID);
            appendStringWithSpace(buffer, instance.getFencedId());
        }
    }

    /**
     * Appends the user name and password to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendUserName(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getUserName().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, USER_NAME);
            // User and password are written as "user,password" with no space between them; the
            // password is written even when it is empty.
            appendString(buffer, instance.getUserName());
            appendComma(buffer);
            appendStringWithSpace(buffer, instance.getPassword());
        }
    }

    /**
     * Appends the profile path to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendProfilePath(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getProfilePath().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, PROFILE_PATH);
            appendStringWithSpace(buffer, instance.getProfilePath());
        }
    }

    /**
     * Appends the cluster name to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendClusterName(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getClusterName().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, CLUSTER_NAME);
            appendStringWithSpace(buffer, instance.getClusterName());
        }
    }

    /**
     * Appends the host name to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendHostName(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getHostName().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, HOST_NAME);
            appendStringWithSpace(buffer, instance.getHostName());
        }
    }

    /**
     * Appends the port range to the buffer for the nominated InstanceUDBv81 object.
     *
     * @param buffer             StringBuffer to append to.
     * @param instance           InstanceUDBv81 object to be used.
     * @param pretty             Boolean - true if the code is to be formatted, false otherwise.
     */
    protected void appendPortRange(StringBuffer buffer, InstanceUDBv81 instance, boolean pretty) {
        if (!instance.getPortRange().equalsIgnoreCase("")) {
            appendNewLine(buffer, pretty, 1);
            appendStringWithSpace(buffer, PORT_RANGE);
            appendStringWithSpace(buffer, instance.getPortRange());
        }
    }
}
