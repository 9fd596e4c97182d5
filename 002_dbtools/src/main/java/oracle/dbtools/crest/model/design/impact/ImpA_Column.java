/*
 * Builds the impact-analysis tree for one relational column. load() first adds the logical
 * attributes mapped to the column and the primary/unique keys, foreign keys and indexes that
 * include it. It then adds the columns that delegate to it and the column views that reference it,
 * and sets the inherited loaded flag. Nested impact nodes are created unloaded, and a hasAsParent
 * check turns an object it reports into a plain leaf, so the branch stops there.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_Column extends LongNameObjectSelection {
    private Column column;

    public ImpA_Column(Column column, ModelIdObjectSelection parent,
                       boolean load) {
        super(column);
        this.column = column;
        this.setParent(parent);
        if (load)
            load();
    }

    /**
     * Folder order under the node: Mappings, PK and UK Constraints, Foreign Keys, Indexes, then
     * Dependent FK Columns (only when any exist) and Dependent View Columns.
     */
    public void load() {
        addColumnNodes(this);
        addDependentColumns();
        addColumnViews();
        loaded = true;
    }

    private void addColumnNodes(ImpA_Column parent) {
        ModelIdObjectSelection mappings =
            new ModelIdObjectSelection(Messages.getString("ImpA_Column.Mappings"));
        mappings.setIcon(GUIConfiguration.getInstance().getIcon("ATTRIBUTE_FOLDER_ICON"));
        parent.addChild(mappings);

        // Add the logical attributes mapped to this column.
        if (column.getObjectID() != null) {
            // Mappings are requested between this column and the logical design, identified by its
            // object ID; a column without an object ID gets an empty Mappings folder.
            Iterator ext_iter =
                (column.getDesign().getExtendedMap().getMappingsForDesignPart(column,
                                                                              column.getDesign().getLogicalDesign().getObjectID())).iterator();

            while(ext_iter.hasNext()) {
                XtdMapping mapping = (XtdMapping)ext_iter.next();


                Attribute attribute =
                    (Attribute)mapping.getObjectMappedTo(column);
                if (attribute != null) {
                    if (!mappings.hasAsParent(attribute))
                        mappings.addChild(new ImpA_Attribute(attribute,
                                                             mappings,
                                                             false));
                    else
                        mappings.addChild(new LongNameObjectSelection(attribute));
                }
            }
        }


        // Sorting runs after all mapped attributes are added, so the folder shows them in string
        // order rather than mapping order.
        mappings.sortAsString();

        ModelIdObjectSelection keysNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Column.PKAndUKConstraints"));
        keysNode.setIcon(GUIConfiguration.getInstance().getIcon("PK_ICON"));
        parent.addChild(keysNode);


        ModelIdObjectSelection fkNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Column.ForeignKeys"));
        fkNode.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON"));
        parent.addChild(fkNode);

        ModelIdObjectSelection indexNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Column.Indexes"));
        indexNode.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON"));
        parent.addChild(indexNode);

        // Every entry of the container's key set is cast to Index, and the checks run in order. A
        // PK or unique key containing the column goes only under PK and UK Constraints, so a
        // unique key that is also flagged FK never reaches the FK branch. An FK containing the
        // column is shown through its FK association. Any other key containing it is listed as an
        // index.
        for (Iterator iterator =
                     column.getContainerWithKeyObject().getKeySet().iterator();
             iterator.hasNext();) {
            Index keyObject = (Index)iterator.next();
            if ((keyObject.isPK() || keyObject.isUnique()) &&
                keyObject.getElementsCollection().contains(column)) {
                if (!keysNode.hasAsParent(keyObject))
                    keysNode.addChild(new ImpA_PK_UK(keyObject,
                                                     keysNode,
                                                     false));
                else
                    keysNode.addChild(new LongNameObjectSelection(keyObject));
            } else if (keyObject.isFK() &&
                       keyObject.getElementsCollection().contains(column)) {

                fkNode.addChild(new LongNameObjectSelection(keyObject.getFKAssociation()));
            } else if (keyObject.getElementsCollection().contains(column)) {
                indexNode.addChild(new LongNameObjectSelection(keyObject));
            }
        }

    }

    /**
     * Collects the columns in this column's design object set whose delegate is this column; the
     * folder appears only when at least one exists and is sorted after filling.
     */
    private void addDependentColumns() {
        List dependants = new ArrayList();
        for (Iterator iterator =
                     column.getDesignObjectSet().iterator();
             iterator.hasNext();) {
            Column impactedColumn = (Column)iterator.next();
            if (impactedColumn.getDelegate() == column)
                dependants.add(impactedColumn);
        }
        if (dependants.size() > 0) {
            ModelIdObjectSelection modelIdNode =
                new ModelIdObjectSelection(Messages.getString("ImpA_Column.DependentFKColumns"));
            modelIdNode.setIcon(GUIConfiguration.getInstance().getIcon("FK_ICON"));

            this.addChild(modelIdNode);
            for (Iterator j = dependants.iterator(); j.hasNext();) {
                Column dependantColumn = (Column)j.next();

                if (!modelIdNode.hasAsParent(dependantColumn))
                    modelIdNode.addChild(new ImpA_Column(dependantColumn,
                                                         modelIdNode,
                                                         false));
                else
                    modelIdNode.addChild(new LongNameObjectSelection(dependantColumn));
            }
            modelIdNode.sortAsString();
        }
    }

    /**
     * The folder is always added. The relational design comes from the column's design part. Only
     * views that reference this column directly, with no referenced column view, are listed. Each
     * gets an unloaded ImpA_ColumnView or, when hasAsParent reports it, a plain node.
     */
    private void addColumnViews() {
        ModelIdObjectSelection modelIdNode =
            new ModelIdObjectSelection(Messages.getString("ImpA_Column.DependentViewColumns"));
        modelIdNode.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON"));
        this.addChild(modelIdNode);

        List dependants = new ArrayList();
        RelationalDesign relationalDesign =
            (RelationalDesign)column.getDesignPart();
        for (Iterator iterator =
                     relationalDesign.getColumnViewSet().iterator();
             iterator.hasNext();) {
            ColumnView colView =
                (ColumnView)iterator.next();
            if (colView.getReferencedColumn() != null &&
                colView.getReferencedColumn() ==
                column && colView.getReferencedColumnView()==null)
                dependants.add(colView);
        }
        for (Iterator j = dependants.iterator(); j.hasNext();) {
            ColumnView dependantColumnView =
                (ColumnView)j.next();
            if (!modelIdNode.hasAsParent(dependantColumnView))
                modelIdNode.addChild(new ImpA_ColumnView(dependantColumnView,
                                                         modelIdNode,
                                                         false));
            else
                modelIdNode.addChild(new ModelIdObjectSelection(dependantColumnView));
        }
        modelIdNode.sortAsString();

    }
}
