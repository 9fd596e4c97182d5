/*
 * Draws a decision-tree node as a rounded balloon. The balloon holds a title, a header with
 * prediction, support and confidence labels, up to ten legend rows, a frequency bar chart of up to
 * ten bars and an expand/collapse marker. Each visual property is a parameter kept in a private
 * field and read and written through a getter/setter pair. A setter saves the old value, stores
 * the new one, pushes it into the child graphics it governs and then fires a named
 * parameter-change event carrying the old and new values. When isAdjusting() is true, every setter
 * stops after storing, so neither the children nor the listeners see the change.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;

/**
 * Composite graphic whose numbered children come in matching sets: item k has a legend swatch
 * (TextkLegendRect), a label (Textk) and a bar (FrequencyRectk). The item-count parameter shows or
 * hides each set as a whole.
 */
public class RoundedTreeNode extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol{
	
/**
 * Count of visible items: the k-th swatch, label and bar are visible only when this is at least k.
 */
private int param_numberOfItems;

	/**
	 * Combined with param_barChartVisible to decide whether the bottom separator group is shown.
	 */
	private boolean param_isSplitVisible;

	private IlvCompositeGraphic obj_FreqBarChart;
	private IlvGeneralPath obj_FrequencyRect1;
	private IlvCompositeGraphic obj_Block;
	private IlvRoundRectBalloon obj_RoundRect;
	private IlvText obj_NodeName;
	private IlvGeneralPath obj_Text1LegendRect;
	private IlvText obj_Text1;
	private IlvGeneralPath obj_Text2LegendRect;
	private IlvText obj_Text2;
	private IlvGeneralPath obj_Text3LegendRect;
	private IlvText obj_Text3;
	private IlvGeneralPath obj_Text4LegendRect;
	private IlvText obj_Text4;
	private IlvGeneralPath obj_Text5LegendRect;
	private IlvText obj_Text5;
	private IlvGeneralPath obj_FrequencyRect2;
	private IlvGeneralPath obj_FrequencyRect3;
	private IlvGeneralPath obj_FrequencyRect4;
	private IlvGeneralPath obj_FrequencyRect5;
	/**
	 * Attachment constraints whose heights the freq01 to freq05 setters derive from the frequency
	 * percentages.
	 */
	private IlvAttachmentConstraint obj_FrequencyRect1Attachment;
	private IlvAttachmentConstraint obj_FrequencyRect2Attachment;
	private IlvAttachmentConstraint obj_FrequencyRect3Attachment;
	private IlvAttachmentConstraint obj_FrequencyRect4Attachment;
	private IlvAttachmentConstraint obj_FrequencyRect5Attachment;
	private IlvCompositeGraphic obj_ExpandCollapseBox;
	private IlvGeneralPath obj_collapsed;
	private IlvText obj_Prediction;
	private IlvText obj_Support;
	private IlvText obj_Confidence;
	private IlvText obj_Split;
	private IlvGeneralPath obj_Text6LegendRect;
	private IlvText obj_Text6;
	private IlvGeneralPath obj_Text7LegendRect;
	private IlvText obj_Text7;
	private IlvText obj_Text8;
	private IlvGeneralPath obj_Text8LegendRect;
	private IlvText obj_Text9;
	private IlvGeneralPath obj_Text9LegendRect;
	private IlvText obj_Text10;
	private IlvGeneralPath obj_Text10LegendRect;
	private IlvGeneralPath obj_FrequencyRect6;
	private IlvGeneralPath obj_FrequencyRect7;
	private IlvGeneralPath obj_FrequencyRect8;
	private IlvGeneralPath obj_FrequencyRect9;
	private IlvGeneralPath obj_FrequencyRect10;
	private IlvCompositeGraphic obj_BottomSeparatorGroup;
	private IlvCompositeGraphic obj_TopSeparatorGroup;
	
	public void setNumberOfItemsParameter(int var) {
		// The old value is captured before it is overwritten so the change event can report both
		// values.
		int nb = this.param_numberOfItems;
		this.param_numberOfItems = var;
		
		// While adjusting, only the stored count changes; visibility and listeners stay as they
		// were until a later call runs past this check.
		if (isAdjusting())
			return;
	
		// Example: a count of 3 shows bars, swatches and labels 1 to 3 and hides 4 to 10. A count
		// of 0 or below hides all of them, and any count above 10 shows all ten.
		obj_FrequencyRect1.setVisible(true==this.param_numberOfItems >= 1);
		obj_FrequencyRect2.setVisible(true==this.param_numberOfItems >= 2);
		
		
		obj_FrequencyRect3.setVisible(true==this.param_numberOfItems >= 3);
		
		
		obj_FrequencyRect4.setVisible(true==this.param_numberOfItems >= 4);
		
		
		obj_FrequencyRect5.setVisible(true==this.param_numberOfItems >= 5);
		
		

		obj_Text2LegendRect.setVisible(true==this.param_numberOfItems >= 2);
		obj_Text3LegendRect.setVisible(true==this.param_numberOfItems >= 3);
		obj_Text4LegendRect.setVisible(true==this.param_numberOfItems >= 4);
		obj_Text5LegendRect.setVisible(true==this.param_numberOfItems >= 5);

		obj_Text1.setVisible(true==this.param_numberOfItems >= 1);
		obj_Text2.setVisible(true==this.param_numberOfItems >= 2);
		obj_Text3.setVisible(true==this.param_numberOfItems >= 3);
		obj_Text4.setVisible(true==this.param_numberOfItems >= 4);
		obj_Text5.setVisible(true==this.param_numberOfItems >= 5);
		
		obj_Text1LegendRect.setVisible(true==this.param_numberOfItems >= 1);
		
		
		obj_Text6.setVisible(true==this.param_numberOfItems >= 6);
		obj_Text6LegendRect.setVisible(true==this.param_numberOfItems >= 6);
		
		obj_Text7.setVisible(true==this.param_numberOfItems >= 7);
		obj_Text7LegendRect.setVisible(true==this.param_numberOfItems >= 7);
		
		obj_Text8LegendRect.setVisible(true==this.param_numberOfItems >= 8);
		obj_Text8.setVisible(true==this.param_numberOfItems >= 8);
		
		obj_Text9.setVisible(true==this.param_numberOfItems >= 9);
		obj_Text9LegendRect.setVisible(true==this.param_numberOfItems >= 9);
		
		obj_Text10.setVisible(true==this.param_numberOfItems >= 10);
		obj_Text10LegendRect.setVisible(true==this.param_numberOfItems >= 10);
		
		obj_FrequencyRect6.setVisible(true==this.param_numberOfItems >= 6);
		obj_FrequencyRect7.setVisible(true==this.param_numberOfItems >= 7);

		// Bars 8 to 10 have their fill re-read from the legend swatches every time the count
		// is set, so a colour change for those items takes effect on the next call here.
		java.awt.Paint c08 = obj_Text8LegendRect.getFillPaint();
		obj_FrequencyRect8.setVisible(true==this.param_numberOfItems >= 8);
		obj_FrequencyRect8.setFillPaint(c08);

		java.awt.Paint c09 = obj_Text9LegendRect.getFillPaint();
		obj_FrequencyRect9.setVisible(true==this.param_numberOfItems >= 9);
		obj_FrequencyRect9.setFillPaint(c09);

		java.awt.Paint c10 = obj_Text10LegendRect.getFillPaint();		
		obj_FrequencyRect10.setVisible(true==this.param_numberOfItems >= 10);
		obj_FrequencyRect10.setFillPaint(c10);

		// The top separator follows the first item, so it is hidden only when the count drops
		// below 1.
		obj_TopSeparatorGroup.setVisible(true==this.param_numberOfItems >= 1);
		
		
		
		
		// Fires even when the new count equals the old one, because the two are never compared.
		fireParameterChange("numberOfItems", new Integer(nb), new Integer(param_numberOfItems));

	}
	private java.awt.Font param_font;
	public java.awt.Font getFontParameter() {
		return this.param_font;
	}
	public void setFontParameter(java.awt.Font var) {
		java.awt.Font nb = this.param_font;
		this.param_font = var;
		
		if (isAdjusting())
			return;
		
		// Every item label, the three header texts and the split text share this one font; the
		// node title gets its own font in setTitleFontParameter.
		obj_Text1.setFont(getFontParameter());
		obj_Text2.setFont(getFontParameter());
		obj_Text3.setFont(getFontParameter());
		obj_Text4.setFont(getFontParameter());
		obj_Text5.setFont(getFontParameter());
			
		obj_Prediction.setFont(getFontParameter());
		obj_Support.setFont(getFontParameter());
		obj_Confidence.setFont(getFontParameter());
		
		obj_Split.setFont(getFontParameter());
		
		obj_Text6.setFont(getFontParameter());
		obj_Text7.setFont(getFontParameter());
		obj_Text8.setFont(getFontParameter());
		obj_Text9.setFont(getFontParameter());
		obj_Text10.setFont(getFontParameter());

		fireParameterChange("font", nb, param_font);
	}

	private java.awt.Font param_titleFont;
	public java.awt.Font getTitleFontParameter() {
		return this.param_titleFont;
	}
	public void setTitleFontParameter(java.awt.Font var) {
		java.awt.Font nb = this.param_titleFont;
		this.param_titleFont = var;
		
		if (isAdjusting())
			return;
		
		// Only the title text uses the title font, so body text and title can be sized
		// independently.
		obj_NodeName.setFont(getTitleFontParameter());
		fireParameterChange("titleFont", nb, param_titleFont);
	}

	private int param_radius;
	public int getRadiusParameter() {
		return this.param_radius;
	}
	public void setRadiusParameter(int var) {
		int nb = this.param_radius;
		this.param_radius = var;
		
		if (isAdjusting())
			return;
		
		// The corner radius goes straight to the balloon, with no range check on the value.
		obj_RoundRect.setRadius(getRadiusParameter());
		fireParameterChange("radius", new Integer(nb), new Integer(param_radius));
	}

	private int param_shadowThickness;
	public int getShadowThicknessParameter() {
		return this.param_shadowThickness;
	}
	public void setShadowThicknessParameter(int var) {
		int nb = this.param_shadowThickness;
		this.param_shadowThickness = var;
		
		if (isAdjusting())
			return;
		
		// The stored thickness is applied only while shadowed is true; otherwise 0 is written, so
		// a thickness of 4 with shadowed false gives no shadow. setShadowedParameter computes the
		// same expression, so the two setters may be called in either order.
		obj_RoundRect.setShadowThickness(param_shadowed ? getShadowThicknessParameter() : 0);
		fireParameterChange("shadowThickness", new Integer(nb), new Integer(param_shadowThickness));
	}

	private boolean param_shadowed;
	public boolean getShadowedParameter() {
		return this.param_shadowed;
	}
	public void setShadowedParameter(boolean var) {
		boolean nb = this.param_shadowed;
		this.param_shadowed = var;
		
		if (isAdjusting())
			return;
		
		// Turning shadowed back on restores the stored thickness, because the thickness field
		// keeps its value while the shadow is off.
		obj_RoundRect.setShadowThickness(param_shadowed ? getShadowThicknessParameter() : 0);
		// the balloon itself stays visible; only its shadow is dropped
		obj_RoundRect.setVisible(true);
		fireParameterChange("shadowed", new Boolean(nb), new Boolean(param_shadowed));
	}



	private String param_totalCases;
	
	public String getTotalCasesParameter() {
		return this.param_totalCases;
	}
	public void setTotalCasesParameter(String var) {
		String nb = this.param_totalCases;
		this.param_totalCases = var;
		
		if (isAdjusting())
			return;
		
		// The total-case text is stored and announced only; no child graphic is updated from it
		// here.
		fireParameterChange("totalCases", nb, param_totalCases);
	}

	
	
	private double param_freq01;
	public double getFreq01Parameter() {
		return this.param_freq01;
	}
	public void setFreq01Parameter(double var) {
		double nb = this.param_freq01;
		this.param_freq01 = var;
		
		if (isAdjusting())
			return;
		// Maps a percentage to a bar height, with 100 giving 21: 50 gives 10.5 and 10 gives 2.1.
		// The input is not clamped, so 150 gives 31.5 and a negative value gives a negative
		// height.
		float freqHeight = ((float)getFreq01Parameter()-0.0f)*21/100;
		obj_FrequencyRect1Attachment.setHeight(freqHeight);
		fireParameterChange("freq01", new Double(nb), new Double(param_freq01));
	}

	private double param_freq02;
	public double getFreq02Parameter() {
		return this.param_freq02;
	}
	public void setFreq02Parameter(double var) {
		double nb = this.param_freq02;
		this.param_freq02 = var;
		
		if (isAdjusting())
			return;
		// Uses the same 21/100 scaling as freq01, applied to the second bar's constraint.
		float freqHeight = ((float)getFreq02Parameter()-0.0f)*21/100;
		obj_FrequencyRect2Attachment.setHeight(freqHeight);
		fireParameterChange("freq02", new Double(nb), new Double(param_freq02));
	}

	private double param_freq03;
	public double getFreq03Parameter() {
		return this.param_freq03;
	}
	public void setFreq03Parameter(double var) {
		double nb = this.param_freq03;
		this.param_freq03 = var;
		
		if (isAdjusting())
			return;
		// Bar 3 uses the same scale, so equal percentages give bars of equal height across items.
		float freqHeight = ((float)getFreq03Parameter()-0.0f)*21/100;
		obj_FrequencyRect3Attachment.setHeight(freqHeight);
		fireParameterChange("freq03", new Double(nb), new Double(param_freq03));
	}

	private double param_freq04;
	public double getFreq04Parameter() {
		return this.param_freq04;
	}
	public void setFreq04Parameter(double var) {
		double nb = this.param_freq04;
		this.param_freq04 = var;
		
		if (isAdjusting())
			return;
		float freqHeight = ((float)getFreq04Parameter()-0.0f)*21/100;
		obj_FrequencyRect4Attachment.setHeight(freqHeight);
		fireParameterChange("freq04", new Double(nb), new Double(param_freq04));
	}

	private double param_freq05;
	public double getFreq05Parameter() {
		return this.param_freq05;
	}
	public void setFreq05Parameter(double var) {
		double nb = this.param_freq05;
		this.param_freq05 = var;
		
		if (isAdjusting())
			return;
		// Bars 1 to 5 get their heights from these setters; the shown setters leave the heights of
		// bars 6 to 10 unchanged.
		float freqHeight = ((float)getFreq05Parameter()-0.0f)*21/100;
		obj_FrequencyRect5Attachment.setHeight(freqHeight);
		fireParameterChange("freq05", new Double(nb), new Double(param_freq05));
	}

	private int param_minFreqHeight;
	public int getMinFreqHeightParameter() {
		return this.param_minFreqHeight;
	}
	public void setMinFreqHeightParameter(int var) {
		int nb = this.param_minFreqHeight;
		this.param_minFreqHeight = var;
		
		if (isAdjusting())
			return;
		
		// minFreqHeight, maxFreqHeight and freqWidth are stored and announced only; the bar
		// scaling above uses the fixed factor 21/100 instead.
		fireParameterChange("minFreqHeight", new Integer(nb), new Integer(param_minFreqHeight));
	}

	private int param_maxFreqHeight;
	public int getMaxFreqHeightParameter() {
		return this.param_maxFreqHeight;
	}
	public void setMaxFreqHeightParameter(int var) {
		int nb = this.param_maxFreqHeight;
		this.param_maxFreqHeight = var;
		
		if (isAdjusting())
			return;
		
		fireParameterChange("maxFreqHeight", new Integer(nb), new Integer(param_maxFreqHeight));
	}

	private int param_freqWidth;
	public int getFreqWidthParameter() {
		return this.param_freqWidth;
	}
	public void setFreqWidthParameter(int var) {
		int nb = this.param_freqWidth;
		this.param_freqWidth = var;
		
		if (isAdjusting())
			return;
		
		
		fireParameterChange("freqWidth", new Integer(nb), new Integer(param_freqWidth));
	}

	private boolean param_barChartVisible;
	public boolean getBarChartVisibleParameter() {
		return this.param_barChartVisible;
	}
	public void setBarChartVisibleParameter(boolean var) {
		boolean nb = this.param_barChartVisible;
		this.param_barChartVisible = var;
		
		if (isAdjusting())
			return;
		
		// Toggles the whole chart group at once; the item count still decides the visibility of
		// each bar inside it.
		obj_FreqBarChart.setVisible(true==this.param_barChartVisible);
		
		// The bottom separator stays visible while either the chart or the split is shown and is
		// hidden only when both flags are false. The split flag is read as it stands at this call.
		obj_BottomSeparatorGroup.setVisible(true==this.param_barChartVisible || true==this.param_isSplitVisible);
		fireParameterChange("barChartVisible", new Boolean(nb), new Boolean(param_barChartVisible));
	}
	
	private String param_tooltip;
	public String getTooltipParameter() {
		return this.param_tooltip;
	}
	public void setTooltipParameter(String var) {
		String nb = this.param_tooltip;
		this.param_tooltip = var;
		
		if (isAdjusting())
			return;
		
		// The tooltip is attached to the block group, not to the individual labels.
		obj_Block.setToolTipText(getTooltipParameter());
		fireParameterChange("tooltip", nb, param_tooltip);
	}

	
	
	/**
	 * Stored as an int rather than a boolean; setExpandedParameter treats only the value 1 as
	 * expanded.
	 */
	private int param_expanded;
	
	public int getExpandedParameter() {
		return this.param_expanded;
	}
	public void setExpandedParameter(int var) {
		int nb = this.param_expanded;
		this.param_expanded = var;
		
		if (isAdjusting())
			return;
		
		// Any value other than 1, such as 0 or 2, shows the collapsed marker; only 1 hides it.
		obj_collapsed.setVisible(true==!(this.param_expanded==1));
		fireParameterChange("expanded", new Integer(nb), new Integer(param_expanded));
	}

	private boolean param_isExpandable;
	
	public boolean getIsExpandableParameter() {
		return this.param_isExpandable;
	}
	public void setIsExpandableParameter(boolean var) {
		boolean nb = this.param_isExpandable;
		this.param_isExpandable = var;
		
		if (isAdjusting())
			return;
		// Shows or hides the whole expand/collapse box, independently of the collapsed marker set
		// by setExpandedParameter.
		obj_ExpandCollapseBox.setVisible(true==this.param_isExpandable);
		fireParameterChange("isExpandable", new Boolean(nb), new Boolean(param_isExpandable));
	}

	private String param_prediction;
	
	public String getPredictionParameter() {
		return this.param_prediction;
	}
	public void setPredictionParameter(String var) {
		String nb = this.param_prediction;
		this.param_prediction = var;
		
		if (isAdjusting())
			return;
		
		// The header setters change text only; whether that text is shown is decided by
		// setIsHeaderDetailVisibleParameter.
		obj_Prediction.setLabel(getPredictionParameter());
		fireParameterChange("prediction", nb, param_prediction);
	}

	private String param_support;
	
	public String getSupportParameter() {
		return this.param_support;
	}
	public void setSupportParameter(String var) {
		String nb = this.param_support;
		this.param_support = var;
		
		if (isAdjusting())
			return;
		
		// Support text is copied as given, so any formatting has to be done by the caller.
		obj_Support.setLabel(getSupportParameter());
		fireParameterChange("support", nb, param_support);
	}

	private String param_confidence;
	
	public String getConfidenceParameter() {
		return this.param_confidence;
	}
	public void setConfidenceParameter(String var) {
		String nb = this.param_confidence;
		this.param_confidence = var;
		
		if (isAdjusting())
			return;
		
		// The confidence label follows the same rule as prediction and support: the label is
		// updated only when not adjusting.
		obj_Confidence.setLabel(getConfidenceParameter());
		fireParameterChange("confidence", nb, param_confidence);
	}

	private boolean param_isHeaderDetailVisible;
	
	public boolean getIsHeaderDetailVisibleParameter() {
		return this.param_isHeaderDetailVisible;
	}
	public void setIsHeaderDetailVisibleParameter(boolean var) {
		boolean nb = this.param_isHeaderDetailVisible;
		this.param_isHeaderDetailVisible = var;
		
		if (isAdjusting())
			return;
		
		// The three header details are shown or hidden together by this one flag.
		obj_Prediction.setVisible(true==this.param_isHeaderDetailVisible);
		obj_Support.setVisible(true==this.param_isHeaderDetailVisible);
		obj_Confidence.setVisible(true==this.param_isHeaderDetailVisible);
		// Boolean parameters are boxed so the change event carries objects for both the old and
		// the new value.
		fireParameterChange("isHeaderDetailVisible", new Boolean(nb), new Boolean(param_isHeaderDetailVisible));
	}

	/**
	 * Split text for this node, returned unchanged by getSplitParameter.
	 */
	private String param_split;
	
	public String getSplitParameter() {
		return this.param_split;
	}
	

}
