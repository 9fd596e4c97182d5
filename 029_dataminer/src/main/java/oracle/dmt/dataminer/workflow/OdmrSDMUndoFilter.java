package oracle.dmt.dataminer.workflow;

import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvSDMLink;
import ilog.views.sdm.model.IlvSDMNode;

import java.util.List;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.LinkType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Customization to the SDM Undo Filter for workflows
 */
public class OdmrSDMUndoFilter extends SDMUndoFilter
{

  public OdmrSDMUndoFilter(IlvSDMModel model)
  {
    super(model);
  }

  /**
   * @param value the node type to create
   * @return the node
   */
  public IlvSDMNode createNode(String value)
  {
    // Stays null if creation fails, so callers may get null back after the error dialog has been
    // shown.
    AbstractNode node = null;

    try
    {
      WorkflowModel wfModel = (WorkflowModel)getFilteredModel();
      node = AbstractNode.createNode(value, wfModel.getContext());
      NodeType nt = (NodeType)node.getData();

      node.setMetadataId(wfModel.getNextNewIdString());

      // During a paste the pasted name is kept; otherwise a name distinct within the workflow is
      // generated from the default name.
      if (!wfModel.isInPaste())
      {
        nt.setName(wfModel.generateNextDistinctName(node.getDefaultName()));
      }
    }
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
    }

    return node;
  }

  public IlvSDMLink createLink(String value)
  {
    // Only GeneralLink is expected; other values are checked only when assertions are enabled.
    assert(value.equals(GeneralLink.class.getSimpleName()));
    GeneralLink glink = null;

    try
    {
      WorkflowModel wfModel = (WorkflowModel)getFilteredModel();
      glink = GeneralLink.createLink(value, wfModel.getContext());
      LinkType lt = (LinkType)glink.getData();

      glink.setMetadataId(wfModel.getNextNewIdString());
      lt.setName(glink.getDefaultName());
    }
    catch (Exception ex)
    {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
    }

    return glink;
  }

  /**
   * Update the navigator tree node after this add
   * @param object
   * @param key
   * @param value
   */
  public void addObject(Object object, Object key, Object value)
  {
    super.addObject(object, key, value);
    // Runs after the superclass has changed the model, so the navigator tree sees the new
    // structure.
    refreshNavigatorTree();
  }

  /**
   * Update the navigator tree node after this delete
   * @param object
   */
  public void removeObject(Object object)
  {
    super.removeObject(object);
    refreshNavigatorTree();
  }

  private void refreshNavigatorTree()
  {
    WorkflowModel wfModel = (WorkflowModel)getFilteredModel();
    WorkflowNode node = (WorkflowNode) wfModel.getContext().getNode();
    UpdateMessage.fireStructureChanged(node);
  }

  /**
   * Relabels the links leading to the node after a name change.
   * @param object
   * @param value
   */
  public void setNameProperty(Object object, String value)
  {
    WorkflowModel wfModel = (WorkflowModel)getFilteredModel();
    Context ctx = wfModel.getContext();

    // Each link into the renamed node gets a new label built from its source node's name and the
    // new name, each as its own captured undo.
    for (GeneralLink glink : wfModel.findLinksToNode((AbstractNode)object))
    {
      prepareUndo(glink, ctx, "label",
                  GeneralLink.generateLinkName(((AbstractNode)
                                                glink.getFrom()).getData()
                                                                .getName(),
                                               value));
    }
  }

  /**
   * Sets the property of the object.
   * @param object to be modified
   * @param cp the ComplexProperty to be modified
   */
  public void setObjectProperty(Object object, ComplexProperty cp)
  {
    String prop = cp.getPropertyName();
    String undoProp = cp.getUndoPropertyName();
    Object objData;

    // When both names match, the current value is read to serve as the undo value; when they
    // differ, the new data is used as the old value too.
    if (prop.equals(undoProp))
    {
      objData = getObjectProperty(object, cp);
      // skip when the value does not change
      if (!cp.isForceUpdate() && areEqual(objData, cp.getData()))
      {
        return;
      }
    }
    else
    {
      objData = cp.getData();
    }

    // Only while capturing is the change wrapped in an undoable command; otherwise it is written
    // with no undo entry.
    if (isCapturing(2))
    {
      // dispatch command
      invokeCommand(new OdmrSDMSetPropertyCommand(getFilteredModel(), object, prop,
                                                  undoProp, objData, cp.getData()));
    }
    else
    {
      // not capturing: set the property directly
      super.setObjectProperty(object, prop, cp.getData());
    }
  }

  /**
   * Two nulls are equal, one null is not; after equals, WorkflowUtils.areEqual is used as a looser
   * match.
   */
  protected static boolean areEqual(Object old, Object data)
  {
    if (old == null && data == null)
    {
      return true;
    }

    if (old == null || data == null)
    {
      return false;
    }

    if (old.equals(data))
    {
      return true;
    }

    // rough equality check
    if (WorkflowUtils.areEqual(old, data))
    {
      return true;
    }

    return false;
  }

  final private Object getObjectProperty(Object object, ComplexProperty cp)
  {
    Object oldValue = null;

    // Only AbstractNode objects report a current value; any other object yields null.
    if (object instanceof AbstractNode)
    {
      oldValue = ((AbstractNode)object).getProperty(cp);
    }

    return oldValue;
  }

  /**
   * Captures a list of undo operations associated with the given props list into a single undo entry in the command
   * stack.i.e. equivalent to using multiple prepareUndo calls inside a captureUndo call.
   * @param List props
   */
  public void prepareUndoComplexPropertyList(final Object obj, Context context,
                                             final List<ComplexProperty> props)
  {
    // All properties in the list land in one undo entry; an exception stops the loop and is only
    // printed, so earlier writes stay.
    captureUndo(context, new Runnable()
      {
        public void run()
        {
          try
          {
            for (ComplexProperty cp : props)
            {
              setObjectProperty(obj, cp);
            }
          }
          catch (Exception err)
          {
            err.printStackTrace();
          }
        }
      });
  }

  /**
   * Captures undo operation associated with the given obj and complex property and data value
   * @param ComplexProperty cp
   */
  public void prepareUndo(final Object obj, Context context, final ComplexProperty cp)
  {
    captureUndo(context, new Runnable()
      {
        public void run()
        {
          try
          {
            setObjectProperty(obj, cp);
          }
          catch (Exception err)
          {
            err.printStackTrace();
          }
        }
      });
  }

  /**
   * Captures undo operation associated with the given obj and property and data value
   * @param String property
   * @param Object value
   */
  public void prepareUndo(final Object obj, Context context, final String property, final Object value)
  {
    captureUndo(context, new Runnable()
      {
        public void run()
        {
          try
          {
            setObjectProperty(obj, property, value);
          }
          catch (Exception err)
          {
            err.printStackTrace();
          }
        }
      });
  }

  /**
   * Captures a list of undo operations associated with the given props list into a single undo entry in the command
   * stack.i.e. equivalent to using multiple prepareUndo calls inside a captureUndo call.
   * @param List props
   */
  public void prepareUndoPropertyList(final Object obj, Context context,
                                      final List<Property> props)
  {
    // Same as the complex list form, but each plain Property is set by id and value with no
    // equality check.
    captureUndo(context, new Runnable()
      {
        public void run()
        {
          try
          {
            for (Property prop : props)
            {
              setObjectProperty(obj, prop.getId(), prop.getValue());
            }
          }
          catch (Exception err)
          {
            err.printStackTrace();
          }
        }
      });
  }
}
