/*
 * Models the Oracle CHAR type, which starts at size 1 with a maximum of 2000, and writes its DDL
 * text through appendTo. A Settings object, given to the constructor or left null, decides whether
 * a size carrying a BYTE or CHAR suffix keeps that suffix in the output. deepCopy hands the same
 * Settings to the copy, so the copy renders the same way.
 */
package oracle.dbtools.crest.model.datatype.oracle;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDFixedSized;
import oracle.dbtools.crest.util.options.Settings;

public class MDCharOracle extends MDFixedSized {
	private String name = "CHAR"; //$NON-NLS-1$

	public MDCharOracle()
	{
		size = "1"; //$NON-NLS-1$
		this.settings = null;
	}
	public MDCharOracle(Settings settings)
	{
		size = "1"; //$NON-NLS-1$
		this.settings = settings;
	}
	Settings settings;
	@Override
	public String getMaxSize() {
		return "2000"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public MDDataType deepCopy() {
		MDCharOracle result = new MDCharOracle(settings);

		result.setSize(this.getSize());
		return result;
	}

	@Override
	public void appendTo(StringBuffer result) {
		String size = this.size;
		// Show the size depending on Settings option as Byte or Char
		if (size != null && size.indexOf(' ')>0){
			String[] arr = size.split(" "); //$NON-NLS-1$
			// Only a size of exactly two space-separated parts ending in BYTE or CHAR, in any
			// case, takes this path. For example, "10 BYTE" prints CHAR (10 BYTE) when the option
			// is on and CHAR (10) when it is off.
			if (arr.length == 2 && (arr[1].equalsIgnoreCase("BYTE") || arr[1].equalsIgnoreCase("CHAR") )) {//$NON-NLS-1$  //$NON-NLS-2$//$NON-NLS-3$
				result.append(getName());
				result.append(" ("); //$NON-NLS-1$
				if(settings != null && settings.isShowByteCharInDDL()){
					result.append(size);
				}else{
					result.append(arr[0]);
				}
				result.append(')');
				return;
			}
			size = arr[0];
		}
		// A null, empty or zero size prints the bare name with no parentheses.
		if(size == null || "".equalsIgnoreCase(size) || "0".equalsIgnoreCase(size)) {
			result.append(getName());
		} else {
			result.append(getName());
			result.append(" ("); //$NON-NLS-1$
			result.append(getSize());
			result.append(')');
		}
	}
}
