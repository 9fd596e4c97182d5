package oracle.dbtools.parser.plsql;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;
import oracle.dbtools.util.Service;

public class StackParser {
	
	/** Group sql script into hierarchy of segments represented by ParseNode */
	public static LazyNode parse(List<LexerToken> tokens) {
		// Open segments, innermost last; each token may push a segment, pop the head into its
		// parent, or do nothing.
		LinkedList<LazyNode> stack = new LinkedList<>();		
		LazyNode root = new LazyNode(0, "pseudo root", tokens);
		// The pseudo root spans every token so a single top-level child covering the same range
		// can replace it below.
		root.to = tokens.size();
		stack.add(root);		
		// keep two previous tokens and the current one in mind; the loop variable is the next token
		LexerToken prev2 = null;
		LexerToken prev = null;
		LexerToken curr = null;
		int currIdx = -1;
		// Tokens are processed one step late so oneIter sees the token after the current one,
		// needed for lookahead such as "external" or a trailing ";".
		for (LexerToken lt: tokens) {
			if (stack.size()==0) break; // exit without necessarily reaching the end
			if (curr!=null) {
				// A token without content stops the scan; the tail after the last closed segment
				// is still checked below.
				if (curr.content==null) break;
				LazyNode result = oneIter(tokens, stack, prev, prev2, lt, currIdx, curr.content);
				if (result!=null) return result;
			}
			prev2 = prev;
			prev = curr;
			curr = lt;
			currIdx += 1;
		}

		if (curr!=null && curr.content!=null) 
		{ 
			// The last token has no successor, so it is processed here with a null lookahead.
			LazyNode result = oneIter(tokens, stack, prev, prev2, null, currIdx, curr.content);
			if (result!=null) return result;
		}
		
		// group create segment with its body
		Map<LazyNode,LazyNode> createBody = new HashMap<>();
		LazyNode create = null;
		int lastTo = -1;
		// Pairs each "create" segment with the next compilation unit after it; a create with no
		// unit following stays unpaired.
		for (LazyNode tl: root.shallowChildren()) {
			lastTo = tl.to;
			if ("create".equalsIgnoreCase(tl.startToken)) {
				create = tl;				
			} else if (create!=null && tl.isCompilationUnit()) {
				createBody.put(create, tl);
				create = null;
			}
		}
		
		
		// Folding happens after the scan so iterating shallowChildren is not disturbed by the
		// removals.
		for (LazyNode crete: createBody.keySet()) {
			LazyNode body = createBody.get(crete);
			crete.addTopLevel(body);
			crete.to = body.to;
			root.topLevel.remove(body);
		}
		
		// With no children, the root is labelled by its first token; the bound check covers an
		// empty token list.
		if (root.shallowChildren().size()==0 && root.from<tokens.size()) root.startToken = tokens.get(root.from).content;
		
		// keep only top level of root pseudo node
		if (root.shallowChildren().size()==1) {
			// Replaces the root only when its sole child covers exactly the same range, e.g. one
			// statement spanning tokens [0,n).
			for (LazyNode tl: root.shallowChildren()) if (tl.from==root.from & tl.to==root.to) root = tl; // bypass the pseudo root
		}
		// lastTo is the end of the last top-level child; tokens after it were never closed into a
		// segment.
		if (-1<lastTo && lastTo<root.to) {
			// double check if I missed some compilation unit
			// this may still be pl/sql code but not a compilation unit
			List<LexerToken> tail = tokens.subList(lastTo, tokens.size());
			// tail holds at least one token because lastTo is below root.to, which is the token
			// count.
			LazyNode dangling = new LazyNode(lastTo, tail.get(0).content, tail);
			dangling.to = tokens.size();
			// Only a trailing DML statement is kept; any other unclosed tail is dropped.
			if (dangling.isDML()) {
				root.addTopLevel(dangling);
			}
		}
		return root;
	}


	/** 
	 * Processes the current token against the stack of open segments: opens, closes or leaves them.
	 * Returns an error node when the stack runs empty, otherwise null.
	 */ 
	private static LazyNode oneIter(List<LexerToken> tokens, LinkedList<LazyNode> stack, LexerToken prev, LexerToken prev2, LexerToken next, int currIdx, String currContent) {
		// Built before any test because every rule below asks what kind of segment this token
		// would start.
		LazyNode curr0 = new LazyNode(currIdx, currContent, tokens);	               				
		LazyNode stackHead = stack.getLast();
		
		// Push rules are checked first, so a token that opens a segment is never also treated as
		// closing one.
		if ((curr0.isDDL() && (prev==null || prev.type==Token.OPERATION) && !stackHead.isDDL())
				// later catch cases inside of package
				||
				curr0.isAs() && (stackHead.isCompilationUnit()) 
				&& 
				(next==null || !"external".equalsIgnoreCase(next.content))	// not an external call spec
				
				||
				curr0.isCompilationUnit() && !stackHead.isDDL() && !stackHead.isDML() && !"(".equals(stackHead.startToken)
				&&
				!(prev!=null && ".".equals(prev.content)) // package reference
				&&
				!(curr0.isProcedure()&&"type".equals(stackHead.startToken)&&prev!=null && ("member".equalsIgnoreCase(prev.content)||"static".equalsIgnoreCase(prev.content))) // member in a type
				
				||
				curr0.isDML() && !stackHead.isDML() && !"(".equals(stackHead.startToken) && !stackHead.isDDL() && !stackHead.isAs() // dml in procedure but not inside a subquery
				&&
				!(prev!=null && "with".equalsIgnoreCase(currContent) && ("time".equalsIgnoreCase(prev.content) || "timestamp".equalsIgnoreCase(prev.content))) // excluding with_time/timestamp
				&&
				!(prev!=null && "update".equalsIgnoreCase(currContent) && "for".equalsIgnoreCase(prev.content)) // select ... for update
				
				||
				("declare".equalsIgnoreCase(currContent) && !stackHead.isDDL() && !stackHead.isAs()) // nested declare				
				||
				("begin".equalsIgnoreCase(currContent) && !stackHead.isAs() && !stackHead.isDDL())  // nested begin				
				||
				("if".equalsIgnoreCase(currContent) && prev!=null && !"end".equalsIgnoreCase(prev.content) && !stackHead.isDDL()) // if in a procedure
					||
				("case".equalsIgnoreCase(currContent) && prev!=null && !"end".equalsIgnoreCase(prev.content) && !stackHead.isDDL()) // case in a procedure
				||
				("loop".equalsIgnoreCase(currContent) && !stackHead.isDML() && !"(".equals(stackHead.startToken)
						&& prev!=null && !"end".equalsIgnoreCase(prev.content) // not "end loop"
						&& !stackHead.isDDL())
				||
				("type".equalsIgnoreCase(currContent) && stackHead.isDDL()) // type in a package
				||			
				("for".equalsIgnoreCase(currContent) && !(prev2!=null && "open".equalsIgnoreCase(prev2.content)) && !isPivot(stackHead, tokens) && !stackHead.isDDL() && !stackHead.isAs()) // for inside plsql block but not for..loop in cursor or pivot()
				||
				("while".equalsIgnoreCase(currContent) && !stackHead.isDDL()) // while loop
				||
				"(".equals(currContent) // always save open paren so as to match a close paren
				) {
			// The segment stays open until a matching closer pops it; its end index is set then.
			stack.add(curr0);
		}
		else if ("update".equalsIgnoreCase(currContent)
				&& prev!=null && "for".equalsIgnoreCase(prev.content)) {
			// select ... for update
			stackHead.to = currIdx;
			// Unlike the other pops, this segment is not attached to a parent.
			stack.removeLast(); 			
			// Popping the pseudo root means closers outnumbered openers; an error node is returned
			// instead of continuing.
			if (stack.size()==0) return new LazyNode(0, "error", tokens); // just in case
		}
		else if ("begin".equalsIgnoreCase(currContent) && stackHead.isAs()
				|| curr0.isCompilationUnit() && "create".equalsIgnoreCase(stackHead.startToken)	// begin of package body, new procedure inside create
				) {
			// Ends at the current token, which then opens a new sibling segment, e.g. a header
			// closed by "begin".
			stackHead.to = currIdx;
			stack.removeLast(); 
			if (stack.size()==0) return new LazyNode(0, "error", tokens); // just in case
			stack.getLast().addTopLevel(stackHead);
			stack.add(curr0);
		} 
		else if (";".equals(currContent) && stackHead.isCompilationUnit() || // ;
				";".equals(currContent) && stackHead.isDML() || // dml;
				";".equals(currContent) && stackHead.isDDL() || 
				"/".equals(currContent) && stackHead.isDDL() || // package/
				";".equals(currContent) && "if".equalsIgnoreCase(stackHead.startToken) && prev!=null && "if".equalsIgnoreCase(prev.content) ||
				(";".equals(currContent) && "for".equalsIgnoreCase(stackHead.startToken) && prev!=null && "loop".equalsIgnoreCase(prev.content) ||
				";".equals(currContent) && "for".equalsIgnoreCase(stackHead.startToken) && prev2!=null && "loop".equalsIgnoreCase(prev2.content) ||
				";".equals(currContent) && "while".equalsIgnoreCase(stackHead.startToken) && prev!=null && "loop".equalsIgnoreCase(prev.content) ||
				";".equals(currContent) && "while".equalsIgnoreCase(stackHead.startToken) && prev2!=null && "loop".equalsIgnoreCase(prev2.content)) ||
				";".equals(currContent) && "declare".equalsIgnoreCase(stackHead.startToken) && prev!=null && "end".equalsIgnoreCase(prev.content) ||
				";".equals(currContent) && "declare".equalsIgnoreCase(stackHead.startToken) && prev2!=null && "end".equalsIgnoreCase(prev2.content) ||
				"end".equalsIgnoreCase(currContent) && "case".equalsIgnoreCase(stackHead.startToken) ||
				"end".equalsIgnoreCase(currContent) && "begin".equalsIgnoreCase(stackHead.startToken) ||
				"end".equalsIgnoreCase(currContent) && ("loop".equalsIgnoreCase(stackHead.startToken)) ||
				"end".equalsIgnoreCase(currContent) && ("type".equalsIgnoreCase(stackHead.startToken)) ||
				"end".equalsIgnoreCase(currContent) && stackHead.isAs() ||
				")".equals(currContent) ||
				(prev!=null && "language".equalsIgnoreCase(prev.content) && "java".equalsIgnoreCase(currContent) && stackHead.isAs())
				) {
			// The closing token belongs to the segment, so for ";" at index 9 the range ends at
			// 10.
			stackHead.to = currIdx+1; // end whenever is ; or )
			// "end" is followed by ";" in a block, so a begin closed at "end" at index 9 is
			// extended to 11 to include it.
			if ("begin".equalsIgnoreCase(stackHead.startToken) && next!=null && next.content.equalsIgnoreCase(";"))
				stackHead.to = currIdx+2; // capture dangling ;
			stack.removeLast();
			if (stack.size()==0) return new LazyNode(0, "error", tokens); // just in case
			stack.getLast().addTopLevel(stackHead);
		}
		return null;
	}
			
	/** Whether the segment is a parenthesis opened right after a token ending with "pivot" */
	private static boolean isPivot(LazyNode stackHead, List<LexerToken> tokens) {
		// Index of the token just before the segment's opening token.
		int previousIdx = stackHead.from-1;
		if (previousIdx<0) return false;
		
		String previous = tokens.get(previousIdx).content;
		// Matches any token ending in "pivot", case-insensitive, so "unpivot" counts too.
		boolean isPrevPivot = previous!=null && previous.toLowerCase().endsWith("pivot");		
		return "(".equals(stackHead.startToken) && 0<stackHead.from && isPrevPivot; 
	}

	public static void main(String[] args) throws Exception {		
		String text = Service.readFile(StackParser.class, "test.sql");
		long mem0 = Runtime.getRuntime().totalMemory();
		long mem1 = Runtime.getRuntime().freeMemory();
		System.out.println("mem="+(mem0-mem1));
		long s = System.currentTimeMillis();
		List<LexerToken> tokens = LexerToken.parse(text);
		System.gc();
		mem0 = Runtime.getRuntime().totalMemory();
		mem1 = Runtime.getRuntime().freeMemory();
		System.out.println("lex mem="+(mem0-mem1));
		long e = System.currentTimeMillis();
		System.out.println("lex time = "+(e-s));
		
		System.gc();

		LazyNode queries = parse(tokens);
		mem0 = Runtime.getRuntime().totalMemory();
		mem1 = Runtime.getRuntime().freeMemory();
		System.out.println("parse mem="+(mem0-mem1));		
		long f = System.currentTimeMillis();
		System.out.println("parse time = "+(f-e));
		
		// report the first pair of overlapping, non-nested intervals
		Set<Long> intervals = new HashSet<>();
		for (ParseNode pn: queries.descendants()) {
			
			for (long xy: intervals) 
				if (pn.from<Service.lX(xy) && Service.lX(xy)<pn.to && pn.to<Service.lY(xy)
					||
					Service.lX(xy)<pn.from && pn.from<Service.lY(xy) && Service.lY(xy)<pn.to
					) {
					System.out.println("[x,y)=["+Service.lX(xy)+","+Service.lY(xy)+")\n"+"[from,to)="+"["+pn.from+","+pn.to+")");
					long g = System.currentTimeMillis();
					System.out.println("time = "+(g-s));
					// Stops at the first overlap found so only that pair is reported.
					System.exit(0);
				}
			intervals.add(Service.lPair(pn.from, pn.to));
		}
		
		queries.printTree();
		
	}

}
