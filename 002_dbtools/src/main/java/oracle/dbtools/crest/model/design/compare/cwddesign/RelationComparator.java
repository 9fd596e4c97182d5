/*
 * Compares two relations by name, comments and notes, and builds a display label for each side.
 * The constructor hands both relations to the superclass and then builds the property list, so the
 * list exists before any copy or label call. copySelectedProperties runs the inherited
 * left-to-right copy first and the relation-specific step after it. A compare-tree node can be
 * stored with setLeftSelectionObject and read back with getSelectionObject.
 */
package oracle.dbtools.crest.model.design.compare.cwddesign;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.Relation;

public class RelationComparator extends PropertiesComparator
{
  private Relation source;
  private Relation target;
  private CompareCWDDesigns selectionObject;

  public RelationComparator(Relation source, Relation target)
  {
    super(source, target);
    this.source = source;
    this.target = target;

    initPropertiesList();
  }

  protected void initPropertiesList()
  {
    initNameProperty();

    initCommentsAndNotes();
  }

  public void copySelectedProperties()
  {
    copyPropertiesFromLeftToRight();
    copyPropertiesFromRelationToRelation();
  }

  private void copyPropertiesFromRelationToRelation()
  {
    if ((this.source != null) && (this.target != null)) {
      for (EngPropertyHolder holder : (List<EngPropertyHolder>) this.propertiesList)
        if (holder.isSelected());
    }
  }

  public String getLeftName()
  {
    // A missing source gives an empty label; otherwise the relation name is put into the message
    // pattern looked up by key, and getRightName does the same for the target.
    return this.source != null ? MessageFormat.format(Messages.getString("RelationComparator.SourceRelation"), new Object[] { this.source.getName() }) : "";
  }

  public String getRightName()
  {
    return this.target != null ? MessageFormat.format(Messages.getString("RelationComparator.TargetRelation"), new Object[] { this.target.getName() }) : "";
  }

  public CompareCWDDesigns getSelectionObject()
  {
    return this.selectionObject;
  }

  public void setLeftSelectionObject(CompareCWDDesigns selectionObject)
  {
    this.selectionObject = selectionObject;
  }
}
