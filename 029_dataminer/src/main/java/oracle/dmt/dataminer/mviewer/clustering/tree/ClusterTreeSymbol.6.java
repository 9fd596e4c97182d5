/*
 * Builds the drawing for one clustering-tree node out of nested composite graphics. An outer block
 * centres a rounded balloon background and a vertically stacked content group holding a title,
 * prediction, support and confidence items, separators, a group of text rows, a frequency bar
 * chart and a split item. Every colour, font, label, size and frequency is read from a
 * get...Parameter method at the moment the piece is built. Each create_ method builds one piece
 * and calls the creators of its children, so building the block builds the whole tree; some pieces
 * are also stored in obj_ fields.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.decoration.IlvRoundRectBalloon;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLayout;
import ilog.views.graphic.composite.layout.IlvCenteredLayout;
import ilog.views.graphic.composite.layout.IlvStackerLayout;
import ilog.views.graphic.composite.layout.internal.IlvAttachmentLocationBottomLeft;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;

import java.awt.Color;
import java.awt.Insets;

/**
 * This class implements a node with String name, String label(optional), tooltip(optional) etc.
 * Also supports display of Confidence and Prediction.
 */
public class ClusterTreeSymbol
  extends IlvCompositeGraphic
  implements IlvCompiledSymbol, IlvSelectableSymbol {
    /**
     * Each obj_ field is assigned by its matching create_ method just before it returns. It stays
     * null until that method runs and is replaced if the method runs again. This lets a part be
     * reached directly instead of by walking the composite's children.
     */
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
    /**
     * The bars share colours with the rows: FrequencyRectN is filled with the same Text0N legend
     * colour as the legend square of text row N.
     */
    private IlvGeneralPath obj_FrequencyRect2;
    private IlvGeneralPath obj_FrequencyRect3;
    private IlvGeneralPath obj_FrequencyRect4;
    private IlvGeneralPath obj_FrequencyRect5;
    /**
     * Holds the constraint built by create_FrequencyRect1Attachment, which sizes the first bar
     * from the frequency parameter.
     */
    private IlvAttachmentConstraint obj_FrequencyRect1Attachment;


  /**
   * Fill and stroke both use the Text01 legend colour, so bar one matches the legend square of row
   * one. The path is 14.5 wide (x 10 to 24.5) and 20 tall (y 140 to 160). It is only the starting
   * geometry, because create_FrequencyRect1Attachment gives a width of 7 and a frequency-based
   * height.
   */
  private IlvGeneralPath create_FrequencyRect1() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText01LegendColorParameter());
    result.setShape(stringToShape("path \"M10.0 140.0L24.5 140.0L24.5 160.0L10.0 160.0L10.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect1");
    result.setTransformedShapeMode(true);
    result.setStrokePaint(getText01LegendColorParameter());
    result.setVisible(true);
    obj_FrequencyRect1 = result;
    return result;
  }





  /**
   * Each index gets a child and a constraint, and a constraint applies to the child at the same
   * index. The stacker layout from create_GroupLayout places the nine children in index order with
   * a spacing of 3. Moving a child to another index therefore moves it within the node, and its
   * constraint must move with it.
   */
  private IlvCompositeGraphic create_Group() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setName("Group");
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_GroupLayout());
    result.setChildren(0,create_NodeName());
    result.setConstraints(0,create_NodeNameAttachment());
    result.setChildren(1,create_Prediction());
    result.setConstraints(1,create_PredictionAttachment());
    result.setChildren(2,create_Support());
    result.setConstraints(2,create_SupportAttachment());
    result.setChildren(3,create_Confidence());
    result.setConstraints(3,create_ConfidenceAttachment());
    result.setChildren(4,create_TopSeparatorGroup());
    result.setConstraints(4,create_TopSeparatorGroupAttachment());
    result.setChildren(5,create_TextGroup());
    result.setConstraints(5,create_TextGroupAttachment());
    result.setChildren(6,create_BottomSeparatorGroup());
    result.setConstraints(6,create_BottomSeparatorGroupAttachment());
    result.setChildren(7,create_FreqBarChart());
    result.setConstraints(7,create_FreqBarChartAttachment());
    result.setChildren(8,create_Split());
    result.setConstraints(8,create_SplitAttachment());
    return result;
  }

  /**
   * The ten row groups are added at indices 5 to 14, and the stacker layout from
   * create_TextGroupLayout places them in that index order with a spacing of 3. Rows six to ten
   * also get attachment constraints here. Rows one to five carry their positioning in the
   * constraints of their own square and label.
   */
  private IlvCompositeGraphic create_TextGroup() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setName("TextGroup");
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_TextGroupLayout());
    result.setChildren(5,create_Text1Group());
    result.setChildren(6,create_Text2Group());
    result.setChildren(7,create_Text3Group());
    result.setChildren(8,create_Text4Group());
    result.setChildren(9,create_Text5Group());
    result.setChildren(10,create_Text6Group());
    result.setConstraints(10,create_Text6GroupAttachment());
    result.setChildren(11,create_Text7Group());
    result.setConstraints(11,create_Text7GroupAttachment());
    result.setChildren(12,create_Text8Group());
    result.setConstraints(12,create_Text8GroupAttachment());
    result.setChildren(13,create_Text9Group());
    result.setConstraints(13,create_Text9GroupAttachment());
    result.setChildren(14,create_Text10Group());
    result.setConstraints(14,create_Text10GroupAttachment());
    return result;
  }

  /**
   * Uses the same orientation, alignment and spacing as create_GroupLayout, so the text rows are
   * stacked like the column around them. Each call makes a new layout object, so the two groups
   * never share one.
   */
  private IlvStackerLayout create_TextGroupLayout() {
    IlvStackerLayout result = new IlvStackerLayout();
    result.setOrientation((short)3);
    result.setAlignment((short)2);
    result.setSpacing(3);
    return result;
  }

  /**
   * The balloon is added at index 0 and the content group at index 1. The centred layout places
   * both around a common centre inside the block's insets. The tooltip is set on this outer block
   * rather than on any single text.
   */
  private IlvCompositeGraphic create_Block() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_BlockLayout());
    result.setChildren(0,create_RoundRect());
    result.setConstraints(0,create_RoundRectAttachment());
    result.setName("Block");
    result.setChildren(1,create_Group());
    result.setConstraints(1,create_GroupAttachment());
      result.setToolTipText(getTooltipParameter());
    obj_Block = result;
    return result;
  }

  /**
   * Every visual property here comes from a parameter: fill colour, corner radius, border colour,
   * shadow colour and shadow thickness. The pointer depth is fixed at 0.
   */
  private IlvRoundRectBalloon create_RoundRect() {
    IlvRoundRectBalloon result = new IlvRoundRectBalloon();
    result.setBalloonColor(getColorParameter());
    result.setRadius(getRadiusParameter());
    result.setName("RoundRect");
    result.setPointerDepth(0);
    result.setBorderColor(getBorderColorParameter());
    result.setShadowColor(getShadowColorParameter());
    result.setShadowThickness(getShadowThicknessParameter());
    result.setVisible(true);
    obj_RoundRect = result;
    return result;
  }

  /**
   * java.awt.Insets takes top, left, bottom, right in that order. The block's content is therefore
   * kept 4 units from the top and bottom, 3 from the left and 1 from the right.
   */
  private IlvCenteredLayout create_BlockLayout() {
    IlvCenteredLayout result = new IlvCenteredLayout();
    result.setInsets(new Insets(4, 3, 4, 1));
    return result;
  }

  /**
   * A new constraint with no setters called, so every attachment setting for the balloon keeps its
   * default.
   */
  private IlvAttachmentConstraint create_RoundRectAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    return result;
  }

  /**
   * Like the balloon's constraint, this leaves all attachment settings at their defaults for the
   * text group.
   */
  private IlvAttachmentConstraint create_TextGroupAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    return result;
  }

  /**
   * The title wraps at the same width parameter as the row labels, with a wrapping height of 20
   * and 2-unit margins on both sides. It uses the title font and turns antialiasing on, while the
   * row labels turn it off.
   */
  private IlvText create_NodeName() {
    IlvText result = new IlvText();
    result.setName("NodeName");
    result.setLabel(getTitleParameter());
    result.setAntialiasing(true);
    result.setAutoWrappingSizeMode(true);
    result.setWrappingMode((short)0);
    result.setWrappingWidth(getTextWidthParameter());
    result.setWrappingHeight(20.0f);
    result.setFont(getTitleFontParameter());
    result.setLeftMargin(2.0f);
    result.setAlignment((short)256);
    result.setRightMargin(2.0f);
    obj_NodeName = result;
    return result;
  }

  /**
   * Row one pairs its legend square at index 0 with its label at index 1. Each row gets a fresh
   * layout from create_RowGroupLayout. Rows two to five repeat this pattern and differ only in the
   * Text0N parameters and obj_ fields they use.
   */
  private IlvCompositeGraphic create_Text1Group() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_RowGroupLayout());
    result.setChildren(0,create_Text1LegendRect());
    result.setConstraints(0,create_Text1LegendRectAttachment());
    result.setChildren(1,create_Text1());
    result.setConstraints(1,create_Text1Attachment());
    return result;
  }

  /**
   * The path is a 9 by 9 square (x 240.5 to 249.5, y -29.5 to -20.5), and all five legend squares
   * use this same path; only the fill colour changes between rows. Unlike the bars, no stroke
   * paint is set.
   */
  private IlvGeneralPath create_Text1LegendRect() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText01LegendColorParameter());
    result.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    result.setName("Rectangle1");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    obj_Text1LegendRect = result;
    return result;
  }

  /**
   * The label text comes from getText01Parameter, and the font and wrapping width are shared with
   * the other rows. The fill colour is fixed at RGB 239, 237, 222 rather than taken from a
   * parameter. The anchor point (-30, -40) is only a starting position, because the row's stacker
   * layout places the label next to its square.
   */
  private IlvText create_Text1() {
    IlvText result = new IlvText();
    result.setAnchorPoint(new IlvPoint(-30.0f, -40.0f));
    result.setAutoWrappingSizeMode(true);
    result.setFillPaint(new Color( 239, 237, 222 ));
    result.setLabel(getText01Parameter());
    result.setName("Text");
    result.setAntialiasing(false);
    result.setWrappingMode((short)0);
    result.setWrappingWidth(getTextWidthParameter());
    result.setVisible(true);
    result.setFont(getFontParameter());
    result.setLeftMargin(2.0f);
    result.setRightMargin(2.0f);
    obj_Text1 = result;
    return result;
  }

  /**
   * Row two follows row one's structure and uses the Text02 parameters.
   */
  private IlvCompositeGraphic create_Text2Group() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_RowGroupLayout());
    result.setChildren(0,create_Text2LegendRect());
    result.setConstraints(0,create_Text2LegendRectAttachment());
    result.setChildren(1,create_Text2());
    result.setConstraints(1,create_Text2Attachment());
    return result;
  }

  /**
   * The Text02 legend colour ties this square to bar two, which create_FrequencyRect2 paints in
   * the same colour.
   */
  private IlvGeneralPath create_Text2LegendRect() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText02LegendColorParameter());
    result.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    result.setName("FrequencyRect2");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    obj_Text2LegendRect = result;
    return result;
  }

  /**
   * The label text for row two comes from getText02Parameter; every other setting matches row
   * one's label.
   */
  private IlvText create_Text2() {
    IlvText result = new IlvText();
    result.setAnchorPoint(new IlvPoint(-30.0f, -40.0f));
    result.setAutoWrappingSizeMode(true);
    result.setFillPaint(new Color( 239, 237, 222 ));
    result.setLabel(getText02Parameter());
    result.setName("Text");
    result.setAntialiasing(false);
    result.setWrappingMode((short)0);
    result.setWrappingWidth(getTextWidthParameter());
    result.setVisible(true);
    result.setFont(getFontParameter());
    result.setLeftMargin(2.0f);
    result.setRightMargin(2.0f);
    obj_Text2 = result;
    return result;
  }

  /**
   * Row three follows row one's structure and uses the Text03 parameters.
   */
  private IlvCompositeGraphic create_Text3Group() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_RowGroupLayout());
    result.setChildren(0,create_Text3LegendRect());
    result.setConstraints(0,create_Text3LegendRectAttachment());
    result.setChildren(1,create_Text3());
    result.setConstraints(1,create_Text3Attachment());
    return result;
  }

  /**
   * Its colour matches bar three, which create_FrequencyRect3 paints with the same Text03 legend
   * colour.
   */
  private IlvGeneralPath create_Text3LegendRect() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText03LegendColorParameter());
    result.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    result.setName("FrequencyRect3");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    obj_Text3LegendRect = result;
    return result;
  }

  /**
   * The label text for row three comes from getText03Parameter; every other setting matches the
   * other row labels.
   */
  private IlvText create_Text3() {
    IlvText result = new IlvText();
    result.setAnchorPoint(new IlvPoint(-30.0f, -40.0f));
    result.setAutoWrappingSizeMode(true);
    result.setFillPaint(new Color( 239, 237, 222 ));
    result.setLabel(getText03Parameter());
    result.setName("Text");
    result.setAntialiasing(false);
    result.setWrappingMode((short)0);
    result.setWrappingWidth(getTextWidthParameter());
    result.setVisible(true);
    result.setFont(getFontParameter());
    result.setLeftMargin(2.0f);
    result.setRightMargin(2.0f);
    obj_Text3 = result;
    return result;
  }

  /**
   * Row four follows row one's structure and uses the Text04 parameters.
   */
  private IlvCompositeGraphic create_Text4Group() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_RowGroupLayout());
    result.setChildren(0,create_Text4LegendRect());
    result.setConstraints(0,create_Text4LegendRectAttachment());
    result.setChildren(1,create_Text4());
    result.setConstraints(1,create_Text4Attachment());
    return result;
  }

  /**
   * Its colour matches bar four, which create_FrequencyRect4 paints with the same Text04 legend
   * colour.
   */
  private IlvGeneralPath create_Text4LegendRect() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText04LegendColorParameter());
    result.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    result.setName("FrequencyRect4");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    obj_Text4LegendRect = result;
    return result;
  }

  /**
   * The label text for row four comes from getText04Parameter; every other setting matches the
   * other row labels.
   */
  private IlvText create_Text4() {
    IlvText result = new IlvText();
    result.setAnchorPoint(new IlvPoint(-30.0f, -40.0f));
    result.setAutoWrappingSizeMode(true);
    result.setFillPaint(new Color( 239, 237, 222 ));
    result.setLabel(getText04Parameter());
    result.setName("Text");
    result.setAntialiasing(false);
    result.setWrappingMode((short)0);
    result.setWrappingWidth(getTextWidthParameter());
    result.setVisible(true);
    result.setFont(getFontParameter());
    result.setLeftMargin(2.0f);
    result.setRightMargin(2.0f);
    obj_Text4 = result;
    return result;
  }

  /**
   * Row five follows row one's structure and uses the Text05 parameters.
   */
  private IlvCompositeGraphic create_Text5Group() {
    IlvCompositeGraphic result = new IlvCompositeGraphic();
    result.setSelectionType((short)3);
    result.setTransformationMode((short)1);
    result.setResizingPolicy((short)0);
    result.setLayout(create_RowGroupLayout());
    result.setChildren(0,create_Text5LegendRect());
    result.setConstraints(0,create_Text5LegendRectAttachment());
    result.setChildren(1,create_Text5());
    result.setConstraints(1,create_Text5Attachment());
    // Row five is the only row group that sets its visibility explicitly; the other row groups
    // keep their default.
    result.setVisible(true);
    return result;
  }

  /**
   * Its colour matches bar five, which create_FrequencyRect5 paints with the same Text05 legend
   * colour.
   */
  private IlvGeneralPath create_Text5LegendRect() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText05LegendColorParameter());
    result.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    result.setName("FrequencyRect5");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    obj_Text5LegendRect = result;
    return result;
  }

  /**
   * The label text for row five comes from getText05Parameter; every other setting matches the
   * other row labels.
   */
  private IlvText create_Text5() {
    IlvText result = new IlvText();
    result.setAnchorPoint(new IlvPoint(-30.0f, -40.0f));
    result.setAutoWrappingSizeMode(true);
    result.setFillPaint(new Color( 239, 237, 222 ));
    result.setLabel(getText05Parameter());
    result.setName("Text");
    result.setAntialiasing(false);
    result.setWrappingMode((short)0);
    result.setWrappingWidth(getTextWidthParameter());
    result.setVisible(true);
    result.setFont(getFontParameter());
    result.setLeftMargin(2.0f);
    result.setRightMargin(2.0f);
    obj_Text5 = result;
    return result;
  }

  /**
   * Uses orientation 4 and alignment 0, where the column layouts use 3 and 2. A row's square and
   * label are therefore placed along a different axis from the one the rows are stacked on.
   */
  private IlvStackerLayout create_RowGroupLayout() {
    IlvStackerLayout result = new IlvStackerLayout();
    result.setOrientation((short)4);
    result.setAlignment((short)0);
    result.setSpacing(3);
    return result;
  }

  /**
   * Uses the same settings as create_TextGroupLayout. It is a separate object, so changing one
   * layout does not affect the other group.
   */
  private IlvStackerLayout create_GroupLayout() {
    IlvStackerLayout result = new IlvStackerLayout();
    result.setOrientation((short)3);
    result.setAlignment((short)2);
    result.setSpacing(3);
    return result;
  }

  /**
   * Fixes the title's attachment size at 24.664062 wide by 13.40625 high, independent of the
   * label's length.
   */
  private IlvAttachmentConstraint create_NodeNameAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setHeight(13.40625f);
    result.setWidth(24.664062f);
    return result;
  }

  /**
   * All five legend squares use offsetY 22.40625. Each square sits in its own row group, so the
   * offset applies within that row.
   */
  private IlvAttachmentConstraint create_Text1LegendRectAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625f);
    return result;
  }

  /**
   * The label offsets step by 17.40625 from row to row: 22.40625, then 39.8125 (22.40625 +
   * 17.40625), 57.21875, 74.625 and 92.03125. A row inserted between them would need the following
   * offsets shifted by the same step.
   */
  private IlvAttachmentConstraint create_Text1Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625f);
    return result;
  }

  private IlvAttachmentConstraint create_Text2Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(39.8125f);
    return result;
  }

  private IlvAttachmentConstraint create_Text3Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(57.21875f);
    return result;
  }

  private IlvAttachmentConstraint create_Text4Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(74.625f);
    return result;
  }

  private IlvAttachmentConstraint create_Text5Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(92.03125f);
    return result;
  }

  /**
   * Places the content group 4 units down from its attachment point with no horizontal shift.
   */
  private IlvAttachmentConstraint create_GroupAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(4.0f);
    result.setOffsetX(0.0f);
    return result;
  }
  /**
   * Builds a constraint with the same width and height as the title's constraint, as a new object.
   */
  private IlvAttachmentConstraint create_Title3Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
      result.setHeight(13.40625f);
      result.setWidth(24.664062f);
    return result;
  }
  /**
   * Uses the same offset as row one's square, so the legend squares of rows one and two sit at the
   * same offset inside their rows.
   */
  private IlvAttachmentConstraint create_Text2LegendRectAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625f);
    return result;
  }
  /**
   * Uses the same offset as row one's square inside row three.
   */
  private IlvAttachmentConstraint create_Text3LegendRectAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625f);
    return result;
  }
  /**
   * Uses the same offset as row one's square inside row four.
   */
  private IlvAttachmentConstraint create_Text4LegendRectAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625f);
    return result;
  }
  /**
   * Uses the same offset as row one's square inside row five.
   */
  private IlvAttachmentConstraint create_Text5LegendRectAttachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    result.setOffsetY(22.40625f);
    return result;
  }


  /**
   * Bar two is 10 wide (x -16.75 to -6.75) and 10.5 tall (y 147.84375 to 158.34375). Fill and
   * stroke both use the Text02 legend colour.
   */
  private IlvGeneralPath create_FrequencyRect2() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText02LegendColorParameter());
    result.setShape(stringToShape("path \"M-16.75 147.84375L-6.75 147.84375L-6.75 158.34375L-16.75 158.34375L-16.75 147.84375z\" rule \"nonzero\" "));
    result.setName("FrequencyRect2");
    result.setTransformedShapeMode(true);
    result.setStrokePaint(getText02LegendColorParameter());
    result.setVisible(true);
    obj_FrequencyRect2 = result;
    return result;
  }

  /**
   * Bars three, four and five are 20 by 20 squares on y 140 to 160 that meet edge to edge: 50 to
   * 70, 70 to 90 and 90 to 110. Each bar uses its row's legend colour for both fill and stroke.
   */
  private IlvGeneralPath create_FrequencyRect3() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText03LegendColorParameter());
    result.setShape(stringToShape("path \"M50.0 140.0L70.0 140.0L70.0 160.0L50.0 160.0L50.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect3");
    result.setTransformedShapeMode(true);
    result.setStrokePaint(getText03LegendColorParameter());
    result.setVisible(true);
    obj_FrequencyRect3 = result;
    return result;
  }

  /**
   * Matches bar three's shape one slot to the right. The stroke is set after visibility, which
   * does not change the result because the setters are independent.
   */
  private IlvGeneralPath create_FrequencyRect4() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText04LegendColorParameter());
    result.setShape(stringToShape("path \"M70.0 140.0L90.0 140.0L90.0 160.0L70.0 160.0L70.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect4");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    result.setStrokePaint(getText04LegendColorParameter());
    obj_FrequencyRect4 = result;
    return result;
  }

  /**
   * This is the last of the adjoining squares, spanning x 90 to 110.
   */
  private IlvGeneralPath create_FrequencyRect5() {
    IlvGeneralPath result = new IlvGeneralPath();
    result.setFillPaint(getText05LegendColorParameter());
    result.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
    result.setName("FrequencyRect5");
    result.setTransformedShapeMode(true);
    result.setVisible(true);
    result.setStrokePaint(getText05LegendColorParameter());
    obj_FrequencyRect5 = result;
    return result;
  }

  /**
   * An attachment layout with default settings. It positions children through attachment
   * constraints such as the one made by create_FrequencyRect1Attachment.
   */
  private IlvAttachmentLayout create_FreqChartGroupLayout() {
    IlvAttachmentLayout result = new IlvAttachmentLayout();
    return result;
  }

  /**
   * Sets bar one's width to 7 and its height from getFreq01Parameter. For example, 40 gives 40 ×
   * 21 / 100 = 8.4, 100 gives 21 and 0 gives 0. The value is not limited here, so 150 gives 31.5.
   * The float cast happens before the multiplication, so an integer parameter is not truncated by
   * integer division.
   */
  private IlvAttachmentConstraint create_FrequencyRect1Attachment() {
    IlvAttachmentConstraint result = new IlvAttachmentConstraint();
    // bar height: frequency percentage scaled to a 21 unit maximum
    result.setHeight(((float) getFreq01Parameter() - 0.0f) * 21.0f / 100);
    result.setWidth(7.0f);
    // The hot spot and the anchor are both bottom-left, so the bar's bottom-left corner is pinned
    // to the parent's bottom-left, moved 1 unit right and 0 down. Bars of different heights
    // therefore share one baseline and grow upward.
    result.setHotSpot(new IlvAttachmentLocationBottomLeft());
    result.setOffsetX(1.0f);
    result.setOffsetY(0.0f);
    result.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect1Attachment = result;
    return result;
  }


}
