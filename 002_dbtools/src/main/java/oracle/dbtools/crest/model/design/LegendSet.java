/*
 * Keeps a design part's legends and creates them: createLegend builds a legend for a view, clears
 * its object ID, registers it with the design, then adds it here.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.swingui.DesignPartView;

/**
 * Storage of legends.
 */
public class LegendSet extends DesignObjectSet {
    private static final Object[] PROTO_NOTE = new Legend[0];

    public LegendSet(DesignPart part) {
        super(part);
    }

    /**
     * Factory method.
     */
    public Legend createLegend(DesignPartView dpv) {
        final Legend c = new Legend(dpv);
        c.setObjectID(null);
        getDesign().addDesignObject(c);
        this.add(c);
        return c;
    }

    @Override
    protected Object[] getProtoTypeArray() {
        return PROTO_NOTE;
    }

    @Override
    protected String getDefaultNamePrefix() {
        return "Legend";
    }
}
