/*
 * Sizes and manages the diagram box for a dimension, which holds only its name. The box keeps the
 * current position and gets a fixed height of 30 and a width derived from the name length, and
 * removing the view fires TOPVIEW_REMOVED.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Rectangle;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;

public class TVDimension extends AbstractMDTV {

	public TVDimension(ApplicationView applicationView, DesignPartView designPartView) {
		super(applicationView, designPartView);
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
		return new TVDimension(av, dpv);
	}	
	
	@Override
	protected void doPrivateActions() {
		fireChange(ObjectChangeEvent.TOPVIEW_REMOVED);
	}

	@Override
	protected void hideRelations() {

	}

	@Override
	public Rectangle getCalculatedBounds() {
		Dimension dimension = (Dimension) getModel();
		Rectangle viewBounds;
		
		if(getCellView()!=null) {
	        viewBounds = getCellView().getBounds().getBounds();
		}else {
			viewBounds = getBounds();
		}
		
		int w;
		int h;
	
		h = 15*2;
		
		// At 7 pixels per character, widths of 40 or more get 40 added and smaller ones become 80;
		// a 12-character name gives 84, then 124.
		int namelength =  dimension.getName().length()*7;
		w = namelength;
		
		if ( w>=40 ) {
			w += 40;
		} else {
			w = 80;
		} 
		
		return new Rectangle(viewBounds.x,viewBounds.y,w,h);
		
	}

}
