/*
 * Contact version of the add-object dialog. Candidates are the design's business-info contacts
 * that are not yet in the target list, "New" creates a contact through the business-info design,
 * and each caption is looked up by key from Messages.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddContactDialog extends AbstractAddObjectDialog {

    public AddContactDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    /**
     * Walks the contact set by index and skips any contact the target list already contains, so
     * the table cannot offer the same contact twice. With an empty set the table has no rows.
     */
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getContactSet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject contact = getDesign().getBusinessInfoDesign().getContactSet().getElement(i);
            
            if(!sList.contains(contact)) {
                all.add(contact);
            }
        }
        
        return all;
    }

    protected String getColumnCaption() {
        return Messages.getString("AddContactDialog.Contacts"); //$NON-NLS-1$
    }

    /**
     * The contact is made by the business-info design; the dialog only appends the returned object
     * to the target list.
     */
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createContact();
    }
    
    protected String getAddObjectString() {
        return Messages.getString("AddContactDialog.AddContact"); //$NON-NLS-1$
    }
    
    protected String getSelectObjectString() {
        return Messages.getString("AddContactDialog.SelectContact"); //$NON-NLS-1$
    }
    
    protected String getNewObjectString() {
        return Messages.getString("AddContactDialog.NewContact"); //$NON-NLS-1$
    }
    
    protected String getAvailableObjectsString() {
        return Messages.getString("AddContactDialog.AvailableContacts"); //$NON-NLS-1$
    }
    
    protected String getAllObjectsString() {
        return Messages.getString("AddContactDialog.AllContacts"); //$NON-NLS-1$
    }
}
