package oracle.dbtools.scheduler.panels.common.repeatinterval;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.ClauseSyntaxHandler;
import oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Frequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ScheduleType;

/***
 * Controls the Repeat Interval model
 * 
 *
 */
public class RepeatIntervalController {

	public static final String CLAUSE_SEP_REGEX		= "[;]";
	public static final String CLAUSE_NOT_SEP_REGEX	= "[^;]";
	public static final String CLAUSE_TAG_REGEX		= "[=]";
	public static final String CLAUSE_HEADER_REGEX	= "[A-Z]";
	public static final String CLAUSE_TEXT_REGEX	= "[^\";]";
	/**
	 * Matches one clause: a run of non-quote, non-semicolon characters, or double-quoted strings
	 * in which "" stands for a literal quote. An optional trailing ';' ends it. Example:
	 * FREQ=DAILY;INTERVAL=2 yields FREQ=DAILY; and INTERVAL=2.
	 */
	public static final String CLAUSE_REGEX			= "(((["+"\""+"]([^"+"\""+"]|(["+"\""+"]["+"\""+"]))+["+"\""+"])|"+CLAUSE_TEXT_REGEX+")+"+CLAUSE_SEP_REGEX+"?)";
	/**
	 * Captures an upper-case header with its '=' at the start of a clause, such as FREQ=.
	 * Lower-case headers don't match.
	 */
	public static final String CLAUSE_TYPE_REGEX	= "^(" + CLAUSE_HEADER_REGEX + "+" + CLAUSE_TAG_REGEX + ")";
	
	protected RepeatIntervalClause[] clauses;
	protected ClauseSyntaxHandler[] syntaxHandlers;
	protected Map<ClauseType, ClauseSyntaxHandler> syntaxHandlerLookup;
	
	RepeatIntervalModel rim;
	/***
	 * Constructs a RepeatIntervalController that manages the given RepeatIntervalModel
	 * @param rim
	 */
	public RepeatIntervalController(RepeatIntervalContext context, RepeatIntervalModel rim) {
	
		this.rim = rim;
		
		// Handlers are looked up by clause type. If two clauses share a type, the later one wins
		// in the lookup, but both stay in the arrays used by buildClause.
		clauses = context.getFactory().getRepeatIntervalClauses(rim);
		
		syntaxHandlers = new ClauseSyntaxHandler[clauses.length];
		syntaxHandlerLookup = new HashMap<ClauseType, ClauseSyntaxHandler>();
		
		int cnt = 0;
		for(RepeatIntervalClause rc: clauses) {
			ClauseSyntaxHandler csh = rc.getSyntaxHandler();
			syntaxHandlers[cnt++] = csh;
			syntaxHandlerLookup.put(rc.getClauseType(), csh);
		}
		
	}
	
	/***
	 * Sets the repeatInterval, resets the model to it.
	 * @param repeatInterval
	 * @throws RepeatIntervalParseException Invalid syntax, range etc.
	 */
	public void setRepeatInterval(String repeatInterval) throws RepeatIntervalParseException {
		
		int cnt=0;
		
		// The model is cleared before parsing. A parse error therefore leaves it partly filled,
		// not restored.
		rim.clearAllModels();
		
		Pattern pattern = Pattern.compile(CLAUSE_REGEX);
		Pattern patMethod = Pattern.compile(CLAUSE_TYPE_REGEX);
		Matcher m = pattern.matcher(repeatInterval);
		ClauseType method = null;
		String line = "";
		String rest = null;
		
		int lineNumber = 0;
		RepeatIntervalLocatorImpl location = new RepeatIntervalLocatorImpl();
		
		while(m.find()) {
			
			// Check the method name is valid
			method = null;
			
			if(cnt==0) {
				location.setColumnNumber(1);
				location.setLineNumber(1);
			}
			
			// Advance the column past the previous clause
			location.setColumnNumber(location.getColumnNumber() + line.length());
			// The column is advanced by the previous clause's length before this clause is read,
			// so the location points at the clause being parsed.
			line = repeatInterval.substring(m.start(), m.end());
			rest = line.endsWith(";") ? line.substring(0, line.length() - 1) : line;
			
			Matcher pm = patMethod.matcher(rest);
			if(pm.find()) {
				String methodStr = rest.substring(pm.start(), pm.end()-1);	// Ignore "="
				try {
					method = ClauseType.valueOf(methodStr);
					
					if(!method.isClauseHeader()) {
						method = null;
					} else {
						
						// FREQ is accepted only as the very first clause.
						if(cnt != 0 && method == ClauseType.FREQ) {
							throw new RepeatIntervalParseException(location,"REPEAT_INTERVAL_EXCEPTION_FREQ_FIRST");
						}
						
						// Good to go.
						rest = rest.substring(methodStr.length()+1);
					}
				} catch(RepeatIntervalParseException mrie) {
					throw mrie;
				} catch(Exception e) {
					// Any failure of valueOf, including an unknown name, is reported as an unknown
					// clause.
					throw new RepeatIntervalParseException(location, "REPEAT_INTERVAL_EXCEPTION_UNKNOWN_CLAUSE", methodStr);
				}
				
				// Names that are not clause headers are tried as schedule names, so the clause
				// becomes an embedded schedule reference.
				if(method == null) {
				
					// May be an embedded schedule
					try {
						ScheduleType st = ScheduleType.valueOf(methodStr);
						
						if(st.isClauseHeader()) {
							method = ClauseType.EMBEDDEDSCHED;
						}
					} catch(EnumConstantNotPresentException ecnpe) {
						throw new RepeatIntervalParseException(location, "REPEAT_INTERVAL_EXCEPTION_UNKNOWN_CLAUSE", methodStr);
					}
					
				}
			} else if(cnt == 0){
				// Assume combined-scheds
				method = ClauseType.COMBINEDSCHED;
			}
			
			if(method != null) {
				// Delegate to the handler
				ClauseSyntaxHandler csh = syntaxHandlerLookup.get(method);
				if(csh == null) {
					throw new RepeatIntervalParseException(location, "REPEAT_INTERVAL_EXCEPTION_UNSUPPORTED_CLAUSE", method.toString());
				} else {
					// A header with nothing after '=', as in "BYDAY=", is a syntax error.
					if(rest.length() > 0) {
						csh.initialise(rest);
					} else {
						throw new RepeatIntervalParseException(location, "REPEAT_INTERVAL_EXCEPTION_SYNTAX");
					}
				}
			}
			cnt++;
		}
		
	}

	/***
	 * Generates the textual representation of the current model
	 * and appends to the given StringBuilder.
	 * @param sb The string builder that the clause is to be appended to
	 * @param sep separator written before the first clause, or null for none
	 * @return sb
	 */
	public StringBuilder buildClause(StringBuilder sb, String sep) {

		// The caller's sep comes before the first written clause only. After any output, clauses
		// are joined with ';'.
		String separator = sep == null ? "" : sep;

		Frequency frequency = rim.getFreq();
		
		for(int cnt=0; cnt<clauses.length; cnt++) {
			
			RepeatIntervalClause clause = clauses[cnt];
			ClauseSyntaxHandler csh = syntaxHandlers[cnt];
			
			if(clause != null && csh != null) {
				
				ClauseType clauseType = clause.getClauseType();
				
				// With a frequency, every clause but the combined-sched is written;
				// without one, only combined or embedded schedules are written.
				if(frequency != null) {
					if(clauseType == ClauseType.COMBINEDSCHED) {
						continue;
					}
				} else if(clauseType != ClauseType.COMBINEDSCHED && clauseType != ClauseType.EMBEDDEDSCHED){
					continue;
				}
				
				sb = csh.buildClause(sb, separator+clauseType.getClauseHeader());
				
				// This checks the whole builder, so a non-empty builder passed in by the caller
				// already switches to ';'.
				if(sb.length() > 0) {
					separator = ";";
				}

			}
			
		}
		
		return sb;
		
	}

	
	/***
	 * Generates the textual representation of the current model
	 * @return RepeatInterval clause
	 */
	public String getRepeatInterval() {
		
		// Allocate it
		StringBuilder sb = new StringBuilder();
		
		// Build the Repeat_Interval Clause
		buildClause(sb, null);
		
		return sb.toString();
	}
	
	public RepeatIntervalClause[] getRepeatIntervalClauses() {
		
		// The array is copied, but the clause objects are shared with this controller.
		return clauses.clone();
		
	}
	
}
