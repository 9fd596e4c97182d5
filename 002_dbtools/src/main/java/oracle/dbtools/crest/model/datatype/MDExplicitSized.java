package oracle.dbtools.crest.model.datatype;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The subtypes created by this abstraction can have their byte size explicitly
 * set. All types that have precision and scale counts are derived from this
 * type.
 */
abstract public class MDExplicitSized extends AbstractDataType {

	protected String size;

	@Override
	public void setSize(String size) {
		// An empty string or one starting with "-" resets the size to the type's maximum, so
		// negative sizes never get stored. A null argument is not checked here and fails on
		// substring.
		if ("".equals(size)|| size.substring(0,1).equals("-"))
			this.size = getMaxSize();
		else
			this.size = size.trim();
	}

	@Override
	public String getSize() {
		if (size == null){
			return getMaxSize();
		}
		else {
			String localsize = size;
			if (localsize!= null)
			{
				// A size such as "20 CHAR" keeps only the number before the first space, giving
				// "20". A leading space (index 0) is not split.
				if (localsize.indexOf(' ') > 0) {
					String[] temp = size.split(" ");
					localsize =temp[0];
				}
			}
			return localsize;
		}
	}

	/**
	 * Used as the size when none is set or when a blank or negative size is given.
	 */
	public abstract String getMaxSize();

	@Override
	public String getSQL() {
		StringBuffer buf = new StringBuffer();
		appendTo(buf);
		return buf.toString();
	}

	@Override
	public void appendTo(StringBuffer out) {
		//size is a string
		//  remove stuff behind it like " CHAR" or " BYTE"
		
		String localSize = size;
		// Strips a trailing unit such as " BYTE" so that "10 BYTE" renders as "NAME (10)".
		if (localSize != null && localSize.indexOf(' ') > 0) {
		   String[] temp = localSize.split(" ");
		   localSize = temp[0];
		}
		// A null, empty or "0" size prints the bare type name with no parentheses.
		if (localSize == null || "".equalsIgnoreCase(localSize) || "0".equalsIgnoreCase(localSize)  )
			out.append(getName());
		else
		out.append(getName()).append(" (").append(localSize).append(')');
	}

	/**
	 * The listener set is only read if it already exists, so firing never allocates it.
	 */
	protected void fireSizeChange() {
		if (listeners != null) {
			for (Iterator i = getListeners().iterator(); i.hasNext();) {
				((DataTypeListener) i.next()).changed(this);
			}
		}
	}

	private Set listeners;

	/**
	 * The set is created lazily on first use. A HashSet means the same listener added twice is
	 * notified once.
	 */
	protected Set getListeners() {
		if (listeners == null) {
			listeners = new HashSet();
		}
		return listeners;
	}

	public void addDataTypeListener(DataTypeListener listener) {
		getListeners().add(listener);
	}

	public void removeDataTypeListener(DataTypeListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	
}
