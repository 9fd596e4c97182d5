package oracle.dbtools.raptor.backgroundTask.ui;

/**
 * Task UI shown inside a modal dialog that asks the UI before closing.
 */
public interface IModalTaskUI extends ITaskUI {
	
	/**
	 * Test to see if the modal dialog containing an IModalTaskUI should be closed
	 * @return true if the modal dialog should be closed, false if it should remain open.
	 */
	public boolean canCloseDialog();
}
