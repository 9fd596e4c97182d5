/*
 * Base for navigator nodes whose content lives in an ILOG SDM engine. Opening builds the engine
 * once through the createGrapher and createModel hooks, installs the subclass model filters, and
 * subscribes this node to the model's change and property events; unless the node is new,
 * loadEngine then fills the model. Model edits and property changes mark the node dirty, except
 * while the loading flag is set, so pushing saved content into the model does not look like a user
 * edit. Closing drops the engine so the next open builds a fresh one.
 */
package oracle.dmt.dataminer.navigator;

import ilog.views.IlvGrapher;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;

import java.io.IOException;
import java.net.URL;

import oracle.diagram.core.manager.CoreGrapher;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.Link;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.model.ElementAttributes;

public abstract class AbstractSDMEngineNode extends BaseTreeNode implements SDMModelListener, SDMPropertyChangeListener
{
  /**
   * Null until openImpl creates it, and null again after closeImpl.
   */
  private IlvSDMEngine _engine = null;
  /**
   * True while saved content is pushed into the model; model and property events are then ignored
   * instead of marking the node dirty.
   */
  private boolean _loading = false;
  
  public static final String DEBUG_PROPERTY="oracle.diagram.sdm.debugModel";
  
  /**
   * Gets the SDM engine
   */
  public final IlvSDMEngine getEngine() throws IOException
  {
    // ensureOpen runs before the field is read, because the field stays null until openImpl has
    // run.
    ensureOpen();
    return getEngineImpl();
  }
  
  protected final IlvSDMEngine getEngineImpl()
  {
    return _engine;
  }
  
  public AbstractSDMEngineNode()
  {
    super();
    
    // Both constructors set the capability flags and then call the initialize hook, so an override
    // runs during construction, before a subclass's own field initializers.
    initializeAttributes();
    initialize();
  }
  
  public AbstractSDMEngineNode( URL url )
  {
    super(url);
    
    initializeAttributes();
    initialize();
  }
  
  protected void initializeAttributes()
  { 
    /* set capability flags for this node */
    ElementAttributes a = (ElementAttributes)getAttributes(); 
    a.set( ElementAttributes.SAVEABLE |  
           ElementAttributes.SAVEABLE_AS |  
           ElementAttributes.ERASEABLE |
           ElementAttributes.EDITOR_SAVEABLE_AS |
           ElementAttributes.CLOSEABLE |
           ElementAttributes.RENAMEABLE |
           ElementAttributes.PRINTABLE );
  }
  
  protected void initialize()
  {
  }
  
  protected void openImpl() throws IOException
  {
    try
    {
      _loading = true;
      
      // The loading flag is set before the superclass opens and the engine loads, so events fired
      // meanwhile leave the dirty state alone.
      super.openImpl();
      
      // The engine is built only when absent, so the listeners are added once per engine rather
      // than on every open.
      if( _engine == null )
      {
        _engine = createEngine();
  
        installModelFilters(_engine);
        _engine.getModel().addSDMModelListener(this);
        _engine.getModel().addSDMPropertyChangeListener(this);
      }

      // A new node has no saved content, so it keeps the empty model.
      if( !isNew() )
      {
        loadEngine();
      }
    }
    finally
    {
      // The finally block makes the command processor flush for this node whether or not opening
      // succeeded.
      CommandProcessor.getInstance().flush(this);
    }
  }
  
  protected abstract void loadEngine() throws IOException;
  protected abstract void saveImpl() throws IOException;

  @Override
  protected void closeImpl() throws IOException
  {
    super.closeImpl();
    CommandProcessor.getInstance().flush(this);
    
    // Cleared after the flush, so the next openImpl builds and wires a fresh engine.
    _engine = null;
  }  
  
  /* Subclasses can override this method to provide additional functionality upon revert.
   * @see oracle.ide.model.Node#revertImpl()
   */
  @Override
  protected void revertImpl() throws IOException
  {
    // Without an engine or saved content there is nothing to reload, so the superclass revert
    // handles it.
    if( _engine == null || isNew() )
    {
      // nothing we can do here but delegate to superclass
      super.revertImpl();
    }
    else
    {
      try
      {
        // Reloading with the flag set keeps the reload's events from marking the node dirty; the
        // finally block clears the flag even if loadEngine throws.
        _loading = true;
        loadEngine();
      }
      finally
      {
        _loading = false;
      }
    }
  }
  
  protected IlvSDMEngine createEngine()
  {
    IlvSDMEngine engine = new IlvSDMEngine();
    // Metadata is turned off first, then the grapher is attached, then the model.
    engine.setMetadataEnabled(false);
    IlvGrapher grapher = createGrapher();
    engine.setGrapher(grapher);
    IlvSDMModel model = createModel();
    engine.setModel(model);
    return engine;
  }
  
  protected IlvGrapher createGrapher()
  {
    return new CoreGrapher();
  }
  
  protected abstract IlvSDMModel createModel();
  
  protected final boolean isLoading()
  {
    return _loading;
  }
  
  public void setLoading( boolean loading )
  {
    _loading = loading;
  }
  
  protected abstract void installModelFilters(IlvSDMEngine engine);
  
  
  
  /* SDMModelListener methods BEGIN */
  @Override
  public void objectAdded( SDMModelEvent event )
  { 
    maybeMarkDirtyForEvent(event);
  }

  @Override
  public void objectRemoved( SDMModelEvent event )
  {    
    maybeMarkDirtyForEvent(event);
  }

  @Override
  public void linkSourceChanged( SDMModelEvent event )
  {
    maybeMarkDirtyForEvent(event);
  }

  @Override
  public void linkDestinationChanged( SDMModelEvent event )
  {
    maybeMarkDirtyForEvent(event);
  }

  @Override
  public void dataChanged( SDMModelEvent event )
  {
    maybeMarkDirtyForEvent(event);
  }

  @Override
  public void adjustmentFinished( SDMModelEvent event )
  {
  }
  /* SDMModelListener methods END */  
  
  /* SDMPropertyChangeListener methods BEGIN */    
  @Override
  public void propertyChanged( SDMPropertyChangeEvent event )
  {
    if (!isLoading()) {	    
    	      
      Object obj = event.getObject();
      if (obj instanceof AbstractNode) {
   
        AbstractNode abstractNode = (AbstractNode) obj;
        // Each property other than metadata is copied onto the workflow node, so the node keeps
        // its own copy of every value the diagram changes.
        if (!event.getPropertyName().equals("metadata"))
          abstractNode.setProperty(event.getPropertyName(),
              event.getNewValue());
      } else if (obj instanceof Link) {
        GeneralLink le = (GeneralLink) obj;

        if (!event.getPropertyName().equals("metadata"))
          le.setProperty(event.getPropertyName(), event.getNewValue());
      }

      // A show_errors change is still copied but does not count as an edit, so the dirty state is
      // left alone.
      if (event.getPropertyName().equals("show_errors")) {
        return;
      }  

      // The property event is handed over as a model event, which marks the node dirty unless
      // loading.
      maybeMarkDirtyForEvent(event);
    }

  }
  /* SDMPropertyChangeListener methods END */

  /**
   * If the document/model is not being loaded, mark the file dirty.
   * Otherwise, no-op.
   * @param event
   */
  private void maybeMarkDirtyForEvent( SDMModelEvent event )
  {
    if( isLoading() )
    {
      return;
    }
    markDirty( true );
  }
  
}
