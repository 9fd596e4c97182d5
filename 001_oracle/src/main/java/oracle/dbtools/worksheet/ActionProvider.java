/*
 * Supplies worksheet actions and result panels by index. It runs a named action against a context
 * to produce a task wrapper typed by V, and reports whether a named action is enabled.
 */
package oracle.dbtools.worksheet;

public abstract interface ActionProvider<V>
{
	public abstract int getActionsCount();

	public abstract WorksheetAction getActionAt(int index);

	public abstract int getPanelCount();

	public abstract WorksheetResultPanel getPanelAt(int index);

	public abstract WorksheetTaskWrapper<V> doAction(String actionName,
			WorksheetContext context);

	public abstract boolean checkActionEnabled(String actionName,
			WorksheetContext context);
}
