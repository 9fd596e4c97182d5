/*
 * Builds the combined PL/SQL and SQL rule set, saves it with Java object serialization, and reads
 * it back as a classpath resource. main runs extractRules and writes the set under a source
 * directory whose trailing path matches the one getRules reads, so getRules sees what main wrote
 * once that file is on the classpath.
 */
package oracle.dbtools.parser.plsql;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Set;

import oracle.dbtools.parser.Grammar;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.RuleTransforms;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.util.Service;

public class UnifiedRules {
	private static final String fname = "serializedAllRules.xml";
	private static final String path = "/oracle/dbtools/parser/plsql/";

	public static void main(String[] args) throws Exception {		
		memorizeRules();
	}
	
	private static void memorizeRules() throws Exception {
		Set<RuleTuple> rules = extractRules();
		// The path is relative to the working directory, and the same path getRules uses is
		// appended to it.
		FileOutputStream fileOut = new  FileOutputStream("utils-nodeps/src"+path+fname);
		ObjectOutputStream out = new ObjectOutputStream(fileOut);
		out.writeObject(rules);
		out.close();
	}
	
	public static Set<RuleTuple> getRules() throws Exception {
		InputStream inpstream = PlsqlRules.class.getResource(path+fname).openStream();				
		ObjectInputStream stream = new ObjectInputStream(inpstream);		
		Set<RuleTuple> rules = (Set<RuleTuple>) stream.readObject();
		stream.close();
		return rules;
	}

	private static Set<RuleTuple> extractRules() throws Exception {
		Set<RuleTuple> rules = PlsqlRules.parseBNFtext(PlsqlRules.readBNFfile());
		String text = Service.readFile(UnifiedRules.class, "PlsqlFixes.grammar");
		List<LexerToken> tokens = LexerToken.parse(text);
		// Grammar.grammar merges the fix rules into this same set before the SQL rules are added.
		Grammar.grammar(Grammar.parseGrammarFile(tokens, text), tokens, rules);		
		for (RuleTuple rt: rules) {
			if (rt.head.contains("constrained_type")) System.out.println(rt.toString());
		}
		// DDL		
		rules.addAll(SqlRules.extractRules());
		// Normalization runs last so that it also covers the SQL rules added above.
		RuleTransforms.eliminateEmptyProductions(rules);
		RuleTransforms.substituteSingleUnaryProductions(rules);
		return rules;
	}

}
