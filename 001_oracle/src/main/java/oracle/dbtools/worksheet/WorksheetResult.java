package oracle.dbtools.worksheet;

/**
 * 
 * WorksheetResult is responsible of maintaining the "active" panel
 */
public interface WorksheetResult
{
	
	/**
	 * Return all the WorksheetResultPanel available
	 * @return array of WorksheetResultPanel
	 */
	public WorksheetResultPanel[] getResultPanels();
	
	/**
	 * Return the active panel
	 * @return WorksheetResultPanel
	 */
	public WorksheetResultPanel getActivePanel();
    }
