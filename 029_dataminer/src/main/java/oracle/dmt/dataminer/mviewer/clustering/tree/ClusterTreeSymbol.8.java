/*
 * Builds and configures the graphic parts of a cluster-tree node symbol: a frequency bar chart,
 * wrapped text labels with small colour legend squares, header texts, an expand/collapse box, a
 * rounded balloon and two grey separator groups. Most create_ methods build one part from
 * parameter getters, store it in an obj_ field and return it to the code that assembles the
 * composite. The setState_ methods run afterwards and change those stored parts, mostly by hiding
 * them, so each needs its part's create_ method to have run first. Bar heights come from frequency
 * percentages through attachment constraints, and shapes are parsed from path strings by
 * stringToShape.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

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
 * Compiled symbol for a cluster tree node: frequency bars, text labels,
 * legend rectangles and separator groups, with their visibility states.
 */
public class ClusterTreeSymbol
  extends IlvCompositeGraphic
  implements IlvCompiledSymbol, IlvSelectableSymbol
{

  /**
   * The obj_ fields are the only link from the setState_ methods to the built parts. Each stays
   * null until its create_ method assigns it, and the setState_ methods dereference without a null
   * check, so calling one early throws NullPointerException.
   */
  private IlvCompositeGraphic obj_FreqBarChart;
  private IlvGeneralPath obj_FrequencyRect1;

  /**
   * Only setState_RoundRect_shadowed_is_false touches this balloon among the methods here,
   * changing its shadow rather than hiding it.
   */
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

  /**
   * Hidden as a whole when the node cannot be expanded, which also hides whatever it contains.
   */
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
   * Each bar's attachment constraint is kept beside the bar so the layout values computed at
   * creation, such as the frequency-based height, stay reachable through a field.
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

  /**
   * Both separator groups have the same structure; they differ only in name, field and the
   * condition that hides them.
   */
  private IlvCompositeGraphic obj_BottomSeparatorGroup;

  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment4;

  private IlvCompositeGraphic obj_TopSeparatorGroup;

  private IlvAttachmentConstraint obj_SeparatorRectangleAttachment5;
  /**
   * Builds a stacker layout with 3 units of spacing between stacked children; orientation and
   * alignment are passed as raw codes from the library.
   */
  private IlvStackerLayout create_RowGroupLayout6()
  {
    IlvStackerLayout result = new IlvStackerLayout();
    result.setOrientation(4);
    result.setAlignment(0);
    result.setSpacing(3);
    return result;
  }

  /**
   * Sets only a vertical offset; every other attachment property keeps the constraint's default.
   */
  private IlvAttachmentConstraint create_Text5LegendRect3Attachment4() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625F);
    return result;
  }

  private IlvAttachmentConstraint create_Text5Attachment6()
  {
    // Like the constraint above, this fixes only a vertical offset and leaves the rest at
    // defaults.
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(92.03125F);
    return result;
  }

  private IlvText create_Text10() {
    IlvText result = new IlvText();
    // The anchor point is the text's starting position before any layout constraint moves it.
    result.setAnchorPoint(new IlvPoint(-30f , -40f));
    result.setAutoWrappingSizeMode(true);
    // The fill paint colours the text's background box.
    result.setFillPaint(new Color(
                          239,
                          237,
                          222));
    // The label comes from a parameter, so the text is fixed when the part is built; changing the
    // parameter later does not update this IlvText by itself.
    result.setLabel(getText10Parameter());
    result.setName("Text");
    result.setAntialiasing(false);
    result.setWrappingMode((short) 0);
    // Wrapping width comes from the same text-width parameter used for the separator width, so
    // labels and separator lines share one width. Changing that parameter affects both.
    result.setWrappingWidth(getTextWidthParameter());
    result.setVisible(true);
    result.setFont(getFontParameter());
    // The 2-unit margins on each side leave some of the wrapping width free, so the text itself
    // has slightly less room than the separator line.
    result.setLeftMargin(2f);
    result.setRightMargin(2f);
    obj_Text10 = result;
    return result;
  }

  private IlvGeneralPath create_Text10LegendRect() {
    IlvGeneralPath result = new IlvGeneralPath();
    // The legend square's colour comes from the same legend-colour parameter that fills and
    // strokes the matching tenth frequency bar, so square and bar match.
    result.setFillPaint(getText10LegendColorParameter());
    // The path describes a 9 by 9 square, from 240.5 to 249.5 horizontally and from -29.5 to -20.5
    // vertically.
    result.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    result.setName("FrequencyRect5");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    obj_Text10LegendRect = result;
    return result;
  }

  private IlvAttachmentConstraint create_Text10GroupAttachment() {
    // Returns a default constraint with no offsets or size set.
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    return result;
  }

  private IlvGeneralPath create_FrequencyRect6() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText06LegendColorParameter());
    // All bars share this 20 by 20 starting square. Their on-screen size comes from their
    // attachment constraint, which sets width and height.
    result.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect6");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    // Fill and stroke use the same colour, so the bar's outline does not show as a separate edge.
    result.setStrokePaint(getText06LegendColorParameter());
    obj_FrequencyRect6 = result;
    return result;
  }

  // Bar height maps a frequency percentage onto 21 units.
  private IlvAttachmentConstraint create_FrequencyRect6Attachment() {
    // With a frequency of 50 the height is 21 * 50 / 100 = 10.5. At 0 the bar has zero height and
    // at 100 it reaches the full 21. Nothing here clamps the value, so a frequency above 100 gives
    // a bar taller than 21 and a negative one gives a negative height.
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(21f * ((float) getFreq06Parameter() - 0f) / 100f);
    // Bars six to ten sit at x offsets 46, 55, 64, 73 and 82, each 9 apart: a 7-unit bar width
    // plus a 2-unit gap.
    result.setOffsetX(46f);
    result.setOffsetY(0f);
    result.setWidth(7f);
    // Using bottom-left for both hot spot and anchor pins each bar's lower edge to the container's
    // lower edge. Bars of different heights therefore share a baseline and grow upward.
    result.setHotSpot(new IlvAttachmentLocationBottomLeft());
    result.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect6Attachment = result;
    return result;
  }

  private IlvGeneralPath create_FrequencyRect7() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText07LegendColorParameter());
    result.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect7");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    result.setStrokePaint(getText07LegendColorParameter());
    obj_FrequencyRect7 = result;
    return result;
  }

  private IlvAttachmentConstraint create_FrequencyRect7Attachment()
  {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(21f * ((float) getFreq07Parameter() - 0f) / 100f);
    result.setOffsetX(55f);
    result.setOffsetY(0f);
    result.setWidth(7f);
    result.setHotSpot(new IlvAttachmentLocationBottomLeft());
    result.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect7Attachment = result;
    return result;
  }

  private IlvGeneralPath create_FrequencyRect8() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText08LegendColorParameter());
    result.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect8");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    result.setStrokePaint(getText08LegendColorParameter());
    obj_FrequencyRect8 = result;
    return result;
  }

  private IlvAttachmentConstraint create_FrequencyRect8Attachment()
  {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(21f * ((float) getFreq08Parameter() - 0f) / 100f);
    result.setOffsetX(64f);
    result.setOffsetY(0f);
    result.setWidth(7f);
    result.setHotSpot(new IlvAttachmentLocationBottomLeft());
    result.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect8Attachment = result;
    return result;
  }

  private IlvGeneralPath create_FrequencyRect9()
  {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText09LegendColorParameter());
    result.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect9");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    result.setStrokePaint(getText09LegendColorParameter());
    obj_FrequencyRect9 = result;
    return result;
  }

  private IlvAttachmentConstraint create_FrequencyRect9Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(21f * ((float) getFreq09Parameter() - 0f) / 100f);
    result.setOffsetX(73f);
    result.setOffsetY(0f);
    result.setWidth(7f);
    result.setHotSpot(new IlvAttachmentLocationBottomLeft());
    result.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect9Attachment = result;
    return result;
  }

  private IlvGeneralPath create_FrequencyRect10() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText10LegendColorParameter());
    result.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect10");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    // Only the tenth bar caps its stroke width, at 1.
    result.setMaximumStrokeWidth(1f);
    result.setStrokePaint(getText10LegendColorParameter());
    obj_FrequencyRect10 = result;
    return result;
  }

  private IlvAttachmentConstraint create_FrequencyRect10Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(21f * ((float) getFreq10Parameter() - 0f) / 100f);
    result.setOffsetX(82f);
    result.setOffsetY(0f);
    result.setWidth(7f);
    result.setHotSpot(new IlvAttachmentLocationBottomLeft());
    result.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect10Attachment = result;
    return result;
  }

  private IlvCompositeGraphic create_BottomSeparatorGroup() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    // Selection type, transformation mode and resizing policy are set from raw library codes. The
    // top separator group uses the same three values.
    result.setSelectionType(3);
    result.setTransformationMode(1);
    result.setResizingPolicy(0);
    // The attachment layout places each child using the constraint at the same index. Here index 0
    // pairs the grey rectangle with the constraint set up below.
    result.setLayout(create_BottomSeparatorGroupLayout());
    result.setChildren(
      0,
      create_SeparatorRectangle3());
    result.setConstraints(
      0,
      create_SeparatorRectangleAttachment4());
    result.setName("BottomSeparatorGroup");
    result.setVisible(true);
    obj_BottomSeparatorGroup = result;
    return result;
  }

  private IlvAttachmentConstraint create_SeparatorRectangleAttachment4() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    // The constraint sets the height to 1 and the width to the text-width parameter, which turns
    // the 89 by 9 grey path into a thin line as wide as the text column.
    result.setHeight(1f);
    result.setWidth(getTextWidthParameter());
    obj_SeparatorRectangleAttachment4 = result;
    return result;
  }

  private IlvAttachmentLayout create_BottomSeparatorGroupLayout() {
    IlvAttachmentLayout result = new IlvAttachmentLayout();
    return result;
  }

  private IlvGeneralPath create_SeparatorRectangle3() {
    IlvGeneralPath result = new IlvGeneralPath();
    // Separators are filled mid-grey with the stroke switched off, so only the fill is drawn.
    result.setFillPaint(Color.decode("#999999"));
    result.setShape(stringToShape("path \"M10.500015 140.5L99.500015 140.5L99.500015 149.5L10.500015 149.5L10.500015 140.5z\" rule \"nonzero\" "));
    result.setName("SeparatorRectangle3");
    result.setTransformedShapeMode(true);
    result.setStrokeOn(false);
    return result;
  }

  private IlvAttachmentConstraint create_BottomSeparatorGroupAttachment() {
    // Returns a default constraint with nothing set.
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    return result;
  }

  private IlvCompositeGraphic create_TopSeparatorGroup() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType(3);
    result.setTransformationMode(1);
    result.setResizingPolicy(0);
    result.setLayout(create_TopSeparatorGroupLayout());
    result.setChildren(
      0,
      create_SeparatorRectangle4());
    result.setConstraints(
      0,
      create_SeparatorRectangleAttachment5());
    result.setName("TopSeparatorGroup");
    result.setVisible(true);
    obj_TopSeparatorGroup = result;
    return result;
  }

  private IlvAttachmentConstraint create_SeparatorRectangleAttachment5() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(1f);
    result.setWidth(getTextWidthParameter());
    obj_SeparatorRectangleAttachment5 = result;
    return result;
  }

  private IlvAttachmentLayout create_TopSeparatorGroupLayout() {
    IlvAttachmentLayout result = new IlvAttachmentLayout();
    return result;
  }

  private IlvGeneralPath create_SeparatorRectangle4() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(Color.decode("#999999"));
    result.setShape(stringToShape("path \"M10.500015 140.5L99.500015 140.5L99.500015 149.5L10.500015 149.5L10.500015 140.5z\" rule \"nonzero\" "));
    result.setName("SeparatorRectangle4");
    result.setTransformedShapeMode(true);
    result.setStrokeOn(false);
    return result;
  }

  private IlvAttachmentConstraint create_TopSeparatorGroupAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    return result;
  }

  /**
   * Legend squares can be hidden by two conditions: legendVisible being false or too few items.
   * Both methods for the same square have the same effect, so calling either or both hides it.
   */
  public void setState_Text1LegendRect_legendVisible_is_false()
  {
    obj_Text1LegendRect.setVisible(false);
  }

  public void setState_Text2LegendRect_legendVisible_is_false()
  {
    obj_Text2LegendRect.setVisible(false);
  }

  public void setState_Text3LegendRect_legendVisible_is_false()
  {
    obj_Text3LegendRect.setVisible(false);
  }

  public void setState_Text4LegendRect_legendVisible_is_false()
  {
    obj_Text4LegendRect.setVisible(false);
  }

  public void setState_Text5LegendRect_legendVisible_is_false()
  {
    obj_Text5LegendRect.setVisible(false);
  }

  public void setState_Text6LegendRect_legendVisible_is_false()
  {
    obj_Text6LegendRect.setVisible(false);
  }

  public void setState_Text7LegendRect_legendVisible_is_false()
  {
    obj_Text7LegendRect.setVisible(false);
  }

  public void setState_Text8LegendRect_legendVisible_is_false()
  {
    obj_Text8LegendRect.setVisible(false);
  }

  public void setState_Text9LegendRect_legendVisible_is_false()
  {
    obj_Text9LegendRect.setVisible(false);
  }

  public void setState_Text10LegendRect_legendVisible_is_false()
  {
    obj_Text10LegendRect.setVisible(false);
  }

  /**
   * Apart from setState_RoundRect_shadowed_is_false, every setState_ method here only sets a part
   * invisible. None makes a hidden part visible again, so the parts must start visible, as the
   * create_ methods set them.
   */
  public void setState_Split_isSplitVisible_is_false()
  {
    obj_Split.setVisible(false);
  }

  public void setState_Prediction_isHeaderDetailVisible_is_false()
  {
    obj_Prediction.setVisible(false);
  }

  public void setState_Support_isHeaderDetailVisible_is_false()
  {
    obj_Support.setVisible(false);
  }

  public void setState_Confidence_isHeaderDetailVisible_is_false()
  {
    obj_Confidence.setVisible(false);
  }

  public void setState_ExpandCollapseBox_isExpandable_is_false()
  {
    obj_ExpandCollapseBox.setVisible(false);
  }

  /**
   * When expanded equals 1 the collapsed marker is hidden.
   */
  public void setState_collapsed_expanded_equals_1()
  {
    obj_collapsed.setVisible(false);
  }

  public void setState_FreqBarChart_barChartVisible_is_false()
  {
    // Hiding the bar chart composite also hides its bars, whatever each bar's own visibility is.
    obj_FreqBarChart.setVisible(false);
  }

  /**
   * The numberOfItems threshold rises with the part's position: part n is hidden when there are
   * fewer than n items. For example, with 3 items, bars, texts and legend squares 4 to 10 are
   * hidden and 1 to 3 stay visible.
   */
  public void setState_FrequencyRect1_numberOfItems_is_less_than_1()
  {
    obj_FrequencyRect1.setVisible(false);
  }

  public void setState_FrequencyRect2_numberOfItems_is_less_than_2()
  {
    obj_FrequencyRect2.setVisible(false);
  }

  public void setState_FrequencyRect3_numberOfItems_is_less_than_3()
  {
    obj_FrequencyRect3.setVisible(false);
  }

  public void setState_FrequencyRect4_numberOfItems_is_less_than_4()
  {
    obj_FrequencyRect4.setVisible(false);
  }

  public void setState_FrequencyRect5_numberOfItems_is_less_than_5()
  {
    obj_FrequencyRect5.setVisible(false);
  }

  public void setState_Text4LegendRect_numberOfItems_is_less_than_4()
  {
    obj_Text4LegendRect.setVisible(false);
  }

  public void setState_Text5LegendRect_numberOfItems_is_less_than_5()
  {
    obj_Text5LegendRect.setVisible(false);
  }

  public void setState_RoundRect_shadowed_is_false()
  {
    // A shadow thickness of 0 removes the balloon's shadow. The balloon is then set visible
    // explicitly rather than hidden, unlike the other states.
    obj_RoundRect.setShadowThickness(0);
    obj_RoundRect.setVisible(true);
  }

  public void setState_Text1_numberOfItems_is_less_than_1()
  {
    obj_Text1.setVisible(false);
  }

  public void setState_Text2_numberOfItems_is_less_than_2()
  {
    obj_Text2.setVisible(false);
  }

  public void setState_Text3_numberOfItems_is_less_than_3()
  {
    obj_Text3.setVisible(false);
  }

  public void setState_Text4_numberOfItems_is_less_than_4()
  {
    obj_Text4.setVisible(false);
  }

  public void setState_Text5_numberOfItems_is_less_than_5()
  {
    obj_Text5.setVisible(false);
  }

  public void setState_Text6_numberOfItems_is_less_than_6()
  {
    obj_Text6.setVisible(false);
  }

  public void setState_Text6LegendRect_numberOfItems_is_less_than_6()
  {
    obj_Text6LegendRect.setVisible(false);
  }

  public void setState_Text7_numberOfItems_is_less_than_7()
  {
    obj_Text7.setVisible(false);
  }

  public void setState_Text7LegendRect_numberOfItems_is_less_than_7()
  {
    obj_Text7LegendRect.setVisible(false);
  }

  public void setState_Text8LegendRect_numberOfItems_is_less_than_8()
  {
    obj_Text8LegendRect.setVisible(false);
  }

  public void setState_Text8_numberOfItems_is_less_than_8()
  {
    obj_Text8.setVisible(false);
  }

  public void setState_Text9_numberOfItems_is_less_than_9()
  {
    obj_Text9.setVisible(false);
  }

  public void setState_Text9LegendRect_numberOfItems_is_less_than_9()
  {
    obj_Text9LegendRect.setVisible(false);
  }

  public void setState_Text10_numberOfItems_is_less_than_10()
  {
    obj_Text10.setVisible(false);
  }

  public void setState_Text10LegendRect_numberOfItems_is_less_than_10()
  {
    obj_Text10LegendRect.setVisible(false);
  }

  public void setState_FrequencyRect6_numberOfItems_is_less_than_6()
  {
    obj_FrequencyRect6.setVisible(false);
  }

  public void setState_FrequencyRect7_numberOfItems_is_less_than_7()
  {
    obj_FrequencyRect7.setVisible(false);
  }

  public void setState_FrequencyRect8_numberOfItems_is_less_than_8()
  {
    // Besides hiding the bar, this resets its fill from the legend-colour parameter, the same
    // source create_FrequencyRect8 used. Bars nine and ten do the same.
    obj_FrequencyRect8.setVisible(false);
    obj_FrequencyRect8.setFillPaint(getText08LegendColorParameter());
  }

  public void setState_FrequencyRect9_numberOfItems_is_less_than_9()
  {
    obj_FrequencyRect9.setVisible(false);
    obj_FrequencyRect9.setFillPaint(getText09LegendColorParameter());
  }

  public void setState_FrequencyRect10_numberOfItems_is_less_than_10()
  {
    obj_FrequencyRect10.setVisible(false);
    obj_FrequencyRect10.setFillPaint(getText10LegendColorParameter());
  }

  public void setState_TopSeparatorGroup_numberOfItems_is_less_than_1()
  {
    // The top separator is hidden only when there are no items at all.
    obj_TopSeparatorGroup.setVisible(false);
  }

  public void setState_Text1LegendRect_numberOfItems_is_less_than_1()
  {
    obj_Text1LegendRect.setVisible(false);
  }

  public void setState_Text2LegendRect_numberOfItems_is_less_than_2()
  {
    obj_Text2LegendRect.setVisible(false);
  }

  public void setState_Text3LegendRect_numberOfItems_is_less_than_3()
  {
    obj_Text3LegendRect.setVisible(false);
  }

  public void setState_BottomSeparatorGroup_barChartVisible_is_false_and_isSplitVisible_is_false()
  {
    // The bottom separator is hidden only when both the bar chart and the split text are hidden.
    // If either one stays visible, the separator remains.
    obj_BottomSeparatorGroup.setVisible(false);
  }

  // Parses a shape written as "path \"...\" rule \"...\"".
  protected Shape stringToShape(String aShapeString)
  {
    // getBytes uses the platform default charset. The shape strings in this class are plain ASCII,
    // so the charset does not change their bytes.
    ByteArrayInputStream input =
      new ByteArrayInputStream(aShapeString.getBytes());
    IlvInputStream in = new IlvInputStream(input);
    try
    {
      // readShape reads the path data after the "path" keyword and the fill rule after "rule".
      return in.readShape(
        "path",
        "rule");
    }
    catch (Exception ex)
    {
      // Any parsing failure becomes an IllegalArgumentException with a fixed message, and the
      // original exception is not attached as its cause.
      throw new IllegalArgumentException("Cannot convert string to shape");
    }
  }

  protected Font stringToFont(String aFontString)
  {
    // Parses the font text through the library's font property editor and casts the editor's value
    // to Font.
    IlvFontPropertyEditor fed = new IlvFontPropertyEditor();
    fed.setAsText(aFontString);
    return (Font) fed.getValue();
  }
}
