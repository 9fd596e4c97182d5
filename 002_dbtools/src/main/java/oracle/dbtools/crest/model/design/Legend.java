/*
 * Describes a diagram legend that reports who created a diagram view, when it was created and
 * changed, who last changed it, and the design and model names. The values are read from the
 * wrapped DesignPartView and its placeholder object. A bit mask held by that view decides which
 * lines are shown. getSize measures the shown values with the legend's text font to size the box,
 * and showPropertyDialog opens an editor for the same view.
 */
package oracle.dbtools.crest.model.design;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.MultiShapedDesignObject;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.LegendPropertiesDialog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.ide.Ide;

/**
 * Diagram legend showing the properties of a diagram.
 */
public class Legend extends MultiShapedDesignObject {
    /**
     * Bit flags tested against the view's legend attribute mask; each show method checks one bit,
     * so flags can be combined with bitwise OR.
     */
    public static final int ATTRIBUTE_AUTHOR = 2;
    public static final int ATTRIBUTE_CREATED_ON = 4;
    public static final int ATTRIBUTE_MODIFIED_ON = 8;
    public static final int ATTRIBUTE_CHANGED_BY = 16;
    public static final int ATTRIBUTE_DESIGN = 32;
    public static final int ATTRIBUTE_MODEL = 64;
    /**
     * Combines all six flags into 126 (2+4+8+16+32+64), a mask for which every show method returns
     * true.
     */
    public static final int ALL_ATTRIBUTES = ATTRIBUTE_AUTHOR | ATTRIBUTE_CREATED_ON | ATTRIBUTE_MODIFIED_ON | ATTRIBUTE_CHANGED_BY | ATTRIBUTE_DESIGN | ATTRIBUTE_MODEL;

    private static final Logger LOGGER = new Logger(Legend.class);

    public static final String TYPE_NAME = "Legend";

    private DesignPartView dpv;
    
    /**
     * Looks up the text font in the design's default font and colour settings for the Legend type;
     * returns null when there is no design part or no settings entry, and getSize then falls back
     * through its exception handler.
     */
    public FontObject getTextFontObject() {
    	if (getDesignPart() != null) {
			DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
			if (fcObject != null) {
				return fcObject.getFontObject(EditableFonts.FO_TEXT);
			}
		}
    	return null;
    }
    
    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }
    
    @Override
    public boolean isDesignLevelAccessibleObject() {
        return true;
    }

    @Override
    public String getIDPrefix() {
        return TYPE_NAME;
    }

    public Legend(DesignPartView dpv) {
        super(dpv.getDesignPart());
        this.dpv = dpv;
    }
    
    /**
     * The master view of the main diagram keeps its metadata in the design part's main
     * placeholder; every other view uses its own placeholder, so author and times come from
     * whichever object applies.
     */
    private ModelIDObject getObject() {
        if (dpv.isMainDiagram() && dpv.isMasterDPV()) {
            return dpv.getDesignPart().getMainDPVPlaceHolder();
        }
        return dpv.getPlaceHolder();
    }

    @Override
    public String getName() {
        return "Diagram Properties";
    }
    
    public String getDiagramName() {
        return dpv.getName();
    }

    public String getDiagramAuthor() {
        return getObject().getCreatedBy();
    }

    public String getTimeCreated() {
        return getObject().getCreationTime();
    }

    public String getTimeChanged() {
        return getObject().getChange().getTimeString();
    }

    public String getModifiedBy() {
        return getObject().getChange().getUser().getName();
    }
    
    public String getDesignName() {
        return dpv.getDesign().getName();
    }
    
    public String getModelName() {
        return dpv.getDesignPart().getName();
    }

    public Dimension getSize() {
        // These defaults of 180 by 113 are returned unchanged if any step below throws, for
        // example when no text font object is found.
        int h = 113;
        int w = 180;
        try {
            Font f = getTextFontObject().getFont();
            FontMetrics fm = Ide.getMainWindow().getGraphics().getFontMetrics(f);
            // The label column is sized from the "Changed by:" text plus 30 pixels of padding.
            int noteNameW = fm.stringWidth("Changed by:") + 30;
            // One line is always counted for the diagram name, plus one for each enabled
            // attribute.
            int lines = 1;
            w = getWidth(fm);

            if (showAuthor()) {
                lines++;
            }
            if (showCreatedOn()) {
                lines++;
            }
            if (showModifiedOn()) {
                lines++;
            }
            if (showChangedBy()) {
                lines++;
            }
            if (showDesignName()) {
                lines++;
            }
            if (showModelName()) {
                lines++;
            }
            final int textHeight = fm.getMaxAscent() + fm.getMaxDescent();
            // Adds a third of the text height plus one pixel as spacing; e.g. a text height of 15
            // gives 15+5+1=21, and with all six attributes shown h=21*7+2=149.
            int lineHeight = textHeight + (textHeight / 3) + 1;
            h = lineHeight * lines + 2;

            // Total width is a 10-pixel margin on each side, plus the label column and the widest
            // shown value.
            w = 10 + noteNameW + w + 10;
        } catch (Exception e) {
            LOGGER.warn(e.getMessage(), e);
        }
        return new Dimension(w, h);
    }

    private int getWidth(FontMetrics fm) {
        // Starts at 100 pixels so short values keep a minimum column width; the diagram name is
        // always measured, other values only when their flag is set. If a getter throws, the
        // widest width found so far is kept.
        int w = 100;
        try {
            w = Math.max(w, fm.stringWidth(getDiagramName()));
            if (showAuthor()) {
                w = Math.max(w, fm.stringWidth(getDiagramAuthor()));
            }
            if (showCreatedOn()) {
                w = Math.max(w, fm.stringWidth(getTimeCreated()));
            }
            if (showModifiedOn()) {
                w = Math.max(w, fm.stringWidth(getTimeChanged()));
            }
            if (showChangedBy()) {
                w = Math.max(w, fm.stringWidth(getModifiedBy()));
            }
            if (showDesignName()) {
                w = Math.max(w, fm.stringWidth(getDesignName()));
            }
            if (showModelName()) {
                w = Math.max(w, fm.stringWidth(getModelName()));
            }
        } catch (Exception e) {
            LOGGER.warn(e.getMessage(), e);
        }
        return w;
    }
    
    public DesignPartView getDesignPartView() {
        return dpv;
    }
    
    public boolean showAuthor() {
        return (dpv.getLegendAttributes() & Legend.ATTRIBUTE_AUTHOR) != 0;
    }

    public boolean showCreatedOn() {
        return (dpv.getLegendAttributes() & Legend.ATTRIBUTE_CREATED_ON) != 0;
    }
    
    public boolean showModifiedOn() {
        return (dpv.getLegendAttributes() & Legend.ATTRIBUTE_MODIFIED_ON) != 0;
    }
    
    public boolean showChangedBy() {
        return (dpv.getLegendAttributes() & Legend.ATTRIBUTE_CHANGED_BY) != 0;
    }
    
    public boolean showDesignName() {
        return (dpv.getLegendAttributes() & Legend.ATTRIBUTE_DESIGN) != 0;
    }

    public boolean showModelName() {
        return (dpv.getLegendAttributes() & Legend.ATTRIBUTE_MODEL) != 0;
    }
    
    @Override
    public void showPropertyDialog() {
        LegendPropertiesDialog d = new LegendPropertiesDialog(getDesign().getAppView(), dpv);
        d.showDialog();
    }
}
