/*
 * ANTLR tree node that also carries translation state: the current translated text with one
 * earlier value, a flag to skip the node during lookups, and a name scope.
 */
package oracle.dbtools.migration.teradata.parser;

import oracle.dbtools.migration.translation.api.IHierarchicalTranslationNameScope;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

public class TDWalkerTree extends CommonTree {
  
  private IHierarchicalTranslationNameScope _repoObjectScope;
  private String _tranText,_prevTranText;
  private boolean _ignoreWhileLookup;

  /**
   * Constructor
   */
  public TDWalkerTree() {
      super();
  }

  /**
   * Constructor
   */
  public TDWalkerTree(Token token) {
      super(token);
  }

  /**
   * Copy constructor.
   */
  public TDWalkerTree(TDWalkerTree other) {
      super(other);
      // Only the token and index range are copied; translated text, flag and scope start unset on
      // the copy.
      this.token = other.token;
      this.startIndex = other.startIndex;
      this.stopIndex = other.stopIndex;
  }

  /**
   * Returning this subclass keeps duplicated nodes as TDWalkerTree when the adaptor copies them.
   */
  public Tree dupNode() {
      return new TDWalkerTree(this);
  }
  
  public String getTranslatedText() {
    return _tranText;
  }
  
  public void setIgnoreWhileLookup() {
    _ignoreWhileLookup = true;
  }

  public boolean isIgnoreWhileLookup() {
    return _ignoreWhileLookup;
  }

  /**
   * Keeps one step of history: setting a then b gives current b and previous a, while a first call
   * leaves the previous value null.
   */
  public void setTranslatedText(String text) {
    if (_tranText != null) {
      _prevTranText = _tranText;
    }
    _tranText = text;
  }
  
  public boolean hasTranslatedText() {
    if (_tranText != null) 
      return true;
    return false;
  }
  
  public void resetLookUp () {
    _ignoreWhileLookup = false;
  }
  
  public String getUnAliasReplacedText() {
    return _prevTranText;
  }

  public void setRepoObjectScope(IHierarchicalTranslationNameScope scope) {
    _repoObjectScope = scope;
  }
  
  public IHierarchicalTranslationNameScope getRepoObjectScope() {
    return _repoObjectScope;
  }
}
