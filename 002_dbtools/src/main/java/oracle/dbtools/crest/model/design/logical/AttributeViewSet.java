/*
 * Holds the attribute views of a design part in a DesignObjectSet. It gives the base class a
 * zero-length AttributeView array, a default name prefix from preferences and an empty variant
 * separator, and checks whether any view refers to a given attribute.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * A set of EntityAttributeViews implementation.
 */
public class AttributeViewSet extends DesignObjectSet {
	public static final Object[] PROTOTYPE_ARRAY = new AttributeView[0];

	public AttributeViewSet(DesignPart designPart) {
		super(designPart);	
		setCreateNameVariants(false);
	}
	
	@Override
	protected Object[] getProtoTypeArray() {
		return PROTOTYPE_ARRAY;
	}
	
	@Override
	protected String getDefaultNamePrefix() {
		return getPreference("default attribute name"); //$NON-NLS-1$
	}
	
	@Override
	protected String getVariantSeparator() {
		return "";
	}
	
	public boolean containsAttributeView(Attribute attribute) {
		for (Iterator it = iterator(); it.hasNext(); ) {
			AttributeView attrView = (AttributeView) it.next();
			// Matches by identity, so an equal but distinct Attribute is not found; an empty set
			// returns false.
			if (attrView.getReferencedAttribute() == attribute) return true;
		}
		return false;
	}
	
}
