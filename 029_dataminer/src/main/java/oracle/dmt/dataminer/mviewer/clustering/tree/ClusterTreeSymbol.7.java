/*
 * Builds the composite graphic for one cluster tree node from parameter getters. It draws a small
 * bar chart whose four bar heights scale from frequency parameters, text labels for count,
 * support, confidence and split, a clickable expand/collapse box, and legend rows that each pair a
 * colored square with a label. Each create_ method builds one graphic, layout, constraint or
 * interactor. Container builders call their child builders and attach each child, its constraint
 * and any event map by index. Builders whose result is needed later also store it in an obj_
 * field.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;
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

public class ClusterTreeSymbol extends IlvCompositeGraphic
    implements IlvCompiledSymbol, IlvSelectableSymbol
{
    /**
     * Bottom-left constraints for the four frequency bars; each holds the constraint most recently
     * built by its matching create_ method.
     */
    private IlvAttachmentConstraint obj_FrequencyRect2Attachment;
    private IlvAttachmentConstraint
            obj_FrequencyRect3Attachment;
    private IlvAttachmentConstraint
            obj_FrequencyRect4Attachment;
    private IlvAttachmentConstraint
            obj_FrequencyRect5Attachment;
  
    /**
     * References to built children, each assigned by its matching create_ method: the
     * expand/collapse box and its collapsed marker, the four node labels, and the label and legend
     * square of each legend row.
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
  

	/**
	 * Height is the frequency scaled so that 100 maps to 21 units: a frequency of 50 gives 50 * 21
	 * / 100 = 10.5, 0 gives a zero-height bar, and a value above 100 gives a bar taller than 21.
	 * Subtracting 0 leaves the value unchanged. Width is fixed at 7, and both the hot spot and the
	 * anchor are bottom-left, so the bars' bottom edges line up with the parent's bottom.
	 */
	private IlvAttachmentConstraint create_FrequencyRect2Attachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setHeight((float)((float)getFreq02Parameter() - 0F) * 21F / 100F);
		obj.setWidth(7F);
		obj.setHotSpot(new IlvAttachmentLocationBottomLeft());
		obj.setOffsetX(10F);
		obj.setOffsetY(0F);
		obj.setAnchor(new IlvAttachmentLocationBottomLeft());
		obj_FrequencyRect2Attachment = obj;
		return obj;
	}

	/**
	 * Same scaling as the first bar, but 9 units further right at x 19: the first bar ends at 10 +
	 * 7 = 17, which leaves a 2-unit gap.
	 */
	private IlvAttachmentConstraint create_FrequencyRect3Attachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setHeight((float)((float)getFreq03Parameter() - 0F) * 21F / 100F);
		obj.setWidth(7F);
		obj.setHotSpot(new IlvAttachmentLocationBottomLeft());
		obj.setOffsetX(19F);
		obj.setOffsetY(0F);
		obj.setAnchor(new IlvAttachmentLocationBottomLeft());
		obj_FrequencyRect3Attachment = obj;
		return obj;
	}

	/**
	 * Placed at x 28, again 9 past the previous start, so the bars start at 10, 19, 28 and 37 with
	 * 2-unit gaps. A change to the width of 7 needs matching changes to these offsets to keep the
	 * gaps.
	 */
	private IlvAttachmentConstraint create_FrequencyRect4Attachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setHeight((float)((float)getFreq04Parameter() - 0F) * 21F / 100F);
		obj.setWidth(7F);
		obj.setHotSpot(new IlvAttachmentLocationBottomLeft());
		obj.setOffsetX(28F);
		obj.setOffsetY(0F);
		obj.setAnchor(new IlvAttachmentLocationBottomLeft());
		obj_FrequencyRect4Attachment = obj;
		return obj;
	}

	/**
	 * Last bar, from x 37 to 44; its height comes from the fifth frequency parameter.
	 */
	private IlvAttachmentConstraint create_FrequencyRect5Attachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setHeight((float)((float)getFreq05Parameter() - 0F) * 21F / 100F);
		obj.setWidth(7F);
		obj.setHotSpot(new IlvAttachmentLocationBottomLeft());
		obj.setOffsetX(37F);
		obj.setOffsetY(0F);
		obj.setAnchor(new IlvAttachmentLocationBottomLeft());
		obj_FrequencyRect5Attachment = obj;
		return obj;
	}

	/**
	 * Stacks its children with zero spacing, unlike the spacing of 2 in the top group and 3 in the
	 * legend rows.
	 */
	private IlvStackerLayout create_FreqBarChartLayout() {
		IlvStackerLayout obj = new IlvStackerLayout();
		obj.setOrientation(3);
		obj.setAlignment(2);
		obj.setSpacing(0);
		return obj;
	}

	/**
	 * Left at defaults, like the bar chart constraint below, so both the chart group and the bar
	 * chart use the constraint's default placement.
	 */
	private IlvAttachmentConstraint create_FreqChartGroupAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	private IlvAttachmentConstraint create_FreqBarChartAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Children, constraints and the event map are matched by index: 0 is the rectangle that
	 * receives clicks, 1 the collapsed marker, 2 the expanded marker. Moving a child to another
	 * index means moving its constraint, and for the rectangle its event map, with it.
	 */
	private IlvCompositeGraphic create_ExpandCollapseBox() {
		IlvCompositeGraphic obj = new IlvCompositeGraphic();
		obj.setSelectionType(3);
		obj.setTransformationMode(1);
		obj.setResizingPolicy(0);
		obj.setLayout(create_ExpandCollapseBoxLayout());
		obj.setChildren(0, create_Rectangle());
		obj.setChildren(1, create_collapsed());
		obj.setVisible(true);
		obj.setChildren(2, create_expanded());
		obj.setConstraints(2, create_expandedAttachment());
		obj.setConstraints(0, create_RectangleAttachment());
		obj.setConstraints(1, create_collapsedAttachment());
		obj.setEventMaps(0, create_RectangleEventMap());
		obj_ExpandCollapseBox = obj;
		return obj;
	}

	/**
	 * Places each child of the box by that child's own attachment constraint.
	 */
	private IlvAttachmentLayout create_ExpandCollapseBoxLayout() {
		IlvAttachmentLayout obj = new IlvAttachmentLayout();
		return obj;
	}

	/**
	 * An unfilled gray vertical stroke, 6.75 long at x 9; its attachment then gives it a 0-wide,
	 * 7-tall box.
	 */
	private IlvGeneralPath create_collapsed() {
		IlvGeneralPath obj = new IlvGeneralPath();
		obj.setFillOn(false);
		obj.setPointEditionAllowed(true);
		obj.setShape(stringToShape("path \"M9.0 152.5L9.0 159.25\" rule \"nonzero\" "));
		obj.setName("collapsed");
		obj.setTransformedShapeMode(true);
		obj.setVisible(true);
		obj.setStrokePaint(Color.decode("#787878"));
		obj_collapsed = obj;
		return obj;
	}

	/**
	 * Zero width and a height of 7 at offset (5.5, 2) give a vertical span from y 2 to 9 at x 5.5.
	 */
	private IlvAttachmentConstraint create_collapsedAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setWidth(0F);
		obj.setHeight(7F);
		obj.setOffsetX(5.5F);
		obj.setOffsetY(2F);
		return obj;
	}

	/**
	 * No settings, so the rectangle takes the default attachment within the box.
	 */
	private IlvAttachmentConstraint create_RectangleAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Mirrors the collapsed attachment with the axes swapped: 7 wide at offset (2, 5.5), spanning
	 * x 2 to 9 at y 5.5; no height is set.
	 */
	private IlvAttachmentConstraint create_expandedAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetX(2F);
		obj.setOffsetY(5.5F);
		obj.setWidth(7F);
		return obj;
	}

	/**
	 * Event slot 0 pairs BUTTON1_CLICKED with action slot 0; this map is installed on child 0, the
	 * rectangle.
	 */
	private IlvEventMap create_RectangleEventMap() {
		IlvEventMap obj = new IlvEventMap();
		obj.setEvents(0, "BUTTON1_CLICKED");
		obj.setActions(0, create_discreteAction12());
		return obj;
	}

	// Clicking the box steps the "expanded" parameter, whose maximum is 1.
	private IlvCompiledSymbolDiscreteInteractor create_discreteAction12() {
		// The anonymous subclass links the interactor to this symbol: it reads and writes the
		// expanded value through the enclosing instance's getter and setter.
		IlvCompiledSymbolDiscreteInteractor obj = new IlvCompiledSymbolDiscreteInteractor() {			
			@Override
			public void setParameterValue(int value) {
				ClusterTreeSymbol.this.setExpandedParameter(value);
			}
			
			@Override
			public int getParameterValue() {				
				return ClusterTreeSymbol.this.getExpandedParameter(); 
			}
		};
		obj.setParameterToModify("expanded");
		obj.setMaximum(1);
		return obj;
	}

	/**
	 * Top-level stack with 2 units between children and no alignment set.
	 */
	private IlvStackerLayout create_TopGroupLayout() {
		IlvStackerLayout obj = new IlvStackerLayout();
		obj.setOrientation(3);
		obj.setSpacing(2);
		return obj;
	}

	private IlvAttachmentConstraint create_TopGroupAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * A fixed offset of -197 by 249.84375; it does not change with the node's size or content.
	 */
	private IlvAttachmentConstraint create_ExpandCollapseBoxAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetX(-197F);
		obj.setOffsetY(249.84375F);
		return obj;
	}

	/**
	 * Block and Y axis constraints carry no settings; the X axis constraint sets both offsets to 0
	 * explicitly.
	 */
	private IlvAttachmentConstraint create_BlockAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	private IlvAttachmentConstraint create_YAxisAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	private IlvAttachmentConstraint create_XAxisAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetX(0F);
		obj.setOffsetY(0F);
		return obj;
	}

	/**
	 * Label text comes from the count parameter. The label wraps at the shared text width with a
	 * wrap height of 20 and uses the shared font and 2-unit margins. Each of these values is read
	 * once, when the label is built.
	 */
	private IlvText create_Prediction() {
		IlvText obj = new IlvText();
		obj.setName("Prediction");
		obj.setLabel(getCountParameter());
		obj.setAntialiasing(true);
		obj.setAutoWrappingSizeMode(true);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setWrappingHeight(20F);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setAlignment(256);
		obj.setVisible(true);
		obj.setRightMargin(2F);
		obj_Prediction = obj;
		return obj;
	}

	/**
	 * A fixed box of 24.664062 by 13.40625 rather than one measured from any text.
	 */
	private IlvAttachmentConstraint create_Title2Attachment2() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setHeight(13.40625F);
		obj.setWidth(24.664062F);
		return obj;
	}

	/**
	 * Like the support, confidence and split constraints, this has no settings, so each label
	 * takes the default attachment.
	 */
	private IlvAttachmentConstraint create_PredictionAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Built like the Prediction label but labelled from the support parameter.
	 */
	private IlvText create_Support() {
		IlvText obj = new IlvText();
		obj.setName("Support");
		obj.setLabel(getSupportParameter());
		obj.setAntialiasing(true);
		obj.setAutoWrappingSizeMode(true);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setWrappingHeight(20F);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setAlignment(256);
		obj.setVisible(true);
		obj.setRightMargin(2F);
		obj_Support = obj;
		return obj;
	}

	private IlvAttachmentConstraint create_SupportAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Same settings as the other node labels except that it starts hidden; it is the only one of
	 * the four built invisible.
	 */
	private IlvText create_Confidence() {
		IlvText obj = new IlvText();
		obj.setName("Confidence");
		obj.setLabel(getConfidenceParameter());
		obj.setAntialiasing(true);
		obj.setAutoWrappingSizeMode(true);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setWrappingHeight(20F);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setAlignment(256);
		obj.setVisible(false);
		obj.setRightMargin(2F);
		obj_Confidence = obj;
		return obj;
	}

	private IlvAttachmentConstraint create_ConfidenceAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Unlike the other three node labels, this one sets no right margin, so the text's default
	 * applies on that side.
	 */
	private IlvText create_Split() {
		IlvText obj = new IlvText();
		obj.setName("Split");
		obj.setLabel(getSplitParameter());
		obj.setAntialiasing(true);
		obj.setAutoWrappingSizeMode(true);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setWrappingHeight(20F);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setAlignment(256);
		obj.setVisible(true);
		obj_Split = obj;
		return obj;
	}

	private IlvAttachmentConstraint create_SplitAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Legend row: the square is child 0 and the label child 1, each with the constraint at the
	 * same index, and the row stacker puts 3 units between them. The Text7 to Text9 groups repeat
	 * this with their own color and label parameters.
	 */
	private IlvCompositeGraphic create_Text6Group() {
		IlvCompositeGraphic obj = new IlvCompositeGraphic();
		obj.setSelectionType(3);
		obj.setTransformationMode(1);
		obj.setResizingPolicy(0);
		obj.setLayout(create_RowGroupLayout2());
		obj.setChildren(0, create_Text6LegendRect());
		obj.setConstraints(0, create_Text6LegendRectAttachment());
		obj.setChildren(1, create_Text6());
		obj.setConstraints(1, create_Text5Attachment2());
		obj.setVisible(true);
		return obj;
	}

	/**
	 * Vertical offset of 92.03125, the same for every legend row's label constraint.
	 */
	private IlvAttachmentConstraint create_Text5Attachment2() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(92.03125F);
		return obj;
	}

	/**
	 * A 9 by 9 square from (240.5, -29.5) to (249.5, -20.5), filled with this row's legend color.
	 * All four legend squares use the same path and the same name.
	 */
	private IlvGeneralPath create_Text6LegendRect() {
		IlvGeneralPath obj = new IlvGeneralPath();
		obj.setFillPaint(getText06LegendColorParameter());
		obj.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
		obj.setName("FrequencyRect5");
		obj.setTransformedShapeMode(true);
		obj.setVisible(true);
		obj_Text6LegendRect = obj;
		return obj;
	}

	/**
	 * Vertical offset of 22.40625, the same for every legend row's square constraint.
	 */
	private IlvAttachmentConstraint create_Text6LegendRectAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(22.40625F);
		return obj;
	}

	/**
	 * Uses orientation code 4, where the top group and the bar chart use 3. Every row layout uses
	 * alignment 0 and spacing 3.
	 */
	private IlvStackerLayout create_RowGroupLayout2() {
		IlvStackerLayout obj = new IlvStackerLayout();
		obj.setOrientation(4);
		obj.setAlignment(0);
		obj.setSpacing(3);
		return obj;
	}

	/**
	 * The label has a fixed background of (239, 237, 222) and no antialiasing, unlike the node
	 * labels. It wraps at the shared text width and sets no wrap height.
	 */
	private IlvText create_Text6() {
		IlvText obj = new IlvText();
		obj.setAnchorPoint(new IlvPoint(-30F, -40F));
		obj.setAutoWrappingSizeMode(true);
		obj.setFillPaint(new Color(239, 237, 222));
		obj.setLabel(getText06Parameter());
		obj.setName("Text");
		obj.setAntialiasing(false);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setVisible(true);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setRightMargin(2F);
		obj_Text6 = obj;
		return obj;
	}

	/**
	 * Group constraints carry no settings, so each legend row takes the default placement.
	 */
	private IlvAttachmentConstraint create_Text6GroupAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Same structure as the Text6 group; only the legend color and label parameters differ.
	 */
	private IlvCompositeGraphic create_Text7Group() {
		IlvCompositeGraphic obj = new IlvCompositeGraphic();
		obj.setSelectionType(3);
		obj.setTransformationMode(1);
		obj.setResizingPolicy(0);
		obj.setLayout(create_RowGroupLayout3());
		obj.setChildren(0, create_Text7LegendRect());
		obj.setConstraints(0, create_Text7LegendRectAttachment());
		obj.setChildren(1, create_Text7());
		obj.setConstraints(1, create_Text5Attachment3());
		obj.setVisible(true);
		return obj;
	}

	private IlvGeneralPath create_Text7LegendRect() {
		IlvGeneralPath obj = new IlvGeneralPath();
		obj.setFillPaint(getText07LegendColorParameter());
		obj.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
		obj.setName("FrequencyRect5");
		obj.setTransformedShapeMode(true);
		obj.setVisible(true);
		obj_Text7LegendRect = obj;
		return obj;
	}

	/**
	 * Same as the Text6 label except that the text comes from the Text07 parameter.
	 */
	private IlvText create_Text7() {
		IlvText obj = new IlvText();
		obj.setAnchorPoint(new IlvPoint(-30F, -40F));
		obj.setAutoWrappingSizeMode(true);
		obj.setFillPaint(new Color(239, 237, 222));
		obj.setLabel(getText07Parameter());
		obj.setName("Text");
		obj.setAntialiasing(false);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setVisible(true);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setRightMargin(2F);
		obj_Text7 = obj;
		return obj;
	}

	private IlvAttachmentConstraint create_Text7LegendRectAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(22.40625F);
		return obj;
	}

	private IlvAttachmentConstraint create_Text5Attachment3() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(92.03125F);
		return obj;
	}

	private IlvStackerLayout create_RowGroupLayout3() {
		IlvStackerLayout obj = new IlvStackerLayout();
		obj.setOrientation(4);
		obj.setAlignment(0);
		obj.setSpacing(3);
		return obj;
	}

	private IlvAttachmentConstraint create_Text7GroupAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Its square constraint comes from the Text5LegendRect3 factory, which sets the same 22.40625
	 * offset as the square constraints of the other rows.
	 */
	private IlvCompositeGraphic create_Text8Group() {
		IlvCompositeGraphic obj = new IlvCompositeGraphic();
		obj.setSelectionType(3);
		obj.setTransformationMode(1);
		obj.setResizingPolicy(0);
		obj.setLayout(create_RowGroupLayout4());
		obj.setChildren(0, create_Text8LegendRect());
		obj.setConstraints(0, create_Text5LegendRect3Attachment2());
		obj.setChildren(1, create_Text8());
		obj.setConstraints(1, create_Text5Attachment4());
		obj.setVisible(true);
		return obj;
	}

	private IlvAttachmentConstraint create_Text5Attachment4() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(92.03125F);
		return obj;
	}

	private IlvStackerLayout create_RowGroupLayout4() {
		IlvStackerLayout obj = new IlvStackerLayout();
		obj.setOrientation(4);
		obj.setAlignment(0);
		obj.setSpacing(3);
		return obj;
	}

	private IlvAttachmentConstraint create_Text5LegendRect3Attachment2() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(22.40625F);
		return obj;
	}

	private IlvText create_Text8() {
		IlvText obj = new IlvText();
		obj.setAnchorPoint(new IlvPoint(-30F, -40F));
		obj.setAutoWrappingSizeMode(true);
		obj.setFillPaint(new Color(239, 237, 222));
		obj.setLabel(getText08Parameter());
		obj.setName("Text");
		obj.setAntialiasing(false);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setVisible(true);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setRightMargin(2F);
		obj_Text8 = obj;
		return obj;
	}

	/**
	 * Same square and name as the other legend squares, filled from the Text08 color parameter.
	 */
	private IlvGeneralPath create_Text8LegendRect() {
		IlvGeneralPath obj = new IlvGeneralPath();
		obj.setFillPaint(getText08LegendColorParameter());
		obj.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
		obj.setName("FrequencyRect5");
		obj.setTransformedShapeMode(true);
		obj.setVisible(true);
		obj_Text8LegendRect = obj;
		return obj;
	}

	private IlvAttachmentConstraint create_Text8GroupAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	private IlvCompositeGraphic create_Text9Group() {
		IlvCompositeGraphic obj = new IlvCompositeGraphic();
		obj.setSelectionType(3);
		obj.setTransformationMode(1);
		obj.setResizingPolicy(0);
		obj.setLayout(create_RowGroupLayout5());
		obj.setChildren(0, create_Text9LegendRect());
		obj.setConstraints(0, create_Text5LegendRect3Attachment3());
		obj.setChildren(1, create_Text9());
		obj.setConstraints(1, create_Text5Attachment5());
		obj.setVisible(true);
		return obj;
	}

	private IlvStackerLayout create_RowGroupLayout5() {
		IlvStackerLayout obj = new IlvStackerLayout();
		obj.setOrientation(4);
		obj.setAlignment(0);
		obj.setSpacing(3);
		return obj;
	}

	private IlvAttachmentConstraint create_Text5LegendRect3Attachment3() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(22.40625F);
		return obj;
	}

	private IlvAttachmentConstraint create_Text5Attachment5() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		obj.setOffsetY(92.03125F);
		return obj;
	}

	/**
	 * Same as the other legend labels, with the text from the Text09 parameter.
	 */
	private IlvText create_Text9() {
		IlvText obj = new IlvText();
		obj.setAnchorPoint(new IlvPoint(-30F, -40F));
		obj.setAutoWrappingSizeMode(true);
		obj.setFillPaint(new Color(239, 237, 222));
		obj.setLabel(getText09Parameter());
		obj.setName("Text");
		obj.setAntialiasing(false);
		obj.setWrappingMode((short)0);
		obj.setWrappingWidth(getTextWidthParameter());
		obj.setVisible(true);
		obj.setFont(getFontParameter());
		obj.setLeftMargin(2F);
		obj.setRightMargin(2F);
		obj_Text9 = obj;
		return obj;
	}

	private IlvGeneralPath create_Text9LegendRect() {
		IlvGeneralPath obj = new IlvGeneralPath();
		obj.setFillPaint(getText09LegendColorParameter());
		obj.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
		obj.setName("FrequencyRect5");
		obj.setTransformedShapeMode(true);
		obj.setVisible(true);
		obj_Text9LegendRect = obj;
		return obj;
	}

	private IlvAttachmentConstraint create_Text9GroupAttachment() {
		IlvAttachmentConstraint obj = new IlvAttachmentConstraint();
		return obj;
	}

	/**
	 * Same child order as the other legend rows: legend at index 0 and label at index 1, each with
	 * the constraint at the matching index.
	 */
	private IlvCompositeGraphic create_Text10Group() {
		IlvCompositeGraphic obj = new IlvCompositeGraphic();
		obj.setSelectionType(3);
		obj.setTransformationMode(1);
		obj.setResizingPolicy(0);
		obj.setLayout(create_RowGroupLayout6());
		obj.setChildren(0, create_Text10LegendRect());
		obj.setConstraints(0, create_Text5LegendRect3Attachment4());
		obj.setChildren(1, create_Text10());
		obj.setConstraints(1, create_Text5Attachment6());
		obj.setVisible(true);
		return obj;
	}
	

  }
