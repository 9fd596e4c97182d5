package oracle.dbtools.migration.parser.grammar;

import antlr.ASTFactory;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

/**
 * Stand-in for the tree walker generated from the T-SQL grammar (not in the repository): start
 * walks the batch's tree (TSQLRecognizer), each node one the grammar makes. The analysis passes of
 * the stand-in grammars walk the tree the same way.
 */
public class TSQLTreeParser extends TreeParser implements TSQLTokenTypes
{
  public TSQLTreeParser()
  {
    // Set here so subclasses creating nodes, such as TSQLToPLSQL, have a factory.
    astFactory = new ASTFactory();
  }

  public void start( AST tree ) throws RecognitionException
  {
    for ( AST t = tree; t != null; t = t.getNextSibling() )
    {
      // This is a range check, so unused numbers inside the range pass.
      if ( t.getType() < SL_COMMENT || t.getType() > TIMING )
        throw new RecognitionException( "unexpected node " + t.getText() ); //$NON-NLS-1$
      // Recursion depth follows the tree's depth; siblings are walked by the loop.
      start( t.getFirstChild() );
    }
  }
}
