/*
 * Combines verifiers so that a value passes only if every added part accepts it. Parts are held in
 * a set for checking. String parsers among them are also kept in an ordered list, which parse and
 * acceptString search for the first one able to read the text.
 */
package oracle.dbtools.crest.model.propertyholder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PVCompoundAND extends PVStringParser {

	private Set constituants = new HashSet();
	private List stringParsers = new ArrayList();
	
	public void add(PropertyVerifier pv){
		constituants.add(pv);
		if (pv instanceof PVStringParser) stringParsers.add(pv);
	}
	
	public void remove(PropertyVerifier pv){
		if (constituants.remove(pv)){
			if (pv instanceof PVStringParser) stringParsers.remove(pv);
		}
	}
	
	@Override
	public Object parse(String source) throws PropertyParseException{
		for (Iterator iter = stringParsers.iterator(); iter.hasNext();) {
			PVStringParser pv = (PVStringParser) iter.next();
			if (pv.acceptString(source)) return pv.parse(source);
		}
		throw new PropertyParseException("No part can parse String");
	}
	
	public boolean acceptString(String source) {
		for (Iterator iter = stringParsers.iterator(); iter.hasNext();) {
			PVStringParser pv = (PVStringParser) iter.next();
			if (pv.acceptString(source)) {
				try {
					// The parsed value must pass every part; if it fails, later parsers are not
					// tried.
					return accept(pv.parse(source));
				} catch (PropertyParseException e) {return false;}
			}
		}
		return false;
	}
	
	@Override
	public boolean accept(Object source) {
		boolean result = true;
		// Stops at the first part that rejects; with no parts the result stays true.
		for (Iterator iter = constituants.iterator(); result && iter.hasNext();) {
			PropertyVerifier element = (PropertyVerifier) iter.next();
			result = element.accept(source);
		}
		return result;
	}

	@Override
	public String error(Object source) {
		// Set iteration order is unspecified, so when several parts reject, which part's message
		// is returned is not fixed.
		for (Iterator iter = constituants.iterator(); iter.hasNext();) {
			PropertyVerifier element = (PropertyVerifier) iter.next();
			if (!element.accept(source)) return element.getErrorMessage(source);
		}
		return "No parsers added to this AND verifier";
	}

}
