/*
 * Builds a cluster-tree node as an ilog.views composite graphic whose look is driven by the param_
 * fields. The node is a rounded balloon holding a title, up to ten text lines with legend
 * swatches, a frequency bar chart of up to ten bars, prediction, support, confidence and split
 * texts, an expand/collapse box and two separator groups. Each setter stores its value and, unless
 * an adjusting batch is open, pushes it to the child graphics it drives and fires a named
 * parameter change with the old and new values. doRefresh recomputes the visibility of most
 * children from the count, the boolean flags and the node's selection state, then invalidates.
 * setAdjusting brackets batches of setter calls and calls refresh when the outermost batch closes.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import ilog.views.IlvManager;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;

import java.awt.Color;

/**
 * A tree node symbol whose child graphics are held in the obj_ fields and whose settable state is
 * held in the param_ fields; the IlvManager that contains it supplies the selection state that
 * colours the border.
 */
public class ClusterTreeSymbol extends IlvCompositeGraphic implements IlvCompiledSymbol, IlvSelectableSymbol
{

    private Color param_color;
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
    private int param_textWidth;
    /**
     * Number of items the node shows, compared against thresholds 1 to 10 in doRefresh: slot k is
     * visible only when this is at least k, so 0 or a negative value hides every slot and any
     * value above 10 shows all ten.
     */
    private int param_numberOfItems;
    private boolean param_shadowed;
    private boolean param_barChartVisible;
    /**
     * Only the value 1 counts as expanded in doRefresh; every other value, including 0 and 2,
     * shows the collapsed marker.
     */
    private int param_expanded;
    private boolean param_isExpandable;
    private boolean param_isHeaderDetailVisible;
    private boolean param_isSplitVisible;
    private boolean param_legendVisible;
    /**
     * The title text; doRefresh never changes its visibility, so it stays shown whatever the flags
     * are.
     */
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
     * The balloon that frames the node; it takes the fill, border and shadow colours and the
     * shadow thickness.
     */
    private IlvRoundRectBalloon obj_RoundRect;
    private IlvCompositeGraphic obj_FreqBarChart;
    private IlvGeneralPath obj_FrequencyRect1;
    private IlvText obj_Prediction;
    private IlvText obj_Support;
    private IlvText obj_Confidence;
    private IlvText obj_Split;
    private IlvGeneralPath obj_collapsed;
    private IlvCompositeGraphic obj_ExpandCollapseBox;
    private IlvText obj_Text6;
    private IlvGeneralPath obj_Text6LegendRect;
    private IlvText obj_Text7;
    private IlvGeneralPath obj_Text7LegendRect;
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
     * Attachment constraints whose width is set to the text width, so the separators line up with
     * the wrapped texts.
     */
    private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;
    private IlvCompositeGraphic obj_TopSeparatorGroup;
    private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;
    /**
     * Nesting depth of open adjusting batches; while it is positive the setters store values but
     * skip child updates and change events.
     */
    private int adjustingCount = 0;

    /**
     * Derives each child's visibility from the current parameters: legend swatches, texts, bars
     * and separators from param_numberOfItems and the flags, and the balloon's border from
     * selection. It reads the fields directly, so values stored during an adjusting batch take
     * effect here.
     */
    public void doRefresh()
    {
        // Each block resets visStatus to true and then clears it on any failing condition, so a
        // child is shown only when all of its conditions hold.
        boolean visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 1)
        {
            visStatus = false;
        }
        // Swatch k needs both the legend flag and at least k items; for example, with
        // param_numberOfItems = 3 and the legend on, swatches 1 to 3 show and 4 to 10 hide, and
        // with the legend off all ten hide.
        obj_Text1LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 2)
        {
            visStatus = false;
        }
        obj_Text2LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 3)
        {
            visStatus = false;
        }
        obj_Text3LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 4)
        {
            visStatus = false;
        }
        obj_Text4LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 5)
        {
            visStatus = false;
        }
        obj_Text5LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 6)
        {
            visStatus = false;
        }
        obj_Text6LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 7)
        {
            visStatus = false;
        }
        obj_Text7LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 8)
        {
            visStatus = false;
        }
        obj_Text8LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 9)
        {
            visStatus = false;
        }
        obj_Text9LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_legendVisible == false)
        {
            visStatus = false;
        }

        if (param_numberOfItems < 10)
        {
            visStatus = false;
        }
        obj_Text10LegendRect.setVisible(visStatus);

        visStatus = true;

        if (param_isSplitVisible == false)
        {
            visStatus = false;
        }
        // The split text depends on its flag alone, not on the item count.
        obj_Split.setVisible(visStatus);

        visStatus = true;

        if (param_isHeaderDetailVisible == false)
        {
            visStatus = false;
        }
        // Prediction, support and confidence share the one header-detail flag, so they always
        // appear or disappear together.
        obj_Prediction.setVisible(visStatus);

        visStatus = true;

        if (param_isHeaderDetailVisible == false)
        {
            visStatus = false;
        }
        obj_Support.setVisible(visStatus);

        visStatus = true;

        if (param_isHeaderDetailVisible == false)
        {
            visStatus = false;
        }
        obj_Confidence.setVisible(visStatus);

        visStatus = true;

        if (param_isExpandable == false)
        {
            visStatus = false;
        }
        // The expand/collapse box shows only for expandable nodes.
        obj_ExpandCollapseBox.setVisible(visStatus);

        visStatus = true;

        // The collapsed marker is hidden only when param_expanded is exactly 1.
        if (param_expanded == 1)
        {
            visStatus = false;
        }
        obj_collapsed.setVisible(visStatus);

        visStatus = true;

        if (param_barChartVisible == false)
        {
            visStatus = false;
        }

        // The bar chart group follows its own flag; the bars below are still set by the count
        // whatever this flag is.
        obj_FreqBarChart.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 1)
        {
            visStatus = false;
        }
        // Bars 1 to 5 depend only on the count, not on the legend flag, so bars can show while
        // their swatches are hidden.
        obj_FrequencyRect1.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 2)
        {
            visStatus = false;
        }
        obj_FrequencyRect2.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 3)
        {
            visStatus = false;
        }
        obj_FrequencyRect3.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 4)
        {
            visStatus = false;
        }
        obj_FrequencyRect4.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 5)
        {
            visStatus = false;
        }
        obj_FrequencyRect5.setVisible(visStatus);

        // The shadow thickness comes from its parameter, and a node that is not shadowed gets
        // thickness 0; the balloon itself stays visible in both cases.
        int t = getShadowThicknessParameter();
        visStatus = true;
        Color color = getBorderColorParameter();
        if (!param_shadowed)
        {
            t = 0;
            visStatus = true;
        }

        // Determination if this node was selected
        Object obj = getGraphicBag();

        if (obj instanceof IlvManager)
        {
            boolean isSelected = ((IlvManager) obj).isSelected(this);

            if (isSelected)
            {
                // A selected node gets a red border in place of param_borderColor; the parameter
                // itself is left unchanged, so the border goes back to it once the node is
                // refreshed unselected.
                color = Color.red;
            }
        }

        // Thickness, visibility and border colour go to the balloon only after the selection
        // override, so the red colour is the one applied.
        obj_RoundRect.setShadowThickness(t);
        obj_RoundRect.setVisible(visStatus);
        obj_RoundRect.setBorderColor(color);
        visStatus = true;

        if (param_numberOfItems < 1)
        {
            visStatus = false;
        }
        // Texts 1 to 10 follow the count only, independent of the legend flag; for example, 7
        // items show Text1 to Text7.
        obj_Text1.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 2)
        {
            visStatus = false;
        }
        obj_Text2.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 3)
        {
            visStatus = false;
        }
        obj_Text3.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 4)
        {
            visStatus = false;
        }
        obj_Text4.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 5)
        {
            visStatus = false;
        }
        obj_Text5.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 6)
        {
            visStatus = false;
        }
        obj_Text6.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 7)
        {
            visStatus = false;
        }
        obj_Text7.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 8)
        {
            visStatus = false;
        }
        obj_Text8.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 9)
        {
            visStatus = false;
        }
        obj_Text9.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 10)
        {
            visStatus = false;
        }
        obj_Text10.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 6)
        {
            visStatus = false;
        }
        // Bars 6 and 7 use the same count thresholds as their texts.
        obj_FrequencyRect6.setVisible(visStatus);

        visStatus = true;

        if (param_numberOfItems < 7)
        {
            visStatus = false;
        }
        obj_FrequencyRect7.setVisible(visStatus);

        visStatus = true;
        // Bars 8 to 10 also take their fill from the legend-colour getters for slots 8 to 10 on
        // every refresh, whether or not they end up visible.
        color = getText08LegendColorParameter();

        if (param_numberOfItems < 8)
        {
            visStatus = false;
            color = getText08LegendColorParameter();
        }
        obj_FrequencyRect8.setVisible(visStatus);
        obj_FrequencyRect8.setFillPaint(color);

        visStatus = true;
        color = getText09LegendColorParameter();

        if (param_numberOfItems < 9)
        {
            visStatus = false;
            color = getText09LegendColorParameter();
        }
        obj_FrequencyRect9.setVisible(visStatus);
        obj_FrequencyRect9.setFillPaint(color);

        visStatus = true;
        color = getText10LegendColorParameter();

        if (param_numberOfItems < 10)
        {
            visStatus = false;
            color = getText10LegendColorParameter();
        }
        obj_FrequencyRect10.setVisible(visStatus);
        obj_FrequencyRect10.setFillPaint(color);

        visStatus = true;

        if (param_numberOfItems < 1)
        {
            visStatus = false;
        }
        // The top separator shows once there is at least one item.
        obj_TopSeparatorGroup.setVisible(visStatus);

        visStatus = true;

        // The bottom separator hides only when both the bar chart and the split are hidden; for
        // example, bar chart on and split off keeps it shown.
        if ((param_barChartVisible == false) && (param_isSplitVisible == false))
        {
            visStatus = false;
        }
        obj_BottomSeparatorGroup.setVisible(visStatus);
        // *Call to the invalidate function
        invalidate();
    }

    /**
     * Opens a batch on true and closes one on false; refresh runs only when a close brings the
     * count to zero. For example, true, true, false, false refreshes once, at the last false. A
     * false at depth 0 does nothing, and an unmatched true leaves every setter skipping its child
     * updates and events.
     */
    public void setAdjusting(boolean b)
    {
        if (b)
        {
            ++ adjustingCount;
        } else if ((adjustingCount > 0) && (-- adjustingCount == 0))
        {
            refresh();
        }
    }

    /**
     * True while any batch is open; each setter checks this after storing its value and before
     * touching child graphics.
     */
    public boolean isAdjusting()
    {
        return adjustingCount > 0;
    }

    public Color getColorParameter()
    {
        return param_color;
    }

    /**
     * Sets the balloon's fill colour; the value is stored before the adjusting check, so it is
     * kept even when the child update and the event are skipped.
     */
    public void setColorParameter(Color color_)
    {
        Color previous = param_color;
        param_color = color_;

        if (isAdjusting()) return;
        color_ = getColorParameter();
        obj_RoundRect.setBalloonColor(color_);
        // Fired after the child update, carrying the old value and the stored new one.
        fireParameterChange("color", previous, param_color);
    }

    public Color getBorderColorParameter()
    {
        return param_borderColor;
    }

    /**
     * Stores the border colour, but a selected node in an IlvManager is drawn red, matching
     * doRefresh; the event still reports the stored colour, not red.
     */
    public void setBorderColorParameter(Color color_)
    {
        Color previous = param_borderColor;
        param_borderColor = color_;

        if (isAdjusting()) return;
        color_ = getBorderColorParameter();

        Object obj = getGraphicBag();

        if (obj instanceof IlvManager)
        {
            boolean isSelected = ((IlvManager) obj).isSelected(this);

            if (isSelected)
            {
                color_ = Color.red;
            }
        }
        obj_RoundRect.setBorderColor(color_);
        fireParameterChange("borderColor", previous, param_borderColor);
    }

    public Color getShadowColorParameter()
    {
        return param_shadowColor;
    }

    /**
     * Sends the shadow colour to the balloon; the shadow thickness is set separately in doRefresh.
     */
    public void setShadowColorParameter(Color color_)
    {
        Color previous = param_shadowColor;
        param_shadowColor = color_;

        if (isAdjusting()) return;
        color_ = getShadowColorParameter();
        obj_RoundRect.setShadowColor(color_);
        fireParameterChange("shadowColor", previous, param_shadowColor);
    }

    public String getNameParameter()
    {
        return param_name;
    }

    /**
     * Only stores and announces the name; no child graphic shows it.
     */
    public void setNameParameter(String text_)
    {
        String previous = param_name;
        param_name = text_;

        if (isAdjusting()) return;
        fireParameterChange("name", previous, param_name);
    }

    public String getTitleParameter()
    {
        return param_title;
    }

    /**
     * The title becomes the label of the node-name text.
     */
    public void setTitleParameter(String text_)
    {
        String previous = param_title;
        param_title = text_;

        if (isAdjusting()) return;
        text_ = getTitleParameter();
        obj_NodeName.setLabel(text_);
        fireParameterChange("title", previous, param_title);
    }

    public String getText01Parameter()
    {
        return param_text01;
    }

    /**
     * Sets the label of the first text line; whether it shows is decided by the count in
     * doRefresh.
     */
    public void setText01Parameter(String text_)
    {
        String previous = param_text01;
        param_text01 = text_;

        if (isAdjusting()) return;
        text_ = getText01Parameter();
        obj_Text1.setLabel(text_);
        fireParameterChange("text01", previous, param_text01);
    }

    public Color getText01LegendColorParameter()
    {
        return param_text01LegendColor;
    }

    /**
     * One colour drives the fill and stroke of bar 1 and the fill of swatch 1, so the bar and its
     * legend entry always match.
     */
    public void setText01LegendColorParameter(Color color_)
    {
        Color previous = param_text01LegendColor;
        param_text01LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText01LegendColorParameter();
        Color color1 = getText01LegendColorParameter();
        obj_FrequencyRect1.setFillPaint(color_);
        obj_FrequencyRect1.setStrokePaint(color1);
        color_ = getText01LegendColorParameter();
        obj_Text1LegendRect.setFillPaint(color_);
        fireParameterChange("text01LegendColor", previous, param_text01LegendColor);
    }

    public Color getText02LegendColorParameter()
    {
        return param_text02LegendColor;
    }

    /**
     * Same as slot 1 for slot 2: one colour goes to the swatch fill and to the bar's fill and
     * stroke.
     */
    public void setText02LegendColorParameter(Color color_)
    {
        Color previous = param_text02LegendColor;
        param_text02LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText02LegendColorParameter();
        obj_Text2LegendRect.setFillPaint(color_);
        color_ = getText02LegendColorParameter();
        Color color1 = getText02LegendColorParameter();
        obj_FrequencyRect2.setFillPaint(color_);
        obj_FrequencyRect2.setStrokePaint(color1);
        fireParameterChange("text02LegendColor", previous, param_text02LegendColor);
    }

    public Color getText03LegendColorParameter()
    {
        return param_text03LegendColor;
    }

    /**
     * Slot 3 swatch and bar share this colour.
     */
    public void setText03LegendColorParameter(Color color_)
    {
        Color previous = param_text03LegendColor;
        param_text03LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText03LegendColorParameter();
        obj_Text3LegendRect.setFillPaint(color_);
        color_ = getText03LegendColorParameter();
        Color color1 = getText03LegendColorParameter();
        obj_FrequencyRect3.setFillPaint(color_);
        obj_FrequencyRect3.setStrokePaint(color1);
        fireParameterChange("text03LegendColor", previous, param_text03LegendColor);
    }

    public Color getText04LegendColorParameter()
    {
        return param_text04LegendColor;
    }

    /**
     * Slot 4 swatch and bar share this colour.
     */
    public void setText04LegendColorParameter(Color color_)
    {
        Color previous = param_text04LegendColor;
        param_text04LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText04LegendColorParameter();
        obj_Text4LegendRect.setFillPaint(color_);
        color_ = getText04LegendColorParameter();
        Color color1 = getText04LegendColorParameter();
        obj_FrequencyRect4.setFillPaint(color_);
        obj_FrequencyRect4.setStrokePaint(color1);
        fireParameterChange("text04LegendColor", previous, param_text04LegendColor);
    }

    public Color getText05LegendColorParameter()
    {
        return param_text05LegendColor;
    }

    /**
     * Slot 5 swatch and bar share this colour.
     */
    public void setText05LegendColorParameter(Color color_)
    {
        Color previous = param_text05LegendColor;
        param_text05LegendColor = color_;

        if (isAdjusting()) return;
        color_ = getText05LegendColorParameter();
        obj_Text5LegendRect.setFillPaint(color_);
        color_ = getText05LegendColorParameter();
        Color color1 = getText05LegendColorParameter();
        obj_FrequencyRect5.setFillPaint(color_);
        obj_FrequencyRect5.setStrokePaint(color1);
        fireParameterChange("text05LegendColor", previous, param_text05LegendColor);
    }

    public String getText02Parameter()
    {
        return param_text02;
    }

    /**
     * Sets the label of the second text line; slots 3 to 5 below work the same way.
     */
    public void setText02Parameter(String text_)
    {
        String previous = param_text02;
        param_text02 = text_;

        if (isAdjusting()) return;
        text_ = getText02Parameter();
        obj_Text2.setLabel(text_);
        fireParameterChange("text02", previous, param_text02);
    }

    public String getText03Parameter()
    {
        return param_text03;
    }

    public void setText03Parameter(String text_)
    {
        String previous = param_text03;
        param_text03 = text_;

        if (isAdjusting()) return;
        text_ = getText03Parameter();
        obj_Text3.setLabel(text_);
        fireParameterChange("text03", previous, param_text03);
    }

    public String getText04Parameter()
    {
        return param_text04;
    }

    public void setText04Parameter(String text_)
    {
        String previous = param_text04;
        param_text04 = text_;

        if (isAdjusting()) return;
        text_ = getText04Parameter();
        obj_Text4.setLabel(text_);
        fireParameterChange("text04", previous, param_text04);
    }

    public String getText05Parameter()
    {
        return param_text05;
    }

    public void setText05Parameter(String text_)
    {
        String previous = param_text05;
        param_text05 = text_;

        if (isAdjusting()) return;
        text_ = getText05Parameter();
        obj_Text5.setLabel(text_);
        fireParameterChange("text05", previous, param_text05);
    }

    public int getTextWidthParameter()
    {
        return param_textWidth;
    }

    /**
     * Applies one width to the wrapping of fifteen texts, namely the title, Text1 to Text10,
     * prediction, support, confidence and split, and to both separator attachment widths. The int
     * is widened to float, so a width of 120 becomes 120.0 everywhere, and the event boxes the old
     * and new ints.
     */
    public void setTextWidthParameter(int int_)
    {
        int previous = param_textWidth;
        param_textWidth = int_;

        if (isAdjusting()) return;
        float float_ = getTextWidthParameter();
        obj_NodeName.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text1.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text2.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text3.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text4.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text5.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Prediction.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Support.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Confidence.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Split.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text6.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text7.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text8.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text9.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_Text10.setWrappingWidth(float_);
        float_ = getTextWidthParameter();
        obj_SeparatorRectangleAttachment4.setWidth(float_);
        float_ = getTextWidthParameter();
        obj_SeparatorRectangleAttachment5.setWidth(float_);
        fireParameterChange("textWidth", new Integer(previous), new Integer(param_textWidth));
    }

    /**
     * Returns the count that doRefresh tests against the slot thresholds 1 to 10.
     */
    public int getNumberOfItemsParameter()
    {
        return param_numberOfItems;
    }
}
