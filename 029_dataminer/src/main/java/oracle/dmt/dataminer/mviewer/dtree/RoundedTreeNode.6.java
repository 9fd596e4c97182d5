/*
 * Builds a rounded, shadowed box graphic that holds a title and five rows, each row a colored
 * legend square beside a wrapped text label, plus colored bars whose heights are proportional to
 * percentage values. Every color, font, label, width and percentage is read through a
 * get...Parameter accessor when the matching create_ factory runs, and is copied into a library
 * graphic or constraint. create_Block nests the balloon and a content group, create_TextGroup
 * stacks the row composites, and each row factory calls its legend, text and attachment factories.
 * Each factory returns a new object, and those for named parts also store it in an obj_ field, so
 * calling a factory again replaces the stored reference.
 */
package oracle.dmt.dataminer.mviewer.dtree;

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
 * A composite graphic assembled from library graphic objects, layouts and attachment constraints;
 * the factories below only build and configure children and never read values back from them.
 */
public class RoundedTreeNode
    extends IlvCompositeGraphic
    implements IlvCompiledSymbol,
               IlvSelectableSymbol
{
    /**
     * Outer box built by create_Block; it holds the balloon in slot 0 and the content group in
     * slot 1.
     */
    private IlvCompositeGraphic obj_Block;
    /**
     * Balloon drawn behind the content; its colors, radius and shadow come from parameter
     * accessors.
     */
    private IlvRoundRectBalloon obj_RoundRect;
    private IlvText obj_NodeName;
    /**
     * Legend squares and labels for rows one to five, each set by its own factory while that row
     * is built; they reference children held inside the row composites.
     */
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
     * Bar paths built by create_FrequencyRect2 to 5; each takes fill and stroke from the same
     * legend color parameter as the matching row's legend square, so a bar and its legend share a
     * color.
     */
    private IlvGeneralPath obj_FrequencyRect2;
    private IlvGeneralPath obj_FrequencyRect3;
    private IlvGeneralPath obj_FrequencyRect4;
    private IlvGeneralPath obj_FrequencyRect5;

    /**
     * Constraints of the first two bars, whose heights are derived from the frequency parameters.
     */
    private IlvAttachmentConstraint obj_FrequencyRect1Attachment;
    private IlvAttachmentConstraint obj_FrequencyRect2Attachment;

    /**
     * Stacks the row composites under the name "TextGroup": rows go into child slots 5 to 14 in
     * call order, and only slots 10 to 14 get an attachment constraint here. Every composite built
     * by this class uses the same selection type 3, transformation mode 1 and resizing policy 0.
     */
    private IlvCompositeGraphic create_TextGroup() {
        IlvCompositeGraphic var_TextGroup;
        var_TextGroup = new IlvCompositeGraphic();
        var_TextGroup.setName("TextGroup");
        var_TextGroup.setSelectionType(3);
        var_TextGroup.setTransformationMode(1);
        var_TextGroup.setResizingPolicy(0);
        var_TextGroup.setLayout(this.create_TextGroupLayout());
        var_TextGroup.setChildren(5, this.create_Text1Group());
        var_TextGroup.setChildren(6, this.create_Text2Group());
        var_TextGroup.setChildren(7, this.create_Text3Group());
        var_TextGroup.setChildren(8, this.create_Text4Group());
        var_TextGroup.setChildren(9, this.create_Text5Group());
        var_TextGroup.setChildren(10, this.create_Text6Group());
        var_TextGroup.setConstraints(10,
                                     this.create_Text6GroupAttachment());
        var_TextGroup.setChildren(11, this.create_Text7Group());
        var_TextGroup.setConstraints(11,
                                     this.create_Text7GroupAttachment());
        var_TextGroup.setChildren(12, this.create_Text8Group());
        var_TextGroup.setConstraints(12,
                                     this.create_Text8GroupAttachment());
        var_TextGroup.setChildren(13, this.create_Text9Group());
        var_TextGroup.setConstraints(13,
                                     this.create_Text9GroupAttachment());
        var_TextGroup.setChildren(14, this.create_Text10Group());
        var_TextGroup.setConstraints(14,
                                     this.create_Text10GroupAttachment());
        return var_TextGroup;
    }

    /**
     * Stacks children with 3 units between neighbors; its orientation 3 and alignment 2 match
     * create_GroupLayout and differ from create_RowGroupLayout, which uses 4 and 0. A new layout
     * object is returned on each call.
     */
    private IlvStackerLayout create_TextGroupLayout() {
        IlvStackerLayout var_TextGroupLayout;
        var_TextGroupLayout = new IlvStackerLayout();
        var_TextGroupLayout.setOrientation(3);
        var_TextGroupLayout.setAlignment(2);
        var_TextGroupLayout.setSpacing(3);
        return var_TextGroupLayout;
    }

    /**
     * Builds the outer box: a centered layout, the balloon in slot 0 and the content group in slot
     * 1, with the tooltip read from its parameter when the box is built.
     */
    private IlvCompositeGraphic create_Block() {
        IlvCompositeGraphic var_Block;
        var_Block = new IlvCompositeGraphic();
        var_Block.setSelectionType(3);
        var_Block.setTransformationMode(1);
        var_Block.setResizingPolicy(0);
        var_Block.setLayout(this.create_BlockLayout());
        // The balloon's constraint sets no fields, so it keeps the constraint defaults, while the
        // group's constraint shifts it 4 units down.
        var_Block.setChildren(0, this.create_RoundRect());
        var_Block.setConstraints(0,
                                 this.create_RoundRectAttachment());
        var_Block.setName("Block");
        var_Block.setChildren(1, this.create_Group());
        var_Block.setConstraints(1,
                                 this.create_GroupAttachment());
        var_Block.setToolTipText(getTooltipParameter());
        // Kept so the outer box stays reachable through a field after construction; a second call
        // overwrites it.
        this.obj_Block = var_Block;
        return var_Block;
    }

    /**
     * Configures the box outline from five parameter accessors (fill, radius, border, shadow color
     * and shadow thickness).
     */
    private IlvRoundRectBalloon create_RoundRect() {
        IlvRoundRectBalloon var_RoundRect;
        var_RoundRect = new IlvRoundRectBalloon();
        var_RoundRect.setBalloonColor(getColorParameter());
        var_RoundRect.setRadius(getRadiusParameter());
        var_RoundRect.setName("RoundRect");
        // A pointer depth of zero keeps the balloon's pointer from reaching beyond the rounded
        // rectangle.
        var_RoundRect.setPointerDepth(0);
        var_RoundRect.setBorderColor(getBorderColorParameter());
        var_RoundRect.setShadowColor(getShadowColorParameter());
        var_RoundRect.setShadowThickness(getShadowThicknessParameter());
        var_RoundRect.setVisible(true);
        this.obj_RoundRect = var_RoundRect;
        return var_RoundRect;
    }

    /**
     * java.awt.Insets takes top, left, bottom, right, so the inner area is inset 4 above, 3 left,
     * 4 below and 1 right: 8 units of vertical padding in total and 4 horizontal.
     */
    private IlvCenteredLayout create_BlockLayout() {
        IlvCenteredLayout var_BlockLayout;
        var_BlockLayout = new IlvCenteredLayout();
        var_BlockLayout.setInsets(new Insets(4,
                                             3,
                                             4,
                                             1));
        return var_BlockLayout;
    }

    /**
     * Returns a constraint with no fields set, so the attached child uses the constraint defaults.
     */
    private IlvAttachmentConstraint create_RoundRectAttachment() {
        IlvAttachmentConstraint var_RoundRectAttachment;
        var_RoundRectAttachment = new IlvAttachmentConstraint();
        return var_RoundRectAttachment;
    }

    /**
     * Same empty constraint as create_RoundRectAttachment, returned as a new instance.
     */
    private IlvAttachmentConstraint create_TextGroupAttachment() {
        IlvAttachmentConstraint var_TextGroupAttachment;
        var_TextGroupAttachment = new IlvAttachmentConstraint();
        return var_TextGroupAttachment;
    }

    /**
     * Title label built from the title text and title font parameters; unlike the row labels it is
     * antialiased and its wrapping height is fixed at 20 units. Its wrapping width uses the same
     * text width parameter as the rows, so title and rows wrap at the same width.
     */
    private IlvText create_NodeName() {
        IlvText var_NodeName;
        var_NodeName = new IlvText();
        var_NodeName.setName("NodeName");
        var_NodeName.setLabel(getTitleParameter());
        var_NodeName.setAntialiasing(true);
        var_NodeName.setAutoWrappingSizeMode(true);
        var_NodeName.setWrappingMode((short)0);
        var_NodeName.setWrappingWidth(getTextWidthParameter());
        var_NodeName.setWrappingHeight(20.0f);
        var_NodeName.setFont(getTitleFontParameter());
        // The 2-unit left and right margins match those of the row labels.
        var_NodeName.setLeftMargin(2.0f);
        var_NodeName.setAlignment(256);
        var_NodeName.setRightMargin(2.0f);
        this.obj_NodeName = var_NodeName;
        return var_NodeName;
    }

    /**
     * Builds row 1 as a composite with the legend square in slot 0 and its label in slot 1, each
     * with its own attachment constraint; rows 2 to 5 repeat this shape with their own color,
     * label and text offset.
     */
    private IlvCompositeGraphic create_Text1Group() {
        IlvCompositeGraphic var_Text1Group;
        var_Text1Group = new IlvCompositeGraphic();
        var_Text1Group.setSelectionType(3);
        var_Text1Group.setTransformationMode(1);
        var_Text1Group.setResizingPolicy(0);
        // Each call to create_RowGroupLayout returns a new layout, so the five rows never share a
        // layout object.
        var_Text1Group.setLayout(this.create_RowGroupLayout());
        var_Text1Group.setChildren(0,
                                   this.create_Text1LegendRect());
        var_Text1Group.setConstraints(0,
                                      this.create_Text1LegendRectAttachment());
        var_Text1Group.setChildren(1, this.create_Text1());
        var_Text1Group.setConstraints(1,
                                      this.create_Text1Attachment());
        return var_Text1Group;
    }

    /**
     * The path runs from x 240.5 to 249.5 and y -29.5 to -20.5, a 9 by 9 unit swatch; all five
     * legend factories use this same path and differ only in fill color and name.
     */
    private IlvGeneralPath create_Text1LegendRect() {
        IlvGeneralPath var_Text1LegendRect;
        var_Text1LegendRect = new IlvGeneralPath();
        var_Text1LegendRect.setFillPaint(getText01LegendColorParameter());
        var_Text1LegendRect.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
        var_Text1LegendRect.setName("Rectangle1");
        var_Text1LegendRect.setTransformedShapeMode(true);
        var_Text1LegendRect.setVisible(true);
        this.obj_Text1LegendRect = var_Text1LegendRect;
        return var_Text1LegendRect;
    }

    /**
     * Row label: text from the row's parameter, wrapped at the shared text width, filled with RGB
     * 239, 237, 222, drawn without antialiasing and with 2-unit margins.
     */
    private IlvText create_Text1() {
        IlvText var_Text1;
        var_Text1 = new IlvText();
        // All five row labels use the same anchor point (-30, -40), so any difference in their
        // placement comes from their containers and constraints, not from the anchor.
        var_Text1.setAnchorPoint(new IlvPoint(-30.0f,
                                              -40.0f));
        var_Text1.setAutoWrappingSizeMode(true);
        var_Text1.setFillPaint(new Color(239,
                                         237,
                                         222));
        var_Text1.setLabel(getText01Parameter());
        // All five row labels carry the name "Text", so the name alone does not tell them apart.
        var_Text1.setName("Text");
        var_Text1.setAntialiasing(false);
        var_Text1.setWrappingMode((short)0);
        var_Text1.setWrappingWidth(getTextWidthParameter());
        var_Text1.setVisible(true);
        var_Text1.setFont(getFontParameter());
        var_Text1.setLeftMargin(2.0f);
        var_Text1.setRightMargin(2.0f);
        this.obj_Text1 = var_Text1;
        return var_Text1;
    }

    /**
     * Row 2, built the same way as row 1 with the second legend color, label and text offset.
     */
    private IlvCompositeGraphic create_Text2Group() {
        IlvCompositeGraphic var_Text2Group;
        var_Text2Group = new IlvCompositeGraphic();
        var_Text2Group.setSelectionType(3);
        var_Text2Group.setTransformationMode(1);
        var_Text2Group.setResizingPolicy(0);
        var_Text2Group.setLayout(this.create_RowGroupLayout());
        var_Text2Group.setChildren(0,
                                   this.create_Text2LegendRect());
        var_Text2Group.setConstraints(0,
                                      this.create_Text2LegendRectAttachment());
        var_Text2Group.setChildren(1, this.create_Text2());
        var_Text2Group.setConstraints(1,
                                      this.create_Text2Attachment());
        return var_Text2Group;
    }

    /**
     * Same 9 by 9 swatch as row 1, filled from the second legend color parameter.
     */
    private IlvGeneralPath create_Text2LegendRect() {
        IlvGeneralPath var_Text2LegendRect;
        var_Text2LegendRect = new IlvGeneralPath();
        var_Text2LegendRect.setFillPaint(getText02LegendColorParameter());
        var_Text2LegendRect.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
        var_Text2LegendRect.setName("FrequencyRect2");
        var_Text2LegendRect.setTransformedShapeMode(true);
        var_Text2LegendRect.setVisible(true);
        this.obj_Text2LegendRect = var_Text2LegendRect;
        return var_Text2LegendRect;
    }

    /**
     * Same settings as row 1's label, with the second label parameter.
     */
    private IlvText create_Text2() {
        IlvText var_Text2;
        var_Text2 = new IlvText();
        var_Text2.setAnchorPoint(new IlvPoint(-30.0f,
                                              -40.0f));
        var_Text2.setAutoWrappingSizeMode(true);
        var_Text2.setFillPaint(new Color(239,
                                         237,
                                         222));
        var_Text2.setLabel(getText02Parameter());
        var_Text2.setName("Text");
        var_Text2.setAntialiasing(false);
        var_Text2.setWrappingMode((short)0);
        var_Text2.setWrappingWidth(getTextWidthParameter());
        var_Text2.setVisible(true);
        var_Text2.setFont(getFontParameter());
        var_Text2.setLeftMargin(2.0f);
        var_Text2.setRightMargin(2.0f);
        this.obj_Text2 = var_Text2;
        return var_Text2;
    }

    /**
     * Row 3, built like row 1 with the third legend color, label and text offset.
     */
    private IlvCompositeGraphic create_Text3Group() {
        IlvCompositeGraphic var_Text3Group;
        var_Text3Group = new IlvCompositeGraphic();
        var_Text3Group.setSelectionType(3);
        var_Text3Group.setTransformationMode(1);
        var_Text3Group.setResizingPolicy(0);
        var_Text3Group.setLayout(this.create_RowGroupLayout());
        var_Text3Group.setChildren(0,
                                   this.create_Text3LegendRect());
        var_Text3Group.setConstraints(0,
                                      this.create_Text3LegendRectAttachment());
        var_Text3Group.setChildren(1, this.create_Text3());
        var_Text3Group.setConstraints(1,
                                      this.create_Text3Attachment());
        return var_Text3Group;
    }

    /**
     * Same 9 by 9 swatch, filled from the third legend color parameter.
     */
    private IlvGeneralPath create_Text3LegendRect() {
        IlvGeneralPath var_Text3LegendRect;
        var_Text3LegendRect = new IlvGeneralPath();
        var_Text3LegendRect.setFillPaint(getText03LegendColorParameter());
        var_Text3LegendRect.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
        var_Text3LegendRect.setName("FrequencyRect3");
        var_Text3LegendRect.setTransformedShapeMode(true);
        var_Text3LegendRect.setVisible(true);
        this.obj_Text3LegendRect = var_Text3LegendRect;
        return var_Text3LegendRect;
    }

    /**
     * Same settings as row 1's label, with the third label parameter.
     */
    private IlvText create_Text3() {
        IlvText var_Text3;
        var_Text3 = new IlvText();
        var_Text3.setAnchorPoint(new IlvPoint(-30.0f,
                                              -40.0f));
        var_Text3.setAutoWrappingSizeMode(true);
        var_Text3.setFillPaint(new Color(239,
                                         237,
                                         222));
        var_Text3.setLabel(getText03Parameter());
        var_Text3.setName("Text");
        var_Text3.setAntialiasing(false);
        var_Text3.setWrappingMode((short)0);
        var_Text3.setWrappingWidth(getTextWidthParameter());
        var_Text3.setVisible(true);
        var_Text3.setFont(getFontParameter());
        var_Text3.setLeftMargin(2.0f);
        var_Text3.setRightMargin(2.0f);
        this.obj_Text3 = var_Text3;
        return var_Text3;
    }

    /**
     * Row 4, built like row 1 with the fourth legend color, label and text offset.
     */
    private IlvCompositeGraphic create_Text4Group() {
        IlvCompositeGraphic var_Text4Group;
        var_Text4Group = new IlvCompositeGraphic();
        var_Text4Group.setSelectionType(3);
        var_Text4Group.setTransformationMode(1);
        var_Text4Group.setResizingPolicy(0);
        var_Text4Group.setLayout(this.create_RowGroupLayout());
        var_Text4Group.setChildren(0,
                                   this.create_Text4LegendRect());
        var_Text4Group.setConstraints(0,
                                      this.create_Text4LegendRectAttachment());
        var_Text4Group.setChildren(1, this.create_Text4());
        var_Text4Group.setConstraints(1,
                                      this.create_Text4Attachment());
        return var_Text4Group;
    }

    /**
     * Same 9 by 9 swatch, filled from the fourth legend color parameter.
     */
    private IlvGeneralPath create_Text4LegendRect() {
        IlvGeneralPath var_Text4LegendRect;
        var_Text4LegendRect = new IlvGeneralPath();
        var_Text4LegendRect.setFillPaint(getText04LegendColorParameter());
        var_Text4LegendRect.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
        var_Text4LegendRect.setName("FrequencyRect4");
        var_Text4LegendRect.setTransformedShapeMode(true);
        var_Text4LegendRect.setVisible(true);
        this.obj_Text4LegendRect = var_Text4LegendRect;
        return var_Text4LegendRect;
    }

    /**
     * Same settings as row 1's label, with the fourth label parameter.
     */
    private IlvText create_Text4() {
        IlvText var_Text4;
        var_Text4 = new IlvText();
        var_Text4.setAnchorPoint(new IlvPoint(-30.0f,
                                              -40.0f));
        var_Text4.setAutoWrappingSizeMode(true);
        var_Text4.setFillPaint(new Color(239,
                                         237,
                                         222));
        var_Text4.setLabel(getText04Parameter());
        var_Text4.setName("Text");
        var_Text4.setAntialiasing(false);
        var_Text4.setWrappingMode((short)0);
        var_Text4.setWrappingWidth(getTextWidthParameter());
        var_Text4.setVisible(true);
        var_Text4.setFont(getFontParameter());
        var_Text4.setLeftMargin(2.0f);
        var_Text4.setRightMargin(2.0f);
        this.obj_Text4 = var_Text4;
        return var_Text4;
    }

    /**
     * Row 5, built like row 1 with the fifth legend color, label and text offset.
     */
    private IlvCompositeGraphic create_Text5Group() {
        IlvCompositeGraphic var_Text5Group;
        var_Text5Group = new IlvCompositeGraphic();
        var_Text5Group.setSelectionType(3);
        var_Text5Group.setTransformationMode(1);
        var_Text5Group.setResizingPolicy(0);
        var_Text5Group.setLayout(this.create_RowGroupLayout());
        var_Text5Group.setChildren(0,
                                   this.create_Text5LegendRect());
        var_Text5Group.setConstraints(0,
                                      this.create_Text5LegendRectAttachment());
        var_Text5Group.setChildren(1, this.create_Text5());
        var_Text5Group.setConstraints(1,
                                      this.create_Text5Attachment());
        // Of the five row composites, only this one is explicitly marked visible here.
        var_Text5Group.setVisible(true);
        return var_Text5Group;
    }

    /**
     * Same 9 by 9 swatch, filled from the fifth legend color parameter.
     */
    private IlvGeneralPath create_Text5LegendRect() {
        IlvGeneralPath var_Text5LegendRect;
        var_Text5LegendRect = new IlvGeneralPath();
        var_Text5LegendRect.setFillPaint(getText05LegendColorParameter());
        var_Text5LegendRect.setShape(stringToShape("path \"M240.5 -29.5L249.5 -29.5L249.5 -20.5L240.5 -20.5L240.5 -29.5z\" rule \"nonzero\" "));
        var_Text5LegendRect.setName("FrequencyRect5");
        var_Text5LegendRect.setTransformedShapeMode(true);
        var_Text5LegendRect.setVisible(true);
        this.obj_Text5LegendRect = var_Text5LegendRect;
        return var_Text5LegendRect;
    }

    /**
     * Same settings as row 1's label, with the fifth label parameter.
     */
    private IlvText create_Text5() {
        IlvText var_Text5;
        var_Text5 = new IlvText();
        var_Text5.setAnchorPoint(new IlvPoint(-30.0f,
                                              -40.0f));
        var_Text5.setAutoWrappingSizeMode(true);
        var_Text5.setFillPaint(new Color(239,
                                         237,
                                         222));
        var_Text5.setLabel(getText05Parameter());
        var_Text5.setName("Text");
        var_Text5.setAntialiasing(false);
        var_Text5.setWrappingMode((short)0);
        var_Text5.setWrappingWidth(getTextWidthParameter());
        var_Text5.setVisible(true);
        var_Text5.setFont(getFontParameter());
        var_Text5.setLeftMargin(2.0f);
        var_Text5.setRightMargin(2.0f);
        this.obj_Text5 = var_Text5;
        return var_Text5;
    }

    /**
     * Layout for one row: 3 units between the swatch and its label, with orientation 4 and
     * alignment 0 instead of the 3 and 2 used for the stacks of rows.
     */
    private IlvStackerLayout create_RowGroupLayout() {
        IlvStackerLayout var_RowGroupLayout;
        var_RowGroupLayout = new IlvStackerLayout();
        var_RowGroupLayout.setOrientation(4);
        var_RowGroupLayout.setAlignment(0);
        var_RowGroupLayout.setSpacing(3);
        return var_RowGroupLayout;
    }

    /**
     * Same orientation, alignment and spacing as create_TextGroupLayout, returned as a separate
     * new instance.
     */
    private IlvStackerLayout create_GroupLayout() {
        IlvStackerLayout var_GroupLayout;
        var_GroupLayout = new IlvStackerLayout();
        var_GroupLayout.setOrientation(3);
        var_GroupLayout.setAlignment(2);
        var_GroupLayout.setSpacing(3);
        return var_GroupLayout;
    }

    /**
     * Fixes the title's box at 13.40625 high and 24.664062 wide; create_Title3Attachment returns a
     * constraint with the same two values.
     */
    private IlvAttachmentConstraint create_NodeNameAttachment() {
        IlvAttachmentConstraint var_NodeNameAttachment;
        var_NodeNameAttachment = new IlvAttachmentConstraint();
        var_NodeNameAttachment.setHeight(13.40625f);
        var_NodeNameAttachment.setWidth(24.664062f);
        return var_NodeNameAttachment;
    }

    /**
     * All five legend constraints use the same vertical offset, 22.40625, while the label offsets
     * grow row by row.
     */
    private IlvAttachmentConstraint create_Text1LegendRectAttachment() {
        IlvAttachmentConstraint var_Text1LegendRectAttachment;
        var_Text1LegendRectAttachment = new IlvAttachmentConstraint();
        var_Text1LegendRectAttachment.setOffsetY(22.40625f);
        return var_Text1LegendRectAttachment;
    }

    /**
     * Label offsets follow 22.40625 + (row - 1) * 17.40625; row 1 starts at the base value.
     */
    private IlvAttachmentConstraint create_Text1Attachment() {
        IlvAttachmentConstraint var_Text1Attachment;
        var_Text1Attachment = new IlvAttachmentConstraint();
        var_Text1Attachment.setOffsetY(22.40625f);
        return var_Text1Attachment;
    }

    /**
     * Row 2: 22.40625 + 17.40625 = 39.8125.
     */
    private IlvAttachmentConstraint create_Text2Attachment() {
        IlvAttachmentConstraint var_Text2Attachment;
        var_Text2Attachment = new IlvAttachmentConstraint();
        var_Text2Attachment.setOffsetY(39.8125f);
        return var_Text2Attachment;
    }

    /**
     * Row 3: 22.40625 + 2 * 17.40625 = 57.21875.
     */
    private IlvAttachmentConstraint create_Text3Attachment() {
        IlvAttachmentConstraint var_Text3Attachment;
        var_Text3Attachment = new IlvAttachmentConstraint();
        var_Text3Attachment.setOffsetY(57.21875f);
        return var_Text3Attachment;
    }

    /**
     * Row 4: 22.40625 + 3 * 17.40625 = 74.625.
     */
    private IlvAttachmentConstraint create_Text4Attachment() {
        IlvAttachmentConstraint var_Text4Attachment;
        var_Text4Attachment = new IlvAttachmentConstraint();
        var_Text4Attachment.setOffsetY(74.625f);
        return var_Text4Attachment;
    }

    /**
     * Row 5: 22.40625 + 4 * 17.40625 = 92.03125.
     */
    private IlvAttachmentConstraint create_Text5Attachment() {
        IlvAttachmentConstraint var_Text5Attachment;
        var_Text5Attachment = new IlvAttachmentConstraint();
        var_Text5Attachment.setOffsetY(92.03125f);
        return var_Text5Attachment;
    }

    /**
     * Places the content group 4 units down and leaves its horizontal position unchanged;
     * create_Block attaches it in slot 1.
     */
    private IlvAttachmentConstraint create_GroupAttachment() {
        IlvAttachmentConstraint var_GroupAttachment;
        var_GroupAttachment = new IlvAttachmentConstraint();
        var_GroupAttachment.setOffsetY(4.0f);
        var_GroupAttachment.setOffsetX(0.0f);
        return var_GroupAttachment;
    }

    /**
     * Holds the same height and width as create_NodeNameAttachment, 13.40625 by 24.664062.
     */
    private IlvAttachmentConstraint create_Title3Attachment() {
        IlvAttachmentConstraint var_Title3Attachment;
        var_Title3Attachment = new IlvAttachmentConstraint();
        var_Title3Attachment.setHeight(13.40625f);
        var_Title3Attachment.setWidth(24.664062f);
        return var_Title3Attachment;
    }

    /**
     * Rows 2 to 5 reuse row 1's legend offset of 22.40625 rather than stepping like their labels.
     */
    private IlvAttachmentConstraint create_Text2LegendRectAttachment() {

        IlvAttachmentConstraint var_RectangleAttachment;
        var_RectangleAttachment = new IlvAttachmentConstraint();
        var_RectangleAttachment.setOffsetY(22.40625f);
        return var_RectangleAttachment;
    }

    private IlvAttachmentConstraint create_Text3LegendRectAttachment() {

        IlvAttachmentConstraint var_RectangleAttachment;
        var_RectangleAttachment = new IlvAttachmentConstraint();
        var_RectangleAttachment.setOffsetY(22.40625f);
        return var_RectangleAttachment;
    }

    private IlvAttachmentConstraint create_Text4LegendRectAttachment() {

        IlvAttachmentConstraint var_RectangleAttachment;
        var_RectangleAttachment = new IlvAttachmentConstraint();
        var_RectangleAttachment.setOffsetY(22.40625f);
        return var_RectangleAttachment;
    }

    private IlvAttachmentConstraint create_Text5LegendRectAttachment() {

        IlvAttachmentConstraint var_RectangleAttachment;
        var_RectangleAttachment = new IlvAttachmentConstraint();
        var_RectangleAttachment.setOffsetY(22.40625f);
        return var_RectangleAttachment;
    }


    /**
     * The path spans x -16.75 to -6.75 and y 147.84375 to 158.34375, a 10 by 10.5 rectangle; fill
     * and stroke both use the second legend color.
     */
    private IlvGeneralPath create_FrequencyRect2() {
        IlvGeneralPath var_FrequencyRect2;
        var_FrequencyRect2 = new IlvGeneralPath();
        var_FrequencyRect2.setFillPaint(getText02LegendColorParameter());
        var_FrequencyRect2.setShape(stringToShape("path \"M-16.75 147.84375L-6.75 147.84375L-6.75 158.34375L-16.75 158.34375L-16.75 147.84375z\" rule \"nonzero\" "));
        var_FrequencyRect2.setName("FrequencyRect2");
        var_FrequencyRect2.setTransformedShapeMode(true);
        var_FrequencyRect2.setStrokePaint(getText02LegendColorParameter());
        var_FrequencyRect2.setVisible(true);
        this.obj_FrequencyRect2 = var_FrequencyRect2;
        return var_FrequencyRect2;
    }

    /**
     * A 20 by 20 square from x 50 to 70 and y 140 to 160, filled and stroked with the third legend
     * color.
     */
    private IlvGeneralPath create_FrequencyRect3() {
        IlvGeneralPath var_FrequencyRect3;
        var_FrequencyRect3 = new IlvGeneralPath();
        var_FrequencyRect3.setFillPaint(getText03LegendColorParameter());
        var_FrequencyRect3.setShape(stringToShape("path \"M50.0 140.0L70.0 140.0L70.0 160.0L50.0 160.0L50.0 140.0z\" rule \"nonzero\" "));
        var_FrequencyRect3.setName("FrequencyRect3");
        var_FrequencyRect3.setTransformedShapeMode(true);
        var_FrequencyRect3.setStrokePaint(getText03LegendColorParameter());
        var_FrequencyRect3.setVisible(true);
        this.obj_FrequencyRect3 = var_FrequencyRect3;
        return var_FrequencyRect3;
    }

    /**
     * A 20 by 20 square from x 70 to 90 that shares its left edge with the third bar's right edge.
     */
    private IlvGeneralPath create_FrequencyRect4() {
        IlvGeneralPath var_FrequencyRect4;
        var_FrequencyRect4 = new IlvGeneralPath();
        var_FrequencyRect4.setFillPaint(getText04LegendColorParameter());
        var_FrequencyRect4.setShape(stringToShape("path \"M70.0 140.0L90.0 140.0L90.0 160.0L70.0 160.0L70.0 140.0z\" rule \"nonzero\" "));
        var_FrequencyRect4.setName("FrequencyRect4");
        var_FrequencyRect4.setTransformedShapeMode(true);
        var_FrequencyRect4.setVisible(true);
        var_FrequencyRect4.setStrokePaint(getText04LegendColorParameter());
        this.obj_FrequencyRect4 = var_FrequencyRect4;
        return var_FrequencyRect4;
    }

    /**
     * A 20 by 20 square from x 90 to 110, so bars 3 to 5 together form one 60-unit strip from x 50
     * to 110.
     */
    private IlvGeneralPath create_FrequencyRect5() {
        IlvGeneralPath var_FrequencyRect5;
        var_FrequencyRect5 = new IlvGeneralPath();
        var_FrequencyRect5.setFillPaint(getText05LegendColorParameter());
        var_FrequencyRect5.setShape(stringToShape("path \"M90.0 140.0L110.0 140.0L110.0 160.0L90.0 160.0L90.0 140.0z\" rule \"nonzero\" "));
        var_FrequencyRect5.setName("FrequencyRect5");
        var_FrequencyRect5.setTransformedShapeMode(true);
        var_FrequencyRect5.setVisible(true);
        var_FrequencyRect5.setStrokePaint(getText05LegendColorParameter());
        this.obj_FrequencyRect5 = var_FrequencyRect5;
        return var_FrequencyRect5;
    }

    /**
     * Returns an attachment layout with default settings, a new instance on each call.
     */
    private IlvAttachmentLayout create_FreqChartGroupLayout() {
        IlvAttachmentLayout var_FreqChartGroupLayout;
        var_FreqChartGroupLayout = new IlvAttachmentLayout();
        return var_FreqChartGroupLayout;
    }

    /**
     * The bar's height is computed once from the first frequency parameter when this constraint is
     * built; the other settings fix its width and bottom-left placement.
     */
    private IlvAttachmentConstraint create_FrequencyRect1Attachment() {
        IlvAttachmentConstraint var_FrequencyRect1Attachment;
        var_FrequencyRect1Attachment = new IlvAttachmentConstraint();
        // bar height scales the frequency percentage to at most 21 units
        var_FrequencyRect1Attachment.setHeight(
            (((float) getFreq01Parameter()) - 0.0f) * 21.0f / 100.0f);
        // Bars are 7 units wide; bar 1 starts at x offset 1 and bar 2 at 10, leaving a gap of 10 -
        // (1 + 7) = 2 units between them.
        var_FrequencyRect1Attachment.setWidth(7.0f);
        // With both the hot spot and the anchor at bottom-left and a vertical offset of 0, the
        // bar's bottom edge stays on the anchor's bottom edge, so a larger height extends the bar
        // upward.
        var_FrequencyRect1Attachment.setHotSpot(new IlvAttachmentLocationBottomLeft());
        var_FrequencyRect1Attachment.setOffsetX(1.0f);
        var_FrequencyRect1Attachment.setOffsetY(0.0f);
        var_FrequencyRect1Attachment.setAnchor(new IlvAttachmentLocationBottomLeft());
        // Kept in a field so this bar's constraint remains reachable after construction.
        this.obj_FrequencyRect1Attachment = var_FrequencyRect1Attachment;
        return var_FrequencyRect1Attachment;
    }

    /**
     * Height is frequency * 21 / 100, computed once here: a frequency of 40 gives 8.4 units and
     * 100 gives 21. No clamping is applied, so values above 100 give heights above 21 and negative
     * values give negative heights.
     */
    private IlvAttachmentConstraint create_FrequencyRect2Attachment() {
        IlvAttachmentConstraint var_FrequencyRect2Attachment;
        var_FrequencyRect2Attachment = new IlvAttachmentConstraint();
        var_FrequencyRect2Attachment.setHeight(
            (((float) getFreq02Parameter()) - 0.0f) * 21.0f / 100.0f);
        var_FrequencyRect2Attachment.setWidth(7.0f);
        var_FrequencyRect2Attachment.setHotSpot(new IlvAttachmentLocationBottomLeft());
        // Offset 10 places this bar after bar 1 (offset 1, width 7), with a 2-unit gap.
        var_FrequencyRect2Attachment.setOffsetX(10.0f);
        var_FrequencyRect2Attachment.setOffsetY(0.0f);
        var_FrequencyRect2Attachment.setAnchor(new IlvAttachmentLocationBottomLeft());
        // Kept in a field like bar 1's constraint.
        this.obj_FrequencyRect2Attachment = var_FrequencyRect2Attachment;
        return var_FrequencyRect2Attachment;
    }

}
