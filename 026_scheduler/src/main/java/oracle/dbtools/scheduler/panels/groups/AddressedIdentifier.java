/*
 * Holds an identifier made of an optional address part and a name part, each a
 * QualifiedIdentifier, written as text with '@' between them. The String constructor splits the
 * text, while the other constructor takes both parts as given. getId rebuilds the text from the
 * parts, and toString and hashCode both come from getId().
 */
package oracle.dbtools.scheduler.panels.groups;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Identifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;

public class AddressedIdentifier implements Identifier {

	QualifiedIdentifier address;
	QualifiedIdentifier name;
	
	public final static char ADDRESS_SEP = '@';
	
	public AddressedIdentifier (String id) 
	{
		parse(id);
	}
	
	public AddressedIdentifier (QualifiedIdentifier address, QualifiedIdentifier value) 
	{
		this.address = address;
		this.name = value;
	}

	public String getId(Boolean useCurrentSettings) {
		if (address == null) {
			if (name == null) {
				return null;
			} else {
				return name.getId(useCurrentSettings);
			}
		} else {
			return address.getId(useCurrentSettings) + ADDRESS_SEP + name.getId(useCurrentSettings);
		}
	}
	
	public String getId()
	{
		if (address == null) {
			if (name == null) {
				return null;
			} else {
				return name.getId();
			}
		} else {
			return address.getId() + ADDRESS_SEP + name.getId();
		}
	}
	
	public String toString()
	{
		return getId();
	}
	
	public int hashCode(){
		return getId().hashCode();
	}
	
	private void parse(String text)
	{
		String addressText, nameText;
		int index;
		if (text==null) {
			address = null;
			name = null;
		} else {
			// Splits at the first '@' only, so "a@b@c" gives the address "a" and the name "b@c".
			index = text.indexOf(ADDRESS_SEP);
			if (index>=0) { // address included
				addressText = text.substring(0,index);
				nameText = "";
				// For input ending in '@', such as "host@", the name text stays the empty string.
				if (index < text.length()-1) {
					nameText = text.substring(index+1);
				}
				address = new QualifiedIdentifier(addressText);
				name = new QualifiedIdentifier(nameText);
			} else {
				address = null;
				name = new QualifiedIdentifier(text);
			}
		}
	}

}
