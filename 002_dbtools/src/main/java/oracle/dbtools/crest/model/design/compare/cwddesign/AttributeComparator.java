/*
 * Compares two logical attributes for a design merge, adding a scope row to the property rows that
 * the inherited comparator builds, and copies the chosen rows from left to right. The constructor
 * assigns both attribute fields before it builds the rows, because initPropertiesList reads those
 * fields. The scope row is later used by copyScopeFromAttributeToAttribute. The native data type
 * row drives hasToBeRename and isDataTypeChanged.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.util.List;

import oracle.dbtools.crest.model.design.compare.COPropertiesComparator;
import oracle.dbtools.crest.model.design.compare.PropertyHolder;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;

public class AttributeComparator extends COPropertiesComparator {
    private Attribute source;
    private Attribute target;

    public AttributeComparator(Attribute source, Attribute target) {
        super(source, target);
        this.source = source;
        this.target = target;
        initPropertiesList();
    }

    protected void initPropertiesList() {
        super.initPropertiesList();
        EngPropertyHolder sc = new PropertyHolder(SCOPE);
        // t stays null unless the source has a scope and a target exists. In that case it holds
        // the table that getEngTable returns for the target's relational design part.
        Table t = null;
        if (this.target != null && this.target.getScope()!= null) {
            String targetName = this.target != null ? this.target.getScope().getName() : "";
            sc.setRightValue(targetName);
        }else{
            sc.setRightValue("");
        }
        if (this.source != null && this.source.getScope() != null) {
            String leftName = this.source != null ? this.source.getScope().getName() : "";
            sc.setLeftValue(leftName);
            if(this.target!= null) {
                t = ((Entity)this.source.getScope()).getEngTable((RelationalDesign)this.target.getDesignPart());
            }
        } else {
            sc.setLeftValue("");
        }
        // A null t equals a null target scope, so two attributes with no scope are not flagged. A
        // source with no scope against a target that has one is marked modified and preselected.
        if (source != null && target != null && t != target.getScope()) {
            sc.setModified(true);
            sc.setSelected(true);
        }
        propertiesList.add(sc);
    }

    @Override
    public void copySelectedProperties() {
        copyPropertiesFromLeftToRight();
        copyScopeFromAttributeToAttribute();
    }

    /**
     * This only clears the target scope, and only when the scope row is selected and the source
     * has no scope. A source that has a scope leaves the target unchanged here. Writing is enabled
     * just for the loop and switched off afterwards.
     */
    private void copyScopeFromAttributeToAttribute() {
        if (source != null && target != null) {
            target.setTemporaryWriteable(true);
            for (EngPropertyHolder elem : (List<EngPropertyHolder>) propertiesList) {
                if (elem.isSelected() && elem.getName().equals(SCOPE)) {
                    if (source.getScope() == null) {
                        target.setScopeId(null);
                    }
                }
            }
            target.setTemporaryWriteable(false);
        }
    }

    @Override
    public String getLeftName() {
        // Qualifies the name with the key-object container's name, so container EMP and attribute
        // NAME give EMP.NAME. A null side gives an empty string.
        return source != null ? source.getContainerWithKeyObject().getName() + "." + source.getName() : "";
    }

    @Override
    public String getRightName() {
        return target != null ? target.getContainerWithKeyObject().getName() + "." + target.getName() : "";
    }

    /**
     * A selected native data type row forces true. Otherwise, or when either side is missing, the
     * inherited rule decides.
     */
    protected boolean hasToBeRename() {
        if (source != null && target != null) {
            for (EngPropertyHolder elem : (List<EngPropertyHolder>) propertiesList) {
                if (elem.getName().equals(NATIVE_DATA_TYPE)) {
                    if (elem.isSelected()) {
                        return true;
                    }
                }
            }
        }
        return super.hasToBeRename();
    }

    /**
     * This reads the modified flag rather than the selected flag, so a data type change the user
     * deselected still counts. It returns false when either attribute is null.
     */
    public boolean isDataTypeChanged() {
        if (source != null && target != null) {
            for (EngPropertyHolder elem : (List<EngPropertyHolder>) propertiesList) {
                if (elem.getName().equals(NATIVE_DATA_TYPE))
                    if (elem.isModified()) {
                        return true;
                    }
            }
        }
        return false;
    }
}
