/*
 * Plugs the T-SQL source dialect into the shared parser framework by supplying what the base class
 * asks for: the lexer, the recognizer, the tree walkers, the output generator, the comment and
 * keyword token types, and the literal type names. setupTranslator wires T-SQL helpers into the
 * translation helper: the context, the variable name translator, the trigger context and the
 * expression operator mapper, plus the emulation package name. One TSQLVariableNameTranslator is
 * made per parser instance and handed to every helper this object sets up, so its name mappings
 * build up across those translations. Emulation package requests go to EmulationManager.
 */
package oracle.dbtools.migration.parser.tsql;

import antlr.TokenStream;
import antlr.TreeParser;
import antlr.collections.impl.BitSet;

import java.io.StringReader;
import java.util.HashMap;

import oracle.dbtools.migration.parser.defaults.DefaultTranslationContext;
import oracle.dbtools.migration.parser.ext.RosettaLexer;
import oracle.dbtools.migration.parser.ext.RosettaRecognizer;
import oracle.dbtools.migration.parser.grammar.PLSQLFromTSQLGeneration;
import oracle.dbtools.migration.parser.grammar.PLSQLTranslation;
import oracle.dbtools.migration.parser.grammar.PLSQLTreeParser;
import oracle.dbtools.migration.parser.grammar.TSQLDependencyAnalysis;
import oracle.dbtools.migration.parser.grammar.TSQLExpressionAnalysis;
import oracle.dbtools.migration.parser.grammar.TSQLLexer;
import oracle.dbtools.migration.parser.grammar.TSQLLimitationAnalysis;
import oracle.dbtools.migration.parser.grammar.TSQLMetaDataAnalysis;
import oracle.dbtools.migration.parser.grammar.TSQLRecognizer;
import oracle.dbtools.migration.parser.grammar.TSQLStructuralAnalysisPass1;
import oracle.dbtools.migration.parser.grammar.TSQLStructuralAnalysisPass2;
import oracle.dbtools.migration.parser.grammar.TSQLToPLSQL;
import oracle.dbtools.migration.parser.grammar.TSQLTreeParser;
import oracle.dbtools.migration.parser.helper.TranslationHelper;
import oracle.dbtools.migration.parser.plugin.AbstractParserMain;
import oracle.dbtools.migration.parser.plugin.IVariableNameTranslator;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

public class TSQLParserMain extends AbstractParserMain {

	private TSQLVariableNameTranslator m_variableNameTranslator;
	
	/**
	 * m_literalTypes is assigned by its field initializer after super() returns and before this
	 * body runs, so the puts below land in a ready map.
	 */
	public TSQLParserMain() {
		super();
		// literal token types of the TSQL grammar
		m_literalTypes.put(1181, "integer");
		m_literalTypes.put(1183, "real");
		m_literalTypes.put(1193, "asciistring");
		m_literalTypes.put(1194, "unicodestring");
		m_literalTypes.put(1185, "hex");
		m_literalTypes.put(1187, "currency");
		m_variableNameTranslator  = new TSQLVariableNameTranslator();
	}
	
	/**
	 * The preferences are read from whatever context the helper holds before that context may be
	 * swapped for a TSQLTranslationContext. They are then applied again afterwards, so replacing a
	 * default context does not drop the user's settings. super.setupTranslator runs first, and the
	 * T-SQL pieces are set after it.
	 */
	@Override
	protected void setupTranslator(String targetDB, TranslationHelper translationHelper, String preserveSrcIdentifiersAt) {
		super.setupTranslator(targetDB, translationHelper, preserveSrcIdentifiersAt);
		TranslationPreferences userPrefs= translationHelper.getTranslationContext().getTranslationPreferences(null);
		if (translationHelper.getTranslationContext() instanceof DefaultTranslationContext) {
			translationHelper.setTranslationContext(new TSQLTranslationContext());
		}
		translationHelper.setVariableNameTranslator(m_variableNameTranslator);
		translationHelper.getTranslationContext().setPreferences(userPrefs);
		translationHelper.getTriggerHelper().setTriggerContext(new TSQLTriggerContext());
		translationHelper.getExpressionHelper().setExpressionOperatorMapper(new TSQLExpressionOperatorMapper());
        //we can set-up the emulation package name up front
		translationHelper.getTranslationContext().setEmulationPackageName(EmulationManager.getEmulationManager().getEmulationPackageName());
	}
	/**
	 * Precondition: treeParser must be a PLSQLFromTSQLGeneration, such as one from
	 * getOutputGenerator; any other type throws ClassCastException.
	 */
	protected void setOutputStringTemplateGroup(TreeParser treeParser, StringTemplateGroup stGroup){
		((PLSQLFromTSQLGeneration)treeParser).getHelper().getTemplateManager().setTemplateGroup(stGroup);
	}
	
	
	/**
	 * Null and any parser that is not a PLSQLTranslation are skipped without error.
	 */
	protected void setTreeParserContext(TreeParser treeParser, ITranslationContext context) {
		if (treeParser!=null && treeParser instanceof PLSQLTranslation) {
			((PLSQLTranslation)treeParser).getHelper().setTranslationContext(context);
		}			
	}	
	
	/**
	 * Single-line and multi-line comments are told apart by token type, and each set here holds
	 * exactly one type code.
	 */
	protected BitSet getSingleLineCommentTypes() {
		BitSet commentTypes = new BitSet();
		commentTypes.add(1176);
		return commentTypes;
	}
	
	protected BitSet getMultiLineCommentTypes() {
		BitSet commentTypes = new BitSet();
		commentTypes.add(1178);		
		return commentTypes;
	}
	
	public int getKeywordTokenType() {
		return 1188;
	}

	protected RosettaLexer getLexer(StringReader reader) {
		return new TSQLLexer(reader);
	}
	
	protected RosettaRecognizer getRecognizer(TokenStream combinedStream) {
		return new TSQLRecognizer(combinedStream);
	}
	
	/**
	 * Builds a new walker for each of ten TreeWalkerType keys and stores it in the inherited
	 * m_treeWalkerMap. The source-side analysis passes are T-SQL walkers, while the target walker
	 * and the translator work on PL/SQL trees.
	 */
	protected void getTreeWalkers(){
		TSQLTreeParser tsqlTreeParser = new TSQLTreeParser();		
		TSQLStructuralAnalysisPass1 structuralAnalysisPass1 = new TSQLStructuralAnalysisPass1();
		TSQLStructuralAnalysisPass2 structuralAnalysisPass2 = new TSQLStructuralAnalysisPass2();
		TSQLDependencyAnalysis dependencyAnalysis = new TSQLDependencyAnalysis();
		TSQLLimitationAnalysis limitationAnalysis = new TSQLLimitationAnalysis();
		TSQLToPLSQL tsqlToPlsqlTreeParser = new TSQLToPLSQL();
		PLSQLTreeParser plsqlTreeParser = new PLSQLTreeParser();
		m_treeWalkerMap.put(TreeWalkerType.SOURCE_TREE_WALKER, tsqlTreeParser);
		m_treeWalkerMap.put(TreeWalkerType.STRUCTURAL_ANALYSIS_PASS1, structuralAnalysisPass1);
		m_treeWalkerMap.put(TreeWalkerType.STRUCTURAL_ANALYSIS_PASS2, structuralAnalysisPass2);
		m_treeWalkerMap.put(TreeWalkerType.DEPENDENCY_ANALYSIS, dependencyAnalysis);
		m_treeWalkerMap.put(TreeWalkerType.LIMITATION_ANALYSIS, limitationAnalysis);
		m_treeWalkerMap.put(TreeWalkerType.SOURCE_TO_TARGET_TRANSFORMER, tsqlToPlsqlTreeParser);
		m_treeWalkerMap.put(TreeWalkerType.TARGET_TREE_WALKER, plsqlTreeParser);
		PLSQLTranslation plsqlTranslation = new PLSQLTranslation();
		m_treeWalkerMap.put(TreeWalkerType.TARGET_TREE_TRANSLATOR, plsqlTranslation);
		TSQLMetaDataAnalysis tsqlMetaDataAnalysis = new TSQLMetaDataAnalysis();
		m_treeWalkerMap.put(TreeWalkerType.METADATA_ANALYSIS, tsqlMetaDataAnalysis);
		TSQLExpressionAnalysis expressionAnalysis = new TSQLExpressionAnalysis();
		m_treeWalkerMap.put(TreeWalkerType.EXPRESSION_ANALYSIS, expressionAnalysis);
	}

	/**
	 * Returns a new generator on each call. Its helper carries the template manager that
	 * setOutputStringTemplateGroup and getOutputStringTemplate reach through a cast.
	 */
	protected TreeParser  getOutputGenerator() {
		return new PLSQLFromTSQLGeneration();
	}
	
	protected String getTemplateSubgroupName(){
		return "tsql";
	}
	
	/**
	 * Has the same cast precondition as setOutputStringTemplateGroup: temp must be a
	 * PLSQLFromTSQLGeneration.
	 */
	public StringTemplate getOutputStringTemplate(TreeParser temp) {
		return ((PLSQLFromTSQLGeneration)temp).getHelper().getTemplateManager().getOutputStringTemplate();
	}

	
	public IVariableNameTranslator getVariableNameTranslator(){
		return m_variableNameTranslator;
	}

	/**
	 * Swaps the translator that later setupTranslator calls hand to the helper. Helpers already
	 * set up keep the reference they were given.
	 */
	public void setVariableNameTranslator(TSQLVariableNameTranslator variableNameTranslator) {
		this.m_variableNameTranslator = variableNameTranslator;
	}
	
	/**
	 * The connection and schema variants differ only in the isSchema flag they pass on. Both
	 * return the header and body read by EmulationManager.
	 */
	public TranslationResult getEmulationPackageForConnection(Object source, TranslationDBObjectReference baseObjectRef, ITranslationContext context) throws TranslationException {
		return EmulationManager.getEmulationManager().getEmulationPackage(baseObjectRef, source, context, false);
	}
	
	public TranslationResult getEmulationPackageForSchema(Object source, TranslationDBObjectReference baseObjectRef, ITranslationContext context) throws TranslationException {
		return EmulationManager.getEmulationManager().getEmulationPackage(baseObjectRef, source, context, true);
	}


	/**
	 * Keys are token type codes and values are literal kind names. The map is filled in the
	 * constructor and returned directly by getLiteralTypes, so callers share it and can change it.
	 */
	HashMap<Integer,String> m_literalTypes = new HashMap<Integer,String>();
		
	protected HashMap<Integer,String> getLiteralTypes() {
		return	m_literalTypes;
	}    
}
