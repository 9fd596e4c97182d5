/*
 * Location version of the add-object dialog. The candidate table lists the business-info locations
 * that are not yet in the target list, "New" asks the business-info design to create a location,
 * and all titles and labels are read from Messages by key.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddLocationDialog extends AbstractAddObjectDialog {

    public AddLocationDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    @Override
    protected String getAddObjectString() {
        return Messages.getString("AddLocationDialog.AddLocation"); //$NON-NLS-1$
    }
    
    @Override
    protected String getSelectObjectString() {
        return Messages.getString("AddLocationDialog.SelectLocation"); //$NON-NLS-1$
    }
    
    @Override
    protected String getNewObjectString() {
        return Messages.getString("AddLocationDialog.NewLocation"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAvailableObjectsString() {
        return Messages.getString("AddLocationDialog.AvailableLocations"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAllObjectsString() {
        return Messages.getString("AddLocationDialog.AllLocations"); //$NON-NLS-1$
    }

    @Override
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getLocationSet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject location = getDesign().getBusinessInfoDesign().getLocationSet().getElement(i);
            
            if(!sList.contains(location)) {
                all.add(location);
            }
        }
        
        return all;
    }

    @Override
    protected String getColumnCaption() {
        return Messages.getString("AddLocationDialog.Locations"); //$NON-NLS-1$
    }

    /**
     * Invoked by OK only when "New" is selected; the new location is appended to the caller's list
     * as it is returned.
     */
    @Override
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createLocation();
    }

}
