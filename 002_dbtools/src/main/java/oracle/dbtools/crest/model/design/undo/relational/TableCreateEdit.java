/*
 * Undoable record of creating a table. The constructor copies the new table's state into a
 * separate Table and also saves its shaped top views and fonts. removeObject deletes the table.
 * restoreObject copies the saved state back, re-registers the table with the design and its table
 * set, and reapplies the views and fonts.
 */
package oracle.dbtools.crest.model.design.undo.relational;

import java.util.ArrayList;

import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.CreateDO_Edit;

public class TableCreateEdit extends CreateDO_Edit {

  private Table removed;

  private RelationalDesign phdes;

  private Table created;

  private ArrayList topViews = new ArrayList();

  private ArrayList fonts = new ArrayList();

  public TableCreateEdit(Table removed) {
    super(removed);
    this.phdes = (RelationalDesign)removed.getDesignPart();
    this.created = removed;
    this.removed = new Table(removed.getDesignPart());

    this.created.backupTo(this.removed);
    saveShapedTopViews(this.created, topViews);
    saveFonts(this.created, fonts);
    
  }

  @Override
  protected void removeObject() {
    created.remove();
  }

  @Override
  protected void restoreObject() {
    removed.restoreTo(created);

    phdes.getDesign().addDesignObject(created);
    phdes.getTableSet().add(created);

    restoreShapedTopViews(created, topViews);
    restoreFonts(created, fonts);
  }

}
