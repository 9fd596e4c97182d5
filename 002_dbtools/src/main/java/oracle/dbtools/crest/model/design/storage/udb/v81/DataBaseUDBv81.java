package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.DataBaseUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageObjectConstantsUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.DatabasePropertyDialogUDBv81;

/**
 * Design-model storage settings for a UDB v8.1 database: identity, catalog/user/temporary table
 * spaces and the optional auto-configure parameters, each with its own use flag.
 */
public class DataBaseUDBv81 extends DataBaseUDB {

  public static final String NLSCHAR        = "NLSCHAR";
  public static final String DB_ONLY        = "DB ONLY";
  public static final String DB_AND_DBM     = "DB AND DBM";
  public static final String NONE           = "NONE";
  public static final String SIMPLE         = "SIMPLE";
  public static final String MIXED          = "MIXED";
  public static final String COMPLEX        = "COMPLEX";
  public static final String PERFORMANCE    = "PERFORMANCE";
  public static final String RECOVERY       = "RECOVERY";
  public static final String BOTH           = "BOTH";
  public static final String RR             = "RR";
  public static final String RS             = "RS";
  public static final String CS             = "CS";
  public static final String UR             = "UR";
  public static final String MEM_PERCENT    = "mem_percent";
  public static final String WORKLOAD_TYPE  = "workload_type";
  public static final String NUM_STMTS      = "num_stmts";
  public static final String TPM            = "tpm";
  public static final String ADMIN_PROPERTY = "admin_property";
  public static final String NUM_LOCAL_APPS = "num_local_apps";
  public static final String NUM_REMOTE_APPS= "num_remote_apps";
  public static final String ISOLATION      = "isolation";
  public static final String BP_RESIZEABLE  = "bp_resizeable";
  
  /**
   * The leading empty string is a permitted choice, so an empty collating sequence passes the
   * check.
   */
  protected static String[] collatingSequencesChoices = { "", "COMPATIBILITY", "SYSTEM", "IDENTITY", NLSCHAR };
  protected static String[] applyChangesChoices = { "", DB_ONLY, DB_AND_DBM, NONE };
  /**
   * Lookup sets are built from the choice arrays on first check and shared by all instances; later
   * changes to the arrays are not seen once a set exists.
   */
  private static Set collatingSequencesSet = null;
  private static Set applyChangeSet = null;
  
  /**
   * Defaults used until a setter accepts a value: 25 percent memory, MIXED workload, 25
   * statements, 60 transactions per minute, BOTH, 0 local and 100 remote applications, RR
   * isolation.
   */
  protected boolean autoConfigure = false;
  protected String applyChanges = "";
  protected int memPercent = 25;
  protected String workloadType  = MIXED;
  protected int numStmts = 25;
  protected int tpm = 60;
  protected String adminProperty = BOTH;
  protected int numLocalApps = 0;
  protected int numRemoteApps = 100;
  protected String isolation = RR;    
  protected String bpResizeable = "YES";
  
  /**
   * Use flags only record whether each auto-configure parameter is selected; setting a value does
   * not set its flag.
   */
  protected boolean useMemPercent = false;
  protected boolean useWorkloadType = false;
  protected boolean useNumStmts = false;
  protected boolean useTpm = false;
  protected boolean useAdminProperty = false;
  protected boolean useNumLocalApps = false;
  protected boolean useNumRemoteApps = false;
  protected boolean useIsolation = false;
  protected boolean useBpResizeable = false;
  
  protected static String[] workloadTypeChoices = { SIMPLE, MIXED, COMPLEX };
  protected static String[] adminPropertyChoices = { PERFORMANCE, RECOVERY, BOTH };
  protected static String[] isolationChoices = { RR, RS, CS, UR };
  private static Set workloadTypeSet = null;
  private static Set adminPropertySet = null;
  private static Set isolationSet = null;
  
  /**
   * Returns the allowed collating sequence values.
   * 
   * @return collating sequence choices
   */
  public static String[] getAvailableCollatingSequences() {
    return collatingSequencesChoices;
  }

  /**
   * Gets whether auto configuration is enabled.
   * 
   * @return true if enabled, false otherwise.
   */

  public boolean getAutoConfigure() {
    return autoConfigure;
  }

  /**
   * Sets whether auto configuration is enabled.
   * 
   * @param autoConfigure autoconfig enable
   */

  public void setAutoConfigure(boolean autoConfigure) {
    this.autoConfigure = autoConfigure;
  }

  /**
   * Checks that the value is one of the allowed workload types.
   * 
   * @param member to be verified
   * @return true if the value is allowed
   */
  protected boolean checkWorkloadType(String member) {
    // Lazy build without synchronization; concurrent first calls may each build a set, and either
    // result holds the same members.
    if (workloadTypeSet == null) {
      workloadTypeSet = new HashSet();
      workloadTypeSet.addAll(Arrays.asList(workloadTypeChoices));
    }
    // A null member is not in the set, so null is rejected.
    return workloadTypeSet.contains(member);
  }

  /**
   * Checks that the value is one of the allowed admin properties.
   * 
   * @param member to be verified
   * @return true if the value is allowed
   */
  protected boolean checkAdminProperty(String member) {
    if (adminPropertySet == null) {
      adminPropertySet = new HashSet();
      adminPropertySet.addAll(Arrays.asList(adminPropertyChoices));
    }
    return adminPropertySet.contains(member);
  }

  /**
   * Checks that the value is one of the allowed isolation levels.
   * 
   * @param member to be verified
   * @return true if the value is allowed
   */
  protected boolean checkIsolationType(String member) {
    if (isolationSet == null) {
      isolationSet = new HashSet();
      isolationSet.addAll(Arrays.asList(isolationChoices));
    }
    return isolationSet.contains(member);
  }

  /**
   * Checks that the value is one of the allowed collating sequences.
   * 
   * @param member to be verified
   * @return true if the value is allowed
   */
  protected boolean checkCollatingSequences(String member) {
    if (collatingSequencesSet == null) {
      collatingSequencesSet = new HashSet();
      collatingSequencesSet.addAll(Arrays.asList(collatingSequencesChoices));
    }
    // Membership is case-sensitive: "system" is rejected while "SYSTEM" is accepted.
    return collatingSequencesSet.contains(member);
  }

  /**
   * Checks that the value is one of the allowed apply changes settings.
   * 
   * @param member to be verified
   * @return true if the value is allowed
   */
  protected boolean checkApplyChange(String member) {
    if (applyChangeSet == null) {
      applyChangeSet = new HashSet();
      applyChangeSet.addAll(Arrays.asList(applyChangesChoices));
    }
    return applyChangeSet.contains(member);
  }

  /**
   * Gets whether optimization is intended for recovery or performance.
   * 
   * @return rule string
   */

  public String getAdminProperty() {
    return adminProperty;
  }

  /**
   * Sets performance, recovery or both.
   * 
   * @param member to be verified.
   */

  public void setAdminProperty(String member) {
    // Values outside the choices are ignored silently and no change event is fired.
    if (checkAdminProperty(member)) {
      adminProperty = member;
      fireDataFieldChange();
    }  
  }

  /**
   * Gets bufferpool resizeable Yes or No.
   * 
   * @return rule string
   */

  public String getBpResizeable() {
    return bpResizeable;
  }

  /**
   * Sets Bufferpool to Yes or No.
   * 
   * @param member to be verified.
   */

  public void setBpResizeable(String member) {
    // Accepted values are whatever StorageObjectConstantsUDB.checkYesNo allows; others leave the
    // field unchanged.
    if (StorageObjectConstantsUDB.checkYesNo(member)) {
      bpResizeable = member;
      fireDataFieldChange();
    }  
  }


  /**
   * Gets the database isolation level.
   * 
   * @return rule string
   */

  public String getIsolation() {
    return isolation;
  }

  /**
   * Sets the isolation level.
   * 
   * @param member to be verified.
   */

  public void setIsolation(String member) {
    if (checkIsolationType(member)) {
      isolation = member;
      fireDataFieldChange();
    }  
  }


  /**
   * Gets the percentage of memory to allocate to the database.
   * 
   * @return memory percentage
   */

  public int getMemPercent() {
    return memPercent;
  }

  /**
   * Sets percent memory on the database.
   * 
   * @param member to be verified.
   */

  public void setMemPercent(int member) {
    // Accepts 1 to 100 inclusive; 0 or 101 is ignored. Unlike the string setters, no change event
    // is fired.
    if ((member >= 1) && (member <= 100)) {
      memPercent = member;
    }  
  }


  /**
   * Gets the number of local applications.
   * 
   * @return number of local applications
   */

  public int getNumLocalApps() {
    return numLocalApps;
  }

  /**
   * Sets the number of local applications.
   * 
   * @param member to be verified.
   */

  public void setNumLocalApps(int member) {
    // Accepts 0 to 5000 inclusive and fires no change event; the same bounds apply to remote
    // applications.
    if ((member >= 0) && (member <= 5000)) {
      numLocalApps = member;
    }  
  }


  /**
   * Gets the number of remote applications.
   * 
   * @return number of remote applications
   */

  public int getNumRemoteApps() {
    return numRemoteApps;
  }

  /**
   * Sets the number of remote applications.
   * 
   * @param member to be verified.
   */

  public void setNumRemoteApps(int member) {
    if ((member >= 0) && (member <= 5000)) {
      numRemoteApps = member;
    }  
  }


  /**
   * Gets the number of SQL statements.
   * 
   * @return number of statements
   */

  public int getNumStmts() {
    return numStmts;
  }

  /**
   * Sets the number of SQL statements.
   * 
   * @param member to be verified.
   */

  public void setNumStmts(int member) {
    // Accepts 1 to 1000000 inclusive and fires no change event.
    if ((member >= 1) && (member <= 1000000)) {
      numStmts = member;
    }  
  }


  /**
   * Gets the number of transactions per minute.
   * 
   * @return transactions per minute
   */

  public int getTpm() {
    return tpm;
  }

  /**
   * Sets the number of transactions per minute.
   * 
   * @param member to be verified.
   */

  public void setTpm(int member) {
    // Accepts 1 to 50000 inclusive and fires no change event.
    if ((member >= 1) && (member <= 50000)) {
      tpm = member;
    }  
  }


  /**
   * Gets the workload type.
   * 
   * @return rule string
   */

  public String getWorkloadType() {
    return workloadType;
  }

  /**
   * Sets the workload type.
   * 
   * @param member to be verified.
   */

  public void setWorkloadType(String member) {
    if (checkWorkloadType(member)) {
      workloadType = member;
      fireDataFieldChange();
    }  
  }


  /**
   * opens a data base property dialog for user input
   * 
   */

  @Override
  public void showPropertyDialog() {
    // Only one dialog is opened at a time for this object.
    if (!isDialogVisible()) {
      new DatabasePropertyDialogUDBv81(getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }

  /**
   * Gets how to apply changes for auto-configure parameters.
   * 
   * @return apply changes setting
   */

  public String getApplyChanges() {
    return applyChanges;
  }

  /**
   * Sets how to apply changes for auto-configure parameters.
   * 
   * @param applyChanges apply changes setting
   */

  public void setApplyChanges(String applyChanges) {
    if (checkApplyChange(applyChanges)) {
      this.applyChanges = applyChanges;
      fireDataFieldChange();
    }
  }

  /**
   * These getters return the shared arrays themselves, so writing into one alters the choices for
   * every caller.
   */
  public static String[] getAdminPropertyChoices() {
    return adminPropertyChoices;
  }

  public static String[] getApplyChangesChoices() {
    return applyChangesChoices;
  }

  public static String[] getCollatingSequencesChoices() {
    return collatingSequencesChoices;
  }

  public static String[] getIsolationChoices() {
    return isolationChoices;
  }

  public static String[] getWorkloadTypeChoices() {
    return workloadTypeChoices;
  }

  public boolean getUseAdminProperty() {
    return useAdminProperty;
  }

  public void setUseAdminProperty(boolean useAdminProperty) {
    this.useAdminProperty = useAdminProperty;
  }

  public boolean getUseBpResizeable() {
    return useBpResizeable;
  }

  public void setUseBpResizeable(boolean useBpResizeable) {
    this.useBpResizeable = useBpResizeable;
  }

  public boolean getUseIsolation() {
    return useIsolation;
  }

  public void setUseIsolation(boolean useIsolation) {
    this.useIsolation = useIsolation;
  }

  public boolean getUseMemPercent() {
    return useMemPercent;
  }

  public void setUseMemPercent(boolean useMemPercent) {
    this.useMemPercent = useMemPercent;
  }

  public boolean getUseNumLocalApps() {
    return useNumLocalApps;
  }

  public void setUseNumLocalApps(boolean useNumLocalApps) {
    this.useNumLocalApps = useNumLocalApps;
  }

  public boolean getUseNumRemoteApps() {
    return useNumRemoteApps;
  }

  public void setUseNumRemoteApps(boolean useNumRemoteApps) {
    this.useNumRemoteApps = useNumRemoteApps;
  }

  public boolean getUseNumStmts() {
    return useNumStmts;
  }

  public void setUseNumStmts(boolean useNumStmts) {
    this.useNumStmts = useNumStmts;
  }

  public boolean getUseTpm() {
    return useTpm;
  }

  public void setUseTpm(boolean useTpm) {
    this.useTpm = useTpm;
  }

  public boolean getUseWorkloadType() {
    return useWorkloadType;
  }

  public void setUseWorkloadType(boolean useWorkloadType) {
    this.useWorkloadType = useWorkloadType;
  }

  @Override
  public void copy(StorageDesign design) {
    StorageObject subView = null;
    DataBaseUDBv81 dbase = null;
    
    subView = (StorageObject) ((StorageDesignUDBv81)design).getDataBaseSet().getByName(getName());
    // An existing database with the same name is overwritten only when this object is not raw;
    // otherwise nothing is copied.
    if (subView != null) {
      if (!isRawObject()) {
        dbase = (DataBaseUDBv81)subView;
      }
    } else {
      // With no database of this name, a new one is created and always filled in.
      dbase = (DataBaseUDBv81)((StorageDesignUDBv81)design).getDataBaseSet().createDataBase();
    }
    
    if (dbase != null) {
      dbase.setName(getName());
      dbase.setOnPath(getOnPath());
      dbase.setAlias(getAlias());
      dbase.setCodeSet(getCodeSet());
      dbase.setTerritory(getTerritory());
      dbase.setCollatingSequence(getCollatingSequence());
      dbase.setSegmentNumber(getSegmentNumber());
      dbase.setDefaultExtentSize(getDefaultExtentSize());
      // Table spaces are matched by name in the target; a missing one is created as a raw
      // placeholder holding only the name.
      if (getCatalogTableSpace() != null) {
        TableSpaceUDBv81 tbSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)design).getTableSpaceSet().getByName(getCatalogTableSpace().getName());
        if (tbSpace == null) {
          tbSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)design).getTableSpaceSet().createTableSpace();
          tbSpace.setName(getCatalogTableSpace().getName());
          tbSpace.setRawObject(true);
          dbase.setCatalogTableSpace(tbSpace);
        } else {
          dbase.setCatalogTableSpace(tbSpace);
        }
      }
      if (getUserTableSpace() != null) {
        TableSpaceUDBv81 tbSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)design).getTableSpaceSet().getByName(getUserTableSpace().getName());
        if (tbSpace == null) {
          tbSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)design).getTableSpaceSet().createTableSpace();
          tbSpace.setName(getUserTableSpace().getName());
          tbSpace.setRawObject(true);
          dbase.setUserTableSpace(tbSpace);
        } else {
          dbase.setUserTableSpace(tbSpace);
        }
      }
      if (getTemporaryTableSpace() != null) {
        TableSpaceUDBv81 tbSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)design).getTableSpaceSet().getByName(getTemporaryTableSpace().getName());
        if (tbSpace == null) {
          tbSpace = (TableSpaceUDBv81)((StorageDesignUDBv81)design).getTableSpaceSet().createTableSpace();
          tbSpace.setName(getTemporaryTableSpace().getName());
          tbSpace.setRawObject(true);
          dbase.setTemporaryTableSpace(tbSpace);
        } else {
          dbase.setTemporaryTableSpace(tbSpace);
        }
      }
      dbase.setAutoConfigure(getAutoConfigure());
      // An apply-changes value outside the choices is dropped by the target's setter and its
      // current value kept.
      dbase.setApplyChanges(getApplyChanges());
      // Use flags and parameter values are copied only when auto-configure is on; with it off the
      // target keeps its own.
      if (getAutoConfigure()) {
        dbase.setMemPercent(getMemPercent());
        dbase.setWorkloadType(getWorkloadType());
        dbase.setNumStmts(getNumStmts());
        dbase.setTpm(getTpm());
        dbase.setAdminProperty(getAdminProperty());
        dbase.setNumLocalApps(getNumLocalApps());
        dbase.setNumRemoteApps(getNumRemoteApps());
        dbase.setIsolation(getIsolation());
        dbase.setBpResizeable(getBpResizeable());
        dbase.setUseMemPercent(getUseMemPercent());
        dbase.setUseWorkloadType(getUseWorkloadType());
        dbase.setUseNumStmts(getUseNumStmts());
        dbase.setUseTpm(getUseTpm());
        dbase.setUseAdminProperty(getUseAdminProperty());
        dbase.setUseNumLocalApps(getUseNumLocalApps());
        dbase.setUseNumRemoteApps(getUseNumRemoteApps());
        dbase.setUseIsolation(getUseIsolation());
        dbase.setUseBpResizeable(getUseBpResizeable());
      }
      dbase.setComment(getComment());
      // Cleared last so the target counts as fully defined once every field is set.
      dbase.setRawObject(false);
    }
  }
}
