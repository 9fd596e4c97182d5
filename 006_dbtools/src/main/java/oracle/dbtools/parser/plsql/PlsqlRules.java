/*
 * Builds the set of PL/SQL grammar rules from the yacc-style grammar file plsql.y, which is read
 * as a resource. readBNFfile keeps only the text after the start-of-rules marker, strips comments
 * and brace action blocks, and rewrites operator token names into quoted character pairs.
 * parseBNFtext turns that text into RuleTuple objects through Grammar and renames expr to
 * pls_expr. extractRules then removes, replaces and adds many rules, merges in rules parsed from
 * PlsqlFixes.grammar, and finally eliminates empty productions. memorizeRules serializes the
 * finished set into the source tree, and getRules deserializes it from the classpath, so both must
 * agree on fname.
 */
package oracle.dbtools.parser.plsql;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.Grammar;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTransforms;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.util.Service;

public class PlsqlRules {
	/**
	 * Resource name shared by the writer (memorizeRules) and the reader (getRules). Despite the
	 * .xml extension, the content is Java object serialization, not XML.
	 */
	private final static String fname = "serializedPlsqlBNF.xml";
	/**
	 * Starts with a slash, so Class.getResource resolves it from the classpath root rather than
	 * relative to this class's package.
	 */
	private final static String path="/oracle/dbtools/parser/plsql/";
	
	public static void main(String[] args) throws Exception 
	{	
		// Always throws, so running this class as a program generates no rules.
		throw new AssertionError("VT: broken");
	}		
	
	/**
	 * Regenerates the serialized rule file: it runs the whole extraction pipeline, writes the set,
	 * and then prints it.
	 */
	private static void memorizeRules() throws Exception
	{
		Set<RuleTuple> rules = extractRules();
		
		// The path is relative to the process working directory, so this only reaches the source
		// tree when run from the directory that contains utils-nodeps.
		FileOutputStream fos= new FileOutputStream("utils-nodeps/src/oracle/dbtools/parser/plsql/"+fname);
		ObjectOutputStream out = new ObjectOutputStream(fos);
		// Serializes the TreeSet as a single object, which requires RuleTuple to be serializable;
		// getRules reads back exactly this object.
		out.writeObject(rules);
		out.close();
		
		RuleTuple.printRules(rules);	
	}	
	
	public static Set<RuleTuple> getRules() throws Exception
	{
		// Class.getResource returns null when the resource is absent, so a missing file surfaces
		// here as a NullPointerException rather than an IOException.
		InputStream in = PlsqlRules.class.getResource(path+fname).openStream();
		ObjectInputStream oin = new ObjectInputStream (in);
	    // The cast checks only that the object is a Set at runtime; the element type is trusted to
	    // match what memorizeRules wrote.
	    Set<RuleTuple> rules = (Set<RuleTuple>) oin.readObject() ;
	    oin.close();
	    return rules;
	}	
	
	/**
	 * Tokenizes the grammar text, quotes keyword-style tokens, builds a parse tree of the grammar,
	 * and collects its productions into a TreeSet ordered by RuleTuple's own ordering.
	 */
	public static Set<RuleTuple> parseBNFtext( String text) throws Exception
	{
		Set<RuleTuple> rules = new TreeSet<RuleTuple>();		
		List tokens = LexerToken.parse(text);
		
		List result = new LinkedList();
		for(Iterator i =tokens.iterator();i.hasNext();)
		{
			LexerToken token = (LexerToken) i.next();
			// A token counts as a keyword when it does not start with '.' or '_', ends with '_',
			// and has no lowercase letters. For example, BEGIN_ qualifies, while SQL_STMT (no
			// trailing underscore) and .exp. (leading dot) do not. An empty token content would
			// throw here.
			if(	token.content.charAt(0) != '.' && 
				token.content.charAt(0) != '_' && 
				token.content.charAt(token.content.length()-1)=='_'&&
				token.content.toUpperCase().equals(token.content))
			{
				String tk = token.content;
				// Drops the trailing underscore and wraps the rest in single quotes, so BEGIN_
				// becomes 'BEGIN' and A_B_ becomes 'A_B'. This turns the keyword into a terminal
				// written the same way as the literals added in extractRules.
				tk ="'"+token.content.substring(0,token.content.length()-1).toUpperCase() +"'";
				token.content = tk;
			}
			result.add(token);
		}
			
		// The raw text is passed along with the edited token list, so the grammar is built from
		// the quoted token contents.
		ParseNode parseTree = Grammar.parseGrammarFile(result, text);
		Grammar.grammar(parseTree,result,rules);
		// Runs here, before extractRules edits the set, so the expr symbols that extractRules adds
		// later are not renamed to pls_expr.
		substituteExpr(rules);
		
		return (rules);
	}
	
	/**
	 * Renames the nonterminal expr to pls_expr, both where it is a rule head and wherever it
	 * appears in a right-hand side.
	 */
	private static void substituteExpr(Set<RuleTuple> rules){
		String  exp = "expr";
		String new_exp = "pls_expr";
		Set<RuleTuple> toRem = new TreeSet<RuleTuple>();
		Set<RuleTuple> toAdd = new TreeSet<RuleTuple>();
		boolean change = false;
		for(Iterator<RuleTuple> it = rules.iterator(); it.hasNext();)
		{
			RuleTuple tuple = it.next();
			// Builds a fresh tuple with its own right-hand side array instead of editing the one
			// already stored. Changing head or rhs of a tuple inside the TreeSet would break its
			// ordering.
			RuleTuple new_tuple = new RuleTuple( tuple.head, new String[tuple.rhs.length]);
			if( tuple.head.equals(exp))
			{ 
				 new_tuple.head = new_exp;
				 change = true;
			}
			int i=0;
			for(; i<tuple.rhs.length;i++ )
			{
				if(tuple.rhs[i].equals(exp)){
					new_tuple.rhs[i] = new_exp;
					change = true;
				}
				else
					new_tuple.rhs[i] = tuple.rhs[i];
			}
			if(change)
			{
				toRem.add(tuple);
				toAdd.add(new_tuple);
			}
		}
		
		// The set is changed only after iteration ends, because removing from or adding to a
		// TreeSet while iterating it throws ConcurrentModificationException. Removal comes first
		// so that the renamed replacements are not removed again.
		rules.removeAll(toRem);
		rules.addAll(toAdd);
		
	}
	
	

	/**
	 * Runs the full pipeline: read, parse, add the numeric literal rules, apply the hand-written
	 * removals and additions, merge the fixes file, and remove empty productions. Every rule added
	 * with an empty right-hand side must be added before the last step.
	 */
	private static Set<RuleTuple> extractRules() throws Exception
	{
		// Parses readBNFfile's preprocessed text, not the raw plsql.y.
		String text = readBNFfile();
		// Parse
		Set<RuleTuple> rules = parseBNFtext(text);
		
		// Cleanup and postprocess the and give common names to rules.
		numberRules(rules);
		
		// Unused rules
		RuleTransforms.removeRules("dml_start", rules);      // use static_dml_stmt
		RuleTransforms.removeRules("ddl_start", rules);     // use static_ddl_stmt
		RuleTransforms.removeRules("merge_", rules);     // can only appear at end of a stmt list, attemit merge in sql instead
		// seq_of_stmts messes up parse trees. 
		// Caller should specify any group of stmts
		RuleTransforms.removeRules("seq_of_stmts", rules);    
		// Replaces every seq_of_stmts alternative with a single rule whose right-hand side is the
		// lone symbol ..stmt...
		rules.add(new RuleTuple( "seq_of_stmts", new String[]{"..stmt.."}));    
		
		// Can't have create in package body. 
		// So, this is a split. bulk_executable_stmt --> executable_stmt
		rules.remove(new RuleTuple( "bulk_executable_stmt",  new String[]{"static_dml_stmt"} ));
		rules.remove(new RuleTuple( "unlabeled_nonblock_stmt",  new String[]{"static_dml_stmt", "';'"} ));
		rules.remove(new RuleTuple( "static_dml_stmt", new String[]{"dml_start", "'SQL_STMT'"}));
		rules.remove(new RuleTuple( "static_dml_stmt", new String[]{"'MERGE'", "'SQL_STMT'"}));
		rules.remove(new RuleTuple( "static_dml_stmt", new String[]{"merge_", "'SQL_STMT'"}));
		rules.remove(new RuleTuple( "unlabeled_nonblock_stmt",  new String[]{"static_ddl_stmt", "';'"} ));
		rules.remove(new RuleTuple( "static_ddl_stmt", new String[]{"ddl_start", "'SQL_STMT'"}));
		
		// Pushdown and plsql code can't contain sql stmts but contexts can
		rules.remove(new RuleTuple( "loop_prm_spec", new String[]{"'SQL_STMT'"}));
		rules.remove(new RuleTuple( "curs_body", new String[]{"'SQL_STMT'"}));
		rules.remove(new RuleTuple( "cursor_open_statement", new String[]{"'SELECT'","'SQL_STMT'",}));
		rules.remove(new RuleTuple( "cursor_open_statement", new String[]{"'WITH'","'SQL_STMT'",}));
		
		
		// simplification: identifier can't be keywords.
		rules.remove(new RuleTuple( "id_or_reserved", new String[]{"reserved_id"}));
		rules.remove(new RuleTuple( "selector", new String[]{"reserved_id"}));
		RuleTransforms.removeRules("reserved_id", rules);
		RuleTransforms.removeRules("identifier", rules);      // send keywords directly
		
		// &, CAT, MOD, REM, REMAINDER are just function call op or obj (resursion)
		rules.remove(new RuleTuple("binary_add_op", new String[]{"'&'"}));
		rules.remove(new RuleTuple("binary_add_op", new String[]{"'CAT'"}));
		rules.remove(new RuleTuple("mult_op", new String[]{"'MOD'"}));
		rules.remove(new RuleTuple("mult_op", new String[]{"'REM'"}));
		rules.remove(new RuleTuple("mult_op", new String[]{"'REMAINDER'"}));
		
		// Simplify
		rules.remove(new RuleTuple(".TYPE.", new String[]{"'TYPE'"}));
		
		// make : more specific
		rules.add(new RuleTuple("bind_var", new String[]{"':'", "identifier"}));
		rules.add(new RuleTuple("bind_var", new String[]{"':'", "digits"}));   		
		
		// edit_compilation must not contain OR REPLACE
		// Simpler to replace (hard error) with this and allow ERROR_NODE
		rules.add(new RuleTuple("edit_compilation", new String[]{"'CREATE'", "compilation_unit"}));
		rules.add(new RuleTuple("edit_compilation", new String[]{"'CREATE'", "'OR'", "'REPLACE'", "compilation_unit"}));
		
		// EXEC with requires ';', ut let execute immediate do that
		rules.add(new RuleTuple("exec", new String[]{"'EXEC'", "stmt"}));
		rules.add(new RuleTuple("exec", new String[]{"'EXECUTE'", "stmt"}));
		
		// Use bessahed and parser watching to fix up query_expression and factor
		rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{"'('", "from_table_reference_or_subquery", "')'"}));
		
		rules.add(new RuleTuple("join_type",  new String[]{"'OUTER'"}));
		rules.add(new RuleTuple("join_type",  new String[]{"'FULL'"}));
		rules.add(new RuleTuple("join_type",  new String[]{"'CROSS'"}));	
		rules.add(new RuleTuple("join_type",  new String[]{"'NATURAL'"}));			
		rules.add(new RuleTuple("join_type",  new String[]{"'LEFT'"}));			
		rules.add(new RuleTuple("join_type",  new String[]{"'RIGHT'"}));			
		rules.add(new RuleTuple("join_type",  new String[]{"'INNER'"}));	
		rules.add(new RuleTuple("join_type3", new String[]{"'JOIN'" }));
		// Allows zero, one or two join_type words before JOIN, for example LEFT OUTER JOIN matches
		// join_type join_type 'JOIN'.
		rules.add(new RuleTuple("join_type3", new String[]{"join_type", "'JOIN'" }));
		rules.add(new RuleTuple("join_type3", new String[]{"join_type", "join_type", "'JOIN'" }));
		rules.add(new RuleTuple("on_condition",  new String[]{"'ON'", "expr"}));	
		rules.add(new RuleTuple("on_condition", new String[]{"'USING'", "insupd_column_list"}));	
		
		rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{ 
				"from_table_reference_or_subquery", "join_type3", "from_table_reference_or_subquery", "on_condition"}));
		rules.add(new RuleTuple("from_table_reference_or_subquery", new String[]{ 
				"from_table_reference_or_subquery", "join_type3", "from_table_reference_or_subquery"}));
		
		rules.add(new RuleTuple("factor", new String[]{"table_subquery"})); 
		rules.add(new RuleTuple("cmpon_asc", new String[]{"query_expression"}));	
		rules.add(new RuleTuple("sel_expr", new String[]{"'CONNECT_BY_ROOT'", "expr"}));	
		rules.add(new RuleTuple("comparison_predicate",  new String[]{"table_subquery", "relal_op", "sim_expr"})); 
		rules.add(new RuleTuple("set_function_specification",  new String[]{"'COUNT'", "'('", "ALLorDISTINCT", "'*'", "')'"}));
		
		// Fix with connect by (Can put also put these lines in at the bottom if the need arises 
		rules.add(new RuleTuple("factors",  new String[]{"procedure_call", "'AS'", "table_subquery"}));   
		rules.add(new RuleTuple("factors",  new String[]{"factors", "','", "factors"}));   
		rules.add(new RuleTuple("sql_stmt",  new String[]{"'WITH'","factors", "select_statement"}));  
		rules.add(new RuleTuple("select_statement", new String[]{"ordered_subquery", "no_joke_order_by_clause"}));
		rules.add(new RuleTuple("select_statement",  new String[]{"query_expression"}));   
		rules.add(new RuleTuple("no_joke_order_by_clause", 
				new String[]{"'ORDER'", "'SIBLINGS'", "'BY'", "...sort_specification.."}));
		
		// simplify connect and startwith
		RuleTransforms.removeRules("connect_by_clause", rules);
		rules.add(new RuleTuple("connect_by_subclause", new String[]{"'CONNECT'", "'BY'", "expr"}));  
		rules.add(new RuleTuple("connect_by_subclause",new String[]{"'CONNECT'", "'BY'", "'NOCYCLE'", "expr"}));
		rules.add(new RuleTuple("connect_by_subclause",new String[]{"'CONNECT'", "'BY'", "expr", "'NOCYCLE'"}));
		rules.add(new RuleTuple("start_with_subclause", new String[]{"'START'", "'WITH'", "expr"}));
		rules.add(new RuleTuple("connect_by_clause", new String[]{"connect_by_subclause", "start_with_subclause"  }));
		rules.add(new RuleTuple("connect_by_clause", new String[]{"start_with_subclause", "connect_by_subclause" }));
		rules.add(new RuleTuple("connect_by_clause", new String[]{"connect_by_subclause"}));
		
		// Factor out table_reference_or_subquery. That is finessed in balances_edited
		// Simplify insert
		RuleTransforms.removeRules("insert_statement", rules);
		rules.add(new RuleTuple("insert_into_clause", new String[]{ "'INTO'", "table_reference_or_subquery", "insupd_column_list"}));
		rules.add(new RuleTuple("insert_into_clause", new String[]{ "'INTO'", "table_reference_or_subquery"}));
		rules.add(new RuleTuple("insert_into_values_clause", new String[]{"insert_into_clause"}));
		rules.add(new RuleTuple("insert_into_values_clause", new String[]{"insert_into_clause", "insert_stmt_values_seq"}));
		rules.add(new RuleTuple("insert_into_values*", new String[]{"insert_into_values_clause"}));
		rules.add(new RuleTuple("insert_into_values*", new String[]{"insert_into_values_clause", "insert_into_values*"}));
		rules.add(new RuleTuple(".all_first.", new String[]{"'ALL'"}));
		rules.add(new RuleTuple(".all_first.", new String[]{"'FIRST'"}));
		// The empty right-hand side makes .all_first. optional; eliminateEmptyProductions later
		// expands this into alternatives with and without it.
		rules.add(new RuleTuple(".all_first.", new String[]{}));
		rules.add(new RuleTuple("when_condition_clause", new String[]{ "'WHEN'", "cond", "'THEN'", "insert_into_values*"}));
		rules.add(new RuleTuple("when_condition*", new String[]{"when_condition_clause"}));
		rules.add(new RuleTuple("when_condition*", new String[]{"when_condition_clause", "when_condition*"}));
		rules.add(new RuleTuple(".else_insert_clause.", new String[]{ }));
		rules.add(new RuleTuple(".else_insert_clause.", new String[]{ "'ELSE'", "insert_into_values*"}));
		rules.add(new RuleTuple("conditional_insert_clause", new String[]{
				".all_first.", "when_condition*", ".else_insert_clause."}));
		rules.add(new RuleTuple("multi_table_insert", new String[]{"conditional_insert_clause", "query_expression"}));
		rules.add(new RuleTuple("multi_table_insert", new String[]{
				"'ALL'", "insert_into_values*", ".else_insert_clause.", "query_expression"}));
		
		rules.add(new RuleTuple("insert_statement", new String[]{
				"'INSERT'", "insert_into_clause", "insert_stmt_values_seq", ".returning_into_clause."}));
		rules.add(new RuleTuple("insert_statement", new String[]{"'INSERT'", "insert_into_clause", "query_expression"}));
		rules.add(new RuleTuple("insert_statement", new String[]{"'INSERT'", "multi_table_insert"}));
		
		rules.add(new RuleTuple("over_clause", new String[]{"'OVER'", "'('", "analytic_clause",  "')'"})); 	
		
		// analytic fix to give 'pri' over_analytic_clause
		// Prefer analytic fn without partion clause and so turn 9 optional tokrns to 4ptional
		rules.add(new RuleTuple("pri", new String[]{"procedure_call", "over_clause"}));  		

		rules.add(new RuleTuple("pri", new String[]{"procedure_call", "'KEEP'","'('", "keep_clause", "')'", "over_clause"}));  	
		
		rules.add(new RuleTuple("pri", new String[]{"set_function_specification", "over_clause"}));  		
		
		// simplify analytic_clause partion order and windowing clause	
		// - with partition cause and order by optional. So from 9 to 4;
		rules.add(new RuleTuple("analytic_clause", new String[]{"analytic_clause["+0+","+3+")", "analytic_clause["+3+","+9+")"})); 		
		rules.add(new RuleTuple("analytic_clause["+0+","+3+")", new String[]{}));
		rules.add(new RuleTuple("analytic_clause["+0+","+3+")", new String[]{"query_partition_clause"}));		
		rules.add(new RuleTuple("analytic_clause["+3+","+9+")", new String[]{}));
		rules.add(new RuleTuple("analytic_clause["+3+","+9+")", new String[]{"analytic_clause["+4+","+8+")"}));
		
		// The literal "analytic_clause[5,8)" is the same string that the concatenation on the
		// following lines produces, so the two name one nonterminal; any renaming must change both
		// forms together.
		rules.add(new RuleTuple("analytic_clause["+4+","+8+")", new String[]{".order_by_clause.", "analytic_clause[5,8)"}));  //order  
		rules.add(new RuleTuple("analytic_clause["+5+","+8+")", new String[]{}));
		rules.add(new RuleTuple("analytic_clause["+5+","+8+")", new String[]{"windowing_clause"}));
		
		rules.add(new RuleTuple("query_partition_clause", new String[]{"'PARTITION'", "'BY'", "sim_expr", "...sim_expr.."}));  
		rules.add(new RuleTuple("query_partition_clause", new String[]{"'PARTITION'", "'BY'", "'('", "sim_expr", "...sim_expr..", "')'"}));  		
		
		rules.add(new RuleTuple("windowing_clause",	
				new String[]{"windowing_clause[1,4)", "windowing_clause[6,47)"}));
		rules.add(new RuleTuple("windowing_clause[1,4)",	new String[]{"'RANGE'"}));
		rules.add(new RuleTuple("windowing_clause[1,4)",	new String[]{"'ROWS'"}));
		
		// UNBOUNDED fix
		rules.add(new RuleTuple("windowing_clause["+11+","+13+")", 	new String[]{"'CURRENT'", "'ROW'"}));		
		rules.add(new RuleTuple("windowing_clause["+11+","+20+")", 	new String[]{"windowing_clause["+11+","+13+")"}));			
		rules.add(new RuleTuple("windowing_clause["+11+","+20+")", 	new String[]{"windowing_clause["+14+","+20+")"}));			
		rules.add(new RuleTuple("windowing_clause["+14+","+20+")", 	new String[]{"expr", "windowing_clause["+16+","+19+")"}));
		rules.add(new RuleTuple("windowing_clause["+16+","+19+")", 	new String[]{"'FOLLOWING'"}));
		rules.add(new RuleTuple("windowing_clause["+16+","+19+")", 	new String[]{"'PRECEDING'"}));		
		// The end bound after AND: UNBOUNDED FOLLOWING, CURRENT ROW, or expr followed by FOLLOWING
		// or PRECEDING.
		rules.add(new RuleTuple("windowing_clause["+21+","+36+")", 	new String[]{"'AND'", "windowing_clause["+23+","+35+")"}));
		rules.add(new RuleTuple("windowing_clause["+23+","+35+")", 	new String[]{"'UNBOUNDED'", "'FOLLOWING'"}));
		rules.add(new RuleTuple("windowing_clause["+23+","+35+")", 	new String[]{"windowing_clause["+26+","+35+")"}));
		rules.add(new RuleTuple("windowing_clause["+26+","+28+")",  new String[]{"'CURRENT'", "'ROW'"}));		
		rules.add(new RuleTuple("windowing_clause["+26+","+35+")", 	new String[]{"windowing_clause["+26+","+28+")"}));			
		rules.add(new RuleTuple("windowing_clause["+26+","+35+")", 	new String[]{"windowing_clause["+29+","+35+")"}));						
		rules.add(new RuleTuple("windowing_clause["+29+","+35+")", 	new String[]{"expr", "windowing_clause["+31+","+34+")"}));					
		rules.add(new RuleTuple("windowing_clause["+31+","+34+")", 	new String[]{"'FOLLOWING'"}));		
		rules.add(new RuleTuple("windowing_clause["+31+","+34+")", 	new String[]{"'PRECEDING'"}));		
		rules.add(new RuleTuple("windowing_clause["+38+","+46+")",   new String[]{"'UNBOUNDED'", "'PRECEDING'"}));
		rules.add(new RuleTuple("windowing_clause["+38+","+46+")", 	new String[]{"windowing_clause["+41+","+46+")"}));							
		rules.add(new RuleTuple("windowing_clause["+41+","+46+")", 	new String[]{"'CURRENT'", "'ROW'"}));
		rules.add(new RuleTuple("windowing_clause["+41+","+46+")", 	new String[]{"windowing_clause["+44+","+46+")"}));							
		rules.add(new RuleTuple("windowing_clause["+44+","+46+")", 	new String[]{"expr", "'PRECEDING'"}));							

		rules.add(new RuleTuple("windowing_clause["+6+","+36+")", 	new String[]{"'BETWEEN'", "windowing_clause["+7+","+36+")"}));
		rules.add(new RuleTuple("windowing_clause["+6+","+47+")", 	new String[]{"windowing_clause["+38+","+46+")"}));							
		rules.add(new RuleTuple("windowing_clause["+6+","+47+")", 	new String[]{"windowing_clause["+6+","+36+")"}));							
		rules.add(new RuleTuple("windowing_clause["+7+","+36+")", 	new String[]{
			 "windowing_clause["+8+","+20+")", "windowing_clause["+21+","+36+")"}));					 

		rules.add(new RuleTuple("windowing_clause["+8+","+20+")", 	new String[]{"windowing_clause["+11+","+20+")"}));						
		rules.add(new RuleTuple("windowing_clause["+8+","+20+")", 	new String[]{"'UNBOUNDED'", "'PRECEDING'"}));

		// keep clause
		rules.add(new RuleTuple("keep_clause", new String[]{"keep_col"}));  
		rules.add(new RuleTuple("keep_clause", new String[]{"keep_clause", "keep_col"}));  			
		rules.add(new RuleTuple("keep_col", new String[]{"'DENSE_RANK'", "first_last", "analytic_clause"}));  		
		rules.add(new RuleTuple("first_last", new String[]{"'FIRST'"}));
		rules.add(new RuleTuple("first_last", new String[]{"'LAST'"}));
		
		// Table flash back. Factor before or after identifier. Doubtful it matters.
		// Long form rule		
		rules.add(new RuleTuple("flashback_query_clause", new String[]{"flashback_query_clause["+72+","+108+")"}));
		rules.add(new RuleTuple("flashback_query_clause", new String[]{"flashback_query_clause["+4+","+71+")"}));		
		rules.add(new RuleTuple("flashback_query_clause", new String[]{"flashback_query_clause["+4+","+71+")","flashback_query_clause["+72+","+108+")"}));
		rules.add(new RuleTuple("flashback_query_clause["+12+","+71+")", new String[]{"'BETWEEN'", 
				"flashback_query_clause["+20+","+71+")"}));
		rules.add(new RuleTuple("flashback_query_clause["+20+","+71+")", new String[]{"scn_or_timestamp", 
				"expr_or_minval_and_expr_or_maxval"}));		
		rules.add(new RuleTuple("scn_or_timestamp", new String[]{"'SCN'"}));
		rules.add(new RuleTuple("scn_or_timestamp", new String[]{"'TIMESTAMP'"}));	
		rules.add(new RuleTuple("expr_or_minval_and_expr_or_maxval", 
				new String[]{"expr_or_minval", "and_expr_or_maxval"}));	
		rules.add(new RuleTuple("flashback_query_clause["+4+","+71+")", new String[]{"'VERSIONS'", 
				"flashback_query_clause["+12+","+71+")"}));				
		// The lower bound of VERSIONS BETWEEN SCN or TIMESTAMP is either an expression or
		// MINVALUE, and the upper bound after AND is an expression or MAXVALUE.
		rules.add(new RuleTuple("expr_or_minval", new String[]{"sim_expr"}));
		rules.add(new RuleTuple("expr_or_minval", new String[]{"'MINVALUE'"}));
		rules.add(new RuleTuple("and_expr_or_maxval", new String[]{"'AND'", "sim_expr"}));
		rules.add(new RuleTuple("and_expr_or_maxval", new String[]{"'AND'",  "'MAXVALUE'"}));					
		rules.add(new RuleTuple("flashback_query_clause["+72+","+108+")", new String[]{"'AS'", 
				"flashback_query_clause["+80+","+108+")"}));   	
		rules.add(new RuleTuple("flashback_query_clause["+80+","+108+")", new String[]{"'OF'", 
				"flashback_query_clause["+88+","+108+")"}));  
		rules.add(new RuleTuple("flashback_query_clause["+88+","+108+")", new String[]{"scn_or_timestamp", 
				"sim_expr"}));   
		
		// Interleave of flashback here or befofre 'identifier'. Pick one and force parse to agree
		// table_flashback_clause_without_order_siblings_part
		rules.add(new RuleTuple("table_reference_or_subquery", 
				new String[]{"link_expanded_n_optional_partition", "flashback_query_clause", "identifier"}));
		rules.add(new RuleTuple("table_reference_or_subquery", 
				new String[]{"link_expanded_n_optional_partition", "flashback_query_clause"}));
		
		// Simplify 'sort_specification'
		RuleTransforms.removeRules("sort_specification", rules);
		rules.add(new RuleTuple(".nulls_first_last.", new String[]{"'NULLS'", "'FIRST'"}));
		rules.add(new RuleTuple(".nulls_first_last.", new String[]{"'NULLS'", "'LAST'"}));
		rules.add(new RuleTuple(".nulls_first_last.", new String[]{}));
		rules.add(new RuleTuple(".asc_desc.", new String[]{"'ASC'"}));
		rules.add(new RuleTuple(".asc_desc.", new String[]{"'DESC'"}));
		rules.add(new RuleTuple(".asc_desc.", new String[]{}));		
		// Each sort item is an expression followed by an optional ASC or DESC and an optional
		// NULLS FIRST or NULLS LAST, both optional through their empty alternatives.
		rules.add(new RuleTuple("sort_specification", new String[]{
				"sim_expr", ".asc_desc.", ".nulls_first_last."}));  
		
		// Pivot and unpivot
		rules.add(new RuleTuple("pivot_in_clause", new String[]{"in_predicate"}));   
		rules.add(new RuleTuple("pivot_in_clause", new String[]{"sim_expr","'IN'","'('", "select_list",  "')'"}));   
		rules.add(new RuleTuple("unpivot_list", new String[]{"valued_col"}));   
		rules.add(new RuleTuple("unpivot_list", new String[]{"unpivot_list", "','", "valued_col"}));   
		rules.add(new RuleTuple("valued_col", new String[]{"identifier"}));
		rules.add(new RuleTuple("valued_col", new String[]{"identifier", "'AS'", "sim_expr"}));
		rules.add(new RuleTuple("unpivot_in_clause", new String[]{"sim_expr","'IN'","'('", "unpivot_list",  "')'"}));   
		
		rules.add(new RuleTuple("pivot_clause", new String[]{
				"'PIVOT'", "'('", "idxed_cmpon", "'FOR'", "pivot_in_clause", "')'"}));  
		rules.add(new RuleTuple("unpivot_clause", new String[]{
				"'UNPIVOT'", "'('", "sim_expr", "'FOR'", "unpivot_in_clause", "')'"}));
		rules.add(new RuleTuple("table_expression_clause", new String[]{"pivot_clause"}));
		rules.add(new RuleTuple("table_expression_clause", new String[]{"unpivot_clause"}));
		
		// Additional fixes from PlsqlFixes.grammar
		rules.addAll(additionalFixes());
		
		// Prints the ..stmt.. rules before and after elimination, so the effect of that step on
		// them can be compared.
		RuleTransforms.printSelectedRules("..stmt..", rules);
		// Epsilon removal of empty production(s)
		RuleTransforms.eliminateEmptyProductions(rules);		
		RuleTransforms.printSelectedRules("..stmt..", rules);
		
		return rules;		
	}
	
	
	
	/**
	 * Unlike parseBNFtext, this neither quotes keyword tokens nor renames expr, so the fixes file
	 * must already write terminals in quoted form.
	 */
	private static Set<RuleTuple> additionalFixes() throws Exception {
		// The file is located through UnitTest.class, so it is resolved relative to that class
		// rather than PlsqlRules.
		String text = Service.readFile( UnitTest.class,"PlsqlFixes.grammar");
		List tokens = LexerToken.parse(text);		
		ParseNode parseTree = Grammar.parseGrammarFile(tokens, text);		
		Set<RuleTuple> rules = new TreeSet<RuleTuple>();
		Grammar.grammar(parseTree,tokens,rules);		
		return rules;
	}
		
	/**
	 * Create rules for arbitrary/bespoke constructs
	 * Name them all so they can be take in the set of rules
	 * @param rules
	 */
	public static void numberRules(Set<RuleTuple> rules)
	{				
		// These optional pieces are named separately so that the four numeric_literal forms below
		// can share them. For example, 3.0E7 matches digits '.' digits .exp. .fd., with .exp.
		// giving 'E' .+-. digits, .+-. empty and .fd. empty.
		rules.add(new RuleTuple(".fd.", new String[]{ })); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".fd.", new String[]{ "'f'" })); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".fd.", new String[]{ "'d'"})); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".+-.", new String[]{ })); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".+-.", new String[]{ "'+'"})); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".+-.", new String[]{ "'-'"})); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".exp.", new String[]{ })); // reused 3.0E7, so bring out
		rules.add(new RuleTuple(".exp.", new String[]{ "'E'", ".+-.", "digits"})); // reused 3.0E7, so bring out
		// The four forms cover 12, 12., .5 and 12.5, each with an optional exponent and an
		// optional f or d suffix.
		rules.add(new RuleTuple("numeric_literal", new String[]{
				"digits", ".exp.", ".fd."}));
		rules.add(new RuleTuple("numeric_literal", new String[]{
				"digits", "'.'", ".exp.", ".fd."}));
		rules.add(new RuleTuple("numeric_literal", new String[]{
				"'.'", "digits",  ".exp.", ".fd."}));
		rules.add(new RuleTuple("numeric_literal", new String[]{
				"digits", "'.'", "digits",  ".exp.", ".fd."}));

	}	
	

	
	/**
	 * Collects every right-hand side symbol that starts with a single quote, sorted and without
	 * duplicates, with the quotes kept. Punctuation terminals such as ';' and '(' are included as
	 * well as words such as 'SELECT'.
	 */
	public static Set<String> getKeywords(Set<RuleTuple> rules)
	{
		Set<String> result = new TreeSet<String> ();
	  for(Iterator<RuleTuple> it = rules.iterator();it.hasNext();)
	  {
		RuleTuple tuple = it.next();
		for(String term: tuple.rhs)
			if(term.startsWith("'"))
				result.add(term);
	  }
	  return result;
	}
	
	/**
	 * Produces the text that parseBNFtext tokenizes: the rule section of plsql.y with comments and
	 * actions removed and multi-character operator tokens split into quoted single characters.
	 */
	static String readBNFfile() throws Exception
	{
		String text = Service.readFile( PlsqlRules.class,"plsql.y");
		String startTag 		= "/*---------------------------- Start of Rules -------------------------------*/";

		// Discard stuff before start of realdeal. The actality goes to end of file
		int pos = text.indexOf(startTag);
		// Keeps everything after the marker through the end of the file.
		text = text.substring( pos+startTag.length() );	
		
		//remove {..}  because they are actions
		// remove /*..*/ because they are comments
		text = removeNestedBlock( text, "/*", "*/");				
		// Each pass removes only the innermost brace blocks, so four passes strip action blocks
		// nested up to four levels deep.
		text = removeNestedBlock( text, "{", "}");
		text = removeNestedBlock( text, "{", "}");
		text = removeNestedBlock( text, "{", "}");
		text = removeNestedBlock( text, "{", "}");
		
		// spilt lhs rhs
		text = text.replace("ASSIGN_", "':' '='");
		text = text.replace("LTEQ_", "'<' '='");
		text = text.replace("GTEQL_", "'>' '='");
		text = text.replace("NOTEQL_", "'!' '='");
		text = text.replace("BOX_",  "'<' '>'");
		text = text.replace("CAT_",  "'|' '|'");		
		// The surrounding spaces limit the match to DBLDOT_ as a standalone word.
		text = text.replace(" DBLDOT_ ", " '.' '.' ");		
		text = text.replace("ARROW_",  "'=' '>'");
		// EXP_ is rewritten only where pri follows it, turning that use into the two-character **
		// operator.
		text = text.replace("EXP_ pri", "'*' '*' pri");	

		text = text.replace("L_LBL_",  "'<' '<'");
		text = text.replace("R_LBL_",  "'>' '>'");		
		text = text.replace(" INDICATOR_ ",  " ':' ");
		// Padding the quoted parentheses with spaces keeps them apart from neighbouring symbols
		// when the text is tokenized.
		text = text.replace("')'", " ')' ");			
		text = text.replace("'('", " '(' ");	
		// Drops the %% section separators, which are not part of any rule.
		text = text.replace("%%", "");
		text = text.replace("bind_var.INDICATOR_id.", "\"bind_var.INDICATOR_id.\"");
		text = text.replace("...from_table_reference_or_subquery..", "\"...from_table_reference_or_subquery..\"");
		return text;
	}
	
	/**
	 * Removes blocks delimited by open and close, but only the innermost level per call: an open
	 * marker followed by another open before its close is kept, and scanning resumes after it.
	 * Tracing "a{b{c}d}e": the first call yields "a{bd}e", and a second call yields "ae".
	 */
	static String removeNestedBlock(String text, String open, String close)
	{
		
		
		int openLen = open.length();
		int closeLen = close.length();
		int pos = 0;
		int previous = 0;
		StringBuffer result = new StringBuffer();
		while(pos<text.length())
		{
			// pos2 is the next open marker and pos3 is the end of the first close marker after
			// pos; pos2 lying between them means this block contains a nested one.
			pos = text.indexOf(open, previous);
			int pos2 = text.indexOf(open, pos+openLen);
			int pos3 = text.indexOf(close, pos+openLen)+closeLen;
			if(pos>0 && pos < pos2 && pos2 < pos3)
			{
				// Keeps the text up to and including this outer open marker and moves past it, so
				// the nested block is found on the next iteration.
				result.append( text.substring( previous, pos+openLen));
				previous = pos+openLen;
				continue;
			}
			// With no further open marker, the rest of the text is copied and the close search
			// below fails, which ends the loop.
			if(pos<0)pos = text.length();
			result.append( text.substring( previous, pos));
			// previous jumps past the matching close marker, so the block and its delimiters are
			// dropped from the result.
			previous = text.indexOf(close, pos+openLen)+closeLen;
			// indexOf returned -1, meaning no close marker follows, so the text from pos onward is
			// kept unchanged and scanning stops. This covers both the final tail and an unclosed
			// block.
			if(previous<closeLen)
			{
				result.append( text.substring( pos));
				break;
			}
		}					
		return result.toString();		
	}
	


}
