/*
 * Holds the settings of one DB2 instance: type, authentication, operating system, port, host,
 * cluster, user and profile details, each kept as a plain field with a getter and a setter. Static
 * arrays list the allowed values for type, authentication and operating system for callers to
 * choose from, and the setters themselves accept any value. getDataBases finds the databases
 * linked to this instance by scanning the storage design's database set.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageObjectDB2;

/**
 *
 * This class represents an Instance in the storage Design Document.
 */
public abstract class InstanceUDB extends AbstractStorageObjectDB2 {

	public static final String TYPE_CLIENT = "Client";
	public static final String TYPE_STANDALONE = "Standalone";
	public static final String TYPE_SATELLITE = "Satellite";
	public static final String TYPE_EE = "EE";
	public static final String TYPE_EEE = "EEE";
	public static final String OS_WINDOWS = "Windows Based";
	public static final String OS_UNIX = "Unix Based";
	public static final String OS_OS2 = "OS/2 Based";
	public static final String AUTH_TYPE_SERVER = "SERVER";
	public static final String AUTH_TYPE_CLIENT = "CLIENT";
	public static final String AUTH_TYPE_DCS = "DCS";
	
	/**
	 * The leading empty string matches the default type of "", so "no type" is a valid choice.
	 */
	private static String[] availableTypes = { "",TYPE_CLIENT, TYPE_STANDALONE, TYPE_SATELLITE, TYPE_EE, TYPE_EEE};
	private static String[] availableAuthenticationTypes = {AUTH_TYPE_SERVER, AUTH_TYPE_CLIENT, AUTH_TYPE_DCS};
	private static String[] availableOSSystems ={
	    OS_WINDOWS,
	    OS_UNIX,
	    OS_OS2};
    
    /**
     * Defaults are "" for type, SERVER for authentication and Windows Based for operating system,
     * each taken from the lists of choices above.
     */
    private String type = "";
    private String authenticationType = AUTH_TYPE_SERVER;
    private String portName = "";
    /**
     * Starts at 0 and is stored unchecked by setWordWidth.
     */
    private int wordWidth = 0;
    private String fencedId = "";
    private String userName = "";
    private String password = "";
    private String profilePath = "";
    private String hostName = "";
    private String clusterName = "";
    private String portRange = "";
    private String operatingSystem = OS_WINDOWS;
    
    /**
     * IDs of instances start with "IN", while InstanceSetUDB uses "INS" as the default name
     * prefix.
     */
    public String getIDPrefix() {
        return "IN";
    }
    
    public String getObjectTypeName() {
        return TYPE_NAME;
    }
    
    /**
     * Returns the shared static array itself, so every caller sees the same array object.
     */
    public static String[] getAvailableAuthenticationTypes() {
        return availableAuthenticationTypes;
    }
    
    public void setAuthenticationType(String authType) {
        authenticationType = authType;
    }
    
    public String getAuthenticationType(){
        return authenticationType;
    }
    
    public static String[] getAvailableTypes() {
        return availableTypes;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getType() {
        return type;
    }
    
    public void setPortName(String portName) {
        this.portName = portName;
    }
    
    public String getPortName() {
        return portName;
    }
    
    public void setWordWidth(int wordWidth) {
        this.wordWidth = wordWidth;
    }
    
    public int getWordWidth() {
        return wordWidth;
    }
    
    public void setFencedId(String fencedId) {
        this.fencedId = fencedId;
    }
    
    public String getFencedId() {
        return fencedId;
    }
    
    public void setUserName(String user) {
        userName = user;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setPassword(String password){
        this.password = password;
    }
    
    public String getPassword(){
        return password;
    }
    
    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }
    
    public String getProfilePath() {
        return profilePath;
    }
    
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
    
    public String getHostName() {
        return hostName;
    }
    
    public void setClusterName(String clusterName){
        this.clusterName = clusterName;
    }
    
    public String getClusterName(){
        return clusterName;
    }
    
    public void setPortRange(String portRange){
        this.portRange = portRange;
    }
    
    public String getPortRange(){
        return portRange;
    }
    
    public static String[] getAvailableOperatingSystems() {
        return availableOSSystems;
    }
    
    public void setOperatingSystem(String operatingSystem){
        this.operatingSystem = operatingSystem;
    }
    
    public String getOperatingSystem(){
        return operatingSystem;
    }

    /**
     * Runs a linear scan of every database in the storage design and keeps those whose instance
     * equals this one; databases with no instance are skipped.
     */
    public DataBaseUDB[] getDataBases(){
    	List resultList = new ArrayList();
    	   DataBaseUDB[] dbs = (DataBaseUDB[])((StorageDesignUDB)getStorageDesign()).getDataBaseSet().toArray();
    	   for (int i = 0; i < dbs.length; i++) {
    	       if (dbs[i].getInstance() != null && dbs[i].getInstance().equals(this)) {
    		   resultList.add(dbs[i]);
    	       }
    	   }
    	   // Returns an empty array, not null, when no database refers to this instance.
    	   return (DataBaseUDB[])resultList.toArray(new DataBaseUDB[]{});
    }
    
    public void showPropertyDialog() {
    }

	/**
	 * Returned by getObjectTypeName as the type name of every instance.
	 */
	public static final String 	TYPE_NAME = "Instance";
}
