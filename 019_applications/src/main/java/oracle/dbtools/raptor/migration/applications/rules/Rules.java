/*
 * Holds a single shared store of RuleSet lists, keyed first by database name and then by
 * lowercased rule source. addRule builds this two-level map and the lookup methods read it.
 * getDBTypes asks RulesRegistry to load rules from the scanner options when the store is empty,
 * then lists the database names.
 */
package oracle.dbtools.raptor.migration.applications.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.dbtools.raptor.migration.applications.rules.parser.Regex;
import oracle.dbtools.raptor.migration.applications.rules.parser.RuleSet;

public class Rules
{
		
	public static final String UNKNOWN = "UNKNOWN";
	
	public static final String ANY = "ANY";

	/**
	 * Package-private, so code outside this package must go through getInstance.
	 */
	Rules ()
	{
		
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static Rules getInstance()
	{
		if (_instance==null)
		{
			_instance = new Rules();
		}
		return _instance;
	}
	
	private static Rules _instance = null;
	
		private HashMap<String, HashMap<String, ArrayList<RuleSet>>> m_rules = new HashMap<String, HashMap<String, ArrayList<RuleSet>>>();
	
	/**
	 * Lowercases the source before using it as a key, so sources "SQL" and "sql" share one list.
	 * RuleSets with the same source are appended in arrival order.
	 */
	public void addRule(String DBName, RuleSet r)
	{
		if (this.m_rules.containsKey(DBName))
		{
			HashMap<String, ArrayList<RuleSet>> pl = this.m_rules.get(DBName);
			if (!pl.containsKey(r.getSource().toLowerCase()))
			{
				ArrayList<RuleSet> st = new ArrayList<RuleSet>();
				st.add(r);
				pl.put(r.getSource().toLowerCase(), st);
			} else
			{
				// exists
				ArrayList<RuleSet> st = pl.get(r.getSource().toLowerCase());
				st.add(r);
			}
		} 
		else 
		{
			HashMap<String, ArrayList<RuleSet>> pl = new HashMap<String, ArrayList<RuleSet>>();
			ArrayList<RuleSet> st = new ArrayList<RuleSet>();
			st.add(r);
			pl.put(r.getSource().toLowerCase(), st);
			this.m_rules.put(DBName, pl);
		}
	}
	
	public HashMap<String, ArrayList<RuleSet>> getRules4Type(String type)
	{
		if (m_rules != null) 
		{
			return m_rules.get(type);
		} else return null;
	}
	
	/**
	 * Collects the expressions of every recognizer RuleSet under a database type, across all its
	 * sources. The type must already be a key, because the map returned by getRules4Type is
	 * iterated directly.
	 */
	public ArrayList<Regex> getRecognizers(String type)
	{
		ArrayList<Regex> regs = new ArrayList<Regex>();
		
		Iterator ite = getRules4Type(type).entrySet().iterator();
		while (ite.hasNext())
		{
			for (RuleSet r : ((ArrayList<RuleSet>)((Map.Entry)ite.next()).getValue()))
			{
				if (r.isRecognizer())
				{
					regs.addAll(r.getExpressions());
				}
			}
		}
		return regs;
	}
	
	/**
	 * Returns null if either the database name or the source is missing. type must be lowercase to
	 * match the keys stored by addRule.
	 */
	public ArrayList<RuleSet> getRulesByType(String typeName, String type)
	{
		if (getRules4Type(typeName) != null && getRules4Type(typeName).get(type) != null)
			return getRules4Type(typeName).get(type);
		
		return null;
	}
	
	/**
	 * Same two-level lookup as getRulesByType, reading the map directly.
	 */
	public ArrayList<RuleSet> getRule(String typeName, String type)
	{
		ArrayList<RuleSet> toReturn = null;
		if (m_rules == null) return null;
		if (m_rules.get(typeName) != null && m_rules.get(typeName).get(type)!=null)
		{
			toReturn = m_rules.get(typeName).get(type);
		}
		return toReturn;

	}

	/**
	 * Loads rules first when the store is empty. Keys come back in HashMap order, which is
	 * unspecified.
	 */
	public String[] getDBTypes()
	{
		ArrayList<String> types = new ArrayList<String>();
		if (m_rules.isEmpty())
		{
			RulesRegistry rm = RulesRegistry.getInstance();
			rm.loadXML(ScannerDetails.getInstance());
		}
		for (String key: m_rules.keySet())
		{
			types.add(key);
		}
		return (String[]) types.toArray(new String[types.size()]);
	}
	
}
