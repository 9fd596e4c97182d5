/*
 * Contract for a plug-in script runner: the three is-methods are asked with the run context
 * whether this provider should supply the parser, the statement executor or a result consumer, and
 * the get-methods create those objects.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.api;

import java.io.BufferedOutputStream;
import java.io.Reader;
import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.worksheet.scriptparser.api.IScriptParser;

public abstract interface IScriptRunnerProvider
{
  public abstract boolean isParsable( ScriptRunnerContext scriptRunnerContext );

  public abstract boolean isExecutable( ScriptRunnerContext scriptRunnerContext );

  public abstract boolean isConsumable( ScriptRunnerContext scriptRunnerContext);
  
  /**
   * If this returns null for a provider that claimed the context, ScriptRunnerHook falls back to
   * its SQL*Plus parser.
   */
  public abstract IScriptParser getParser( Reader poReader );

  public abstract AStatementRunnerTask getStatementExecutor( ISQLCommand command, BufferedOutputStream out, ScriptRunnerContext runCtx, Connection conn );

  public abstract IScriptConsumer getConsumer( );
}
