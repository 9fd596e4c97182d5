/*
 * Does nothing for any command: handleEvent returns false and the begin and end hooks are empty,
 * so the class mainly carries two public string constants.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class Set extends CommandListener			
{
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) { return false; }
	@Override
	public void    beginEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {}
	@Override
	public void    endEvent  (Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {}


	/**
	 * Each constant's value is its own name spelled out.
	 */
	public static final String SET_PARSED = "SET_PARSED";
	public static final String SET_TOKENS = "SET_TOKENS";
}
