/*
 * UDB storage proxy for a model type element that opens its UDB property dialog and copies its
 * state into another storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TypeElementProxy;
import oracle.dbtools.crest.swingui.editor.storage.udb.TypeElementPropertyDialogUDB;

public class TypeElementProxyUDB extends TypeElementProxy {
    
    public TypeElementProxyUDB(TypeElement typeElement, StorageDesign storageDesign) {
        super(typeElement, storageDesign);
    }

    public TypeElementProxyUDB(Design design, String name, String fullyQualifiedRefName, StorageDesign designStorage) {
        super(design, name, fullyQualifiedRefName, designStorage);
    }
    

    public void showPropertyDialog() {
        if(!isDialogVisible()) {
          new TypeElementPropertyDialogUDB(getDesign().getAppView(),getStorageDesign(), this).show();
        }
    }

  /**
   * Looks up the proxy with the same name in the target design's type element set. Only when one
   * exists and this proxy is not raw are the name and comment written to it and its raw flag
   * cleared; no proxy is created when there is no match.
   */
  @Override
  public void copy(StorageDesign targetDesign) {
    TypeElementProxyUDB newProxy = null;
    TypeElementProxy proxy = ((StorageDesignUDB)targetDesign).getTypeElementProxySet().getByName(getName());
    if(proxy != null && !isRawObject()) {
      newProxy  = (TypeElementProxyUDB)proxy;
    } 
    if (newProxy != null) {
        newProxy.setName(this.getName());
        newProxy.setComment(this.getComment());
        newProxy.setRawObject(false);
    }    
  }
}
