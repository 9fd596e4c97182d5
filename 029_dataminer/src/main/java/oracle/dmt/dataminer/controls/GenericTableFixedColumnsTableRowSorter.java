/*
 * Sorts table rows with per-column comparators supplied by the model, and otherwise uses the
 * standard TableRowSorter behaviour. getComparator and useToString both ask _getComparator, which
 * queries a GenericBaseTableModel directly or a GenericTableFixedColumnsTableModel, whose lookup
 * shifts the column past the fixed columns.
 */
package oracle.dmt.dataminer.controls;

import java.util.Comparator;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;

/**
 * Uses the custom comparators defined by the table models, if any.
 * 
 */
public class GenericTableFixedColumnsTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

  /**
   * Kept so the comparator lookup can test the model type; it stays null with the no-argument
   * constructor, so then only the default comparators apply.
   */
  private TableModel _model;
  
  public GenericTableFixedColumnsTableRowSorter( M model ){
    super(model);
    _model= model;
  }
  
  public GenericTableFixedColumnsTableRowSorter() {
    super();
  }

  // Returns the model's comparator for the column, or the default one.
  public Comparator getComparator( int column) {
    Comparator comp = _getComparator(column);
    
    //default lets get the base comparator
    return (comp != null) ? comp : super.getComparator(column);
  }
  
  private final Comparator _getComparator(int column) {
    Comparator comp;
    
    if( this._model instanceof GenericBaseTableModel) {
      comp = ((GenericBaseTableModel)this._model).getColumnSortComparator(column);
      
      if( comp != null) {
        return comp;
      }
    }
      
    if( this._model instanceof GenericTableFixedColumnsTableModel ) {
      comp = ((GenericTableFixedColumnsTableModel)this._model).getColumnSortComparator(column);
      
      if( comp != null) {
        return comp;
      }
    }
    
    return null;
  }

 protected boolean useToString(int column) {
   
   // With a custom comparator, the raw cell values are compared rather than their toString text.
   boolean useToString = _getComparator(column) == null && super.useToString(column );
   
   return useToString;
 }

  

}
