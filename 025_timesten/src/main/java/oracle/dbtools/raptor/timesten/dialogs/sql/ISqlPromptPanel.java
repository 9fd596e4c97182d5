package oracle.dbtools.raptor.timesten.dialogs.sql;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public interface ISqlPromptPanel
{
	/**
	 * SQL text with its placeholders, processed by ActionSql against the dictionary, text values
	 * and values.
	 */
	String getSql();
	
	/** 
	 * 
	 * @return false if input is invalid
	 */
	boolean validateValues();
	
	/**
	 * @return hash of table information etc  
	 */
	Map<String, Object> getDictionary();
	
	/**
	 * Components whose values feed the SQL; order matters to the processing that consumes them.
	 */
	List<JComponent> getTextValues();
	
	List<String> getValues();
	
	public void setPDialog(JEWTDialog pDialog);
	public JEWTDialog getPDialog();
	
	public void doCancel();

	public DBObject getDbObject();
}
