/*
 * Combo box whose items come from a SQL query. The query runs on the connection of the last active
 * XML-based editor; if no such editor is active, the box holds only the current value.
 */
package oracle.dbtools.scheduler.oviewer.common;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.oviewer.xmleditor.XMLBasedEditor;
import oracle.ide.Ide;
import oracle.ide.view.View;

public class VSQLComboBox extends VComboBox {
	
	private static final long serialVersionUID = 1L;

	public VSQLComboBox(String query, List<?> excludeList, Object valueNow) {
		ComboBoxModel m = null;
		View lastActiveView = Ide.getMainWindow().getLastActiveView();
		if((Object) lastActiveView instanceof XMLBasedEditor) {
			XMLBasedEditor sae = (XMLBasedEditor) (Object) lastActiveView;
			// A null current value is passed to the model as the string "NULL".
			m = new SQLComboxModel(sae.getConnection(), query, (List) excludeList, (valueNow == null) ? "NULL" : valueNow.toString());			
		} else {
			// Fallback list with the single item valueNow, which may be null.
			m = new DefaultComboBoxModel(new Object[] { valueNow });
		}	
	
		setModel(m);
		// Selects valueNow as given, not as text as VComboBox.setVValue does.
		setSelectedItem(valueNow);
	}
		
}
