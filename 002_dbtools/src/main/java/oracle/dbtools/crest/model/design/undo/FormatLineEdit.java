/*
 * Undoable edit that sets line formatting on a group of top views, either the default colour or a
 * chosen background colour and line width, and on undo gives each view back its own earlier
 * formatting. The earlier state is captured in the constructor, so the edit must be built before
 * the new format is applied.
 */
package oracle.dbtools.crest.model.design.undo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.swingui.TopView;

public class FormatLineEdit extends UpdateDO_Edit {

	Object[] topViews;
	List savedItems = new ArrayList();
	boolean useDefault;
	Color bgColor;
	int lineWidth;
	

	class LineTVWrap {
		TopView tv;
		boolean useDefault;
		Color bgColor;
		int lineWidth = 1;
	}


	/**
	 * tvs must hold at least one TopView, because the model of the first one is passed to the
	 * superclass.
	 */
	public FormatLineEdit(Object[] tvs, boolean useDefault, Color bgColor, int lineWidth) {
		super(((TopView)tvs[0]).getModel());
		this.topViews = tvs;
		this.useDefault = useDefault;
		this.bgColor = bgColor;
		this.lineWidth = lineWidth;
		saveState();
	}

	@Override
	public void applyUpdates() {

		// Default means no background colour and a line width of 1, whatever lineWidth was given.
		if (useDefault) {
			for (int i = 0; i < topViews.length; i++) {
				TopView tv = (TopView) topViews[i];
				tv.setUseDefaultColor(true);
				tv.setBackgroundColor(null);
				tv.setLineWidth(1);
			}
		} else {
			for (int i = 0; i < topViews.length; i++) {
				TopView tv = (TopView) topViews[i];
				tv.setUseDefaultColor(false);
				tv.setBackgroundColor(bgColor);
				tv.setLineWidth(lineWidth);
			}
		}
		// A single repaint through the first view's design part view covers the whole group.
		if (topViews.length > 0) {
			((TopView) topViews[0]).getDesignPartView().repaint();
		}
	}

	@Override
	protected void restoreObject() {
		for (Iterator it = savedItems.iterator(); it.hasNext();) {
			LineTVWrap luti = (LineTVWrap) it.next();
			if (luti.useDefault) {
				luti.tv.setUseDefaultColor(true);
				luti.tv.setBackgroundColor(null);
				luti.tv.setLineWidth(1);
			} else {
				luti.tv.setUseDefaultColor(false);
				luti.tv.setBackgroundColor(luti.bgColor);
				luti.tv.setLineWidth(luti.lineWidth);
			}
		}
		if (topViews.length > 0) {
			((TopView) topViews[0]).getDesignPartView().repaint();
		}
	}

	private void saveState() {
		for (int i = 0; i < topViews.length; i++) {
			TopView tv = (TopView) topViews[i];
			LineTVWrap luti = new LineTVWrap();
			luti.useDefault = tv.useDefaultColor();
			luti.bgColor = tv.getBackgroundColor();
			luti.tv = tv;
			luti.lineWidth = tv.getLineWidth();
			savedItems.add(luti);
		}
	}

	/**
	 * More than one view gives the group name, and a single view is named by its toString.
	 */
	@Override
	public String getRedoPresentationName() {
		if (topViews.length > 1) {
			return "Redo Format Group Of Objects";
		} else if (topViews.length == 1) {
			TopView tv = ((TopView) topViews[0]);
			return "Redo Format " + tv.toString();
		} else {
			return "Redo Format";
		}
	}

	@Override
	public String getUndoPresentationName() {
		if (topViews.length > 1) {
			return "Undo Format Group Of Objects";
		} else if (topViews.length == 1) {
			TopView tv = ((TopView) topViews[0]);
			return "Undo Format " + tv.toString();
		} else {
			return "Undo Format";
		}
	}
}
