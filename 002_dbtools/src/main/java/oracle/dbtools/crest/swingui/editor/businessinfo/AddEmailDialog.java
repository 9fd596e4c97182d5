/*
 * Email version of the add-object dialog. It offers business-info emails that are not already in
 * the target list, or creates a new email through the business-info design. Captions come from
 * Messages by key.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddEmailDialog extends AbstractAddObjectDialog {

    public AddEmailDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    /**
     * Builds a new list each time from the email set, in set order, leaving out emails already
     * present in sList; that order becomes the table's row order.
     */
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getEmailSet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject email = getDesign().getBusinessInfoDesign().getEmailSet().getElement(i);
            
            if(!sList.contains(email)) {
                all.add(email);
            }
        }
        
        return all;
    }

    protected String getColumnCaption() {
        return Messages.getString("AddEmailDialog.Emails"); //$NON-NLS-1$
    }

    /**
     * Used only in "New" mode; whatever the business-info design returns is appended to the target
     * list.
     */
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createEmail();
    }
    
    protected String getAddObjectString() {
        return Messages.getString("AddEmailDialog.AddEmail"); //$NON-NLS-1$
    }
    
    protected String getSelectObjectString() {
        return Messages.getString("AddEmailDialog.SelectEmail"); //$NON-NLS-1$
    }
    
    protected String getNewObjectString() {
        return Messages.getString("AddEmailDialog.NewEmail"); //$NON-NLS-1$
    }
    
    protected String getAvailableObjectsString() {
        return Messages.getString("AddEmailDialog.AvailableEmails"); //$NON-NLS-1$
    }
    
    protected String getAllObjectsString() {
        return Messages.getString("AddEmailDialog.AllEmails"); //$NON-NLS-1$
    }
}
