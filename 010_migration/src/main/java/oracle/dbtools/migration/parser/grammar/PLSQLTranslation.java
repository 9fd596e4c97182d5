package oracle.dbtools.migration.parser.grammar;

import antlr.collections.AST;

import oracle.dbtools.migration.parser.helper.TranslationHelper;
import oracle.dbtools.migration.parser.tsql.TSQLVariableNameTranslator;

/**
 * Stand-in for the tree walker generated from the PL/SQL translation grammar (not in the
 * repository): start names the target tree's parameters, variables and delimited identifiers as
 * the target takes them, through its helper's name translator.
 */
public class PLSQLTranslation extends TSQLTreeParser
{
  private TranslationHelper m_helper = new TranslationHelper( null );

  public PLSQLTranslation()
  {
    m_helper.setVariableNameTranslator( new TSQLVariableNameTranslator() );
  }

  public TranslationHelper getHelper()
  {
    return m_helper;
  }

  public void start( AST tree )
  {
    TSQLVariableNameTranslator names = ( TSQLVariableNameTranslator ) m_helper.getVariableNameTranslator();
    // Walks the node and all its siblings. Each node is renamed before its children are visited.
    for ( AST t = tree; t != null; t = t.getNextSibling() )
    {
      if ( t.getType() == PARAM )
      {
        String name = names.translateInParamName( t.getText() );
        // The parameter's new name is recorded in variableNameMap under its source name.
        names.variableNameMap.put( t.getText(), name );
        t.setText( name );
      }
      else if ( t.getType() == VAR || t.getType() == VARIABLE )
        t.setText( names.translateVariableName( t.getText() ) );
      else if ( t.getType() == IDENT && ( t.getText().startsWith( "[" ) || t.getText().startsWith( "\"" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
        t.setText( names.translateIdentifierName( t.getText() ) );
      start( t.getFirstChild() );
    }
    // The same tree is returned, renamed in place.
    returnAST = tree;
  }
}
