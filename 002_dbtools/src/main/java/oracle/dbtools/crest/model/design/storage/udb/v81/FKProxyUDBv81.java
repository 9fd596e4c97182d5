package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.FKPropertyDialogUDBv81;

/**
 * Storage proxy for a foreign key with UDB v8.1 ENFORCED/NOT ENFORCED validation and
 * ENABLE/DISABLE query optimization.
 */
public class FKProxyUDBv81 extends FKProxyUDB {

      public FKProxyUDBv81(Index fk, StorageDesign design) {
      super(fk,design);
    }

      public FKProxyUDBv81(Design design, String name, String code, StorageDesign sDesign) {
      super(design,name,code,sDesign);
    }

    public static final String ENFORCED = "ENFORCED";
    public static final String NOT_ENFORCED = "NOT ENFORCED";
    public static final String ENABLE = "ENABLE";
    public static final String DISABLE = "DISABLE";

    private String validation = ENFORCED;
    private String queryOptimization = ENABLE;

    /**
     * These arrays are public and mutable; the lookup sets are built from them on first check and
     * not rebuilt afterwards.
     */
    public static String[] validationChoices = { ENFORCED, NOT_ENFORCED };
    private static Set validationSet = null;
    public static String[] queryOptimizationChoices = { ENABLE, DISABLE };
    private static Set queryOptimizationSet = null;
    
    // property checks----------------------------------------------------------
  
    /**
     * Checks that the value is one of the allowed validation choices.
     * @param member to be verified
     * @return true if the value is allowed
     */
    
    protected boolean checkValidation(String member) {
      if (validationSet  == null) {
        validationSet = new HashSet();
        validationSet.addAll(Arrays.asList(validationChoices));
      }
      // Matching is case-sensitive and null is rejected, so "enforced" would leave the value
      // unchanged.
      return(validationSet.contains(member));
    }
    
    /**
     * Checks that the value is one of the allowed query optimization choices.
     * @param member to be verified
     * @return true if the value is allowed
     */
    
    protected boolean checkQueryOptimization(String member) {
      if (queryOptimizationSet  == null) {
        queryOptimizationSet = new HashSet();
        queryOptimizationSet.addAll(Arrays.asList(queryOptimizationChoices));
      }
      return(queryOptimizationSet.contains(member));
    }
      
      /**
       * Gets the query optimization setting.
       * 
       * @return query optimization rule
       */
      
      public String getQueryOptimization() {
        return queryOptimization;
      }
    
      /**
       * Sets Enable or Disable.
       * 
       * @param member to be verified.
       */
      
      public void setQueryOptimization(String member) {
        if (checkQueryOptimization(member)) {
          queryOptimization = member;
          fireDataFieldChange();
        }  
      }
      
      /**
       * Gets whether the constraint is enforced.
       * 
       * @return validation enforcement rule
       */
      
      public String getValidation() {
        return validation;
      }
    
      /**
       * Sets enforced or not enforced.
       * 
       * @param member to be verified.
       */
      
      public void setValidation(String member) {
        if (checkValidation(member)) {
          validation = member;
          fireDataFieldChange();
        }  
      }

      /**
       * opens the foreign key property dialog for user input
       * 
       */
      
      @Override
      public void showPropertyDialog() {
        if (!isDialogVisible()) {
          new FKPropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(),this).show();
        }
      }

      @Override
      public void copy(StorageDesign design) {
        FKProxyUDBv81 foreignIndex = null;
        FKIndexAssociation asso  = (FKIndexAssociation)((StorageDesignUDBv81)design).getPhysicalDesign().getFKIndexAssociationSet().getByName(getObject().getName());
        
        // Throws NullPointerException if the target design has no association with that name.
        IndexProxy sindex = ((StorageDesignUDBv81)design).getFKProxySet().getByName(asso.getLocalFKIndex().getName());
        if (sindex != null) {
          // Copying happens only while this proxy is not raw, the reverse of the check in the
          // database copy; a missing target proxy is never created.
          if (!isRawObject()) {
            foreignIndex = (FKProxyUDBv81)sindex;
          }
        }
        
        if (foreignIndex != null) {
          foreignIndex.setName(getName());
          foreignIndex.setOnUpdate(getOnUpdate());
          foreignIndex.setValidation(getValidation());
          foreignIndex.setQueryOptimization(getQueryOptimization());
          foreignIndex.setComment(getComment());
          
          // Marked defined after all fields are copied.
          foreignIndex.setRawObject(false);
        }
      }
    }
