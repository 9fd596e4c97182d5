/*
 * Renders DBMS_SCHEDULER SQL and PL/SQL text from StringTemplate group files chosen by database
 * version. One shared instance registers a classpath group loader when it is first built. Callers
 * pass a template name from the string constants plus an attribute map, and give the version as a
 * named connection, a JDBC connection or a version string. The version is resolved to the most
 * specific group file that loads, falling back to the unversioned one. Loaded groups are cached in
 * one map shared by all callers and guarded by locking on that map, and failures reach callers as
 * a null result.
 */
package oracle.dbtools.scheduler.generator;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

import org.antlr.stringtemplate.CommonGroupLoader;
import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;

public class DBMSSchedulerCodeGenerator {

	/**
	 * volatile so that the unsynchronized first check in getInstance sees a fully built instance
	 * published by another thread.
	 */
	private static volatile DBMSSchedulerCodeGenerator _instance = null;
	/**
	 * The constants below are template names, passed as templateName to generate, getTemplate or
	 * getQuery and looked up inside the loaded group file.
	 */
	public static final String JOB_CLASS_CREATE="JOB_CLASS_CREATE";
	public static final String JOB_CLASS_CREATE_LIKE="JOB_CLASS_CREATE_LIKE";
	public static final String JOB_CLASS_UPDATE="JOB_CLASS_UPDATE";	
	public static final String JOB_CLASS_RESOURCE_CONSUMER_LIST="JOB_CLASS_RESOURCE_CONSUMER_LIST"; 
	public static final String JOB_CLASS_SERVICE_NAMES_LIST="JOB_CLASS_SERVICE_NAMES_LIST"; 
	public static final String JOB_CLASS_MODEL_UPDATE="JOB_CLASS_MODEL_UPDATE"; 
	public static final String JOB_CLASS_MODEL_UPDATE_LIKE="JOB_CLASS_MODEL_UPDATE_LIKE"; 
	public static final String JOB_CLASS_NAMES="JOB_CLASS_NAMES"; 
	public static final String JOB_CLASS_DATA="JOB_CLASS_DATA"; 
	public static final String JOB_CLASS_DROP="JOB_CLASS_DROP"; 
	
	public static final String CHAIN_LIST="CHAIN_LIST"; 
	public static final String CHAIN_UPDATE="CHAIN_UPDATE"; 
	public static final String CHAIN_CREATE="CHAIN_CREATE"; 
	public static final String ENABLE_DISABLE="ENABLE_DISABLE"; 

	public static final String CREDENTIAL_LIST="CREDENTIAL_LIST"; 
	public static final String CREDENTIAL_CREATE="CREDENTIAL_CREATE"; 
	public static final String CREDENTIAL_CREATE_LIKE="CREDENTIAL_CREATE_LIKE"; 
	public static final String CREDENTIAL_UPDATE="CREDENTIAL_UPDATE"; 
	public static final String CREDENTIAL_MODEL_UPDATE="CREDENTIAL_MODEL_UPDATE"; 
	public static final String CREDENTIAL_DATA="CREDENTIAL_DATA"; 
	public static final String CREDENTIAL_MODEL_UPDATE_LIKE="CREDENTIAL_MODEL_UPDATE_LIKE"; 
		
	public static final String JOB_LIST="JOB_LIST"; 

	public static final String JOB_UPDATE="JOB_UPDATE"; 

	public static final String JOB_UPDATE_BASIC="JOB_UPDATE_BASIC"; 
	public static final String JOB_UPDATE_PROG_SCHED="JOB_UPDATE_PROG_SCHED"; 
	public static final String JOB_UPDATE_PROG_INLINE_SCHED="JOB_UPDATE_PROG_INLINE_SCHED"; 
	public static final String JOB_UPDATE_INLINE_PROG_SCHED="JOB_UPDATE_INLINE_PROG_SCHED"; 
	public static final String JOB_UPDATE_PROG_EVENT="JOB_UPDATE_PROG_EVENT"; 
	public static final String JOB_UPDATE_INLINE_PROG_EVENT="JOB_UPDATE_INLINE_PROG_EVENT"; 
	public static final String JOB_UPDATE_ENABLED="JOB_UPDATE_ENABLED";
	
	public static final String JOB_CREATE="JOB_CREATE"; 
	public static final String JOB_CREATE_LIKE="JOB_CREATE_LIKE"; 
	
	public static final String CREATE_JOB_DESTINATION_CREDENTIAL="CREATE_JOB_DESTINATION_CREDENTIAL";

	public static final String JOB_DATA="JOB_DATA"; 
	public static final String JOB_DROP="JOB_DROP"; 
	public static final String JOB_RUN="JOB_RUN"; 
	public static final String JOB_STOP="JOB_STOP"; 

	public static final String PROGRAM_CREATE="PROGRAM_CREATE";
	public static final String PROGRAM_UPDATE="PROGRAM_UPDATE";
	public static final String PROGRAM_MODEL_UPDATE="PROGRAM_MODEL_UPDATE";
	public static final String PROGRAM_MODEL_UPDATE_LIKE="PROGRAM_MODEL_UPDATE_LIKE";
	public static final String PROGRAM_MODEL_PROGRAM_ARGUMENTS="PROGRAM_MODEL_PROGRAM_ARGUMENTS";
	public static final String PROGRAM_MODEL_PROCEDURES="PROGRAM_MODEL_PROCEDURES";
	public static final String PROGRAM_MODEL_PKG_PROCEDURES="PROGRAM_MODEL_PKG_PROCEDURES";
	public static final String PROGRAM_MODEL_PACKAGE_PROCEDURE_ARGUMENTS="PROGRAM_MODEL_PROCEDURE_ARGUMENTS";
	public static final String PROGRAM_MODEL_PROCEDURE_ARGUMENTS="PROGRAM_MODEL_PROCEDURE_ARGUMENTS";

	public static final String PROGRAM_DROP="PROGRAM_DROP";

	public static final String ARGUMENT_METADATA_ATTRIBUTES="ARGUMENT_METADATA_ATTRIBUTES";

	public static final String TIMEZONE_LIST="TIMEZONE_LIST";
	public static final String SCHEMAS_LIST="SCHEMAS_LIST";
	public static final String CURRENT_SCHEMA="CURRENT_SCHEMA";
	public static final String JOB_EDITOR_PROPERTIES="JOB_EDITOR_PROPERTIES";  

	/**
	 * Prefix of the group file name: fetchTemplateGroup appends a version suffix such as "_11_2"
	 * to it, and the empty suffix selects the unversioned group "DBMS_SCHEDULER".
	 */
	public static final String DBMS_SCHEDULER="DBMS_SCHEDULER";
	
	public static final String DB_DESTINATION_LIST="DB_DESTINATION_LIST";
	public static final String DB_DESTINATION_UPDATE="DB_DESTINATION_UPDATE";
	public static final String DB_DESTINATION_CREATE="DB_DESTINATION_CREATE";  
	
	public static final String DB_DESTINATION_PROPERTIES="DB_DESTINATION_PROPERTIES";  
	public static final String DB_DESTINATION_DATA="DB_DESTINATION_DATA";
	public static final String DB_DESTINATION_DROP="DB_DESTINATION_DROP";
	
	public static final String EX_DESTINATION_PROPERTIES="EX_DESTINATION_PROPERTIES";  
	public static final String EX_DESTINATION_UPDATE="EX_DESTINATION_UPDATE";  
	public static final String EX_DESTINATION_DATA="EX_DESTINATION_DATA"; 
	
	public static final String GROUP_UPDATE="GROUP_UPDATE"; 
	public static final String GROUP_CREATE="GROUP_CREATE"; 
	public static final String GROUP_PROPERTIES="GROUP_PROPERTIES"; 
	public static final String GROUP_DATA="GROUP_DATA"; 
	public static final String GROUP_MEMBER_DATA="GROUP_MEMBER_DATA"; 
	public static final String GROUP_LIST="GROUP_LIST"; 	
	public static final String GROUP_DROP="GROUP_DROP"; 
	public static final String GROUP_MEMBER_UPDATE="GROUP_MEMBER_UPDATE"; 
	public static final String GROUP_MEMBER_REMOVE="GROUP_MEMBER_REMOVE";
	public static final String GROUP_MEMBER_ADD="GROUP_MEMBER_ADD";
	public static final String GROUP_DB_DESTS_LIST="GROUP_DB_DESTS_LIST";
	public static final String GROUP_EXTERNAL_DESTS_LIST="GROUP_EXTERNAL_DESTS_LIST";
	public static final String GROUP_CREDENTIALS_LIST="GROUP_CREDENTIALS_LIST";
	public static final String GROUP_WINDOW_LIST="GROUP_WINDOW_LIST";

	public static final String FILE_WATCHER_DATA="FILE_WATCHER_DATA";
	public static final String FILE_WATCHER_LIST="FILE_WATCHER_LIST";
	public static final String FILE_WATCHER_CREATE="FILE_WATCHER_CREATE"; 
	public static final String FILE_WATCHER_CREATE_LIKE="FILE_WATCHER_CREATE_LIKE"; 
	public static final String FILE_WATCHER_UPDATE="FILE_WATCHER_UPDATE"; 
	public static final String FILE_WATCHER_DB_DEST_LIST="FILE_WATCHER_DB_DEST_LIST";
	public static final String FILE_WATCHER_CRED_LIST="FILE_WATCHER_CRED_LIST";

	public static final String CHAIN_DATA="CHAIN_DATA"; 
	public static final String CHAIN_STEP_UPDATE="CHAIN_STEP_UPDATE"; 
	public static final String CHAIN_STEP_DB_DEST_LIST="CHAIN_STEP_DB_DEST_LIST"; 
	public static final String CHAIN_STEP_CRED_LIST="CHAIN_STEP_CRED_LIST"; 
	public static final String CHAIN_RULE_UPDATE="CHAIN_RULE_UPDATE"; 
	public static final String CHAIN_DROP="CHAIN_DROP"; 
	public static final String CHAIN_RUN="CHAIN_RUN"; 

	public static final String SCHEDULE_DATA="SCHEDULE_DATA";   
	public static final String SCHEDULE_CREATE="SCHEDULE_CREATE";   
	public static final String SCHEDULE_UPDATE="SCHEDULE_UPDATE";   
	public static final String SCHEDULE_DROP="SCHEDULE_DROP";   
	public static final String CHAIN_STEP_CREATE="CHAIN_STEP_CREATE";
	public static final String CHAIN_CHAIN_STEP_CREATE="CHAIN_CHAIN_STEP_CREATE";
	public static final String CHAIN_EVENT_STEP_CREATE="CHAIN_EVENT_STEP_CREATE";

	public static final String CREATE_SCHEDULE="CREATE_SCHEDULE";
	public static final String CREATE_EVENT_SCHEDULE="CREATE_EVENT_SCHEDULE";

	public static final String CREATE_JOB="CREATE_JOB";   
	public static final String CREATE_JOB_BASIC="CREATE_JOB_BASIC";   
	public static final String CREATE_JOB_PROG_AND_SCHEDULE="CREATE_JOB_PROG_AND_SCHEDULE";   
	public static final String CREATE_JOB_PROG_AND_INLINE_SCHEDULE="CREATE_JOB_PROG_AND_INLINE_SCHEDULE";
	public static final String CREATE_JOB_INLINE_PROG_AND_SCHEDULE="CREATE_JOB_INLINE_PROG_AND_SCHEDULE";
	public static final String CREATE_JOB_INLINE_PROG_AND_EVENT="CREATE_JOB_INLINE_PROG_AND_EVENT";   
	public static final String CREATE_JOB_PROG_AND_EVENT="CREATE_JOB_PROG_AND_EVENT";
	public static final String CHAIN_CREATE_RULE="CHAIN_CREATE_RULE";

	public static final String CHAIN_STEP_DELETE = "CHAIN_STEP_DELETE";
	public static final String CHAIN_RULE_DELETE = "CHAIN_RULE_DELETE";
	public static final String SELECT_STEP= "SELECT_STEP";
	public static final String SELECT_RULE = "SELECT_RULE";
	public static final String CREDENTIAL_LIST_WITH_NULL = "CREDENTIAL_LIST_WITH_NULL";
	public static final String DESTINATION_LIST_WITH_NULL = "DESTINATION_LIST_WITH_NULL";
	public static final String AGENT_LIST_WITH_NULL = "AGENT_LIST_WITH_NULL";
	public static final String AGENT_LIST = "AGENT_LIST";
	public static final String SERVICE_LIST_WITH_NULL = "SERVICE_LIST_WITH_NULL";
	public static final String SERVICE_LIST = "SERVICE_LIST";
	public static final String RESOURCE_CONSUMER_GROUP_LIST_WITH_NULL = "RESOURCE_CONSUMER_GROUP_LIST_WITH_NULL";
	public static final String RESOURCE_CONSUMER_GROUP_LIST = "RESOURCE_CONSUMER_GROUP_LIST";
	public static final String PROGRAM_LIST_WITH_NULL = "PROGRAM_LIST_WITH_NULL";
	public static final String PROGRAM_LIST = "PROGRAM_LIST";
	public static final String JOB_CLASS_LIST = "JOB_CLASS_LIST";
	public static final String SCHEDULE_LIST ="SCHEDULE_LIST";
	public static final String GET_ENABLED = "GET_ENABLED";
	public static final String ENABLE = "ENABLE";
	public static final String DISABLE = "DISABLE"; 
	public static final String SCHEDULER_ATTRIBUTES_UPDATE = "SCHEDULER_ATTRIBUTES_UPDATE";
	public static final String JOB_CREATE_SET_ARGUMENT_BY_POSITION = "JOB_CREATE_SET_ARGUMENT_BY_POSITION";
	public static final String JOB_EDIT_RESET_ARGUMENT_BY_POSITION = "JOB_EDIT_RESET_ARGUMENT_BY_POSITION";
	public static final String JOB_CREATE_SET_ARGUMENT_BY_NAME = "JOB_CREATE_SET_ARGUMENT_BY_NAME";
	public static final String JOB_CREATE_SET_ATTRIBUTES = "JOB_CREATE_SET_ATTRIBUTES";

	public static final String JOB_CREATE_SET_ATTRIBUTES2 = "JOB_CREATE_SET_ATTRIBUTES2";
	
	public static final String JOB_CREATE_SET_ATTRIBUTES_EXPLICIT_ENABLE = "JOB_CREATE_SET_ATTRIBUTES_EXPLICIT_ENABLE";
	public static final String JOB_CREATE_ADD_EMAIL_NOTIFICATION = "JOB_CREATE_ADD_EMAIL_NOTIFICATION";
	public static final String JOB_CLEAR_REMOVE_EMAIL_NOTIFICATION = "JOB_CLEAR_REMOVE_EMAIL_NOTIFICATION";

	/**
	 * The kinds of scheduler object the templates are written for.
	 */
	public enum SchedulerObjects {
		JOB, PROGRAM, SCHEDULE, CHAIN, JOB_CLASS, CREDENTIAL, DESTINATION, FILE_WATCHER, GROUP
	}

	/**
	 * Private so getInstance is the only way to get an instance, which means the loader
	 * registration in initGroupLoader runs once, when the singleton is first built.
	 */
	private DBMSSchedulerCodeGenerator(){
		initGroupLoader();
	}
	
	/**
	 * Double-checked locking: the outer check avoids taking the class lock once the instance
	 * exists, and the inner check stops two threads that both saw null from each building an
	 * instance.
	 */
	public static DBMSSchedulerCodeGenerator getInstance() {
		if (_instance == null ) {
			synchronized(DBMSSchedulerCodeGenerator.class) {
				if (_instance == null) {
					_instance = new DBMSSchedulerCodeGenerator();
				}
			}
		}
		return _instance;
	}
	
	/**
	 * Registers, in StringTemplateGroup's static state, a loader that reads group files from the
	 * templates package on the classpath, and makes angle-bracket delimiters the default lexer.
	 * Without it, loadGroup in fetchTemplateGroup has nowhere to look. Any exception here is
	 * dropped, and later loads may then return null.
	 */
	private void initGroupLoader() {
        try {
            StringTemplateGroup.registerGroupLoader(new CommonGroupLoader(
                                "oracle/dbtools/scheduler/generator/templates", null));
            StringTemplateGroup.registerDefaultLexer(AngleBracketTemplateLexer.class);
        } catch (Exception e) {
            // ignore
        }	
	}
	
	private Map<String, StringTemplateGroup> templateGroups = new Hashtable<String, StringTemplateGroup>();

	/**
	 * Get the template group with the given version.
	 * 
	 * @param version - the version 
	 * @return The template group
	 */
	private StringTemplateGroup getTemplateGroup(String version) {
		// A null or empty version skips the suffix search and goes straight to the unversioned
		// group.
		if (version==null || version.length()==0){
			return fetchTemplateGroup("");
		}
		StringTemplateGroup group = templateGroups.get(version);
		if (group ==null){
	    	// Recheck under the lock, since another thread may have resolved the same version
	    	// between the unlocked get and here.
	    	synchronized(templateGroups){
	    		group = templateGroups.get(version);
	    		if (group==null){
	    			String[] versionSplit = version.split("\\.");

	    			// try the most specific version first, then drop trailing components
	    			for(int i=versionSplit.length;i>0;i--){
	    				// The separator is "_" before every component, including the first, so the
	    				// suffix always starts with an underscore and joins directly onto
	    				// DBMS_SCHEDULER.
	    				String separator = "_";
	    				String theVersion = "";
		    			for(int j=0;j<i;j++){
		    				theVersion = theVersion+separator+versionSplit[j];
		    				separator="_";
		    			}
		    			group = fetchTemplateGroup(theVersion);
		    			if (group != null){
		    				break;
		    			}
		    			
	    			}
		    			
	    			if (group == null){
	    				// fall back to the unversioned group
	    				group  = fetchTemplateGroup("");
	    			}
	    			
	    		}
	    		// The resolved group is stored under the raw version so later calls with the same
	    		// string skip the search. If even the unversioned group failed, nothing is stored
	    		// and the search runs again on the next call.
	    		if(group!=null){
	    			templateGroups.put(version, group);
	    		}
	    	}
		}
		return group;
	}
	
	/**
	 * Returns the cached group for this suffix or loads the file named DBMS_SCHEDULER plus the
	 * suffix and caches it. The check outside the lock is the fast path, and the check inside
	 * stops a second load. Locking the same map again from within getTemplateGroup's synchronized
	 * block works because Java monitors are reentrant.
	 */
	private StringTemplateGroup fetchTemplateGroup(String version){
		StringTemplateGroup group = templateGroups.get(version);
		if (group!=null){
			return group;
		}
		synchronized(templateGroups){
			group = templateGroups.get(version);
			if (group!=null){
				return group;
			}
			String mergedVersion = DBMSSchedulerCodeGenerator.DBMS_SCHEDULER+version;
			group = StringTemplateGroup.loadGroup(mergedVersion);
			// A group file that fails to load is not cached, so getTemplateGroup can go on to the
			// next shorter suffix.
			if (group==null){
				return null;
			}
			templateGroups.put(version, group);
			return group;
		}
	}
	
    /**
     * lookup template with specified name
     * 
     * @param version - version
     * @param templateName - name of template to lookup
     * @return a template or null if not found
     */
    public StringTemplate getTemplate(String version, String templateName) {
        StringTemplate statementTemplate = null;
        try {
            StringTemplateGroup group = getTemplateGroup(version);
            if (group == null){
                return null;
            }
            // getInstanceOf yields a fresh instance of the group's template, so attributes set by
            // one caller are not seen by another. A name absent from the group gives null, which
            // is returned unchanged.
            statementTemplate = group.getInstanceOf(templateName);
            if(statementTemplate != null) {
                statementTemplate.reset();
            }
        } catch (Throwable e) {
            // Any error, including one raised while loading a group file, is logged at SEVERE and
            // reported as null, the same result as a missing template.
            Logger.getLogger(DBMSSchedulerCodeGenerator.class.getName()).log(Level.SEVERE, e.getLocalizedMessage(),e);
            return null;
        }
        return statementTemplate;
    }
	
	public String generateForConnection(String connectionName, String templateName, Map <String, Object> attributes){
		try {
			// Resolves the named connection through the shared Connections registry and delegates
			// to the JDBC overload. A DBException from that lookup yields null instead of
			// propagating.
			return generate(Connections.getInstance().getConnection(connectionName), templateName, attributes);
		} catch (DBException e) {
			return null;
		}
	}
	
	public String generate(Connection con, String templateName, Map <String, Object> attributes){
		// The version key is the canonical string of the database version, so the same database
		// always maps to the same cache entry and suffix search.
		return generate(DBUtil.getDbVersion(con).toCanonicalString(), templateName, attributes);
	}
	
	/**
	 * Returns the rendered text, or null when no group or template matches or when rendering
	 * throws (the error is logged). A null attribute map renders the template with no attributes
	 * set.
	 */
	public String generate(String version, String templateName, Map <?, ?> attributes) {
		String result =null;
    	StringTemplate st;
		try {
			st = getTemplate(version, templateName);
			if (st != null){
				st.reset();
				if (attributes != null){
					// Each map entry becomes a template attribute named by its key; toString on
					// the next line performs the rendering.
					st.setAttributes(attributes);
				}
				result = st.toString();
				// for 10.x versions, turn CRLF line endings into LF
				if (version.startsWith("10")){
					// replaceAll takes a regular expression, and "\r\n" matches only a carriage
					// return directly followed by a line feed, so lone CR or LF characters are
					// left as they are.
					result=result.replaceAll("\r\n","\n");
				}
				return result;
			}
		} catch (Throwable e) {
			Logger.getLogger(DBMSSchedulerCodeGenerator.class.getName()).log(Level.SEVERE,e.getLocalizedMessage(),e);
		}
		return result;
	}

	/**
	 * Unlike generate, this renders the group's own template definition from lookupTemplate rather
	 * than a fresh instance, and sets no attributes, so it fits templates that need no input. It
	 * returns null when the name is not in the group. The argument order is name then version, the
	 * reverse of generate.
	 */
	public String getQuery(String templateName, String version) {
		StringTemplateGroup group = getTemplateGroup(version);
		StringTemplate query = group.lookupTemplate(templateName);
		if(query==null)
			return null;
		String queryStr = query.toString();
		return queryStr;
	}	
}
