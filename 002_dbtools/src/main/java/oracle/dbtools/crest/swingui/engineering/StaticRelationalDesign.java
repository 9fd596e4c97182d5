/*
 * Presents a RelationalDesign as a fixed three-folder tree node. The folders hold the tables, the
 * candidate keys taken from the design's global index set, and the foreign keys taken from its FK
 * index association set. Each folder is filled once in the constructor: tables with recursive
 * container placeholders, the other two with plain placeholders. The folder order in getChild must
 * agree with getIndexForChild and with the count of three. Setting shouldEngineer on this node
 * pushes the flag into every placeholder the folders hold.
 */
package oracle.dbtools.crest.swingui.engineering;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolderRecursive;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class StaticRelationalDesign extends DesignObject {
    /**
     * Source design; each placeholder is built with it, so it must be assigned before the load
     * methods run, as the constructor does.
     */
    RelationalDesign design;
    
    DesignObjectCollection tables;
    DesignObjectCollection fkeys;
    DesignObjectCollection candkeys;
    
    public StaticRelationalDesign(RelationalDesign design) {
        super(design);
        setDesign(design.getDesign());
        setName(Messages.getString("StaticRelationalDesign.RelationalModel"));
        this.design = design;
        loadtables();
        loadfkeys();
        loadCandkeys();
    }
    
    private void loadElements(DesignObjectCollection collection,
                              Iterator iterator) {
        while (iterator.hasNext()) {
            DesignObject object = (DesignObject)iterator.next();
            collection.add(new DesignObjectPlaceHolder(design, object));
        }
    }
    
    private void loadContainerElements(DesignObjectCollection collection,
                                       Iterator iterator) {
        while (iterator.hasNext()) {
            DesignObject object = (DesignObject)iterator.next();
            collection.add(new ContainerObjectPlaceHolderRecursive(design,
                                                                   object,
                                                                   true));
        }
    }
    
    private void loadtables() {
        tables = new DesignObjectCollection();
        tables.setName(Messages.getString("StaticRelationalDesign.Tables"));
        tables.setParent(this);
        tables.setElementDescriptor(Entity.class);
        loadContainerElements(tables, design.getTableSet().iterator());
    }
    
    private void loadfkeys() {
        fkeys = new DesignObjectCollection();
        fkeys.setName(Messages.getString("StaticRelationalDesign.ForeignKeys"));
        fkeys.setParent(this);
        fkeys.setElementDescriptor(Relation.class);
        loadElements(fkeys, design.getFKIndexAssociationSet().iterator());
    }
    
    private void loadCandkeys() {
        candkeys = new DesignObjectCollection();
        candkeys.setName(Messages.getString("StaticRelationalDesign.CandidateKeys"));
        candkeys.setParent(this);
        candkeys.setElementDescriptor(CandidateKey.class);
        loadElements(candkeys, design.getGlobalIndexSet().iterator());
    }
    
    public void setShouldEngineer(boolean shouldEngineer) {
        super.setShouldEngineer(shouldEngineer);
        propagateShouldEngineer(shouldEngineer);
    }
    
    /**
     * Example: with folders holding 4 tables, 2 indexes and 1 foreign key, the loop visits three
     * children and sets the flag on 7 placeholders, provided the collections are not themselves
     * DesignObjects; non-DesignObject elements are skipped.
     */
    public void propagateShouldEngineer(boolean shouldEngineer) {
        int count = getNumberOfChildren();
        for (int i = 0; i < count; i++) {
            ModelObject child = getChild(i);
            if (child instanceof DesignObject)
                ((DesignObject)child).setShouldEngineer(shouldEngineer);
            else if (child instanceof DesignObjectCollection) {
                for (Iterator iter =
                                ((DesignObjectCollection)child).iterator(); iter.hasNext();) {
                    Object o = (Object)iter.next();
                    if (o instanceof DesignObject)
                        ((DesignObject)o).setShouldEngineer(shouldEngineer);
                }
            }
        }
    }
    
    /**
     * Fixed at three even when a folder is empty; all three folders exist once the constructor has
     * run.
     */
    public int getNumberOfChildren() {
        return 3;
    }
    
    public ModelObject getChild(int index) {
        // Order here is tables, candidate keys, foreign keys, which is not the order in which they
        // are loaded.
        switch (index) {
        case 0:
            return tables;
        case 1:
            return candkeys;
        case 2:
            return fkeys;
        }
        // Indexes outside 0 to 2 return null rather than throwing.
        return null;
    }
    
    /**
     * Uses reference equality and returns -1 for any object other than the three folder instances
     * held by this node.
     */
    public int getIndexForChild(ModelObject modelObject) {
        if (modelObject == tables)
            return 0;
        if (modelObject == candkeys)
            return 1;
        if (modelObject == fkeys)
            return 2;
        return -1;
    }

    @Override
    public boolean isLeaf() {
        // Never a leaf, so the node stays expandable even with no tables or keys.
        return false;
    }

    @Override
    public String getObjectTypeName() {
        // This grouping node supplies no type name and no ID prefix.
        return null;
    }

    @Override
    public boolean isDesignLevelAccessibleObject() {
        return false;
    }

    @Override
    public String getIDPrefix() {
        return null;
    }

    /**
     * Empty, so this node opens no property dialog.
     */
    @Override
    public void showPropertyDialog() {
    }
}
