/*
 * Base view for objects drawn on a multidimensional diagram. It keeps a set of TopViewListeners
 * and passes model change events on to them. It binds itself to its model as that model's top view
 * and object listener. remove either asks the user and then deletes the model, or removes only
 * this view and its graph cell from the workspace. addTVLinks attaches this view to links of its
 * model that have no view yet in its diagram.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopViewListener;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

/**
 * AbstractMDTV is super class for JGO representation of Multidimensional Model.
 * It keeps the registered TopViewListeners and a shared Logger LOGGER.
 *
 */
public abstract class AbstractMDTV extends ContainerView {
    
    /**
     * A HashSet, so a listener added twice is registered only once, and fireChange calls the
     * listeners in no fixed order.
     */
    protected Set listeners = new HashSet( );

    protected static Logger LOGGER = new Logger( AbstractMDTV.class );
    
    public AbstractMDTV(ApplicationView av, DesignPartView dpv) {
        super(av, dpv);
    }
    
    @Override
    public void addTopViewListener(TopViewListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTopViewListener(TopViewListener l) {
        listeners.remove(l);
    }
    
    @Override
    public void setModel( DesignObject m ) {
        // Detach from the previous model first, so that model stops sending events to this view.
        if (model != null)
            model.removeObjectListener( this );
        model=m;
        model.setTopView(this);
        model.addObjectListener( this );
    }
    
    @Override
    public DesignPartView getDesignPartView() {
        // Falls back to the application's current diagram view when no diagram view was given at
        // construction.
        return dpv==null ? getApplicationView().getCurrentDPV() : dpv;
    }
    
    @Override
    public String toString() {
        int i = getModel().getViewNumber(this);
        // View number 0 gets no suffix; for example, view 2 of a model named "Sales" prints as
        // "Sales:2".
        String s = (i==0) ? "" : ":"+i;
        return getModel().getName() + s;
    }

    @Override
    protected void fireChange(ObjectChangeEvent evt) {
        // Iterates over an array copy, and each listener call is wrapped in its own try, so a
        // listener that throws is logged and the rest are still notified.
        TopViewListener listenerArray [] = (TopViewListener []) listeners.toArray(new TopViewListener [0]);
        for(int i=0; i < listenerArray.length; i++){
            try {
                listenerArray[i].changed(this, evt );
            } catch (Exception e) {
                LOGGER.error( "Listener caused exception: ",e  );
            }
        }
    }

    @Override
    public void remove( boolean confirmed ) {
        // When confirmed is true the user is asked first, and a yes deletes the model itself.
        // Otherwise only this view is removed, with no dialog.
        if (confirmed) {
            int ok = JOptionPane.showConfirmDialog(
                    Ide.getMainWindow( ),
                    MessageFormat.format(Messages.getString("AbstractMDTV.AreYouSureYouWantToDelete"), new Object []  { getModel().getName() }), //$NON-NLS-1$
                    Messages.getString("AbstractMDTV.ConfirObjectDelete"), //$NON-NLS-1$
                    JOptionPane.YES_NO_OPTION );
            if( ok == JOptionPane.YES_OPTION ) {
                getModel( ).remove( );
                getDesignPartView( ).getWorkSpace( ).repaint( );
            }
        } else {
            doPrivateActions();
            getDesignPartView( ).removeView( this );
            if (getCellView( ) != null) {
                // removeCells takes an array, so the single cell is wrapped in one.
                Object [] del = { getCellView( ).getCell( ) };
                getDesignPartView( ).getWorkSpace( ).removeCells( del );
                getDesignPartView( ).getWorkSpace( ).repaint( );
            }
        }
    }

    /**
     * All links has to see new TVs.
    */
    public void addTVLinks() {
        AbstractMDObject mdo = (AbstractMDObject) getModel();
        DesignPartView dpv = getDesignPartView();
        // For each link whose source is this model and which has no source view in this diagram,
        // this view becomes the source view. Links that already have one keep it; the target loop
        // below works the same way.
        for (Link l : (Collection<Link>)getDesign().getMultidimensionalDesign().getLinkSet().getLinksToSource(mdo)) {
            if (l.getSourceTV(dpv) == null) {
                l.setSourceTV(this);
            }
        }
        for (Link l : (Collection<Link>)getDesign().getMultidimensionalDesign().getLinkSet().getLinksToTarget(mdo)) {
            if (l.getTargetTV(dpv) == null) {
                l.setTargetTV(this);
            }
        }
    }
}
