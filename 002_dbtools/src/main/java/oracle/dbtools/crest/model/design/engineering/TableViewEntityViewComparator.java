/*
 * Compares a relational table view with a logical entity view and copies chosen differences from
 * the table view onto the entity view. On construction it fills the inherited propertiesList. It
 * first adds the holders from the inherited initNameProperty and initCommentsAndNotes, then four
 * view holders: structured type, where clause, having clause and user-defined SQL. Each view
 * holder is marked modified and selected when the two sides differ. A caller may adjust
 * selections, optionally through a filter, and then copySelectedProperties runs the inherited copy
 * followed by the view-specific one.
 */
package oracle.dbtools.crest.model.design.engineering;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.relational.TableView;

public class TableViewEntityViewComparator extends EngPropertiesComparator {
    /**
     * Both view fields are read by initPropertiesList and by the copy step; either may be null, in
     * which case that side shows empty text, no holder is flagged and the view-specific copy is
     * skipped.
     */
    private TableView tableView;
    private EntityView entityView;

    /**
     * The fields are assigned after super returns and only then is the holder list built, because
     * initPropertiesList reads both views.
     */
    TableViewEntityViewComparator(TableView tableView, EntityView entityView) {
        super(tableView, entityView);
        this.tableView = tableView;
        this.entityView = entityView;
        initPropertiesList();
    }

    /**
     * Chains to the two-view constructor first so the filter is applied to a fully built holder
     * list; tableView must be non-null here, since its design supplies the show-selected-only
     * flag.
     */
    TableViewEntityViewComparator(TableView tableView, EntityView entityView, List filterList) {
        this(tableView, entityView);
        applyCompareFilter(filterList, tableView.getDesign().getShowSelPropsOnly());
    }

    /**
     * A read-only comparator copies nothing; otherwise the inherited copy runs first and the four
     * view holders are applied afterwards.
     */
    public void copySelectedProperties() {
        if (!isReadOnly()) {
            copyPropertiesFromLeftToRight();
            copyPropertiesFromEntityViewToTableView();
        }
    }

    protected void initPropertiesList() {
        initNameProperty();
        initCommentsAndNotes();

        // The structured type is compared by reference, not by name: two distinct type objects
        // with the same name still count as modified. A side without a type shows empty text.
        EngPropertyHolder baseOnStructuredTypeProperty = new EngPropertyHolder(STRUCTURED_TYPE);
        if (tableView != null && tableView.getBasedOnStructuredType() != null) {
            baseOnStructuredTypeProperty.setLeftValue(tableView.getBasedOnStructuredType().getName());
        }
        else {
            baseOnStructuredTypeProperty.setLeftValue("");
        }

        if (entityView != null && entityView.getBasedOnStructuredType() != null) {
            baseOnStructuredTypeProperty.setRightValue(entityView.getBasedOnStructuredType().getName());
        }
        else {
            baseOnStructuredTypeProperty.setRightValue("");
        }

        // Modified and selected are set together, so every differing property starts out ticked
        // for copying.
        if (tableView != null && entityView != null) {
            if (tableView.getBasedOnStructuredType() != entityView.getBasedOnStructuredType()) {
                baseOnStructuredTypeProperty.setModified(true);
                baseOnStructuredTypeProperty.setSelected(true);
            }
        }
        propertiesList.add(baseOnStructuredTypeProperty);

        // Where and having text are compared with equals, so any difference in case or spacing
        // marks the holder modified.
        EngPropertyHolder wherePropery = new EngPropertyHolder(WHERE_PROPERTY);
        wherePropery.setLeftValue(tableView != null ? tableView.getWhere() : "");
        wherePropery.setRightValue(entityView != null ? entityView.getWhere() : "");
        if (tableView != null && entityView != null) {
            if (!(tableView.getWhere().equals(entityView.getWhere()))) {
                wherePropery.setModified(true);
                wherePropery.setSelected(true);
            }

        }
        propertiesList.add(wherePropery);

        EngPropertyHolder havingProperty = new EngPropertyHolder(HAVING_PROPERTY);
        havingProperty.setLeftValue(tableView != null ? tableView.getHaving() : "");
        havingProperty.setRightValue(entityView != null ? entityView.getHaving() : "");
        if (tableView != null && entityView != null) {
            if (!(tableView.getHaving().equals(entityView.getHaving()))) {
                havingProperty.setModified(true);
                havingProperty.setSelected(true);
            }

        }
        propertiesList.add(havingProperty);

        // The SQL text counts as changed only when both views are user defined; if either is not,
        // differing SQL leaves the holder unmodified and unselected.
        EngPropertyHolder userDefinedSQLProperty = new EngPropertyHolder(USER_DEFINED_DQL);
        userDefinedSQLProperty.setLeftValue(tableView != null ? tableView.getUserDefinedSQL() : "");
        userDefinedSQLProperty.setRightValue(entityView != null ? entityView.getUserDefinedSQL() : "");
        if (tableView != null && entityView != null && (entityView.getUserDefined() && tableView.getUserDefined())) {
            if (!(tableView.getUserDefinedSQL().equals(entityView.getUserDefinedSQL()))) {
                userDefinedSQLProperty.setModified(true);
                userDefinedSQLProperty.setSelected(true);
            }

        }
        propertiesList.add(userDefinedSQLProperty);

    }

    /**
     * Values flow from tableView onto entityView, one branch per selected holder matched by its
     * name constant; holders with any other name are skipped here.
     */
    private void copyPropertiesFromEntityViewToTableView() {
        if (tableView != null && entityView != null) {
            Iterator holdersI = propertiesList.iterator();

            while (holdersI.hasNext()) {
                EngPropertyHolder propertyHolder = (EngPropertyHolder)holdersI.next();

                if (propertyHolder.isSelected()) {

                    if (propertyHolder.getName().equals(STRUCTURED_TYPE)) {
                        entityView.setBasedOnStructuredType(tableView.getBasedOnStructuredType());
                    }
                    else if (propertyHolder.getName().equals(WHERE_PROPERTY)) {
                        entityView.setWhere(tableView.getWhere());
                    }
                    else if (propertyHolder.getName().equals(HAVING_PROPERTY)) {
                        entityView.setHaving(tableView.getHaving());
                    }
                    else if (propertyHolder.getName().equals(USER_DEFINED_DQL)) {
                        // Copying the user-defined SQL also carries over its layout text and the
                        // parsed, incorrect and valid flags, so the entity view's SQL state
                        // matches the copied text.
                        entityView.setUserDefinedSQL(tableView.getUserDefinedSQL());
                        entityView.setLayoutSQL(tableView.getLayoutSQL());
                        entityView.setParsed(tableView.isParsed());
                        entityView.setIncorrectSQL(tableView.isIncorrectSQL());
                        entityView.setValidSQL(tableView.isValidSQL());
                    }
                }
            }
        }
    }

    /**
     * Always false for this pair, so the base class is told not to apply name translation.
     */
    protected boolean shouldApplyNametranslation() {
        return false;
    }

}
