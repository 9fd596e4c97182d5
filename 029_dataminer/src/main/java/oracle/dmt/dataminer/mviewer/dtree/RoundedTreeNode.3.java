/*
 * Draws one decision-tree node as a composite graphic. It has a rounded balloon, a title, up to
 * ten text rows with legend squares, a frequency bar chart, header detail texts, a split text, an
 * expand/collapse box and two separators. Each parameter lives in a param_ field, and its setter
 * pushes the value into the matching child graphic and fires a parameter change. During an
 * adjusting batch, counted by adjustingCount, the setter skips that work. doRefresh recomputes
 * child visibility, shadow and border from the stored parameters and then invalidates the
 * composite, so it relies on those fields being set first.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import ilog.views.IlvManager;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;

import java.awt.Color;

public class RoundedTreeNode extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol {
    /**
     * Nesting depth of setAdjusting(true) calls. While above zero, every setter only stores its
     * value and returns early.
     */
    private int adjustingCount = 0;

    
    // -- Attribute declarations --
    private Color param_color;

    /**
     * The caller's border color. The balloon may be drawn red instead while selected, but this
     * field keeps the caller's value.
     */
    private Color param_borderColor;

    private Color param_shadowColor;

    private String param_name;

    private String param_title;

    private String param_text01;

    private Color param_text01LegendColor;

    private Color param_text02LegendColor;

    private Color param_text03LegendColor;

    private Color param_text04LegendColor;

    private Color param_text05LegendColor;

    private String param_text02;

    private String param_text03;

    private String param_text04;

    private String param_text05;

    /**
     * Width in the node's units, widened to float and applied as the wrapping width of every text
     * child and as the width of both separator attachments.
     */
    private int param_textWidth;

    /**
     * Count of item rows to show. doRefresh shows row k (text, legend square and frequency bar)
     * only when this is at least k.
     */
    private int param_numberOfItems;

    /**
     * When false, doRefresh forces the balloon's shadow thickness to zero.
     */
    private boolean param_shadowed;

    private boolean param_barChartVisible;

    /**
     * Compared only with 1. Any other value, including 0, leaves the collapsed marker visible.
     */
    private int param_expanded;

    private boolean param_isExpandable;

    private boolean param_isHeaderDetailVisible;

    private boolean param_isSplitVisible;

    /**
     * Container of the frequency rectangles. doRefresh hides the whole chart when
     * param_barChartVisible is false, whatever the item count.
     */
    private IlvCompositeGraphic obj_FreqBarChart;

    private IlvGeneralPath obj_FrequencyRect1;

    /**
     * The rounded balloon behind the node. Its fill, border and shadow come from the color and
     * shadow parameters.
     */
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
     * Shown only when param_isExpandable is true.
     */
    private IlvCompositeGraphic obj_ExpandCollapseBox;

    /**
     * Marker that doRefresh hides exactly when param_expanded equals 1.
     */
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

    /**
     * Layout constraint for the bottom separator. Its width tracks param_textWidth through
     * setTextWidthParameter.
     */
    private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;

    private IlvCompositeGraphic obj_TopSeparatorGroup;

    /**
     * Layout constraint for the top separator, widened together with the bottom one.
     */
    private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;

    
    
    
    /**
     * Recomputes visibility of every optional child from the stored parameters, applies shadow and
     * border to the balloon, then invalidates once at the end. Each block starts from visible and
     * turns it off when its condition fails. For example, numberOfItems = 3 shows texts 1 to 3,
     * legend squares 1 to 3 and frequency bars 1 to 3, and hides rows 4 to 10.
     */
    public void doRefresh() {
        
        boolean tempVisibility;
        boolean tempVisibility1;
        
        tempVisibility = true;
        // The split text follows param_isSplitVisible alone. Prediction, support and confidence
        // below all follow param_isHeaderDetailVisible.
        if (!param_isSplitVisible) {
            tempVisibility = false;
        }
        obj_Split.setVisible(tempVisibility);
        tempVisibility1 = true;
        if (!param_isHeaderDetailVisible) {
            tempVisibility1 = false;
        }
        obj_Prediction.setVisible(tempVisibility1);
        tempVisibility1 = true;
        if (!param_isHeaderDetailVisible) {
            tempVisibility1 = false;
        }
        obj_Support.setVisible(tempVisibility1);
        tempVisibility1 = true;
        if (!param_isHeaderDetailVisible) {
            tempVisibility1 = false;
        }
        obj_Confidence.setVisible(tempVisibility1);
        tempVisibility1 = true;
        if (!param_isExpandable) {
            tempVisibility1 = false;
        }
        obj_ExpandCollapseBox.setVisible(tempVisibility1);
        tempVisibility = true;
        if (param_expanded == 1) {
            tempVisibility = false;
        }
        obj_collapsed.setVisible(tempVisibility);
        tempVisibility1 = true;
        if (!param_barChartVisible) {
            tempVisibility1 = false;
        }
        obj_FreqBarChart.setVisible(tempVisibility1);
        tempVisibility = true;
        // Item thresholds start here. Bar k is visible only when numberOfItems >= k, so 0 or a
        // negative count hides all of them.
        if (param_numberOfItems < 1) {
            tempVisibility = false;
        }
        obj_FrequencyRect1.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 2) {
            tempVisibility = false;
        }
        obj_FrequencyRect2.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 3) {
            tempVisibility = false;
        }
        obj_FrequencyRect3.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 4) {
            tempVisibility = false;
        }
        obj_FrequencyRect4.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 5) {
            tempVisibility = false;
        }
        obj_FrequencyRect5.setVisible(tempVisibility);
        tempVisibility = true;
        // Legend squares use the same thresholds as the bars and texts. Square 2 appears only with
        // at least two items.
        if (param_numberOfItems < 2) {
            tempVisibility = false;
        }
        obj_Text2LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 3) {
            tempVisibility = false;
        }
        obj_Text3LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 4) {
            tempVisibility = false;
        }
        obj_Text4LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 5) {
            tempVisibility = false;
        }
        obj_Text5LegendRect.setVisible(tempVisibility);
        
Color borderColorTemp;
        boolean visibleTemp;
        Color selectedColor;
        
        // Starts from the shadow thickness and border color parameters. Both may be overridden
        // below before they reach the balloon.
        int shadowThickness = getShadowThicknessParameter();
        borderColorTemp = getBorderColorParameter();
        visibleTemp = param_shadowed;

        // Without a shadow the thickness becomes 0. visibleTemp ends up true in both branches, so
        // the balloon is always left visible here.
        if (param_shadowed == false) {
            shadowThickness = 0;
                visibleTemp = true;
                
        }

        // A selected node is drawn with a red border.
        if (getGraphicBag() instanceof IlvManager) {
           if (((IlvManager)getGraphicBag()).isSelected(this)) {
                    selectedColor = Color.red;
           borderColorTemp = selectedColor;
           }
        }

        // Applied only after the selection check, so a selected node gets the red border rather
        // than param_borderColor.
        obj_RoundRect.setShadowThickness(shadowThickness);
        obj_RoundRect.setVisible(visibleTemp);
        obj_RoundRect.setBorderColor(borderColorTemp);
        

        tempVisibility = true;
        if (param_numberOfItems < 1) {
            tempVisibility = false;
        }
        obj_Text1.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 2) {
            tempVisibility = false;
        }
        obj_Text2.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 3) {
            tempVisibility = false;
        }
        obj_Text3.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 4) {
            tempVisibility = false;
        }
        obj_Text4.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 5) {
            tempVisibility = false;
        }
        obj_Text5.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 1) {
            tempVisibility = false;
        }
        // The first legend square shares the numberOfItems >= 1 rule with text 1 and bar 1.
        obj_Text1LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        // Rows 6 to 10 repeat the same rule: text k and legend square k need numberOfItems >= k.
        if (param_numberOfItems < 6) {
            tempVisibility = false;
        }
        obj_Text6.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 6) {
            tempVisibility = false;
        }
        obj_Text6LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 7) {
            tempVisibility = false;
        }
        obj_Text7.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 7) {
            tempVisibility = false;
        }
        obj_Text7LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 8) {
            tempVisibility = false;
        }
        obj_Text8LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 8) {
            tempVisibility = false;
        }
        obj_Text8.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 9) {
            tempVisibility = false;
        }
        obj_Text9.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 9) {
            tempVisibility = false;
        }
        obj_Text9LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 10) {
            tempVisibility = false;
        }
        obj_Text10.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 10) {
            tempVisibility = false;
        }
        obj_Text10LegendRect.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 6) {
            tempVisibility = false;
        }
        obj_FrequencyRect6.setVisible(tempVisibility);
        tempVisibility = true;
        if (param_numberOfItems < 7) {
            tempVisibility = false;
        }
        obj_FrequencyRect7.setVisible(tempVisibility);
        
        tempVisibility1 = true;
// For bars 8 to 10 the fill comes from the matching legend color parameter in both branches, so
// only visibility depends on the item count. With numberOfItems = 8, bar 8 is shown and bars 9 and
// 10 are hidden, all with their legend fills set.
Color color = getText08LegendColorParameter();
        if (param_numberOfItems < 8) {
            tempVisibility1 = false;
            color = getText08LegendColorParameter()
            ;
        }
        obj_FrequencyRect8.setVisible(tempVisibility1);
        obj_FrequencyRect8.setFillPaint(color);
        
        tempVisibility1 = true;
Color color1 = getText09LegendColorParameter();
        if (param_numberOfItems < 9) {
            tempVisibility1 = false;
            color1 = getText09LegendColorParameter()
            ;
        }
        obj_FrequencyRect9.setVisible(tempVisibility1);
        obj_FrequencyRect9.setFillPaint(color1);
        
        tempVisibility1 = true;
Color color2 = getText10LegendColorParameter();
        if (param_numberOfItems < 10) {
            tempVisibility1 = false;
            color2 = getText10LegendColorParameter()
            ;
        }
        obj_FrequencyRect10.setVisible(tempVisibility1);
        obj_FrequencyRect10.setFillPaint(color2);
        tempVisibility1 = true;
        if (param_numberOfItems < 1) {
            tempVisibility1 = false;
        }
        // The top separator appears as soon as there is at least one item row.
        obj_TopSeparatorGroup.setVisible(tempVisibility1);
        tempVisibility = true;
        // The bottom separator is shown if either the bar chart or the split text is shown, and
        // hidden only when both flags are false.
        if ((param_barChartVisible || param_isSplitVisible) == false) {
            tempVisibility = false;
        }
        obj_BottomSeparatorGroup.setVisible(tempVisibility);        
        // Invalidated once after all children have changed, not after each setVisible call.
        invalidate();
    }
    

    /**
     * Calls nest. Only the false call that brings the count from 1 back to 0 triggers refresh().
     * For example, true, true, false, false refreshes once, on the last call. A false call when
     * the count is already 0 is ignored, so the count never goes negative.
     */
    public void setAdjusting(boolean adjusting) {
        if (adjusting) {
            adjustingCount++;
        } else {
            if (adjustingCount > 0 && --adjustingCount == 0) {
                this.refresh();
            }
        }
    }
    
    /**
     * True inside any open batch, whatever its depth.
     */
    public boolean isAdjusting() {
        return adjustingCount > 0;
    }
    
    public Color getColorParameter() {
        return this.param_color;
    }

    /**
     * Stores the value before the adjusting check. Inside a batch the field changes, but the
     * balloon and listeners are not updated by this call, and this method does not replay that
     * work later.
     */
    public void setColorParameter(Color v) {
        Color prevValue = this.param_color;
        this.param_color = v;
        if (isAdjusting()) {
            return;
        }
        
        Color balloonColor;
balloonColor = getColorParameter();
        obj_RoundRect.setBalloonColor(balloonColor);
        // Listeners receive the previous and new stored values, fired only after the balloon has
        // been updated.
        fireParameterChange("color", prevValue, v);
    }
    
    public Color getBorderColorParameter() {
        return this.param_borderColor;
    }

    /**
     * Same pattern as the color setter, but the drawn border is overridden to red while the node
     * is selected in its manager.
     */
    public void setBorderColorParameter(Color v) {
        Color prevValue = this.param_borderColor;
        this.param_borderColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color borderColor;
Color selectedColor;
borderColor = getBorderColorParameter();
        // The selection check runs only when the graphic bag is an IlvManager. Otherwise the
        // parameter color is used as is.
        if (getGraphicBag() instanceof IlvManager) {
           if (((IlvManager)getGraphicBag()).isSelected(this)) {
                   selectedColor = Color.red;
           borderColor = selectedColor;
           }
        }
        obj_RoundRect.setBorderColor(borderColor);
        // The event reports the caller's color v even when the balloon was drawn red.
        fireParameterChange("borderColor", prevValue, v);
    }
    
    public Color getShadowColorParameter() {
        return this.param_shadowColor;
    }

    public void setShadowColorParameter(Color v) {
        Color prevValue = this.param_shadowColor;
        this.param_shadowColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color shadowColor;
shadowColor = getShadowColorParameter();
        obj_RoundRect.setShadowColor(shadowColor);
        fireParameterChange("shadowColor", prevValue, v);
    }
    
    public String getNameParameter() {
        return this.param_name;
    }

    /**
     * Only stores the name and fires the change. No child graphic displays it in this setter.
     */
    public void setNameParameter(String v) {
        String prevValue = this.param_name;
        this.param_name = v;
        if (isAdjusting()) {
            return;
        }
        
        fireParameterChange("name", prevValue, v);
    }
    
    public String getTitleParameter() {
        return this.param_title;
    }

    /**
     * The title becomes the label of the node name text.
     */
    public void setTitleParameter(String v) {
        String prevValue = this.param_title;
        this.param_title = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getTitleParameter();
        obj_NodeName.setLabel(label);
        fireParameterChange("title", prevValue, v);
    }
    
    public String getText01Parameter() {
        return this.param_text01;
    }

    /**
     * Sets the label of row 1. Setters for rows 2 to 5 work the same way on their own text child.
     */
    public void setText01Parameter(String v) {
        String prevValue = this.param_text01;
        this.param_text01 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText01Parameter();
        obj_Text1.setLabel(label);
        fireParameterChange("text01", prevValue, v);
    }
    
    public Color getText01LegendColorParameter() {
        return this.param_text01LegendColor;
    }

    /**
     * One color feeds three places: the fill and stroke of frequency bar 1, and the fill of legend
     * square 1. This keeps the bar and its legend matching.
     */
    public void setText01LegendColorParameter(Color v) {
        Color prevValue = this.param_text01LegendColor;
        this.param_text01LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color fillColor;
fillColor = getText01LegendColorParameter();
Color strokeColor;

strokeColor = getText01LegendColorParameter();
        // Fill and stroke share the same color, so the bar has no visible outline of a different
        // color.
        obj_FrequencyRect1.setFillPaint(fillColor);
        obj_FrequencyRect1.setStrokePaint(strokeColor);
        
Color legendColor;

legendColor = getText01LegendColorParameter();
        obj_Text1LegendRect.setFillPaint(legendColor);
        fireParameterChange("text01LegendColor", prevValue, v);
    }
    
    public Color getText02LegendColorParameter() {
        return this.param_text02LegendColor;
    }

    /**
     * Same as the row 1 legend color, but the legend square is updated before the frequency bar.
     * The order does not change the result because both get the same value.
     */
    public void setText02LegendColorParameter(Color v) {
        Color prevValue = this.param_text02LegendColor;
        this.param_text02LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText02LegendColorParameter();
        obj_Text2LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText02LegendColorParameter();
Color strokeColor;

strokeColor = getText02LegendColorParameter();
        obj_FrequencyRect2.setFillPaint(fillColor);
        obj_FrequencyRect2.setStrokePaint(strokeColor);
        // Fired after both children are updated, so a listener sees the graphics already
        // recolored.
        fireParameterChange("text02LegendColor", prevValue, v);
    }
    
    public Color getText03LegendColorParameter() {
        return this.param_text03LegendColor;
    }

    public void setText03LegendColorParameter(Color v) {
        Color prevValue = this.param_text03LegendColor;
        this.param_text03LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText03LegendColorParameter();
        obj_Text3LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText03LegendColorParameter();
Color strokeColor;

strokeColor = getText03LegendColorParameter();
        obj_FrequencyRect3.setFillPaint(fillColor);
        obj_FrequencyRect3.setStrokePaint(strokeColor);
        fireParameterChange("text03LegendColor", prevValue, v);
    }
    
    public Color getText04LegendColorParameter() {
        return this.param_text04LegendColor;
    }

    public void setText04LegendColorParameter(Color v) {
        Color prevValue = this.param_text04LegendColor;
        this.param_text04LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText04LegendColorParameter();
        obj_Text4LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText04LegendColorParameter();
Color strokeColor;

strokeColor = getText04LegendColorParameter();
        obj_FrequencyRect4.setFillPaint(fillColor);
        obj_FrequencyRect4.setStrokePaint(strokeColor);
        fireParameterChange("text04LegendColor", prevValue, v);
    }
    
    public Color getText05LegendColorParameter() {
        return this.param_text05LegendColor;
    }

    public void setText05LegendColorParameter(Color v) {
        Color prevValue = this.param_text05LegendColor;
        this.param_text05LegendColor = v;
        if (isAdjusting()) {
            return;
        }
        
        Color legendColor;

legendColor = getText05LegendColorParameter();
        obj_Text5LegendRect.setFillPaint(legendColor);
        
Color fillColor;

fillColor = getText05LegendColorParameter();
Color strokeColor;

strokeColor = getText05LegendColorParameter();
        obj_FrequencyRect5.setFillPaint(fillColor);
        obj_FrequencyRect5.setStrokePaint(strokeColor);
        fireParameterChange("text05LegendColor", prevValue, v);
    }
    
    public String getText02Parameter() {
        return this.param_text02;
    }

    /**
     * Stores the row 2 text. Outside a batch it also relabels obj_Text2 and fires "text02".
     */
    public void setText02Parameter(String v) {
        String prevValue = this.param_text02;
        this.param_text02 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText02Parameter();
        obj_Text2.setLabel(label);
        fireParameterChange("text02", prevValue, v);
    }
    
    public String getText03Parameter() {
        return this.param_text03;
    }

    public void setText03Parameter(String v) {
        String prevValue = this.param_text03;
        this.param_text03 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText03Parameter();
        obj_Text3.setLabel(label);
        fireParameterChange("text03", prevValue, v);
    }
    
    public String getText04Parameter() {
        return this.param_text04;
    }

    public void setText04Parameter(String v) {
        String prevValue = this.param_text04;
        this.param_text04 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText04Parameter();
        obj_Text4.setLabel(label);
        fireParameterChange("text04", prevValue, v);
    }
    
    public String getText05Parameter() {
        return this.param_text05;
    }

    public void setText05Parameter(String v) {
        String prevValue = this.param_text05;
        this.param_text05 = v;
        if (isAdjusting()) {
            return;
        }
        
        String label;
label = getText05Parameter();
        obj_Text5.setLabel(label);
        fireParameterChange("text05", prevValue, v);
    }
    
    public int getTextWidthParameter() {
        return this.param_textWidth;
    }

    /**
     * Outside a batch, the one integer width is pushed to every wrapping text and both separator
     * attachments, keeping the columns aligned.
     */
    public void setTextWidthParameter(int v) {
        int prevValue = this.param_textWidth;
        this.param_textWidth = v;
        if (isAdjusting()) {
            return;
        }
        
        float nodeNameWidth;

// The int is widened to float. For example, 120 becomes 120.0f as the node name's wrapping width.
nodeNameWidth = getTextWidthParameter();
        obj_NodeName.setWrappingWidth(nodeNameWidth);
        
float text1Width;

text1Width = getTextWidthParameter();
        obj_Text1.setWrappingWidth(text1Width);
        
float text2Width;

text2Width = getTextWidthParameter();
        obj_Text2.setWrappingWidth(text2Width);
        
float text3Width;

text3Width = getTextWidthParameter();
        obj_Text3.setWrappingWidth(text3Width);
        
float text4Width;

text4Width = getTextWidthParameter();
        obj_Text4.setWrappingWidth(text4Width);
        
float text5Width;

text5Width = getTextWidthParameter();
        obj_Text5.setWrappingWidth(text5Width);
        
float predictionWidth;

predictionWidth = getTextWidthParameter();
        obj_Prediction.setWrappingWidth(predictionWidth);
        
float supportWidth;

supportWidth = getTextWidthParameter();
        obj_Support.setWrappingWidth(supportWidth);
        
float confidenceWidth;

confidenceWidth = getTextWidthParameter();
        obj_Confidence.setWrappingWidth(confidenceWidth);
        
float splitWidth;

splitWidth = getTextWidthParameter();
        obj_Split.setWrappingWidth(splitWidth);
        
float text6Width;

text6Width = getTextWidthParameter();
        obj_Text6.setWrappingWidth(text6Width);
        
float text7Width;

text7Width = getTextWidthParameter();
        obj_Text7.setWrappingWidth(text7Width);
        
float text8Width;

text8Width = getTextWidthParameter();
        obj_Text8.setWrappingWidth(text8Width);
        
float text9Width;

text9Width = getTextWidthParameter();
        obj_Text9.setWrappingWidth(text9Width);
        
float text10Width;

text10Width = getTextWidthParameter();
        obj_Text10.setWrappingWidth(text10Width);
        
float bottomSeparatorWidth;

bottomSeparatorWidth = getTextWidthParameter();
        // The separators take the same width as the text wrapping, so they span the text column.
        obj_SeparatorRectangleAttachment4.setWidth(bottomSeparatorWidth);
        
float topSeparatorWidth;

topSeparatorWidth = getTextWidthParameter();
        obj_SeparatorRectangleAttachment5.setWidth(topSeparatorWidth);
        // The event carries boxed Integer values, unlike the object-typed parameters above, which
        // pass v directly.
        fireParameterChange("textWidth", new Integer(prevValue), new Integer(v));
    }
    
    /**
     * Read-only access to the item count that drives the row thresholds in doRefresh.
     */
    public int getNumberOfItemsParameter() {
        return this.param_numberOfItems;
    }
}
