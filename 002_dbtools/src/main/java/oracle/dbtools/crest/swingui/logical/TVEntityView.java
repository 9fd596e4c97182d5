/*
 * Diagram view of a logical entity view model that always shows the long names of contained items
 * and always reports that it needs layout. acceptsDrop always returns false, so drop never adds
 * attributes to the model. Removal does no extra work, and toString shows the model name with ":n"
 * appended for any view number other than 0.
 */
package oracle.dbtools.crest.swingui.logical;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.SelectableObject;

public class TVEntityView extends ContainerView {

    public TVEntityView(ApplicationView applicationView, DesignPartView dpv){
        super(applicationView, dpv);
    }

    @Override
    public void setModel(DesignObject model) {
        super.setModel(model);
    }

    public EntityView getEntityViewModel() {
        return (EntityView) getModel();
    }

    @Override
    public boolean acceptsDrop(SelectableObject p) {
        return false;
    }

    @Override
    public void drop(SelectableObject p) {
        Object[] os = p.getSelectedContainedObject();
        if(acceptsDrop(p)) {
            for(int i=0; i<os.length; i++) {
                getEntityViewModel().add((Attribute) os[i]);
            }
        }
    }

    @Override
    public boolean shouldShowLongNameContained() {
        return true;
    }

    public boolean needsLayout() {
        return true;
    }
    
    @Override
    public DesignPartView getDesignPartView() {
        // Without an explicit design part view, falls back to the logical design part view while
        // the application is loading, and otherwise to the current one.
        if(dpv == null) {
            return ApplicationView.loading?getApplicationView().getDPVLogical():getApplicationView().getCurrentDPV();
        }
        return dpv;
    }

    @Override
    protected void doPrivateActions(){

    }

    @Override
    protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
        return new TVEntityView(av, dpv);
    }

    /* Relations are not hidden
     */
    @Override
    protected void hideRelations() {
    }
    
    @Override
    public String toString(){
        String s;
        int viewly =getViewNumber();
        
        if (viewly==0) {
            s="";
        } else {
            s=":"+viewly;
        }
    
        // Unlike the entity view, no display synonym is used; for example, view 3 of a model named
        // V reads "V:3".
        return getModel().getName()+s;
    }
}
