package oracle.dmt.dataminer.workflow.model;

import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvLabel;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.IlvZoomableLabel;
import ilog.views.io.IlvInputStream;
import ilog.views.io.IlvReadFileException;
import ilog.views.sdm.graphic.IlvGeneralLink;

import java.awt.Graphics;

import oracle.diagram.core.graphic.CoreLabel;
import oracle.diagram.core.graphic.CoreText;

/**
 * Link graphic that replaces plain text and label decorations with
 * their core or zoomable counterparts. Labels that start with the
 * "link to" or "link from" text are hidden.
 */
public class DataMinerlLinkGraphic extends IlvGeneralLink {
    private static final String linkToConstant = LinkLrb.get("LINK_TO");
    private static final String linkFromConstant =
        LinkLrb.get("LINK_FROM");

    /**
     * Constructs a DataMinerlLinkGraphic.
     */
    public DataMinerlLinkGraphic() {
        super();
    }

    /**
     * Copy constructor.
     */
    public DataMinerlLinkGraphic(IlvGeneralLink gLink) {
        super(gLink);
    }

    /**
     * Constructs a DataMinerlLinkGraphic that goes from the given graphic to the
     * other.
     */
    public DataMinerlLinkGraphic(IlvGraphic from, IlvGraphic to) {
        super(from, to);
    }

    /**
     * Constructs a DataMinerlLinkGraphic that goes from the given graphic to the
     * other.
     */
    public DataMinerlLinkGraphic(IlvGraphic from, IlvGraphic to,
                                 boolean clipBetweenNodes) {
        super(from, to, clipBetweenNodes);
    }

    /**
     * Constructs a DataMinerlLinkGraphic that goes from the given graphic to the
     * other, and with some of its optional parameters.
     */
    public DataMinerlLinkGraphic(IlvGraphic from, IlvGraphic to,
                                 boolean fixedOrigin, boolean fixedDestination,
                                 IlvPoint[] intermediatePoints) {
        super(from, to, fixedOrigin, fixedDestination, intermediatePoints);
    }

    /**
     * Constructs a DataMinerlLinkGraphic that goes from the given graphic to the
     * other, and with some of its optional parameters.
     */
    public DataMinerlLinkGraphic(IlvGraphic from, IlvGraphic to,
                                 boolean clipBetweenNodes,
                                 IlvPoint[] intermediatePoints) {
        super(from, to, clipBetweenNodes, intermediatePoints);
    }

    /**
     * Constructs a DataMinerlLinkGraphic and reads its description from
     * an input stream.
     */
    public DataMinerlLinkGraphic(IlvInputStream stream) throws IlvReadFileException {
        super(stream);
    }

    @Override
    public void setDecorations(IlvGraphic[] decorations) {
        // Null or empty arrays are passed through unchanged.
        if (decorations == null || decorations.length == 0) {
            super.setDecorations(decorations);
        } else {
            // Converting in a copy leaves the caller's array untouched.
            IlvGraphic[] decorationsCopy = new IlvGraphic[decorations.length];
            System.arraycopy(decorations, 0, decorationsCopy, 0, decorations.length);
            for (int i = 0; i < decorationsCopy.length; i++) {
                decorationsCopy[i] = convertLabel(decorationsCopy[i]);
            }
            super.setDecorations(decorationsCopy);
        }
    }

    @Override
    public void setDecorations(int index, IlvGraphic graphic) {
        super.setDecorations(index, convertLabel(graphic));
    }

    /**
     * Matching uses exact classes, so subclasses of IlvText, IlvLabel or IlvZoomableLabel, and
     * graphics already converted, are returned as they are. Null is returned unchanged.
     */
    private IlvGraphic convertLabel(IlvGraphic graphic) {
        if (graphic != null) {
            if (graphic.getClass().equals(IlvText.class)) {
                return new CoreText((IlvText)graphic);
            } else if (graphic.getClass().equals(IlvLabel.class)) {
                return new CoreLabel((IlvLabel)graphic);
            } else if (graphic.getClass().equals(IlvZoomableLabel.class)) {
                return new CustomZoomableLabel((IlvZoomableLabel)graphic);
            }
        }
        return graphic;
    }

    /**
     * Sets the label of this link. If there is no label decoration yet,
     * a default label graphic is created and set as the first decoration;
     * otherwise an existing zoomable label is updated.
     * @param label The label to set.
     */
    @Override
    public void setLabel(String label) {
        IlvGraphic[] decorations = getDecorations();
        // A missing first decoration or a null first slot both count as no label yet.
        if (decorations == null || decorations.length == 0 ||
            decorations[0] == null) {
            IlvGraphic labelGraphic = createDefaultLabelGraphic(label);
            // The super.setLabel call below expects the first decoration to be a label, so an
            // override of createDefaultLabelGraphic must return an IlvLabelInterface.
            if (!(labelGraphic instanceof IlvLabelInterface)) {
                throw new IllegalArgumentException("createDefaultLabelGraphic() must return IlvGraphic" +
                                                   " that implements IlvLabelInterface");
            }
            setDecorations(0, labelGraphic);
        } else {
            // Only a CustomZoomableLabel has its visibility updated here; any other first
            // decoration keeps its state and only receives the text through super.setLabel.
            if (decorations[0] != null &&
                decorations[0] instanceof CustomZoomableLabel) {
                updateLabelVisibility((CustomZoomableLabel)decorations[0], label);
            }
        }
        super.setLabel(label);
    }

    /**
     * Creates the default label graphic, a <code>CustomZoomableLabel</code>.
     * Can be overridden by derived classes to provide a different way of
     * label creation.
     */
    protected IlvGraphic createDefaultLabelGraphic(String label) {
        CustomZoomableLabel cl = new CustomZoomableLabel();
        // The label's visibility and text are set before the other styling is applied.
        updateLabelVisibility(cl, label);
        cl.move(0, 0);
        cl.setAntialiasing(true);
        // A negative spacing pulls the lines of a multiline label closer together.
        cl.setMultilineSpacing(-10);
        return cl;
    }

    // Hides labels starting with the "link to"/"link from" text, shows all others.
    private void updateLabelVisibility(CustomZoomableLabel cl, String label) {
        // A null label throws NullPointerException here. Matching is by prefix, so any label that
        // begins with the "link to" or "link from" text is hidden.
        if ((label.startsWith(linkToConstant) ||
             label.startsWith(linkFromConstant))) {
            cl.setVisible(false);
            // The hidden label is cleared and shrunk to 0.1 by 0.1 so it adds almost nothing to
            // the link's bounds.
            cl.setLabel(null);
            cl.resize(0.1f, 0.1f);
        } else {
            cl.setLabel(label);
            cl.setVisible(true);
        }
    }

    /**
     * This is an inner class, so every instance is bound to an enclosing link, and the stream
     * constructor also needs an enclosing instance.
     */
    public class CustomZoomableLabel extends IlvZoomableLabel {
        /**
         * Constructs a CustomZoomableLabel.
         */
        public CustomZoomableLabel() {
            super();
        }

        /**
         * Constructs a CustomZoomableLabel and reads its description from
         * an input stream.
         */
        public CustomZoomableLabel(IlvInputStream stream) throws IlvReadFileException {
            super(stream);
        }

        /**
         * Constructs a CustomZoomableLabel with the specified fields.
         */
        public CustomZoomableLabel(IlvPoint p, String l, boolean b) {
            super(p, l, b);
        }

        /**
         * Constructs a CustomZoomableLabel with the specified fields.
         */
        public CustomZoomableLabel(IlvPoint p, String l) {
            super(p, l);
        }

        /**
         * Copy constructor
         */
        public CustomZoomableLabel(IlvZoomableLabel label) {
            super(label);
        }

        /**
         * Draws the label only when it is visible.
         */
        @Override
        public void draw(Graphics g, IlvTransformer tr) {
            // The visible flag is checked here so that labels hidden by updateLabelVisibility are
            // never painted.
            if (!isVisible()) {
                return;
            }

            super.draw(g, tr);
        }
    }
}
