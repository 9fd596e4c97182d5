/*
 * Models one DB2 storage group inside a storage design. It holds the group's volume list, its SMS
 * settings, its catalog (VCatDB2), its user list and a YES/NO grant option, and its setters fire a
 * data-field change. Volumes and users are each kept twice: as a Vector of ids, and as a ",
 * "-joined string that is rebuilt from that Vector after each change. Display names are resolved
 * by looking each id up in the design's volume or owner set. The contains methods decide whether a
 * tablespace or index falls under this group by checking its storage template first, then its
 * database. copy pushes this group's settings into another design, matching by name.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.StorageGroupPropertyDialogDB2;

public class StorageGroupDB2 extends AbstractStorageObjectDB2
{
    /**
     * Comma-separated mirror of volumeSet, rebuilt from it after each change. getVolumesNames
     * reads this string rather than the Vector, so the two must be kept in step.
     */
    private String volumes = "";
    /**
     * Created on first use by getVolumeSet. Read it only through that getter, because the field
     * may still be null.
     */
    private VolumeSet volumeSet = null;
    
    private boolean smsManaged = false;
    /**
     * Number of SMS volumes, starting at 1. getAsteriskVolumes emits one quoted asterisk for each
     * one.
     */
    private int smsVolumes = 1;
    private VCatDB2 vcat = null;
    
    /**
     * Comma-separated mirror of userSet. getUserNames parses this string, and it is rebuilt from
     * the Vector after each change.
     */
    private String users = "";
    private UserSet userSet = null;
    
    /**
     * Only YES or NO is ever stored, because setGrantOption drops any other value.
     */
    private String grantOption = NO;
    public static final String YES = "YES";
    public static final String NO = "NO";
    private static final String[] YES_NO_STATES = { YES, NO };
    /**
     * Built lazily by checkYesNo from YES_NO_STATES and shared by all instances.
     */
    private static Set yesNoSet = null;
    
    public static final String TYPE_NAME = "StorageGroup";
    
    
    /**
     * Binds the group to its design at once, because setVolumes and setUsers call
     * getStorageDesign().isLoading() on every call.
     */
    public StorageGroupDB2(StorageDesign el)
    {
        super();
        setStorageDesign(el);
    }
    
    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }
    
    public String getIDPrefix()
    {
        return "STG";
    }
    
    protected String getDefaultNamePrefix()
    {
        return "STOGR";
    }
    
    public boolean isLeaf()
    {
        return true;
    }
    
    /**
     * Treats the whole argument as one id, without splitting on commas. An id already present is
     * ignored.
     */
    private void addVolume(String vol)
    {
        if (!this.getVolumeSet().contains(vol))
        {
            this.getVolumeSet().add(vol);
        }
    }
    
    /**
     * Replaces the set with the trimmed ids from a comma-separated list and drops repeats, so "A,
     * B ,A" yields [A, B] and the string "A, B". Empty input leaves an empty set and "". Because
     * VolumeSet.toString joins with ", ", a set's own string round-trips through here, which copy
     * depends on.
     */
    public void recreateVolumeSet(String values)
    {
        this.getVolumeSet().clear();
        StringTokenizer st = new StringTokenizer(values,",");
        while (st.hasMoreTokens())
        {
            String id = st.nextToken().trim();
            if (!this.getVolumeSet().contains(id))
            {
                this.getVolumeSet().add(id);
            }
        }
        this.volumes = this.getVolumeSet().toString();
        this.fireDataFieldChange();
    }
    
    /**
     * While the design is loading, the argument is a full comma-separated list that replaces the
     * set. Otherwise it is a single volume id added to the set. The cached string is rebuilt and a
     * change is fired in both cases, so during loading the change fires twice, once inside
     * recreateVolumeSet.
     */
    public void setVolumes(String values)
    {
        if (this.getStorageDesign().isLoading())
        {
            recreateVolumeSet(values);
        }
        else
        {
            addVolume(values);
        }
        this.volumes = this.getVolumeSet().toString();
        this.fireDataFieldChange();
    }
    
    public String getVolumes()
    {
        return this.volumes;
    }
    
    //  ---------------------- BEGIN::Volume names ------------------------
    
    public String getVolumesNames()
    {
        // Looks up each id from the cached volumes string in the design's volume set and joins the
        // names found. Ids with no match are skipped, so "V1, V9" with only V1 known yields just
        // V1's name, and separators appear only between found names.
        StringBuffer buff = new StringBuffer();
        
        StringTokenizer st = new StringTokenizer(volumes,",");
        while (st.hasMoreTokens())
        {
            String id = st.nextToken();
            id = id.trim();
            VolumesDB2 vol = (VolumesDB2) this.getStorageDesignDB2().getVolumesSet().getById(id);
            
            if (vol != null)
            {
                if (buff.length() > 0)
                {
                    buff.append(", ");
                }
                
                buff.append(vol.getName());
            }
        }
        
        return buff.toString();
    }
    
    //  ---------------------- END::Volume names --------------------------
    
    public void setSMSManaged(boolean value)
    {
        if (this.smsManaged != value)
        {
            this.smsManaged = value;
            this.fireDataFieldChange();
        }
    }
    
    public boolean isSMSManaged()
    {
        return this.smsManaged;
    }
    
    public void setSMSVolumes(int value)
    {
        if (this.smsVolumes != value)
        {
            this.smsVolumes = value;
            this.fireDataFieldChange();
        }
    }
    
    public int getSMSVolumes()
    {
        return this.smsVolumes;
    }
    
    public VCatDB2 getVCat()
    {
        return this.vcat;
    }
    
    public void setVCat(VCatDB2 value)
    {
        if (this.vcat != value)
        {
            this.vcat = value;
            this.fireDataFieldChange();
        }
    }
    
    
    /**
     * Builds one quoted asterisk per SMS volume, separated by commas. A count of 3 gives '*', '*',
     * '*', and a count of 0 or less gives an empty string.
     */
    public String getAsteriskVolumes()
    {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < this.getSMSVolumes(); i++)
        {
            buff.append('\'').append('*').append('\'');
            if (i < this.getSMSVolumes() - 1)
            {
                buff.append(", ");
            }
        }
        return buff.toString();
    }
    
    /**
     * Like addVolume, the argument is one id, and it is kept only if not already present.
     */
    private void addUser(String user)
    {
        if (!this.getUserSet().contains(user))
        {
            this.getUserSet().add(user);
        }
    }
    
    /**
     * Unlike recreateVolumeSet, repeated ids are kept here, so "U1, U1" gives two entries and the
     * string "U1, U1".
     */
    public void recreateUserSet(String values)
    {
        this.getUserSet().clear();
        StringTokenizer st = new StringTokenizer(values,",");
        while (st.hasMoreTokens())
        {
            String id = st.nextToken().trim();
            this.getUserSet().add(id);
        }
        this.users = this.getUserSet().toString();
        this.fireDataFieldChange();
    }
    
    /**
     * Uses the same split as setVolumes: during loading a full list replaces the set, otherwise
     * one id is added. The cached string is then rebuilt and a change is fired.
     */
    public void setUsers(String values)
    {
        if (this.getStorageDesign().isLoading())
        {
            recreateUserSet(values);
        }
        else
        {
            addUser(values);
        }
        this.users = this.getUserSet().toString();
        this.fireDataFieldChange();
    }
    
    public String getUsers()
    {
        return this.users;
    }
    
    //  ---------------------- BEGIN::User names ------------------------
    
    public String getUserNames()
    {
        // Resolves each user id in the cached string through the design's owner set and joins the
        // names of the owners found. Ids with no matching owner are left out without notice.
        StringBuffer buff = new StringBuffer();
        
        StringTokenizer st = new StringTokenizer(users,",");
        while (st.hasMoreTokens())
        {
            String id = st.nextToken();
            id = id.trim();
            Owner owner = (Owner) this.getStorageDesignDB2().getOwnerSet().getById(id);
            if (owner != null)
            {
                if (buff.length() > 0)
                {
                    buff.append(", ");
                }
                
                buff.append(owner.getName());
            }
        }
        
        return buff.toString();
    }
    
    //  ---------------------- END::User names ------------------------
    
    public UserSet getUserSet()
    {
        if (userSet == null)
        {
            userSet = new UserSet();
        }
        return this.userSet;
    }
    
    /**
     * Empties both the Vector and the cached string, but fires no data-field change.
     */
    public void clearUsers()
    {
        this.getUserSet().removeAllElements();
        this.users = "";
    }
    
    /**
     * Returns true only for the exact, case-sensitive strings YES and NO. Null gives false because
     * the set never contains null.
     */
    protected boolean checkYesNo(String state)
    {
        if (yesNoSet == null)
        {
            yesNoSet = new HashSet();
            yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
        }
        
        return yesNoSet.contains(state);
    }
    
    public String getGrantOption()
    {
        return this.grantOption;
    }
    
    /**
     * An unchanged value returns early with no event. Null, and anything other than YES or NO, is
     * ignored and the old option stays.
     */
    public void setGrantOption(String option)
    {
        if (option != null && option.equals(this.grantOption))
        {
            return;
        }
        if (this.checkYesNo(option))
        {
            this.grantOption = option;
            this.fireDataFieldChange();
        }
    }
    
    public void showPropertyDialog()
    {
        // A new dialog is built and shown only when isDialogVisible is false, so repeated calls do
        // not stack dialogs.
        if (!this.isDialogVisible())
        {
            StorageGroupPropertyDialogDB2 newDlg =
                new StorageGroupPropertyDialogDB2(this.getDesign().getAppView(), this.getStorageDesign(), this);
            newDlg.show();
        }
    }
    
    public VolumeSet getVolumeSet()
    {
        if (volumeSet == null)
        {
            volumeSet = new VolumeSet();
        }
        return this.volumeSet;
    }
    
    /**
     * Like clearUsers, this resets both forms of the list without firing a change.
     */
    public void clearVolumes()
    {
        this.getVolumeSet().removeAllElements();
        this.volumes = "";
    }
    
    /**
     * Vector of String ids whose toString joins them with ", " and no brackets; a non-String
     * element would throw ClassCastException. Its output is both the cached volumes string and the
     * list that copy hands to recreateVolumeSet.
     */
    public class VolumeSet extends Vector
    {
        public String toString()
        {
            StringBuffer buff = new StringBuffer();
            boolean isSeparatorNeed = false;
            Iterator it = this.iterator();
            while (it.hasNext())
            {
                if (isSeparatorNeed)
                {
                    buff.append(", ");
                }
                else
                {
                    isSeparatorNeed = true;
                }
                
                buff.append((String) it.next());
            }
            
            return buff.toString();
        }
        
    }
    
    /**
     * Joins its String ids exactly as VolumeSet does, producing the cached users string.
     */
    public class UserSet extends Vector
    {
        public String toString()
        {
            StringBuffer buff = new StringBuffer();
            boolean isSeparatorNeed = false;
            Iterator it = this.iterator();
            while (it.hasNext())
            {
                if (isSeparatorNeed)
                {
                    buff.append(", ");
                }
                else
                {
                    isSeparatorNeed = true;
                }
                
                buff.append((String) it.next());
            }
            
            return buff.toString();
        }
        
    }
    
    /**
     * A group set on the storage template takes precedence; if the template names no group, or
     * there is no template, the group of the tablespace's database decides. A group named
     * SYSDEFLT, in any case, also claims a tablespace that has neither a template nor a database.
     * Example: a template with no group and no database gives false for every group, SYSDEFLT
     * included.
     */
    public boolean containsTableSpace(TableSpaceDB2 space)
    {
        boolean status = false;
        
        if (this.getName().equalsIgnoreCase("SYSDEFLT"))
        {
            if (space.getStorageTemplate() != null &&
                space.getStorageTemplate().getStorageGroup() != null && this == space.getStorageTemplate().getStorageGroup() ||
                space.getStorageTemplate() != null && space.getStorageTemplate().getStorageGroup() == null && space.getDataBase() != null &&
                this == space.getDataBase().getStorageGroup() ||
                space.getStorageTemplate() == null && space.getDataBase() != null &&
                this == space.getDataBase().getStorageGroup() ||
                space.getStorageTemplate() == null && space.getDataBase() == null)
            {
                status = true;
            }
        }
        else
        {
            if (space.getStorageTemplate() != null &&
                space.getStorageTemplate().getStorageGroup() != null && this == space.getStorageTemplate().getStorageGroup() ||
                space.getStorageTemplate() != null && space.getStorageTemplate().getStorageGroup() == null && space.getDataBase() != null &&
                this == space.getDataBase().getStorageGroup() ||
                space.getStorageTemplate() == null && space.getDataBase() != null &&
                this == space.getDataBase().getStorageGroup())
            {
                status = true;
            }
        }
        
        return status;
    }
    
    /**
     * Uses the same precedence as containsTableSpace, but the fallback path runs from index to
     * table proxy, then tablespace, then database, then storage group. SYSDEFLT also claims an
     * index with no template when its database has no group, or when its table proxy or tablespace
     * is missing. With a template that names no group, only the database path counts, even for
     * SYSDEFLT.
     */
    public boolean containsIndex(IndexProxyDB2 index)
    {
        boolean status = false;
        // The table proxy is read before any null check. Each clause tests it for null before
        // calling table.getTableSpace().
        TableProxyDB2 table = (TableProxyDB2) index.getTableProxy();
        
        if (this.getName().equalsIgnoreCase("SYSDEFLT"))
        {
            if (index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() != null && this == index.getStorageTemplate().getStorageGroup() ||
                index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() == null &&
                index.getTableProxy() != null && table.getTableSpace() != null &&
                table.getTableSpace().getDataBase() != null &&
                table.getTableSpace().getDataBase().getStorageGroup() != null &&
                this == table.getTableSpace().getDataBase().getStorageGroup() ||
                index.getStorageTemplate() == null && table != null && table.getTableSpace() != null &&
                table.getTableSpace().getDataBase() != null &&
                table.getTableSpace().getDataBase().getStorageGroup() != null &&
                this == table.getTableSpace().getDataBase().getStorageGroup() ||
                index.getStorageTemplate() == null && table != null && table.getTableSpace() != null &&
                table.getTableSpace().getDataBase() != null &&
                table.getTableSpace().getDataBase().getStorageGroup() == null ||
                index.getStorageTemplate() == null && (table == null || table.getTableSpace() == null))
            {
                status = true;
            }
        }
        else
        {
            if (index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() != null && this == index.getStorageTemplate().getStorageGroup() ||
                index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() == null &&
                index.getTableProxy() != null && table.getTableSpace() != null &&
                table.getTableSpace().getDataBase() != null &&
                table.getTableSpace().getDataBase().getStorageGroup() != null &&
                this == table.getTableSpace().getDataBase().getStorageGroup() ||
                index.getStorageTemplate() == null && index.getTableProxy() != null &&
                table.getTableSpace() != null && table.getTableSpace().getDataBase() != null &&
                table.getTableSpace().getDataBase().getStorageGroup() != null &&
                this == table.getTableSpace().getDataBase().getStorageGroup())
            {
                status = true;
            }
        }
        
        return status;
    }
    
    /**
     * Applies the same rules as containsIndex to an auxiliary-table index, reading the table proxy
     * from the index at each step instead of through a local variable.
     */
    public boolean containsAUXTableIndex(AUXTableIndexDB2 index)
    {
        boolean status = false;
        
        if (this.getName().equalsIgnoreCase("SYSDEFLT"))
        {
            if (index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() != null && this == index.getStorageTemplate().getStorageGroup() ||
                index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() == null &&
                index.getTableProxy() != null && index.getTableProxy().getTableSpace() != null &&
                index.getTableProxy().getTableSpace().getDataBase() != null &&
                index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() != null &&
                this == index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() ||
                index.getStorageTemplate() == null && index.getTableProxy() != null &&
                index.getTableProxy().getTableSpace() != null &&
                index.getTableProxy().getTableSpace().getDataBase() != null &&
                index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() != null &&
                this == index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() ||
                index.getStorageTemplate() == null && index.getTableProxy() != null &&
                index.getTableProxy().getTableSpace() != null &&
                index.getTableProxy().getTableSpace().getDataBase() != null &&
                index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() == null ||
                index.getStorageTemplate() == null && (index.getTableProxy() == null || index.getTableProxy().getTableSpace() == null))
            {
                status = true;
            }
        }
        else
        {
            if (index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() != null && this == index.getStorageTemplate().getStorageGroup() ||
                index.getStorageTemplate() != null &&
                index.getStorageTemplate().getStorageGroup() == null &&
                index.getTableProxy() != null && index.getTableProxy().getTableSpace() != null &&
                index.getTableProxy().getTableSpace().getDataBase() != null &&
                index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() != null &&
                this == index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() ||
                index.getStorageTemplate() == null && index.getTableProxy() != null &&
                index.getTableProxy().getTableSpace() != null &&
                index.getTableProxy().getTableSpace().getDataBase() != null &&
                index.getTableProxy().getTableSpace().getDataBase().getStorageGroup() != null &&
                this == index.getTableProxy().getTableSpace().getDataBase().getStorageGroup())
            {
                status = true;
            }
        }
        
        return status;
    }
    
    /**
     * Merges this group into another DB2 design by name. If a group with this name exists there,
     * it is overwritten only when this object is not raw; when this object is raw and the name is
     * taken, nothing is copied. If no group matches, a new one is created, which replaces its
     * generated name with this name.
     */
    public void copy(StorageDesign object)
    {
        StorageGroupDB2 newObject = null;
        //  Check name
        StorageObject idObject = (StorageObject) ((AbstractStorageDesignDB2) object).getStorageGroupSet().getByName(this.getName());
        if (idObject != null)
        {
            if (!(this.isRawObject()))
            {
                newObject = (StorageGroupDB2) idObject;
            }
        }
        else
        {
            newObject = (StorageGroupDB2) ((AbstractStorageDesignDB2) object).getStorageGroupSet().createStorageGroup();
        }
        if (newObject != null)
        {
            newObject.setName(this.getName());
            
            // The catalog is matched by name in the target design, and a missing one is created
            // there as a raw object carrying only the name. If this group has no catalog, the
            // target keeps whatever catalog it already had.
            if (this.getVCat() != null)
            {
                idObject = (StorageObject) ((AbstractStorageDesignDB2) object).getVCatSet().getByName(this.getVCat().getName());
                if (idObject == null)
                {
                    VCatDB2 vcat = (VCatDB2)((AbstractStorageDesignDB2) object).getVCatSet().createVCat();
                    vcat.setName(this.getVCat().getName());
                    vcat.setRawObject(true);
                    newObject.setVCat(vcat);
                }
                else
                {
                    newObject.setVCat((VCatDB2)idObject);
                }
            }
            newObject.setSMSManaged(this.isSMSManaged());
            newObject.setSMSVolumes(this.getSMSVolumes());
            // Volumes and users are passed as their ", "-joined strings and split again by the
            // recreate methods, which also fire change events on the target.
            newObject.recreateVolumeSet(this.getVolumeSet().toString());
            newObject.recreateUserSet(this.getUserSet().toString());
            newObject.setGrantOption(this.getGrantOption());
            
            // Whatever the target's earlier raw state was, it ends non-raw and carries this
            // group's comment.
            newObject.setRawObject(false);
            newObject.setComment(getComment());
        }
    }
    
    public Icon getIcon()
    {
        return GUIConfiguration.getInstance().getIcon("GROUP_ICON", 16);
    }
    
    public boolean isTopLevelObject() {
        return false;
    }
}
