/*
 * Formats parsed SQL trace cursors as plain-text tables on a PrintStream using String.format.
 * printCursor writes one cursor's SQL, binds, phase statistics, miss counts, optimizer goal, user
 * id, row-source operations and a wait-event table, and calls printCursorStats to walk the nested
 * operation tree. printCursorsWaitSummary and printSummary run the same wait aggregation over a
 * whole list of cursors, and printSummary also adds up each phase's counters across the list. No
 * state is kept between calls: each method builds its own name list and map. main is a standalone
 * harness that parses a trace file and renders each cursor through StringTemplate templates
 * instead of the format calls.
 */
package oracle.dbtools.raptor.sqltrace.printers;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.dbtools.logging.RaptorSimpleFormatter;
import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.parser.Bind;
import oracle.dbtools.raptor.sqltrace.parser.EventWait;
import oracle.dbtools.raptor.sqltrace.parser.IElapsedEvent;
import oracle.dbtools.raptor.sqltrace.parser.Parser;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.SqlTraceUtils;
import oracle.dbtools.raptor.sqltrace.parser.Stat;
import oracle.dbtools.raptor.sqltrace.parser.TraceFile;

import org.antlr.stringtemplate.AttributeRenderer;
import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * Provide a template-based trace report
 */
public class TemplateBasedPrinter implements ISqlCursorPrinter
{
	@Override
	public void printCursor(PrintStream out, SqlCursor cr)
	{
		// The SQL text comes first, then a blank line, then one line per bind variable.
		out.println(cr.getSQL());
		out.println();
		ArrayList<Bind> binds = cr.getBinds();
		// Each bind prints as "Bind#" plus its number, "=" and its value. An empty bind list
		// prints nothing here, leaving only the surrounding blank lines.
		for(Bind bi : binds)
			out.println("Bind#" + bi.getBindNum() + "=" + bi.getValue());
		out.println();
		Stat stat = null;
		out.println("call      count      cpu    elapsed      disk     query   current       rows");
		out.println("-------  ------   ------- --------- --------- --------- ---------  ---------");
		// The label is left-justified in 10 columns and the count takes 5 columns with no
		// decimals. cpu and elapsed take 10 columns with two decimals, and disk, query, current
		// and rows are whole numbers in 10 columns, so each row lines up under the header above.
		// The parse, execute and fetch rows below all reuse this pattern.
		String sPat = "%-10s%5.0f%10.2f%10.2f%10.0f%10.0f%10.0f%10.0f";
		
		// PARSE
		out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.23"), cr.getParseCount(), SqlTraceUtils.toSec(cr.getParseCPU()), SqlTraceUtils.toSec(cr.getParseElapsed(false)), cr.getParseDisk(), cr.getParseQuery(), cr.getParseCurrent(), cr.getParseRows()));
		// EXEC
		out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.24"), (float) cr.getExecuteCount(), SqlTraceUtils.toSec(cr.getExecuteCPU()), SqlTraceUtils.toSec(cr.getExecuteElapsed(false)), cr.getExecuteDisk(), cr.getExecuteQuery(), cr.getExecuteCurrent(), cr.getExecuteRows()));
		// FETCH
		out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.25"), cr.getFetchCount(), SqlTraceUtils.toSec(cr.getFetchCPU()), SqlTraceUtils.toSec(cr.getFetchElapsed(false)), cr.getFetchDisk(), cr.getFetchQuery(), cr.getFetchCurrent(), cr.getFetchRows()));
		
		// The total row below reads the cursor's own getTotal* figures; it does not add up the
		// three rows printed above.
		out.println("--------------------------------------------------------------------------------");
		// TOTAL
		out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.27"), cr.getTotalCount(), SqlTraceUtils.toSec(cr.getTotalCPU()), SqlTraceUtils.toSec(cr.getTotalElapsed(false)), cr.getTotalDisk(), cr.getTotalQuery(), cr.getTotalCurrent(), cr.getTotalRows()));
		out.println();
		// Each of these lines is a localized label with the value appended by string
		// concatenation, so no padding or alignment is applied.
		out.println(Messages_Tuning.getString("TemplateBasedPrinter.28") + cr.getParseMissCount());
		out.println(Messages_Tuning.getString("TemplateBasedPrinter.29") + cr.getExecuteMissCount());
		out.println(Messages_Tuning.getString("TemplateBasedPrinter.30") + cr.getOptimizerGoal());
		out.println(Messages_Tuning.getString("TemplateBasedPrinter.31") + cr.getUid());
		out.println(Messages_Tuning.getString("TemplateBasedPrinter.32"));//$NON-NLS-1$
		out.println("-------  ---------------------------------------------------"); //$NON-NLS-1$
		// The localized text passed here is the format string for every operation line, and the
		// walk starts at level 0.
		printCursorStats(out, Messages_Tuning.getString("TemplateBasedPrinter.34"), cr.getStats(), 0); //$NON-NLS-1$
		
		IElapsedEvent ee = null;
        // waitsListName keeps wait names in first-seen order, which fixes the row order of the
        // table printed later; map holds the Long counters for each name under keys built from the
        // name plus a suffix.
        ArrayList<String> waitsListName = new ArrayList<String>();       
        HashMap<String, Long> map = new HashMap<String, Long>();
        
        EventWait evW = null;      
        // Only EventWait instances are counted; any other IElapsedEvent in the cursor's event list
        // is skipped.
        for (Iterator<IElapsedEvent> it = cr.getEvents().iterator(); it.hasNext();) {
				ee = it.next();
				if (ee instanceof EventWait) {
					evW = (EventWait) ee;
					String _name = evW.getName().intern();
				    // The first sighting of a name seeds its entries with a count of one and the
				    // event's elapsed time as both total and maximum. Later sightings update the
				    // ".times", ".total" and ".max" entries, so waits of 3, 7 and 5 for one name
				    // end with times 3, total 15 and max 7.
				    if (!waitsListName.contains(_name)) {
				        waitsListName.add(_name);				        
				        map.put(_name + Messages_Tuning.getString("TemplateBasedPrinter.35"), new Long(1));				        					         				        
				        map.put(_name + Messages_Tuning.getString("TemplateBasedPrinter.36"), evW.getElapsed());
				        map.put(_name + Messages_Tuning.getString("TemplateBasedPrinter.37"), evW.getElapsed());
				    }
				    else {
				        // The Long read back is unboxed, incremented and reboxed before being
				        // stored again.
				        map.put(_name + ".times", map.get(_name + ".times") + 1);  //$NON-NLS-1$//$NON-NLS-2$			        
				        map.put(_name + ".total", map.get(_name + ".total") + evW.getElapsed());  //$NON-NLS-1$//$NON-NLS-2$
				        // The maximum is replaced only when it is strictly exceeded, so equal
				        // elapsed values leave the stored maximum unchanged.
				        if (map.get(_name + ".max") < evW.getElapsed())  //$NON-NLS-1$
				            map.put(_name + ".max", evW.getElapsed());  //$NON-NLS-1$
				    }
			    }
			}	
				
		// Two localized header lines precede the dashed rule that underlines the wait table
		// columns.
		out.println(Messages_Tuning.getString("TemplateBasedPrinter.44"));
		    out.println(Messages_Tuning.getString("TemplateBasedPrinter.45"));
		    out.println("----------------------------------------   Waited  ----------  ------------"); //$NON-NLS-1$
		    for (String _name : waitsListName) {
		        // Each row holds the name left-justified in 38 columns, the wait count in 11
		        // columns, and the max and total passed through SqlTraceUtils.toSec with two
		        // decimals in 12 columns each.
		        out.println(String.format("%-38s%11d%12.2f%12.2f", _name, map.get(_name + ".times"), SqlTraceUtils.toSec(map.get(_name + ".max")), SqlTraceUtils.toSec(map.get(_name + ".total"))));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    }
		    // A row of asterisks closes each cursor's block.
		    out.println("********************************************************************************");
	}
	
	/**
	 * Prints the row-source operation tree depth-first, each parent before its children, and
	 * passes level one higher to each nested call.
	 */
	@Override
	public void printCursorStats(PrintStream out, String mes, ArrayList<Stat> lst, int level)
	{
		// An empty list prints nothing and returns, which is what ends the recursion at leaf
		// operations.
		for(Iterator<Stat> it = lst.iterator(); it.hasNext();)
		{
			Stat st = (Stat)it.next();
			// mes is used as a format string with rows as the first argument and the operation as
			// the second, so it must consume them in that order.
			out.println(String.format(mes, st.getRows(), st.getOperation()));
			// The child list of this Stat is printed immediately, before the next sibling is
			// handled.
			printCursorStats(out, mes, st.getStats(), level + 1);
		}
	}
	
	/**
	 * Aggregates wait events across every given cursor into one table: a wait name seen in several
	 * cursors is merged into a single row.
	 */
	@Override
	public void printCursorsWaitSummary(PrintStream out, ArrayList<SqlCursor> crs)
	{
		SqlCursor cr = null;
		ArrayList<String> waits_list_name = new ArrayList<String>();
	    HashMap<String, Long> map = new HashMap<String, Long>();

	    IElapsedEvent ee = null;
	    EventWait evW = null;
	    // The outer loop runs over cursors and the inner one over each cursor's events, sharing
	    // one name list and map so that counts carry across cursors.
	    for (Iterator<SqlCursor> iTr = crs.iterator(); iTr.hasNext();) {
	        cr = (SqlCursor)iTr.next();    
	        for (Iterator<IElapsedEvent> it = cr.getEvents().iterator(); it.hasNext();) {
	            ee = (IElapsedEvent)it.next();
	            if (ee instanceof EventWait) {
	                evW = (EventWait)ee;
	                String _name = evW.getName().intern();
	                if (!waits_list_name.contains(_name)) {
	                    waits_list_name.add(_name);                   
	                    map.put(_name + ".times", new Long(1));                     //$NON-NLS-1$
	                    map.put(_name + ".total", evW.getElapsed());  //$NON-NLS-1$
	                    map.put(_name + ".max", evW.getElapsed());  //$NON-NLS-1$
	                } else {
	                    map.put(_name + ".times", map.get(_name + ".times") + 1);  //$NON-NLS-1$//$NON-NLS-2$                        
	                    map.put(_name + ".total", map.get(_name + ".total") + evW.getElapsed());  //$NON-NLS-1$//$NON-NLS-2$
	                    if (map.get(_name + ".max") < evW.getElapsed())  //$NON-NLS-1$
	                        map.put(_name + ".max", evW.getElapsed());  //$NON-NLS-1$
	                }
	            } 
	        }
	    }		
	    
	    for (String _name : waits_list_name) {
	        // Rows are tab-separated and have no header, unlike the fixed-width tables of the
	        // other methods; an empty cursor list or one with no waits prints nothing.
	        out.println(String.format("%-30s\t%d\t   %.2f\t   %.2f", _name, map.get(_name + ".times"), SqlTraceUtils.toSec(map.get(_name + ".max")), SqlTraceUtils.toSec(map.get(_name + ".total"))));
	    }	
	}
	/**
	 * Prints a report for the whole set of cursors: summed phase rows, summed parse and execute
	 * miss counts, and a merged wait table.
	 */
	@Override
	public void printSummary(PrintStream out, ArrayList<SqlCursor> lst_crs)
	{
		out.println("********************************************************************************"); //$NON-NLS-1$
		SqlCursor cr = null;
		out.println("call      count      cpu    elapsed      disk     query   current       rows"); //$NON-NLS-1$
		out.println("-------  ------   ------- --------- --------- --------- ---------  ---------"); //$NON-NLS-1$
		// The same column pattern as printCursor, so that the summary table lines up with the
		// per-cursor tables.
		String sPat = "%-10s%5.0f%10.2f%10.2f%10.0f%10.0f%10.0f%10.0f"; //$NON-NLS-1$
		// PARSE     
		float _prC = 0;
		float _prCPU = 0;
		float _prElapsed = 0;
		float _prDisk = 0;
		float _prQuery = 0;
		float _prCurrent = 0;
		float _prRows = 0;
	    // Each phase sums its seven counters over all cursors in its own pass into float
	    // accumulators; an empty list prints a row of zeros.
	    for (Iterator<SqlCursor> it = lst_crs.iterator(); it.hasNext(); ) {
	        cr = (SqlCursor)it.next();
	        _prC += cr.getParseCount();
	        _prCPU += cr.getParseCPU();
	        _prElapsed += cr.getParseElapsed(false);
	        _prDisk += cr.getParseDisk();
	        _prQuery += cr.getParseQuery();
	        _prCurrent += cr.getParseCurrent();
	        _prRows += cr.getParseRows();	        
	    }
	    out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.69"), _prC, SqlTraceUtils.toSec(_prCPU), SqlTraceUtils.toSec(_prElapsed), _prDisk, _prQuery, _prCurrent, _prRows)); //$NON-NLS-1$
	    
	    // EXEC
	    float _exC = 0;
	    float _exCPU = 0;
	    float _exElapsed = 0;
	    float _exDisk = 0;
	    float _exQuery = 0;
	    float _exCurrent = 0;
	    float _exRows = 0;
	    for (Iterator<SqlCursor> it = lst_crs.iterator(); it.hasNext(); ) {
	    	cr = (SqlCursor)it.next();
	        _exC += cr.getExecuteCount();
	        _exCPU += cr.getExecuteCPU();
	        _exElapsed += cr.getExecuteElapsed(false);
	        _exDisk += cr.getExecuteDisk();
	        _exQuery += cr.getExecuteQuery();
	        _exCurrent += cr.getExecuteCurrent();
	        _exRows += cr.getExecuteRows();          
	    }
	    out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.70"), _exC, SqlTraceUtils.toSec(_exCPU), SqlTraceUtils.toSec(_exElapsed), _exDisk, _exQuery, _exCurrent, _exRows));   //$NON-NLS-1$
	    // fetch
	    float _fetC = 0;
	    float _fetCPU = 0;
	    float _fetElapsed = 0;
	    float _fetDisk = 0;
	    float _fetQuery = 0;
	    float _fetCurrent = 0;
	    float _fetRows = 0;
	    for (Iterator<SqlCursor> it = lst_crs.iterator(); it.hasNext(); ) {
	    	cr = (SqlCursor)it.next();
	        _fetC += cr.getFetchCount();
	        _fetCPU += cr.getFetchCPU();
	        _fetElapsed += cr.getFetchElapsed(false);
	        _fetDisk += cr.getFetchDisk();
	        _fetQuery += cr.getFetchQuery();
	        _fetCurrent += cr.getFetchCurrent();
	        _fetRows += cr.getFetchRows();
	    }
	    out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.71"), _fetC, SqlTraceUtils.toSec(_fetCPU), SqlTraceUtils.toSec(_fetElapsed), _fetDisk, _fetQuery, _fetCurrent, _fetRows));  //$NON-NLS-1$
	    
	    out.println("--------------------------------------------------------------------------------"); //$NON-NLS-1$
	    // TOTAL
	    float _totalC = 0;
	    float _totalCPU = 0;
	    float _totalElapsed = 0;
	    float _totalDisk = 0;
	    float _totalQuery = 0;
	    float _totalCurrent = 0;
	    float _totalRows = 0;
	    // The total row sums each cursor's own total figures rather than adding up the three phase
	    // sums computed above.
	    for (Iterator<SqlCursor> it = lst_crs.iterator(); it.hasNext(); ) {
	    	cr = (SqlCursor)it.next();
	        _totalC += cr.getTotalCount();
	        _totalCPU += cr.getTotalCPU();
	        _totalElapsed += cr.getTotalElapsed(false);
	        _totalDisk += cr.getTotalDisk();
	        _totalQuery += cr.getTotalQuery();
	        _totalCurrent += cr.getTotalCurrent();
	        _totalRows += cr.getTotalRows();
	    } 
	    out.println(String.format(sPat, Messages_Tuning.getString("TemplateBasedPrinter.73"), _totalC, SqlTraceUtils.toSec(_totalCPU), SqlTraceUtils.toSec(_totalElapsed), _totalDisk, _totalQuery, _totalCurrent, _totalRows)); //$NON-NLS-1$

        // Parse and execute miss counts are summed as ints in two separate passes and printed
        // after localized labels.
        int prMissCount = 0;
        for (Iterator<SqlCursor> iTr = lst_crs.iterator(); iTr.hasNext(); ) {
            SqlCursor cursor = (SqlCursor)iTr.next();
            prMissCount += cursor.getParseMissCount();
        }
        out.println(Messages_Tuning.getString("TemplateBasedPrinter.74") + prMissCount); //$NON-NLS-1$

        int exMissCount = 0;
        for (Iterator<SqlCursor> iTr = lst_crs.iterator(); iTr.hasNext(); ) {
            SqlCursor cursor = (SqlCursor)iTr.next();
            exMissCount += cursor.getExecuteMissCount();
        }
        out.println(Messages_Tuning.getString("TemplateBasedPrinter.75") + exMissCount); //$NON-NLS-1$     
		IElapsedEvent ee = null;
        ArrayList<String> waits_list_name = new ArrayList<String>();       
        HashMap<String, Long> map = new HashMap<String, Long>();
        
        EventWait evW = null;
        
        // The same first-seen list and suffix-keyed map aggregation as printCursorsWaitSummary,
        // merged across all cursors.
        for (Iterator<SqlCursor> iTr = lst_crs.iterator(); iTr.hasNext(); ) {
            cr = (SqlCursor)iTr.next();    
            for (Iterator<IElapsedEvent> it = cr.getEvents().iterator(); it.hasNext(); ) {
                ee = (IElapsedEvent)it.next();
                if (ee instanceof EventWait) {
                    evW = (EventWait)ee;
                    String _name = evW.getName().intern();
                    if (!waits_list_name.contains(_name)) {
                        waits_list_name.add(_name);                       
                        map.put(_name + ".times", new Long(1));                         //$NON-NLS-1$
                        map.put(_name + ".total", evW.getElapsed());  //$NON-NLS-1$
                        map.put(_name + ".max", evW.getElapsed());  //$NON-NLS-1$                        
                    } else {
                        map.put(_name + ".times", map.get(_name + ".times") + 1);  //$NON-NLS-1$//$NON-NLS-2$                        
                        map.put(_name + ".total", map.get(_name + ".total") + evW.getElapsed());  //$NON-NLS-1$//$NON-NLS-2$
                        if (map.get(_name + ".max") < evW.getElapsed())  //$NON-NLS-1$
                            map.put(_name + ".max", evW.getElapsed());  //$NON-NLS-1$                                       
                    }
                } 
            }
        }   
		    // Two localized header lines and a dashed rule head the merged wait table, which uses
		    // the same column widths as printCursor.
		    out.println(Messages_Tuning.getString("TemplateBasedPrinter.85"));
		    out.println(Messages_Tuning.getString("TemplateBasedPrinter.86"));
		    out.println("----------------------------------------   Waited  ----------  ------------"); //$NON-NLS-1$
		    for (String _name : waits_list_name) {
		        out.println(String.format("%-38s%11d%12.2f%12.2f", _name, map.get(_name + ".times"), SqlTraceUtils.toSec(map.get(_name + ".max")), SqlTraceUtils.toSec(map.get(_name + ".total")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    }
		    out.println("********************************************************************************");
	}
	
	/**
	 * Parses a fixed trace file and renders each of its cursors through inline StringTemplate
	 * templates built from bean-style properties of the cursor objects.
	 */
	public static void main(String[] args)
	{
		TraceFile trFile = Parser.parseFile(new File("/Users/sample/trc/sample_ora_28907_waits.trc")); //$NON-NLS-1$
		RaptorSimpleFormatter.initBasicLogger();
		
		ArrayList<SqlCursor> curs = trFile.getCursors();
		
		// The templates are built from inline strings; the group holds them together and carries
		// the Float renderer registered below.
		StringTemplateGroup tmplGroup = new StringTemplateGroup("dummy", ".");
		StringTemplate templ = new StringTemplate(tmplGroup, "$cursor.SQL$\n$binds$\n$stats$\n$waits$\n");
		// The text inside braces is applied once per element of the binds attribute, with $it$
		// bound to the current element.
		StringTemplate bindsTpml = new StringTemplate(tmplGroup, "$binds:{Bind# $it.BindNum$ -- $it.Value$\n} $");
		StringTemplate statsTpml = new StringTemplate(tmplGroup, "$stats:{$it.Name$ $it.Count$  $it.CPU;format=\"%4.4f\"$  $it.Elapsed;format=\"%4.4f\"$  $it.Disk$  "
				+ "$it.ConsistantIO$  $it.LogicalIO$  $it.Rows$\n} $");
		StringTemplate waitsTpml = new StringTemplate(tmplGroup, "$waits:{$it.Name$ $it.Count$  $it.Max;format=\"%4.4f\"$  $it.Elapsed;format=\"%4.4f\"$  "
				+ "\n} $");
		
		// Float attributes use the format named in the template, such as %4.4f, or %8.8f when none
		// is named; any other type gets null back from this renderer.
		AttributeRenderer ar = new AttributeRenderer() {
            public String toString(Object o, String formatName) {
                if ( o instanceof Float ) return String.format(formatName, o);
                else return null;
            }
            public String toString(Object o) {
            	if ( o instanceof Float ) return String.format("%8.8f", o);
            	else return null;
            }           
		};
		
		// Registration on the group makes the renderer apply to every template built on tmplGroup.
		tmplGroup.registerRenderer(Float.class, ar);
		
		for(Iterator<SqlCursor> it = curs.iterator(); it.hasNext();)
		{
			SqlCursor cur = (SqlCursor)it.next();
			
			// reset clears the attributes set for the previous cursor; otherwise repeated
			// setAttribute calls would keep adding values from earlier cursors.
			templ.reset();
			bindsTpml.reset();
			statsTpml.reset();
			waitsTpml.reset();
			
			templ.setAttribute("cursor", cur);
			bindsTpml.setAttribute("binds", cur.getBinds());
			// Setting "stats" four times makes it a multi-valued attribute, so the stats template
			// lists parse, execute, fetch and total in that order.
			statsTpml.setAttribute("stats", cur.getParseStats());
			statsTpml.setAttribute("stats", cur.getExecuteStats());
			statsTpml.setAttribute("stats", cur.getFetchStats());
			statsTpml.setAttribute("stats", cur.getTotalStats());
			waitsTpml.setAttribute("waits", cur.getWaitSummary());
			
			// The sub-templates are stored as attributes and are rendered in place when the outer
			// template's toString runs.
			templ.setAttribute("binds", bindsTpml);
			templ.setAttribute("stats", statsTpml);
			templ.setAttribute("waits", waitsTpml);
			
			String s = templ.toString();
		}

	} 
		
	/**
	 * The printer keeps no fields, so construction needs no setup.
	 */
	public TemplateBasedPrinter()
	{
	}

}
