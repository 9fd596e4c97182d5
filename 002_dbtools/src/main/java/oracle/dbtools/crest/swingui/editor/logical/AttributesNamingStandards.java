/*
 * Dialog that applies attribute naming standards either to one entity or to every entity of a
 * logical design, depending on which constructor was used. apply loads the design-level settings
 * into the application settings and builds an ApplyAttributesNamingStandards from them and the two
 * check boxes. It warns when FK names are kept synchronized while relation attributes are
 * selected. For a whole design it applies the standards to each entity once, then walks outward
 * from each first-level FK attribute through the attributes that delegate to it, applying them
 * again to each parent entity along the chain.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.ApplyAttributesNamingStandards;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractNamingStandards;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.options.Settings;

public class AttributesNamingStandards extends AbstractNamingStandards {
	
	protected JCheckBox chbPrimaryIdentifier;
	protected JCheckBox chbRelationAttributes;
	
	/**
	 * Each constructor sets exactly one of entity and logical; apply and getDesign branch on
	 * whether logical is non-null.
	 */
	protected Entity entity;
	protected LogicalDesign logical;
	protected ApplyAttributesNamingStandards applyAttributesNamingStandards;

	public AttributesNamingStandards(ApplicationView parent, LogicalDesign logical) {
		super(parent);
		this.logical = logical;
	}
	
	public AttributesNamingStandards(ApplicationView parent, Entity entity) {
		super(parent);
		this.entity = entity;
	}

	@Override
	protected void apply() {
		
		Settings settings = getApplicationView().getSettings();
		// Design-level settings are loaded before the applier is built, so the applier sees them.
		settings.loadDLSettings(getDesign().getDesignLevelSettings());
		applyAttributesNamingStandards = new ApplyAttributesNamingStandards(settings,
				chbRelationAttributes.isSelected(), chbPrimaryIdentifier.isSelected());

		if (settings.isKeepFKNamesSynchronized() && chbRelationAttributes.isSelected()) {
			MessageDialogs.showWarningMessage(
					Messages.getString("ApplyAttributesNamingStandards.KeepAsNameOfOriginatingAttribute"));
		}
		
		if (logical != null) {
			// Every entity with attributes is processed once first, so entities without FK attributes
			// are covered too.
			Set<Entity> entities = new HashSet<Entity>();
			for (Attribute attribute : getAllFKAttributes()) {
				Entity parentEntity = (Entity) attribute.getParent();
				// Set.add returns false for an entity already seen, so each entity is processed
				// only once.
				if (entities.add(parentEntity)) {
					applyAttributesNamingStandards.apply(parentEntity);
				}
			}
			// Second pass, in chain order: an entity is processed after the entity that holds the
			// attribute it delegates to.
			for (Attribute all : getFirstLevelAttributes()) {
				applyAttributesNamingStandards(all);
			}
		} else {
			applyAttributesNamingStandards.apply(entity);
		}
	}

	/**
	 * Recursive: applies the standards to this attribute's entity, then to each attribute whose
	 * delegate is this one. For example, if B.a_id delegates to A.id and C.a_id delegates to
	 * B.a_id, starting at B.a_id applies to B and then to C.
	 */
	protected void applyAttributesNamingStandards(Attribute fkAttribute) {
		Entity entity = (Entity) fkAttribute.getParent();
		applyAttributesNamingStandards.apply(entity);
		
		for (Attribute referencing : getReferencingAttributes(fkAttribute)) {
			applyAttributesNamingStandards(referencing);
		}
	}

	/**
	 * Scans every attribute of the design on each call and matches getDelegate by identity;
	 * logical must be set.
	 */
	protected Set<Attribute> getReferencingAttributes(Attribute fkAttribute) {
		Set<Attribute> referencingAttributes = new HashSet<Attribute>();
		for (Iterator i = logical.getAttributeSet().iterator(); i.hasNext();) {
			Attribute attribute = (Attribute) i.next();
			if (attribute.getDelegate() == fkAttribute) {
				referencingAttributes.add(attribute);
			}
		}
		return referencingAttributes;
	}

	/**
	 * Collects every attribute of the design, whatever its FK status.
	 */
	protected Set<Attribute> getAllFKAttributes() {
		Set<Attribute> fkAttributes = new HashSet<Attribute>();
		for (Iterator i = logical.getAttributeSet().iterator(); i.hasNext();) {
			Attribute attribute = (Attribute) i.next();
			fkAttributes.add(attribute);
		}
		return fkAttributes;
	}
	
	/**
	 * Starting points for the delegate chains that apply walks.
	 */
	private Set<Attribute> getFirstLevelAttributes() {
		Set<Attribute> firstLevel = new HashSet<Attribute>();
		for (Iterator i = logical.getAttributeSet().iterator(); i.hasNext();) {
			Attribute attribute = (Attribute) i.next();
			// FK attributes whose delegate is not itself an FK attribute
			if (attribute.isFKAttribute() && ! attribute.getDelegate().isFKAttribute()) {
				firstLevel.add(attribute);
			}
		}

		return firstLevel;
	}

	@Override
	protected String getDialogTitle() {
		return Messages.getString("AttributesNamingStandards.ApplyNamingStandards");
	}

	@Override
	protected Dimension getDialogPreferredSize() {
		return new Dimension(300, 100);
	}

	@Override
	protected JPanel initGeneralPanel() {
		// super builds the panel first; the check boxes are then added to the inherited
		// generalPanelContents.
		JPanel pnGeneral = super.initGeneralPanel();

		// Both options start selected.
		chbPrimaryIdentifier = new JCheckBox(Messages.getString("AttributesNamingStandards.PrimaryIdentifier"), true);
		chbRelationAttributes = new JCheckBox(Messages.getString("AttributesNamingStandards.RelationAttributes"), true);

		generalPanelContents.add(chbPrimaryIdentifier);
		generalPanelContents.add(chbRelationAttributes);

		return pnGeneral;
	}
	
	@Override
	public Design getDesign() {
		// Prefers the logical design, then the entity's design, then the inherited design.
		if (logical != null) {
			return logical.getDesign();
		}
		if (entity != null) {
			return entity.getDesign();
		}
		return super.getDesign();
	}


}
