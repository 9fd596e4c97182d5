/*
 * Holds one named TNS connect descriptor and derives Oracle thin JDBC connection strings from it.
 * Each constructor stores the name and descriptor text, then parseDescriptor pulls the first PORT,
 * HOST, SID and SERVICE_NAME values out of it. The format flag set at construction decides whether
 * getJDBCUrl and getSpecUrl build a host:port URL from those parsed values or reuse the whole
 * descriptor text.
 */
package oracle.dbtools.raptor.utils;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TCPTNSEntry {

    private static final Logger LOGGER = Logger.getLogger(TCPTNSEntry.class.getName());
    /**
     * Format flags compared against spec_format: short builds URLs from the parsed host, port and
     * SID or service name, while long passes the descriptor text through unchanged.
     */
    public static int SPEC_SHORT_FORMAT = 1;
    public static int SPEC_LONG_FORMAT = 2;

    /**
     * Only the two flag values produce URLs; any other value makes both URL getters return null.
     */
    private int spec_format = 0;
    private String name = null;
    private String hostname = null;
    private String portno = null;
    private String sid = null;
    private String servicename = null;
    private String desc = null;
    
    
    /**
     * Used for entries read from tnsnames files; this constructor always sets long format, so the
     * JDBC URL embeds desc exactly as given.
     */
    public TCPTNSEntry(String name, String desc) {
        spec_format = SPEC_LONG_FORMAT;
        this.name = name;
        this.desc = desc;
        parseDescriptor();
    }

    TCPTNSEntry(String tnsLine, int spec_format) {
        this.spec_format = spec_format;
        populate(tnsLine);
    }
    
    /**
     * Splits at the first '=', so the line must contain one, otherwise substring(0, -1) throws.
     * For 'ORCL=(DESCRIPTION=...)' name is 'ORCL' and desc keeps everything after, including any
     * further '=' signs; neither part is trimmed.
     */
    protected void populate(String tnsLine) {
        int co = tnsLine.indexOf("=");
        name = tnsLine.substring(0, co);
        desc = tnsLine.substring(co+1);
        parseDescriptor();
    }
    
    // (port = 1521) where spaces can be anywhere in the line
    // e.g. (port = 1521) or ( port = 1521 )
    private static final Pattern PORT_PATTERN = Pattern.compile("\\(\\s*PORT\\s*=\\s*([^\\s)]+)\\s*\\)");
    /**
     * Each captured value stops at whitespace or ')', so '(HOST = db1 )' yields 'db1'.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("\\(\\s*HOST\\s*=\\s*([^\\s)]+)\\s*\\)");
    private static final Pattern SID_PATTERN =  Pattern.compile("\\(\\s*SID\\s*=\\s*([^\\s)]+)\\s*\\)");
    private static final Pattern SVCNAME_PATTERN = Pattern.compile("\\(\\s*SERVICE_NAME\\s*=\\s*([^\\s)]+)\\s*\\)");
    
    /**
     * Matches on an upper-cased copy so keys are found in any case, but cuts each value from the
     * original desc at the same offsets, keeping its case: '(service_name=orcl)' gives 'orcl'.
     * Only the first match of each key is kept, and an absent key leaves its field null.
     */
    private void parseDescriptor() {
        String ldesc = desc.toUpperCase();
        Matcher portMatcher = PORT_PATTERN.matcher(ldesc);
        if (portMatcher.find()) {
            portno = desc.substring(portMatcher.start(1), portMatcher.end(1));
        }
        
        Matcher hostMatcher = HOST_PATTERN.matcher(ldesc);
        if(hostMatcher.find()) {
            hostname = desc.substring(hostMatcher.start(1), hostMatcher.end(1));
        }
        
        Matcher sidMatcher = SID_PATTERN.matcher(ldesc);
        if(sidMatcher.find()) {
            sid = desc.substring(sidMatcher.start(1), sidMatcher.end(1));
        }
        
        Matcher svcMatcher = SVCNAME_PATTERN.matcher(ldesc);
        if(svcMatcher.find()) {
            servicename = desc.substring(svcMatcher.start(1), svcMatcher.end(1));
        }
    }
    
    /**
     * Short format prefers the service-name form over the SID form and returns null when neither
     * was parsed. With HOST=localhost, PORT=1521 and SERVICE_NAME=orcl it gives
     * jdbc:oracle:thin:@//localhost:1521/orcl.
     */
    public String getJDBCUrl() {
        String jdbcUrl = null;
        if (spec_format == SPEC_SHORT_FORMAT) {
            if (servicename != null) {
                jdbcUrl = "jdbc:oracle:thin:@//"+hostname+":"+portno+"/"+servicename;
            }
            else if (sid != null) {
                jdbcUrl = "jdbc:oracle:thin:@"+hostname+":"+portno+":"+sid;
            }
        }
        else if (spec_format == SPEC_LONG_FORMAT) {
            jdbcUrl = "jdbc:oracle:thin:@"+desc;
        }
        
        return jdbcUrl;
    }
    
    /**
     * Same choice of form as getJDBCUrl, without the 'jdbc:oracle:thin:@' prefix.
     */
    public String getSpecUrl() {
        String specUrl = null;
        if (spec_format == SPEC_SHORT_FORMAT) {
            if (servicename != null) {
                specUrl = "//"+hostname+":"+portno+"/"+servicename;
            }
            else if (sid != null) {
                specUrl = hostname+":"+portno+":"+sid;
            }
        }
        else if (spec_format == SPEC_LONG_FORMAT) {
            specUrl = desc;
        }
        
        return specUrl;
    }
    
    public static void printUrl(String[] tnsentries) {
        for(int i = 0; i < tnsentries.length; i++) {
            // All whitespace, line breaks included, is removed first, so a multi-line sample
            // becomes one line such as 'tcp_mv713=(DESCRIPTION=(ADDRESS=...' before the split at
            // '='.
            TCPTNSEntry tcpe = new TCPTNSEntry(tnsentries[i].replaceAll("\\s", ""), SPEC_LONG_FORMAT);
            LOGGER.info(tcpe.getJDBCUrl());
        }
    }

    public static void main(String[] astring) {
        String tnsentries[] = new String[] { "ORCL=(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orcl)))", 
                                             "spx2tcp  = (description= (address_list=(address=(protocol=spx)(service=orasrvc1))(address=(protocol=tcp)(port=1580)(host=spcstn)))(connect_data=(sid=cman))(source_route=yes))", 
                                             "tcp_mv713 =\n" + "  (DESCRIPTION =\n" + "    (ADDRESS=      (PROTOCOL=TCP) (HOST=hostname) (PORT=1521))\n" + "    (CONNECT_DATA= (SID=MV713))\n" + "  )", 
                                             "mv713 = \n" + "  (DESCRIPTION =\n" + "    (ADDRESS=      (PROTOCOL=IPC) (KEY=700))\n" + "    (CONNECT_DATA= (SID=MV713)) \n" + "  )"
                                             ,"EXTPROC_CONNECTION_DATA=(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=IPC)(KEY=EXTPROC1)))"
        };

        try {
            printUrl(tnsentries);
        } catch (Exception exception) {
            LOGGER.severe(exception.getMessage());
        }
    }

    public String getName() {
        return name;
    }

    public String getHostname() {
        return hostname;
    }

    public String getPortno() {
        return portno;
    }

    public String getSid() {
        return sid;
    }

    public String getServicename() {
        return servicename;
    }
    /**
     * TNSHelper sorts entries by this text, so their order follows the name first.
     */
    @Override
    public String toString() {
        return name+"="+getJDBCUrl();
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 
     * The TNS descriptor
     * @return the desc
     */
    public String getDescriptor() {
        return desc;
    }
    
}
