/*
 * Translates SQL text through a lexer, a parser and two tree walkers. translateStr stores the
 * given TranslationHelper and calls translateAndGetASTS. That method resets the shared
 * TDTranslationHelper, parses the input into TDWalkerTree nodes, lets TDWalker1 rewrite that tree,
 * and has TDWalker render the rewritten tree with the TDBaseTemplate.stg string templates. When a
 * walker pass does not return, null is returned in place of a result. translateAndGetParseTree
 * only parses, and the emulation-package methods hand off to the EmulationManager singleton.
 */
package oracle.dbtools.migration.teradata.parser;

import java.io.InputStream;
import java.io.InputStreamReader;

import oracle.dbtools.migration.parser.antlr3.antlr3ext.ANTLRCaseInSensitiveStringStream;
import oracle.dbtools.migration.parser.helper.TranslationHelper;
import oracle.dbtools.migration.parser.internalapi.TranslateResultWithASTs;
import oracle.dbtools.migration.parser.plugin.AbstractParserMain;
import oracle.dbtools.migration.teradata.parser.grammar.antlr3.TDParser;
import oracle.dbtools.migration.teradata.parser.grammar.antlr3.TDWalker;
import oracle.dbtools.migration.teradata.parser.grammar.antlr3.TDWalker1;
import oracle.dbtools.migration.translation.api.ITranslationContext;
import oracle.dbtools.migration.translation.api.TranslationResult;
import oracle.dbtools.migration.translation.api.exceptions.TranslationException;
import oracle.dbtools.migration.translation.api.objects.TranslationDBObjectReference;

import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.TokenRewriteStream;
import org.antlr.runtime.debug.ParseTreeBuilder;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.TreeRuleReturnScope;
import org.antlr.stringtemplate.StringTemplateGroup;

public class TeradataParserMain extends AbstractParserMain {

  /**
   * Set by translateStr before each translation and handed to both walkers; direct calls to
   * translate use the last value set, or null if none was set.
   */
  private TranslationHelper _transHelper;
  
  public String translate(String s) {
    return this.translateAndGetASTS(s).getTargetString();
  }

  public TranslateResultWithASTs translateAndGetASTS(String s, boolean getParseTree) {
    TranslateResultWithASTs tRes;
    // true returns only the parse-tree form, and false runs the full translation.
    if (getParseTree)
      tRes = translateAndGetParseTree(s);
    else
      tRes = translateAndGetASTS(s);
    return tRes;
  }
  
  public TranslateResultWithASTs translateAndGetASTS(String inputStr) {

    // The helper is a shared singleton, so its state from an earlier input is cleared and this
    // parser registered before parsing starts.
    TDTranslationHelper.getInstance().reset();
    TDTranslationHelper.getInstance().setParser(this);

    ANTLRCaseInSensitiveStringStream input =
      new ANTLRCaseInSensitiveStringStream(inputStr);
    TDLexerExt lexer = new TDLexerExt(input);
    TokenRewriteStream tokens = new TokenRewriteStream(lexer);
    // Debug listener that records a parse tree whose root is labelled start.
    ParseTreeBuilder oracleBuilder = new ParseTreeBuilder("start");
    TDParser grammarParser = new TDParser(tokens, oracleBuilder);
    ParserRuleReturnScope r = null;
    TreeRuleReturnScope rS = null;
    TreeRuleReturnScope rT = null;
    CommonTree tree = null;
    StringTemplateGroup templates = null;
    
    try {
      // Loaded relative to this class's package; a failure is only printed and leaves templates
      // null, which is then given to TDWalker as its template library.
      InputStream is = getClass().getResourceAsStream("templates/TDBaseTemplate.stg");
      InputStreamReader isr = new InputStreamReader(is);
      templates = new StringTemplateGroup(isr);
      isr.close();
    } catch (Exception e) {
      System.out.println (e.getMessage());
    }
    TDWalker sqlWalker = null;
    TDWalker1 sqlWalker1 = null;
    String translatedSQL=null;
    String nodeStream = null;

    try {
     // Must be set before start() so the parser builds TDWalkerTree nodes; the cast just below
     // depends on it.
     grammarParser.setTreeAdaptor(new TDWalkerTreeAdaptor());
     r = grammarParser.start();
     tree = (TDWalkerTree) r.getTree();
     TDWalkerTreeAdaptor adaptor = new TDWalkerTreeAdaptor();
     TDWalkerTreeNodeStream sqlNodes = new TDWalkerTreeNodeStream(adaptor, tree);
     sqlNodes.setTreeAdaptor(adaptor);
     nodeStream = "Node Stream : " + tree.toStringTree() + "\n";
     sqlWalker1 = new TDWalker1(sqlNodes);
     sqlWalker1.setTreeAdaptor(adaptor);
     sqlWalker1.setTranslationHelper(_transHelper);

      // In the first pass, TDWalker1 rewrites the tree, and TDWalker walks that rewritten tree
      // rather than the parser's.
      rS = sqlWalker1.start1();
      tree = (TDWalkerTree)rS.getTree();
      
      // Translating part
      TDWalkerTreeNodeStream translNodes = new TDWalkerTreeNodeStream(adaptor, tree);
      sqlWalker = new TDWalker(translNodes);
      sqlWalker.setTranslationHelper(_transHelper);

      sqlWalker.setTemplateLib(templates);
      // A limitation found in the first pass is passed, with its text and severity, into the
      // second pass before that pass starts.
      if ((sqlWalker1.hasSQLLimitation())) {
        sqlWalker.appendLimitation(sqlWalker1.getLimitationText(),sqlWalker1.getLimitationSev());
      }
      rT = sqlWalker.start();
      translatedSQL = rT.getTemplate().toString();
    } catch (RecognitionException e) {
      // A syntax error is reported through the parser's error display; rT stays null, so null is
      // returned.
      grammarParser.displayRecognitionError(grammarParser.getTokenNames(), e);
      String msg = "FAILED : " + grammarParser.getErrorHeader(e);
      nodeStream = nodeStream + msg;
    } catch (Exception e) {
      System.out.println (e.getMessage());
      e.printStackTrace();
    }

    TranslateResultWithASTs tBRes = null;
    // A result is built only when both walker passes returned, and it pairs the second pass's
    // output with the tree from the first pass.
    if (rT != null && rS != null) { 
      tBRes = new TranslateResultWithASTs(rT.toString(), (CommonTree)rS.getTree());
    }
    return tBRes;
      
  }
  
  /**
   * Parses without the walkers, the templates or the helper reset, and returns the debug parse
   * tree text together with the AST.
   */
  public TranslateResultWithASTs translateAndGetParseTree(String inputStr) {

    ANTLRCaseInSensitiveStringStream input =
      new ANTLRCaseInSensitiveStringStream(inputStr);
    TDLexerExt lexer = new TDLexerExt(input);
    TokenRewriteStream tokens = new TokenRewriteStream(lexer);
    ParseTreeBuilder oracleBuilder = new ParseTreeBuilder("start");
    TDParser grammarParser = new TDParser(tokens, oracleBuilder);
    ParserRuleReturnScope r = null;
    String nodeStream = null;

    try {
      r = grammarParser.start();
      CommonTree t =(CommonTree) r.getTree();
      nodeStream = "Node Stream : " + t.toStringTree() + "\n";
      System.out.println(t.toStringTree());
    } catch (RecognitionException e) {
      grammarParser.displayRecognitionError(grammarParser.getTokenNames(), e);
      String msg = "FAILED : " + grammarParser.getErrorHeader(e);
      nodeStream = nodeStream + msg;
      msg = nodeStream + " " + grammarParser.getErrorMessage(e, grammarParser.getTokenNames());
    } 

    // The target string here is the ParseTreeBuilder tree in ANTLR's parenthesised text form, not
    // translated SQL.
    return new TranslateResultWithASTs(oracleBuilder.getTree().toStringTree(),
                              (CommonTree) r.getTree());
  }

  @Override
  protected String translateStr(String value, TranslationHelper transHelper) throws TranslationException {
    TranslateResultWithASTs tsm;
    // null gives null, and blank input is returned unchanged without invoking the parser, e.g. "
    // " stays "  ".
    if (value == null) {
      return null;
    } else if ("".equals(value.trim())) {
      return value;
    } else {
      _transHelper = transHelper;
      tsm = this.translateAndGetASTS(value);
      // A null pipeline result, which means translation failed, gives null.
      if (tsm != null)
        return tsm.getTargetString();
      else return null;
    }
  }

  @Override
  public TranslationResult getEmulationPackageForConnection(Object objectOS,
                                                            TranslationDBObjectReference dbObjRef,
                                                            ITranslationContext tranCtx)
    throws TranslationException {

      // The connection and schema variants both delegate to the EmulationManager singleton and
      // differ only in the replaceFuncPkg flag: false here, true for the schema.
      TranslationResult transResult = EmulationManager.getInstance().getEmulationPackage(dbObjRef, objectOS,
                                                                 tranCtx,
                                                                 false);
      return transResult;

  }

  @Override
  public TranslationResult getEmulationPackageForSchema(Object objectOS,
      TranslationDBObjectReference dbObjRefEmulation,
      ITranslationContext tranCtx) throws TranslationException {
    TranslationResult transResult = null;

    transResult = EmulationManager.getInstance().getEmulationPackage(dbObjRefEmulation, objectOS,
         tranCtx,
         true);
    return transResult;
  }

}
