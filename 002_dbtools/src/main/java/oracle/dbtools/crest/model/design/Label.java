/*
 * A diagram label whose text is stored as its comment and whose bounds are kept on a connector at
 * one of three sites. Its font list is filled with the copy() results of the design's default
 * label fonts, both when it is built and when it is reset. resetFontsAndColors either restores the
 * defaults and clears the custom colors, or fills in only the missing colors, and in both cases
 * passes its argument on to setUseDefaultColor.
 */
package oracle.dbtools.crest.model.design;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Label extends MultiShapedDesignObject implements EditableFonts {
	
	/** A list of editable fonts and colors. */
	private List editableFonts;
	
	/** Label position on the connector: 0 source, 1 center, 2 target. */
	private int site = 1;
	/**
	 * The connector holds the actual bounds; with no connector, getBounds returns null and
	 * setBounds does nothing.
	 */
	private TVConnector tvConnector; 
	/**
	 * setLastPos copies coordinates into this single instance, so the point returned by getLastPos
	 * always holds the latest position.
	 */
	private Point2D lastPos = new Point2D.Double(0, 0);
	private boolean connectorSelected = false;
	
	public Label(DesignPart part) {
		super(part);
		initEditableFonts();
	}

	public String getObjectTypeName() {
		return "Label"; //$NON-NLS-1$
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
		return "Label"; //$NON-NLS-1$
	}

	public String getText() {
		return getComment();
	}
	
	public void setText(String text) {
		setComment(text);
	}
	
	/**
	 * The list stays empty when there is no design part or no default settings exist for labels.
	 */
	private void initEditableFonts(){
		editableFonts = new ArrayList();
		if(getDesignPart() != null){
			DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject("Label"); //$NON-NLS-1$
			if(dfc != null){
				for(Iterator ite = dfc.getEditableFonts().iterator(); ite.hasNext();){
					FontObject fo = (FontObject)ite.next();
					editableFonts.add(fo.copy());
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.EditableFonts#getEditableFonts()
	 */
	public List getEditableFonts() {
		return editableFonts;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.EditableFonts#getFontObject(java.lang.String)
	 */
	public FontObject getFontObject(String type) {
		// Matching ignores case and returns null when no font has that type; a null type raises a
		// NullPointerException.
		for (Iterator ite = editableFonts.iterator(); ite.hasNext();) {
			FontObject fo = (FontObject) ite.next();
			if(type.equalsIgnoreCase(fo.getType())){
				return fo;
			}
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.EditableFonts#resetFontsAndColors(boolean)
	 */
	public void resetFontsAndColors(boolean b) {
		// When true, the font list is rebuilt from the defaults and both custom colors are set to
		// null.
		if(b){
			editableFonts.clear();
			if(getDesignPart() != null){
				DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject("Label"); //$NON-NLS-1$
				if(dfc != null){
					for(Iterator ite = dfc.getEditableFonts().iterator(); ite.hasNext();){
						FontObject fo = (FontObject)ite.next();
						editableFonts.add(fo.copy());
					}
				}
			}
			setBackgroundColor(null);
			setForegroundColor(null);
		}else{
			// When false, the fonts are kept and only colors that are null are filled from the
			// defaults.
			DefaultFontAndColor dfc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject("Label"); //$NON-NLS-1$
			if(dfc != null){
				if(getBackgroundColor() == null){
					setBackgroundColor(dfc.getBackgroundColor());
				}
				if(getForegroundColor() == null){
					setForegroundColor(dfc.getForegroundColor());
				}
			}
		}
		setUseDefaultColor(b);
	}

	public int getSite() {
		return site;
	}
	
	public void setSite(int site) {
		this.site = site;
	}
	
	public boolean isCenterLabel() {
		return site == 1;
	}
	
	public TVConnector getTVConnector() {
		return tvConnector;
	}
	
	public void setTVConnector(TVConnector con) {
		tvConnector = con;
	}
	
	public Point2D getLastPos() {
		return lastPos;
	}
	
	public void setLastPos(Point2D p2) {
		lastPos.setLocation(p2);
	}
	
	public boolean isConnectorSelected() {
		return connectorSelected;
	}

	public void setConnectorSelected(boolean b) {
		connectorSelected = b;
	}
	
	/**
	 * A site value outside 0 to 2 yields null.
	 */
	public Rectangle getBounds() {
		if (tvConnector == null) {
			return null;
		}
		switch (site) {
			case 0:
				return tvConnector.getSourceLabelBounds();
			case 1:
				return tvConnector.getLabelBounds();
			case 2:
				return tvConnector.getTargetLabelBounds();
			default:
				break;
		}
		return null;
	}
	
	/**
	 * A null rectangle is ignored, and a site value outside 0 to 2 stores nothing.
	 */
	public void setBounds(Rectangle r) {
		if (tvConnector == null || r == null) {
			return;
		}
		switch (site) {
			case 0:
				tvConnector.setSourceLabelBounds(r);
				break;
			case 1:
				tvConnector.setLabelBounds(r);
				break;
			case 2:
				tvConnector.setTargetLabelBounds(r);
				break;
			default:
				break;
		}
	}
}
