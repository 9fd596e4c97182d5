package oracle.dbtools.migration.parser.antlr3;

import oracle.dbtools.migration.parser.antlr3.antlr3ext.ANTLRCaseInSensitiveStringStream;
import oracle.dbtools.migration.parser.grammar.antlr3.Db2Lexer;
import oracle.dbtools.migration.parser.grammar.antlr3.Db2Parser;
import oracle.dbtools.migration.parser.grammar.antlr3.Db2Walker;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.ITranslationLogging;
import oracle.dbtools.migration.translation.api.ITranslationManager;
import oracle.dbtools.migration.translation.api.TranslationSession;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;

/**
 * Runs the DB2 grammars (ANTLR 3) on a text: the lexer, the parser's start rule building the
 * source's tree, and the walker writing the Oracle text.
 */
public class Db2TranslaterInvoke
{
  private static Db2TranslaterInvoke s_instance;
  private String m_emulationPackageName;

  /**
   * Synchronized so that two first callers cannot each create an instance. All callers share one,
   * and with it the last emulation package name set.
   */
  public static synchronized Db2TranslaterInvoke getInstance()
  {
    if ( s_instance == null )
    {
      s_instance = new Db2TranslaterInvoke();
    }
    return s_instance;
  }

  public void setEmulationPackageName( String name )
  {
    m_emulationPackageName = name;
  }

  /**
   * @param parseTreeOnly true to give the source's tree as the text, untranslated
   */
  public TranslateResultWithASTs invokeTranslator( String src, boolean parseTreeOnly ) throws RecognitionException
  {
    // Each call builds its own lexer, parser and walker, so nothing from one text's parse carries
    // into the next.
    Db2Parser parser = new Db2Parser( new CommonTokenStream( new Db2Lexer( new ANTLRCaseInSensitiveStringStream( src ) ) ) );
    CommonTree tree = parser.start();
    // With parseTreeOnly the walker never runs, and the result's text is the tree in LISP form,
    // e.g. "(STATEMENTS (INSERT ...))".
    String target = parseTreeOnly ? tree.toStringTree() : new Db2Walker( new CommonTreeNodeStream( tree ) ).start();
    return new TranslateResultWithASTs( target, tree );
  }

  /**
   * Translates the object's text in the context (whose emulation package the translation uses).
   */
  public TranslateResultWithASTs invokeTranslatorWithContext( TranslationDBObject src, ITranslationContext context, ITranslationLogging logging, ITranslationManager manager, TranslationSession session ) throws RecognitionException, TranslationException
  {
    // The name goes onto the shared instance before the text is translated. A later call with
    // another context replaces it for every caller.
    setEmulationPackageName( context.getEmulationPackageName() );
    return invokeTranslator( src.getDdl(), false );
  }
}
