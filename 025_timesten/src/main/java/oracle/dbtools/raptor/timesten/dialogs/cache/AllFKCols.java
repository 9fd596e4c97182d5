/*
 * Keeps foreign key column arrays keyed by a signature string that
 * CGCTableColsTableModel.genFKString builds from the columns.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.Collection;
import java.util.HashMap;

/**
 * List of FK Cols
 */
class AllFKCols
{
  HashMap _map = null;
  
  AllFKCols()
  {
    _map = new HashMap();
  }
  
  Collection values()
  {
    return _map.values();
  }

  void clear()
  {
    _map.clear();
  }

  void add( CGCFKCol[] cols)
  {
    // An array whose signature equals an existing key replaces the stored array, so each signature
    // holds at most one entry.
    _map.put( generateSignature( cols), cols);
  }
  
  CGCFKCol[] get( String signature)
  {
     return (CGCFKCol[]) _map.get( signature);
  }
  
  String generateSignature( CGCFKCol cols[])
  {
    return CGCTableColsTableModel.genFKString( cols);
  }

  
}
