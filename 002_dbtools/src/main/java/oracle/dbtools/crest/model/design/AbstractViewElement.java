/*
 * Models one column of a view, which points at a table column, points at a column of another view,
 * or carries its own expression and data type. The data type and the referenced name are resolved
 * from these sources in a fixed order of precedence, and local values are the fallback. A
 * reference known only by its stored id is looked up lazily through the design. The element
 * registers as a listener on what it references, so a rename of a referenced column becomes its
 * own name.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;

public abstract class AbstractViewElement extends ContainedObject
{
  private String alias = "";
  private ContainedObjectWithDomain referencedColumn;
  private String expression = "";
  private String dataType = "";
  private AbstractView view = null;
  private ContainerWithKeyObject table = null;
  private String tableAlias = "";
  private boolean reference = false;
  private ContainedObject referencedColumnView;
  private String referencedColumnViewID;
  private TypeElement typeElement;
  private String viewID;

  public AbstractViewElement(DesignPart designPart)
  { super(designPart); }

  
  public String getDataType()
  { return getDataType(0); }
  
    /**
     * Precedence is referenced column, then referenced view column, then type element, then the
     * stored string. The level counter stops after ten hops through view columns. A cycle of view
     * elements referring to each other therefore ends at the local type element or string instead
     * of recursing without end.
     */
    private String getDataType(int level)
  { if (getReferencedColumn() != null)
    { return getReferencedColumn().getDatatypeString(getDesignPart()
            .getSelectedRDBMSType().getName());
    }
    else if ((getReferencedColumnView() != null) && (level<10))
    { return  ((AbstractViewElement)getReferencedColumnView())
                 .getDataType(level + 1); 
    }
    else if (typeElement!=null)
    { return typeElement.getDataType(getDesignPart()
                     .getSelectedRDBMSType().getName()); 
    }
    else
    { return dataType; }
  }


  public void setDataType(String dataType)
  { this.dataType = dataType; }

  public ContainedObjectWithDomain getReferencedColumn() 
  { return referencedColumn; }

  /**
   * Swapping the reference moves this element's listener from the old column to the new one. The
   * container is also registered on the new column so that it hears of its changes. Setting the
   * same object again does nothing.
   */
  public void setReferencedColumn(ContainedObjectWithDomain referencedColumn) 
  { if (this.referencedColumn != referencedColumn)
    { if (this.referencedColumn != null)
      { this.referencedColumn.removeObjectListener(this); }

      this.referencedColumn = referencedColumn;
      if (referencedColumn != null)
      { referencedColumn.addObjectListener(this);
        if (getContainer() != null)
        { referencedColumn.addObjectListener(getContainer()); }
      }
    }
  }
  
  public String getAlias()
  { return alias; }
  
  /**
   * Null is stored as an empty string, and NAME_CHANGED fires only when the alias text actually
   * differs.
   */
  public void setAlias(String alias)
  { String currentAlias = this.alias;
    
    if (alias == null)
    { this.alias = ""; }
    else
    { this.alias = alias; }
    
    if (!currentAlias.equals(this.alias))
    { fireChange(ObjectChangeEvent.NAME_CHANGED); }
  }
  
  public String getExpression()
  { return expression; }
  
  public void setExpression(String expression)
  { this.expression = expression; }

  
  public AbstractView getView() 
  { if ((view == null) && (viewID != null) && (!"".equals(viewID)))
    { view = (AbstractView) getDesign().getDesignObject(viewID); }
    return view; 
  }

  public void setView(AbstractView view) 
  { this.view = view; }
  
  public ContainerWithKeyObject getTable()
  { return table; }
  
  public void setTable(ContainerWithKeyObject table)
  { this.table = table; }
  
  public String getTableAlias() 
  { return tableAlias; }

  public void setTableAlias(String tableAlias) 
  { if (tableAlias == null)
    { this.tableAlias = ""; }
    else
    { this.tableAlias = tableAlias; }
  }
  
  public String toString()
  { StringBuffer result = new StringBuffer();
    // With table alias e and name EMPNO this yields e.EMPNO; a blank alias gives just EMPNO.
    if (!tableAlias.trim().equalsIgnoreCase(""))
    { result.append(tableAlias);
      result.append('.');
    }
    result.append(getName());
    return result.toString();
  }

  public boolean isReference()
  { return reference; }
  
  public void setReference(boolean reference)
  { this.reference = reference; }
  
  public void changed(DesignObject source, ObjectChangeEvent changeEvent)
  { super.changed(source, changeEvent);
    
    if (source instanceof ContainedObject)
    { // If the name of the referenced column changes, the name
      // of this view element is updated as well.
      if ((changeEvent.isType(ObjectChangeEvent.NAME_CHANGED)) &&
          (source == getReferencedColumn()))
      { setName(source.getName()); }
    }
  }
  
  public ContainedObject getReferencedColumnView()
  { if ((referencedColumnView == null) && (referencedColumnViewID != null))
    { ContainedObject 
              co = (ContainedObject) getDesign().getDesignObject(referencedColumnViewID);
      if (co != null) setReferencedColumnView(co); }
    return referencedColumnView;
  }

  public void setReferencedColumnView(ContainedObject referencedColumnView) 
  { if (this.referencedColumnView != referencedColumnView)
    { if (this.referencedColumnView != null)
      { this.referencedColumnView.removeObjectListener(this); }

      this.referencedColumnView = referencedColumnView;
      if (referencedColumnView != null)
      { referencedColumnView.addObjectListener(this);
        if (getContainer() != null)
        { referencedColumnView.addObjectListener(getContainer()); }
      }
    }
  }

  public String getReferencedColumnViewID()
  { if (referencedColumnView != null)
    { referencedColumnViewID = referencedColumnView.getObjectID(); }
    return referencedColumnViewID;
  }

  public void setReferencedColumnViewID(String referencedColumnViewID) 
  { this.referencedColumnViewID = referencedColumnViewID; }   

  public String getReferencedName()
  { if (getReferencedColumnView() != null)
    { AbstractViewElement ve = 
                        (AbstractViewElement) getReferencedColumnView();
      if (!"".equals(ve.getAlias()))
      { return ve.getAlias(); }
      else
      { return ve.getName(); }
    }
    else if (getReferencedColumn() != null)
    { return getReferencedColumn().getName(); }
    else if (!"".equals(getAlias()))
    { return getAlias(); }
    else
    { return getName(); }
  }

  public ContainerObject getReferencedContainer()
  { if (getReferencedColumnView() != null)
    { return getReferencedColumnView().getContainer(); }
    else if (getReferencedColumn() != null)
    { return getReferencedColumn().getContainer(); }
    else
    { return null; }
  }
  
  public String getViewID()
  { if (view != null) 
    { viewID = view.getObjectID(); }
    return viewID;
  }
  
  public void setViewID(String vid)
  { viewID = vid; }
  
  public TypeElement getTypeElement()
  { return typeElement; }
  
  public void setTypeElement(TypeElement te)
  { typeElement = te; }
}
