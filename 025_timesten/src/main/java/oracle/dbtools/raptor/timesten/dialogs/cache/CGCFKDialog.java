/*
 * Dialog that lets the user match a parent table's primary-key columns to child columns to form a
 * foreign key. The constructor builds the table and layout, and init then installs a
 * CGCFKTableModel made from the child and parent column models. The model's choiceChanged reports
 * through allKeysReady whether every key row has a non-empty choice, which enables or disables OK.
 * After the dialog closes, getFKs returns the chosen child columns, or null if the dialog was
 * cancelled.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

public class CGCFKDialog extends JEWTDialog
{

   DBObject  _dbObject;
   JTable    _table;
   CGCFKTableModel _tm;

   CGCFKDialog(Dialog dialog, String title)
   {
      super(dialog, title, 3);

      JPanel content = new JPanel(new BorderLayout());

      // _tm is still null here, so JTable creates its own default model until init replaces it.
      _table = new JTable(_tm);
      _table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      _table.setRowSelectionAllowed(true);
      _table.setColumnSelectionAllowed(false);
      _table.setDragEnabled(false);
      _table.setRowHeight(_table.getRowHeight()+4); // a little larger to tackle diff font sizes
      JTableHeader th = _table.getTableHeader();
      th.setReorderingAllowed(false); 
      Font f = th.getFont();
      th.setFont(f.deriveFont(Font.BOLD));
      JScrollPane sp = new JScrollPane(_table);
      TTJPanel tp = new TTJPanel();
      tp.addFull(sp);
      content.add(tp, BorderLayout.CENTER);

      try
      {
         // Any exception here is ignored, so the dialog then opens without a chosen initial focus
         // component.
         Component c = _table.getCellEditor().getTableCellEditorComponent(_table, "", true, 0, 1);
         setInitialFocus(c);
      }
      catch(Exception ex) { }


      setContent(content);
      pack();
      setPreferredSize(content.getPreferredSize());
   }


   /**
    * Returns false once the model is installed. Returns true after showing an error, which happens
    * when the parent has no primary-key columns or setup throws, so a true result signals failure.
    */
   public boolean init(CGCTableColsTableModel childModel, CGCTableColsTableModel parentModel, DBObject dbObject)
   {
      try
      {
         if( parentModel.getPKCols().length <= 0 )
            throw new Exception();   // need a PK before we can do FK

         _dbObject = dbObject;

         _tm = new CGCFKTableModel(childModel, parentModel, this);
         _table.setModel(_tm);
         _tm.setEditorsRenders(_table);

         // Runs the first readiness check so the OK button reflects the preselected columns before
         // any edit.
         _tm.choiceChanged(); // initial notification
         
         // only here if we can do it
         return false;
      }
      catch( Exception ex )
      {
         MessageDialog.error(this, 
             Messages.getString("CGCFKDialog.cannotAddFKWhenPTHasNOPK"), 
             Messages.getString("TimesTen.common.error"), null);
      }
      
      return true;
   }
    
   void allKeysReady(boolean isReady)
   {
      setOKButtonEnabled(isReady);
   }

   String[] getFKs()
   {
      if( isCancelled() )
         return null;
      return _tm.getFKs();
   }
}
