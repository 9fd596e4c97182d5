/*
 * Accepts drops from the database navigator onto the cart. For each data flavor of the dropped
 * data that yields an IDE TransferableContext, it walks the selected elements. Each object or
 * PL/SQL node's URL and connection name is added as a row to the cart table model, which it
 * reaches through DbCartUtil. Object types that DDLTypes does not support are logged as warnings
 * instead of being added. Any exception rejects the drop, and the drag callbacks other than drop
 * do nothing.
 */
package oracle.dbtools.dbcart;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.datatransfer.TransferableContext;
import oracle.ide.model.Element;

/**
 * Drop listener allows ObjectBrowserTree objects to be dropped onto
 * DbCartPanel input areas.
 *
 */
public class DbCartDropListener implements DropTargetListener {

    private JRadioButton addAction;
    private JRadioButton monitorAction;
    private JRadioButton dropAction;
    private ButtonGroup  radioGroup;
    private JCheckBox    applyAll;
    private JTextField   desc;
    JEWTDialog _dialog ;
    private boolean doAll = false;
    private String action = new String();
    private String conName;
    
    public void dragEnter(DropTargetDragEvent dtde) {}

    public void dragOver(DropTargetDragEvent dtde) {}

    public void dropActionChanged(DropTargetDragEvent dtde) {}

    public void dragExit(DropTargetEvent dte) {}

    public void drop(DropTargetDropEvent ev) {
      StringBuilder buf = new StringBuilder();
      //get the data
        try {
          int i = 1;
          Transferable tr = ev.getTransferable();
          DataFlavor[] flavors = tr.getTransferDataFlavors();
          for (DataFlavor flavor : flavors) {
            if(tr.getTransferData(flavor) instanceof TransferableContext) {
                // Get selected items
                Element[] selection = ((TransferableContext) 
                              tr.getTransferData(flavor)).getContext().getSelection();
                Boolean multi = false;

               if (selection.length>1)
                   multi = true;
               else
                   multi = false;
                URL url = null; 
                String connection_name = "";
                for (Element element : selection) {
                  if (element instanceof ObjectNode || element instanceof PlSqlNode) {
                    // Both node kinds are cast to DatabaseNode to get the URL that identifies the
                    // object, and the connection name is then read from the concrete node type.
                    url = ((DatabaseNode)element).getURL();
                    if (element instanceof ObjectNode)
                        connection_name = ((ObjectNode)element).getConnectionName();
                    else if (element instanceof PlSqlNode)
                        connection_name = ((PlSqlNode)element).getConnectionName();
                     DDLTypes ddltypes = new DDLTypes();
                     // The base object type is derived from the URL and decides whether the object
                     // can go into the cart.
                     String objectType = DBURLFormatHelper.getBaseType(url);
                     if (ddltypes.isSupportedType(objectType)) {
                          // Adds the row to the model of the panel held by the cart window, not to
                          // a model held by this listener.
                          DbCartUtil.getTableModel().addRow(url,connection_name);
                     }     
                     else {
                          // Unsupported objects are only logged with their type and name. The
                          // remaining selected elements are still processed.
                          Logger.getLogger(getClass().getName()).log(Level.WARNING, DbCartAddinArb.format("DROP_TYPE_ERROR", objectType,DBURLFormatHelper.getName(url)));
                     }     
                  }
                }
               }
            }
        } catch (Exception e) {
          // Any failure, including one from addRow, rejects the drop. Rows added before the
          // failure stay in the table.
          ev.rejectDrop();
        }
    }    
}
