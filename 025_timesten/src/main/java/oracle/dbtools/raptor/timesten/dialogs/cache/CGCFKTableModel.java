package oracle.dbtools.raptor.timesten.dialogs.cache;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.timesten.Messages;

class CGCFKTableModel extends AbstractTableModel
{
   /**
    * Column 0 shows the parent PK and column 1 holds the child choice; these must match the header
    * order in _colNames.
    */
   final static int COL_MY     = 1;
   final static int COL_PARENT = 0;
   
   CGCFKDialog            _dialog;
   CGCTableColsTableModel[] _tables; // [0]==parent, [1]==child
   String[] _parentPKCols = null;
   ColChoices            _FKchoices;
   int                    _num_FKs = 1;  // how many FKs are we supporting; the max is the num of parent's PKs
   
   CGCFKTableModel(CGCTableColsTableModel child, CGCTableColsTableModel parent, CGCFKDialog dialog)
   {
      _dialog = dialog;
      _tables = new CGCTableColsTableModel[]{parent, child};

      // Get the parent's pk's as a String[]
      CGCIndexCol[] pKeyCols = parent.getPKCols();
      // There is one row per parent PK column, so the row count is the PK size and can be zero.
      _num_FKs = pKeyCols.length; // what we have to cover with list
      if( _num_FKs > 0 )
      {
         _parentPKCols = new String[_num_FKs];
         for( int i = 0; i < _num_FKs; i++ )
         {
            String colName   = pKeyCols[i].getColName();
           String oraType   = parent.getNode().getCol(colName).getOraTypeName();
            // Entries look like NAME(TYPE), and candidate strings must use the same form for the
            // equals match to work.
            _parentPKCols[i] = colName + "(" + oraType + ")";
         }  
      }

      // Now set up to find candidate FK cols from child's perspective
      // We'll pass in col names and cell renderer/editor will handle related details.
      String[] fkCandidates = _tables[1].getFKCandidates();
      
      // Set up the choice collection
      _FKchoices = new ColChoices(fkCandidates, _parentPKCols, this);
      
      // Preselect child columns that match the parent's PK cols
      for( int p=0; p < _num_FKs; p++ )
      {
         for( int c = 0; c < fkCandidates.length; c++ )
         {
            if (_parentPKCols[p].equals(fkCandidates[c]))
            {
               _FKchoices.setChoice(p, _parentPKCols[p]);
               break;
            }
         }
      }
   }

   @Override
   public int getColumnCount()
   { return 2; }

   @Override
   public int getRowCount()
   { return _num_FKs; }

   private String[] _colNames =     // to supply headers
   {   Messages.getString("CGCFKTableModel.parentsPK"),
       Messages.getString("CGCFKTableModel.FK") };

   @Override
   public String getColumnName(int col)
   { return _colNames[col]; }


   @Override
   public Object getValueAt(int row, int col)
   {
      if( COL_PARENT == col )
         return _parentPKCols[row];

      // An unchosen row shows whatever ColChoices holds; choiceChanged takes "" to mean no choice.
      return _FKchoices.getChoice(row);
   }

   @Override
   public void setValueAt(Object oVal, int row, int col)
   {
      // Edits to the parent column are ignored, matching isCellEditable.
      if( COL_MY == col )
      {
         _FKchoices.setChoice(row, (String)oVal);
      }
   }

   @Override
   public boolean isCellEditable(int row, int col)
   {
      return (COL_MY == col);
   }

   public void setEditorsRenders(JTable table)
   {
      TableColumnModel tcm = table.getColumnModel();

      // For the my cols we'll limit what can be put in based on
      // initial/current choices
      TableColumn col = tcm.getColumn(COL_MY);
      col.setCellEditor(new ColEditor(this));
      col.setCellRenderer(new TTComboBoxRenderer(table));
   }

   String[] getColNames()
   { return _FKchoices.getChoices(); }
   
   /**
    * With zero choices the loop is empty, so OK gets enabled.
    */
   void choiceChanged()
   {
      String[] choices = _FKchoices.getChoicesMade();
      boolean allChoicesMade = false;
      
      try
      {
         // The exception only breaks out of the loop; a "" or null choice leaves allChoicesMade
         // false.
         for( int i = 0; i < choices.length; i++ )
         {
            if( choices[i].equals("") )
               throw new Exception();
         }
         // if here then done
         allChoicesMade = true;
      }
      catch( Exception ex )
      {
         // done
      }
      
      _dialog.allKeysReady(allChoicesMade);
   }
   
   String[] getFKs()
   {
      return _FKchoices.getChoicesMade();
   }
}
