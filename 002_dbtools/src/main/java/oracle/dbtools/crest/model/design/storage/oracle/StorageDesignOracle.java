/*
 * Oracle-specific layer of a storage design: concrete subclasses supply the Oracle object sets,
 * and this class lazily builds the package, function and local-index-property sets itself. After
 * loading, it rebuilds each table proxy's partition collection in position order and clears the
 * dirty flags so the design starts out unmodified. It builds the DDL generators, quotes
 * identifiers where Oracle naming needs it, and resolves the default user and tablespace from the
 * application settings, creating them when absent. It also assembles the ordered lists of sets
 * used for DDL selection, dropping, sorting and name matching.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.ddl.DDLGenerator;
import oracle.dbtools.crest.exports.ddl.DDLGeneratorSpecific;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBFunctionOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBNoneTransferableFKOracle;
import oracle.dbtools.crest.exports.ddl.oracle.SSBPackageOracle;
import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableProxySet;
import oracle.dbtools.crest.model.design.storage.TableViewProxySet;
import oracle.dbtools.crest.model.propertyholder.PropertyHolder;

public abstract class StorageDesignOracle extends StorageDesign
{
   private PropertyHolder propertyholder = null;
   /**
    * Reserved-word checker consulted by getFormatedSubname when deciding whether a name must be
    * quoted.
    */
   private ReservedWordsOracle reserved = new ReservedWordsOracle();
   /**
    * Stays null until getLocalIndexPropertiesSet first runs; sortCollections goes through that
    * getter, so it may be what creates this set.
    */
   private LocalIndexPropertiesSet lipSet;
   /**
    * Created on first call to getPackageSet; every use in this class goes through that getter,
    * never this field directly.
    */
   private PackageSetOracle packagesSet = null;
   /**
    * Created on first call to getFunctionSet, following the same lazy pattern as packagesSet.
    */
   private FunctionSetOracle functionsSet = null;
   
   /**
    * Localized labels read once, when the class is initialized.
    */
   protected static final String PACKAGES = Messages.getString("StorageDesignOracle.Packages");//$NON-NLS-1$
   protected static final String FUNCTIONS = Messages.getString("StorageDesignOracle.Functions");//$NON-NLS-1$
   
   /**
    * Only hands the arguments to the superclass; the lazily built sets are not created here.
    */
   public StorageDesignOracle(RelationalDesign design, RDBMSSite site,
			Design designModel) {
		super(design, site, designModel);
	}
   
   public abstract String getName();
   
   public PropertyHolder getPropertyHolder()
   {
      return propertyholder;
   }
   
   /**
    * Subclasses supply each set below; sortCollections calls sort() on most of them, so a null
    * return there throws NullPointerException.
    */
   abstract public DataFileSetOracle getDataFileSet();
   
   abstract public RedoLogGroupSetOracle getRedoLogGroupSet();
   
   abstract public DataBaseSetOracle getDataBaseSet();
   
   abstract public UserSetOracle getUserSet();
   
   abstract public QuotaItemSetOracle getQuotaItemSet();
   
   abstract public TableSpaceSetOracle getTableSpaceSet();
   
   abstract public ClusterSetOracle getClusterSet();
   
   abstract public SegmentSetOracle getSegmentSet();
   
   abstract public PartitionListSetOracle getPartitionListSet();
   
   abstract public PartitionSetOracle getPartitionSet();
   
   abstract public LobStorageSetOracle getLobStorageSet();
   
   abstract public HashPartitionSetOracle getHashPartitionSet();
   
   abstract public HashPartitionLobItemSetOracle getHashPartitionLobItemSet();
   
   abstract public RoleSetOracle getRoleSet();
   
   abstract public PermissionsSetOracle getPermissionsSet();
   
   abstract public SequenceSetOracle getSequenceSet();
   
   abstract public ClusterIndexSetOracle getClusterIndexSet();
   
   abstract public IndexGlobalPartitionsListSetOracle getIndexGlobalPartitionsListSet();
   
   abstract public IndexGlobalPartitionSetOracle getIndexGlobalPartitionSet();
   
   abstract public ListPartitionSetOracle getListPartitionSet();
   
   abstract public ListStorageTemplatePartitionSetOracle getListStorageTemplatePartitionSet();
   
   abstract public ClusterColumnSetOracle getClusterColumnSet();
   
   abstract public SynonymSetOracle getSynonymSet();
   
   abstract public PKProxySetOracle getPKProxySet();
   
   abstract public FKProxySetOracle getFKProxySet();
   
   abstract public TableCheckConstraintSetOracle getTableCheckConstraintSet();
   
   abstract public TriggerSetOracle getTriggerSet();
   
   abstract public StoredProcedureSetOracle getStoredProcedureSet();
   
   abstract public DimensionSetOracle getDimensionSet();
   
   abstract public LevelSetOracle getLevelSet();
   
   abstract public HierarchySetOracle getHierarchySet();
   
   abstract public DimensionAttributeSetOracle getDimensionAttributeSet();
   
   abstract public SnapshotSetOracle getSnapshotSet();
   
   abstract public BitmapJoinIndexSetOracle getBitmapJoinIndexSet();
   
   abstract public ContextSetOracle getContextSet();
   
   abstract public DirectorySetOracle getDirectorySet();
   
   abstract public TemporaryTablespaceSetOracle getTemporaryTablespaceSet();
   
   abstract public RollbackSegmentSetOracle getRollbackSegmentSet();
   
   abstract public UndoTablespaceSetOracle getUndoTablespaceSet();
   
   abstract public ExternalTableSetOracle getExternalTableSet();
   
   /**
    * Returns null unless a subclass overrides it; getUniqueList and reloadAllProxies call methods
    * on the result, so they need an override.
    */
   public UniqueSetOracle getUniqueSet()
   {
      return null;
   }
   
   /**
    * Returns null unless a subclass overrides it.
    */
   public NotNullConstraintSetOracle getNotNullConstraintSet()
   {
      return null;
   }
   
   abstract public void updateGeneralRule();
   
	@Override
	public void doAfterLoad() {
		super.doAfterLoad();
		for (Iterator it = getTableProxySet().iterator(); it.hasNext(); ) {
			TableProxyOracle proxy = (TableProxyOracle) it.next();
			// partCount is read once before draining, so the loop runs exactly the original size
			// times, always taking element 0; with three partitions the list receives them in
			// their stored order and the set ends empty.
			List parts = new ArrayList<Object>();
			int partCount = proxy.getPartitions().size();
			while (partCount > 0) {
				parts.add(proxy.getPartitions().getElement(0));
				proxy.getPartitions().justRemove(
						proxy.getPartitions().getElement(0));
				partCount--;
			}
			// Only two PartitionOracle elements are ordered, ascending by position; any pair
			// involving a hash or list partition compares as equal.
			Collections.sort(parts, new PartitionComparator());
			// Each re-added partition gets the table proxy as object listener and the partition
			// set as parent before it goes back into the set.
			for (int i = 0; i < parts.size(); i++) {
				if (parts.get(i) instanceof PartitionOracle) {
					PartitionOracle part = (PartitionOracle) parts.get(i);
					part.addObjectListener(proxy);
					part.setParent(proxy.getPartitions());
					proxy.getPartitions().add(part);
				} else if (parts.get(i) instanceof HashPartitionOracle) {
					HashPartitionOracle part = (HashPartitionOracle) parts
							.get(i);
					part.addObjectListener(proxy);
					part.setParent(proxy.getPartitions());
					proxy.getPartitions().add(part);
				} else if (parts.get(i) instanceof ListPartitionOracle) {
					ListPartitionOracle part = (ListPartitionOracle) parts
							.get(i);
					part.addObjectListener(proxy);
					part.setParent(proxy.getPartitions());
					proxy.getPartitions().add(part);
				}
			}
		}
		// Cleared after the re-adding, so the design and all its storable objects are left not
		// dirty once loading finishes.
		this.setDirty(false);
		this.setAllStorableObjectsDirty(false);
	}
   
	@Override
	public void load() {
		// Performs the same partition rebuild and dirty-flag reset as doAfterLoad, but after the
		// superclass load.
		super.load();
		for (Iterator it = getTableProxySet().iterator(); it.hasNext();) {
			TableProxyOracle proxy = (TableProxyOracle) it.next();
			List parts = new ArrayList<Object>();
			int partCount = proxy.getPartitions().size();
			while (partCount > 0) {
				parts.add(proxy.getPartitions().getElement(0));
				proxy.getPartitions().justRemove(
						proxy.getPartitions().getElement(0));
				partCount--;
			}
			Collections.sort(parts, new PartitionComparator());
			for (int i = 0; i < parts.size(); i++) {
				if (parts.get(i) instanceof PartitionOracle) {
					PartitionOracle part = (PartitionOracle) parts.get(i);
					part.addObjectListener(proxy);
					part.setParent(proxy.getPartitions());
					proxy.getPartitions().add(part);
				} else if (parts.get(i) instanceof HashPartitionOracle) {
					HashPartitionOracle part = (HashPartitionOracle) parts
							.get(i);
					part.addObjectListener(proxy);
					part.setParent(proxy.getPartitions());
					proxy.getPartitions().add(part);
				} else if (parts.get(i) instanceof ListPartitionOracle) {
					ListPartitionOracle part = (ListPartitionOracle) parts
							.get(i);
					part.addObjectListener(proxy);
					part.setParent(proxy.getPartitions());
					proxy.getPartitions().add(part);
				}
			}
		}
		this.setDirty(false);
		this.setAllStorableObjectsDirty(false);
	}
   
   /**
    * Returns a new empty list on every call.
    */
   public List getStorableSetsList()
   {
      List list = new ArrayList();
      
      return list;
   }

 /**
    * @return Iterator iterator over the package and function DDL objects
    */
   public Iterator ddlObjects()
   {
      // Package DDL objects come first, then function objects; the getters create either set if it
      // does not exist yet.
      List list = new ArrayList();

      addDDLStorageObjects(list, getPackageSet());
      addDDLStorageObjects(list, getFunctionSet());

      return list.iterator();
   }
   
   @Override
   protected final DDLGenerator createDDLGenerator()
   {            
      // Subclass statement builders go in first through appendAll, then the package and function
      // defaults, so the defaults follow in the generator; the method is final, so subclasses
      // customize only through those two hooks.
      DDLGeneratorSpecific specific = new DDLGeneratorSpecific();
      
      appendAll(specific);        
      appendDefault(specific);   

      specific.setLabel("Oracle Generic");
      
      return specific;
   }
   
   /**
    * Adds the package and function statement builders; createDDLGenerator calls this after
    * appendAll.
    */
   protected void appendDefault(DDLGenerator generator)
   {      
      generator.append(new SSBPackageOracle());
      generator.append(new SSBFunctionOracle());
   }
   
   protected abstract void appendAll(DDLGenerator generator);
   
   @Override
	public List getAllSetsList() {
		// Holds only the package and function sets, in that order.
		List list = new ArrayList();

		list.add(getPackageSet());
		list.add(getFunctionSet());

		return list;
	}
   
   /**
    * Splits on commas, trims each piece, formats it through getFormatedName and joins with ", ";
    * for " a ,b.c" the tokens " a " and "b.c" become "a" and "b" + "." + "c" when no part needs
    * quotes, giving "a, b.c". Empty pieces between commas are skipped by StringTokenizer, and an
    * empty input returns "".
    */
   public String getFormattedNameList(String nameList)
   {
      StringBuffer buff = new StringBuffer();
      StringTokenizer tokens = new StringTokenizer(nameList, ",");
      while(tokens.hasMoreTokens())
      {
         if (buff.length() > 0)
         {
            buff.append(", ");
         }
         buff.append(getFormatedName(tokens.nextToken().trim()));
      }
      return buff.toString();
   }
   /**
    * Formats each dot-separated part of the name, quoting it where needed.
    */
	@Override
	public String getFormatedName(String name) {
		// Formats each dot-separated part on its own and rejoins with "."; StringTokenizer drops
		// empty parts, so "scott..emp" and ".scott.emp" both yield two parts, and an empty name
		// returns "".
		String retValue = "";

		boolean first = true;
		StringTokenizer st = new StringTokenizer(name, ".");
		while (st.hasMoreTokens()) {
			if (first) {
				retValue = this.getFormatedSubname(st.nextToken());
				first = false;
			} else {
				retValue += "." + this.getFormatedSubname(st.nextToken());
			}
		}

		return retValue;
	}

	 public String getFormatedSubname(String oldName)
	   {
	      // Quotes the whole part when any test matches: it starts with a number, has characters
	      // forbidden for Oracle, has '_', '$' or '#' as its first character, contains '@'
	      // anywhere, is a reserved word, or the quoted-identifiers setting is on. For example,
	      // "_tmp" becomes "\"_tmp\"" and "a@b" becomes "\"a@b\"". With the setting on, every part
	      // is quoted.
	      String retValue = "";

	      boolean needQuotes = this.startsWithNumber(oldName)
	            || this.hasForbiddenCharsOracle(oldName)
	            || (oldName.indexOf('_') == 0)
	            || (oldName.indexOf('$') == 0)
	            || (oldName.indexOf('#') == 0)
	            || (oldName.indexOf('@') > -1) || reserved.isReservedWord(oldName)
	            || getDesign().getAppView().getSettings().isUseQuotedIdentifiers();
	      
	      if (needQuotes)
	      {
	        
	            retValue = "\"" + oldName + "\"";
	        
	      }
	      else
	      {
	         retValue = oldName;
	      }
	      return retValue;
	   }

   public LocalIndexPropertiesSet getLocalIndexPropertiesSet()
   {
      // Created once, on first request, and bound to this design and its storage design.
      if (this.lipSet == null)
      {
         this.lipSet = new LocalIndexPropertiesSet();
         this.lipSet.setDesign(getDesign());
         this.lipSet.setStorageDesign(this);
      }
      
      return this.lipSet;
   }
   
   /**
    * Public and mutable; it is filled only when empty, so entries added by other code before the
    * first getNameSubstituionTypes call keep the four defaults out. As a TreeMap, it iterates keys
    * in natural order: Index, Table, Tablespace, User.
    */
   public Map substitutionMap = new TreeMap();
   
   public Map getNameSubstituionTypes()
   {      
      if (substitutionMap.isEmpty())
      {
         substitutionMap.put("Table", new ObjectType("Table"));
         substitutionMap.put("Tablespace", new ObjectType("Tablespace"));
         substitutionMap.put("User", new ObjectType("User"));
         substitutionMap.put("Index", new ObjectType("Index"));
      }
      
      return substitutionMap;
   }
   
   /**
    * Collects column proxies from tables marked for generation whose column disallows nulls, has a
    * non-empty not-null constraint name and has an exceptions table set. Every column proxy is
    * cast to ColumnProxyOracle.
    */
   public List getNNC_ColumnsWithExceptionsTableForDDL()
   {
      List list = new ArrayList();
            
      for (Iterator iter = getTableProxySet().iterator(); iter.hasNext();)
      {
         TableProxy tableProxy = (TableProxy) iter.next();
         
         if (tableProxy.isMarkedGenerate())
         {
            ColumnProxy[] columnProxies
            = tableProxy.getColumnProxies();
            
            for (int i = 0; i < columnProxies.length; i++) 
            {
               ColumnProxyOracle ourColumnProxy = (ColumnProxyOracle) columnProxies[i];
               String nncName = null;
               // A renamed constraint on the proxy takes precedence; otherwise the name comes from
               // the underlying column.
               if (ourColumnProxy.isNotNullConstraintNameChanged())
               {                  
                  nncName = ourColumnProxy.getNncName();
               }
               else
               {
                  nncName = ourColumnProxy.getColumn().getNotNullConstraintName();
               }
               
               if (!ourColumnProxy.getColumn().getNullsAllowed()
                     && nncName != null && !"".equals(nncName)
                     && ourColumnProxy.getNncExceptionsTable() != null)
               {
                  list.add(ourColumnProxy);
               }
            }            
         }
      }
      
      return list;
   }

	@Override
	public List getDropableSets() {
		// Returns tables, indexes, foreign keys, views and tablespaces, in that order.
		List list = new ArrayList();

		list.add(this.getTableProxySet());
		list.add(this.getIndexProxySet());
		list.add(this.getFKProxySet());
		list.add(this.getTableViewProxySet());
		list.add(this.getTableSpaceSet());

		return list;
	}
	@Override
	protected DDLGenerator createDDLTriggerGenerator() {
		// Holds the single builder for non-transferable foreign keys, bound to this design.
		DDLGeneratorSpecific specific = new DDLGeneratorSpecific();

           specific.append(new SSBNoneTransferableFKOracle(this));

		return specific;
	}
	@Override
    protected DDLGenerator createDDLAutoIncrementColumnGenerator() {
           // Holds the single auto-increment column builder, bound to this design.
           DDLGeneratorSpecific specific = new DDLGeneratorSpecific();

           specific.append(new SSBAutoIncrementColumnOracle(this));

           return specific;
    }
    
    /**
     * Copies the set's elements into a new list, so adding to or removing from the list leaves the
     * set unchanged; it needs getUniqueSet overridden to return a non-null set.
     */
    public List getUniqueList()
    {
        List uniqueList = new ArrayList();
        Object[] uniqueConstraints = getUniqueSet().toArray();
        
        for (int i = 0; i < uniqueConstraints.length; i++) 
        {
            uniqueList.add(uniqueConstraints[i]);
        }
        
        return uniqueList;
    }
    
    /**
     * New list of the foreign-key proxies, copied in the set's array order.
     */
    public List getFKProxyList()
    {
        List fkProxyList = new ArrayList();
        Object[] foreignKeyConstraints = getFKProxySet().toArray();
        
        for (int i = 0; i < foreignKeyConstraints.length; i++) 
        {
            fkProxyList.add(foreignKeyConstraints[i]);
        }
        
        return fkProxyList;
        
    }
    
    /**
     * New list of the primary-key proxies, copied in the set's array order.
     */
    public List getPKProxyList()
    {
        List pkProxyList = new ArrayList();
        Object[] primaryKeyConstraints = getPKProxySet().toArray();
        
        for (int i = 0; i < primaryKeyConstraints.length; i++) 
        {
            pkProxyList.add(primaryKeyConstraints[i]);
        }
        
        return pkProxyList;
    }

	/**
	 * Orders PartitionOracle elements by ascending getPosition; for positions 3 and 1 it returns
	 * 1, putting 1 first. Every other pairing returns 0.
	 */
	static class PartitionComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			if (obj1 instanceof PartitionOracle
					&& obj2 instanceof PartitionOracle) {
				if (((PartitionOracle) obj1).getPosition() > ((PartitionOracle) obj2)
						.getPosition()) {
					return 1;
				} else if (((PartitionOracle) obj1).getPosition() < ((PartitionOracle) obj2)
						.getPosition()) {
					return -1;
				}
			}
			return 0;
		}
	}
   
	/**
	 * Role names matched by isSeededRole; these fields are not final, but SEEDED_ROLES copies
	 * their values when the class is initialized.
	 */
	static String AQ_ADMINISTRATOR_ROLE = "AQ_ADMINISTRATOR_ROLE";//$NON-NLS-1$
	static String AQ_USER_ROLE = "AQ_USER_ROLE";//$NON-NLS-1$
	static String AUTHENTICATEDUSER = "AUTHENTICATEDUSER";//$NON-NLS-1$
	static String CONNECT = "CONNECT";//$NON-NLS-1$
	static String CTXAPP = "CTXAPP";//$NON-NLS-1$
	static String DBA = "DBA";//$NON-NLS-1$
	static String DELETE_CATALOG_ROLE = "DELETE_CATALOG_ROLE";//$NON-NLS-1$
	static String EJBCLIENT = "EJBCLIENT";//$NON-NLS-1$
	static String EXECUTE_CATALOG_ROLE = "EXECUTE_CATALOG_ROLE";//$NON-NLS-1$
	static String EXP_FULL_DATABASE = "EXP_FULL_DATABASE";//$NON-NLS-1$
	static String GATHER_SYSTEM_STATISTICS = "GATHER_SYSTEM_STATISTICS";//$NON-NLS-1$
	static String GLOBAL_AQ_USER_ROLE = "GLOBAL_AQ_USER_ROLE";//$NON-NLS-1$
	static String HS_ADMIN_ROLE = "HS_ADMIN_ROLE";//$NON-NLS-1$
	static String IMP_FULL_DATABASE = "IMP_FULL_DATABASE";//$NON-NLS-1$
	static String JAVADEBUGPRIV = "JAVADEBUGPRIV";//$NON-NLS-1$
	static String JAVAIDPRIV = "JAVAIDPRIV";//$NON-NLS-1$
	static String JAVASYSPRIV = "JAVASYSPRIV";//$NON-NLS-1$
	static String JAVAUSERPRIV = "JAVAUSERPRIV";//$NON-NLS-1$
	static String JAVA_ADMIN = "JAVA_ADMIN";//$NON-NLS-1$
	static String JAVA_DEPLOY = "JAVA_DEPLOY";//$NON-NLS-1$
	static String LOGSTDBY_ADMINISTRATOR = "LOGSTDBY_ADMINISTRATOR";//$NON-NLS-1$
	static String MGMT_USER = "MGMT_USER";//$NON-NLS-1$
	static String OEM_ADVISOR = "OEM_ADVISOR";//$NON-NLS-1$
	static String OEM_MONITOR = "OEM_MONITOR";//$NON-NLS-1$
	static String OLAP_DBA = "OLAP_DBA";//$NON-NLS-1$
	static String OLAP_USER = "OLAP_USER";//$NON-NLS-1$
	static String OWBR_OWB = "OWBR_OWB";//$NON-NLS-1$
	static String OWB_A_OWB = "OWB_A_OWB";//$NON-NLS-1$
	static String OWB_D_OWB = "OWB_D_OWB";//$NON-NLS-1$
	static String OWB_OWB = "OWB_OWB";//$NON-NLS-1$
	static String OWB_O_OWB = "OWB_O_OWB";//$NON-NLS-1$
	static String RECOVERY_CATALOG_OWNER = "RECOVERY_CATALOG_OWNER";//$NON-NLS-1$
	static String RESOURCE = "RESOURCE";//$NON-NLS-1$
	static String SCHEDULER_ADMIN = "SCHEDULER_ADMIN";//$NON-NLS-1$
	static String SELECT_CATALOG_ROLE = "SELECT_CATALOG_ROLE";//$NON-NLS-1$
	static String WM_ADMIN_ROLE = "WM_ADMIN_ROLE";//$NON-NLS-1$
	static String XDBADMIN = "XDBADMIN";//$NON-NLS-1$
	static String XDBWEBSERVICES = "XDBWEBSERVICES";//$NON-NLS-1$
   
   
   /**
    * Lookup table for isSeededRole, holding every role-name constant above.
    */
   private static String[] SEEDED_ROLES = { AQ_ADMINISTRATOR_ROLE,
      AQ_USER_ROLE,
      AUTHENTICATEDUSER,
      CONNECT,
      CTXAPP,
      DBA,
      DELETE_CATALOG_ROLE,
      EJBCLIENT,
      EXECUTE_CATALOG_ROLE,
      EXP_FULL_DATABASE,
      GATHER_SYSTEM_STATISTICS,
      GLOBAL_AQ_USER_ROLE,
      HS_ADMIN_ROLE,
      IMP_FULL_DATABASE,
      JAVADEBUGPRIV,
      JAVAIDPRIV,
      JAVASYSPRIV,
      JAVAUSERPRIV,
      JAVA_ADMIN,
      JAVA_DEPLOY,
      LOGSTDBY_ADMINISTRATOR,
      MGMT_USER,
      OEM_ADVISOR,
      OEM_MONITOR,
      OLAP_DBA,
      OLAP_USER,
      OWBR_OWB,
      OWB_A_OWB,
      OWB_D_OWB,
      OWB_OWB,
      OWB_O_OWB,
      RECOVERY_CATALOG_OWNER,
      RESOURCE,
      SCHEDULER_ADMIN,
      SELECT_CATALOG_ROLE,
      WM_ADMIN_ROLE,
      XDBADMIN,
      XDBWEBSERVICES
   };
   
   /**
    * Null or empty names are never seeded; otherwise the method does a linear, case-insensitive
    * scan, so "connect" matches CONNECT. Surrounding spaces are not trimmed, so " DBA" does not
    * match.
    */
   public boolean isSeededRole(String roleName)
   {
      if (roleName == null || "".equals(roleName))
      {
         return false;
      }
      
      for (int i = 0; i < SEEDED_ROLES.length; i++)
      {
         if (SEEDED_ROLES[i].equalsIgnoreCase(roleName))
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * Returns null when the default-user setting is null or empty; otherwise it looks the user up
    * by exact name and, if none is found, creates one through the user set and gives it that name.
    */
   public UserOracle getDefaultUser()
   {
      UserOracle user = null;
      String defaultUser = getDesign().getAppView().getSettings().getDefaultOracleUser();
      
      if (defaultUser != null && !"".equalsIgnoreCase(defaultUser))
      {
         user = (UserOracle) this.getUserSet().getByName(defaultUser);
         if (user == null)
         {
            user = (UserOracle) this.getUserSet().createElement(null);
            user.setName(defaultUser);
         }
      }
      
      return user;
   }    
   
	/**
	 * Same resolution as getDefaultUser, applied to the default-tablespace setting: null when
	 * unset, the existing tablespace by name, or a new one from createTableSpace with the name
	 * also set explicitly.
	 */
	public TableSpaceOracle getDefaultTableSpace() {
		TableSpaceOracle tableSpaceOracle = null;
		String defaultTableSpace = getDesign().getAppView().getSettings()
				.getDefaultOracleTablespace();
		if (defaultTableSpace != null && !"".equalsIgnoreCase(defaultTableSpace)) {
			tableSpaceOracle = (TableSpaceOracle) this.getTableSpaceSet()
					.getByName(defaultTableSpace);
			if (tableSpaceOracle == null) {
				tableSpaceOracle = this.getTableSpaceSet().createTableSpace(
						defaultTableSpace);
				tableSpaceOracle.setName(defaultTableSpace);
			}
		}

		return tableSpaceOracle;
	}
   
   public PackageSetOracle getPackageSet()
   {
      // Created once, on first request, and bound to this design.
      if (packagesSet == null)
      {
         packagesSet = new PackageSetOracle();
         packagesSet.setDesign(getDesign());
         packagesSet.setStorageDesign(this);
      }
      
      return packagesSet;
   } 
   
   public FunctionSetOracle getFunctionSet()
   {
      if (functionsSet == null)
      {
         // Created once, on first request, and bound to this design.
         functionsSet = new FunctionSetOracle();
         functionsSet.setDesign(getDesign());
         functionsSet.setStorageDesign(this);
      }
      
      return functionsSet;
   }       
   
   public PackageOracle createPackageOracle()
   {
      // Goes through getPackageSet, so the set is created first if needed; the new element is cast
      // to PackageOracle.
      return (PackageOracle) getPackageSet().createElement(null);
   }

   public FunctionOracle createFunctionOracle()
   {
      // Goes through getFunctionSet, so the set is created first if needed; the new element is
      // cast to FunctionOracle.
      return (FunctionOracle) getFunctionSet().createElement(null);
   }
   
   @Override
	public void reloadAllProxies() {
		// After the superclass reload, it re-points the primary-key, unique and foreign-key sets
		// at the current design; getUniqueSet must be overridden to return a non-null set here.
		super.reloadAllProxies();
		getPKProxySet().setDesign(this.getDesign());
		getUniqueSet().setDesign(this.getDesign());
		getFKProxySet().setDesign(this.getDesign());
	}

   @Override
   protected List<ElementSet> createDDLSelectionSetsList()
	   {
	   // Extends the base list in a fixed order: storage and security sets, then code objects,
	   // then synonyms and structured types. After those come each table's constraint, index and
	   // trigger sets, followed by each view's trigger set.
	   List tmpList = super.createDDLSelectionSetsList();
	   
	   tmpList.add(getContextSet());
	   tmpList.add(getDirectorySet());
	   tmpList.add(getRoleSet());
	   tmpList.add(getRollbackSegmentSet());
	   tmpList.add(getTableSpaceSet());
	   tmpList.add(getTemporaryTablespaceSet());
	    tmpList.add(getUserSet());
	    tmpList.add(getClusterSet());	    
	    tmpList.add(getDimensionSet());	    
	    tmpList.add(getSequenceSet());
	    tmpList.add(getSnapshotSet());
	    
	    tmpList.add(getPackageSet());
	    tmpList.add(getStoredProcedureSet());
	    tmpList.add(getFunctionSet());
	    
	    tmpList.add(getSynonymSet());
	    tmpList.add(getStructuredTypeProxySet());
	    
	    // Table related
	    addDDLSelectionTableSetsList(tmpList);
	    // View related
	    addDDLSelectionViewSetsList(tmpList);
	    
	    return tmpList;
	   }

   protected void addDDLSelectionTableSetsList(List<ElementSet> tmpList)
	   {
	   // Each table contributes its primary keys, unique keys, indexes, foreign keys and triggers;
	   // the table set itself is added only after all tables. Every element is cast to
	   // TableProxyOracle.
	   TableProxySet tableProxySet = getTableProxySet();
	   
	   // Table related
	    for (Iterator iter = tableProxySet.iterator(); iter.hasNext();)
	    {
	       TableProxyOracle tableProxy = (TableProxyOracle) iter.next();
	       tmpList.add(tableProxy.getPrimaryKeys());
	       tmpList.add(tableProxy.getUniqueKeys());
	       tmpList.add(tableProxy.getIndexes());
	       tmpList.add(tableProxy.getFKeys());
	       
	       tmpList.add(tableProxy.getTriggers());
	    }
	    
	    tmpList.add(tableProxySet);	    
	   }
   
   protected void addDDLSelectionViewSetsList(List<ElementSet> tmpList)
	   {
	   // Adds each view's trigger set, then the view set itself last; every element is cast to
	   // TableViewProxyOracle.
	   TableViewProxySet tableViewProxySet = getTableViewProxySet();
	   for (Iterator iter = tableViewProxySet.iterator(); iter.hasNext();)
	    {
	       TableViewProxyOracle fromProxy = (TableViewProxyOracle) iter.next();
	       tmpList.add(fromProxy.getTriggers());
	    }
	   
	   tmpList.add(tableViewProxySet);	    
	   }
   
   
   @Override
	public void sortCollections() {
		this.getTableProxySet().sort();
		this.getTableViewProxySet().sort();
		this.getIndexGlobalPartitionsListSet().sort();
		this.getIndexGlobalPartitionSet().sort();
		this.getSnapshotSet().sort();
		this.getDataFileSet().sort();
		this.getRedoLogGroupSet().sort();
		this.getDataBaseSet().sort();
		this.getUserSet().sort();
		this.getQuotaItemSet().sort();
		this.getTableSpaceSet().sort();
		this.getClusterSet().sort();
		this.getSegmentSet().sort();
		this.getPartitionListSet().sort();
		this.getPartitionSet().sort();
		this.getListPartitionSet().sort();
		this.getLobStorageSet().sort();
		this.getHashPartitionSet().sort();
		this.getHashPartitionLobItemSet().sort();
		this.getRoleSet().sort();
		this.getPermissionsSet().sort();
		this.getSequenceSet().sort();
		this.getClusterIndexSet().sort();
		this.getBitmapJoinIndexSet().sort();
		this.getClusterColumnSet().sort();
		this.getSynonymSet().sort();
		this.getTableCheckConstraintSet().sort();
		this.getTriggerSet().sort();
		this.getStoredProcedureSet().sort();
		this.getLevelSet().sort();
		this.getHierarchySet().sort();
		this.getDimensionSet().sort();
		this.getDimensionAttributeSet().sort();
		this.getContextSet().sort();
		this.getDirectorySet().sort();
		this.getTemporaryTablespaceSet().sort();
		this.getRollbackSegmentSet().sort();
		this.getListStorageTemplatePartitionSet().sort();
		this.getLocalIndexPropertiesSet().sort();
	}

   public StorageObjectSet getUserSchemaSet()
   {
      // The user set serves as the schema set.
      return this.getUserSet();
   } 
   
   public DataBaseOracle createDataBaseOracle()
   {
      // This and each create method below delegate to the matching set's own factory method and
      // return its result unchanged.
      DataBaseOracle dataBaseOracle = getDataBaseSet().createDataBase();
      
      return dataBaseOracle;
   } 
   
   public TableSpaceOracle createTableSpaceOracle()
   {
      TableSpaceOracle tableSpaceOracle = getTableSpaceSet().createTableSpace();
      
      return tableSpaceOracle;
   }   
   
   public TemporaryTablespaceOracle createTemporaryTablespaceOracle()
   {
      TemporaryTablespaceOracle temporaryTablespaceOracle = getTemporaryTablespaceSet().createTemporaryTablespace();
      
      return temporaryTablespaceOracle;
   }
   
   public UserOracle createUserOracle()
   {
      UserOracle userOracle = getUserSet().createUser();
      
      return userOracle;
   }
   
   public ClusterOracle createClusterOracle()
   {
      ClusterOracle clusterOracle = getClusterSet().createCluster();
      
      return clusterOracle;
   }
   
   public SegmentOracle createSegmentOracle()
   {
      SegmentOracle segmentOracle = getSegmentSet().createSegment();
      
      return segmentOracle;
   }   
   
   public SnapshotOracle createSnapshotOracle()
   {
      SnapshotOracle snapshotOracle = getSnapshotSet().createSnapshot();
      
      return snapshotOracle;
   }
   
   public RoleOracle createRoleOracle()
   {
      RoleOracle roleOracle = getRoleSet().createRole();
      
      return roleOracle;
   }
   
   public SequenceOracle createSequenceOracle()
   {
      SequenceOracle sequenceOracle = getSequenceSet().createSequence();
      
      return sequenceOracle;
   }
   
   public SynonymOracle createSynonymOracle()
   {
      SynonymOracle synonymOracle = getSynonymSet().createSynonym();
      
      return synonymOracle;
   }   
   
   public DirectoryOracle createDirectoryOracle()
   {
      DirectoryOracle directoryOracle = getDirectorySet().createDirectory();
      
      return directoryOracle;
   }
   
   public TriggerOracle createTriggerOracle()
   {
      TriggerOracle triggerOracle = getTriggerSet().createTrigger();
      
      return triggerOracle;
   }      
   
   public StoredProcedureOracle  createStoredProcedureOracle()
   {
      StoredProcedureOracle storedProcedureOracle = getStoredProcedureSet().createStoredProcedure();
      
      return storedProcedureOracle;
   }
   
   public DimensionOracle createDimensionOracle()
   {
      DimensionOracle dimensionOracle = getDimensionSet().createDimension();
      
      return dimensionOracle;
   }   
   
   public ContextOracle createContextOracle()
   {
      ContextOracle contextOracle = getContextSet().createContext();
      
      return contextOracle;
   } 
   
   public UndoTablespaceOracle createUndoTablespaceOracle()
   {
      // The undo set's factory method is named createTablespace, not createUndoTablespace.
      UndoTablespaceOracle undoTablespaceOracle =
         getUndoTablespaceSet().createTablespace();
      
      return undoTablespaceOracle;
   }     
   
   public ExternalTableOracle createExternalTableOracle()
   {
      ExternalTableOracle externalTableOracle = getExternalTableSet().createExternalTable();
      
      return externalTableOracle;
   } 
   
   public List getMatchByNameSets()
   {
      // Returns the trigger, bitmap join index and cluster index sets, in that order.
      List list = new ArrayList();
      
      list.add(this.getTriggerSet());
      list.add(this.getBitmapJoinIndexSet());
      list.add(this.getClusterIndexSet());
      
      return list;
   }
}
