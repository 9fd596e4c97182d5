/*
 * Sizes and manages the diagram box for a dimension level. In a DPVCompactMultidimentional the box
 * is a single name row; otherwise height grows with attributes, reference attributes from outgoing
 * links and parent-key mappings, and width is a name column plus a key column.
 * numberOfRefAttributes supplies the reference-row count, and removing the view fires
 * TOPVIEW_REMOVED.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Rectangle;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;

public class TVLevel extends AbstractMDTV {

	public TVLevel(ApplicationView applicationView, DesignPartView designPartView) {
		super(applicationView, designPartView);
	}

	@Override
	protected ContainerView createViewSynonim(ApplicationView av, DesignPartView dpv) {
		return new TVLevel(av, dpv);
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
		if (dpv instanceof DPVCompactMultidimentional) {
			Rectangle modelBounds = super.getCalculatedBounds();
			// Same name rule as cubes and dimensions (7 pixels per character, plus 40, or 80 when
			// under 40), but the height stays at 30.
			int w = getModel().getName().length()*7;
			if (w>=40) {
				w += 40;
			} else {
				w = 80;
			}
			modelBounds.width = w;
			modelBounds.height = 30;
			return modelBounds;
		} else {
			Level level = (Level) getModel();
			Rectangle viewBounds;
			
			if(getCellView()!=null) {
		        viewBounds = getCellView().getBounds().getBounds();
			}else {
				viewBounds = getBounds();
			}
			
			int height = 30+12;		// top margin + header
			int width = 30+5;		// width of key column;
			
			List attrs = level.getAllAttributes();
			int attrCount = attrs.size();
			// Each attribute adds a 14-pixel row, reference attributes another 14 each, and each
			// parent-key entry 20.
			height = height+attrCount*14;
			if ( level.getOutgoingLinks().size() > 0 ){
				// count of references attributes
				int cntRef = numberOfRefAttributes(level);
				height += cntRef*14;
			}
			
			// get space for columns mappings
			if ( level.getParentKey().size() > 0 ) {
				height += level.getParentKey().size() * 20 ;
			}
			
			int nw = 1;
			int kw = 1;
			
			// The level entity is appended to the attribute list after the height is fixed, so it
			// widens the box without adding a row.
			if ( level.getLevelEntity() != null ){
				attrs.add( level.getLevelEntity() );
				attrCount++;
			}
			
			// count min width
			for ( int i=0; i<attrCount; i++ ) {
				DesignObject attr = (DesignObject)(attrs.get(i));
				int length =  attr.getName().length();
				// need to take into account the calculated attribute shape
				if ( attr instanceof CalculatedAttribute )
					length += Math.min( 10, ((CalculatedAttribute)attr).getFunction().length() );
				int keyLen = 6;
				nw = Math.max( length*7, nw );
				kw = Math.max( keyLen, kw );
			}
			
			// count width. name must be specified
			if ( nw == 1 ){
				nw = level.getName().length()*7;
			}
			
			List links = level.getOutgoingLinks();
			for ( int i=0; i<links.size(); i++ ) {
				RollupLink join = ((Link)links.get(i)).getRollupLink();
				// The key column widens to 7 pixels per character of a parent level name, but only
				// for links whose rollup has child-to-parent attributes and a parent level.
				if(join.getChildToParentAttributes().size()>0 && join.getParentLevel()!= null) {
					int pkWidth = join.getParentLevel().getName().length();
					kw = Math.max( pkWidth*7, kw );					
				}
			}
			
			width =  width+nw+kw;
			
			return new Rectangle(viewBounds.x,viewBounds.y,width,height);
		}
	}
	
	/**
	 * Returns 0 unless at least one outgoing link's rollup has child-to-parent attributes; then it
	 * sums those attributes over all links, so counts of 2 and 0 give 2 while 0 and 0 give 0.
	 */
	private int numberOfRefAttributes(Level level){
		Object[] joins = level.getOutgoingLinks().toArray();
		int cntRef = 0;
		if ( joins.length > 0 ){
			boolean allrole = false;
			for ( int i=0; i<joins.length; i++ ){
				Link join = (Link)joins[i];
				boolean roleplaying = join.getRollupLink().getChildToParentAttributes().size()>0;
				if ( roleplaying ){
					allrole = true;
					break;
				}
			}
			if ( allrole ){
				for ( int i=0; i<joins.length; i++ ){
					Link join = (Link)joins[i];
					cntRef += join.getRollupLink().getChildToParentAttributes().size();
				}				
			}
		}
		return cntRef;
	}
	

}
