/*
 * Keeps primary key column arrays keyed by a signature string that
 * CGCTableColsTableModel.genPKString builds from the columns.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.Collection;
import java.util.HashMap;

/**
 * List of PK Cols
 */
class AllPKCols
{
  HashMap _map = null;
  
  AllPKCols()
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

  void add( CGCIndexCol[] cols)
  {
    // An array whose signature equals an existing key replaces the stored array, so each signature
    // holds at most one entry.
    _map.put( generateSignature( cols), cols);
  }
  
  CGCIndexCol[] get( String signature)
  {
     return (CGCIndexCol[]) _map.get( signature);
  }
  
  String generateSignature( CGCIndexCol cols[])
  {
    return CGCTableColsTableModel.genPKString( cols);
  }

  
}
