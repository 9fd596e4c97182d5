/*
 * Holds the DiagramViews of one design part and creates new ones with a given ID, registering each
 * one with the design before adding it to this set.
 */
package oracle.dbtools.crest.model.design;

public class DiagramViewSet extends DesignObjectSet {
	private static final Object[] PROTO_ARRAY = new DiagramView[0];

	public DiagramViewSet(DesignPart designPart) {
		super(designPart);
	}

	public DiagramView createDiagramView(String id) {
		DiagramView dv = new DiagramView(getDesignPart());
		dv.setObjectID(id);
		getDesign().addDesignObject(dv);
		add(dv);
		return dv;
	}

	protected String getDefaultNamePrefix() {
		return "DiagramView"; //$NON-NLS-1$
	}

	@Override
	protected Object[] getProtoTypeArray() {
		return PROTO_ARRAY;
	}

}
