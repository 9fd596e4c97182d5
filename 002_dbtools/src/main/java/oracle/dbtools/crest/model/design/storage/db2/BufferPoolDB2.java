/*
 * Models a DB2 buffer pool with minimum and maximum buffer counts, a list of user names, and
 * YES/NO flags for grant option and all buffer pools. The name and object ID are the same string,
 * built from a subclass prefix and an optional number. Buffer counts are range-checked against the
 * overridable minValue and maxValue. Users are added one at a time in normal use and rebuilt from
 * a comma list while the design loads. copy transfers these values into the same-named pool of
 * another design.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.propertyholder.PVInteger;
import oracle.dbtools.crest.model.propertyholder.PropertyVerifier;
import oracle.dbtools.crest.swingui.editor.storage.db2.BufferPoolPropertyDialogDB2;

public class BufferPoolDB2
    extends
        StorageObject
{
	public void setMinBuffers(int min)
	{
		// Values outside minValue..maxValue are ignored silently, with no event. For example, a
		// 32K pool keeps its old value on setMinBuffers(60000). The minimum is not compared with
		// the maximum.
		if (!isNotTooSmall(min))
		{
			return;
		}
		if (!isNotTooLarge(min))
		{
			return;
		}
		minBuffers = min;
		sortMinMax();
		fireUpdate();
	}
	
	public void setMaxBuffers(int max)
	{
		if (!isNotTooSmall(max))
		{
			return;
		}
		if (!isNotTooLarge(max))
		{
			return;
		}
		maxBuffers = max;
		sortMinMax();
		fireUpdate();
	}

	/**
	 * Hook called after each count change; it does nothing here.
	 */
	protected void sortMinMax()
	{
		/*
		Assume well-ordered.
		*/
	}
	
	public int getMinBuffers()
	{
		return minBuffers;
	}
	
	public int getMaxBuffers()
	{
		return maxBuffers;
	}
	
	public int pageSize()
	{
		return 4096;
	}
	
	public int usablePageSize()
	{
		return 4074;
	}
	
	protected boolean isNotTooLarge(int integer)
	{
		return (integer <= maxValue());
	}
	
	protected int maxValue()
	{
		return 400000;
	}
	
	protected boolean isNotTooSmall(int integer)
	{
		return (integer >= minValue());
	}
	
	protected int minValue()
	{
		return 0;
	}
	
	private int minBuffers;
	private int maxBuffers;
	

	/**
	 * Name and object ID are identical, so a pool is identified by its name.
	 */
	void createName()
	{
		final String name = getNamePrefix();
		setName(name);
		setObjectID(name);
	}

	void createName(final int s)
	{
		StringBuffer sb = new StringBuffer();
		// For example, prefix BP8K and 2 give BP8K2.
		sb.append(getNamePrefix()).append(s);
		final String name = sb.toString();
		setName(name);
		setObjectID(name);
	}

	protected String getNamePrefix()
	{
		return "BP";
	}

	/**
	 * One shared verifier with a fixed range of 0..400000, independent of any subclass's maxValue.
	 */
	private static PropertyVerifier verifier = new PVInteger(0, 400000);

	public static PropertyVerifier getBufferPropertyVerifier()
	{
		return verifier;
	}

	public String getObjectTypeName()
	{
		return TYPE_NAME;
	}

	public String getOldObjectTypeName()
	{
		return OLD_TYPE_NAME;
	}

	// Not used - only for satisfing the base class
	public String getIDPrefix()
	{
		return "IDPREFIXNOTUSED_BUFFERPOOL";
	}
	
	public final void setReadOnly(boolean readonly) {
		super.setReadOnly(readonly);
	}

	private String users = "";

	private void addUser(String user)
	{
		// Keeps only the text after the last dot, so "DB.SCHEMA.JOE" becomes "JOE"; without a dot,
		// lastIndexOf gives -1 and the whole string is kept.
		int pos = user.lastIndexOf( '.' );
		String userName = user.substring(pos+1, user.length());
		// Add user only, if it is not already there.
		if( ! getUserSet().contains(userName))
		{
			getUserSet().add(userName);
		}
	}

	private void recreateUserSet(String usersLoaded)	//loading
	{
		// Redo the user set at loading a design
		getUserSet().clear();
		// Tokens are split on commas and trimmed; duplicates are kept. The cached string is then
		// rebuilt, so "A,B" becomes "A, B", and an empty input leaves the set empty.
		StringTokenizer st = new StringTokenizer(usersLoaded, ",");
		while(st.hasMoreTokens())
		{
			getUserSet().add(st.nextToken().trim());
		}
		users = getUserSet().toString();
	}

	public void setUsers(String user)
    // Set a User and append it to the exisiting Users.
	{
        // While loading, the whole set is replaced from the comma list; otherwise one user is
        // appended. In both cases the cached string is recomputed and NAME_CHANGED is fired.
        if(getStorageDesign().isLoading())
        {
			recreateUserSet(user);	//loading
		}
        else
		{
			addUser(user);	//new user
		}
		users = getUserSet().toString();
		fireChange(ObjectChangeEvent.NAME_CHANGED );
	}

	public String getUsers()
	{
		return users;
	}

	private UserSet userSet = null;

	public UserSet getUserSet()
	{
		if (userSet == null)
		{
			userSet = new UserSet();
		}
		return userSet;
    }

    public void clear()
	{
		// Empties the set and the cached string without firing any event.
		getUserSet().removeAllElements();
		users = "";
    }

	/**
	 * A Vector of user names whose toString joins them with ", " and no brackets; the users field
	 * caches that text.
	 */
	public class UserSet extends Vector
	{
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			Iterator it = iterator();
			boolean first = false;
			while (it.hasNext())
			{
				if (!first)
				{
					first = true;
				}
				else
				{
					sb.append(", ");
				}
				sb.append((String) it.next());
			}
			return sb.toString();
		}
	}

    private String grantOption = NO;

	public static final String YES = "YES";

	public static final String NO = "NO";

	public static final String[] YES_NO_STATES = new String[] { YES, NO};

	private static Set yesNoSet = null;

	protected boolean checkYesNo(final String yesNo)
    {
		// The static set is built on first use and shared by all pools.
		if (yesNoSet == null)
		{
			yesNoSet = new HashSet();
			yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
		}
		return yesNoSet.contains(yesNo);
	}

	public String getGrantOption()
    {
		return grantOption;
	}

    public void setGrantOption(final String GrantOption)
    {
        // Setting the current value fires nothing. Anything other than exactly "YES" or "NO",
        // including null, is ignored.
        if ((GrantOption != null) && (GrantOption.equals(grantOption)))
        {
            return;
        }
        if (checkYesNo(GrantOption))
        {
            grantOption = GrantOption;
            fireDataFieldChange();
        }
    }

    private String allBufferpools = NO;

	public String getAllBufferpools()
    {
		return allBufferpools;
	}

    public void setAllBufferpools(final String AllBufferpools)
    {
        if ((AllBufferpools != null) && (AllBufferpools.equals(allBufferpools)))
        {
            return;
        }
        if (checkYesNo(AllBufferpools))
        {
            allBufferpools = AllBufferpools;
            fireDataFieldChange();
        }
    }

	public static final String TYPE_NAME = "BufPool";
	
	public static final String OLD_TYPE_NAME = "Bufferpool";

	public void showPropertyDialog()
	{
		if (!isDialogVisible())
		{
			BufferPoolPropertyDialogDB2 dialog = new BufferPoolPropertyDialogDB2(
				getDesign().getAppView(), getStorageDesign(), this
			);
			dialog.show();
		}
	}
	
	public void copy(StorageDesign toDesign){
		BufferPoolDB2 target = null;
		// Matched by name; an existing pool is overwritten only when this pool is not raw.
		StorageObject targetOld = (StorageObject) ((AbstractStorageDesignDB2)toDesign).getBufferPoolSet().getByName(getName());
		if (targetOld!=null) {
			if (!isRawObject()){
				target = (BufferPoolDB2) targetOld;
			}
		}else{
			target = (BufferPoolDB2) ((AbstractStorageDesignDB2)toDesign).getBufferPoolSet().createElement(null);
		}
		if (target!=null){
			// Counts go through the range-checked setters. Users are copied by reparsing the ", "
			// string, whose trimmed tokens restore the names, and this bypasses the loading check.
			target.setMinBuffers(getMinBuffers());
			target.setMaxBuffers(getMaxBuffers());
			target.recreateUserSet(this.getUsers());//recreate users
			target.setAllBufferpools(getAllBufferpools());
			target.setGrantOption(getGrantOption());
			target.setComment(getComment());
			target.setRawObject(false);
		}	
	}
}
