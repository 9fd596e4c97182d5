/*
 * Resource-locator (URL) version of the add-object dialog. Its table offers the business-info URLs
 * that are not yet in the target list, "New" creates one through the business-info design, and
 * captions are looked up in Messages.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddUrlDialog extends AbstractAddObjectDialog {

    public AddUrlDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    @Override
    protected String getAddObjectString() {
        return Messages.getString("AddUrlDialog.AddResourceLocator"); //$NON-NLS-1$
    }
    
    @Override
    protected String getSelectObjectString() {
        return Messages.getString("AddUrlDialog.SelectResourceLocator"); //$NON-NLS-1$
    }
    
    @Override
    protected String getNewObjectString() {
        return Messages.getString("AddUrlDialog.NewResourceLocator"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAvailableObjectsString() {
        return Messages.getString("AddUrlDialog.AvailableResourceLocators"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAllObjectsString() {
        return Messages.getString("AddUrlDialog.AllResourceLocators"); //$NON-NLS-1$
    }

    @Override
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getUrlSet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject url = getDesign().getBusinessInfoDesign().getUrlSet().getElement(i);
            
            if(!sList.contains(url)) {
                all.add(url);
            }
        }
        
        return all;
    }

    @Override
    protected String getColumnCaption() {
        return Messages.getString("AddUrlDialog.ResourceLocators"); //$NON-NLS-1$
    }

    /**
     * Called only when OK is pressed with "New" selected; the URL object is created by the
     * business-info design and appended to the target list.
     */
    @Override
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createUrl();
    }

}
