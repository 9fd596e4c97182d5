/*
 * Inserts items into a Swing list model so the list stays in case-insensitive name order, for
 * resizable SQL Server property dialogs that work on a SQL Server storage design. The shared state
 * is the storageDesign held by the parent dialog, which getStorageDesign casts to the SQL Server
 * type.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import javax.swing.DefaultListModel;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;

public abstract class AbstractSqlServerPropertyDialog extends AbstractPropertyDialog {

	public AbstractSqlServerPropertyDialog(ApplicationView view,
			StorageDesign storageDesign, StorageObject storageObject) {
		super(view, storageDesign, storageObject);
		setResizable(true);
	}

	/**
	 * Works only when the dialog was built with a StorageDesignSqlServer; any other design type
	 * makes the cast fail.
	 */
	public StorageDesignSqlServer getStorageDesign(){
		return (StorageDesignSqlServer) this.storageDesign;
	}

	/**
	 * Inserts the object into the list keeping it sorted case-insensitively by name.
	 */
	public void addElementToSortedListModel(DefaultListModel list, Object obj) {
		// Stays -1 when no element sorts after obj, which appends it at the end. The test is
		// strictly greater, so an equal name goes after existing equals; for example, "b" into [a,
		// c] stops at i = 1.
		int index = -1;

		for (int i = 0; i < list.size(); i++) {
			// The type of obj picks the comparison, and each list element is cast to that same
			// type. String.valueOf turns a null name into "null" before comparing.
			if (obj instanceof ModelObject) {
				if (String.valueOf(((ModelObject) list.get(i)).getName())
						.compareToIgnoreCase(String.valueOf(((ModelObject) obj).getName())) > 0) {
					index = i;
					break;
				}
			} else if (obj instanceof String) {
				if (((String) list.get(i)).compareToIgnoreCase((String) obj) > 0) {
					index = i;
					break;
				}
			} else {
				if (String.valueOf(list.get(i))
						.compareToIgnoreCase(String.valueOf(obj)) > 0) {
					index = i;
					break;
				}
			}
		}
		if (index < 0) {
			list.addElement(obj);
		} else {
			list.add(index, obj);
		}
	}
}
