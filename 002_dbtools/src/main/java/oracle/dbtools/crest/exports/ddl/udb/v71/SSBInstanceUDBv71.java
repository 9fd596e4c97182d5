package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v71.InstanceUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the DB2ICRT command that creates a v7.1 instance. The options used depend on the
 * instance's operating system family.
 */
public class SSBInstanceUDBv71 extends AbstractSSBUDB {

    /**
     * Several flags share a letter, since their meaning depends on the platform: -u is the fenced
     * ID on Unix and the user name on Windows, and -p is the port name on Unix and the profile
     * path on Windows.
     */
    public static final String AUTHENTICATION_TYPE = "-a";
    public static final String PORT_NAME = "-p";
    public static final String TYPE = "-s";
    public static final String WORD_WIDTH = "-w";
    public static final String FENCED_ID = "-u";
    public static final String USER_NAME = "-u";
    public static final String PROFILE_PATH = "-p";
    public static final String CLUSTER_NAME = "-c";
    public static final String HOST_NAME = "-h";
    public static final String PORT_RANGE = "-r";
    public static final String CREATE_INSTANCE = "DB2ICRT";

    private StorageDesign storageDesign;

    public boolean canHandle(Object typeString) {
        if (typeString instanceof InstanceUDBv71) {
            if (((InstanceUDBv71) typeString).isMarkedGenerate())
                return true;
        }
        return false;
    }

    protected void doAppend(StringBuffer buff, Object classType, boolean isFormatting) {
        InstanceUDBv71 instance = (InstanceUDBv71) classType;
        storageDesign = instance.getStorageDesign();
        // OS/2 is given the Windows option set. Any operating system string other than the three
        // handled here produces no output.
        if (instance.getOperatingSystem().equalsIgnoreCase("Windows Based")) {
            appendForWindowsBasedSystems(buff, instance, isFormatting);
        }
        if (instance.getOperatingSystem().equalsIgnoreCase("OS/2 Based")) {
            appendForWindowsBasedSystems(buff, instance, isFormatting);
        }
        if (instance.getOperatingSystem().equalsIgnoreCase("Unix Based")) {
            appendForUnixBasedSystems(buff, instance, isFormatting);
        }

    }

    /**
     * <pre>
     * create DB2ICRT [-s type] [ -u user_name, password] [ -p prof_path] [ -c c_name] [ -h host_name] [-r min_port_number, max_port_number] inst_name
     * </pre>
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendForWindowsBasedSystems(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        appendStringWithSpace(buff, CREATE_INSTANCE);
        appendType(buff, instance, isFormatting);
        appendUserName(buff, instance, isFormatting);
        appendProfilePath(buff, instance, isFormatting);
        appendClusterName(buff, instance, isFormatting);
        appendHostName(buff, instance, isFormatting);
        appendPortRange(buff, instance, isFormatting);
        // The instance name always comes last, after all optional flags.
        appendStringWithSpace(buff, storageDesign.getFormatedName(instance.getName()));


        appendNewLine(buff, isFormatting, 0);
        appendLineFinisher(buff, isFormatting);
        // Only the Windows and OS/2 path adds to the create-instance counter.
        DDLFileMaker.incrementCreateInstance();
    }


    /**
     * <pre>
     *   create DB2ICRT [-a auth_type] [ -p port_name ] [-s type ] [-w word_width] [-u fenced_id] inst_name
     * </pre>
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendForUnixBasedSystems(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        appendStringWithSpace(buff, CREATE_INSTANCE);
        appendAuthenticationType(buff, instance, isFormatting);
        appendPortName(buff, instance, isFormatting);
        appendType(buff, instance, isFormatting);
        appendWordWidth(buff, instance, isFormatting);
        appendFencedId(buff, instance, isFormatting);
        appendStringWithSpace(buff, storageDesign.getFormatedName(instance.getName()));

        appendNewLine(buff, isFormatting, 0);
        appendLineFinisher(buff, isFormatting);
    }


    /**
     * -a auth_type( This clause is not supported on Windows.)
     * (optional)
     * Specifies the client authentication type used on the server by the instance owner. Use one of the following keywords:
     * CLIENT or SERVER
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendAuthenticationType(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        // An empty value leaves the flag out. Unlike most of the other options, this one and the
        // port name write their line break after the value rather than before it.
        if (!instance.getAuthenticationType().equalsIgnoreCase("")) {
            appendStringWithSpace(buff, AUTHENTICATION_TYPE);
            appendStringWithSpace(buff, instance.getAuthenticationType());
            appendNewLine(buff, isFormatting, 1);
        }
    }

    /**
     * Specifies the TCP/IP service name or port number for the instance. By default, the instance manager uses the values from the services file. This parameter is only supported on UNIX based systems. For Windows based systems, see new_tcpip_service_name
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendPortName(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        if (!instance.getPortName().equalsIgnoreCase("")) {
            appendStringWithSpace(buff, PORT_NAME);
            appendStringWithSpace(buff, instance.getPortName());
            appendNewLine(buff, isFormatting, 1);
        }
    }


    /**
     * -s type: the type of the instance.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendType(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        if (!instance.getType().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, TYPE);
            appendStringWithSpace(buff, instance.getType());
        }
    }


    /**
     * Specifies the word width for the instance. A value of 32 or 64 (default) must be specified. To run a 32-bit environment instance on a
     * 64-bit AIX environment DB2 instance , the value must be set to 32.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendWordWidth(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        // A width of zero or less means not set, so the flag is left out.
        if (instance.getWordWidth() > 0) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, WORD_WIDTH);
            appendStringWithSpace(buff, instance.getWordWidth());
        }
    }

    /**
     * This option is required only if the fenced user is not the instance owner user ID (db2fenc1 by default).
     * Note: If an invalid fenced ID is specified, the fenced mode option is ignored.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendFencedId(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        if (!instance.getFencedId().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, FENCED_ID);
            appendStringWithSpace(buff, instance.getFencedId());
        }
    }


    /**
     * user_name
     * Specifies the user name under which the instance is to be started. On Windows NT® operating systems, the user name can be an ordinary user
     * name or a Windows NT® account domain name.
     * This parameter is required, except in the following situation: For Windows based systems, a user_name can be a name that is defined as an
     * ordinary existing user on either a domain or local account (in the case of non-domain systems) or a Windows NT® account domain name. If it
     * is an ordinary user, a password will be required.
     * password
     * The password for the user name under which the instance is to be started.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendUserName(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        if (!instance.getUserName().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, USER_NAME);
            // Written as "-u name,password", with no space before the comma. The password is
            // written whenever a user name is present, even if it is empty.
            appendString(buff, instance.getUserName());
            appendComma(buff);
            appendStringWithSpace(buff, instance.getPassword());
        }
    }

    /**
     * Specifies a path for the db2profile file. The db2profile file sets up the environment for the instance. If you are creating additional instances on the same system, the db2profile or db2profile.bat files must be placed in individual directories so that they do not overwrite each other.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendProfilePath(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        if (!instance.getProfilePath().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, PROFILE_PATH);
            appendStringWithSpace(buff, instance.getProfilePath());
        }
    }

    /**
     * The database server cluster name of the new instance.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendClusterName(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        //-c c_name[/workdir]   WINDOWS only
        if (!instance.getClusterName().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, CLUSTER_NAME);
            appendStringWithSpace(buff, instance.getClusterName());
        }
    }


    /**
     * The name of the LAN card on the machine on which the instance is being created.
     * valid for Windows
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendHostName(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        //-h host_name   WINDOWS only
        if (!instance.getHostName().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, HOST_NAME);
            appendStringWithSpace(buff, instance.getHostName());
        }
    }


    /**
     * This option indicates the minimum and maximum port numbers to be used for the new instance.
     *
     * @param buff         StringBuffer to append to
     * @param instance     InstanceUDBv71 instance
     * @param isFormatting whether to append new line or not
     */
    protected void appendPortRange(StringBuffer buff, InstanceUDBv71 instance, boolean isFormatting) {
        // -r min_port_number,max_port_number Windows only
        if (!instance.getPortRange().equalsIgnoreCase("")) {
            appendNewLine(buff, isFormatting, 1);
            appendStringWithSpace(buff, PORT_RANGE);
            appendStringWithSpace(buff, instance.getPortRange());
        }
    }


}
