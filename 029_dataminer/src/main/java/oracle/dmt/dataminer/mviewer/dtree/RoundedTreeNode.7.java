/*
 * Builds a clickable graphic symbol for one tree node out of Rogue Wave JViews composite parts:
 * text labels for prediction, support, confidence and split, a small bar chart whose bar heights
 * come from frequency parameters, an expand/collapse box, and legend rows that pair a coloured
 * square with a text. Each create_ method builds one child graphic, layout, constraint or event
 * map. The container builders call the others and put the results into numbered child, constraint
 * and event-map slots. Builders whose parts may need later changes also store them in obj_ fields.
 * A click on the box's rectangle goes through a discrete interactor to the node's expanded
 * parameter.
 */
package oracle.dmt.dataminer.mviewer.dtree;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.IlvEventMap;
import ilog.views.graphic.composite.layout.IlvAttachmentConstraint;
import ilog.views.graphic.composite.layout.IlvAttachmentLayout;
import ilog.views.graphic.composite.layout.IlvStackerLayout;
import ilog.views.graphic.composite.layout.internal.IlvAttachmentLocationBottomLeft;
import ilog.views.symbol.util.IlvCompiledSymbol;
import ilog.views.symbol.util.IlvSelectableSymbol;
import ilog.views.symbol.util.interactor.IlvCompiledSymbolDiscreteInteractor;

import java.awt.Color;

/**
 * The node is itself a composite graphic. The builders below return its parts and read every
 * variable value from the node's get...Parameter accessors, so the parameters must hold usable
 * values before a builder runs.
 */
public class RoundedTreeNode
  extends IlvCompositeGraphic
  implements IlvCompiledSymbol, IlvSelectableSymbol
{
//---------------------------------------------------------------------------
  private IlvCompositeGraphic obj_ExpandCollapseBox;
  /**
   * Assigned only inside create_collapsed, so it stays null until that builder has run, and it
   * points at the most recently built stroke if the builder runs more than once.
   */
  private IlvGeneralPath obj_collapsed;
  /**
   * Each of these four label fields is set by its own create_ method, so code that updates a label
   * must run after that builder.
   */
  private IlvText obj_Prediction;
  private IlvText obj_Support;
  private IlvText obj_Confidence;
  private IlvText obj_Split;
  /**
   * The three bar constraints are kept so a bar's height can be recomputed later; each is assigned
   * inside its create method and is null before that.
   */
  private IlvAttachmentConstraint obj_FrequencyRect3Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect4Attachment;
  private IlvAttachmentConstraint obj_FrequencyRect5Attachment;

//---------------------------------------------------------------------------
  // Bar height maps a frequency of 0..100 onto 0..21 pixels
  private IlvAttachmentConstraint create_FrequencyRect3Attachment()
  {
    IlvAttachmentConstraint ironconstraint =
      new IlvAttachmentConstraint();
    // Worked example: a frequency of 50 gives 50 * 21 / 100 = 10.5 pixels. Subtracting 0 leaves
    // the value unchanged, and nothing clamps it, so 150 gives 31.5 and a negative frequency gives
    // a negative height.
    ironconstraint.setHeight(((float)getFreq03Parameter() - (float)0) *
            21f / 100f);
    // With width 7 and offsets of 19, 28 and 37, the bars leave a 2-pixel gap: the first ends at
    // 19 + 7 = 26 and the next starts at 28.
    ironconstraint.setWidth((float)7.
);
    // The bottom-left hot spot here and the bottom-left anchor at the end pin each bar's
    // lower-left corner to the same baseline, so a larger height makes the bar grow upward rather
    // than downward.
    ironconstraint.setHotSpot(new IlvAttachmentLocationBottomLeft());
    ironconstraint.setOffsetX((float)19.
);
    // A Y offset of zero keeps all three bars on the container's bottom edge, so they can be
    // compared by height.
    ironconstraint.setOffsetY((float)0.
);
    ironconstraint.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect3Attachment = ironconstraint;
    return ironconstraint;
  }

  private IlvAttachmentConstraint create_FrequencyRect4Attachment()
  {
    IlvAttachmentConstraint ironconstraint =
      new IlvAttachmentConstraint();
    // The scale is the same as for the first bar: a frequency of 100 reaches the full 21 pixels.
    ironconstraint.setHeight(((float)getFreq04Parameter() - (float)0) *
            21f / 100f);
    ironconstraint.setWidth((float)7.
);
    ironconstraint.setHotSpot(new IlvAttachmentLocationBottomLeft());
    // Second bar, placed 9 pixels to the right of the first bar's left edge.
    ironconstraint.setOffsetX((float)28.
);
    ironconstraint.setOffsetY((float)0.
);
    ironconstraint.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect4Attachment = ironconstraint;
    return ironconstraint;
  }

  private IlvAttachmentConstraint create_FrequencyRect5Attachment()
  {
    IlvAttachmentConstraint ironconstraint =
      new IlvAttachmentConstraint();
    // A frequency of 0 gives a height of 0, so the bar shrinks to the baseline instead of
    // disappearing from the layout.
    ironconstraint.setHeight(((float)getFreq05Parameter() - (float)0) *
            21f / 100f);
    
    ironconstraint.setWidth((float)7.
);
    ironconstraint.setHotSpot(new IlvAttachmentLocationBottomLeft());
    // Third bar; its right edge falls at 37 + 7 = 44 pixels from the anchor.
    ironconstraint.setOffsetX((float)37.
);
    ironconstraint.setOffsetY((float)0.
);
    ironconstraint.setAnchor(new IlvAttachmentLocationBottomLeft());
    obj_FrequencyRect5Attachment = ironconstraint;
    return ironconstraint;
  }

//---------------------------------------------------------------------------
  private IlvStackerLayout create_FreqBarChartLayout()
  {
    // A stacker layout places children one after another along one axis. The orientation and
    // alignment arguments are library constants, and a spacing of zero packs the children with no
    // gap.
    IlvStackerLayout ironstackerlayout = new IlvStackerLayout();
    ironstackerlayout.setOrientation(
      3);
    ironstackerlayout.setAlignment(
      2);
    ironstackerlayout.setSpacing(0);
    return ironstackerlayout;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_FreqChartGroupAttachment()
  {
    // Left at default settings, so the child in this slot uses whatever placement the attachment
    // constraint applies by default.
    IlvAttachmentConstraint FreqChartGroupattachmentconstraint =
      new IlvAttachmentConstraint();
    return FreqChartGroupattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_FreqBarChartAttachment()
  {
    IlvAttachmentConstraint FreqBarChartattachmentconstraint =
      new IlvAttachmentConstraint();
    return FreqBarChartattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvCompositeGraphic create_ExpandCollapseBox()
  {
    // Expand/collapse toggle: slot 0 holds the rectangle, slot 1 the collapsed stroke and slot 2
    // the expanded stroke, all placed by an attachment layout.
    IlvCompositeGraphic obj = new IlvCompositeGraphic();
    obj.setSelectionType(
      3);
    obj.setTransformationMode(
      1);
    obj.setResizingPolicy(
      0);
    obj.setLayout(create_ExpandCollapseBoxLayout());
    // The rectangle goes into slot 0 because the event map at slot 0 below makes it the part that
    // reacts to clicks.
    obj.setChildren(0, create_Rectangle());
    obj.setChildren(1, create_collapsed());
    obj.setVisible(true);
    obj.setChildren(2, create_expanded());
    // Constraints pair with children by index, not by call order, so slot 2 gets the expanded
    // placement even though it is set first. Moving a child to another index means moving its
    // constraint and event map to match.
    obj.setConstraints(2, create_expandedAttachment());
    obj.setConstraints(0, create_RectangleAttachment());
    obj.setConstraints(1, create_collapsedAttachment());
    // Only slot 0 gets an event map, so clicks on the two strokes themselves are not bound to any
    // action here.
    obj.setEventMaps(0, create_RectangleEventMap());
    // Stored only after all slots are filled, so the field never points at a half-built box.
    obj_ExpandCollapseBox = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentLayout create_ExpandCollapseBoxLayout()
  {
    // Under an attachment layout, each child is placed by the IlvAttachmentConstraint in its
    // matching slot; the slot order sets no position.
    IlvAttachmentLayout ironattachmentlayout =new IlvAttachmentLayout();
    return ironattachmentlayout;
  }

//---------------------------------------------------------------------------
  private IlvGeneralPath create_collapsed()
  {
    // Vertical stroke of the toggle icon, drawn in gray.
    IlvGeneralPath obj = new IlvGeneralPath();
    // Fill is off, so only the stroke is drawn; a fill would paint nothing visible on a zero-width
    // line anyway.
    obj.setFillOn(false);
    obj.setPointEditionAllowed(true);
    
    // The path is a vertical segment at x = 9 running from y 152.5 to 159.25, which is 6.75 long.
    // Those are its stored coordinates; create_collapsedAttachment decides where it finally sits.
    obj.setShape(
      stringToShape(
      "path \"M9.0 152.5L9.0 159.25\" rule \"nonzero\" "));
    obj.setName(
      "collapsed");
    
    obj.setTransformedShapeMode(true);
    obj.setVisible(true);
    obj.setStrokePaint(
      Color.decode("#787878"));
    obj_collapsed = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_collapsedAttachment()
  {
    // Width 0 and height 7 at offset (5.5, 2) make a vertical line at x = 5.5 running from y = 2
    // to y = 9.
    IlvAttachmentConstraint collapsedattachmentconstraint =
      new IlvAttachmentConstraint();
    collapsedattachmentconstraint.setWidth((float)0.
);
    collapsedattachmentconstraint.setHeight((float)7.
);
    collapsedattachmentconstraint.setOffsetX((float)5.5
);
    collapsedattachmentconstraint.setOffsetY((float)2.
);
    return collapsedattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_RectangleAttachment()
  {
    IlvAttachmentConstraint Rectangleattachmentconstraint =
      new IlvAttachmentConstraint();
    return Rectangleattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_expandedAttachment()
  {
    // Offset (2, 5.5) with width 7 spans x = 2 to 9 at y = 5.5. This crosses the collapsed stroke
    // at (5.5, 5.5), the midpoint of both strokes.
    IlvAttachmentConstraint expandedattachmentconstraint =
      new IlvAttachmentConstraint();
    expandedattachmentconstraint.setOffsetX((float)2.
);
    expandedattachmentconstraint.setOffsetY((float)5.5
);
    expandedattachmentconstraint.setWidth((float)7.
);
    return expandedattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvEventMap create_RectangleEventMap()
  {
    // Event 0 and action 0 share an index, so a left-button click triggers the interactor built by
    // create_discreteAction12.
    IlvEventMap ironeventmap = new IlvEventMap();
    ironeventmap.setEvents(0, "BUTTON1_CLICKED");
    ironeventmap.setActions(0, create_discreteAction12());
    return ironeventmap;
  }

//---------------------------------------------------------------------------
  private IlvCompiledSymbolDiscreteInteractor create_discreteAction12()
  {
    // The anonymous subclass sends every read and write of the interactor's value to the node's
    // own expanded accessors, so a click changes this node's state directly rather than a
    // separately stored copy.
    IlvCompiledSymbolDiscreteInteractor discreteaction12 = new IlvCompiledSymbolDiscreteInteractor() {
      @Override
      public void setParameterValue(int x)
      {
        RoundedTreeNode.this.setExpandedParameter(x);
      }

      @Override
      public int getParameterValue()
      {
        return RoundedTreeNode.this.getExpandedParameter();
      }
    };
    // The parameter name must match the expanded accessor pair overridden above, since both refer
    // to the same state.
    discreteaction12.setParameterToModify("expanded");
    // The interactor's value is bounded at 1, which limits the toggle to a small range of discrete
    // steps.
    discreteaction12.setMaximum(1);
    return discreteaction12;
  }

//---------------------------------------------------------------------------
  private IlvStackerLayout create_TopGroupLayout()
  {
    // A stacker for the top group with 2 pixels between stacked children; it uses the same
    // orientation constant as the bar-chart layout.
    IlvStackerLayout irontopgrouplayout = new IlvStackerLayout();
    irontopgrouplayout.setOrientation(
      3);
    irontopgrouplayout.setSpacing(2);
    return irontopgrouplayout;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_TopGroupAttachment()
  {
    IlvAttachmentConstraint TopGroupattachmentconstraint =
      new IlvAttachmentConstraint();
    return TopGroupattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_ExpandCollapseBoxAttachment()
  {
    IlvAttachmentConstraint ExpandCollapseBoxattachmentconstraint =
      new IlvAttachmentConstraint();
    // Only the offsets are set; the hot spot and anchor keep the constraint's defaults, and these
    // offsets place the box relative to that default anchor.
    ExpandCollapseBoxattachmentconstraint.setOffsetX((float)-197.
);
    ExpandCollapseBoxattachmentconstraint.
    setOffsetY((float)249.84375);
    return ExpandCollapseBoxattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_BlockAttachment()
  {
    IlvAttachmentConstraint Blockattachmentconstraint =
      new IlvAttachmentConstraint();
    return Blockattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_YAxisAttachment()
  {
    IlvAttachmentConstraint YAxisattachmentconstraint =
      new IlvAttachmentConstraint();
    return YAxisattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_XAxisAttachment()
  {
    IlvAttachmentConstraint XAxisattachmentconstraint =
      new IlvAttachmentConstraint();
    XAxisattachmentconstraint.setOffsetX((float)0.
);
    // Both offsets are set to zero, so this constraint adds no shift of its own.
    XAxisattachmentconstraint.setOffsetY((float)0.
);
    return XAxisattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvText create_Prediction()
  {
    // Prediction label, built with the same wrapping, font and margin settings as the Support and
    // Confidence labels.
    IlvText obj = new IlvText();
    obj.setName("Prediction");
    // The parameter is read once, when this builder runs; obj_Prediction keeps the label reachable
    // so its text can be set again later.
    obj.setLabel(getPredictionParameter());
    obj.setAntialiasing(true);
    // Automatic wrapping-size mode uses the shared text-width parameter as its width and 20 as its
    // height, so all labels wrap at the same width.
    obj.setAutoWrappingSizeMode(true);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setWrappingHeight(20f);
    // Every text in the node takes the same font parameter, so changing it affects all of them
    // together.
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setAlignment(256);
    obj.setVisible(true);
    obj.setRightMargin(2f);
    obj_Prediction = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Title2Attachment2()
  {
    IlvAttachmentConstraint Title2attachmentconstraint2 =
      new IlvAttachmentConstraint();
    // Fixed size of 24.664062 by 13.40625, independent of the parameters.
    Title2attachmentconstraint2.setHeight((float)13.40625);
    Title2attachmentconstraint2.setWidth(24.664062f);
    return Title2attachmentconstraint2;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_PredictionAttachment()
  {
    IlvAttachmentConstraint Predictionattachmentconstraint =
      new IlvAttachmentConstraint();
    return Predictionattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvText create_Support()
  {
    // Built the same way as the Prediction label; only the name and the label parameter differ.
    IlvText obj = new IlvText();
    obj.setName("Support");
    obj.setLabel(getSupportParameter());
    obj.setAntialiasing(true);
    obj.setAutoWrappingSizeMode(true);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setWrappingHeight(20f);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setAlignment(256);
    obj.setVisible(true);
    obj.setRightMargin(2f);
    obj_Support = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_SupportAttachment()
  {
    IlvAttachmentConstraint Supportattachmentconstraint =
      new IlvAttachmentConstraint();
    return Supportattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvText create_Confidence()
  {
    // Built the same way as the Prediction label, reading the confidence parameter.
    IlvText obj = new IlvText();
    obj.setName("Confidence");
    obj.setLabel(getConfidenceParameter());
    obj.setAntialiasing(true);
    obj.setAutoWrappingSizeMode(true);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setWrappingHeight(20f);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setAlignment(256);
    obj.setVisible(true);
    obj.setRightMargin(2f);
    obj_Confidence = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_ConfidenceAttachment()
  {
    IlvAttachmentConstraint Confidenceattachmentconstraint =
      new IlvAttachmentConstraint();
    return Confidenceattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvText create_Split()
  {
    // Unlike the other three labels, Split sets only a left margin, so its right margin keeps the
    // IlvText default.
    IlvText obj = new IlvText();
    obj.setName("Split");
    obj.setLabel(getSplitParameter());
    obj.setAntialiasing(true);
    obj.setAutoWrappingSizeMode(true);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setWrappingHeight(20f);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setAlignment(256);
    obj.setVisible(true);
    obj_Split = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_SplitAttachment()
  {
    IlvAttachmentConstraint Splitattachmentconstraint =
      new IlvAttachmentConstraint();
    return Splitattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvCompositeGraphic create_Text6Group()
  {
    // Legend row: slot 0 holds a coloured square and slot 1 its text, laid out by a row stacker
    // with 3 pixels between them.
    IlvCompositeGraphic obj = new IlvCompositeGraphic();
    obj.setSelectionType(
      3);
    obj.setTransformationMode(
      1);
    obj.setResizingPolicy(
      0);
    obj.setLayout(create_RowGroupLayout2());
    obj.setChildren(0, create_Text6LegendRect());
    obj.setConstraints(0, create_Text6LegendRectAttachment());
    obj.setChildren(1, create_Text6());
    obj.setConstraints(1, create_Text5Attachment2());
    obj.setVisible(true);
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text5Attachment2()
  {
    IlvAttachmentConstraint Text5attachmentconstraint2 =
      new IlvAttachmentConstraint();
    // Y offset 92.03125 for the row's text slot. The same value is used by the matching constraint
    // in every legend row below.
    Text5attachmentconstraint2.setOffsetY((float)92.03125
);
    return Text5attachmentconstraint2;
  }

//---------------------------------------------------------------------------
  private IlvGeneralPath obj_Text6LegendRect;
  private IlvGeneralPath create_Text6LegendRect()
  {
    IlvGeneralPath obj = new IlvGeneralPath();
    // The fill comes from this row's own legend-colour parameter, so each row's square can be
    // coloured independently.
    obj.setFillPaint(getText06LegendColorParameter());
    // A closed 9 by 9 square from (240.5, -29.5) to (249.5, -20.5). The same outline is reused by
    // every legend row.
    obj.setShape(
      stringToShape(
      "path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    // Every legend square carries this same name, so looking one up by name cannot tell the rows
    // apart.
    obj.setName(
      "FrequencyRect5");
    
    obj.setTransformedShapeMode(true);
    obj.setVisible(true);
    obj_Text6LegendRect = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text6LegendRectAttachment()
  {
    IlvAttachmentConstraint Text6LegendRectattachmentconstraint =
      new IlvAttachmentConstraint();
    // Y offset 22.40625 for the square's slot; the squares of all other rows use the same value.
    Text6LegendRectattachmentconstraint.setOffsetY((float)22.40625
);
    return Text6LegendRectattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvStackerLayout create_RowGroupLayout2()
  {
    // Orientation constant 4 differs from the 3 used by the bar chart and top group, so legend
    // rows stack along a different direction.
    IlvStackerLayout RowGrouplayout2 = new IlvStackerLayout();
    RowGrouplayout2.setOrientation(
      4);
    RowGrouplayout2.setAlignment(
      0);
    RowGrouplayout2.setSpacing(3);
    return RowGrouplayout2;
  }

//---------------------------------------------------------------------------
  private IlvText obj_Text6;
  private IlvText create_Text6()
  {
    IlvText obj = new IlvText();
    // Fixed anchor point (-30, -40); the row layout and attachment constraint decide the final
    // position.
    obj.setAnchorPoint(new IlvPoint((float)-30.0, (float)-40.0));
    obj.setAutoWrappingSizeMode(true);
    // Every legend text is filled with the same light colour, RGB 239, 237, 222.
    obj.setFillPaint(new Color(239, 237, 222));
    obj.setLabel(getText06Parameter());
    obj.setName("Text");
    // Antialiasing is off for the legend texts, unlike the four data labels, which turn it on.
    obj.setAntialiasing(false);
    obj.setWrappingMode((short) 0);
    // Legend texts wrap at the same width parameter as the data labels.
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setVisible(true);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setRightMargin(2f);
    obj_Text6 = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text6GroupAttachment()
  {
    IlvAttachmentConstraint Text6Groupattachmentconstraint =
      new IlvAttachmentConstraint();
    return Text6Groupattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvCompositeGraphic create_Text7Group()
  {
    // Same two-slot structure as the Text6 row, filled with the Text7 square and text.
    IlvCompositeGraphic obj = new IlvCompositeGraphic();
    obj.setSelectionType(
      3);
    obj.setTransformationMode(
      1);
    obj.setResizingPolicy(
      0);
    obj.setLayout(create_RowGroupLayout3());
    obj.setChildren(0, create_Text7LegendRect());
    obj.setConstraints(0, create_Text7LegendRectAttachment());
    obj.setChildren(1, create_Text7());
    obj.setConstraints(1, create_Text5Attachment3());
    obj.setVisible(true);
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvGeneralPath obj_Text7LegendRect;
  private IlvGeneralPath create_Text7LegendRect()
  {
    IlvGeneralPath obj = new IlvGeneralPath();
    // Reads the colour parameter numbered 07, which keeps this row's square apart from the row-6
    // square.
    obj.setFillPaint(getText07LegendColorParameter());
    obj.setShape(
      stringToShape(
      "path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    obj.setName(
      "FrequencyRect5");
    
    obj.setTransformedShapeMode(true);
    obj.setVisible(true);
    obj_Text7LegendRect = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvText obj_Text7;
  private IlvText create_Text7()
  {
    IlvText obj = new IlvText();
    obj.setAnchorPoint(new IlvPoint((float)-30.0, (float)-40.0));
    obj.setAutoWrappingSizeMode(true);
    obj.setFillPaint(new Color(239, 237, 222));
    // Label read once from the parameter numbered 07 when this builder runs.
    obj.setLabel(getText07Parameter());
    obj.setName("Text");
    obj.setAntialiasing(false);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setVisible(true);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setRightMargin(2f);
    obj_Text7 = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text7LegendRectAttachment()
  {
    IlvAttachmentConstraint Text7LegendRectattachmentconstraint =
      new IlvAttachmentConstraint();
    // Same 22.40625 Y offset as the row-6 square, so the squares line up across rows.
    Text7LegendRectattachmentconstraint.setOffsetY((float)22.40625
);
    return Text7LegendRectattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text5Attachment3()
  {
    IlvAttachmentConstraint Text5attachmentconstraint3 =
      new IlvAttachmentConstraint();
    Text5attachmentconstraint3.setOffsetY((float)92.03125
);
    return Text5attachmentconstraint3;
  }

//---------------------------------------------------------------------------
  private IlvStackerLayout create_RowGroupLayout3()
  {
    IlvStackerLayout RowGrouplayout3 = new IlvStackerLayout();
    // Same orientation, alignment and spacing as create_RowGroupLayout2, written without line
    // breaks.
    RowGrouplayout3.setOrientation(4);
    RowGrouplayout3.setAlignment(0);
    RowGrouplayout3.setSpacing(3);
    return RowGrouplayout3;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text7GroupAttachment()
  {
    IlvAttachmentConstraint Text7Groupattachmentconstraint =
      new IlvAttachmentConstraint();
    return Text7Groupattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvCompositeGraphic create_Text8Group()
  {
    // The Text8 row takes its square constraint from create_Text5LegendRect3Attachment2, which
    // sets the same 22.40625 offset as the earlier rows.
    IlvCompositeGraphic obj = new IlvCompositeGraphic();
    obj.setSelectionType(
      3);
    obj.setTransformationMode(
      1);
    obj.setResizingPolicy(
      0);
    obj.setLayout(create_RowGroupLayout4());
    obj.setChildren(0, create_Text8LegendRect());
    obj.setConstraints(0, create_Text5LegendRect3Attachment2());
    obj.setChildren(1, create_Text8());
    obj.setConstraints(1, create_Text5Attachment4());
    obj.setVisible(true);
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text5Attachment4()
  {
    IlvAttachmentConstraint Text5attachmentconstraint4 =
      new IlvAttachmentConstraint();
    // Same 92.03125 text offset as the earlier rows.
    Text5attachmentconstraint4.setOffsetY((float)92.03125
);
    return Text5attachmentconstraint4;
  }

//---------------------------------------------------------------------------
  private IlvStackerLayout create_RowGroupLayout4()
  {
    IlvStackerLayout RowGrouplayout4 = new IlvStackerLayout();
    RowGrouplayout4.setOrientation(
      4);
    RowGrouplayout4.setAlignment(
      0);
    RowGrouplayout4.setSpacing(3);
    return RowGrouplayout4;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text5LegendRect3Attachment2()
  {
    IlvAttachmentConstraint Text5LegendRect3attachmentconstraint2 =
      new IlvAttachmentConstraint();
    Text5LegendRect3attachmentconstraint2.setOffsetY((float)22.40625
    );
    return Text5LegendRect3attachmentconstraint2;
  }

//---------------------------------------------------------------------------
  private IlvText obj_Text8;
  /**
   * Legend text for row 8, with the label read from the parameter numbered 08.
   */
  private IlvText create_Text8()
  {
    IlvText obj = new IlvText();
    obj.setAnchorPoint(new IlvPoint((float)-30.0, (float)-40.0));
    obj.setAutoWrappingSizeMode(true);
    obj.setFillPaint(new Color(239, 237, 222));
    obj.setLabel(getText08Parameter());
    obj.setName("Text");
    obj.setAntialiasing(false);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setVisible(true);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setRightMargin(2f);
    obj_Text8 = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvGeneralPath obj_Text8LegendRect;
  private IlvGeneralPath create_Text8LegendRect()
  {
    IlvGeneralPath obj = new IlvGeneralPath();
    // Colour for the row-8 square, read from the parameter numbered 08.
    obj.setFillPaint(getText08LegendColorParameter());
    obj.setShape(
      stringToShape(
      "path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    obj.setName(
      "FrequencyRect5");
    
    obj.setTransformedShapeMode(true);
    obj.setVisible(true);
    obj_Text8LegendRect = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text8GroupAttachment()
  {
    IlvAttachmentConstraint Text8Groupattachmentconstraint =
      new IlvAttachmentConstraint();
    return Text8Groupattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvCompositeGraphic create_Text9Group()
  {
    // Text9 row, built on the same pattern as the rows above with its own square, text and layout
    // instances.
    IlvCompositeGraphic obj = new IlvCompositeGraphic();
    obj.setSelectionType(
      3);
    obj.setTransformationMode(
      1);
    obj.setResizingPolicy(
      0);
    obj.setLayout(create_RowGroupLayout5());
    obj.setChildren(0, create_Text9LegendRect());
    obj.setConstraints(0, create_Text5LegendRect3Attachment3());
    obj.setChildren(1, create_Text9());
    obj.setConstraints(1, create_Text5Attachment5());
    obj.setVisible(true);
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvStackerLayout create_RowGroupLayout5()
  {
    IlvStackerLayout RowGrouplayout5 = new IlvStackerLayout();
    RowGrouplayout5.setOrientation(
      4);
    RowGrouplayout5.setAlignment(
      0);
    RowGrouplayout5.setSpacing(3);
    return RowGrouplayout5;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text5LegendRect3Attachment3()
  {
    IlvAttachmentConstraint Text5LegendRect3attachmentconstraint3 =
      new IlvAttachmentConstraint();
    Text5LegendRect3attachmentconstraint3.setOffsetY((float)22.40625
    );
    return Text5LegendRect3attachmentconstraint3;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text5Attachment5()
  {
    IlvAttachmentConstraint Text5attachmentconstraint5 =
      new IlvAttachmentConstraint();
    Text5attachmentconstraint5.setOffsetY((float)92.03125
);
    return Text5attachmentconstraint5;
  }

//---------------------------------------------------------------------------
  private IlvText obj_Text9;
  private IlvText create_Text9()
  {
    IlvText obj = new IlvText();
    obj.setAnchorPoint(new IlvPoint((float)-30.0, (float)-40.0));
    obj.setAutoWrappingSizeMode(true);
    obj.setFillPaint(new Color(239, 237, 222));
    // Label read from the parameter numbered 09 when this builder runs.
    obj.setLabel(getText09Parameter());
    obj.setName("Text");
    obj.setAntialiasing(false);
    obj.setWrappingMode((short) 0);
    obj.setWrappingWidth(getTextWidthParameter());
    obj.setVisible(true);
    obj.setFont(getFontParameter());
    obj.setLeftMargin(2f);
    obj.setRightMargin(2f);
    obj_Text9 = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvGeneralPath obj_Text9LegendRect;
  private IlvGeneralPath create_Text9LegendRect()
  {
    IlvGeneralPath obj = new IlvGeneralPath();
    // Colour for the row-9 square, read from the parameter numbered 09.
    obj.setFillPaint(getText09LegendColorParameter());
    obj.setShape(
      stringToShape(
      "path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
    obj.setName(
      "FrequencyRect5");
    
    obj.setTransformedShapeMode(true);
    obj.setVisible(true);
    obj_Text9LegendRect = obj;
    return obj;
  }

//---------------------------------------------------------------------------
  private IlvAttachmentConstraint create_Text9GroupAttachment()
  {
    IlvAttachmentConstraint Text9Groupattachmentconstraint =
      new IlvAttachmentConstraint();
    return Text9Groupattachmentconstraint;
  }

//---------------------------------------------------------------------------
  private IlvCompositeGraphic create_Text10Group()
  {
    // Text10 row, filled by the Text10 square and text builders with constraints whose offsets
    // match the earlier rows.
    IlvCompositeGraphic obj = new IlvCompositeGraphic();
    obj.setSelectionType(
      3);
    obj.setTransformationMode(
      1);
    obj.setResizingPolicy(
      0);
    obj.setLayout(create_RowGroupLayout6());
    obj.setChildren(0, create_Text10LegendRect());
    obj.setConstraints(0, create_Text5LegendRect3Attachment4());
    obj.setChildren(1, create_Text10());
    obj.setConstraints(1, create_Text5Attachment6());
    obj.setVisible(true);
    return obj;
  }
}
