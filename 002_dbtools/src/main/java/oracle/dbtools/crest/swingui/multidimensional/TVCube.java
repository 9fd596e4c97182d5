/*
 * Sizes and manages the diagram box for a multidimensional cube. getCalculatedBounds picks one of
 * two layouts by the design part view type: in a DPVCompactMultidimentional it keeps the parent's
 * computed bounds and makes the box a square sized from the cube name, and otherwise it delegates
 * to getCalculatedBoundsEx, which builds height from measure and join-attribute rows and width
 * from the longest names and outgoing link targets. Removing the view fires TOPVIEW_REMOVED, and
 * hiding relations does nothing.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Rectangle;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;

public class TVCube extends AbstractMDTV {
	
	public TVCube(ApplicationView applicationView, DesignPartView designPartView) {
		super(applicationView, designPartView);
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
		return new TVCube(av, dpv);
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
		if (getDesignPartView() instanceof DPVCompactMultidimentional) {
			Rectangle modelBounds = super.getCalculatedBounds();
			// Width is 7 pixels per name character; results of 40 or more get 40 added, smaller
			// ones become a fixed 80. For example, a 10-character name gives 70 and then 110, so
			// the box is 110 by 110.
			int w = getModel().getName().length()*7;
			if (w>=40) {
				w += 40;
			} else {
				w = 80;
			}
			modelBounds.width = w;
			modelBounds.height = w;
			return modelBounds;
		} else {
			return getCalculatedBoundsEx();
		}
	}


	public Rectangle getCalculatedBoundsEx() {
		Cube cube = (Cube)getModel();
		Rectangle viewBounds;
		// Only x and y of these bounds are used; they come from the graph cell when the cube is on
		// the diagram, else from the view itself.
		if(getCellView()!=null){
	        viewBounds = getCellView().getBounds().getBounds();
		}else{
			viewBounds = getBounds();
		}
				
		int height = 50;		//  top margin + header
		int width = 35;
						
		List measures = cube.getMeasures();
		int size = measures.size();
		height = height+size*14;
			
		// get space for join attributes
		List joinAttributes = cube.getAllJoinAttributes();
		int countjoin = joinAttributes.size();
		// Join attributes add a 6-pixel gap plus one 14-pixel row each, but only when at least one
		// exists.
		if ( countjoin > 0 ){
			height = height + 6 + countjoin*14;
		}
		
		// nw tracks the widest name at 7 pixels per character; aw tracks the attribute column, 41
		// pixels, or 76 when a measure has a non-empty formula.
		int nw = 1;
		int aw = 1;
		for ( int i=0; i<size; i++ ){
			Measure attr = (Measure)measures.get(i);
			int namelength =  attr.getName().length();
			int ww = 41;
			
			if ( attr.isFormula() && attr.getFormula().length() > 0 ){
				ww = ww + 35;
			}
			
			nw = Math.max( namelength*7, nw );
			aw = Math.max( ww, aw );
		}
		
		for ( int i=0; i<countjoin; i++ ){
			ContainedObject attr = (ContainedObject)joinAttributes.get(i);
			int namelength =  attr.getName().length();
			int ww = 41;
			
			nw = Math.max( namelength*7, nw );
			aw = Math.max( ww, aw );
		}
		
		// count width. name must be specified
		nw = Math.max(cube.getName().length()*7, nw);
		
		Object[] joins = cube.getOutgoingLinks().toArray();
		int jw = 10;
		if ( joins.length > 0 ){
			for ( int i=0; i<joins.length; i++ ){
				Link join = (Link)joins[i];
				String name = join.getTargetMDObject().getName();
				jw = Math.max( jw, name.length()*5 );
			}			
		}
		
		// Example: two measures "SALES" and "QTY" without formulas, no joins or links, cube name
		// "CUBE1": height 50+2*14=78, nw=35, aw=41, jw=10, width 35+35+41+10=121.
		width =  width+nw+aw+jw;
		
		return new Rectangle(viewBounds.x,viewBounds.y,width,height);
		
	}
	

}
