/*
 * Base class for data-driven JUnit 3 tests that compare generated output against a stored "gold"
 * file. init takes a test file that lies under a "source" directory and derives matching source,
 * gold and gen paths from it. setUp then reads the source and gold text. A subclass's
 * generateResult output is compared with the gold text, either exactly or ignoring whitespace and
 * case. Passing assertions are recorded in a DDTestResult held in a static field that
 * run(TestResult) sets and that all instances share. Empty gold files are registered with the
 * owning DDTestSuite.
 */
package oracle.dbtools.ddtestframework;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public abstract class ADDTestCase extends TestCase{
	protected String m_testFileName= null;
	//only extra part of path, between {source|gold|gen} and filename
	protected  String m_extPathToSourceFile;
	
	public String getExtPathToSourceFile() {
		return m_extPathToSourceFile;
	}

	protected  String m_rootPath;
	protected  String m_pathSourceFile;
	protected  String m_pathGoldFile;
	protected  String m_pathGenFile;
	
	protected String m_testRunName =null;
	protected String m_sourceText =null;
	protected String m_goldText = null; //reference to expected results
	protected String m_genText = null; //reference to generated results
	
	protected TestSuite m_testsuite=null;
	
	/**
	 * Static, so it holds the result passed to the most recent run call of any instance.
	 */
	protected static TestResult m_result= null;

	public void setExtPathToSourceFile(String extPathToSourceFile) {
		m_extPathToSourceFile = extPathToSourceFile;
	}

	@Override
	protected void setUp() {
		// readFile returns "" for a file it cannot read, so a missing gold file arrives here as an
		// empty string.
		m_sourceText=getSourceText();
		m_goldText=getGoldText();
		// Missing, empty or whitespace-only gold is reported as not found, yet the test still
		// runs. m_testsuite must be a DDTestSuite or the cast throws.
		if (m_goldText ==null || m_goldText.trim().equals("")){
			((DDTestSuite)m_testsuite).addGoldNotFound(this);
		}
	}

	@Override
	protected void tearDown() {
		m_sourceText = null;
		m_goldText = null;
	}

	public ADDTestCase(String name){
		super(name);
	}

	public ADDTestCase(String testRunName, File testFile, String path, TestSuite testsuite){
		super(testRunName);
		this.init(testRunName, testFile, path, testsuite);
	}

	public void init(String testRunName, File testFile, String path, TestSuite testsuite ){
		m_testRunName = testRunName;
		m_testFileName = testFile.getName();
		m_rootPath = path;
		this.m_testsuite = testsuite;
		String fullPath = testFile.getPath();
		// The +7 skips the separator plus "source" (1 + 6 characters), keeping the leading
		// separator. Example: "/t/source/a/b.sql" finds index 2, substring(9) gives "/a/b.sql".
		// With no such segment, indexOf gives -1 and the substring starts at index 6.
		m_extPathToSourceFile = fullPath.substring(fullPath.indexOf(File.separator + "source" + File.separator) + 7);
		// The extension path begins with a separator, so it is appended directly after "source",
		// "gold" or "gen".
		m_pathSourceFile = m_rootPath + File.separator +"source" + m_extPathToSourceFile;
		m_pathGoldFile = m_rootPath + File.separator +"gold" + m_extPathToSourceFile;
		m_pathGenFile = m_rootPath + File.separator +"gen" + m_extPathToSourceFile;
	}

	public String toString(){
		return m_extPathToSourceFile;
	}

	public String getSourceText(){
		return FileUtil.readFile(m_pathSourceFile);
	}

	public String getGoldText(){
		return FileUtil.readFile(m_pathGoldFile);
	}

	public void saveGen(String s){
		saveTarget(s, m_pathGenFile);
	}

	public void saveTarget(String s, String fileName){
		File file = new File(fileName);
		try{
			// Creates missing parent directories first and removes any existing file, so the write
			// replaces its content.
			file.getParentFile().mkdirs();
			file.delete();
			FileUtil.appendToFile(file, s);
		} catch (IOException ioex){
			// A write error fails the current test and names the file.
			fail("\nproblem writing to file :"+fileName);
		}
    }

	//exact comparison of the strings
	public  boolean compareTexts(String a, String b){
		boolean equal = a.equals(b);
		return equal;
	}
	//we get rid of all white space, and convert it to lower case, so showing difference
	//is difficult with this method. Use it when you only want to see if the given input matches the template
	public  boolean compareTextsIgnoreWS(String a, String b){
		boolean equal = removeWS(a).equals(removeWS(b));
		return equal;
	}

	private String removeWS(String str) {
		StringBuffer sb = new StringBuffer("");
		// Splitting on single whitespace characters leaves empty pieces for runs of whitespace,
		// and these add nothing. Example: " A  b\n C " becomes "abc".
		for (String s:str.trim().split("\\s")){
			sb = sb.append(s.trim());
		}
		return sb.toString().toLowerCase();
	}

	@Override
	public void run(TestResult result) {
		// Stored before running, so assertTrueDDTest in this run reports to this result.
		m_result = result;
		super.run(result);
	}

	@Override
	public TestResult run() {
		return super.run();
	};
	@Override
	public void runBare() throws Throwable {
		super.runBare();
	};

	public void assertTrueDDTest(boolean condition) {
		// assertTrue throws when the condition is false, so a success is recorded only for a true
		// condition and only when the result is a DDTestResult.
		assertTrue(condition);
		if (condition){
			if(m_result instanceof DDTestResult){
				((DDTestResult)m_result).addSuccess(this);
			}
		}
	}

	public void assertTrueDDTest(String message, boolean condition) {
		assertTrue(message, condition);
		if (condition){
			if(m_result instanceof DDTestResult){
				((DDTestResult)m_result).addSuccess(this);
			}
		}
	}

	//uses compareTextsIgnoreWS
	public void testGoldComparisonIgnoreWS() {
		//generate actual result
		m_genText = generateResult();
		// Only this variant writes the generated text to the gen file, and it does so before
		// comparing.
		saveGen(m_genText);

		//check
		boolean b = compareTextsIgnoreWS(m_genText, m_goldText);

		//assert
		assertTrueDDTest("\n"+ m_extPathToSourceFile +"\n", b);
	}

	/**
	 * Subclasses supply the text compared against m_goldText; each test method calls it once.
	 */
	protected abstract String generateResult();

	public void testGoldComparison() {
		//generate actual result
		m_genText = generateResult();

		//check
		boolean b = compareTexts(m_genText, m_goldText);

		//assert
		assertTrueDDTest("\n"+ m_extPathToSourceFile +"\n", b);
	}

	public static TestResult getResult() {
		return m_result;
	}

	public static void setResult(TestResult result) {
		m_result = result;
	}

	public String getGenText() {
		return m_genText;
	}

	public void setGenText(String genText) {
		m_genText = genText;
	}

	public String getPathGenFile() {
		return m_pathGenFile;
	}

	public void setPathGenFile(String pathGenFile) {
		m_pathGenFile = pathGenFile;
	}

	public String getPathGoldFile() {
		return m_pathGoldFile;
	}

	public void setPathGoldFile(String pathGoldFile) {
		m_pathGoldFile = pathGoldFile;
	}

	public String getPathSourceFile() {
		return m_pathSourceFile;
	}

	public void setPathSourceFile(String pathSourceFile) {
		m_pathSourceFile = pathSourceFile;
	}

	public String getRootPath() {
		return m_rootPath;
	}

	public void setRootPath(String rootPath) {
		m_rootPath = rootPath;
	}

	public String getTestFileName() {
		return m_testFileName;
	}

	public void setTestFileName(String testFileName) {
		m_testFileName = testFileName;
	}

	public String getTestRunName() {
		return m_testRunName;
	}

	public void setTestRunName(String testRunName) {
		m_testRunName = testRunName;
	}

	public void setGoldText(String goldText) {
		m_goldText = goldText;
	}

	public void setSourceText(String sourceText) {
		m_sourceText = sourceText;
	}
}
