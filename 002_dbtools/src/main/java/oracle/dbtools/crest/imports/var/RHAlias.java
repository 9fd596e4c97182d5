/*
 * Row handler for ALIASES lines. It collects them during reading, then turns each one into an
 * AliasDB2 in the storage design of the design's selected site; lines of other types go to
 * nextRead or nextHandler. When the IS_COOL field constant is 1000, the alias target is found by
 * name among the created objects and the owner is looked up by name. Otherwise, the target comes
 * from numeric table or view ids and the owner from a handle. Each alias it builds is stored under
 * the line's general_id, and the line is removed from the selected lines.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

public class RHAlias extends RowHandler {
    public static final String OBJECT_TYPE = "ALIASES";

    public RHAlias(Design design, Fields fields, List selectedLines, Map createdObjects, List relationalLines, List ownLines, Map fieldConstants, List comments, List rowHandlers) {
        super(design, fields, selectedLines, createdObjects, relationalLines,
                ownLines, fieldConstants, comments, rowHandlers);
    }

    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }

    /**
     * The flag b is passed on to nextHandler unchanged.
     */
    public void handle(VarFileLine line, boolean b) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            createAlias(line);
        } else {
            nextHandler(line, b);
        }
    }

    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        return l;
    }

    private void createAlias(VarFileLine line) {
        RDBMSSite site = getDesign().getSelectedRDBMSSite();
        // The cast expects the selected site's storage design to be a StorageDesignDB2v70; if
        // there is none, nothing is created and the line stays selected.
        StorageDesignDB2v70 sd = (StorageDesignDB2v70) getDesign().getStorageDesign(site);
        if (sd != null){
            // In the name-based mode, a line whose ALIAS_REF_NAME matches no object, or whose
            // table or view has no proxy, creates no alias and stays selected.
            if (((Integer)getFieldConstants().get("IS_COOL")).intValue() == 1000){
                String a = getField(line, "ALIAS_REF_NAME");
                ModelObject o = searchObjectForAlias(a);
                if (o != null){
                    AliasDB2 alias = null;
                    if (o instanceof Table){
                        Table t = (Table)o;
                        // The alias points at the table's proxy in the storage design, found by
                        // the table's object ID, not at the logical Table.
                        TableProxyDB2 table = (TableProxyDB2)sd.getTableProxySet().getProxy(t.getObjectID());
                        if (table != null){
                            alias = fillElements(line, sd);
                            alias.setTable(table);
                            cleanUp(line, alias);
                        }
                    } else if (o instanceof AliasDB2){
                        alias = fillElements(line, sd);
                        AliasDB2 link = (AliasDB2)o;
                        alias.setAnotherAlias(link);
                        cleanUp(line, alias);
                    } else if (o instanceof TableView){
                        TableView t = (TableView)o;
                        TableViewProxyDB2 view = (TableViewProxyDB2)sd.getTableViewProxySet().getProxy(t.getObjectID());
                        if (view != null){
                            alias = fillElements(line, sd);
                            alias.setView(view);
                            cleanUp(line, alias);
                        }
                    }
                }
            } else {
                // In the id-based mode the alias is always created and registered, even when
                // neither id resolves to a table or view proxy. A table id of "0" means the view
                // id is tried next, so table "0" with view "57" links to view 57's proxy; if both
                // are "0", the alias has no target.
                AliasDB2 alias = fillElements(line, sd);
                String idTable = getField(line, "ALIAS_TABLE_ID");
                if (!idTable.equalsIgnoreCase("0")){

                    // The object stored under a non-zero table id is cast to Table.
                    Table t = (Table)getCreatedObject(idTable);
                    if (t != null){
                        TableProxyDB2 proxy = (TableProxyDB2)sd.getTableProxySet().getProxy(t.getObjectID());
                        if (proxy != null){
                            alias.setTable(proxy);
                        }
                    }

                } else {
                    String idView = getField(line, "ALIAS_VIEW_ID");
                    if (!idView.equalsIgnoreCase("0")){
                        TableView t = (TableView)getCreatedObject(idView);
                        if (t != null){
                            TableViewProxyDB2 proxy = (TableViewProxyDB2)sd.getTableViewProxySet().getProxy(t.getObjectID());
                            if (proxy != null){
                                alias.setView(proxy);
                            }
                        }
                    }
                }
                cleanUp(line, alias);
            }
        }
    }

    /**
     * The loop compares names without regard to case and never breaks, so the last match in the
     * map's iteration order wins. A SynonymDB2 can be returned here, but createAlias has no branch
     * for it, so such a line creates no alias.
     */
    private ModelObject searchObjectForAlias(String objectName) {
        ModelObject result = null;
        Collection<ModelObject> values = getAllCreatedObjects().values();
        for (ModelObject object : values) {
            if (object instanceof Table || object instanceof TableView
                    || object instanceof SynonymDB2 || object instanceof AliasDB2){
                if (object.getName().equalsIgnoreCase(objectName)){
                    result = object;
                }
            }
        }
        return result;
    }

    /**
     * The new alias comes from the alias set of the given storage design, so fillOwner can reach
     * the owner set through alias.getStorageDesign().
     */
    private AliasDB2 fillElements(VarFileLine line, StorageDesignDB2v70 sd) {
        AliasDB2 alias;
        alias = sd.getAliasSet().createAlias();
        alias.setName(getField(line, "ALIAS_NAME"));
        fillCommontOn(line, alias);
        fillOwner(line, alias);
        return alias;
    }

    /**
     * The alias is stored under general_id, so later lines can refer to it by that id; the line is
     * dropped from the selected lines.
     */
    private void cleanUp(VarFileLine line, AliasDB2 alias) {
        addCreatedObject(getField(line, "general_id"), alias);
        removeSelectedLine(line);
    }

    /**
     * Scans all selected TEXT lines for one whose general_id equals ALIAS_COMMENT, and copies its
     * text into both the RDBMS comment and the model comment. If several lines match, the last one
     * wins; if none match, both comments are left unset. The TEXT lines themselves stay selected.
     */
    private void fillCommontOn(VarFileLine line, AliasDB2 alias) {
        String commentKey = getField(line, "ALIAS_COMMENT");
        List lines = getAllSelectedLines();
        for (Object o1 : lines) {
            VarFileLine vfl = (VarFileLine)o1;
            if (vfl.getType().equalsIgnoreCase("TEXT")){
                String key = getField(vfl, "general_id");
                if (key.equalsIgnoreCase(commentKey)){
                    String comment = getField(vfl, "text_comment");
                    alias.setCommentInRDBMS(comment);
                    alias.setComment(comment);
                }
            }
        }
    }

    /**
     * In the name mode, the first alias that names an owner creates that Owner and stores it under
     * the name, so later aliases with the same owner name share the same object. In the other
     * mode, ALIAS_OWNER is a handle into the created objects, and an unknown handle sets a null
     * owner.
     */
    private void fillOwner(VarFileLine line, AliasDB2 alias) {
        if (((Integer)getFieldConstants().
                get("IS_COOL")).intValue() == 1000){
            String ownerName = getField(line, "ALIAS_OWNER");
            Object o = getAllCreatedObjects().get(ownerName);
            Owner owner = null;
            if (o == null){
                owner = (Owner) (((AbstractStorageDesignDB2)alias.getStorageDesign())
                        .getOwnerSet()).createElement(null);
                owner.setName(ownerName);
                addCreatedObject(ownerName, owner);
            } else {
                owner = (Owner)o;
            }
            alias.setOwner(owner);
        } else {
            String handle = getField(line, "ALIAS_OWNER");
            ModelObject ao = getCreatedObject(handle);
            alias.setOwner((Owner)ao);
        }
    }
}
