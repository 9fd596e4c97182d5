/*
 * A subordinate diagram view over a data types design part that keeps its own tree of structured
 * type views. The constructor subscribes tvStructuredTypes to the design's structured type set,
 * and clearDPV removes that listener, so the two calls are paired over the view's life. Views for
 * new objects are made only when this is the current view and the application is not loading.
 * registerForTreemodel records each view in modelToView and, for structured types, adds a tree
 * placeholder. rearrangeDiagram then places those views in a grid whose cells are sized by
 * getTypeSize.
 */
package oracle.dbtools.crest.swingui.datatypes;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.placeholder.PlaceHolder;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;

public class DPVDataTypesSubView extends DPVDataTypes {

  private AbstractController controller;
  /**
   * Tree node holding one DesignObjectPlaceHolder per registered structured type view; it is child
   * 0 of this view in the tree model.
   */
  private DesignObjectCollection tvStructuredTypes = new DesignObjectCollection(true);
  
  public DPVDataTypesSubView(ApplicationView appView, DesignPart designPart) {
    super(appView, designPart);
    ((DataTypesDesign) designPart).getStructuredTypeSet().addSetListener(tvStructuredTypes);
    controller = new ControllerDataTypes(appView);
    controller.setName("DataTypes_SubView"); //$NON-NLS-1$
    controller.setDesignPartView(this);
    tvStructuredTypes.setElementDescriptor(StructuredType.class);
    tvStructuredTypes.setName(Messages.getString("DPVDataTypesSubView.DPVDataTypesSubView.StructuredTypes")); //$NON-NLS-1$
  }

  @Override
  public void clearDPV() {
    ((DataTypesDesign)getDesignPart()).getStructuredTypeSet().removeSetListener(tvStructuredTypes);
    // The set listener is removed first, so the structured type set stops feeding this collection
    // before the superclass clears the view.
    super.clearDPV();
  }

  @Override
  public void sortCollections() {
    tvStructuredTypes.sort();
  }

  @Override
  public void objectAdded(DesignPart dp, DesignObject object) {
    // Nothing is added while loading or when another diagram is current, and an object that
    // already has a view here does not get a second one.
    if (!ApplicationView.loading) {
      if (isCurrentDPV()) {
        if (getViewFor(object) == null) {
          addViewFor(object);
        }
      }
    }
  }
  @Override
  public TopView createViewFor(DesignObject o) {
    TopView tv = null;
    // Returns null while loading or when this view is not current, so callers must handle a
    // missing view.
    if (!ApplicationView.loading) {
      if (isCurrentDPV()) {
        tv = createTopViewFor(o); 
      }
    }
    return tv;
  }

  public int getNumberOfChildren() {
    return 2;
  }

  /**
   * Only indices 0 and 1 are valid and any other index gives null; getIndexForChild mirrors this
   * by identity and returns -1 for an unknown child.
   */
  public ModelObject getChild(int index) {
    switch (index) {
    case 0:
      return tvStructuredTypes;
    case 1:
      return getDisplays();
    }
    return null;
  }

  public int getIndexForChild(ModelObject child) {
    if (child == tvStructuredTypes)
      return 0;
    if (child == getDisplays())
      return 1;
    return -1;
  }

  public boolean isLeaf() {
    return false;
  }

  public AbstractController getController() {
    return controller;
  }

  public void setPlaceHolder(PlaceHolder placeHolder) {
    super.setPlaceHolder(placeHolder);
    // Runs after super.setPlaceHolder so getPlaceHolder returns the new holder, which both tree
    // children then hang under.
    tvStructuredTypes.setParent(getPlaceHolder());
    getDisplays().setParent(getPlaceHolder());
  }

  public boolean isMainDiagram() {
    return false;
  }

  /**
   * Only TVStructuredType views get a placeholder, and at most one per model; any view goes into
   * modelToView unless its model already has a view, so the first registered view for a model
   * wins.
   */
  public void registerForTreemodel(TopView tv) {
    if (tv instanceof TVStructuredType) {
      if (!tvStructuredTypes.containsPlaceHolderFor(tv.getModel())) {
        DesignObjectPlaceHolder dopHolder = new DesignObjectPlaceHolder(
            tv.getModel().getDesignPart(), tv.getModel());
        dopHolder.setTopView(tv);
        tvStructuredTypes.add(dopHolder);
      }
    }
    if (getViewFor(tv.getModel()) == null) {
      modelToView.put(tv.getModel(), tv);
    }
  }

  @Override
  public void unregisterFromTreemodel(TopView tv) {
    if (tv != null) {
      unregisterTopView(tv);
      if (tv instanceof TVStructuredType) {
        tvStructuredTypes.removePlaceHolderFor(tv.getModel());
      }
    }
  }

  /**
   * Collects views in the collection's iteration order, which is sorted order only after
   * sortCollections has run; placeholders without a view are skipped.
   */
  private Collection getSTTopViews() {
    Collection topViews = new ArrayList();
    DesignObjectPlaceHolder dopHolder;
    for (Iterator iterator = tvStructuredTypes.iterator(); iterator.hasNext();) {
      dopHolder = (DesignObjectPlaceHolder) iterator.next();
      TopView tv = dopHolder.getTopView();
      if (tv != null) {
        topViews.add(tv);
      }
    }
    return topViews;
  }

  public void rearrangeDiagram() {
    int x = 20;
    int y = 20;
    int rectDeltaX = 35;
    int calculatedHeight = 25;
    int gapX = 50;
    int gapY = 50;
    int topViewsInARow = 0;

    Collection sortedTopViews = getSTTopViews();
    // rearrange top views
    Iterator topViewsIterator = sortedTopViews.iterator();
    // Row length starts at the integer square root of the view count and gets one more at the end;
    // for 4 views sqrt is exactly 2.0, the check matches, so rows hold 2 + 1 = 3 views, and with 0
    // views the row length is 1.
    float sqRoot = (float) Math.sqrt(sortedTopViews.size());
    topViewsInARow = (int) sqRoot;
    if (Math.sqrt(sqRoot * sqRoot) != sqRoot) {
      topViewsInARow += 1;
    }
    topViewsInARow += 1;

    int topViewsCounter = 0;

    while (topViewsIterator.hasNext()) {
      TopView tv = (TopView) topViewsIterator.next();
      if (tv != null) {
        topViewsCounter = topViewsCounter + 1;
        Dimension di = getTypeSize((StructuredType) tv.getModel());
        int elementWidth = (int) di.width;
        int elementHeight = (int) di.height;
        // Tracks the tallest box in the current row, never below 25, so the next row starts below
        // every box of this one.
        calculatedHeight = Math.max(elementHeight, calculatedHeight);
        Rectangle newBounds = new Rectangle(new Point(x, y), di);
        // Bounds go through the cell view when the view is on the diagram, otherwise they are
        // stored on the top view itself.
        if (tv.getCellView() != null) {
          tv.getCellView().setNewBounds(newBounds);
        }
        else {
          tv.setBounds(newBounds);
        }
        x = x + elementWidth + gapX;
        // After a full row x returns to 20, y moves down by the row height plus the 50 pixel gap,
        // and the height is reset for the next row.
        if (topViewsCounter == topViewsInARow) {
          topViewsCounter = 0;
          x = 20;
          y = y + calculatedHeight + gapY;
          calculatedHeight = 25;
        }
      }
    }
  }

  /**
   * Estimates a box size from text lengths: height is 25 + 14 per element, per method and one
   * extra line, so 3 elements and 2 methods give 25 + 6 * 14 = 109. Width is 35 + the larger of
   * name length * 6 and longest element name * 7 + the longest datatype text * 7 + 10; a
   * 7-character type name gives 42, and a datatype text of 8 characters gives 66.
   */
  public Dimension getTypeSize(StructuredType element) {
    int e_stringTypeWidth = 35;
    int d_stringTypeWidth = 1;

    int objectHeight = 25;

    int n_subViewCount = (element.getElements().length + element.getMethods().length + 1) * 14;

    objectHeight += n_subViewCount;

    int nameLenght = element.getName().length();
    int objectWidth = nameLenght * 6;

    for (int i = 0; i < element.getElements().length; i++) {
      TypeElement itemm = (element.getElements()[i]);

      int temporalNameLenght = itemm.getName().length();
      int n_width = temporalNameLenght * 7;
      int d_width = itemm.getDataType().toString().length() * 7 + 10;

      objectWidth = Math.max(n_width, objectWidth);
      d_stringTypeWidth = Math.max(d_width, d_stringTypeWidth);
    }
    if (objectWidth == 1) {
      objectWidth = element.getName().length() * 7;
    }
    return new Dimension(e_stringTypeWidth + objectWidth + d_stringTypeWidth, objectHeight);
  }

  public DesignPartView createSubordinateView(ApplicationView appView, DesignPart designPart) {
    // The new view uses this view's application view and design part; the arguments passed in are
    // not used.
    return new DPVDataTypesSubView(getApplicationView(), getDesignPart());
  }

  @Override
  protected void showPropertiesDialog() {
    // A dialog opens only when the placeholder reports none visible, and its properties are filled
    // before it is shown.
    if (!getPlaceHolder().isDialogVisible()) {
      ModelPropertiesDialogEx modelPropEditor = new ModelPropertiesDialogEx(getDesign().getAppView(), getPlaceHolder());
      modelPropEditor.initProperties(getPlaceHolder());
      modelPropEditor.show();
    }
  }
}
