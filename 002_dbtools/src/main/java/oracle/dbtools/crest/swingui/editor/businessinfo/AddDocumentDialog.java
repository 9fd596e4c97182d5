/*
 * Document version of the add-object dialog. Its hooks supply document captions from Messages,
 * list as candidates the business-info documents that are not already in the target list, and
 * create a new document through the business-info design when "New" is chosen.
 */
package oracle.dbtools.crest.swingui.editor.businessinfo;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;

public class AddDocumentDialog extends AbstractAddObjectDialog {

    public AddDocumentDialog(ApplicationView appView, Design design, List sList) {
        super(appView, design, sList);
    }

    @Override
    protected String getAddObjectString() {
        return Messages.getString("AddDocumentDialog.AddDocument"); //$NON-NLS-1$
    }
    
    @Override
    protected String getSelectObjectString() {
        return Messages.getString("AddDocumentDialog.SelectDocument"); //$NON-NLS-1$
    }
    
    @Override
    protected String getNewObjectString() {
        return Messages.getString("AddDocumentDialog.NewDocument"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAvailableObjectsString() {
        return Messages.getString("AddDocumentDialog.AvailableDocuments"); //$NON-NLS-1$
    }
    
    @Override
    protected String getAllObjectsString() {
        return Messages.getString("AddDocumentDialog.AllDocuments"); //$NON-NLS-1$
    }

    @Override
    protected List getAllObjects() {
        List all = new ArrayList();
        int size = getDesign().getBusinessInfoDesign().getDocumentSet().size();
        
        for(int i = 0; i < size; i++) {
            ModelObject document = getDesign().getBusinessInfoDesign().getDocumentSet().getElement(i);
            
            if(!sList.contains(document)) {
                all.add(document);
            }
        }
        
        return all;
    }

    @Override
    protected String getColumnCaption() {
        return Messages.getString("AddDocumentDialog.Documents"); //$NON-NLS-1$
    }

    /**
     * Called only when OK is pressed with "New" selected; the returned document becomes the single
     * entry appended to the target list.
     */
    @Override
    protected DesignObject createObject() {
        return getDesign().getBusinessInfoDesign().createDocument();
    }

}
