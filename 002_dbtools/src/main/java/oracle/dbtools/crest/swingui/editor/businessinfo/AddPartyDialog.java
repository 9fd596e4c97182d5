/*
 * Responsible-party version of the add-object dialog. It lists the business-info responsible
 * parties that are not already in the target list as candidates, or creates a new party through
 * the business-info design. Captions come from Messages keys.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddPartyDialog extends AbstractAddObjectDialog {

    public AddPartyDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    @Override
    protected String getAddObjectString() {
        return Messages.getString("AddPartyDialog.AddResponsibleParty"); //$NON-NLS-1$
    }
    
    @Override
    protected String getSelectObjectString() {
        return Messages.getString("AddPartyDialog.SelectResponsibleParty"); //$NON-NLS-1$
    }
    
    @Override
    protected String getNewObjectString() {
        return Messages.getString("AddPartyDialog.NewResponsibleParty"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAvailableObjectsString() {
        return Messages.getString("AddPartyDialog.AvailableResponsibleParties"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAllObjectsString() {
        return Messages.getString("AddPartyDialog.AllResponsibleParties"); //$NON-NLS-1$
    }

    @Override
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getResPartySet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject resParty = getDesign().getBusinessInfoDesign().getResPartySet().getElement(i);
            
            if(!sList.contains(resParty)) {
                all.add(resParty);
            }
        }
        
        return all;
    }

    @Override
    protected String getColumnCaption() {
        return Messages.getString("AddPartyDialog.ResponsibleParties"); //$NON-NLS-1$
    }

    /**
     * Reached only when OK is pressed in "New" mode; the business-info design creates the party
     * and the dialog appends it to the target list.
     */
    @Override
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createResParty();
    }

}
