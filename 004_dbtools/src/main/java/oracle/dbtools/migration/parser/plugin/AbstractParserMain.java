package oracle.dbtools.migration.parser.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStreamException;
import antlr.TokenStreamHiddenTokenFilter;
import antlr.TreeParser;
import antlr.collections.AST;
import antlr.collections.impl.BitSet;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.parser.defaults.DefaultTranslationContext;
import oracle.dbtools.migration.parser.ext.RosettaLexer;
import oracle.dbtools.migration.parser.ext.RosettaRecognizer;
import oracle.dbtools.migration.parser.helper.TranslationHelper;
import oracle.dbtools.migration.parser.internalapi.ITranslationAll;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.ITranslationLogging;
import oracle.dbtools.migration.translation.api.ITranslationManager;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.TranslationSession;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObject;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * The base of a platform's translator. A translator of ANTLR 2 grammars gives its lexer (comments
 * hidden), its recognizer (start rule, building the source's tree) and its tree walkers; the
 * walkers run on the tree in the order of TreeWalkerType, each by its start rule, the transformer
 * and the target translator handing on the tree they build; the output generator then fills the
 * templates of the platform's group (templates/SUBGROUP.stg beside the translator). A translator
 * of other grammars translates a text itself (translateStr).
 */
public abstract class AbstractParserMain implements ITranslationAll
{
  /**
   * Walkers run in this declaration order, so a new pass goes where it must see the tree. Only
   * SOURCE_TO_TARGET_TRANSFORMER and TARGET_TREE_TRANSLATOR hand a new tree to the passes after
   * them.
   */
  public enum TreeWalkerType
  {
    SOURCE_TREE_WALKER,
    STRUCTURAL_ANALYSIS_PASS1,
    STRUCTURAL_ANALYSIS_PASS2,
    METADATA_ANALYSIS,
    EXPRESSION_ANALYSIS,
    DEPENDENCY_ANALYSIS,
    LIMITATION_ANALYSIS,
    SOURCE_TO_TARGET_TRANSFORMER,
    TARGET_TREE_WALKER,
    TARGET_TREE_TRANSLATOR
  }

  /**
   * Filled by getTreeWalkers and cleared at the start of each translateStr, so all translations of
   * one instance share it.
   */
  protected HashMap<TreeWalkerType, TreeParser> m_treeWalkerMap = new HashMap<TreeWalkerType, TreeParser>();

  /**
   * Sets up the helper of a translation: the platform's own context, name translator and helpers.
   */
  protected void setupTranslator( String schema, TranslationHelper helper, String profileName )
  {
    // The base sets only the name translator. The schema and the profile are there for subclasses
    // that override this.
    helper.setVariableNameTranslator( getVariableNameTranslator() );
  }

  /**
   * Translates a captured object's DDL, keeping its reference and workbench object. The result
   * carries no other parts.
   */
  public TranslationResult translate( TranslationDBObject src, ITranslationContext context, ITranslationLogging logging, ITranslationManager translationManager, TranslationSession session ) throws TranslationException
  {
    TranslationHelper helper = new TranslationHelper( context );
    // No schema or profile is known here, so both are passed as null.
    setupTranslator( null, helper, null );
    TranslationDBObject target = new TranslationDBObject( src.getDBObjectReference(), translateStr( src.getDdl(), helper ), src.getOMWBObj() );
    return new TranslationResult( target, null, null );
  }

  public TranslateResultWithASTs translateAndGetASTS( String sourceSQL ) throws TranslationException
  {
    // Translates outside any schema, with no repository.
    return translateInSchema( sourceSQL, null, null );
  }

  public TranslateResultWithASTs translateTests( String sourceSQL ) throws TranslationException
  {
    return translateAndGetASTS( sourceSQL );
  }

  /**
   * Translates the text as code of a captured schema of the repository (none when null).
   */
  public TranslateResultWithASTs translateInSchema( String sourceSQL, String schema, PersistenceManager pm ) throws TranslationException
  {
    // The context resolves names against the captured schema through pm.
    TranslationHelper helper = new TranslationHelper( new DefaultTranslationContext( schema, pm ) );
    setupTranslator( schema, helper, null );
    return new TranslateResultWithASTs( translateStr( sourceSQL, helper ), null, helper );
  }

  /**
   * @return the text translated, through the ANTLR 2 grammars of the translator
   */
  protected String translateStr( String value, TranslationHelper helper ) throws TranslationException
  {
    try
    {
      // Comment tokens are hidden before the recognizer sees them, so the grammar never matches on
      // comments.
      RosettaRecognizer recognizer = getRecognizer( hideComments( value ) );
      // Parses from the start rule and builds the source tree. A syntax error comes out as
      // RecognitionException.
      recognizer.start();
      AST tree = recognizer.getAST();
      // Cleared so that walkers from an earlier translation can't run on this tree.
      m_treeWalkerMap.clear();
      getTreeWalkers();
      // Walks in enum order. Missing types are skipped, and the tree changes only after the
      // transformer or the target translator.
      for ( TreeWalkerType type : TreeWalkerType.values() )
      {
        TreeParser walker = m_treeWalkerMap.get( type );
        if ( walker != null )
        {
          setTreeParserContext( walker, helper.getTranslationContext() );
          AST out = walk( walker, tree );
          // The analysis passes return the same tree or one only they use, so it is not passed on.
          if ( type == TreeWalkerType.SOURCE_TO_TARGET_TRANSFORMER || type == TreeWalkerType.TARGET_TREE_TRANSLATOR )
          {
            tree = out;
          }
        }
      }
      TreeParser generator = getOutputGenerator();
      setTreeParserContext( generator, helper.getTranslationContext() );
      // The group must be set before the generator's start rule runs, since its rules fill these
      // templates.
      setOutputStringTemplateGroup( generator, getTemplateGroup() );
      walk( generator, tree );
      // The generator's top template, rendered, is the translation.
      return getOutputStringTemplate( generator ).toString();
    }
    catch ( RecognitionException e )
    {
      // toString keeps the position the ANTLR exception reports.
      throw new TranslationException( e.toString(), e );
    }
    catch ( TokenStreamException e )
    {
      throw new TranslationException( e.getMessage(), e );
    }
  }

  /**
   * @return the text with each literal (a token of getLiteralTypes) replaced by a numbered tag
   */
  public Fingerprint fingerprint( String sourceSQL ) throws TranslationException
  {
    StringBuilder out = new StringBuilder();
    HashMap<String, String> values = new HashMap<String, String>();
    RosettaLexer lexer = lexer( sourceSQL );
    try
    {
      // Every token but EOF goes to the output, so the text is rebuilt exactly apart from its
      // literals.
      for ( Token t = lexer.nextToken(); t.getType() != Token.EOF_TYPE; t = lexer.nextToken() )
      {
        // A null kind means the token is not a literal and is copied as it stands.
        String kind = getLiteralTypes().get( t.getType() );
        if ( kind == null )
        {
          out.append( t.getText() );
          continue;
        }
        // Numbers run across all kinds, not per kind: an integer then a string give
        // literal_integer_1_ and literal_string_2_. So a tag is never reused, and put never
        // overwrites.
        String tag = getTag( "literal", kind, values.size() + 1 ); //$NON-NLS-1$
        values.put( tag, t.getText() );
        out.append( tag );
      }
    }
    catch ( TokenStreamException e )
    {
      throw new TranslationException( e.getMessage(), e );
    }
    return new Fingerprint( out.toString(), values );
  }

  /**
   * @return the tag of the number-th literal of that kind, a plain name that no longer tag
   * contains (e.g. literal_integer_1_)
   */
  protected String getTag( String name, String kind, int number )
  {
    // The trailing "_" keeps tag 1 from matching inside tag 11: literal_integer_1_ is no part of
    // literal_integer_11_.
    return name + "_" + kind + "_" + number + "_"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  private RosettaLexer lexer( String text ) throws TranslationException
  {
    RosettaLexer lexer = getLexer( new StringReader( text ) );
    if ( lexer == null )
    {
      // getLexer's default returns null, so a subclass that gives no lexer ends here.
      throw new TranslationException( "No translator " + getClass().getName() ); //$NON-NLS-1$
    }
    return lexer;
  }

  private TokenStreamHiddenTokenFilter hideComments( String text ) throws TranslationException
  {
    TokenStreamHiddenTokenFilter filter = new TokenStreamHiddenTokenFilter( lexer( text ) );
    BitSet comments = getSingleLineCommentTypes();
    // Joins the multi-line types into the single-line set, so one set hides both.
    comments.orInPlace( getMultiLineCommentTypes() );
    filter.hide( comments );
    return filter;
  }

  /**
   * Runs the walker's start rule on the tree.
   * @return the tree the walker built, or the tree walked when it builds none
   */
  private AST walk( TreeParser walker, AST tree ) throws TranslationException
  {
    // InvocationTargetException must be caught before ReflectiveOperationException, its
    // superclass.
    try
    {
      // Each walker's start rule is its own public method taking an AST, so it is called by
      // reflection.
      walker.getClass().getMethod( "start", AST.class ).invoke( walker, tree ); //$NON-NLS-1$
    }
    catch ( InvocationTargetException e )
    {
      // Unwrapped so that the walker's own error, not the reflection wrapper, becomes the message
      // and the cause.
      throw new TranslationException( String.valueOf( e.getCause() ), e.getCause() );
    }
    catch ( ReflectiveOperationException e )
    {
      throw new TranslationException( e.toString(), e );
    }
    // A walker that builds no tree leaves getAST null, and the tree it walked is passed on.
    return walker.getAST() != null ? walker.getAST() : tree;
  }

  private StringTemplateGroup getTemplateGroup() throws TranslationException
  {
    String resource = "templates/" + getTemplateSubgroupName() + ".stg"; //$NON-NLS-1$ //$NON-NLS-2$
    // The path is relative to the subclass's package, so the templates sit beside the translator.
    InputStream in = getClass().getResourceAsStream( resource );
    if ( in == null )
    {
      throw new TranslationException( "No templates " + resource ); //$NON-NLS-1$
    }
    // Closing the reader closes the stream once the group is parsed.
    try ( InputStreamReader reader = new InputStreamReader( in, StandardCharsets.UTF_8 ) )
    {
      return new StringTemplateGroup( reader );
    }
    catch ( IOException e )
    {
      throw new TranslationException( e.getMessage(), e );
    }
  }

  protected RosettaLexer getLexer( StringReader reader )
  {
    // Null here makes translateStr and fingerprint fail with "No translator".
    return null;
  }

  protected RosettaRecognizer getRecognizer( antlr.TokenStream tokens )
  {
    return null;
  }

  /**
   * Puts the translator's walkers into m_treeWalkerMap.
   */
  protected void getTreeWalkers()
  {
  }

  protected TreeParser getOutputGenerator()
  {
    return null;
  }

  protected String getTemplateSubgroupName()
  {
    return null;
  }

  protected void setOutputStringTemplateGroup( TreeParser generator, StringTemplateGroup group )
  {
  }

  public StringTemplate getOutputStringTemplate( TreeParser generator )
  {
    return null;
  }

  protected void setTreeParserContext( TreeParser walker, ITranslationContext context )
  {
  }

  protected BitSet getSingleLineCommentTypes()
  {
    return new BitSet();
  }

  protected BitSet getMultiLineCommentTypes()
  {
    return new BitSet();
  }

  /**
   * @return the token type of the grammar's keywords
   */
  public int getKeywordTokenType()
  {
    // INVALID_TYPE means the grammar marks no keyword type.
    return Token.INVALID_TYPE;
  }

  /**
   * @return the kind of literal each token type of the lexer is (integer, string, …)
   */
  protected HashMap<Integer, String> getLiteralTypes()
  {
    // Empty by default, so fingerprint returns the text unchanged with no values.
    return new HashMap<Integer, String>();
  }

  public IVariableNameTranslator getVariableNameTranslator()
  {
    return null;
  }

  /**
   * @return the package emulating the platform's functions, made for the connection
   */
  public abstract TranslationResult getEmulationPackageForConnection( Object connection, TranslationDBObjectReference reference, ITranslationContext context ) throws TranslationException;

  /**
   * @return the package emulating the platform's functions, made for a schema
   */
  public abstract TranslationResult getEmulationPackageForSchema( Object connection, TranslationDBObjectReference reference, ITranslationContext context ) throws TranslationException;
}
