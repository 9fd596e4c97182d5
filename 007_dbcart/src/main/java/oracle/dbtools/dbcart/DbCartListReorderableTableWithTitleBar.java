package oracle.dbtools.dbcart;

import oracle.dbtools.raptor.ui.table.ListReorderableTableModel;
import oracle.dbtools.raptor.ui.table.ListReorderableTableWithTitleBar;
import oracle.javatools.ui.table.TableToolbar;

/**
 * Reorderable cart table whose initTablePanel first lets the superclass build the panel. It then
 * labels the toolbar with the cart caption, shows a delete button bound to the toolbar's default
 * delete-row action, and passes the toolbar to the table model. That model must be a
 * DBCartReorderableTableModel or the cast fails.
 */
public class DbCartListReorderableTableWithTitleBar<T> extends
        ListReorderableTableWithTitleBar<T> {

    private static final long serialVersionUID = 1L;

    public DbCartListReorderableTableWithTitleBar(
              ListReorderableTableModel<T> reorderableModel) {
          super(reorderableModel);       
       }
    
    
    public void initTablePanel() {
      super.initTablePanel();
      TableToolbar tt = getReorderableTableWithTitleBar().getTableToolbar();
      tt.setLabel(DbCartAddinArb.getString("CART_TAB"));
      tt.setDeleteVisible(true);
      tt.setDefaultDeleteAction(tt.getDefaultAction(TableToolbar.ToolAction.DELETE_ROW));
      ((DBCartReorderableTableModel)getListTableModel()).setToolbar(tt);
    }
   
    
    
}
