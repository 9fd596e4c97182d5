/*
 * Collects script runner provider class names from the extension XML and picks, for each request,
 * the provider that handles a run context. The text of each provider element becomes a class name;
 * the names are loaded as classes once, on first use, and fresh provider instances are created for
 * every lookup. Parser and executor lookups take the first provider in registration order that
 * accepts the context, and otherwise fall back to the SQL*Plus parser or the default executor.
 * Consumers are gathered once and kept for later calls.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.extension;

import java.io.BufferedOutputStream;
import java.io.Reader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptRunnerProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.task.executor.DefaultStatementExecutorTask;
import oracle.dbtools.worksheet.scriptparser.api.IScriptParser;
import oracle.dbtools.worksheet.scriptparser.sqlplus.SQLPlusScriptParser;
import oracle.javatools.util.ModelUtil;

public class ScriptRunnerHook extends ExtensionHook
{
  private static Logger          m_logger           = Logger.getLogger( ScriptRunnerHook.class.getName() );
  private static final String    NS                 = "http://xmlns.oracle.com/sqldeveloper/sqldev-scriptrunner-hook";
  public static final ElementName ELEMENT_NAME      = new ElementName( NS, "sqldev-scriptrunner-hook" );
  /**
   * Filled by ProviderChildVisitor in the order the provider elements are read; that order decides
   * which provider wins a lookup.
   */
  private static List<String>        s_provClassNames   = new ArrayList<String>();
  private static List<Class<? extends IScriptRunnerProvider>> s_providers;
  private static List<IScriptConsumer>    m_consumers = null;

  private static Iterator<Class<? extends IScriptRunnerProvider>> getProviders()
  {
    // Built only on the first call; class names added after that are not loaded.
    if (null == s_providers)
    {
      s_providers = new ArrayList();
      for (String oClass : s_provClassNames)
      {
        try
        {
          // A name that cannot be loaded is logged and left out, so the remaining providers still
          // work.
          s_providers.add((Class) Class.forName( oClass ));
        }
        catch (Exception e)
        {
          m_logger.log( Level.SEVERE, e.getStackTrace()[0].toString(), e );
        }
      }
    }
    return s_providers.iterator();
  }

  public static List<IScriptConsumer> getConsumers( )
  {
    // Consumers are taken from one set of provider instances and cached, so later calls return the
    // same consumer objects; providers returning null add nothing.
    if(m_consumers == null)
    {
      m_consumers = new ArrayList<IScriptConsumer>();
      // collect the consumers of the registered providers
      List<IScriptRunnerProvider> providers = getInstantiatedProviders();
      for(IScriptRunnerProvider p : providers)
      {
        IScriptConsumer c = p.getConsumer();
        if(c != null)
        {
          m_consumers.add(c);
        }
      }
    }
    return m_consumers;
  }
  public static boolean isExecutor( ScriptRunnerContext runCtx )
  {
    List<IScriptRunnerProvider> providers = getInstantiatedProviders();
    for (IScriptRunnerProvider p : providers)
    {
      if (p.isExecutable( runCtx ))
      {
        return true;
      }
    }

    return false;
  }
  
  /**
   * The executor of the first provider whose isExecutable accepts runCtx is used; if no provider
   * accepts it, or the accepting provider returns null, a DefaultStatementExecutorTask is created
   * instead.
   */
  public static AStatementRunnerTask getStatementExecutorTask( ISQLCommand pdbCommand, BufferedOutputStream poStdOut, ScriptRunnerContext runCtx, Connection connection )
  {
    AStatementRunnerTask taskScriptRunner = null;

    List<IScriptRunnerProvider> providers = getInstantiatedProviders();
    for (IScriptRunnerProvider p : providers)
    {
      if (p.isExecutable( runCtx ))
      {
        taskScriptRunner = p.getStatementExecutor( pdbCommand, poStdOut, runCtx, connection );
        break;
      }
    }
    if (taskScriptRunner == null)
    {
      taskScriptRunner = new DefaultStatementExecutorTask( pdbCommand, poStdOut, runCtx, connection );
    }

    return taskScriptRunner;
  }

  /**
   * Same first-match rule as the executor lookup: with providers A (not parsable) and B
   * (parsable), B's parser is returned; with none, or a null parser, a SQLPlusScriptParser reads
   * poReader.
   */
  public static IScriptParser getScriptParser( ScriptRunnerContext scriptRunnerContext, Reader poReader )
  {
    IScriptParser parser = null;

    List<IScriptRunnerProvider> providers = getInstantiatedProviders();
    for (IScriptRunnerProvider p : providers)
    {
      if (p.isParsable( scriptRunnerContext ))
      {
        parser = p.getParser( poReader );
        break;
      }
    }
    if (parser == null)
    {
      parser = new SQLPlusScriptParser( poReader );
    }

    return parser;
  }

  public void start( ElementStartContext context )
  {
    // Only child elements named provider in the hook's own namespace are visited.
    ElementName name = new ElementName( NS, "provider" );
    context.registerChildVisitor( name, new ProviderChildVisitor() );
  }

  private static class ProviderChildVisitor extends ElementVisitor
  {
    public void end( ElementEndContext context )
    {
      String oProvider = context.getText();
      if (oProvider != null)
      {
        // Trimmed so whitespace around the class name in the XML does not reach Class.forName.
        oProvider = oProvider.trim();
      }
      if (ModelUtil.hasLength( oProvider ))
      {
        s_provClassNames.add( oProvider );
      }

    }
  }

  // creates a new instance of every registered provider class on each call
  private static List<IScriptRunnerProvider> getInstantiatedProviders()
  {
    List<IScriptRunnerProvider> listProviders = new ArrayList<IScriptRunnerProvider>();
    Iterator<Class<? extends IScriptRunnerProvider>> iProv = getProviders();
    while (iProv.hasNext())
    {
      try
      {
        Class<? extends IScriptRunnerProvider> oProv = iProv.next();
        // Needs an accessible no-argument constructor; a provider that fails here is logged and
        // skipped, so the returned list can be shorter than the registered names.
        IScriptRunnerProvider oScriptProvider = oProv.newInstance();
        listProviders.add( oScriptProvider );
      }
      catch (IllegalAccessException e)
      {
        m_logger.log( Level.SEVERE, e.getStackTrace()[0].toString(), e );
      }
      catch (InstantiationException e)
      {
        m_logger.log( Level.SEVERE, e.getStackTrace()[0].toString(), e );
      }

    }

    return listProviders;
  }

}
