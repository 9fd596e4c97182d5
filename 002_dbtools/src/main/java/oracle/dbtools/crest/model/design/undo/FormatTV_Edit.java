package oracle.dbtools.crest.model.design.undo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;

/**
 * Undoable edit that sets custom-format, default-colour, colour and font settings on a set of top
 * views, keeping each view's prior settings so undo can put them back.
 */
public class FormatTV_Edit extends UpdateDO_Edit {
	// the top views affected by the edit
    Object[] topViews;
    // the design part views to repaint
    List dpvs = new ArrayList();
    // the top views selected when the user invoked the edit
    Object[] initialViews;
    // a wrapper for saving the state of a top view before formatting it.
    List savedItems = new ArrayList();
    // font changes
    List fonts;
    // the format values
    boolean useCustomFormat;
	boolean useDefault;
	Color bgColor;
	Color fgColor;
	
	/**
	 * Define a Formatting undoable edit for top views.
	 * @param views initial top views to be formatted; without a custom format
	 * all the top views of multi-shaped objects are formatted as well
	 */
	public FormatTV_Edit(Object[] views, boolean useCustomFormat, boolean useDefault, Color bgColor, Color fgColor,List fontsChanged)
	{
		// The first view supplies the model for the presentation names, so views must hold at
		// least one element or this throws before any other check runs.
		super(((TopView)views[0]).getModel());
		this.initialViews = views;
		if (!useCustomFormat) {
			// Without a custom format the edit widens to every top view of each multi-shaped
			// object, and getAllTopViews also fills dpvs with each distinct design part view.
			this.topViews = getAllTopViews(views);
		} else {
			this.topViews = views;
			if (views.length > 0) {
				// With a custom format only the first view's design part view is repainted, so the
				// views are assumed to share one diagram.
				dpvs.add(((TopView)views[0]).getDesignPartView());
			}
		}
		this.fonts = fontsChanged;
		this.useCustomFormat = useCustomFormat;
		this.useDefault = useDefault;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		// Must run after topViews is set and before any update is applied, because it snapshots
		// the current state that undo restores.
		saveState();
	}
	
	/**
	 * Get all the top views affected by this edit.
	 * @return all the top views affected by this edit.
	 */
	public Object[] getTopViews(){
		return topViews;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getRedoPresentationName()
	 */
	public String getRedoPresentationName()
	{
		// Uses the views the user selected, not the widened set, so one selected table reads as a
		// single object even when several of its views change.
		if (initialViews.length > 1) {
			return "Redo Format Group Of Objects";
		} else if (initialViews.length == 1) {
			TopView tv = (TopView) initialViews[0];
			return "Redo Format " + tv.toString();
		}
		return "Redo Format";
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getUndoPresentationName()
	 */
	public String getUndoPresentationName()
	{
		if (initialViews.length > 1) {
			return "Undo Format Group of Objects";
		} else if (initialViews.length == 1) {
			TopView tv = (TopView) initialViews[0];
			return "Undo Format " + tv.toString();
		}
		return "Undo Format";
	}

	/**
	 * Colours are written the same way for every view; useDefault clears both colours to null,
	 * otherwise the stored colours are applied.
	 */
	public void applyUpdates() {
		if (useDefault) {
			for (int i=0; i< topViews.length; i++) {
				TopView tv = (TopView)topViews[i];
				tv.setUseCustomFormat(useCustomFormat);
				tv.setUseDefaultColor(true);
				tv.setBackgroundColor(null);
	            tv.setForegroundColor(null);
			}
		} else {
			for (int i=0; i< topViews.length; i++) 
			{
				TopView tv = (TopView)topViews[i];
				tv.setUseCustomFormat(useCustomFormat);
				tv.setUseDefaultColor(false);
				tv.setBackgroundColor(bgColor);
	            tv.setForegroundColor(fgColor);
			}
		}
		// A font replaces the view model's font of the same type only if the model already has
		// one; a new type is never added. Each view receives its own copy.
		if (fonts.size() > 0) {
			for (int i=0; i< topViews.length; i++) {
				TopView tv = (TopView)topViews[i];
				//apply the fonts
				if (tv.getModel() instanceof EditableFonts){
					EditableFonts ef = (EditableFonts)tv.getModel();
					Iterator iter = fonts.iterator();
					while (iter.hasNext()){
						FontObject fo = (FontObject)iter.next();
						FontObject toBeRemoved = ef.getFontObject(fo.getType());
						if (toBeRemoved != null) {
							ef.getEditableFonts().remove(toBeRemoved);
							ef.getEditableFonts().add(fo.copy());
						}
					}
				}
			}
		}
		// Repainting happens once after all views change, not per view.
		if (topViews.length > 0) {
			Iterator it = dpvs.iterator();
			while (it.hasNext()) {
				DesignPartView view = (DesignPartView)it.next();
				view.repaint();
			}
		}
	}
	
	/**
	 * Restores each view from its snapshot in the order saved, including fonts when the model
	 * supports them.
	 */
	protected void restoreObject()
	{
		Iterator it = savedItems.iterator();
		TVWrap sv;
		while (it.hasNext()) {
			sv = (TVWrap) it.next();
			if (sv.useDefault) {
				sv.tv.setUseCustomFormat(sv.useCustomFormat);
				sv.tv.setUseDefaultColor(true);
				sv.tv.setBackgroundColor(null);
				sv.tv.setForegroundColor(null);
			} else {
				sv.tv.setUseCustomFormat(sv.useCustomFormat);
				sv.tv.setUseDefaultColor(false);
				sv.tv.setBackgroundColor(sv.bgColor);
				sv.tv.setForegroundColor(sv.fgColor);
			}
			//restore the fonts
			if (sv.tv.getModel() instanceof EditableFonts){
				restoreFonts((EditableFonts)sv.tv.getModel(), sv.fonts);
			}
		}
		if (topViews.length > 0) {
			Iterator i = dpvs.iterator();
			while (i.hasNext()) {
				DesignPartView view = (DesignPartView)i.next();
				view.repaint();
			}
		}	
	}

	/** 
	 * Save the format related properties before the object is updated by applying this edit
	 */
	private void saveState() {
		TopView tv;
		// One snapshot per view in topViews, so undo covers every view that applyUpdates touches.
		for (int i=0; i< topViews.length; i++) {
			tv = (TopView)topViews[i];
			TVWrap view = new TVWrap();
			view.useCustomFormat = tv.useCustomFormat();
			view.useDefault = tv.useDefaultColor();
			view.bgColor = tv.getBackgroundColor();
			view.fgColor = tv.getForegroundColor();
			view.tv = tv;
			// save the font state
			if (tv.getModel() instanceof EditableFonts){
				saveFonts((EditableFonts)tv.getModel(), view.fonts);
			}
			savedItems.add(view);
		}
	}

	/**
	 * Get all the top views of the selected table views.
	 * @param views selected table views
	 * @return Updates the list of the table views to contain 
	 *         all the topviews of the selected table Views
	 */
	private Object[] getAllTopViews(Object[] views) {
		List toReturn = new ArrayList();
		TopView tv;
		for (int i=0; i < views.length; i++)
		{
			tv =(TopView)views[i];
			DesignObject obj = tv.getModel();
			if (obj instanceof MultiShapedDesignObject)
			{
				// A multi-shaped object contributes all its top views, including the selected one,
				// in place of the selected view.
				toReturn.addAll(((MultiShapedDesignObject) obj).getAllTopViews());
			} else {
				toReturn.add(tv);
			}
		}
		Iterator it = toReturn.iterator();
		while (it.hasNext()) {
			TopView topView = (TopView)it.next();
			// Keeps dpvs free of duplicates, so each design part view is repainted once however
			// many of its views change.
			if (!dpvs.contains(topView.getDesignPartView()))
				dpvs.add(topView.getDesignPartView());
		}
		return toReturn.toArray();
	}
	
	/**
	 * Wrapper for saving attributes of the top view
	 */
	class TVWrap {
		TopView tv;
		boolean useCustomFormat;
		boolean useDefault;
		Color bgColor;
		Color fgColor;
		List fonts = new ArrayList();
	}
}
