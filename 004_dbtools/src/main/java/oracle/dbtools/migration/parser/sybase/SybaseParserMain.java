/*
 * Configures the AbstractParserMain engine for the Sybase grammar by supplying its lexer,
 * recognizer, tree walkers, output generator, template subgroup and token-type tables.
 * getTreeWalkers fills m_treeWalkerMap with one fresh walker for each pipeline stage, from source
 * tree walking and analysis through translation to target tree transformation. setupTranslator
 * runs the base setup and then swaps in Sybase-specific context, trigger context, operator mapper
 * and variable-name translator on the shared TranslationHelper. Output generation relies on
 * SybaseGeneration, whose helper's template manager holds both the template group and the final
 * output template.
 */
package oracle.dbtools.migration.parser.sybase;

import antlr.TokenStream;
import antlr.TreeParser;
import antlr.collections.impl.BitSet;

import java.io.StringReader;
import java.util.HashMap;

import oracle.dbtools.migration.parser.defaults.DefaultTranslationContext;
import oracle.dbtools.migration.parser.ext.RosettaLexer;
import oracle.dbtools.migration.parser.ext.RosettaRecognizer;
import oracle.dbtools.migration.parser.grammar.PLSQLFromSybaseTreeParser;
import oracle.dbtools.migration.parser.grammar.PLSQLTranslation;
import oracle.dbtools.migration.parser.grammar.SybaseDependencyAnalysis;
import oracle.dbtools.migration.parser.grammar.SybaseExpressionAnalysis;
import oracle.dbtools.migration.parser.grammar.SybaseGeneration;
import oracle.dbtools.migration.parser.grammar.SybaseLexer;
import oracle.dbtools.migration.parser.grammar.SybaseLimitationAnalysis;
import oracle.dbtools.migration.parser.grammar.SybaseMetaDataAnalysis;
import oracle.dbtools.migration.parser.grammar.SybaseRecognizer;
import oracle.dbtools.migration.parser.grammar.SybaseStructuralAnalysisPass1;
import oracle.dbtools.migration.parser.grammar.SybaseStructuralAnalysisPass2;
import oracle.dbtools.migration.parser.grammar.SybaseToPLSQL;
import oracle.dbtools.migration.parser.grammar.SybaseTransformation;
import oracle.dbtools.migration.parser.grammar.SybaseTreeParser;
import oracle.dbtools.migration.parser.helper.TranslationHelper;
import oracle.dbtools.migration.parser.plugin.AbstractParserMain;
import oracle.dbtools.migration.parser.plugin.IVariableNameTranslator;
import oracle.dbtools.migration.parser.tsql.EmulationManager;
import oracle.dbtools.migration.parser.tsql.TSQLExpressionOperatorMapper;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;
import oracle.dbtools.migration.translation.api.prefs.TranslationPreferences;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * 
 *         The Sybase parser engine main class.
 * 
 *         Based on {@link AbstractParserMain}.
 */
public class SybaseParserMain extends AbstractParserMain {

	/**
	 * One instance is handed to every helper in setupTranslator until setVariableNameTranslator
	 * replaces it.
	 */
	private SybaseVariableNameTranslator m_variableNameTranslator;

	/**
	 * The m_literalTypes field initialiser runs before this constructor body, so the map already
	 * exists when it is filled here.
	 */
	public SybaseParserMain() {
		// literal token types mapped to their literal kind
		m_literalTypes.put(1181, "integer");
		m_literalTypes.put(1183, "real");
		m_literalTypes.put(1193, "asciistring");
		m_literalTypes.put(1194, "unicodestring");
		m_literalTypes.put(1185, "hex");
		m_literalTypes.put(1187, "currency");
		m_variableNameTranslator = new SybaseVariableNameTranslator();
	}

	@Override
	protected void setupTranslator(String sourceSchema,
			TranslationHelper helper, String profileName) {
		// The base setup runs first, and the existing context's preferences are captured before
		// the context may be replaced.
		super.setupTranslator(sourceSchema, helper, profileName);
		//Set new translation context (context determines per schema settings)
		TranslationPreferences prefs = helper.getTranslationContext()
				.getTranslationPreferences(null);
		// instanceof also matches subclasses of DefaultTranslationContext; any other context type
		// is kept as it is.
		if (helper.getTranslationContext() instanceof DefaultTranslationContext) {
			helper.setTranslationContext(new SybaseTranslationContext());
		}
		
		helper.setVariableNameTranslator(m_variableNameTranslator);
		// The preferences read from the previous context are copied onto whichever context is now
		// installed, so replacing the context keeps them.
		helper.getTranslationContext().setPreferences(prefs);
		helper.getTriggerHelper().setTriggerContext(new SybaseTriggerContext());
		helper.getExpressionHelper().setExpressionOperatorMapper(new TSQLExpressionOperatorMapper());
		// The emulation package name comes from the EmulationManager singleton at setup time.
		helper.getTranslationContext().setEmulationPackageName(EmulationManager.getEmulationManager().getEmulationPackageName());

		
	}

	/**
	 * w must be a SybaseGeneration, otherwise the cast throws ClassCastException.
	 */
	protected void setOutputStringTemplateGroup(TreeParser w, StringTemplateGroup templateGroup) {
		((SybaseGeneration) w).getHelper().getTemplateManager().setTemplateGroup(templateGroup);
	}

	protected void setTreeParserContext(TreeParser w, ITranslationContext context) {
		// A null walker and any walker that is not a PLSQLTranslation are silently skipped.
		if (w != null && (Object) w instanceof PLSQLTranslation) {
			((PLSQLTranslation) (Object) w).getHelper().setTranslationContext(context);
		}
	}

	/**
	 * A new BitSet is built on each call and holds the single token type 1176.
	 */
	protected BitSet getSingleLineCommentTypes() {
		BitSet bs = new BitSet();
		bs.add(1176);
		return bs;
	}

	protected BitSet getMultiLineCommentTypes() {
		BitSet bs = new BitSet();
		bs.add(1178);
		return bs;
	}

	/**
	 * Returns the number ID of the token type to be treated as key words.
	 */
	public int getKeywordTokenType() {
		// The same fixed token type is returned on every call.
		return 1188;
	}

	// More specific ANTLR methods:

	protected RosettaLexer getLexer(StringReader sr) {
		// A new lexer is created for each reader.
		return new SybaseLexer(sr);
	}

	protected RosettaRecognizer getRecognizer(TokenStream tokens) {
		return new SybaseRecognizer(tokens);
	}

	/**
	 * Create the required tree walkers and add them to m_treeWalkerMap.
	 */
	protected void getTreeWalkers() {

		// Source parse tree walker:
		SybaseTreeParser st = new SybaseTreeParser();

		// Structural analysis walkers:
		SybaseStructuralAnalysisPass1 sa1 = new SybaseStructuralAnalysisPass1();
		SybaseStructuralAnalysisPass2 sa2 = new SybaseStructuralAnalysisPass2();

		// Dependency analysis walker:
		SybaseDependencyAnalysis da = new SybaseDependencyAnalysis();

		// Limitation analysis walker:
		SybaseLimitationAnalysis la = new SybaseLimitationAnalysis();

		// Source to target (normally PLSQL) translation:
		SybaseToPLSQL tr = new SybaseToPLSQL();
		
		// Target parse tree walker:
	    PLSQLFromSybaseTreeParser pt = new PLSQLFromSybaseTreeParser();

		// Each call creates new walker instances and overwrites any earlier entry for the same
		// TreeWalkerType key.
		m_treeWalkerMap.put(TreeWalkerType.SOURCE_TREE_WALKER, st);
		// Structural analysis walkers:
		m_treeWalkerMap.put(TreeWalkerType.STRUCTURAL_ANALYSIS_PASS1, sa1);
		m_treeWalkerMap.put(TreeWalkerType.STRUCTURAL_ANALYSIS_PASS2, sa2);
		
		// Dependency analysis walker:
		m_treeWalkerMap.put(TreeWalkerType.DEPENDENCY_ANALYSIS, da);
		
		// Limitation analysis walker:
		m_treeWalkerMap.put(TreeWalkerType.LIMITATION_ANALYSIS, la);

		// Source to target translation:
		m_treeWalkerMap.put(TreeWalkerType.SOURCE_TO_TARGET_TRANSFORMER, tr);
		m_treeWalkerMap.put(TreeWalkerType.TARGET_TREE_WALKER, pt);

		// Target tree translation transformations
		SybaseTransformation tt = new SybaseTransformation();
		// Registered separately from the target tree walker stored under TARGET_TREE_WALKER.
		m_treeWalkerMap.put(TreeWalkerType.TARGET_TREE_TRANSLATOR, tt);

		// Meta data analysis walker:
		SybaseMetaDataAnalysis mda = new SybaseMetaDataAnalysis();
		m_treeWalkerMap.put(TreeWalkerType.METADATA_ANALYSIS, mda);
		
		// Expression analysis:
		SybaseExpressionAnalysis da2 = new SybaseExpressionAnalysis();
		// The analysis walker goes under EXPRESSION_ANALYSIS, while the dependency walker stays
		// under DEPENDENCY_ANALYSIS.
		m_treeWalkerMap.put(TreeWalkerType.EXPRESSION_ANALYSIS, da2);

	}

	protected TreeParser getOutputGenerator() {
		// A fresh generator is returned on each call.
		return new SybaseGeneration();
	}

	/**
	 * Template sub group for this grammar.
	 */
	protected String getTemplateSubgroupName() {
		return "sybase";
	}

	/**
	 * Instance method for returning the output StringTemplate.
	 * 
	 * @param w
	 *            -- the output generation walker (need not be the same as
	 *            returned by getOutputGenerator()).
	 * 
	 * @return The full output StringTemplate.
	 */
	public StringTemplate getOutputStringTemplate(TreeParser w) {
		// Casts like setOutputStringTemplateGroup, so a walker that is not a SybaseGeneration
		// throws ClassCastException.
		return ((SybaseGeneration) w).getHelper().getTemplateManager().getOutputStringTemplate();
	}

	public IVariableNameTranslator getVariableNameTranslator() {
		return m_variableNameTranslator;
	}

	public void setVariableNameTranslator(
			SybaseVariableNameTranslator translator) {
		// The replacement reaches a helper only when setupTranslator next runs; it is also what
		// getVariableNameTranslator returns from then on.
		m_variableNameTranslator = translator;
		
	}

	public TranslationResult getEmulationPackageForConnection(Object conn,
			TranslationDBObjectReference dbObject, ITranslationContext ctx) throws TranslationException {
		// Differs from getEmulationPackageForSchema only in passing false as the last argument to
		// getEmulationPackage.
		return EmulationManager.getEmulationManager().getEmulationPackage(dbObject, conn, ctx, false);

	}
	
	public TranslationResult getEmulationPackageForSchema(Object conn,
			TranslationDBObjectReference dbObject, ITranslationContext ctx) throws TranslationException {
		return EmulationManager.getEmulationManager().getEmulationPackage(dbObject, conn, ctx, true);

	}
	
	/**
	 * The map is keyed by token type id with a literal kind name as value; getLiteralTypes returns
	 * this same mutable map, not a copy.
	 */
	HashMap<Integer, String> m_literalTypes = new HashMap<Integer, String>();
	
	protected HashMap<Integer, String> getLiteralTypes() {
		return m_literalTypes;
	}
}
