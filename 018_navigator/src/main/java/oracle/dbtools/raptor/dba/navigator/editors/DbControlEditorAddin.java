/*
 * getEditorWeight returns 1.0 for a Node whose URL uses the control protocol, and NaN for any
 * other element or for a Node without a URL; getMenuSpecification returns null.
 */
package oracle.dbtools.raptor.dba.navigator.editors;

import java.net.URL;

import oracle.dbtools.raptor.dba.navigator.net.DbControlUrlStreamHandler;
import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;

/**
 * Offers the database control editor for nodes of the "sqldev.dbacontrol" protocol only.
 */
public class DbControlEditorAddin extends EditorAddin
{
  public Class getEditorClass()
  {
    return DbControlEditor.class;
  }

  public MenuSpec getMenuSpecification()
  {
    return null;
  }

  public float getEditorWeight(Element element)
  {
    URL url = element instanceof Node ? ((Node)element).getURL() : null;
    return url != null && DbControlUrlStreamHandler.PROTOCOL.equals(url.getProtocol()) ? 1.0f : Float.NaN;
  }
}
