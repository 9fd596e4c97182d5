/*
 * Base view for process and data-flow objects in a diagram. It binds to one design object as that
 * object's listener and top view, and it keeps its own set of TopViewListeners, to which change
 * events are forwarded. Removal either deletes the model object after the user confirms or
 * detaches the view directly from the design part view and its workspace. isConnected tells
 * whether any of the model's flows has a view in this view's design part view.
 */
package oracle.dbtools.crest.swingui.process;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopViewListener;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public abstract class AbstractDataFlowTV extends ContainerView {

    /**
     * Being a HashSet, it ignores duplicate listeners, and notification order is unspecified.
     */
    protected Set listeners = new HashSet();
    protected static Logger LOGGER = new Logger(AbstractDataFlowTV.class);
    
    public AbstractDataFlowTV(ApplicationView applicationView, DesignPartView dpv) {
        super(applicationView, dpv);
    }

    public void addTVFlows() {

    }

    @Override
    public void addTopViewListener(TopViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTopViewListener(TopViewListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setModel(DesignObject modelObject) {
        // Detaching from the previous model first stops it from notifying this view; modelObject
        // must not be null.
        if (model != null) {
            model.removeObjectListener(this);
        }
        model = modelObject;
        model.setTopView(this);
        model.addObjectListener(this);

    }


    @Override
    public DesignPartView getDesignPartView() {
        // Falls back to the application's current design part view when none was supplied.
        if (dpv == null)
            return getApplicationView().getCurrentDPV();
        return dpv;
    }

    @Override
    public String toString() {
        // A view number of 0 gives the bare name, and 2 gives "Name:2".
        int number = getModel().getViewNumber(this);
        String suffix = number == 0 ? "" : ":" + number;
        return getModel().getName() + suffix;
    }

    @Override
    protected void fireChange(ObjectChangeEvent event) {
        // Notifying from an array snapshot lets listeners add or remove listeners during the call,
        // and catching per listener lets the rest still be notified.
        TopViewListener[] tv = (TopViewListener[])listeners.toArray(new TopViewListener[0]);
        for(int i=0;i<tv.length;i++){
            try{
                tv[i].changed(this, event);
            }
            catch(Exception exc){
                LOGGER.error("Listener caused exception: ", exc);
            }
        }
    }

    @Override
    public void remove(boolean askConfirm) {
        // In the confirmed path only model removal and a repaint run here; answering No changes
        // nothing.
        if (askConfirm) {
            String msg = MessageFormat.format(Messages.getString("AbstractDataFlowTV.SureYouWantToDelete"), getModel().getName());
            if (JOptionPane.showConfirmDialog(Ide.getMainWindow(), msg, Messages.getString("AbstractDataFlowTV.ConfirmObjectDelete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                getModel().remove();
                getDesignPartView().getWorkSpace().repaint();
            }
        }
        else {
            // Runs private cleanup, unregisters the view, and then removes its graph cell when one
            // exists.
            doPrivateActions();
            getDesignPartView().removeView(this);
            if (getCellView() != null) {
                Object[] objs = new Object[1];
                objs[0] = getCellView().getCell();
                getDesignPartView().getWorkSpace().removeCells(objs);
                getDesignPartView().getWorkSpace().repaint();
            }
        }
    }
    
    /**
     * Returns true at the first flow that has a view in this design part view, and false when the
     * model has no flows; the model must be an AbstractProcessObject.
     */
    public boolean isConnected() {
        AbstractProcessObject model = (AbstractProcessObject) getModel();
        Flow.Connection[] conns = model.getAllFlows();
        for(int i = 0; i < conns.length; i++) {
            Flow.Connection c = conns[i];
            if(c.getFlow().getViewFor(getDesignPartView()) != null) {
                return true;
            }
        }       
        return false;
    }
}
