/*
 * Creates DB2 v8 tablespaces, registers each in this set and, outside loading and importing,
 * attaches a storage template according to the settings.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceSetDB2;

public class TableSpaceSetDB2v80 extends TableSpaceSetDB2 {
	public TableSpaceSetDB2v80() {
		super();
	}

	@Override
	public TableSpaceDB2 createTableSpace(String objectID) {
		TableSpaceDB2v80 ts = new TableSpaceDB2v80(getStorageDesign());
		ts.setObjectID(objectID);
		ts.setName(createName());
		ts.setDesign(getDesign());
		add(ts);
		
		// No template is attached while the storage design is loading or the application is
		// importing. The per-tablespace setting creates a new template on every call. Otherwise
		// the one-template setting attaches the template named by getDefaultTSStorageTemplateName,
		// creating it when no template has that name. A null or empty name attaches nothing.
		if (!getStorageDesign().isLoading() && !getStorageDesign().getDesign().getAppView().isImporting()) {
			if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace()) {
				ts.setStorageTemplate(((AbstractStorageDesignDB2)getStorageDesign()).getStorageTemplateSet().createStorageTemplate());
			} else if (getDesign().getAppView().getSettings().oneDB2StorageTemplatePerTS()) {
				String strSTName = getDesign().getAppView().getSettings().getDefaultTSStorageTemplateName();
				if (strSTName != null && !"".equalsIgnoreCase(strSTName)) {
					StorageTemplateDB2 stemp = (StorageTemplateDB2)((AbstractStorageDesignDB2)getStorageDesign()).getStorageTemplateSet().getByName(strSTName);
					
					if (stemp == null) {
						stemp = ((AbstractStorageDesignDB2)getStorageDesign()).getStorageTemplateSet().createStorageTemplate();
						stemp.setName(strSTName);
					} 
					
					if (stemp != null) {
						ts.setStorageTemplate(stemp);
					}					
				}
			}
		}
		
		return ts;
	}	
}
