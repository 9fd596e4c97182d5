/*
 * Provides a logical-model sub-diagram view that also serves as a tree node with five fixed
 * children. Four of them are category collections for entities, entity views, relations and
 * inheritance hierarchies; the fifth is the displays collection. The constructor wires the four
 * collections as listeners on the logical design's matching sets, and clearDPV detaches them, so
 * the two must stay paired. Diagram views enter the tree through registerForTreemodel, which wraps
 * each model in a placeholder in the matching collection. They leave through
 * unregisterFromTreemodel once no view of the model remains. rearrangeDiagram lays out entity
 * views in a grid sized from estimated text widths.
 */
package oracle.dbtools.crest.swingui.logical;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.ContainedObjectWithDomain;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.relational.TVView;

public class DPVLogicalSubView extends DPVLogical {
  private AbstractController controller;
  /**
   * Tree category nodes; their positions in getChild and getIndexForChild must agree.
   */
  private DesignObjectCollection tvEntities = new DesignObjectCollection(true);
  private DesignObjectCollection tvViews = new DesignObjectCollection(true);
  private DesignObjectCollection tvRelations = new DesignObjectCollection(true);
  private DesignObjectCollection tvInhRelations = new DesignObjectCollection(true);
  
  public DPVLogicalSubView(ApplicationView av, DesignPart dp) {
    super(av, dp);
    ((LogicalDesign)dp).getEntitySet().addSetListener(tvEntities);
    ((LogicalDesign)dp).getEntityViewSet().addSetListener(tvViews);
    ((LogicalDesign)dp).getRelationSet().addSetListener(tvRelations);
    ((LogicalDesign)dp).getInheritanceRelationSet().addSetListener(tvInhRelations);
    // Each sub view owns its own controller, bound back to this view.
    controller = new ControllerLogical(av);
    controller.setName("Logical_SubView"); //$NON-NLS-1$
    controller.setDesignPartView(this);
    tvEntities.setElementDescriptor(Entity.class);
    tvEntities.setName(Messages.getString("DPVLogicalSubView.Entities")); //$NON-NLS-1$
    
    tvViews.setElementDescriptor(EntityView.class);
    tvViews.setName(Messages.getString("DPVLogicalSubView.Views")); //$NON-NLS-1$
    tvRelations.setElementDescriptor(Relation.class);
    tvRelations.setName(Messages.getString("DPVLogicalSubView.Relations")); //$NON-NLS-1$
    tvInhRelations.setElementDescriptor(InheritanceRelation.class);
    tvInhRelations.setName(Messages.getString("DPVLogicalSubView.Hierarchies")); //$NON-NLS-1$
  }
  
  /**
   * Listener removal mirrors the constructor, so a discarded view no longer receives set events.
   */
  public void clearDPV() {
    ((LogicalDesign)getDesignPart()).getEntitySet().removeSetListener(tvEntities);
    ((LogicalDesign)getDesignPart()).getEntityViewSet().removeSetListener(tvViews);
    ((LogicalDesign)getDesignPart()).getRelationSet().removeSetListener(tvRelations);
    ((LogicalDesign)getDesignPart()).getInheritanceRelationSet().removeSetListener(tvInhRelations);
    super.clearDPV();
  }
  
  public void sortCollections() {
    tvEntities.sort();
    tvViews.sort();
    tvRelations.sort();
    tvInhRelations.sort();
  }

  public void objectAdded(DesignPart dp, DesignObject view) {
    // Model additions are ignored while loading or when another design part view is current. A
    // view is created only if the object has none, so repeated events add no duplicates.
    if (ApplicationView.loading || !isCurrentDPV()) {
      return;
    }
    if (getViewFor(view) == null) {
      addViewFor(view);
    }
  }

  public TopView createViewFor(DesignObject object) {
    if (!ApplicationView.loading && isCurrentDPV()) {
      return createTopViewFor(object);
    }
    return null;
  }

  public int getNumberOfChildren() {
    // Must match the number of cases in getChild; index 4 is the displays collection.
    return 5;
  }

  public ModelObject getChild(int idx) {
    switch (idx) {
      case 0:
        return tvEntities;
      case 1:
        return tvViews;
      case 2:
        return tvRelations;
      case 3:
        return tvInhRelations;
      case 4:
        return getDisplays();
    }
    // Out-of-range indices yield null here, and unknown children yield -1 below.
    return null;
  }

  public int getIndexForChild(ModelObject child) {
    if (child == tvEntities) {
      return 0;
    }
    if (child == tvViews) {
      return 1;
    }
    if (child == tvRelations) {
      return 2;
    }
    if (child == tvInhRelations) {
      return 3;
    }
    if (child == getDisplays()) {
      return 4;
    }
    return -1;
  }

  public boolean isLeaf() {
    return false;
  }

  public AbstractController getController() {
    return controller;
  }

  public void setPlaceHolder(PlaceHolder ph) {
    // Super runs first because the collections are parented to the placeholder it stores, which
    // links the category nodes under this view's placeholder.
    super.setPlaceHolder(ph);
    tvEntities.setParent(getPlaceHolder());
    tvViews.setParent(getPlaceHolder());
    tvRelations.setParent(getPlaceHolder());
    tvInhRelations.setParent(getPlaceHolder());
    getDisplays().setParent(getPlaceHolder());
  }
  
  public boolean isMainDiagram() {
    return false;
  }

  public void registerForTreemodel(TopView view) {
    // The placeholder joins at most one collection: the first matching view type whose collection
    // has no placeholder for this model yet. Inheritance relations are tested before plain
    // relations.
    DesignObjectPlaceHolder placeHolder = new DesignObjectPlaceHolder(view.getModel().getDesignPart(), view.getModel());
    placeHolder.setTopView(view);

    if (view instanceof TVEntity&& !tvEntities.containsPlaceHolderFor(view.getModel())) {
      tvEntities.add(placeHolder);
    } else
    if (view instanceof TVEntityView && !tvViews.containsPlaceHolderFor(view.getModel())) {
      tvViews.add(placeHolder);
    } else
    if (view instanceof TVInheritanceRelation && !tvInhRelations.containsPlaceHolderFor(view.getModel())) {
      tvInhRelations.add(placeHolder);
    } else
    if (view instanceof TVRelation && !tvRelations.containsPlaceHolderFor(view.getModel())) {
      tvRelations.add(placeHolder);
    }
    // The first registered view of a model stays the one found by lookups; later views for the
    // same model leave the map untouched.
    if (getViewFor(view.getModel()) == null) {
      modelToView.put(view.getModel(), view);
    }
  }

  public void unregisterFromTreemodel(TopView view) {
    if (view == null) {
      return;
    }
    // Placeholders are removed only when getFirstViewFor finds no remaining view of the model, so
    // a model shown twice keeps its tree entry.
    unregisterTopView(view);
    DesignObject dob = view.getModel();
    if (getFirstViewFor(dob) == null) {
      if (view instanceof TVEntity) {
        tvEntities.removePlaceHolderFor(dob);
      }
      if (view instanceof TVView) {
        tvViews.removePlaceHolderFor(dob);
      }
      if (view instanceof TVInheritanceRelation) {
        tvInhRelations.removePlaceHolderFor(dob);
      }
      if (view instanceof TVRelation) {
        tvRelations.removePlaceHolderFor(dob);
      }
    }
  }

  /**
   * Each of these getters builds a fresh list by filtering topViews by view type.
   */
  public Collection getTVEnities() {
    Collection col = new ArrayList();
    for (Iterator it = topViews.iterator(); it.hasNext();) {
      TopView topView = (TopView) it.next();
      if (topView instanceof TVEntity) {
        col.add(topView);
      }
    }
    return col;
  }
  
  public Collection getTVEntityViews() {
    Collection col = new ArrayList();
    for (Iterator it = topViews.iterator(); it.hasNext();) {
      TopView topView = (TopView) it.next();
      if (topView instanceof TVEntityView) {
        col.add(topView);
      }
    }
    return col;
  }

  public Collection getTVRelations() {
    Collection col = new ArrayList();
    for (Iterator it = topViews.iterator(); it.hasNext();) {
      TopView topView = (TopView) it.next();
      if (topView instanceof TVRelation) {
        col.add(topView);
      }
    }
    return col;
  }

  /**
   * Re-arrange the diagram elements in a proper way
   */
  public void rearrangeDiagram() {
    // Entities are placed left to right from (20,20) with 50 pixel gaps. After maxGroup entities
    // the row ends, x returns to 20, and y moves down by the row's tallest entity plus 50.
    int currentX = 20, currentY = 20;
    int maxEntityW = 35, maxEntityH=25, i=0;
    long length = 0;
    Collection tvEnities = getTVEnities();             
    // Rows hold one more entity than the whole part of the square root. For 9 entities the root is
    // exactly 3, so length stays 3 and each row holds 4 entities.
    float sqrt = (float)Math.sqrt(tvEnities.size());
    length = (long)sqrt;
    if (Math.sqrt(sqrt * sqrt) != sqrt) {
        length++;
    }
    long maxGroup=length+1;
    for (Iterator it = tvEnities.iterator(); it.hasNext();){
      i++;
      TopView te = (TopView)it.next();
      Entity entity = (Entity)te.getModel();
      Dimension entitySize = getEntitySize(entity);
      int w = entitySize.width;
      maxEntityH = Math.max(entitySize.height, maxEntityH);
      // Views with a cell view are moved through it; the others get their bounds set directly.
      if (te.getCellView() != null)
        te.getCellView().setNewBounds(new Rectangle(new Point(currentX, currentY), entitySize));
      else
        te.setBounds(new Rectangle(new Point(currentX, currentY), entitySize));
      currentX += w + 50;
      if (i == maxGroup){
        currentX = 20;
        currentY += maxEntityH+50 ;
        // Resetting to the base height makes each row's height depend only on its own entities.
        maxEntityH = 25;
        i=0;
      }
    }
  }
  
  /**
   * Return the width of the text and the height of the <code>visibleElements</code>;
   *
   * @param entity the entity to measure
   * @return Dimension the width is the max width of all elements and height represent the total height.
   */
  private Dimension getEntitySize(Entity entity) {
      // Size is estimated from character counts: 6 pixels per character of the entity name and 7
      // per character of element names and types. Height grows by 14 pixels per element and per
      // non-FK key.
      int width = 35, height = 25;
      int visibleElements=0;
      StructuredType st = null;
      // Entities based on a structured type with a type substitution measure the type's elements
      // instead of their own; if that type is null, no elements are counted.
      if (entity.isBST() && entity.getTypeSubstitution() != null){
          st = entity.getBasedOnStructuredType();
          if (st != null)
            visibleElements = st.getElements().length;
      } else {
          visibleElements = entity.getElements().length; 
      } 
      height += visibleElements * 14 ;
      //add Key
      if (entity.getKeys().length > 0 && !allKeysAreFK(entity.getKeys())){
          height += 4; 
          for (int j = 0; j < entity.getKeys().length; j++)
              if (!entity.getKeys()[j].isFK())
                  height+=14;
      }
      // Example: two elements with 4-character names, a 6-character domain type, a 3-character
      // entity name and one non-FK key give height 25+2*14+4+14 = 71 and width 35+28+(6*7+20) =
      // 125.
      int maxEName = entity.getName().length()*6, maxTypes = 1;
      for (int j = 0; j < visibleElements; j++){
          if (st != null){
              TypeElement tEl = st.getElements()[j];
              int curr = tEl.getName().length() * 7;
              int t = tEl.getDataType().length()*7;
              maxEName = Math.max(curr, maxEName);
              maxTypes = Math.max(t, maxTypes);
          } else {
              ContainedObjectWithDomain el = (ContainedObjectWithDomain)entity.getElement(j);
              int curr = el.getName().length() * 7;
              int t = el.getDataType().toString().length()*7+20;
              maxEName = Math.max(curr, maxEName);
              maxTypes = Math.max(t, maxTypes);
          }
          
      }
      if (maxEName == 1)
          maxEName = entity.getName().length()*7;
      return new Dimension(width+maxEName+maxTypes,height);
  }
  
  /**
   * Returns true for an empty array; getEntitySize never passes one because it checks the length
   * first.
   */
  private boolean allKeysAreFK(KeyObject[] keys) {
      boolean allKeysAreFK = true;
      for (int i = 0; i < keys.length; i++){
          if (!keys[i].isFK()){
              allKeysAreFK = false;
              break;
          }
      }
      return allKeysAreFK;
  }

  public DesignPartView createSubordinateView(ApplicationView av, DesignPart dp) {
    // The arguments are not used; the new view shares this view's application view and design
    // part.
    return new DPVLogicalSubView(getApplicationView(), getDesignPart());
  }
  
  protected void showPropertiesDialog() {
    // Opens a dialog only when none is already showing for this placeholder.
    if (!getPlaceHolder().isDialogVisible()) {
      ModelPropertiesDialogEx propertiesDialog = new ModelPropertiesDialogEx(getDesign().getAppView(), getPlaceHolder());
      propertiesDialog.initProperties(getPlaceHolder());
      propertiesDialog.show();
    }
  }
  
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // When box-in-box display is on, the logical design adjusts this view after the base class has
    // made it visible.
    if (visible && isBoxInBox()) {
      ((LogicalDesign)getDesignPart()).fixBoxInBox(this);
    }
  }
  
  public void setVisible(boolean visible, ProgressDialog progressDialog) {
    super.setVisible(visible, progressDialog);
    if (visible && isBoxInBox()) {
      ((LogicalDesign)getDesignPart()).fixBoxInBox(this);
    }
  }


}
