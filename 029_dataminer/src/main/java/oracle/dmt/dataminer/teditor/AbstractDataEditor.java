/*
 * Ties a data editor's lifetime to the navigator tree. Opening caches the edited node and the
 * workflow, project folder, connection folder and connections ancestors of its parent, and
 * registers the editor with each; closing unregisters it and clears the fields. While registered,
 * update closes the editor once a CHILD_REMOVED message lists any of those four ancestors, so
 * removing a connection or project also closes editors opened under it. update only matches nodes
 * cached by open.
 */
package oracle.dmt.dataminer.teditor;

import java.awt.Component;
import java.util.List;

import oracle.dmt.dataminer.DataMinerEditor;
import oracle.dmt.dataminer.navigator.BaseTreeNode;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.explorer.TNode;
import oracle.ide.model.UpdateMessage;

/** Base class for all data editors in the DMT. Centralizes editor handling for
 * cases when the node is removed by other means. For instance the connection
 * is removed or the control project is removed.
 */
public abstract class AbstractDataEditor extends DataMinerEditor
{


  public void open()
  {
    attach( true );
  }


  public void close()
  {
    attach( false );
  }


  private void attach( boolean open )
  {
    if ( open )
    {
      // Ancestor lookups start from the data node's parent; the cast fails with ClassCastException
      // if the context node is not a BaseTreeNode.
      _dataNode = ( BaseTreeNode ) getContext().getNode();
      TNode node = _dataNode.getParent();
      _wfNode = ( WorkflowNode ) node.getAncestor( WorkflowNode.class );
      _projectFolder =
        ( BaseTreeNode ) node.getAncestor( ProjectFolder.class, true );
      _connectionFolder =
        ( BaseTreeNode ) node.getAncestor( ConnectionFolder.class, true );
      _connectionsFolder =
        ( BaseTreeNode ) node.getAncestor( Connections.class, true );
      _wfNode.attach( this );
      _projectFolder.attach( this );
      _connectionFolder.attach( this );
      _connectionsFolder.attach( this );
    }
    else
    {
      // Each field is checked and cleared, so close is harmless before open or when called twice.
      if ( _wfNode != null )
      {
        _wfNode.detach( this );
        _wfNode = null;
      }

      if ( _projectFolder != null )
      {
        _projectFolder.detach( this );
        _projectFolder = null;
      }

      if ( _connectionFolder != null )
      {
        _connectionFolder.detach( this );
        _connectionFolder = null;
      }

      if ( _connectionsFolder != null )
      {
        _connectionsFolder.detach( this );
        _connectionsFolder = null;
      }
    }
  }


  /**
   * Returns no component; subclasses supply their own panel.
   */
  public Component getGUI()
  {
    return null;
  }


  public void update( Object object, UpdateMessage message )
  {
    int msgId = message.getMessageID();
    if ( msgId == UpdateMessage.CHILD_REMOVED )
    {
      // Only the cached ancestors are tested; removal of the data node itself does not close the
      // editor here.
      List list = message.getRemoveObjects();
      if ( list.contains( _projectFolder ) ||
           list.contains( _connectionFolder ) ||
           list.contains( _connectionsFolder ) ||
           list.contains( _wfNode ) )
      {
        closeEditor();
      }
    }
  }


  private BaseTreeNode _projectFolder = null;
  private BaseTreeNode _connectionFolder = null;
  private BaseTreeNode _connectionsFolder = null;
  private BaseTreeNode _dataNode = null;
  private WorkflowNode _wfNode = null;
}
