/*
 * Collects the text of a PL/SQL package specification piece by piece and turns it into a list of
 * package members. Callers append text with add or addLine, then call parseMembers(), which lexes
 * the whole buffer with LexerToken.parse and hands the tokens to parseMembers(List), where a
 * PlsqlStructureParser builds the members. The buffer and the result list are instance state that
 * only reset clears, so one instance can be reused for another spec only after reset. The main
 * method shows the usual order of calls on a sample spec.
 */
package oracle.dbtools.scheduler.panels.common.plsqlpkg;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.dbtools.raptor.navigator.plsql.PlSqlArguments;
import oracle.dbtools.raptor.navigator.plsql.PlsqlStructureParser;

/***
 * PlSqlPkgSpecParser
 * Custom parser to extract package members from a package specification.
 *
 */ 
public class PlSqlPkgSpecParser {

	/**
	 * Result of the latest parseMembers() call; it is refilled in place, so a list returned
	 * earlier changes on the next parse or reset.
	 */
	private List<Member> members = new LinkedList<Member>();
	/**
	 * Accumulated spec text; parsing never consumes it, so each parseMembers() call parses
	 * everything appended since the last reset.
	 */
	private StringBuffer buf = new StringBuffer();
	
	public PlSqlPkgSpecParser() {
		
	}
	
	/**
	 * Empties both the text and the previous result, so the next spec starts from nothing.
	 */
	public void reset() {
		buf.setLength(0);
		members.clear();
	}
	
	/**
	 * The trailing newline keeps consecutive lines apart; "create or replace" followed by "PACKAGE
	 * x AS" would otherwise become "create or replacePACKAGE x AS".
	 */
	public void addLine(CharSequence cs) {
		
		add(cs);
		add("\n");
		
	}
	
	/**
	 * Appends exactly what is given, with no separator, so the caller controls any whitespace
	 * between fragments.
	 */
	public void add(CharSequence cs) {
		
	    buf.append(cs); 

	}
	
	public List<Member> parseMembers() {
		
		// Lexes the full buffer as one String; the cast is needed because the result is narrowed
		// to List<LexerToken> here.
		List<LexerToken> tokens = (List<LexerToken>)LexerToken.parse(buf.substring(0, buf.length()), false);
		
		// Clearing first stops members from earlier calls piling up when the same instance is
		// parsed twice.
		members.clear();
		members.addAll(parseMembers(tokens));
		
		// Returns the instance's own list, not the unmodifiable one built below.
		return members;
		
	}
	
	/***
	 * parseMembers
	 * @param tokens package spec members
	 * @return unmodifiable list of the parsed members
	 */
	public List<Member> parseMembers(List<LexerToken> tokens) {

		// A new structure parser is made on every call, so no parse state carries over between
		// calls; its top-level results are read from its children field.
		PlsqlStructureParser parser = new PlsqlStructureParser();
		parser.parse(tokens, PlSqlArguments.sort);
		
		List<Member> members =  new LinkedList<Member>();
		members.addAll(parser.children);
		
		// Defensive copy. Don't want the caller increasing members by appending to return value
		return Collections.unmodifiableList(members);
	}

	/***
	 * main method. Use for testing only
	 * @param args
	 */
	public static void main(String[] args) {

		// Sample spec with package variables, overloaded functions (bit_xor and biginttohex each
		// appear twice), procedures, and parameters with DEFAULT or := values.
		PlSqlPkgSpecParser parser = new PlSqlPkgSpecParser();
		parser.addLine("create or replace");
		parser.addLine("PACKAGE sybase_utilities AS");
		parser.addLine("identity NUMBER(10);");
		parser.addLine("trancount NUMBER(10):=0;");
		parser.addLine("var_number NUMBER(10):=0;");
		parser.addLine("");
		parser.addLine("");
		parser.addLine("FUNCTION bit_xor(p_raw1 RAW,p_raw2 RAW) RETURN RAW;");
		parser.addLine("FUNCTION str(p_expr IN NUMBER, p_len IN NUMBER DEFAULT 10, p_scale IN NUMBER DEFAULT 0)  RETURN VARCHAR2;");
		parser.addLine("FUNCTION pi RETURN NUMBER;");
		parser.addLine("FUNCTION bit_xor(p_num1 NUMBER,p_num2 NUMBER) RETURN NUMBER;");
		parser.addLine("PROCEDURE decrementTrancount;");
		parser.addLine("FUNCTION hex(p_num VARCHAR2) RETURN VARCHAR2;");
		parser.addLine("FUNCTION isdate(p_expr IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL) RETURN NUMBER;");
		parser.addLine("FUNCTION radians(p_degree IN NUMBER) RETURN NUMBER;");
		parser.addLine("FUNCTION str_to_date(p_date_expr IN VARCHAR2, p_dateformat IN VARCHAR2 := NULL) RETURN DATE;");
		parser.addLine("FUNCTION ident_incr(p_sequence IN VARCHAR2) RETURN NUMBER;");
		parser.addLine("FUNCTION day_(p_date_str IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL) RETURN NUMBER;");
		parser.addLine("FUNCTION stuff(p_expr VARCHAR2, p_startIdx NUMBER, p_len NUMBER, p_replace_expr VARCHAR2)  RETURN VARCHAR2;");
		parser.addLine("PROCEDURE commit_transaction;");
		parser.addLine("FUNCTION round_(p_expr NUMBER, p_len NUMBER, p_function NUMBER DEFAULT 0)  RETURN NUMBER;");
		parser.addLine("FUNCTION patindex(p_pattern IN VARCHAR2, p_expr IN VARCHAR2, p_format IN VARCHAR2 DEFAULT 'using chars') RETURN NUMBER;");
		parser.addLine("PROCEDURE incrementTrancount;");
		parser.addLine("FUNCTION convert_(p_dataType IN VARCHAR2, p_expr IN VARCHAR2, p_style IN VARCHAR2 DEFAULT NULL) RETURN VARCHAR2;");
		parser.addLine("FUNCTION convert_to_date(p_expr IN VARCHAR2, p_style IN VARCHAR2 DEFAULT NULL) RETURN DATE;");
		parser.addLine("FUNCTION datename(p_part_expr IN VARCHAR2, p_date_str IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL)  RETURN VARCHAR2;");
		parser.addLine("FUNCTION reverse_(p_expr IN VARCHAR2) RETURN VARCHAR2;");
		parser.addLine("FUNCTION datepart(p_part_expr IN VARCHAR2, p_date_str IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL)  RETURN NUMBER;");
		parser.addLine("FUNCTION dateadd(p_interval IN VARCHAR2, p_interval_val IN NUMBER, p_date_str IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL) RETURN DATE;");
		parser.addLine("FUNCTION degrees(p_angle_radians IN NUMBER)  RETURN NUMBER;");
		parser.addLine("FUNCTION year_(p_date_str IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL) RETURN NUMBER;");
		parser.addLine("FUNCTION to_base(p_dec NUMBER, p_base NUMBER)  RETURN VARCHAR2;");
		parser.addLine("FUNCTION biginttohex(p_number NUMBER) RETURN VARCHAR2;");
		parser.addLine("FUNCTION difference(p_expr1 IN VARCHAR2, p_expr2 IN VARCHAR2) RETURN NUMBER;");
		parser.addLine("FUNCTION datediff(p_datepart VARCHAR2, p_start_date_str VARCHAR2, p_end_date_str VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL) RETURN NUMBER;");
		parser.addLine("FUNCTION fetch_status(p_cursorfound IN BOOLEAN) RETURN NUMBER;");
		parser.addLine("FUNCTION sqlstatus(p_cursorfound IN BOOLEAN,p_cursoropen IN BOOLEAN) RETURN NUMBER;");
		parser.addLine("FUNCTION ident_seed(p_sequence IN VARCHAR2) RETURN NUMBER;");
		parser.addLine("FUNCTION month_(p_date_str IN VARCHAR2, p_dateformat IN VARCHAR2 DEFAULT NULL) RETURN NUMBER;");
		parser.addLine("FUNCTION biginttohex(p_raw RAW) RETURN VARCHAR2;");
		parser.addLine("FUNCTION rand(p_seed NUMBER DEFAULT NULL) RETURN NUMBER;");
		parser.addLine("PROCEDURE resetTrancount;");
		parser.addLine("FUNCTION isnumeric(p_expr IN VARCHAR2) RETURN NUMBER;");
		parser.addLine("PROCEDURE buildDateFormat(p_date_exp in out VARCHAR2, p_date_fmt out VARCHAR);");
		parser.addLine("END sybase_utilities;");
		
		List<Member> members = parser.parseMembers();
		for(Member m: members) {
			// Prints each member's name and type, marks private and data members, then shows its
			// toString form in brackets.
			System.out.println(m.name + " " + m.type + " " + (m.isPrivate ? "private " : "") + (m.isData() ? "data " : "")  + "[" + m.toString() + "]");
		}
		

	}
}
