package oracle.dbtools.crest.model.designrules.logical;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Checks that an attribute's default value falls inside its permitted ranges or value list. State
 * is kept in fields between doCheck and checkValue, so one instance checks one attribute at a
 * time.
 */
public class DRAttributeCheckDefaultAndPermittedValue extends DesignRule {
	private final String RULE_ID = "2265D44D-6FBF-D640-B35C-C59DBCEE62F4";
	Attribute attribute;
	String beginValue;
	String endValue;
	boolean result = false; 
	double doubleValue = 0D;
	Double numericDefault = null;

	public DRAttributeCheckDefaultAndPermittedValue() {
		setName(Messages
				.getString("DRAttributeCheckDefaultAndPermittedValue.CheckAttributeDefaultvalues"));
		setDescription(Messages
				.getString("DRAttributeCheckDefaultAndPermittedValue.AttributeDefaultValuesWithoutPermittedValuesNotAllowed"));
	}

	public CheckResult doCheck(Object object) {
									try {
									attribute = (Attribute) object;
									//get the default value
									String defaultValue = attribute.getDefaultValue();
									//remove quotes if present
									if (defaultValue.startsWith("'")) {
										// Strips the first and last character whenever the value
										// starts with a quote, e.g. "'ABC'" becomes "ABC".
										defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
									}
									try {
										// A default that parses as a number switches checkValue to
										// numeric comparison; otherwise numericDefault stays null
										// and all comparisons are on strings.
										doubleValue = Double.parseDouble(defaultValue);
										numericDefault = new Double (doubleValue);
									} catch (NumberFormatException nfe) {
										numericDefault = null;
									}
									result = checkValue(defaultValue);
									if (!result) {
										return CheckResult.createFailed(attribute, this, Messages
												.getString("DRAttributeCheckDefaultAndPermittedValue.DefaultValueViolatedPermittedValues"));
									} else {
										return CheckResult.createOk(attribute, this, Messages
												.getString("DRAttributeCheckDefaultAndPermittedValue.AttributeDefaultValueIsPermitted"));
									}
								} catch (Exception e) {
									System.out.println("Error: DRAttributeCheckDefaultAndPermittedValue.doCheck");
									return CheckResult.createFailed(attribute, this, Messages
											.getString("DRAttributeCheckDefaultAndPermittedValue.DefaultValueViolatedPrmittedValues"));
								}
	}
	
		/**
	 * @param value  the default value from the attribute, as a string.  If
	 * 	the default value looks like a literal, it will already have the quote
	 * 	characters removed
	 * @return true if the default value is in the permitted values list or
	 * 	if the permitted values list is empty
	 */
	public boolean checkValue (String value) {
		// An empty default needs no permitted value.
		if ("".equals(value)) {
			// No default value means no problem with it.
			return true;
		}
		boolean noValues = true;
		// problem: around AVT values there so often seem to be quote marks,
		// so we need first to remove that before we can do comparisons.

		if (!attribute.getAVTs().isEmpty()) {
			// Any range entry clears noValues, so once ranges exist the default must match one of
			// them or the value list.
			Iterator rangeEntry = attribute.getAVTs().iterator();
			while (rangeEntry.hasNext()) {
				noValues=false;
				AVT r = (AVT) rangeEntry.next();
				
				beginValue = r.getBeginValue();
                //remove quotes if present
				if (beginValue.startsWith("'")) {
					beginValue = beginValue.substring(1, beginValue.length() - 1);
				}
				endValue = r.getEndValue();
                //remove quotes if present
				if (endValue.startsWith("'")) {
					endValue = endValue.substring(1, endValue.length() - 1);
				}
				
				// String ranges compare lexically, e.g. "B" lies between "A" and "C", but "10"
				// lies outside "2".."5".
				if ( numericDefault==null) {
		//all involved are strings
					if ("".equals(endValue)) {
						//if end is empty, begin should be the same
		    		   if (value.equals(beginValue)) {
		    			   return true;
		    		   }
					} else if (value.compareTo(beginValue) >= 0 && value.compareTo(endValue) <= 0) {
						return true;
					}
				} else {
					// If either bound does not parse, this entry falls back to string comparison
					// even though the default is numeric.
					boolean isnumeric = true;
					double doublebegin = 0D, doubleend = 0D;
					try {
						doublebegin = Double.parseDouble(beginValue);
						doubleend = Double.parseDouble(endValue);
					} catch (NumberFormatException nfe) {
						isnumeric = false;
					}
					
					try {

						if ("".equals(endValue)) {
							
							if (isnumeric) {
								//if end is empty, begin should be the same
								if ((doubleValue == doublebegin)) {
									return true;
								}
							} else {
								if (value.equals(beginValue)) {
									return true;
								}
							}
						} else {
							if (isnumeric) {
								if ((doubleValue >= doublebegin && doubleValue <= doubleend)) {
									return true;
								}
							} else {
							if ((value.compareTo(beginValue) >= 0 && value.compareTo(endValue) <= 0)) {
								return true;
							} 
							}

						}
					} catch (NumberFormatException nfe) {
					}
				}
			}
		}
		
		if (attribute.getValueList() != null) {
			Iterator rangeEntryList = attribute.getValueList().values();
			while (rangeEntryList.hasNext()) {
				noValues=false;
				String lov = (String) rangeEntryList.next();
				// remove quotes if present
				if (lov.startsWith("'")) {
					lov = lov.substring(1, lov.length() - 1);
				}
				if ( numericDefault==null) {
		//all involved are strings
		    		   if (value.equals(lov)) {
		    			   return true;
		    		   } 
				} else {
					try {
						// Numeric defaults match list entries by value, e.g. default "1.0" matches
						// entry "1"; entries that do not parse are skipped.
						if ((doubleValue == Double.parseDouble(lov))) {
							return true;
						} 
					} catch (NumberFormatException f) {
						;
					}			
				}
			}
		}

		// if there are no permitted values then it's fine
		return noValues;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
