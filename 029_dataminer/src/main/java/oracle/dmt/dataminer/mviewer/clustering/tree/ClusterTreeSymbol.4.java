/*
 * Draws one node of a clustering tree as a composite graphic. The node has a rounded, optionally
 * shadowed balloon with a title; header texts for count, support and confidence; a split label; an
 * expand/collapse box; and a frequency bar chart whose bars, value labels and legend swatches are
 * numbered one to ten. Each setter shown stores its parameter in a param_ field. While
 * isAdjusting() is true it returns at once; otherwise it pushes the value onto the obj_ child
 * graphics and fires a parameter change with the old and new values. Several visibility results
 * read other param_ fields as they stand at that moment, so they depend on the order in which
 * setters run.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;

import java.awt.Color;
import java.awt.Font;

/**
 * A compiled, selectable symbol. The param_ fields hold the symbol's public parameters and the
 * obj_ fields hold the child graphics those parameters drive.
 */
public class ClusterTreeSymbol
  extends IlvCompositeGraphic implements IlvCompiledSymbol,
                                         IlvSelectableSymbol
{
  /**
   * How many bars, value labels and legend swatches are shown; slot n is visible only when this is
   * at least n.
   */
  private int param_numberOfItems;
  private Font param_font;
  private Font param_titleFont;
  private int param_radius;
  private int param_shadowThickness;
  /**
   * Gates the shadow: while false, the balloon gets a shadow thickness of 0 whatever
   * param_shadowThickness holds.
   */
  private boolean param_shadowed;
  private String param_totalCases;
  /**
   * Frequencies read as percentages: a value of 100 maps to a bar height of 21, and 0 maps to 0.
   */
  private double param_freq01;
  private double param_freq02;
  private double param_freq03;
  private double param_freq04;
  private double param_freq05;
  private int param_minFreqHeight;
  private int param_maxFreqHeight;
  private int param_freqWidth;
  private boolean param_barChartVisible;
  private String param_tooltip;
  /**
   * Only the exact value 1 hides the collapsed marker; every other value shows it.
   */
  private int param_expanded;
  private boolean param_isExpandable;
  private String param_count;
  private String param_support;
  private String param_confidence;
  /**
   * Controls the prediction, support and confidence header texts together.
   */
  private boolean param_isHeaderDetailVisible;
  private String param_split;
  private boolean param_isSplitVisible;
  /**
   * Read when setNumberOfItemsParameter runs, to decide whether legend swatches appear alongside
   * their labels.
   */
  private boolean param_legendVisible;
  /**
   * Child graphics that the setters below show, hide, relabel or restyle.
   */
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
   * Constraints whose height sets the height of the matching frequency bar.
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

  /**
   * Visibility is derived slot by slot from the count. With a value of 3, bars 1–3 and labels
   * Text1–Text3 are shown, while slots 4–10 are hidden. Swatches 1–3 appear only if
   * param_legendVisible is also true. A value of 0 or less hides every slot and the top separator.
   */
  public void setNumberOfItemsParameter(int value)
  {
    int oldValue = param_numberOfItems;
    param_numberOfItems = value;
    // While adjusting, only the field is updated: no child graphic changes and no event is fired.
    if (isAdjusting())
      return;
    boolean visible = true;
    if (param_numberOfItems < 1)
      visible = false;
    obj_FrequencyRect1.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 2)
      visible = false;
    obj_FrequencyRect2.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 3)
      visible = false;
    obj_FrequencyRect3.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 4)
      visible = false;
    obj_FrequencyRect4.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 5)
      visible = false;
    obj_FrequencyRect5.setVisible(visible);
    // A legend swatch needs both the legend flag and enough items, so turning the legend off hides
    // swatches even for slots that are in range.
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 4)
      visible = false;
    obj_Text4LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 5)
      visible = false;
    obj_Text5LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 1)
      visible = false;
    obj_Text1.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 2)
      visible = false;
    obj_Text2.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 3)
      visible = false;
    obj_Text3.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 4)
      visible = false;
    obj_Text4.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 5)
      visible = false;
    obj_Text5.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 6)
      visible = false;
    obj_Text6.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 6)
      visible = false;
    obj_Text6LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 7)
      visible = false;
    obj_Text7.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 7)
      visible = false;
    obj_Text7LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 8)
      visible = false;
    obj_Text8LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 8)
      visible = false;
    obj_Text8.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 9)
      visible = false;
    obj_Text9.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 9)
      visible = false;
    obj_Text9LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 10)
      visible = false;
    obj_Text10.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 10)
      visible = false;
    obj_Text10LegendRect.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 6)
      visible = false;
    obj_FrequencyRect6.setVisible(visible);
    visible = true;
    if (param_numberOfItems < 7)
      visible = false;
    obj_FrequencyRect7.setVisible(visible);
    visible = true;
    // Bars 8 to 10 also take their fill from the matching legend colour parameter, so the bar
    // matches its legend swatch. The colour is applied whether or not the bar ends up visible.
    Color color08 = getText08LegendColorParameter();
    if (param_numberOfItems < 8) {
      visible = false;
      color08 = getText08LegendColorParameter();
    }
    obj_FrequencyRect8.setVisible(visible);
    obj_FrequencyRect8.setFillPaint(color08);
    visible = true;
    Color color09 = getText09LegendColorParameter();
    if (param_numberOfItems < 9) {
      visible = false;
      color09 = getText09LegendColorParameter();
    }
    obj_FrequencyRect9.setVisible(visible);
    obj_FrequencyRect9.setFillPaint(color09);
    visible = true;
    Color color10 = getText10LegendColorParameter();
    if (param_numberOfItems < 10) {
      visible = false;
      color10 = getText10LegendColorParameter();
    }
    obj_FrequencyRect10.setVisible(visible);
    obj_FrequencyRect10.setFillPaint(color10);
    visible = true;
    if (param_numberOfItems < 1)
      visible = false;
    // The top separator is shown as soon as there is at least one item.
    obj_TopSeparatorGroup.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 1)
      visible = false;
    obj_Text1LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 2)
      visible = false;
    obj_Text2LegendRect.setVisible(visible);
    visible = true;
    if (!param_legendVisible)
      visible = false;
    if (param_numberOfItems < 3)
      visible = false;
    obj_Text3LegendRect.setVisible(visible);

    // The old and new values are boxed for the event. There is no equality check, so the event
    // fires even when the value did not change.
    fireParameterChange("numberOfItems", new Integer(oldValue),
                        new Integer(param_numberOfItems));
  }

  public Font getFontParameter()
  {
    return param_font;
  }

  /**
   * One body font is applied to all ten value labels and to the prediction, support, confidence
   * and split texts. The title uses its own font.
   */
  public void setFontParameter(Font value)
  {
    Font oldValue = param_font;
    param_font = value;
    if (isAdjusting())
      return;
    Font font1 = getFontParameter();
    obj_Text1.setFont(font1);
    Font font2 = getFontParameter();
    obj_Text2.setFont(font2);
    Font font3 = getFontParameter();
    obj_Text3.setFont(font3);
    Font font4 = getFontParameter();
    obj_Text4.setFont(font4);
    Font font5 = getFontParameter();
    obj_Text5.setFont(font5);
    Font font6 = getFontParameter();
    obj_Prediction.setFont(font6);
    Font font7 = getFontParameter();
    obj_Support.setFont(font7);
    Font font8 = getFontParameter();
    obj_Confidence.setFont(font8);
    Font font9 = getFontParameter();
    obj_Split.setFont(font9);
    Font font10 = getFontParameter();
    obj_Text6.setFont(font10);
    Font font11 = getFontParameter();
    obj_Text7.setFont(font11);
    Font font12 = getFontParameter();
    obj_Text8.setFont(font12);
    Font font13 = getFontParameter();
    obj_Text9.setFont(font13);
    Font font14 = getFontParameter();
    obj_Text10.setFont(font14);

    fireParameterChange("font", oldValue, param_font);
  }

  public Font getTitleFontParameter()
  {
    return param_titleFont;
  }

  /**
   * Only the node title uses this font.
   */
  public void setTitleFontParameter(Font value)
  {
    Font oldValue = param_titleFont;
    param_titleFont = value;
    if (isAdjusting())
      return;
    Font titleFont = getTitleFontParameter();
    obj_NodeName.setFont(titleFont);

    fireParameterChange("titleFont", oldValue, param_titleFont);
  }

  public int getRadiusParameter()
  {
    return param_radius;
  }

  /**
   * The radius is passed straight to the balloon, which sets how round its corners are.
   */
  public void setRadiusParameter(int value)
  {
    int oldValue = param_radius;
    param_radius = value;
    if (isAdjusting())
      return;
    int radius = getRadiusParameter();
    obj_RoundRect.setRadius(radius);

    fireParameterChange("radius", new Integer(oldValue), new Integer(
      param_radius));
  }

  public int getShadowThicknessParameter()
  {
    return param_shadowThickness;
  }

  /**
   * The applied thickness depends on param_shadowed. For example, thickness 4 with shadowed false
   * applies 0 but keeps 4 in the field, so turning the shadow on later restores 4.
   */
  public void setShadowThicknessParameter(int value)
  {
    int oldValue = param_shadowThickness;
    param_shadowThickness = value;
    if (isAdjusting())
      return;
    int thickness = getShadowThicknessParameter();
    if (!param_shadowed)
      thickness = 0;
    obj_RoundRect.setShadowThickness(thickness);

    fireParameterChange("shadowThickness", new Integer(oldValue),
                        new Integer(param_shadowThickness));
  }

  public boolean getShadowedParameter()
  {
    return param_shadowed;
  }

  /**
   * Recomputes the same effective thickness from the stored thickness, so setting the thickness
   * and the shadowed flag gives the same result in either order.
   */
  public void setShadowedParameter(boolean value)
  {
    boolean oldValue = param_shadowed;
    param_shadowed = value;
    if (isAdjusting())
      return;
    int thickness = getShadowThicknessParameter();
    boolean visible = true;
    if (!param_shadowed) {
      thickness = 0;
      visible = true;
    }
    obj_RoundRect.setShadowThickness(thickness);
    obj_RoundRect.setVisible(visible);

    fireParameterChange("shadowed", new Boolean(oldValue), new Boolean(
      param_shadowed));
  }

  public String getTotalCasesParameter()
  {
    return param_totalCases;
  }

  /**
   * The total is stored and announced only; no child graphic is updated here.
   */
  public void setTotalCasesParameter(String value)
  {
    String oldValue = param_totalCases;
    param_totalCases = value;
    if (isAdjusting())
      return;
    fireParameterChange("totalCases", oldValue, param_totalCases);
  }

  public double getFreq01Parameter()
  {
    return param_freq01;
  }

  /**
   * Height is value × 21 / 100. For example, 50 gives 10.5 and 100 gives 21. Nothing clamps the
   * result, so 150 gives 31.5 and a negative value gives a negative height.
   */
  public void setFreq01Parameter(double value)
  {
    double oldValue = param_freq01;
    param_freq01 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq01Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect1Attachment.setHeight(height);

    fireParameterChange("freq01", new Double(oldValue), new Double(
      param_freq01));
  }

  public double getFreq02Parameter()
  {
    return param_freq02;
  }

  public void setFreq02Parameter(double value)
  {
    double oldValue = param_freq02;
    param_freq02 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq02Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect2Attachment.setHeight(height);

    fireParameterChange("freq02", new Double(oldValue), new Double(
      param_freq02));
  }

  public double getFreq03Parameter()
  {
    return param_freq03;
  }

  public void setFreq03Parameter(double value)
  {
    double oldValue = param_freq03;
    param_freq03 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq03Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect3Attachment.setHeight(height);

    fireParameterChange("freq03", new Double(oldValue), new Double(
      param_freq03));
  }

  public double getFreq04Parameter()
  {
    return param_freq04;
  }

  public void setFreq04Parameter(double value)
  {
    double oldValue = param_freq04;
    param_freq04 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq04Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect4Attachment.setHeight(height);

    fireParameterChange("freq04", new Double(oldValue), new Double(
      param_freq04));
  }

  public double getFreq05Parameter()
  {
    return param_freq05;
  }

  public void setFreq05Parameter(double value)
  {
    double oldValue = param_freq05;
    param_freq05 = value;
    if (isAdjusting())
      return;
    float height = ((float)getFreq05Parameter() - 0.0F) * 21.0F / 100.0F;
    obj_FrequencyRect5Attachment.setHeight(height);

    fireParameterChange("freq05", new Double(oldValue), new Double(
      param_freq05));
  }

  public int getMinFreqHeightParameter()
  {
    return param_minFreqHeight;
  }

  /**
   * Stored and announced only. The frequency setters above scale by the fixed factor 21, not by
   * this value.
   */
  public void setMinFreqHeightParameter(int value)
  {
    int oldValue = param_minFreqHeight;
    param_minFreqHeight = value;
    if (isAdjusting())
      return;
    fireParameterChange("minFreqHeight", new Integer(oldValue),
                        new Integer(param_minFreqHeight));
  }

  public int getMaxFreqHeightParameter()
  {
    return param_maxFreqHeight;
  }

  /**
   * Stored and announced only; no graphic reads it in these setters.
   */
  public void setMaxFreqHeightParameter(int value)
  {
    int oldValue = param_maxFreqHeight;
    param_maxFreqHeight = value;
    if (isAdjusting())
      return;
    fireParameterChange("maxFreqHeight", new Integer(oldValue),
                        new Integer(param_maxFreqHeight));
  }

  public int getFreqWidthParameter()
  {
    return param_freqWidth;
  }

  /**
   * Stored and announced only; bar widths are not changed here.
   */
  public void setFreqWidthParameter(int value)
  {
    int oldValue = param_freqWidth;
    param_freqWidth = value;
    if (isAdjusting())
      return;
    fireParameterChange("freqWidth", new Integer(oldValue), new Integer(
      param_freqWidth));
  }

  public boolean getBarChartVisibleParameter()
  {
    return param_barChartVisible;
  }

  /**
   * The bar chart's visibility also feeds into the bottom separator, which is shared with the
   * split label.
   */
  public void setBarChartVisibleParameter(boolean value)
  {
    boolean oldValue = param_barChartVisible;
    param_barChartVisible = value;
    if (isAdjusting())
      return;
    // The bar chart group follows the barChartVisible flag.
    boolean visible = true;
    if (!param_barChartVisible)
      visible = false;
    obj_FreqBarChart.setVisible(visible);
    visible = true;
    // The bottom separator is hidden only when both the bar chart and the split are hidden. It
    // reads param_isSplitVisible as it currently stands.
    if ((!param_barChartVisible) && (!param_isSplitVisible))
      visible = false;
    obj_BottomSeparatorGroup.setVisible(visible);

    fireParameterChange("barChartVisible", new Boolean(oldValue), new Boolean(
      param_barChartVisible));
  }

  public String getTooltipParameter()
  {
    return param_tooltip;
  }

  /**
   * The tooltip is attached to the block group, not to the whole symbol.
   */
  public void setTooltipParameter(String value)
  {
    String oldValue = param_tooltip;
    param_tooltip = value;
    if (isAdjusting())
      return;
    String tooltip = getTooltipParameter();
    obj_Block.setToolTipText(tooltip);

    fireParameterChange("tooltip", oldValue, param_tooltip);
  }

  public int getExpandedParameter()
  {
    return param_expanded;
  }

  /**
   * The collapsed marker is shown for any value except 1. For example, 0 and 2 both show it.
   */
  public void setExpandedParameter(int value)
  {
    int oldValue = param_expanded;
    param_expanded = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (param_expanded == 1)
      visible = false;
    obj_collapsed.setVisible(visible);

    fireParameterChange("expanded", new Integer(oldValue), new Integer(
      param_expanded));
  }

  public boolean getIsExpandableParameter()
  {
    return param_isExpandable;
  }

  /**
   * Hiding the expand/collapse box hides the collapsed marker inside it as well, whatever
   * param_expanded says.
   */
  public void setIsExpandableParameter(boolean value)
  {
    boolean oldValue = param_isExpandable;
    param_isExpandable = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (!param_isExpandable)
      visible = false;
    obj_ExpandCollapseBox.setVisible(visible);

    fireParameterChange("isExpandable", new Boolean(oldValue), new Boolean(
      param_isExpandable));
  }

  public String getCountParameter()
  {
    return param_count;
  }

  /**
   * The count string becomes the label of the prediction text.
   */
  public void setCountParameter(String value)
  {
    String oldValue = param_count;
    param_count = value;
    if (isAdjusting())
      return;
    String count = getCountParameter();
    obj_Prediction.setLabel(count);

    fireParameterChange("count", oldValue, param_count);
  }

  public String getSupportParameter()
  {
    return param_support;
  }

  /**
   * The support string becomes the label of the support header text.
   */
  public void setSupportParameter(String value)
  {
    String oldValue = param_support;
    param_support = value;
    if (isAdjusting())
      return;
    String support = getSupportParameter();
    obj_Support.setLabel(support);

    fireParameterChange("support", oldValue, param_support);
  }

  public String getConfidenceParameter()
  {
    return param_confidence;
  }

  /**
   * The confidence string becomes the label of the confidence header text.
   */
  public void setConfidenceParameter(String value)
  {
    String oldValue = param_confidence;
    param_confidence = value;
    if (isAdjusting())
      return;
    String confidence = getConfidenceParameter();
    obj_Confidence.setLabel(confidence);

    fireParameterChange("confidence", oldValue, param_confidence);
  }

  public boolean getIsHeaderDetailVisibleParameter()
  {
    return param_isHeaderDetailVisible;
  }

  /**
   * One flag drives the prediction, support and confidence texts; each text is shown only while
   * the flag is true.
   */
  public void setIsHeaderDetailVisibleParameter(boolean value)
  {
    boolean oldValue = param_isHeaderDetailVisible;
    param_isHeaderDetailVisible = value;
    if (isAdjusting())
      return;
    boolean visible = true;
    if (!param_isHeaderDetailVisible)
      visible = false;
    obj_Prediction.setVisible(visible);
    visible = true;
    if (!param_isHeaderDetailVisible)
      visible = false;
    obj_Support.setVisible(visible);
    // Confidence follows the header-detail flag as well.
    visible = true;
    if (!param_isHeaderDetailVisible)
      visible = false;
    obj_Confidence.setVisible(visible);

    fireParameterChange("isHeaderDetailVisible", new Boolean(oldValue),
                        new Boolean(param_isHeaderDetailVisible));
  }

  public String getSplitParameter()
  {
    return param_split;
  }

  /**
   * Only the split label's text changes here; its visibility is governed separately by
   * param_isSplitVisible.
   */
  public void setSplitParameter(String value)
  {
    String oldValue = param_split;
    param_split = value;
    if (isAdjusting())
      return;
    String split = getSplitParameter();
    obj_Split.setLabel(split);

    fireParameterChange("split", oldValue, param_split);
  }
}
