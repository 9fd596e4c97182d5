/*
 * Tree adaptor that makes ANTLR parsers and tree walkers build TDWalkerTree nodes. create(Token)
 * constructs them, and the other overrides delegate to CommonTreeAdaptor and cast the result, so a
 * node of another class reaching them causes a ClassCastException.
 */
package oracle.dbtools.migration.teradata.parser;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public class TDWalkerTreeAdaptor extends CommonTreeAdaptor {
  /**
   * Package-private, so only code in this package creates it.
   */
  TDWalkerTreeAdaptor () {
    super ();
  }
  
  @Override
  public Object create(Token token) {
        return new TDWalkerTree(token);
    }
  

  @Override
  public Object dupNode(Object t) {
      // CommonTreeAdaptor duplicates by calling the node's own dupNode, which here is the
      // TDWalkerTree copy constructor.
      return (TDWalkerTree) super.dupNode(t);
  }

  @Override
  public Object getChild(Object t, int i) {
    return (TDWalkerTree) super.getChild(t, i);
}

  @Override
  public Object getParent(Object t) {
    return (TDWalkerTree) super.getParent(t);
  }


  @Override
  public Object create(int tokenType, String text) {
    return (TDWalkerTree) super.create(tokenType, text);
  }


  @Override
  public Object nil() {
    // The nil root is a node with a null token, which ANTLR treats as a flat list holder.
    return (TDWalkerTree) create(null);
  }


  @Override
  public Object errorNode(TokenStream input, Token start, Token stop,
      RecognitionException e) {
    return (TDWalkerTree) super.errorNode(input, start, stop, e);
  }


  @Override
  public Object dupTree(Object tree) {
    return (TDWalkerTree) this.dupTree(tree, null);
  }


  @Override
  public Object dupTree(Object t, Object parent) {
    return (TDWalkerTree) super.dupTree(t, parent);
  }


  @Override
  public Object becomeRoot(Object newRoot, Object oldRoot) {
    return (TDWalkerTree) super.becomeRoot(newRoot, oldRoot);
  }


  @Override
  public Object rulePostProcessing(Object root) {
    // When a nil root has exactly one child, the superclass returns that child, so it too must be
    // a TDWalkerTree.
    return (TDWalkerTree) super.rulePostProcessing(root);
  }


  @Override
  public Object becomeRoot(Token newRoot, Object oldRoot) {
    return (TDWalkerTree) super.becomeRoot(newRoot, oldRoot);
  }


  @Override
  public Object create(int tokenType, Token fromToken) {
    return (TDWalkerTree) super.create(tokenType, fromToken);
  }


  @Override
  public Object create(int tokenType, Token fromToken, String text) {
    return (TDWalkerTree) super.create(tokenType, fromToken, text);
  }


  @Override
  public Object deleteChild(Object t, int i) {
    return (TDWalkerTree) super.deleteChild(t, i);
  }

  
}
