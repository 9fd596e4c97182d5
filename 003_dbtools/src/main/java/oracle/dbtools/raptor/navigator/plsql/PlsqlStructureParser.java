/*
 * Builds a sorted list of the named members of a PL/SQL source from its lexer tokens. parse first
 * walks the StackParser tree and records procedures and functions with a header text and token
 * range, then numbers their overloads, then calls parseDataObjects. parseDataObjects reparses each
 * remaining semicolon-ended declaration with the Earley grammar to add types, cursors and other
 * declarations. All results share the children set, whose ranges are also used to skip code
 * already covered by a member, so subprograms must be recorded before declarations.
 */
package oracle.dbtools.raptor.navigator.plsql;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.LazyNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.parser.plsql.StackParser;
import oracle.dbtools.util.Service;

public class PlsqlStructureParser {
	
	/**
	 * Holds the result of the last parse call; null until parse runs and replaced on each call. As
	 * a TreeSet, it does not add a member that compares equal to one already present under the
	 * given comparator.
	 */
	public Set<Member> children = null;

	static final SqlEarley parser = SqlEarley.getInstance();

	/**
	 * Grammar symbol ids looked up once from the shared Earley parser; getBasicDeclItem and
	 * generateMember test parse nodes against them with contains.
	 */
	static final int basic_decl_item = parser.getSymbol("basic_decl_item");
	static final int full_cursor_body = parser.getSymbol("full_cursor_body");

	static final int basic_d = parser.getSymbol("basic_d");
	static final int cursor_d = parser.getSymbol("cursor_d");
	static final int TYPE = parser.getSymbol("'TYPE'");
	static final int SUBTYPE = parser.getSymbol("'SUBTYPE'");
	static final int EXCEPTION = parser.getSymbol("'EXCEPTION'");
	static final int CURSOR = parser.getSymbol("'CURSOR'");
	static final int identifier = parser.getSymbol("identifier");
	static final int decl_id = parser.getSymbol("decl_id");
	static final int object_d_rhs = parser.getSymbol("object_d_rhs");	
	
	public void parse(List<LexerToken> tokens, Comparator<Member> sort) {
		
		children = new TreeSet<Member>(sort);

		//initialize parsing
		LazyNode sp = StackParser.parse(tokens);

		for (ParseNode node : sp.descendants()) {
			if (node instanceof LazyNode) {
				// Skips any node whose token range lies inside a member already added.
				if (containingMemberExists(node.from, node.to))
					continue;
				LazyNode ln = (LazyNode)node;
				String type = null;
				if ("procedure".equalsIgnoreCase(ln.startToken))
					type = "PROCEDURE";
				else if ("function".equalsIgnoreCase(ln.startToken))
					type = "FUNCTION";
				else
					continue;
				StringBuffer def = new StringBuffer();
				// Header text takes at most 21 tokens. It stops before IS, or after a semicolon,
				// or after a closing parenthesis not followed by RETURN. For FUNCTION f ( a NUMBER
				// ) RETURN NUMBER IS it keeps everything up to the return type.
				for (int i = node.from; i <= node.from + 20 && i < tokens.size(); i++) {
					if ("IS".equalsIgnoreCase(tokens.get(i).content))
						break;
					def.append(tokens.get(i).content + " ");
					if (")".equals(tokens.get(i).content) && ((i + 1 >= tokens.size() ||
							!"return".equalsIgnoreCase(tokens.get(i+1).content))) || 
							";".equals(tokens.get(i).content))
					{
						break;
					}
				}
				Member member = new Member(tokens.get(node.from + 1).content, type, 
						tokens.get(node.from + 1).begin, def.toString());
				member.from = node.from;
				member.to = node.to;
				children.add(member);
			}
		}
		// Overload numbers are computed once all subprograms are added, so every member with the
		// same name and type is counted.
		for (Member member : children)
			member.overload = getOverload(member);

		parseDataObjects(tokens);
	}

	private boolean containingMemberExists (int from, int to) {
		for (Member member : children) {
			if (member.from <= from && to <= member.to) {
				return true;
			}
		}
		return false;
	}
	
	public void parseDataObjects(List<LexerToken> tokens) {
		int last = -1;
		for (LexerToken token : tokens) {
			last++;
			if (containingMemberExists(last, last + 1))
				continue;
			if (";".equals(token.content) && last != tokens.size() - 1) {
				// The snippet starts at the largest end index among members that begin before this
				// semicolon, or at 0. Declarations found earlier in this loop are in children too,
				// so it starts after the previous one.
				int from = 0;
				for (Member member : children) {
					if (last > member.from && from < member.to)
						from = member.to;
				}

				List<LexerToken> snippet = new ArrayList<LexerToken>();
				
				int extra = 0;
				// Unless the snippet begins with CREATE, four synthetic tokens turn it into a
				// package specification the grammar accepts, and extra counts them so indexes map
				// back. With from 30 and a declaration node at snippet index 4, member.from is 30
				// + 4 - 4 = 30.
				if (!"CREATE".equalsIgnoreCase(tokens.get(from).content)) {
					snippet.add(new LexerToken("CREATE", -1, -1, oracle.dbtools.parser.Token.IDENTIFIER));
					extra++;
					snippet.add(new LexerToken("PACKAGE", -1, -1, oracle.dbtools.parser.Token.IDENTIFIER));
					extra++;
					snippet.add(new LexerToken("DUM", -1, -1, oracle.dbtools.parser.Token.IDENTIFIER));
					extra++;
					snippet.add(new LexerToken("AS", -1, -1, oracle.dbtools.parser.Token.IDENTIFIER));
					extra++;
				}
				
				for (int i = from; i < tokens.size(); i++) {
					snippet.add(tokens.get(i));
					if (";".equals(tokens.get(i).content))
						break;
				}
				SqlEarley parser = SqlEarley.getInstance();

				Matrix matrix = new Matrix(parser);
				parser.parse(snippet, matrix);
				ParseNode root = parser.forest(snippet, matrix);
				ParseNode declListItem = getBasicDeclItem(root);
				// Returns from the whole method, so no later semicolon is examined once a snippet
				// yields no declaration node.
				if (declListItem == null)
					return;
				Member member = generateMember(declListItem, snippet);
				if (member != null) {
					member.from = from + declListItem.from - extra;
					member.to = from + declListItem.to - extra;
					children.add(member);
				}
			}
		}
	}
	
	/**
	 * Looks for a declaration node only at the given node and its direct children.
	 */
	private ParseNode getBasicDeclItem(ParseNode node) {
		if (node.contains(basic_decl_item) || node.contains(full_cursor_body))
			return node;
		for (ParseNode n : node.children()) {
			if (n.contains(basic_decl_item) || n.contains(full_cursor_body)) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Scans the declaration's children in order. TYPE or SUBTYPE sets the kind to TYPE, and CURSOR
	 * sets CURSOR. The declared identifier gives name and codeOffset. A following right-hand side
	 * or EXCEPTION gives the kind from its first token, or from the token after CONSTANT, so x
	 * CONSTANT NUMBER := 1; yields NUMBER.
	 */
	private Member generateMember(ParseNode node, List<LexerToken> tokens) {
		for (ParseNode n : node.children()) {
			if (n.contains(basic_d) || n.contains(cursor_d)) {
				String name = null;
				String type = null;
				int codeOffset = 0;
				for (ParseNode obj : n.children()) {
					if (obj.contains(TYPE) || obj.contains(SUBTYPE)) {
						type = "TYPE";
					}
					else if (obj.contains(CURSOR)) {
						type = "CURSOR";
					}
					else if ((type != null && obj.contains(identifier)) || obj.contains(decl_id)) {
						name = obj.content(tokens);
						codeOffset = tokens.get(obj.from).begin;
					}
					else if (name != null && (obj.contains(object_d_rhs) || obj.contains(EXCEPTION))) {
						String str = tokens.get(obj.from).content.toUpperCase();
						if ("CONSTANT".equals(str))
							type = tokens.get(obj.from + 1).content.toUpperCase();
						else
							type = str;
					}
				}
				if (type != null && name != null) {
					StringBuffer info = new StringBuffer();
					for (int i = node.from; i <= node.from + 20 && i < node.to; i++) {
						info.append(tokens.get(i).content + " ");
					}
					return new Member(name, type, codeOffset, info.toString());
				}
			}
		}
		return null;
	}

	/**
	 * Returns the member's 1-based position by codeOffset among members with the same name and
	 * type, or null when it is the only one. Three procedures P at offsets 10, 50 and 90 get 1, 2
	 * and 3.
	 */
	private Integer getOverload(Member member) {
		int overload = 0;
		int total = 0;
		for (Member oldMember : children) {
			if (oldMember.name.equals(member.name) && oldMember.type.equals(member.type)) {
				total++;
				if (oldMember.codeOffset <= member.codeOffset)
					overload++;
			}
		}
		if (total == 1)
			return null;
		else
			return overload;
	}
	
	public static void main(String[] args) throws Exception {
		
		String s = Service.readFile(StackParser.class, "test.sql");

		long time1 = System.currentTimeMillis();
		List<LexerToken> tokens = LexerToken.parse(s, false);

		long mem1 = Runtime.getRuntime().totalMemory();
		long mem2 = Runtime.getRuntime().freeMemory();
		
		PlsqlStructureParser sp = new PlsqlStructureParser();
		long time2 = System.currentTimeMillis();
		sp.parse(tokens, PlSqlArguments.sort);
		for (Member member : sp.children) {
			System.out.println(member);
		}
		long time3 = System.currentTimeMillis();
		System.out.println("Process time = " + (time3 - time2));

		long mem3 = Runtime.getRuntime().totalMemory();
		long mem4 = Runtime.getRuntime().freeMemory();
		
	}

}
