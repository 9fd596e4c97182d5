/*
 * Builds one tree-node symbol as a composite graphic: a rounded balloon holding header texts, up
 * to ten legend rows of a colour square plus label, a small bar chart of up to ten frequency bars,
 * and two thin separator lines. Each create_ method builds one graphic, layout or attachment
 * constraint, sets it up from the parameter getters, and usually stores it in an obj_ field before
 * returning it. The setState_ methods then hide or restyle those stored pieces, so the matching
 * create_ method must run before any setState_ call. Shape geometry comes from path strings parsed
 * by stringToShape.
 */
package oracle.dmt.dataminer.mviewer.dtree;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLayout;
import ilog.views.graphic.composite.layout.IlvStackerLayout;
import ilog.views.graphic.composite.layout.internal.IlvAttachmentLocationBottomLeft;
import ilog.views.io.IlvInputStream;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;
import ilog.views.util.beans.editor.IlvFontPropertyEditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.io.ByteArrayInputStream;

/**
 * The composite node symbol; its children are the graphics built by the create_ methods, and its
 * state methods act on them through the obj_ fields.
 */
public class RoundedTreeNode extends IlvCompositeGraphic
							 implements IlvCompiledSymbol,IlvSelectableSymbol
{

  /**
   * The obj_ fields keep references to children after they are built, so the setState_ methods can
   * change one piece later; each stays null until the create_ method that assigns it has run.
   */
  private IlvCompositeGraphic obj_FreqBarChart;
  private IlvGeneralPath obj_FrequencyRect1;
  private IlvRoundRectBalloon obj_RoundRect;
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
  /**
   * The bar constraints are kept with their bars; each one fixes a bar's width, its horizontal
   * offset and its frequency-based height.
   */
  private IlvAttachmentConstraint obj_FrequencyRect6Attachment;
  private IlvGeneralPath obj_FrequencyRect7;
  private IlvAttachmentConstraint obj_FrequencyRect7Attachment;
  private IlvGeneralPath obj_FrequencyRect8;
  private IlvAttachmentConstraint obj_FrequencyRect8Attachment;
  private IlvGeneralPath obj_FrequencyRect9;
  private IlvAttachmentConstraint obj_FrequencyRect9Attachment;
  private IlvGeneralPath obj_FrequencyRect10;
  private IlvAttachmentConstraint obj_FrequencyRect10Attachment;
  private IlvCompositeGraphic obj_BottomSeparatorGroup;
  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;
  private IlvCompositeGraphic obj_TopSeparatorGroup;
  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;
  
  
  /**
   * Builds a fresh stacker layout on each call, spacing its children 3 units apart; the
   * orientation and alignment codes are passed through as given.
   */
  private IlvStackerLayout create_RowGroupLayout6() {
    IlvStackerLayout ret = new IlvStackerLayout();
    ret.setOrientation(4);
    ret.setAlignment(0);
    ret.setSpacing(3);
    return ret;  }
  
  /**
   * Returns a new constraint each call that sets only a vertical offset of 22.40625 and keeps the
   * defaults for everything else; it is not stored in a field.
   */
  private IlvAttachmentConstraint create_Text5LegendRect3Attachment4() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setOffsetY(22.40625f);
    return ret;  }
  
  /**
   * Same kind of offset-only constraint as the one above, shifted 92.03125 down instead.
   */
  private IlvAttachmentConstraint create_Text5Attachment6() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setOffsetY(92.03125f);
    return ret;  }
  
  /**
   * Builds the tenth legend label, fills it from the label, width and font parameters, and stores
   * it in obj_Text10 so the numberOfItems state method can hide it.
   */
  private IlvText create_Text10() {
    IlvText ret = new IlvText();
    ret.setAnchorPoint(new IlvPoint(-30.0f, -40.0f));
    // Auto wrapping, together with the wrapping width taken from the shared text-width parameter,
    // keeps the label inside the same width the separators use.
    ret.setAutoWrappingSizeMode(true);
    ret.setFillPaint(new Color(239, 237, 222));
    ret.setLabel(getText10Parameter());
    ret.setName("Text");
    ret.setAntialiasing(false);
    ret.setWrappingMode((short)0);
    ret.setWrappingWidth(getTextWidthParameter());
    ret.setVisible(true);
    ret.setFont(getFontParameter());
    // The 2-unit left and right margins keep the text off the edges of its light fill.
    ret.setLeftMargin(2.0f);
    ret.setRightMargin(2.0f);
    obj_Text10 = ret;
    return obj_Text10;
  }
  
  /**
   * Builds the tenth legend colour square; it takes its fill from the same colour parameter as the
   * tenth frequency bar, so a legend row and its bar match.
   */
  private IlvGeneralPath create_Text10LegendRect() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(getText10LegendColorParameter());
    // The path describes a 9 by 9 square, from 240.5 to 249.5 on x and from -29.5 to -20.5 on y,
    // drawn with the nonzero fill rule.
    ret.setShape(stringToShape("path " + "\"" + "M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("FrequencyRect5");
    ret.setTransformedShapeMode(true);
    ret.setVisible(true);
    obj_Text10LegendRect = ret;
    return obj_Text10LegendRect;
  }
  
  /**
   * Returns a default constraint with no offsets or sizes set.
   */
  private IlvAttachmentConstraint create_Text10GroupAttachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    return ret;  }
  
  /**
   * Bars six to ten all follow this pattern: a square path filled and stroked in the colour of the
   * matching legend row, stored in its obj_ field.
   */
  private IlvGeneralPath create_FrequencyRect6() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(getText06LegendColorParameter());
    // The 20 by 20 square only supplies a rectangular outline; the bar's size comes from the width
    // and height in its attachment constraint.
    ret.setShape(stringToShape("path " + "\"" + "M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("FrequencyRect6");
    ret.setTransformedShapeMode(true);
    ret.setVisible(true);
    // The stroke uses the same colour as the fill, so the outline does not change the bar's
    // visible colour.
    ret.setStrokePaint(getText06LegendColorParameter());
    obj_FrequencyRect6 = ret;
    return obj_FrequencyRect6;
  }
  
  /**
   * Places bar six in the chart: 7 units wide, 46 units from the left, and as tall as its
   * frequency scaled into a 21-unit range.
   */
  private IlvAttachmentConstraint create_FrequencyRect6Attachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    // Height is frequency times 21 over 100, so a frequency of 100 gives a 21-unit bar, 50 gives
    // 10.5 and 0 gives zero height; subtracting 0.0f leaves the value unchanged.
    ret.setHeight((float)(getFreq06Parameter() - 0.0f)*21.0f/100);
    // Offsets step by 9 units from bar to bar (46, 55, 64, 73, 82); with a width of 7 this leaves
    // a 2-unit gap between neighbouring bars.
    ret.setOffsetX(46.0f);
    ret.setOffsetY(0.0f);
    ret.setWidth(7.0f);
    // With both the hot spot and the anchor at the bottom left, every bar stands on the same
    // baseline and taller values grow upward.
    ret.setHotSpot(new IlvAttachmentLocationBottomLeft());
    ret.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect6Attachment = ret;
    return obj_FrequencyRect6Attachment;
  }
  
  private IlvGeneralPath create_FrequencyRect7() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(getText07LegendColorParameter());
    ret.setShape(stringToShape("path " + "\"" + "M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("FrequencyRect7");
    ret.setTransformedShapeMode(true);
    ret.setVisible(true);
    ret.setStrokePaint(getText07LegendColorParameter());
    obj_FrequencyRect7 = ret;
    return obj_FrequencyRect7;
  }
  
  private IlvAttachmentConstraint create_FrequencyRect7Attachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setHeight((float)(getFreq07Parameter() - 0.0f)*21.0f/100);
    ret.setOffsetX(55.0f);
    ret.setOffsetY(0.0f);
    ret.setWidth(7.0f);
    ret.setHotSpot(new IlvAttachmentLocationBottomLeft());
    ret.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect7Attachment = ret;
    return obj_FrequencyRect7Attachment;
  }
  
  private IlvGeneralPath create_FrequencyRect8() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(getText08LegendColorParameter());
    ret.setShape(stringToShape("path " + "\"" + "M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("FrequencyRect8");
    ret.setTransformedShapeMode(true);
    ret.setVisible(true);
    ret.setStrokePaint(getText08LegendColorParameter());
    obj_FrequencyRect8 = ret;
    return obj_FrequencyRect8;
  }
  
  private IlvAttachmentConstraint create_FrequencyRect8Attachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setHeight((float)(getFreq08Parameter() - 0.0f)*21.0f/100);
    ret.setOffsetX(64.0f);
    ret.setOffsetY(0.0f);
    ret.setWidth(7.0f);
    ret.setHotSpot(new IlvAttachmentLocationBottomLeft());
    ret.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect8Attachment = ret;
    return obj_FrequencyRect8Attachment;
  }
  
  private IlvGeneralPath create_FrequencyRect9() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(getText09LegendColorParameter());
    ret.setShape(stringToShape("path " + "\"" + "M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("FrequencyRect9");
    ret.setTransformedShapeMode(true);
    ret.setVisible(true);
    ret.setStrokePaint(getText09LegendColorParameter());
    obj_FrequencyRect9 = ret;
    return obj_FrequencyRect9;
  }
  
  private IlvAttachmentConstraint create_FrequencyRect9Attachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setHeight((float)(getFreq09Parameter() - 0.0f)*21.0f/100);
    ret.setOffsetX(73.0f);
    ret.setOffsetY(0.0f);
    ret.setWidth(7.0f);
    ret.setHotSpot(new IlvAttachmentLocationBottomLeft());
    ret.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect9Attachment = ret;
    return obj_FrequencyRect9Attachment;
  }
  
  private IlvGeneralPath create_FrequencyRect10() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(getText10LegendColorParameter());
    ret.setShape(stringToShape("path " + "\"" + "M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("FrequencyRect10");
    ret.setTransformedShapeMode(true);
    ret.setVisible(true);
    // Of the bars shown here only bar ten caps its stroke width, at 1 unit.
    ret.setMaximumStrokeWidth(1.0f);
    ret.setStrokePaint(getText10LegendColorParameter());
    obj_FrequencyRect10 = ret;
    return obj_FrequencyRect10;
  }
  
  private IlvAttachmentConstraint create_FrequencyRect10Attachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setHeight((float)(getFreq10Parameter() - 0.0f)*21.0f/100);
    ret.setOffsetX(82.0f);
    ret.setOffsetY(0.0f);
    ret.setWidth(7.0f);
    ret.setHotSpot(new IlvAttachmentLocationBottomLeft());
    ret.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect10Attachment = ret;
    return obj_FrequencyRect10Attachment;
  }
  
  /**
   * Builds the bottom separator: a group laid out by an attachment layout with a single rectangle
   * at child index 0, held in obj_BottomSeparatorGroup so a state method can hide the whole group.
   */
  private IlvCompositeGraphic create_BottomSeparatorGroup() {
    IlvCompositeGraphic ret = new IlvCompositeGraphic();
    ret.setSelectionType(3);
    ret.setTransformationMode(1);
    ret.setResizingPolicy(0);
    // The layout is set before the child and its constraint are added, so the attachment
    // constraint at index 0 applies to the rectangle at index 0.
    ret.setLayout(create_BottomSeparatorGroupLayout());
    ret.setChildren(0, create_SeparatorRectangle3());
    ret.setConstraints(0, create_SeparatorRectangleAttachment4());
    ret.setName("BottomSeparatorGroup");
    ret.setVisible(true);
    obj_BottomSeparatorGroup = ret;
    return obj_BottomSeparatorGroup;
  }
  
  private IlvAttachmentConstraint create_SeparatorRectangleAttachment4() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setHeight(1.0f);
    ret.setWidth(getTextWidthParameter());
    obj_SeparatorRectangleAttachment4 = ret;
    return obj_SeparatorRectangleAttachment4;
  }
  
  private IlvAttachmentLayout create_BottomSeparatorGroupLayout() {
    IlvAttachmentLayout ret = new IlvAttachmentLayout();
    return ret;  }
  
  /**
   * The separator rectangle is not stored in a field, so it is only hidden through its parent
   * group.
   */
  private IlvGeneralPath create_SeparatorRectangle3() {
    IlvGeneralPath ret = new IlvGeneralPath();
    // Fills with a mid grey parsed from the hex string.
    ret.setFillPaint(Color.decode("#999999"));
    ret.setShape(stringToShape("path " + "\"" + "M10.500015 140.5L99.500015 140.5L99.500015 149.5L10.500015 149.5L10.500015 140.5z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("SeparatorRectangle3");
    ret.setTransformedShapeMode(true);
    // Stroke is off, so only the 1-unit fill is drawn and no outline adds to its thickness.
    ret.setStrokeOn(false);
    return ret;  }
  
  private IlvAttachmentConstraint create_BottomSeparatorGroupAttachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    return ret;  }
  
  /**
   * Builds the top separator the same way as the bottom one, with its own rectangle and
   * constraint, stored in obj_TopSeparatorGroup.
   */
  private IlvCompositeGraphic create_TopSeparatorGroup() {
    IlvCompositeGraphic ret = new IlvCompositeGraphic();
    ret.setSelectionType(3);
    ret.setTransformationMode(1);
    ret.setResizingPolicy(0);
    ret.setLayout(create_TopSeparatorGroupLayout());
    ret.setChildren(0, create_SeparatorRectangle4());
    ret.setConstraints(0, create_SeparatorRectangleAttachment5());
    ret.setName("TopSeparatorGroup");
    ret.setVisible(true);
    obj_TopSeparatorGroup = ret;
    return obj_TopSeparatorGroup;
  }
  
  /**
   * Gives the top line the same 1-unit height and text-parameter width as the bottom line.
   */
  private IlvAttachmentConstraint create_SeparatorRectangleAttachment5() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    ret.setHeight(1.0f);
    ret.setWidth(getTextWidthParameter());
    obj_SeparatorRectangleAttachment5 = ret;
    return obj_SeparatorRectangleAttachment5;
  }
  
  private IlvAttachmentLayout create_TopSeparatorGroupLayout() {
    IlvAttachmentLayout ret = new IlvAttachmentLayout();
    return ret;  }
  
  private IlvGeneralPath create_SeparatorRectangle4() {
    IlvGeneralPath ret = new IlvGeneralPath();
    ret.setFillPaint(Color.decode("#999999"));
    ret.setShape(stringToShape("path " + "\"" + "M10.500015 140.5L99.500015 140.5L99.500015 149.5L10.500015 149.5L10.500015 140.5z" + "\"" + " " + "rule " + "\"nonzero\"" + " "));
    ret.setName("SeparatorRectangle4");
    ret.setTransformedShapeMode(true);
    ret.setStrokeOn(false);
    return ret;  }
  
  /**
   * Returns a default constraint with nothing set.
   */
  private IlvAttachmentConstraint create_TopSeparatorGroupAttachment() {
    IlvAttachmentConstraint ret = new IlvAttachmentConstraint();
    return ret;  }
  
  
  /**
   * Each state method below acts on a field set by a create_ method, so calling it before that
   * method has run throws a NullPointerException; most only set visibility to false, and nothing
   * shown here makes a hidden piece visible again.
   */
  public void setState_Split_isSplitVisible_is_false() {
    obj_Split.setVisible(false);
  }
  public void setState_Prediction_isHeaderDetailVisible_is_false() {
    obj_Prediction.setVisible(false);
  }
  public void setState_Support_isHeaderDetailVisible_is_false() {
    obj_Support.setVisible(false);
  }
  public void setState_Confidence_isHeaderDetailVisible_is_false() {
    obj_Confidence.setVisible(false);
  }
  public void setState_ExpandCollapseBox_isExpandable_is_false() {
    obj_ExpandCollapseBox.setVisible(false);
  }
  /**
   * Hides the collapsed marker, leaving the expanded look.
   */
  public void setState_collapsed_expanded_equals_1() {
    obj_collapsed.setVisible(false);
  }
  public void setState_FreqBarChart_barChartVisible_is_false() {
    obj_FreqBarChart.setVisible(false);
  }
  /**
   * The numberOfItems methods hide row n (label, legend square and bar) when fewer than n items
   * exist; each row needs its text, legend and frequency methods called separately.
   */
  public void setState_FrequencyRect1_numberOfItems_is_less_than_1() {
    obj_FrequencyRect1.setVisible(false);
  }
  public void setState_FrequencyRect2_numberOfItems_is_less_than_2() {
    obj_FrequencyRect2.setVisible(false);
  }
  public void setState_FrequencyRect3_numberOfItems_is_less_than_3() {
    obj_FrequencyRect3.setVisible(false);
  }
  public void setState_FrequencyRect4_numberOfItems_is_less_than_4() {
    obj_FrequencyRect4.setVisible(false);
  }
  public void setState_FrequencyRect5_numberOfItems_is_less_than_5() {
    obj_FrequencyRect5.setVisible(false);
  }
  public void setState_Text2LegendRect_numberOfItems_is_less_than_2() {
    obj_Text2LegendRect.setVisible(false);
  }
  public void setState_Text3LegendRect_numberOfItems_is_less_than_3() {
    obj_Text3LegendRect.setVisible(false);
  }
  public void setState_Text4LegendRect_numberOfItems_is_less_than_4() {
    obj_Text4LegendRect.setVisible(false);
  }
  public void setState_Text5LegendRect_numberOfItems_is_less_than_5() {
    obj_Text5LegendRect.setVisible(false);
  }
  /**
   * Drops the balloon's shadow by setting its thickness to 0 and sets the balloon visible.
   */
  public void setState_RoundRect_shadowed_is_false() {
    obj_RoundRect.setShadowThickness(0);
    obj_RoundRect.setVisible(true);
  }
  public void setState_Text1_numberOfItems_is_less_than_1() {
    obj_Text1.setVisible(false);
  }
  public void setState_Text2_numberOfItems_is_less_than_2() {
    obj_Text2.setVisible(false);
  }
  public void setState_Text3_numberOfItems_is_less_than_3() {
    obj_Text3.setVisible(false);
  }
  public void setState_Text4_numberOfItems_is_less_than_4() {
    obj_Text4.setVisible(false);
  }
  public void setState_Text5_numberOfItems_is_less_than_5() {
    obj_Text5.setVisible(false);
  }
  public void setState_Text1LegendRect_numberOfItems_is_less_than_1() {
    obj_Text1LegendRect.setVisible(false);
  }
  public void setState_Text6_numberOfItems_is_less_than_6() {
    obj_Text6.setVisible(false);
  }
  public void setState_Text6LegendRect_numberOfItems_is_less_than_6() {
    obj_Text6LegendRect.setVisible(false);
  }
  public void setState_Text7_numberOfItems_is_less_than_7() {
    obj_Text7.setVisible(false);
  }
  public void setState_Text7LegendRect_numberOfItems_is_less_than_7() {
    obj_Text7LegendRect.setVisible(false);
  }
  public void setState_Text8LegendRect_numberOfItems_is_less_than_8() {
    obj_Text8LegendRect.setVisible(false);
  }
  public void setState_Text8_numberOfItems_is_less_than_8() {
    obj_Text8.setVisible(false);
  }
  public void setState_Text9_numberOfItems_is_less_than_9() {
    obj_Text9.setVisible(false);
  }
  public void setState_Text9LegendRect_numberOfItems_is_less_than_9() {
    obj_Text9LegendRect.setVisible(false);
  }
  public void setState_Text10_numberOfItems_is_less_than_10() {
    obj_Text10.setVisible(false);
  }
  public void setState_Text10LegendRect_numberOfItems_is_less_than_10() {
    obj_Text10LegendRect.setVisible(false);
  }
  public void setState_FrequencyRect6_numberOfItems_is_less_than_6() {
    obj_FrequencyRect6.setVisible(false);
  }
  public void setState_FrequencyRect7_numberOfItems_is_less_than_7() {
    obj_FrequencyRect7.setVisible(false);
  }
  /**
   * Besides hiding the bar, this reapplies the colour that the legend parameter returns now, so
   * the bar's fill follows the current value even while hidden; bars nine and ten do the same.
   */
  public void setState_FrequencyRect8_numberOfItems_is_less_than_8() {
    obj_FrequencyRect8.setVisible(false);
    obj_FrequencyRect8.setFillPaint(getText08LegendColorParameter());
  }
  public void setState_FrequencyRect9_numberOfItems_is_less_than_9() {
    obj_FrequencyRect9.setVisible(false);
    obj_FrequencyRect9.setFillPaint(getText09LegendColorParameter());
  }
  public void setState_FrequencyRect10_numberOfItems_is_less_than_10() {
    obj_FrequencyRect10.setVisible(false);
    obj_FrequencyRect10.setFillPaint(getText10LegendColorParameter());
  }
  /**
   * Hides the top separator group, and its single rectangle with it.
   */
  public void setState_TopSeparatorGroup_numberOfItems_is_less_than_1() {
    obj_TopSeparatorGroup.setVisible(false);
  }
  /**
   * Hides the bottom separator group; the test on both barChartVisible and isSplitVisible is left
   * to the caller, since this method hides the group without checking anything.
   */
  public void setState_BottomSeparatorGroup_barChartVisible_is_false_and_isSplitVisible_is_false() {
    obj_BottomSeparatorGroup.setVisible(false);
  }
  /**
   * Parses a string of the form path "…" rule "…" into a Java2D Shape by reading it back through
   * an IlvInputStream.
   */
  protected Shape stringToShape(String s) {
    // The string's bytes are wrapped in an in-memory stream, so parsing reads no file or network
    // source.
    ByteArrayInputStream os = new ByteArrayInputStream(s.getBytes());
    IlvInputStream is = new IlvInputStream(os);
    // readShape looks for the path and rule keywords; any parse error is rethrown as an
    // IllegalArgumentException with a fixed message and without the original exception.
    try { return is.readShape("path", "rule"); }
    catch(Exception e) { throw new IllegalArgumentException("Cannot convert string to shape"); }
  }
  /**
   * Converts a font description string to a Font through the font property editor's text form.
   */
  protected Font stringToFont(String s) {
    IlvFontPropertyEditor editor = new IlvFontPropertyEditor();
    // The editor parses the text; getValue then returns the resulting object, which is cast to
    // Font.
    editor.setAsText(s);
    return (Font)editor.getValue();
  }
}
