/*
 * Base for grid context menu items. As a menu listener, it finds the grid table the menu refers to
 * and adds the item when the subclass allows it. As a controller, it receives the item's action
 * events. menuWillShow sets _table before canShow and createAndShowMenu run, and handleEvent later
 * reads the same field, so subclasses depend on that order.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public abstract class GridContextMenuItem implements ContextMenuListener,
                                                     Controller {
    /**
     * Table of the most recent menu; it is kept until a later menu replaces it or releaseGrid
     * clears it.
     */
    protected RaptorGridTable _table = null;

    public GridContextMenuItem() {
        super();
    }

    @Override
    public boolean handleDefaultAction(final Context context) {
        // Do nothing, not the default action here.
        return false;
    }

    @Override
    public void menuWillHide(ContextMenu menu) {
        // no-op
    }

    @Override
    public void menuWillShow(ContextMenu menu) {
        getTableFromContext(menu.getContext());
        if (_table != null) {
            if (canShow(menu)) {
                createAndShowMenu(menu);
            }
        }
    }

    protected abstract void createAndShowMenu(ContextMenu menu);

    protected abstract boolean canShow(ContextMenu menu);

    protected IdeAction createAction(int cmdId, String text, Icon icon) {
        IdeAction action =
            IdeAction.get(cmdId, null, StringUtils.stripMnemonic(text), null, new Integer(StringUtils.getMnemonicKeyCode(text)),
                          icon, null, true);
        action.setEnabled(true);
        // Registering this item as the controller routes the action's update and handleEvent calls
        // to it.
        action.addController(this);
        return action;
    }

    protected void getTableFromContext(Context context) {

        EventObject event = context.getEvent();
        Object src = null;
        // A RaptorGridTable context property takes precedence over the event source; with neither,
        // _table keeps its previous value.
        if (context.getProperty("RaptorGridTable") != null) {
            src = context.getProperty("RaptorGridTable");
        } else if (event != null) {
            src = event.getSource();
        }
        if (src != null) {
            getTableFromSrc(src);
        }
    }

    private void getTableFromSrc(Object src) {
        if (src instanceof RaptorGridTable) {
            _table = (RaptorGridTable)src;
        } else if (src instanceof JTableHeader) {
            if (((JTableHeader)src).getTable() instanceof RaptorGridTable) {
                _table = (RaptorGridTable)((JTableHeader)src).getTable();
            }
        } else {
            // Any other kind of source clears the table, so menuWillShow adds nothing.
            _table = null;
        }
    }

    public void releaseGrid() {
        _table = null;
    }


}
