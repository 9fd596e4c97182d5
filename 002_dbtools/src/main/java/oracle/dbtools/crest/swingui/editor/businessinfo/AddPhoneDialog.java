/*
 * Phone version of the add-object dialog. Candidates are the business-info phones that are not
 * already in the target list, "New" creates a phone through the business-info design, and Messages
 * supplies each caption by key.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddPhoneDialog extends AbstractAddObjectDialog {

    public AddPhoneDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    @Override
    protected String getAddObjectString() {
        return Messages.getString("AddPhoneDialog.AddPhone"); //$NON-NLS-1$
    }
    
    @Override
    protected String getSelectObjectString() {
        return Messages.getString("AddPhoneDialog.SelectPhone"); //$NON-NLS-1$
    }
    
    @Override
    protected String getNewObjectString() {
        return Messages.getString("AddPhoneDialog.NewPhone"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAvailableObjectsString() {
        return Messages.getString("AddPhoneDialog.AvailablePhones"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAllObjectsString() {
        return Messages.getString("AddPhoneDialog.AllPhones"); //$NON-NLS-1$
    }

    @Override
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getPhoneSet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject phone = getDesign().getBusinessInfoDesign().getPhoneSet().getElement(i);
            
            if(!sList.contains(phone)) {
                all.add(phone);
            }
        }
        
        return all;
    }

    @Override
    protected String getColumnCaption() {
        return Messages.getString("AddPhoneDialog.Phones"); //$NON-NLS-1$
    }

    /**
     * Used only for the "New" choice; the phone returned by the business-info design is appended
     * straight to the caller's list.
     */
    @Override
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createPhone();
    }

}
