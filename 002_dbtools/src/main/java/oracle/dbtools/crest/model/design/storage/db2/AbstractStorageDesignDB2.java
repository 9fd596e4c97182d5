/*
 * Provides the shared base for a DB2 storage design. Subclasses supply each element set through
 * the abstract getters, and this class combines those sets into the lists used for dropping, DDL
 * selection and sorting. The constructor builds one "PUBLIC AT ALL LOCATIONS" owner tied to this
 * design. When the design is opened, setOpen uses the application settings to fill in missing
 * storage: tablespaces and storage templates for table proxies, storage templates for index
 * proxies, and the null VCat for storage groups. Two plain flags hold the SC and DT dialog
 * visibility, and nothing else in this class reads them.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.udb.SSBNoneTransferableFK_UDB;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class AbstractStorageDesignDB2 extends StorageDesign
{
  private boolean scDialogVisible = false;
  private boolean dtDialogVisible = false;

  protected Owner publicAtAllLocations;

  public AbstractStorageDesignDB2(RelationalDesign relDesign, RDBMSSite rdbmsSite, Design design)
  {
    super(relDesign, rdbmsSite, design);
    // The owner is created once for each design, with a null object ID and a fixed name, and
    // getPublicAtAllLocations returns this same instance.
    publicAtAllLocations = new Owner();
    publicAtAllLocations.setStorageDesign(this);
    publicAtAllLocations.setObjectID(null);
    publicAtAllLocations.setName("PUBLIC AT ALL LOCATIONS");
    publicAtAllLocations.setDesign(getDesign());
  }

  public abstract VCatSetDB2 getVCatSet();

  public abstract TableSpaceSetDB2 getTableSpaceSet();

  public abstract AUXTableIndexSetDB2 getAUXTableIndexSet();

  public abstract IndexPartitionSetDB2 getIndexPartitionSet();

  public abstract PartitionSetDB2 getPartitionSet();

  public abstract TriggerSetDB2 getTriggerSet();

  public abstract ColumnIdentitySetDB2 getColumnIdentitySet();

  public abstract BufferPoolSetDB2 getBufferPoolSet();

  public abstract StorageGroupSetDB2 getStorageGroupSet();

  public abstract StorageTemplateSetDB2 getStorageTemplateSet();

  public abstract VolumesSetDB2 getVolumesSet();

  public abstract AliasSetDB2 getAliasSet();

  public abstract DataBaseSetDB2 getDataBaseSet();

  public abstract AUXTableSetDB2 getAUXTableSet();

  public abstract StoredProcedureSetDB2 getStoredProcedureSet();

  public abstract SynonymSetDB2 getSynonymSet();

  public abstract DistinctTypeSetDB2 getDistinctTypeSet();

  public abstract void updateGeneralRule();

  public abstract OwnerSet getOwnerSet();

  public abstract PrivilegesSetDB2 getPrivilegesSet();

  public abstract PermissionsSetDB2 getPermissionsSet();

  public abstract InstanceDescriptorColumnSetDB2 getInstanceDescriptorColumnSet();
  /**
   * Indicates whether the SC dialog is visible on this design.
   *
   * @return true if the dialog is visible.
   */
  public boolean isScDialogVisible()
  {
    return scDialogVisible;
  }

  /**
   * Set the SC dialog visibility.
   *
   * @param scDialogVisible The scDialogVisible to set.
   */
  public void setScDialogVisible(boolean scDialogVisible)
  {
    this.scDialogVisible = scDialogVisible;
  }

  /**
   * Indicates whether the DT dialog is visible on this design.
   *
   * @return true if the dialog is visible.
   */
  public boolean isDtDialogVisible()
  {
    return dtDialogVisible;
  }

  /**
   * Set the DT dialog visibility.
   *
   * @param dtDialogVisible The dtDialogVisible to set.
   */
  public void setDtDialogVisible(boolean dtDialogVisible)
  {
    this.dtDialogVisible = dtDialogVisible;
  }

  @Override
  public List getDropableSets()
  {
    List l = new ArrayList();
    l.add(getDataBaseSet());
    getTableSpaceSet().setName(Messages.getString("AbstractStorageDesignDB2.Tablespaces")); //$NON-NLS-1$
    l.add(getTableSpaceSet());
    l.add(getTableProxySet());
    getTriggerSet().setName(Messages.getString("AbstractStorageDesignDB2.Triggers")); //$NON-NLS-1$
    l.add(getTriggerSet());
    l.add(getSynonymSet());
    l.add(getIndexProxySet());
    if (getPhysicalDesign() != null)
    {
      // The FK index association set is included only when a physical design exists; otherwise it
      // is left out rather than added as null.
      l.add(getPhysicalDesign().getFKIndexAssociationSet());
    }
    l.add(getTableViewProxySet());
    l.add(getStoredProcedureSet());
    l.add(getAliasSet());
    getStorageGroupSet().setName(Messages.getString("AbstractStorageDesignDB2.StorageGroups")); //$NON-NLS-1$
    getDistinctTypeSet().setName(Messages.getString("AbstractStorageDesignDB2.DistinctTypes")); //$NON-NLS-1$
    l.add(getStorageGroupSet());
    l.add(getDistinctTypeSet());

    return l;
  }

  @Override
  public void setOpen(boolean open)
  {
    super.setOpen(open);

    // All of the default filling happens only on open; closing just delegates to super.
    if (open)
    {
      Iterator it;
      it = getTableProxySet().iterator();
      TableProxyDB2 tsp;

      // User specified default DB2 database
      String defDBase = getDesign().getAppView().getSettings().getDefaultDB2Database();
      DataBaseDB2 base3 = null;
      if (defDBase != null)
      {
        base3 = (DataBaseDB2) getDataBaseSet().getByName(defDBase);
      }
      else
      {
        // Default DB2 database
        base3 = (DataBaseDB2) getDataBaseSet().getByName("DSNDB04");
      }

      // Without a target database, no table proxy gets a tablespace or tablespace template here.
      // The index and storage group passes below still run.
      if (base3 != null)
      {
        while (it.hasNext())
        {
          tsp = (TableProxyDB2) it.next();

          if (tsp.getTableSpace() == null)
          {
            // A missing tablespace is created only under the per-table setting. Otherwise the
            // proxy keeps a null tablespace.
            if (getDesign().getAppView().getSettings().newDB2TableSpacePerTable())
            {
              TableSpaceDB2 ts = getTableSpaceSet().createTableSpace();
              tsp.setTableSpace(ts);
              ts.setDataBase(base3);

              DesignObject designObj = tsp.getObject();
              String settingsRule = getDesign().getAppView().getSettings().getNamingRuleTablespaceDB2();
              // The tablespace name is derived from three things: the table object's name, the
              // naming rule from the settings, and the name of its design part.
              ts.setName(ApplyNamingStandards.createTableSpaceDB2_Name(designObj.getName(), settingsRule, designObj
                      .getDesignPart().getName()));
              if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace())
              {
                // If the newly created tablespace already carries a template, that template is
                // kept and renamed. A new template is created and attached only when there is
                // none.
                StorageTemplateDB2 st = ts.getStorageTemplate();
                if (st == null)
                {
                  // not shared
                  st = getStorageTemplateSet().createStorageTemplate();
                  tsp.getTableSpace().setStorageTemplate(st);
                }
                settingsRule = getDesign().getAppView().getSettings().getNamingRuleStTablespaceDB2();
                st.setName(ApplyNamingStandards.createTableSpaceStorageTemplateDB2_Name(tsp.getTableSpace().getName(),
                        settingsRule, designObj.getDesignPart().getName()));
              }
            }
          }
          else
          {
            // TableSpace != null
            if (tsp.getTableSpace().getStorageTemplate() == null)
            {
              if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerTableSpace())
              {
                // Create a new StorageTemplate
                StorageTemplateDB2 st = getStorageTemplateSet().createStorageTemplate();
                tsp.getTableSpace().setStorageTemplate(st);
                DesignObject designObj = tsp.getObject();
                String settingsRule = getDesign().getAppView().getSettings().getNamingRuleStTablespaceDB2();
                st.setName(ApplyNamingStandards.createTableSpaceStorageTemplateDB2_Name(tsp.getTableSpace().getName(),
                        settingsRule, designObj.getDesignPart().getName()));

              }
              else if (getDesign().getAppView().getSettings().oneDB2StorageTemplatePerTS())
              {
                // Share a StorageTemplate
                String defStname = getDesign().getAppView().getSettings().getDefaultTSStorageTemplateName();
                // The shared template name must be non-null and non-empty, or nothing is assigned.
                // The name is looked up on each pass, so an existing template with that name is
                // reused rather than duplicated.
                if (defStname != null && !"".equalsIgnoreCase(defStname))
                {
                  // Is the StorageTemplate currently present?
                  StorageTemplateDB2 st = (StorageTemplateDB2) getStorageTemplateSet().getByName(defStname);
                  if (st == null)
                  {
                    // not present yet, create it
                    st = getStorageTemplateSet().createStorageTemplate();
                    st.setName(defStname);
                  }
                  if (st != null)
                  {
                    // Share it with the TableSpace
                    tsp.getTableSpace().setStorageTemplate(st);
                  }
                }
              }
            }
          }
        }
      }

      // The index pass does not depend on base3, so it runs even when no database was resolved.
      it = getIndexProxySet().iterator();
      IndexProxyDB2 idxp;
      while (it.hasNext())
      {
        idxp = (IndexProxyDB2) it.next();
        if (idxp.getStorageTemplate() == null)
        {
          // As with tablespaces, a per-index template is preferred over a shared one, and only
          // indexes without a template are touched.
          if (getDesign().getAppView().getSettings().newDB2StorageTemplatePerIndex())
          {
            // Create a new StorageTemplate
            StorageTemplateDB2 st = getStorageTemplateSet().createStorageTemplate();
            idxp.setStorageTemplate(st);
            DesignObject designObj = idxp.getObject();
            String settingsRule = getDesign().getAppView().getSettings().getNamingRuleStIndexDB2();
            // This template is named from the index proxy's own name, while the design part name
            // comes from the underlying object.
            st.setName(ApplyNamingStandards.createIndexStorageTemplateDB2_Name(idxp.getName(), settingsRule, designObj
                    .getDesignPart().getName()));
          }
          else if (getDesign().getAppView().getSettings().oneDB2StorageTemplatePerIndex())
          {
            // Share a StorageTemplate
            String defStname = getDesign().getAppView().getSettings().getDefaultIndexStorageTemplateName();
            if (defStname != null && !"".equalsIgnoreCase(defStname))
            {
              // Is the StorageTemplate currently present?
              StorageTemplateDB2 st = (StorageTemplateDB2) getStorageTemplateSet().getByName(defStname);
              if (st == null)
              {
                // not present yet, create it
                st = getStorageTemplateSet().createStorageTemplate();
                st.setName(defStname);
              }
              if (st != null)
              {
                // Share it with the index
                idxp.setStorageTemplate(st);
              }
            }
          }
        }
      }

      // Figure out the NullImpl for default VCATName.
      VCatDB2 vCatNull = (VCatDB2) getVCatSet().getNullInstance();
      StorageGroupDB2 sgb2;
      // All storage groups without a VCat get the null VCat.
      for (Iterator iter = getStorageGroupSet().iterator(); iter.hasNext();)
      {
        sgb2 = (StorageGroupDB2) iter.next();
        if (sgb2.getVCat() == null)
        {
          sgb2.setVCat(vCatNull);
        }
      }

      // Keep the storage templates sorted by name
      getStorageTemplateSet().sortByName();
    }
  }

  @Override
  protected DDLGenerator createDDLTriggerGenerator()
  {
    // The trigger DDL is produced by a single SSBNoneTransferableFK_UDB step, which is wrapped in
    // a DDLGeneratorSpecific.
    DDLGeneratorSpecific gen = new DDLGeneratorSpecific();
    gen.append(new SSBNoneTransferableFK_UDB(this));

    return gen;
  }

  @Override
  public List getUniqueList()
  {
    // The shared immutable empty list is returned, so a caller that tries to add to it gets
    // UnsupportedOperationException. The FK and PK proxy lists below behave the same way.
    return Collections.EMPTY_LIST;
  }

  @Override
  public List getFKProxyList()
  {
    return Collections.EMPTY_LIST;
  }

  @Override
  public List getPKProxyList()
  {
    return Collections.EMPTY_LIST;
  }

  /**
   * A list with the sets containing DDL objects.
   */
  @Override
  protected List<ElementSet> createDDLSelectionSetsList()
  {
    // The DB2 sets are appended after whatever the superclass already put in the list, in the
    // order shown.
    List list = super.createDDLSelectionSetsList();
    list.add(getTableProxySet());
    list.add(getAUXTableSet());
    list.add(getTableSpaceSet());
    list.add(getAliasSet());
    list.add(getTableViewProxySet());
    list.add(getStoredProcedureSet());
    list.add(getDistinctTypeSet());
    list.add(getStorageGroupSet());
    return list;
  }

  @Override
  public void sortCollections()
  {
    // Every set exposed by the abstract getters is sorted here except the trigger-generator
    // inputs. The storage template set is also sorted by name on open, separately from this call.
    getDataBaseSet().sort();
    getOwnerSet().sort();
    getTableProxySet().sort();
    getTableViewProxySet().sort();
    getTableSpaceSet().sort();
    getPartitionSet().sort();
    getVCatSet().sort();
    getStorageGroupSet().sort();
    getBufferPoolSet().sort();
    getAliasSet().sort();
    getSynonymSet().sort();
    getVolumesSet().sort();
    getStorageTemplateSet().sort();
    getInstanceDescriptorColumnSet().sort();
    getColumnIdentitySet().sort();
    getAUXTableSet().sort();
    getAUXTableIndexSet().sort();
    getTriggerSet().sort();
    getStoredProcedureSet().sort();
    getDistinctTypeSet().sort();
    getPrivilegesSet().sort();
    getPermissionsSet().sort();
  }

  @Override
  public StorageObjectSet getUserSchemaSet()
  {
    // In DB2, user schemas are served by the owner set.
    return getOwnerSet();
  }

  /**
   * @return the PUBLIC AT ALL LOCATIONS owner
   */
  public Owner getPublicAtAllLocations()
  {
    return publicAtAllLocations;
  }
}
