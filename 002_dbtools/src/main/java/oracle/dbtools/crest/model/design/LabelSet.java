/*
 * Creates labels for a design part, registering each one with the design and adding it to this
 * set.
 */
package oracle.dbtools.crest.model.design;

public class LabelSet extends DesignObjectSet {

	private static final Object[] PROTO_LABEL = new Label[0];
	 
	public LabelSet(DesignPart designPart) {
		super(designPart);
	}

	/**
	 * The given string becomes the label's object ID, not its text.
	 */
	public Label createLabel(String label) {
		Label labelObject = new Label(getDesignPart());
		labelObject.setObjectID(label);
		getDesign().addDesignObject(labelObject);
		add(labelObject);
		return labelObject;
	}

	protected Object[] getProtoTypeArray() {
		return PROTO_LABEL;
	}

	protected String getDefaultNamePrefix() {
		return "Label"; //$NON-NLS-1$
	}
}
