/*
 * Holds the scan command's parsed options as one shared instance and answers typed questions about
 * them, reading each option from the MigrationDetails passed to setOptions. isValid must run after
 * setOptions: it writes a default type, rejects option combinations that do not fit together and
 * keeps the reason for getError_message, then marks directory mode and fills remaining defaults.
 * Input and output directory paths and URIs are derived on demand and cached in fields that
 * getMigrationDetails clears. The ignore option is turned into a regular-expression file filter.
 * Most getters return null or false when no details have been set.
 */
package oracle.dbtools.raptor.migration.applications.cmdline;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;

import oracle.dbtools.migration.command_line.MigrationCmdHelp;
import oracle.dbtools.migration.command_line.MigrationDetails;
import oracle.dbtools.raptor.migration.applications.AppScanArb;

public class ScannerDetails {

	/**
	 * Created on the first getInstance call and then returned to every caller, so options, caches
	 * and the ignore filter are shared by all users of the class.
	 */
	static private ScannerDetails INSTANCE = null;
	public static final String RULESDIR = "rulesdir"; // the directory containing the rules you want to apply after scan 

	public static final String INPLACE = "inplace";
	public static final String IGNORE_LIST = "ignore"; // passes java Pattern to filter the files. matches against and ignores
	public static final String LOG_FILE = "log";
	public static final String BACKUP_DIR = "backup";
	public static final String OUTPUT_DIR = "output";
	/**
	 * Value that repo and inplace must carry, compared case-insensitively, to count as switched
	 * on.
	 */
	private static final String DEFAULT = "true";
	public static final String FILES = "files";
	public static final String REPO = "repo";
	public static final String ANALYSIS = "analysis";
	public static final String DBTYPE = "type";
	public static final String INPUT_DIR = "dir";
	public static final String APPDESC = "appdesc";
	public static final String APPNAME = "appname";
	public static final String FILE = "FILE";
	public static final String DIR = "DIR";
	private static final String SYBASE = "SYBASE";
	/**
	 * Reason for the last isValid failure; stays empty until a check fails.
	 */
	private String error_message = "";
	private MigrationDetails m_details;
	private FilenameFilter m_filter;
	private String m_fileIgnoreExpression;
	private String _outDir; // caching last value as it gets called multiple times
	private URI _dirURI; // caching last value as it gets called multiple times
	private URI _outDirURI; // caching last value as it gets called multiple times

	 
	 
	/**
	 * Creates the shared instance lazily; options must still be attached with setOptions before
	 * most queries return anything.
	 */
	public static ScannerDetails getInstance(){
		if ( INSTANCE == null ){
			
			INSTANCE = new ScannerDetails();
		}
		return INSTANCE;
	}
	 
	/**
	 * Always prefixes the stored reason, so before any failure it returns just the heading and a
	 * newline.
	 */
	public String getError_message() {
		return "Error:\n"+error_message;
	}
	
	private void setError_message(String error_message) {
		this.error_message = error_message;
	}
	
	/**
	 * Reads the marker that setSourceMode writes during a successful isValid; m_details is not
	 * checked for null here, so setOptions must have been called.
	 */
	public boolean isDirBased() {
		return m_details.get("dir_based")!= null;
	}
	
	/**
	 * Replaces the option source without clearing cached paths; getMigrationDetails resets those.
	 */
	public void setOptions(MigrationDetails details) {
		m_details = details;
	}
	
	
	public boolean isTypeDefined() {
		if ( m_details != null ){
			return m_details.contains(DBTYPE); 
		}
		return false;
	}
	/**
	 * Lower-cased, so the default written as SYBASE by isValid and as sybase by setDefaults read
	 * the same.
	 */
	public String getType() {
		if ( isTypeDefined() ){
			return m_details.get(DBTYPE).toLowerCase(); 
		}
		return null;
	}

	public boolean isAnalysisRequired() {
		if ( m_details != null ){
			return m_details.contains(ANALYSIS); 
		}
		return false;
	}

	public boolean isRepositorySpecified() {
		if ( m_details != null ){
			return m_details.contains(REPO); 
		}
		return false;
	}
	/**
	 * Connection name part of the repo value: the text before the first slash.
	 */
	public String getRepositorySpecified() {
		if ( m_details != null ){
			return getNameAndPassword( m_details.get(REPO) )[0];
		
		}
		return null;
	}

	
	/**
	 * A slash in the repo value means a password follows the connection name.
	 */
	public boolean isRepositoryPasswordSpecified() {
		if ( m_details != null ){
			return isPasswordSpecified( m_details.get(REPO) );
		
		}
		return false;
	}


	private boolean isPasswordSpecified(String repo) {
		return repo.indexOf("/")!=-1;
	}

	
	/**
	 * Splits on commas without trimming, so a space after a comma stays part of the next name;
	 * null when the option is absent.
	 */
	public String[] getfileList() {
		if ( m_details != null ) {
			String files = m_details.get(FILES);
			if ( files != null) {
				return files.split(",");
			}
		}
		return null; 
	}


	/**
	 * Splits at the first slash only: conn/pw gives [conn, pw], a/b/c gives [a, b/c], and plain
	 * conn gives [conn, null].
	 */
	private String[] getNameAndPassword(String repo) {

		int indexOf = repo.indexOf("/");
		if (indexOf == -1) {
			return new String[] {repo,null};
		}
		return new String[] { repo.substring(0, indexOf), repo.substring(indexOf + 1) };
	}		

	public String getRepositoryPassword() {
		if ( m_details != null ){
			return getNameAndPassword( m_details.get(REPO) )[1];
		}
		return null;
	}

	/**
	 * Only the literal value true, in any case, counts; isValid rejects any other repo value.
	 */
	public boolean isDefaultRepo() {
		if (isRepositorySpecified() ) {
			if (m_details.get(REPO) != null && m_details.get(REPO).toLowerCase().equals(DEFAULT))
				return true;
		}
		return false;
	}
	
	public boolean isOutputSpecified() {
		if ( m_details != null ){
			return m_details.contains(OUTPUT_DIR); 
		}
		return false;
	}

	public boolean isBackupSpecified() {
		if ( m_details != null ){
			return m_details.contains(BACKUP_DIR); 
		}
		return false;
	}

	public boolean isLogSpecified() {
		if ( m_details != null ){
			return m_details.contains(LOG_FILE); 
		}
		return false;
	}

	
	public String getLog() {
		if ( m_details != null ){
			return m_details.get(LOG_FILE); 
		}
		return null;
	}
	
	/**
	 * Clears the path caches before handing out the details, so getOutputDir and the URI getters
	 * recompute from the options on their next call.
	 */
	public MigrationDetails getMigrationDetails() {
		resetCachedData();
		return m_details;
	}
	
	private void resetCachedData() {
		_outDir = null;
		_dirURI = null;
		_outDirURI = null;
	}

	public String getDir() { // help to avoid null pointers and returns what is actually needed
		if ( m_details != null ){
			return m_details.get(INPUT_DIR); 
		}
		return null;
	}

	public boolean isDirSpecified() {
		if ( m_details != null ){
			return m_details.contains(INPUT_DIR); 
		}
		return false;
	}

	/**
	 * Converts the dir option to an absolute file URI once and caches it; the cache only refreshes
	 * after resetCachedData, not when the dir value changes.
	 */
	public URI getDirURI() {
		if (getDir() != null) {
			if (null == _dirURI) {
				_dirURI = new File(getDir()).toURI();
			}
			return _dirURI;
		}
		return null;
	}
	
	/**
	 * The raw path keeps percent-encoding, so a space in the directory name appears as %20.
	 */
	public String getDirURIPath() {
		URI dirURI = getDirURI();
		return dirURI == null ? null : dirURI.getRawPath(); // the path (from root dir) of the input dir
	}

	
	
	
	public boolean isFileSpecified() {
		return m_details.contains(FILES);
	}
	/**
	 * Runs the checks in order and stops at the first failure, storing its message; the type
	 * default is written before any check, so it stays even when validation then fails.
	 */
	public boolean isValid() {
		if ( !isTypeDefined() ) { // Sybase is default
				m_details.put(DBTYPE, SYBASE);
		}
		// Here repo acts only as a switch: any value other than true, in any case, is an error.
		if ( isRepositorySpecified() && !isDefaultRepo() ) {
			setError_message("Repository option not specified correctly. Use -repo=true");
			return false;
		}
		
		if ( isLogSpecified() && getLog() == null) {
			setError_message( "Log option has been specified without the log file");
			return false;
		}
		
		// At least one input source is needed, either a dir or a files list.
		if ( !isDirSpecified() && !isFileSpecified()  ) {
			setError_message( AppScanArb.getString("CL_APPSCAN_DIR_OR_FILE"));
			return false;
		}
		 
		// With a repository, at least one captured model must exist and a model id must be
		// resolvable.
		if ( isRepositorySpecified() && m_details.getCapturedModelCount() == 0) {
			setError_message( AppScanArb.getString("CL_APPSCAN_NO_CAP_MODEL"));
			return false;
		}

		if ( isRepositorySpecified() && !isCaptureDefined()) {
			setError_message( "Specify a captured model ID, when using a repository");
			return false;
		}
		
		if ( isInPlace() && isOutputSpecified()) {
			setError_message( "Specify a captured model ID, when using a repository");
			return false;
		}
		
		// The option may be present with an empty value, which counts as invalid.
		if (isRulesDirSpecified()) {
			String rulesDir =  m_details.get(RULESDIR);
			if ( rulesDir == null || rulesDir.equals("")) {
				setError_message( "Rules directory needs to be a valid directory");
				return false;
			}
		}
		

		// Reached only on success: marks directory mode, then fills any type or analysis default
		// still missing.
		setSourceMode();
		setDefaults(); 
		return true;
	}
	

	public boolean isRulesDirSpecified() {
		if ( m_details.contains(RULESDIR)){
			return true;
		}
		return false;
	}


	/**
	 * Writes the dir_based marker that isDirBased looks for.
	 */
	private void setSourceMode() {
		if (isDirSpecified())
			m_details.put("dir_based", "true");
	}

	
	/**
	 * The message goes to stderr; calling getMigrationDetails here also clears the path caches.
	 */
	public void usage(String string) {
		System.err.println(string);
		MigrationCmdHelp.usage("scan",getMigrationDetails().getOut());
	}
	
	
	public void help(){
		UsageHelp.help();
	}
	
	
	public boolean isBackupDirSpecified() {
		if ( m_details != null ){
			return m_details.contains(BACKUP_DIR); 
		}
		return false;
	}
	
	public boolean isVerboseSpecified() {
		if ( m_details != null ){
			return m_details.contains("verbose"); 
		}
		return false;
	}
	
	public String getBackupDir() { // help to avoid null pointers and returns what is actually needed
		if ( m_details != null ){
			return m_details.get(BACKUP_DIR); 
		}
		return null;
	}
	
	/**
	 * Builds the output option plus the last segment of the input dir, ending in one separator:
	 * output /out/ with dir /code/app/ gives /out/app/, and dir app without a separator also gives
	 * /out/app/. The dir option must be present whenever output is set. The result is cached in
	 * _outDir.
	 */
	public String getOutputDir(){ // help to avoid null pointers and returns what is actually needed
		if ( m_details != null ){
		
			if (null == _outDir) {
				String outputDir = m_details.get(OUTPUT_DIR);
				if (outputDir != null) {
					if (outputDir.endsWith(File.separator)) {
						outputDir = outputDir.substring(0,outputDir.length() -1);
					}
					String dir = getDir();
					assert dir != null;
					if (dir.endsWith(File.separator)) {
						dir = dir.substring(0,dir.length() -1);
					}
					
					int lastIndexOf = dir.lastIndexOf(File.separatorChar);
					if (lastIndexOf > -1) {
						// Keeps the leading separator, so the segment can be appended to outputDir
						// without adding one.
						dir = dir.substring(lastIndexOf);
					} else {
						dir = File.separator + dir;
					}
					_outDir = outputDir + dir + File.separator;
				}
			}
			return _outDir;
		}
		return null;
	}
	
	/**
	 * On the first call, creates the output directory tree if it does not exist, then caches the
	 * URI.
	 */
	public URI getOutputDirURI() {
		if (getOutputDir() != null) {
			if (null == _outDirURI) {
				File file = new File(getOutputDir());
				if (!file.exists()) {
					file.mkdirs();
				}
				_outDirURI= file.toURI();
			}
			return _outDirURI;
		}
		return null;
	}
	
	public String getOutputDirURIPath() {
		URI outputDirURI = getOutputDirURI();
		return outputDirURI == null ? null : outputDirURI.getRawPath();
	}

	
	/**
	 * Check whether help option was triggered for scan.
	 * @return trueIff scan help was triggered.
	 */
	public boolean isHelpSpecified(){
		if ( m_details != null ){
			return m_details.contains("help"); 
		}
		return false;
	}
	
	/**
	 * Check whether the ignore option was triggered.
	 * @return trueIff ignore option was triggered
	 */
	public boolean isIgnoreSpecified(){
		if ( m_details != null ){
			return m_details.contains(IGNORE_LIST); 
		}
		return false;
	}
	
	/**
	 * If ignore option triggered return list of files to ignore.
	 * @return the comma separated ignore option split into its entries
	 */
	public String[] getIgnoreList() {
		if ( m_details != null ){
			String ignore = m_details.get(IGNORE_LIST);
			if ( ignore != null) {
				return ignore.split(",");
			}
		}
		return null; 

	}
	
	/**
	 * Joins the ignore entries with | into one regular expression and returns a filter that
	 * rejects any name the whole expression matches, as String.matches requires. For example,
	 * entries .*\.bak and test.* give .*\.bak|test.*, so notes.bak is skipped and notes.txt is
	 * kept. The filter is built once and reused on later calls. Returns null without an ignore
	 * option.
	 */
	public FilenameFilter getIgnoreFilter(){
		if (m_filter != null) {
			return m_filter;
		}
		if (isIgnoreSpecified() && getIgnoreList().length > 0){
			
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < getIgnoreList().length; i++){
				sb.append(getIgnoreList()[i]+(i+1<getIgnoreList().length? "|":""));
			}
			m_fileIgnoreExpression = sb.toString();
			m_filter = new FilenameFilter() {
			     public boolean accept(File dir, String name) {
			        return (!name.matches(m_fileIgnoreExpression.toString())); // java RegEx to make it more powerful
			     }
			  };
			return m_filter;
		}
		return null;
	}
	
	/**
	 * Rebuilds the same alternation as getIgnoreFilter on each call; without an ignore option it
	 * returns whatever expression was stored earlier, or null if none was.
	 */
	public String getIgnoreExpression() {
		if (isIgnoreSpecified() && getIgnoreList().length > 0){
		
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < getIgnoreList().length; i++){
				sb.append(getIgnoreList()[i]+(i+1<getIgnoreList().length? "|":""));
			}
			m_fileIgnoreExpression = sb.toString();
			}
		return m_fileIgnoreExpression; 
	}
	

	/**
	 * Return the capture ID provided on the command line or the last capture id in the repository
	 * if none provided
	 * @return 0 if no capture is defined, else the capture id
	 */
	public Long getCapture() {
		if ( isCaptureDefined() ){
			return getCaptureId(); 
		}
		return new Long(0);
	}



	/**
	 * Resolution order: a modelid of latest (trimmed, any case) takes the repository's last
	 * captured model. Any other non-empty modelid is parsed as a number, throwing
	 * NumberFormatException if it is not one. An empty or missing modelid falls back to
	 * capturedmodel, then to the last captured model.
	 */
	private Long getCaptureId() {
		
		
		if ( m_details != null ) {
			if ( m_details.get("modelid") != null && !m_details.get("modelid").equals("")){
				if ( m_details.get("modelid") != null && m_details.get("modelid").trim().equalsIgnoreCase("latest")){
					return m_details.getLastCapturedModelId();
				}
				return Long.parseLong(m_details.get("modelid"));
			}
			if ( m_details.get("capturedmodel") != null) {
				return Long.parseLong(m_details.get("capturedmodel"));	
			}
			return m_details.getLastCapturedModelId();
		}
		return null;
	}



	/**
	 * Counts as defined when a modelid option is present, even empty, or the details report a last
	 * captured model.
	 */
	private boolean isCaptureDefined() {
		if ( m_details != null ) {
			if ( !m_details.contains("modelid") && m_details.getLastCapturedModelId() == null ){
				return false;
			}
			return true;
		}
		return false;
	}



	/**
	 * Falls back to a localized default name when there is no appname option or no details.
	 */
	public String getApplicationName() {
		if ( m_details != null ) {
			if ( m_details.contains(APPNAME)){
				return m_details.get(APPNAME);	
			}
			return AppScanArb.getString("APPSCAN_DEFAULT_APPNAME");
		}
		return AppScanArb.getString("APPSCAN_DEFAULT_APPNAME");
	}
	


	public String getApplicationDescription() {
		if ( m_details != null ) {
			if ( m_details.contains(APPDESC)){
				return m_details.get(APPDESC);	
			}
			return AppScanArb.getString("APPSCAN_DEFAULT_APPDESC");
		}
		return AppScanArb.getString("APPSCAN_DEFAULT_APPDESC");
	}


	/**
	 * Fills only options that are absent, so values given by the user win; analysis defaults to
	 * true.
	 */
	public void setDefaults() {
		if ( m_details != null ) {
			if ( !isTypeDefined() ) m_details.put(DBTYPE, "sybase");
			if ( !isAnalysisRequired() ) m_details.put(ANALYSIS, "true");
			
		}
	}
	
	
	/**
	 * Like repo, inplace is on only when its value is true in any case; any other value leaves it
	 * off.
	 */
	public boolean isInPlace() {
		if ( m_details != null ) {
			if ( m_details.contains(INPLACE) && m_details.get(INPLACE) != null
					&& m_details.get(INPLACE).toLowerCase().equals(DEFAULT))
				return true;
		}
		return false;
	}
	
	
	public String getRulesDir() {
		if (m_details != null) {
			if ( m_details.contains(RULESDIR)  ) {
				return m_details.get(RULESDIR);
			}
		}
		return null;
	}


	/**
	 * Does nothing before setOptions has been called.
	 */
	public void addRulesDir(String rules) {
		if (m_details != null) {
		m_details.put(RULESDIR, rules);
		}
	}


	/**
	 * Unlike addRulesDir, this needs setOptions to have run first.
	 */
	public void setInplace(String string) {
		m_details.put(INPLACE, string);
	}
	

}
