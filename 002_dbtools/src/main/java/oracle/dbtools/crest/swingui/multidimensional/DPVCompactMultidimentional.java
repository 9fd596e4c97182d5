/*
 * Diagram view for a compact multidimensional diagram that is filled from the design's main view.
 * The constructor gives it its own controller, bound back to this view. createViewFor maps each
 * supported model type to a view class and a size, and objectAdded uses it only outside loading
 * and only while this is the current diagram. generateDiagram copies node views from the main
 * view, connects links whose two ends both have views here, then rearranges the layout. Marking
 * this diagram dirty also marks the main view dirty, and setVisible restores the clean flags that
 * were set before it ran.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;

/**
 * DPVCompactMultidimentional is WorkSpace for a compact Multidimensional diagram.
 *
 */
public class DPVCompactMultidimentional extends DPVMultidimensional {
    /**
     * Size given to cube, link and ragged-link views; levels get 170x65 and dimensions 80x30.
     */
    private static final Dimension TOPVIEW_SIZE = new Dimension( 100, 100 );

    private AbstractController controller;

    /**
     * DPVCompactMultidimentional Constructor
     *
     * @param applicationView
     * @param dp
     */
    public DPVCompactMultidimentional( ApplicationView applicationView, DesignPart dp ) {
        super( applicationView, dp );

        // The controller is created per diagram and pointed back at this view, so its actions work
        // on this diagram.
        controller = new ControllerMultidimensional( applicationView );
        controller.setName( "Multidimensional" ); //$NON-NLS-1$

        controller.setDesignPartView( this );
    }

    /**
     * createViewFor is creator of TopViews for Model objects in current implementation
     * of this method are supported the following objects:
     * - Cube
     * - Level
     * - Dimension
     * - Link
     * - RaggedHLink
     * - Note
     *
     * In case any other class will be specified null value is returned.
     *
     * @param obj model object
     * @return TopView
     */
    @Override
    public TopView createViewFor( DesignObject obj ) {
        // Any unsupported type returns null, and Note views get no explicit size. The model
        // Dimension is written with its full name because java.awt.Dimension is imported for
        // sizes.
        TopView ret = null;
        if (obj instanceof Cube) {
            ret = new TVCube( getApplicationView(), this );
            ret.setModel( obj );
            // Passes a copy of the shared constant, so the constant itself is never handed to a
            // view.
            ret.setSize( new Dimension( TOPVIEW_SIZE ) );
        } else if (obj instanceof Note) {
            TVNote n = new TVNote( getApplicationView( ), this );
            n.setModel( obj );
            ret = n;
        } else if (obj instanceof Level) {
            ret = new TVLevel( getApplicationView(), this );
            ret.setModel( obj );
            ret.setSize( new Dimension( 170, 65 ) );
        } else if (obj instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension) {
            ret = new TVDimension( getApplicationView(), this );
            ret.setModel( obj );
            ret.setSize( new Dimension( 80, 30 ) );
        } else if (obj instanceof Link) {
            ret = new TVLink( getApplicationView(), this );
            ret.setModel( obj );
            ret.setSize( new Dimension( TOPVIEW_SIZE ) );
        } else if (obj instanceof RaggedHLink) {
            ret = new TVRaggedHLink( getApplicationView(), this );
            ret.setModel( obj );
            ret.setSize( new Dimension( TOPVIEW_SIZE ) );
        }
        return ret;
    }

    /**
     * @see oracle.dbtools.crest.swingui.DesignPartView#objectAdded(oracle.dbtools.crest.model.design.DesignPart, oracle.dbtools.crest.model.design.DesignObject)
     */
    @Override
    public void objectAdded( DesignPart source, DesignObject obj ) {
        // Does nothing while the application is loading or when another diagram is current; an
        // object that already has a view here is not added again.
        if (ApplicationView.loading)
            return;
        if (getApplicationView().getCurrentDPV()!=this)
            return;
        if (getViewFor( obj ) == null)
            addViewFor( obj );
    }

    /**
     * @see oracle.dbtools.crest.swingui.DesignPartView#getController()
     */
    @Override
    public AbstractController getController() {
        return controller;
    }
    
    @Override
    public boolean isLeaf() {
        return false;
    }
    
    /**
     * 
     * @return true if DesignPartView represents MainView
     */
    @Override
    public boolean isMainDiagram() {
        return false;
    }
	
    /**
    * Generates diagram from Main View
    * Add all objects from MainView which are not still exists in Child View.
    * Together with following private actions called "rearrangeDiagram".
     */
    public void generateDiagram() {
        // Cubes, dimensions and levels are gathered into one list so a single loop handles all the
        // node types.
        Collection all = new ArrayList( );
        ((MultidimensionalDesign)getDesignPart()).getCubeSet().addAllElementsTo(all);
        ((MultidimensionalDesign)getDesignPart()).getDimensionSet().addAllElementsTo(all);
        ((MultidimensionalDesign)getDesignPart()).getLevelSet().addAllElementsTo(all);
        for (Iterator it = all.iterator(); it.hasNext();) {
            AbstractMDObject obj = (AbstractMDObject)it.next();
            // Only objects with no view here yet are handled. Their view is cloned from the main
            // view with createViewSynonim, and objects with no main-view view are skipped.
            if (obj.getFirstViewForDPV(this) == null) {
                TopView tv = obj.getFirstViewForDPV(getDesignPart().getMainView());
                if (tv != null) {
                    tv.createViewSynonim(this);
                }
            }
        }
        // Links are handled after the nodes because they need views at both ends; a link with
        // either end missing here stays without a view.
        for (Iterator it = ((MultidimensionalDesign)getDesignPart()).getLinkSet().iterator(); it.hasNext();) {
            Link obj = (Link)it.next();
            if (obj.getFirstViewForDPV(this) == null) {
                AbstractMDTV sourceTV = (AbstractMDTV)obj.getSourceMDObject().getFirstViewForDPV(this);
                AbstractMDTV targetTV = (AbstractMDTV)obj.getTargetMDObject().getFirstViewForDPV(this);
                if (sourceTV != null && targetTV != null) {
                    obj.setSourceTV(sourceTV);
                    obj.setTargetTV(targetTV);
                }
            }
        }
        // Ragged links follow the same rule as links: both ends must already have views in this
        // diagram.
        for (Iterator it = ((MultidimensionalDesign)getDesignPart()).getRaggedHLinkSet().iterator(); it.hasNext();) {
            RaggedHLink obj = (RaggedHLink)it.next();
            if (obj.getFirstViewForDPV(this) == null) {
                AbstractMDTV sourceTV = (AbstractMDTV)obj.getSourceMDObject().getFirstViewForDPV(this);
                AbstractMDTV targetTV = (AbstractMDTV)obj.getTargetMDObject().getFirstViewForDPV(this);
                if (sourceTV != null && targetTV != null) {
                    obj.setSourceTV(sourceTV);
                    obj.setTargetTV(targetTV);
                }
            }
        }
        // Lays out the generated views.
        rearrangeDiagram(true);
    }
	
	/**
	 * A compact diagram has no compact diagram of its own.
	 * @return null
	 */
    @Override
    public DesignPartView getCompactDiagram() {
        return null;
    }
	       
   /**
    * Marking this diagram dirty marks the main view dirty as well.
    *
    * @param dirty
    */
    @Override
    public void setDirty(boolean dirty) {
    	super.setDirty(dirty);
    	// Only true is passed on; setting this diagram clean leaves the main view's flag as it
    	// was.
    	if (dirty) {
    		DesignPartView mainView = getMultidimensionalDesign().getMainView();
            mainView.setDirty(dirty);
    	}
    }
    
    @Override
    public void setVisible(boolean b) {
    	// Both flags are read before super.setVisible so they can be restored afterwards. For
    	// example, if both were clean and the view is shown, each is set false again. The main
    	// view is reset separately, because setDirty(false) here does not reach it.
    	boolean dirty = isDirty();
    	boolean mainDirty = getMultidimensionalDesign().getMainView().isDirty();
    	super.setVisible(b);    
    	if (b) {
    		// This restoring is skipped while the design is loading.
    		if (getDesign().isLoading() == false) {
    	    	if (dirty == false) {
    	    		setDirty(dirty);
    	    	}
    	    	if (mainDirty == false) {
    	    		getMultidimensionalDesign().getMainView().setDirty(mainDirty);
    	    	}
    		}
    	}
    }

    @Override
    public void setVisible(boolean b, ProgressDialog progressDialog) {
    	// Same restoring as setVisible(boolean), but it runs even while the design is loading.
    	boolean dirty = isDirty();
    	boolean mainDirty = getMultidimensionalDesign().getMainView().isDirty();
    	super.setVisible(b, progressDialog);    
    	if (b) {
	    	if (dirty == false) {
	    		setDirty(dirty);
	    	}
	    	if (mainDirty == false) {
	    		getMultidimensionalDesign().getMainView().setDirty(mainDirty);
	    	}
    	}
    }
}
