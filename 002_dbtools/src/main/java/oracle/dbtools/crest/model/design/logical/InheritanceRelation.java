/*
 * Models an inheritance link between two entities in the logical design as a Relation with blank
 * cardinalities, its own FK attribute manager and its own diagram element. Diagram elements are
 * attached through addTVRelation, which builds a TVInheritanceRelation and draws its connection
 * only when the view is visible and the application is not loading. Removal runs the base removal,
 * then clears the source entity's hierarchical parent and both entity links. Each relation is
 * stored as its own XML file under an inheritance folder.
 */
package oracle.dbtools.crest.model.design.logical;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.logical.InheritanceRelationPropertiesDialogEx;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVInheritanceRelation;

public class InheritanceRelation extends Relation {

  /**
   * Created on the first call to getFKAttributeManager and reused after that for the life of this
   * relation.
   */
  private FKAttributeManager fkAttributeManager = null;
  public static final String TYPE_NAME = "Hierarchy relation";
  
  public InheritanceRelation(DesignPart designPart) {
    super(designPart); 
  }
  
  @Override
  public String getObjectTypeName() { return TYPE_NAME; }
  @Override
  public boolean isInheritanceRelation() {return true; } 
  
  @Override
  public void setEntity(int entityType, Entity entity) {
     // Routes through setEntityInh instead of the base setEntity, so inheritance links take the
     // base class's inheritance-specific assignment.
     super.setEntityInh(entityType, entity);
  }  
  @Override
  public void remove() {
    super.remove();
    // Base removal runs first. The source's hierarchical parent is cleared only if a source is
    // still set, and the entity links are nulled last.
    if (getSourceEntity() != null) {
       getSourceEntity().setHierarchicalParent (null);
    }
    setTargetEntity(null);
    setSourceEntity(null);
  }  
  @Override
  public FKAttributeManager getFKAttributeManager() {
    if (fkAttributeManager == null) {
      fkAttributeManager = new InheritanceFKAttributeManager(this); 
    }
    return fkAttributeManager;
  }  
  @Override
  public Object getSourceCardinality() { return ""; }
  @Override
  public Object getTargetCardinality() { return ""; }
  @Override
  public void showPropertyDialog() {
    // Prevents a second properties dialog from opening while one is already showing.
    if (!isDialogVisible()) {
        InheritanceRelationPropertiesDialogEx dialog = new InheritanceRelationPropertiesDialogEx
            (getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }
  @Override
  public void addTVRelation(Relation.dpvInfo inf) {
    // First case: there is no diagram element yet, but both entity views and the design part view
    // exist. One is built, sized 100 by 100, subscribed to model changes and registered in the
    // view's tree model. Otherwise, an existing element that has no edge yet is only connected.
    if (inf.tv == null && inf.sourceTV != null && inf.targetTV != null && inf.dpv != null) {
      TVInheritanceRelation tvRelation = new TVInheritanceRelation(getDesign().getAppView(), inf.dpv);
      tvRelation.setModel(this);
      tvRelation.setSize(new Dimension(100, 100));
      addObjectListener(tvRelation);
      inf.dpv.registerForTreemodel(tvRelation);
      // Drawing the connection waits while the application is loading or the view is hidden.
      if (inf.dpv.isVisible() && !ApplicationView.loading) {
        tvRelation.addConnection();
      }
    } else if ((inf.tv != null && inf.sourceTV != null && inf.targetTV != null && inf.dpv != null) && (((TVInheritanceRelation)inf.tv).getEdge() == null && !ApplicationView.loading)) {
           ((TVInheritanceRelation)inf.tv).addConnection();
    }
  }

  @Override
  public void addTVRelation(TopView tv, TVEntity sourceTV, TVEntity targetTV, DesignPartView dpv) {
    // Same creation path as the dpvInfo overload, but an already existing view is left as it is.
    if (tv == null && sourceTV != null && targetTV != null && dpv != null) {
      TVInheritanceRelation tvRelation = new TVInheritanceRelation(getDesign().getAppView(), dpv);
      tvRelation.setModel(this);
      tvRelation.setSize(new Dimension(100, 100));
      addObjectListener(tvRelation);
      dpv.registerForTreemodel(tvRelation);
      if (dpv.isVisible() && !ApplicationView.loading) {
        tvRelation.addConnection();
      }
    }
  }
  
  @Override
  public String getIDPrefix() 
    { return getPreference("inheritance id prefix"); }  

  @Override    
  public String getStorageName(){
    try {
      // Example: storage path P and object ID X give the canonical path of P/inheritance/X.xml.
      // Null is returned if canonicalisation throws IOException.
      return 
      new File(getDesignPart().getStoragePath(), "inheritance/"+getObjectID()+".xml").getCanonicalPath();
    } catch (IOException ex) {
      return null;
    }
  }
  
  @Override
  public void setSourceEntity(Entity source) {
    super.setSourceEntity(source);
  }
  
  @Override
  public void setTargetEntity(Entity target) {
    super.setTargetEntity(target);
  }
  
}
