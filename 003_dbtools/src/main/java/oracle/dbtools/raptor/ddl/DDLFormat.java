/*
 * Holds on/off choices for generating DDL, comparing schemas and deploying, plus a parallel set of
 * show flags that decide which choices are displayed and saved. Each constructor fixes the
 * preference first and then calls initFormat. That method overwrites the field defaults with any
 * boolean stored in DBConfig, using keys chosen by the preference; DEPLOY has its own DEPLOY_ key
 * set. Callers then change values through the setters and read them through the getters, and
 * getSummaryNode builds a tree of checked or crossed labels from them. saveFormat writes back only
 * the shown values, under the same keys initFormat reads.
 */
package oracle.dbtools.raptor.ddl;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.utils.MnemonicUtil;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.icons.OracleIcons;

public class DDLFormat
{

	/**
	 * UNDEFINED and EXPORT both hold 1, which is also the starting value of _preference, and DIFF
	 * holds 2. initFormat and saveFormat test only for DEPLOY (3), so every other preference value
	 * takes the same export-and-compare branch.
	 */
	public static final int UNDEFINED = 1;
	public static final int EXPORT = 1;
	public static final int DIFF = 2;
	public static final int DEPLOY = 3;
	/**
	 * These strings are resource keys. getSummaryNode passes them to getSummaryNLSItem, which
	 * looks each one up through DDLResources to label one tree node. Because they are static and
	 * not final, they are shared by every instance, and reassigning one changes the label lookup
	 * everywhere.
	 */
	public static String SCHEMA = "SCHEMA";
	public static String STORAGE = "STORAGE";
	public static String TERM = "TERM";
	public static String PRETTY = "PRETTY";
	public static String BYTE = "BYTE";
	public static String FORCE = "FORCE";
	public static String ALTER = "ALTER";
	public static String DROP = "DROP";
	public static String CASCADE = "CASCADE";
	public static String GRANT = "GRANT";
	public static String DEPS = "DEPS";
	public static String CONS = "CON";
	public static String REF_CONS = "REF_CON";
	public static String TRIG = "TRIG";
	public static String TRUNCATE = "TRUNCATE";
	public static String GEN_SCHEMA = "GEN_SCHEMA";
	public static String GEN_CON = "GEN_CON";
	public static String GEN_CON_IDX = "GEN_CON_IDX";
	public static String GEN_REF_CON = "GEN_REF_CON";
	public static String GEN_PASS = "GEN_PASS";
	public static String IGN_PHYS = "IGN_PHYS";
	public static String IGN_SCHEMA = "IGN_SCHEMA";
	public static String IGN_SEG_ATTR = "IGN_SEG_ATTR";
	public static String IGN_STG = "IGN_STG";
	public static String IGN_TBL_COL_POS = "IGN_TBL_COL_POS";
	public static String IGN_TABLESPACE = "IGN_TABLESPACE";
	public static String MATCH_CONS_BY_NAME = "MATCH_CONS_BY_NAME";
	public static String MATCH_CONS_BY_DEF = "MATCH_CONS_BY_DEF";
	public static String RPT_CONS_NAME_DIFF = "RPT_CONS_NAME_DIFF";
	public static String STATS = "STATS";
	public static String GEN_SQL_TERM = "GEN_SQL_TERM";
	public static String GEN_COMMENTS = "GEN_COMMENTS";
	public static String IGN_PARTITIONING = "IGN_PARTITIONING";
	public static String IGN_HIGH_VALUES = "IGN_HIGH_VALUES";
	public static String LOG_COMPARE = "LOG_COMPARE";
	/**
	 * Option values start here. The initializers are the defaults that stay in force when DBConfig
	 * holds nothing for a key, because initFormat assigns only on a non-null Boolean. For example,
	 * with no stored DDL_PRETTY, _pretty stays true after construction.
	 */
	private boolean _extractEnabled = true;
	private boolean _segments = false;
	private boolean _terminiator = true;
	private boolean _pretty = true;
	private boolean _byte = true;
	private boolean _force = true;
	private boolean _alter = false;
	private boolean _schema = true;
	private boolean _drop = false;
	private boolean _cascade = false;
	private boolean _grant = false;
	private boolean _dep = false;
	/**
	 * _constraint, _refConstraint, _trigger and _truncate are loaded from config only in the
	 * DEPLOY branch of initFormat. Under any other preference they keep these initializers unless
	 * a setter changes them.
	 */
	private boolean _constraint = true;
	private boolean _refConstraint = true;
	private boolean _trigger = true;
	private boolean _truncate = false;
	private boolean _generateSchema = true;
	private boolean _generateConstraints = true;
	private boolean _generateConstraintIndexes = true;
	private boolean _generateRefConstraints = true;
	private boolean _generatePasswordValue = true;
	private boolean _generateSQLTerminator = true;
	private boolean _generateComments = false;
	private boolean _ignorePhysicalAttributes = true;
	private boolean _ignoreSchema = true;
	private boolean _ignoreSegmentAttributes = true;
	private boolean _ignoreStorage = true;
	private boolean _ignoreTableColumnPosition = true;
	private boolean _ignoreTablespace = true;
	private boolean _matchConstraintsByName = true;
	private boolean _reportConstraintNameDifferences = false;
	private boolean _statistics = false;
	private boolean _ignorePartitioning = false;
	private boolean _ignoreHighValues = false;
	private boolean _logicalCompare = true;
	/**
	 * Show flags decide two things: whether getSummaryNode adds a node for the matching option,
	 * and whether saveFormat persists that option. initFormat never reads them from config, so
	 * every new instance starts from these initializers. By default only extract-enabled,
	 * terminator, pretty, byte, force and schema are shown.
	 */
	private boolean _showExtractEnabled = true;
	private boolean _showSegments = false;
	private boolean _showTerminiator = true;
	private boolean _showPretty = true;
	private boolean _showByte = true;
	private boolean _showForce = true;
	private boolean _showAlter = false;
	private boolean _showSchema = true;
	private boolean _showDrop = false;
	private boolean _showCascade = false;
	private boolean _showGrant = false;
	private boolean _showDep = false;
	private boolean _showConstraint = false;
	private boolean _showRefConstraint = false;
	private boolean _showTrigger = false;
	private boolean _showTruncate = false;
	private boolean _showGenerateSchema = false;
	private boolean _showGenerateConstraints = false;
	private boolean _showGenerateConstraintIndexes = false;
	private boolean _showGenerateRefConstraints = false;
	private boolean _showGeneratePasswordValue = false;
	private boolean _showGenerateSQLTerminator = false;
	private boolean _showGenerateComments = false;
	private boolean _showIgnorePhysicalAttributes = false;
	private boolean _showIgnoreSchema = false;
	private boolean _showIgnoreSegmentAttributes = false;
	private boolean _showIgnoreStorage = false;
	private boolean _showIgnoreTableColumnPosition = false;
	private boolean _showIgnoreTablespace = false;
	private boolean _showMatchConstraintsByName = false;
	private boolean _showReportConstraintNameDifferences = false;
	private boolean _showStatistics = false;
	private boolean _showIgnorePartitioning = false;
	private boolean _showIgnoreHighValues = false;
	private boolean _showLogicalCompare = false;
	/**
	 * Chooses which key set initFormat and saveFormat use, and only the DEPLOY value selects the
	 * DEPLOY_ keys. No setter exists, so it is fixed once the constructor returns.
	 */
	private int _preference = 1;
	
	/**
	 * Leaves _preference at 1, so initFormat loads the export and compare keys rather than the
	 * deploy ones.
	 */
	public DDLFormat()
	{
		initFormat();
	}
	
	/**
	 * _preference has to be assigned before initFormat runs, because initFormat branches on it.
	 * Swapping these two lines would load the non-deploy keys even for DEPLOY. Field initializers
	 * have already run at this point, so config values land on top of the defaults.
	 */
	public DDLFormat(int pref) {
		_preference = pref;
		initFormat();
	}
	
	/**
	 * Returns the constructor argument, or 1 when the no-argument constructor was used.
	 */
	public int getPreference() {
		return _preference;
	}
	
	/**
	 * Sets every option value, both the DDL group and the compare group, to one state. Show flags
	 * are left as they are, so saveFormat still writes only the options that are shown.
	 */
	public void setAllOptionsEnabled( boolean state )
	{
		setDDLOptionsEnabled( state );
		setCompareOptionsEnabled( state );
	}
	
	/**
	 * Sets the sixteen fields from _extractEnabled through _truncate. The generate, ignore, match,
	 * report, statistics and logical-compare values are not touched here.
	 */
	public void setDDLOptionsEnabled( boolean state )
	{
		_extractEnabled = state;
		_segments = state;
		_terminiator = state;
		_pretty = state;
		_byte = state;
		_force = state;
		_alter = state;
		_schema = state;
		_drop = state;
		_cascade = state;
		_grant = state;
		_dep = state;
		_constraint = state;
		_refConstraint = state;
		_trigger = state;
		_truncate = state;
	}

	/**
	 * Sets the nineteen generate, ignore, match, report, statistics and logical-compare values.
	 * The DDL group is left as it is.
	 */
	public void setCompareOptionsEnabled( boolean state )
	{
		_generateSchema = state;
		_generateConstraints = state;
		_generateConstraintIndexes = state;
		_generateRefConstraints = state;
		_generatePasswordValue = state;
		_generateSQLTerminator = state;
		_generateComments = state;
		_ignorePhysicalAttributes = state;
		_ignoreSchema = state;
		_ignoreSegmentAttributes = state;
		_ignoreStorage = state;
		_ignoreTableColumnPosition = state;
		_ignoreTablespace = state;
		_matchConstraintsByName = state;
		_reportConstraintNameDifferences = state;
		_statistics = state;
		_ignorePartitioning = state;
		_ignoreHighValues = state;
		_logicalCompare = state;
	}
	
	/**
	 * Sets the show flags from _showExtractEnabled through _showTrigger. These decide which DDL
	 * options appear in getSummaryNode and which ones saveFormat writes.
	 */
	public void setShowDDLOptionsEnabled( boolean state )
	{
		_showExtractEnabled = state;
		_showSegments = state;
		_showTerminiator = state;
		_showPretty = state;
		_showByte = state;
		_showForce = state;
		_showAlter = state;
		_showSchema = state;
		_showDrop = state;
		_showCascade = state;
		_showGrant = state;
		_showDep = state;
		_showConstraint = state;
		_showRefConstraint = state;
		_showTrigger = state;
	}
	
	/**
	 * Sets the seven generate show flags. Setting them true makes saveFormat start writing the
	 * DIFF_GEN_ keys in the non-deploy branch, and makes getSummaryNode list the GEN_ nodes.
	 */
	public void setShowGenerateOptionsEnabled( boolean state )
	{
		_showGenerateSchema = state;
		_showGenerateConstraints = state;
		_showGenerateConstraintIndexes = state;
		_showGenerateRefConstraints = state;
		_showGeneratePasswordValue = state;
		_showGenerateSQLTerminator = state;
		_showGenerateComments = state;
	}
	
	/**
	 * Sets the twelve compare show flags. Setting them true makes saveFormat write the matching
	 * DIFF_ keys. It also makes getSummaryNode list every one of them except statistics, which has
	 * no summary block.
	 */
	public void setShowCompareOptionsEnabled( boolean state )
	{
		_showIgnorePhysicalAttributes = state;
		_showIgnoreSchema = state;
		_showIgnoreSegmentAttributes = state;
		_showIgnoreStorage = state;
		_showIgnoreTableColumnPosition = state;
		_showIgnoreTablespace = state;
		_showMatchConstraintsByName = state;
		_showReportConstraintNameDifferences = state;
		_showStatistics = state;
		_showIgnorePartitioning = state;
		_showIgnoreHighValues = state;
		_showLogicalCompare = state;
	}	
	
	/**
	 * saveFormat writes this value only in the non-deploy branch, under EXPORT_DDL_ENABLED. The
	 * DEPLOY branch neither loads nor saves it, and getSummaryNode never shows it.
	 */
	public boolean isExtractEnabled()
	{
		return _extractEnabled;
	}
	
	/**
	 * Despite the is- prefix, this overload is the setter: it takes a boolean and returns nothing.
	 */
	public void isExtractEnabled( boolean state )
	{
		_extractEnabled = state;
	}
	
	/**
	 * Each plain setter below changes one field, with no checks and no side effects. A change
	 * reaches DBConfig only when saveFormat runs and the matching show flag is true.
	 */
	public void setAlter( boolean state )
	{
		_alter = state;
	}
	
	public void setDrop( boolean state )
	{
		_drop = state;
	}
	
	public void setCascade( boolean state )
	{
		_cascade = state;
	}
	
	public void setByte( boolean state )
	{
		_byte = state;
	}
	
	public void setForce( boolean state )
	{
		_force = state;
	}

	public void setPretty( boolean state )
	{
		_pretty = state;
	}
	
	/**
	 * _schema is a separate field from _ignoreSchema. It is stored under DDL_SCHEMA, or
	 * DEPLOY_DDL_SCHEMA, while _ignoreSchema uses DIFF_IGN_SCHEMA.
	 */
	public void setSchema( boolean state )
	{
		_schema = state;
	}
	
	public void setSegments( boolean state )
	{
		_segments = state;
	}
	
	public void setTerminiator( boolean state )
	{
		_terminiator = state;
	}
	
	public void setGrant( boolean state )
	{
		_grant = state;
	}
	
	public void setDep( boolean state )
	{
		_dep = state;
	}
	
	/**
	 * This value is persisted only under DEPLOY, as DEPLOY_EXPORT_CONSTS, and only while
	 * _showConstraint is true. _showConstraint starts out false.
	 */
	public void setConstraint( boolean state )
	{
		_constraint = state;
	}
	
	public void setRefConstraint( boolean state )
	{
		_refConstraint = state;
	}
	
	public void setTrigger( boolean state )
	{
		_trigger = state;
	}
	
	/**
	 * This value is persisted only under DEPLOY, as DEPLOY_EXPORT_TRUNCATE, and only while
	 * _showTruncate is true. setShowDDLOptionsEnabled does not change _showTruncate, so only
	 * setShowTruncate turns it on.
	 */
	public void setTruncate( boolean state )
	{
		_truncate = state;
	}
	
	public void setGenerateSchema( boolean state )
	{
		_generateSchema = state;
	}
	
	public void setGenerateConstraints( boolean state )
	{
		_generateConstraints = state;
	}
	
	public void setGenerateConstraintIndexes( boolean state )
	{
		_generateConstraintIndexes = state;
	}
	
	public void setGenerateRefConstraints( boolean state )
	{
		_generateRefConstraints = state;
	}
	
	/**
	 * Stored as DIFF_GEN_PASS_VALUE in the non-deploy branch, and listed in the summary under the
	 * GEN_PASS key when shown.
	 */
	public void setGeneratePasswordValue( boolean state )
	{
		_generatePasswordValue = state;
	}
	
	public void setGenerateSQLTerminator( boolean state )
	{
		_generateSQLTerminator = state;
	}
	
	public void setGenerateComments( boolean state )
	{
		_generateComments = state;
	}
	
	public void setIgnorePhysicalAttributes( boolean state )
	{
		_ignorePhysicalAttributes = state;
	}
	
	public void setIgnoreSchema( boolean state )
	{
		_ignoreSchema = state;
	}
	
	public void setIgnoreSegmentAttributes( boolean state )
	{
		_ignoreSegmentAttributes = state;
	}
	
	public void setIgnoreStorage( boolean state )
	{
		_ignoreStorage = state;
	}
	
	public void setIgnoreTableColumnPosition( boolean state )
	{
		_ignoreTableColumnPosition = state;
	}
	
	public void setIgnoreTablespace( boolean state )
	{
		_ignoreTablespace = state;
	}
	
	public void setMatchConstraintsByName( boolean state )
	{
		_matchConstraintsByName = state;
	}
	
	public void setReportConstraintNameDifferences( boolean state )
	{
		_reportConstraintNameDifferences = state;
	}
	
	public void setStatistics( boolean state )
	{
		_statistics = state;
	}
	
	public void setIgnorePartitioning( boolean state )
	{
		_ignorePartitioning = state;
	}
	
	public void setIgnoreHighValues( boolean state )
	{
		_ignoreHighValues = state;
	}
	
	public void setLogicalCompare( boolean state )
	{
		_logicalCompare = state;
	}
	
	/**
	 * Each getter below returns its field as it stands. That is the initializer, then any config
	 * value loaded at construction, then any later setter call, in that order.
	 */
	public boolean getGrant()
	{
		return _grant;
	}
	
	public boolean getAlter()
	{
		return _alter;
	}
	
	public boolean getDrop()
	{
		return _drop;
	}
	
	public boolean getCascade()
	{
		return _cascade;
	}
	
	public boolean getByte()
	{
		return _byte;
	}
	
	public boolean getForce()
	{
		return _force;
	}
	
	public boolean getPretty()
	{
		return _pretty;
	}
	
	public boolean getSchema()
	{
		return _schema;
	}
	
	public boolean getSegments()
	{
		return _segments;
	}
	
	/**
	 * Reads _terminiator. The same field backs the TERM summary node and both the DDL_TERMINATOR
	 * and DEPLOY_DDL_TERMINATOR config keys.
	 */
	public boolean getTerminator()
	{
		return _terminiator;
	}
	
	public boolean getDep()
	{
		return _dep;
	}
	
	public boolean getConstraint()
	{
		return _constraint;
	}
	
	public boolean getRefConstraint()
	{
		return _refConstraint;
	}
	
	public boolean getTrigger()
	{
		return _trigger;
	}
	
	public boolean getTruncate()
	{
		return _truncate;
	}
	
	public boolean getGenerateSchema()
	{
		return _generateSchema;
	}
	
	public boolean getGenerateConstraints()
	{
		return _generateConstraints;
	}
	
	public boolean getGenerateConstraintIndexes()
	{
		return _generateConstraintIndexes;
	}
	
	public boolean getGenerateRefConstraints()
	{
		return _generateRefConstraints;
	}
	
	public boolean getGeneratePasswordValue()
	{
		return _generatePasswordValue;
	}
	
	public boolean getGenerateSQLTerminator()
	{
		return _generateSQLTerminator;
	}
	
	public boolean getGenerateComments()
	{
		return _generateComments;
	}
	
	public boolean getIgnorePhysicalAttributes()
	{
		return _ignorePhysicalAttributes;
	}
	
	public boolean getIgnoreSchema()
	{
		return _ignoreSchema;
	}
	
	public boolean getIgnoreSegmentAttributes()
	{
		return _ignoreSegmentAttributes;
	}
	
	public boolean getIgnoreStorage()
	{
		return _ignoreStorage;
	}
	
	public boolean getIgnoreTableColumnPosition()
	{
		return _ignoreTableColumnPosition;
	}
	
	public boolean getIgnoreTablespace()
	{
		return _ignoreTablespace;
	}
	
	public boolean getMatchConstraintsByName()
	{
		return _matchConstraintsByName;
	}
	
	public boolean getReportConstraintNameDifferences()
	{
		return _reportConstraintNameDifferences;
	}
	
	public boolean getStatistics()
	{
		return _statistics;
	}
	
	public boolean getIgnorePartitioning()
	{
		return _ignorePartitioning;
	}
	
	public boolean getIgnoreHighValues()
	{
		return _ignoreHighValues;
	}
	
	public boolean getLogicalCompare()
	{
		return _logicalCompare;
	}
	
	/**
	 * Gates the EXPORT_DDL_ENABLED write in saveFormat. No summary node depends on it.
	 */
	public boolean isShowExtractEnabled()
	{
		return _showExtractEnabled;
	}
	
	/**
	 * Like isExtractEnabled(boolean), this is-prefixed overload is a setter.
	 */
	public void isShowExtractEnabled( boolean state )
	{
		_showExtractEnabled = state;
	}

	/**
	 * Each show setter below flips one visibility flag. The option value itself is unaffected;
	 * only its presence in getSummaryNode and its persistence in saveFormat change.
	 */
	public void setShowAlter( boolean state )
	{
		_showAlter = state;
	}
	
	public void setShowDrop( boolean state )
	{
		_showDrop = state;
	}
	
	public void setShowCascade( boolean state )
	{
		_showCascade = state;
	}
	
	public void setShowByte( boolean state )
	{
		_showByte = state;
	}
	
	public void setShowForce( boolean state )
	{
		_showForce = state;
	}

	public void setShowPretty( boolean state )
	{
		_showPretty = state;
	}
	
	public void setShowSchema( boolean state )
	{
		_showSchema = state;
	}
	
	public void setShowSegments( boolean state )
	{
		_showSegments = state;
	}
	
	public void setShowTerminiator( boolean state )
	{
		_showTerminiator = state;
	}
	
	public void setShowGrant( boolean state )
	{
		_showGrant = state;
	}
	
	public void setShowDep( boolean state )
	{
		_showDep = state;
	}
	
	public void setShowConstraint( boolean state )
	{
		_showConstraint = state;
	}
	
	public void setShowRefConstraint( boolean state )
	{
		_showRefConstraint = state;
	}
	
	public void setShowTrigger( boolean state )
	{
		_showTrigger = state;
	}
	
	public void setShowTruncate( boolean state )
	{
		_showTruncate = state;
	}
	
	public void setShowGenerateSchema( boolean state )
	{
		_showGenerateSchema = state;
	}
	
	public void setShowGenerateConstraints( boolean state )
	{
		_showGenerateConstraints = state;
	}
	
	public void setShowGenerateConstraintIndexes( boolean state )
	{
		_showGenerateConstraintIndexes = state;
	}
	
	public void setShowGenerateRefConstraints( boolean state )
	{
		_showGenerateRefConstraints = state;
	}
	
	public void setShowGeneratePasswordValue( boolean state )
	{
		_showGeneratePasswordValue = state;
	}
	
	public void setShowGenerateSQLTerminator( boolean state )
	{
		_showGenerateSQLTerminator = state;
	}
	
	public void setShowGenerateComments( boolean state )
	{
		_showGenerateComments = state;
	}
	
	public void setShowIgnorePhysicalAttributes( boolean state )
	{
		_showIgnorePhysicalAttributes = state;
	}
	
	public void setShowIgnoreSchema( boolean state )
	{
		_showIgnoreSchema = state;
	}
	
	public void setShowIgnoreSegmentAttributes( boolean state )
	{
		_showIgnoreSegmentAttributes = state;
	}
	
	public void setShowIgnoreStorage( boolean state )
	{
		_showIgnoreStorage = state;
	}
	
	public void setShowIgnoreTableColumnPosition( boolean state )
	{
		_showIgnoreTableColumnPosition = state;
	}
	
	public void setShowIgnoreTablespace( boolean state )
	{
		_showIgnoreTablespace = state;
	}
	
	public void setShowMatchConstraintsByName( boolean state )
	{
		_showMatchConstraintsByName = state;
	}
	
	public void setShowReportConstraintNameDifferences( boolean state )
	{
		_showReportConstraintNameDifferences = state;
	}
	
	public void setShowStatistics( boolean state )
	{
		_showStatistics = state;
	}
	
	/**
	 * Sets _showIgnorePartitioning. Callers must use this exact method name, while the matching
	 * getter is getShowIgnorePartitioning.
	 */
	public void setShowIgnorePartioning( boolean state )
	{
		_showIgnorePartitioning = state;
	}
	
	public void setShowIgnoreHighValues( boolean state )
	{
		_showIgnoreHighValues = state;
	}
	
	public void setShowLogicalCompare( boolean state )
	{
		_showLogicalCompare = state;
	}
	
	/**
	 * getSummaryNode uses these show getters, while saveFormat reads the same fields directly.
	 * Both see the same values.
	 */
	public boolean getShowGrant()
	{
		return _showGrant;
	}
	
	public boolean getShowAlter()
	{
		return _showAlter;
	}
	
	public boolean getShowDrop()
	{
		return _showDrop;
	}
	
	public boolean getShowCascade()
	{
		return _showCascade;
	}
	
	public boolean getShowByte()
	{
		return _showByte;
	}
	
	public boolean getShowForce()
	{
		return _showForce;
	}
	
	public boolean getShowPretty()
	{
		return _showPretty;
	}
	
	public boolean getShowSchema()
	{
		return _showSchema;
	}
	
	public boolean getShowSegments()
	{
		return _showSegments;
	}
	
	public boolean getShowTerminator()
	{
		return _showTerminiator;
	}
	
	public boolean getShowDep()
	{
		return _showDep;
	}
	
	public boolean getShowConstraint()
	{
		return _showConstraint;
	}
	
	public boolean getShowRefConstraint()
	{
		return _showRefConstraint;
	}
	
	public boolean getShowTrigger()
	{
		return _showTrigger;
	}
	
	public boolean getShowTruncate()
	{
		return _showTruncate;
	}
	
	public boolean getShowGenerateSchema()
	{
		return _showGenerateSchema;
	}
	
	public boolean getShowGenerateConstraints()
	{
		return _showGenerateConstraints;
	}
	
	public boolean getShowGenerateConstraintIndexes()
	{
		return _showGenerateConstraintIndexes;
	}
	
	public boolean getShowGenerateRefConstraints()
	{
		return _showGenerateRefConstraints;
	}
	
	public boolean getShowGeneratePasswordValue()
	{
		return _showGeneratePasswordValue;
	}
	
	public boolean getShowGenerateSQLTerminator()
	{
		return _showGenerateSQLTerminator;
	}
	
	public boolean getShowGenerateComments()
	{
		return _showGenerateComments;
	}
	
	public boolean getShowIgnorePhysicalAttributes()
	{
		return _showIgnorePhysicalAttributes;
	}
	
	public boolean getShowIgnoreSchema()
	{
		return _showIgnoreSchema;
	}
	
	public boolean getShowIgnoreSegmentAttributes()
	{
		return _showIgnoreSegmentAttributes;
	}
	
	public boolean getShowIgnoreStorage()
	{
		return _showIgnoreStorage;
	}
	
	public boolean getShowIgnoreTableColumnPosition()
	{
		return _showIgnoreTableColumnPosition;
	}
	
	public boolean getShowIgnoreTablespace()
	{
		return _showIgnoreTablespace;
	}
	
	public boolean getShowMatchConstraintsByName()
	{
		return _showMatchConstraintsByName;
	}
	
	public boolean getShowReportConstraintNameDifferences()
	{
		return _showReportConstraintNameDifferences;
	}
	
	public boolean getShowStatistics()
	{
		return _showStatistics;
	}
	
	public boolean getShowIgnorePartitioning()
	{
		return _showIgnorePartitioning;
	}
	
	public boolean getShowIgnoreHighValues()
	{
		return _showIgnoreHighValues;
	}
	
	public boolean getShowLogicalCompare()
	{
		return _showLogicalCompare;
	}
	
	/**
	 * Builds a new tree on each call. The root is labelled with the DDL_OPTIONS resource, and
	 * there is one child per shown option in the fixed order below. Each child's user object is a
	 * JLabel from getSummaryNLSItem. With the default show flags the root gets five children,
	 * TERM, PRETTY, BYTE, FORCE and SCHEMA. Each of these carries a check icon unless config
	 * stored false for it.
	 */
	public DefaultMutableTreeNode getSummaryNode() 
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode( DDLResources.getString("DDL_OPTIONS"));
		// The variable is reused, but every branch creates a new node before adding it, so no node
		// is shared between two positions.
		DefaultMutableTreeNode child = null;

		// Each block tests visibility with a show getter and takes the icon state from the value
		// getter. A hidden option adds nothing, so the child count equals the number of true show
		// flags that have a block here.
		if (getShowSegments())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(STORAGE, getSegments() ));
			rootNode.add(child);

		}

		if (getShowTerminator())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(TERM, getTerminator() ));
			rootNode.add(child);
		}

		if (getShowPretty())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(PRETTY, getPretty() ));
			rootNode.add(child);
		}

		if (getShowByte())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(BYTE, getByte() ));
			rootNode.add(child);
		}

		if (getShowForce())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(FORCE, getForce() ));
			rootNode.add(child);
		}

		if (getShowAlter())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(ALTER, getAlter() ));
			rootNode.add(child);
		}

		if (getShowSchema())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(SCHEMA, getSchema() ));
			rootNode.add(child);
		}

		if (getShowDrop())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(DROP, getDrop() ));
			rootNode.add(child);
		}

		if (getShowCascade())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(CASCADE, getCascade() ));
			rootNode.add(child);
		}

		if (getShowGrant())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GRANT, getGrant() ));
			rootNode.add(child);
		}

		if (getShowDep())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(DEPS, getDep() ));
			rootNode.add(child);
		}

		// The generate group follows the DDL group. In this order GEN_SCHEMA comes after GEN_PASS
		// rather than first.
		if (getShowGenerateConstraints())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_CON, getGenerateConstraints() ));
			rootNode.add(child);
		}

		if (getShowGenerateConstraintIndexes())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_CON_IDX, getGenerateConstraintIndexes() ));
			rootNode.add(child);
		}

		if (getShowGenerateRefConstraints())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_REF_CON, getGenerateRefConstraints() ));
			rootNode.add(child);
		}

		if (getShowGeneratePasswordValue())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_PASS, getGeneratePasswordValue() ));
			rootNode.add(child);
		}

		if (getShowGenerateSchema())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_SCHEMA, getGenerateSchema() ));
			rootNode.add(child);
		}

		if (getShowGenerateSQLTerminator())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_SQL_TERM, getGenerateSQLTerminator() ));
			rootNode.add(child);
		}

		if (getShowGenerateComments())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(GEN_COMMENTS, getGenerateComments() ));
			rootNode.add(child);
		}


		// The ignore and compare group comes last. There is no block for statistics or for
		// extract-enabled, so those two never appear even when shown.
		if (getShowIgnorePhysicalAttributes())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_PHYS, getIgnorePhysicalAttributes() ));
			rootNode.add(child);
		}

		if (getShowIgnoreSchema())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_SCHEMA, getIgnoreSchema() ));
			rootNode.add(child);
		}

		if (getShowIgnoreSegmentAttributes())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_SEG_ATTR, getIgnoreSegmentAttributes() ));
			rootNode.add(child);
		}

		if (getShowIgnoreStorage())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_STG, getIgnoreStorage() ));
			rootNode.add(child);
		}

		if (getShowIgnoreTableColumnPosition())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_TBL_COL_POS, getIgnoreTableColumnPosition() ));
			rootNode.add(child);
		}

		if (getShowIgnoreTablespace())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_TABLESPACE, getIgnoreTablespace() ));
			rootNode.add(child);
		}

		if (getShowMatchConstraintsByName())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(MATCH_CONS_BY_NAME, getMatchConstraintsByName() ));
			rootNode.add(child);
		}

		if (getShowReportConstraintNameDifferences())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(RPT_CONS_NAME_DIFF, getReportConstraintNameDifferences() ));
			rootNode.add(child);
		}

		if (getShowIgnorePartitioning())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_PARTITIONING, getIgnorePartitioning() ));
			rootNode.add(child);
		}

		if (getShowIgnoreHighValues())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem(IGN_HIGH_VALUES, getIgnoreHighValues() ));
			rootNode.add(child);
		}

		if (getShowLogicalCompare())
		{
			child = new DefaultMutableTreeNode( getSummaryNLSItem( LOG_COMPARE, getLogicalCompare() ));
			rootNode.add(child);
		}

		// When no option is shown, the result is a root node with no children, never null.
		return rootNode;
	}
	
	/**
	 * Looks the key up in DDLResources and passes the text through
	 * MnemonicUtil.extractLabelTextWithoutMnemonic. Summary labels therefore show plain text
	 * rather than the raw resource string.
	 */
	public static String getDisplayName(String key) {
		return MnemonicUtil.extractLabelTextWithoutMnemonic( DDLResources.getString( key ) );
	}
	
	/**
	 * Returns the resource text unchanged, keeping whatever mnemonic markup the stored string
	 * carries, unlike getDisplayName.
	 */
	public static String getLabelText(String key) {
		return DDLResources.getString( key );
	}	

	/**
	 * Creates a new JLabel on every call, with no caching. The text comes from
	 * getDisplayName(key). The icon is looked up by name on each call: check.png for true and
	 * delete.png for false.
	 */
	public JLabel getSummaryNLSItem(String key, boolean value) 
	{
		JLabel data = new JLabel();
		data.setText(getDisplayName(key));
		
		if (value)
		{
			data.setIcon(OracleIcons.getIcon( "check.png" ));
		}
		else
		{
			data.setIcon(OracleIcons.getIcon( "delete.png" ));
		}
		
		return data;
	}
	
	
	/**
	 * Reads the DBConfig instance from the no-argument getInstance. A field is overwritten only
	 * when config returns a non-null Boolean, so a missing key keeps the field's initializer. Show
	 * flags are never touched here.
	 */
	private void initFormat() {
		DBConfig config = DBConfig.getInstance();
		// A DEPLOY preference reads fourteen DEPLOY_ keys; any other preference reads thirty-one
		// export and DIFF_ keys. The DEPLOY branch has no alter, extract-enabled or compare keys,
		// so those fields keep their defaults. The other branch never loads _constraint,
		// _refConstraint, _trigger or _truncate.
		if (_preference != DEPLOY) {
		
		// The null test comes before the assignment because unboxing a null Boolean into a boolean
		// field throws NullPointerException. The same local is reused for every later key.
		Boolean val = config.getBoolean( "EXPORT_DDL_ENABLED" );
		if( val != null ) {
			_extractEnabled = val;
		}
		val = config.getBoolean( "DDL_SEGMENTS" );
		if( val != null ) {
			_segments = val;
		}
		val = config.getBoolean( "DDL_TERMINATOR" );
		if( val != null ) {
			_terminiator = val;
		}
		val = config.getBoolean( "DDL_PRETTY" );
		if( val != null ) {
			_pretty = val;
		}
		val = config.getBoolean( "DDL_BYTE" );
		if( val != null ) {
			_byte = val;
		}
		val = config.getBoolean( "DDL_FORCE" );
		if( val != null ) {
			_force = val;
		}
		val = config.getBoolean( "DDL_ALTER" );
		if( val != null ) {
			_alter = val;
		}
		val = config.getBoolean( "DDL_SCHEMA" );
		if( val != null ) {
			_schema = val;
		}
		// Drop, cascade, grant and dependencies use EXPORT_ keys but fill the same fields that the
		// DDL_ keys feed.
		val = config.getBoolean( "EXPORT_DROP" );
		if( val != null ) {
			_drop = val;
		}
		val = config.getBoolean( "EXPORT_CASCADE" );
		if( val != null ) {
			_cascade = val;
		}
		val = config.getBoolean( "EXPORT_GRANT" );
		if( val != null ) {
			_grant = val;
		}
		val = config.getBoolean( "EXPORT_DEP" );
		if( val != null ) {
			_dep = val;
		}
		// DIFF_ keys fill the compare fields. Key names differ from field names; for example,
		// DIFF_GEN_CONSTRAINT fills _generateConstraints.
		val = config.getBoolean( "DIFF_GEN_SCHEMA" );
		if( val != null ) {
			_generateSchema = val;
		}
		val = config.getBoolean( "DIFF_GEN_CONSTRAINT" );
		if( val != null ) {
			_generateConstraints = val;
		}
		val = config.getBoolean( "DIFF_GEN_CONSTRAINT_INDEXES" );
		if( val != null ) {
			_generateConstraintIndexes = val;
		}
		val = config.getBoolean( "DIFF_GEN_REF_CONSTRAINTS" );
		if( val != null ) {
			_generateRefConstraints = val;
		}
		val = config.getBoolean( "DIFF_GEN_PASS_VALUE" );
		if( val != null ) {
			_generatePasswordValue = val;
		}
		val = config.getBoolean( "DIFF_GEN_SQL_TERM" );
		if( val != null ) {
			_generateSQLTerminator = val;
		}
		val = config.getBoolean( "DIFF_GEN_COMMENTS" );
		if( val != null ) {
			_generateComments = val;
		}
		val = config.getBoolean( "DIFF_IGN_PHYSICAL" );
		if( val != null ) {
			_ignorePhysicalAttributes = val;
		}
		val = config.getBoolean( "DIFF_IGN_SCHEMA" );
		if( val != null ) {
			_ignoreSchema = val;
		}
		val = config.getBoolean( "DIFF_IGN_SEGMENTS" );
		if( val != null ) {
			_ignoreSegmentAttributes = val;
		}
		val = config.getBoolean( "DIFF_IGN_STORAGE" );
		if( val != null ) {
			_ignoreStorage = val;
		}
		val = config.getBoolean( "DIFF_IGN_TBL_COL_POS" );
		if( val != null ) {
			_ignoreTableColumnPosition = val;
		}
		val = config.getBoolean( "DIFF_IGN_TABLESPACE" );
		if( val != null ) {
			_ignoreTablespace = val;
		}
		// Matching constraints by name is stored as DIFF_MATCH_CONSTRAINTS_NAME, and reporting
		// name differences as DIFF_RPT_CONSTRAINT_NAME.
		val = config.getBoolean( "DIFF_MATCH_CONSTRAINTS_NAME" );
		if( val != null ) {
			_matchConstraintsByName = val;
		}
		val = config.getBoolean( "DIFF_RPT_CONSTRAINT_NAME" );
		if( val != null ) {
			_reportConstraintNameDifferences = val;
		}
		val = config.getBoolean( "DIFF_STATISTICS" );
		if( val != null ) {
			_statistics = val;
		}
		val = config.getBoolean( "DIFF_IGN_PARTITIONING" );
		if( val != null ) {
			_ignorePartitioning = val;
		}
		val = config.getBoolean( "DIFF_IGN_HIGH_VALUES" );
		if( val != null ) {
			_ignoreHighValues = val;
		}
		val = config.getBoolean( "DIFF_LOG_COMPARE" );
		if( val != null ) {
			_logicalCompare = val;
		}
		} else {
			// Deploy
			Boolean val = config.getBoolean( "DEPLOY_DDL_SEGMENTS" );
			// This branch declares its own val, since the one above is scoped to the other branch.
			// Each key is the non-deploy name with a DEPLOY_ prefix.
			if( val != null ) {
				_segments = val;
			}
			val = config.getBoolean( "DEPLOY_DDL_TERMINATOR" );
			if( val != null ) {
				_terminiator = val;
			}
			val = config.getBoolean( "DEPLOY_DDL_PRETTY" );
			if( val != null ) {
				_pretty = val;
			}
			val = config.getBoolean( "DEPLOY_DDL_BYTE" );
			if( val != null ) {
				_byte = val;
			}
			val = config.getBoolean( "DEPLOY_DDL_FORCE" );
			if( val != null ) {
				_force = val;
			}
			val = config.getBoolean( "DEPLOY_DDL_SCHEMA" );
			if( val != null ) {
				_schema = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_DROP" );
			if( val != null ) {
				_drop = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_CASCADE" );
			if( val != null ) {
				_cascade = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_GRANT" );
			if( val != null ) {
				_grant = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_DEP" );
			if( val != null ) {
				_dep = val;
			}
			// These four keys exist only in the DEPLOY branch. They are the only path by which
			// config reaches _constraint, _refConstraint, _trigger and _truncate.
			val = config.getBoolean( "DEPLOY_EXPORT_CONSTS" );
			if( val != null ) {
				_constraint = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_REF_CONSTS" );
			if( val != null ) {
				_refConstraint = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_TRIGGERS" );
			if( val != null ) {
				_trigger = val;
			}
			val = config.getBoolean( "DEPLOY_EXPORT_TRUNCATE" );
			if( val != null ) {
				_truncate = val;
			}
		} 	
	}

	/**
	 * Takes DBConfig through the context overload of getInstance, whereas initFormat uses the
	 * no-argument form. Each written key matches the one initFormat reads for that field. With
	 * default show flags, the non-deploy branch writes six keys: EXPORT_DDL_ENABLED,
	 * DDL_TERMINATOR, DDL_PRETTY, DDL_BYTE, DDL_FORCE and DDL_SCHEMA. The DEPLOY branch writes
	 * five, because it ignores extract-enabled.
	 */
	public void saveFormat(TraversableContext context) {
		DBConfig config = DBConfig.getInstance(context);
		if (_preference != DEPLOY) {
		// Every write is gated by its show flag, so a hidden option keeps whatever value DBConfig
		// already held, even if a setter changed the field here.
		if( _showExtractEnabled ) {
			config.putBoolean( "EXPORT_DDL_ENABLED", isExtractEnabled() );
		}
		if( _showSegments ) {
			config.putBoolean( "DDL_SEGMENTS", getSegments() );
		}
		if( _showTerminiator ) {
			config.putBoolean( "DDL_TERMINATOR", getTerminator() );
		}
		if( _showPretty ) {
			config.putBoolean( "DDL_PRETTY", getPretty() );
		}
		if( _showByte ) {
			config.putBoolean( "DDL_BYTE", getByte() );
		}
		if( _showForce ) {
			config.putBoolean( "DDL_FORCE", getForce() );
		}
		if( _showAlter ) {
			config.putBoolean( "DDL_ALTER", getAlter() );
		}
		if( _showSchema ) {
			config.putBoolean( "DDL_SCHEMA", getSchema() );
		}
		if( _showDrop ) {
			config.putBoolean( "EXPORT_DROP", getDrop() );
		}
		if( _showCascade ) {
			config.putBoolean( "EXPORT_CASCADE", getCascade() );
		}
		if( _showGrant ) {
			config.putBoolean( "EXPORT_GRANT", getGrant() );
		}
		if( _showDep ) {
			config.putBoolean( "EXPORT_DEP", getDep() );
		}
		// The generate and compare values go under DIFF_ keys. All of their show flags start
		// false, so none is written until a show setter enables it.
		if( _showGenerateSchema ) {
			config.putBoolean( "DIFF_GEN_SCHEMA", getGenerateSchema() );
		}
		if( _showGenerateConstraints ) {
			config.putBoolean( "DIFF_GEN_CONSTRAINT", getGenerateConstraints() );
		}
		if( _showGenerateConstraintIndexes ) {
			config.putBoolean( "DIFF_GEN_CONSTRAINT_INDEXES", getGenerateConstraintIndexes() );
		}
		if( _showGenerateRefConstraints ) {
			config.putBoolean( "DIFF_GEN_REF_CONSTRAINTS", getGenerateRefConstraints() );
		}
		if( _showGeneratePasswordValue ) {
			config.putBoolean( "DIFF_GEN_PASS_VALUE", getGeneratePasswordValue() );
		}
		if( _showGenerateSQLTerminator ) {
			config.putBoolean( "DIFF_GEN_SQL_TERM", getGenerateSQLTerminator() );
		}
		if( _showGenerateComments ) {
			config.putBoolean( "DIFF_GEN_COMMENTS", getGenerateComments() );
		}
		if( _showIgnorePhysicalAttributes ) {
			config.putBoolean( "DIFF_IGN_PHYSICAL", getIgnorePhysicalAttributes() );
		}
		if( _showIgnoreSchema ) {
			config.putBoolean( "DIFF_IGN_SCHEMA", getIgnoreSchema() );
		}
		if( _showIgnoreSegmentAttributes ) {
			config.putBoolean( "DIFF_IGN_SEGMENTS", getIgnoreSegmentAttributes() );
		}
		if( _showIgnoreStorage ) {
			config.putBoolean( "DIFF_IGN_STORAGE", getIgnoreStorage() );
		}
		if( _showIgnoreTableColumnPosition ) {
			config.putBoolean( "DIFF_IGN_TBL_COL_POS", getIgnoreTableColumnPosition() );
		}
		if( _showIgnoreTablespace ) {
			config.putBoolean( "DIFF_IGN_TABLESPACE", getIgnoreTablespace() );
		}
		if( _showMatchConstraintsByName ) {
			config.putBoolean( "DIFF_MATCH_CONSTRAINTS_NAME", getMatchConstraintsByName() );
		}
		if( _showReportConstraintNameDifferences ) {
			config.putBoolean( "DIFF_RPT_CONSTRAINT_NAME", getReportConstraintNameDifferences() );
		}
		if( _showStatistics ) {
			config.putBoolean( "DIFF_STATISTICS", getStatistics() );
		}
		if( _showIgnorePartitioning ) {
			config.putBoolean( "DIFF_IGN_PARTITIONING", getIgnorePartitioning() );
		}
		if( _showIgnoreHighValues ) {
			config.putBoolean( "DIFF_IGN_HIGH_VALUES", getIgnoreHighValues() );
		}
		if( _showLogicalCompare ) {
			config.putBoolean( "DIFF_LOG_COMPARE", getLogicalCompare() );
		} 
		} else {
			// The DEPLOY branch writes DEPLOY_ keys only. It has no alter, extract-enabled or
			// DIFF_ writes, matching what initFormat reads for DEPLOY.
			if( _showSegments ) {
				config.putBoolean( "DEPLOY_DDL_SEGMENTS", getSegments() );
			}
			if( _showTerminiator ) {
				config.putBoolean( "DEPLOY_DDL_TERMINATOR", getTerminator() );
			}
			if( _showPretty ) {
				config.putBoolean( "DEPLOY_DDL_PRETTY", getPretty() );
			}
			if( _showByte ) {
				config.putBoolean( "DEPLOY_DDL_BYTE", getByte() );
			}
			if( _showForce ) {
				config.putBoolean( "DEPLOY_DDL_FORCE", getForce() );
			}
			if( _showSchema ) {
				config.putBoolean( "DEPLOY_DDL_SCHEMA", getSchema() );
			}
			if( _showDrop ) {
				config.putBoolean( "DEPLOY_EXPORT_DROP", getDrop() );
			}
			if( _showCascade ) {
				config.putBoolean( "DEPLOY_EXPORT_CASCADE", getCascade() );
			}
			if( _showGrant ) {
				config.putBoolean( "DEPLOY_EXPORT_GRANT", getGrant() );
			}
			if( _showDep ) {
				config.putBoolean( "DEPLOY_EXPORT_DEP", getDep() );
			}
			// Constraints, ref constraints, triggers and truncate are saved only here. Their show
			// flags start false. setShowDDLOptionsEnabled(true) enables the first three, and
			// truncate needs setShowTruncate.
			if( _showConstraint ) {
				config.putBoolean( "DEPLOY_EXPORT_CONSTS", getConstraint() );
			}
			if( _showRefConstraint ) {
				config.putBoolean( "DEPLOY_EXPORT_REF_CONSTS", getRefConstraint() );
			}
			if( _showTrigger ) {
				config.putBoolean( "DEPLOY_EXPORT_TRIGGERS", getTrigger() );
			}
			if( _showTruncate ) {
				config.putBoolean( "DEPLOY_EXPORT_TRUNCATE", getTruncate() );
			}
		}
	}

}
