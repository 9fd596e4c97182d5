/*
 * A v7.1 method proxy whose copy pushes its settings onto the proxy of the same name in another
 * storage design. It never creates a target.
 */
package oracle.dbtools.crest.model.design.storage.udb.v71;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;

public class MethodProxyUDBv71 extends MethodProxyUDB {

  public MethodProxyUDBv71(Method method, StorageDesign storageDesign) {
    super(method, storageDesign);
  }

  public MethodProxyUDBv71(Design design, String mainName, String shadowName,
      StorageDesign storageDesign) {
    super(design, mainName, shadowName, storageDesign);
  }
  
  @Override
  public void copy(StorageDesign anoDesign)
  {
      MethodProxyUDBv71 eal = null;

      // The cast requires anoDesign to be a StorageDesignUDBv71, and the lookup is by this proxy's
      // name.
      MethodProxy other = ((StorageDesignUDBv71) anoDesign).getMethodProxySet().getByName(getName());
      if (other != null)
      {
          // A target is chosen only when a proxy with that name exists and this source is not raw,
          // so a missing match or a raw source leaves eal null and copy does nothing.
          if(!isRawObject()){eal = (MethodProxyUDBv71) other;}
      }
      if (eal != null)
      {
          eal.setName(getName());
          eal.setSpecificName(getSpecificName());
          eal.setReturnValue (getReturnValue());
          eal.setReturnSelfAsResult(getReturnSelfAsResult());
          eal.setLanguage(getLanguage());
          eal.setDeterministic(getDeterministic());
          eal.setExternalAction(getExternalAction());
          eal.setSqlStatementType(getSqlStatementType());
          eal.setNullParametersTreatment(getNullParametersTreatment());
          eal.setFederated(getFederated());
          eal.setExt_R_Scratchpad(getExt_R_Scratchpad());
          eal.setExt_R_Safeness(getExt_R_Safeness());
          eal.setExt_R_FinalCall(getExt_R_FinalCall());
          eal.setExt_R_ParallelInvocation(getExt_R_ParallelInvocation());
          eal.setExt_R_DBInfo(getExt_R_DBInfo());
          eal.setExt_R_Name(getExt_R_Name());
          eal.setExt_R_TransformGroup(getExt_R_TransformGroup());
          eal.setSqlMethodBody(getSqlMethodBody());
          eal.setComment(getComment());                  
          // After every property is copied, the target is marked not raw, which makes it eligible
          // as a source for a later copy.
          eal.setRawObject(false);
      } 
  }
}
