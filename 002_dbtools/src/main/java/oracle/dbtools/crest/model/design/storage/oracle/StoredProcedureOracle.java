/*
 * Models an Oracle stored procedure as a PL/SQL source object. Its body is the inherited source
 * text. The class supplies the procedure's icon, type names, ID prefix, property dialog and the
 * URL used to open its source.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.crest.fcp.plSqlSourceEditors.PlSqlSourceURLStreamHandlerFactory;
import oracle.dbtools.crest.model.design.storage.IStoredProcedure;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.DefaultPropertyDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.StoredProcedurePropertyDialogOraclev9i;

public class StoredProcedureOracle extends PlSqlSourceStorageObjectOracle
  implements IStoredProcedure
{
  protected String body;



  public StoredProcedureOracle(StorageDesign design, String name, String id)
  {
    super(design, name, id);
  }

  protected DefaultPropertyDialogOracle createPropertyDialog()
  {
    return new StoredProcedurePropertyDialogOraclev9i(
      getDesign().getAppView(), getStorageDesign(), this);
  }

  /**
   * Returns the same result as getChild for the given index.
   */
  public Object getChildPlain(int index)
  {
    return getChild(index);
  }

  public Icon getIcon()
  {
	    GUIConfiguration cfg = GUIConfiguration.getInstance();
	    Icon ret = cfg.getIcon("PROCEDURE_ICON", 16);
	    return ret;    
  }

  /**
   * Short type name for current use; getOldObjectTypeName gives the longer name used earlier.
   */
  public String getObjectTypeName()
  {
    return "StProc";
  }

  public String getOldObjectTypeName() {
    return "StoredProcedure";
  }

  public String getIDPrefix()
  {
    return "Proc";
  }
  
  /**
   * The body is read from and written to the inherited source, so getBody and setBody never touch
   * the body field.
   */
  public String getBody() {
	  return getSource();
  }
	
  public void setBody(String body) {
	  setSource(body);
  }
  
  /**
   * Builds the source URL from the procedure key and this object through the PL/SQL source URL
   * factory.
   */
  protected URL getUrl() {
	  return PlSqlSourceURLStreamHandlerFactory.generateUrl("datamodeler.storedprocedure", this);
  }

  @Override
  public String getTypeName() {
	  return "PROCEDURE";
  }
  
}
