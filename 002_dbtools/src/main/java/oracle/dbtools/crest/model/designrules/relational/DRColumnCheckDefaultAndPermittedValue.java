/*
 * Design rule that fails a column whose default value is not among its permitted values, taken
 * from the column's AVT ranges and its value list. doCheck strips quotes and tries to parse the
 * default as a number. It then calls checkValue, which compares numerically when the default
 * parsed and as strings otherwise. The working values live in instance fields set by doCheck, so
 * checkValue depends on doCheck having run first for the same column.
 */
package oracle.dbtools.crest.model.designrules.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

/**
 * Check the column default values compliant with permitted values. The default should be a permitted value. 
 */
public class DRColumnCheckDefaultAndPermittedValue extends DesignRule{
	private final String RULE_ID = "85E54E09-B62E-69A9-EDFC-437D176EADCE";
	/**
	 * These fields carry state from doCheck into checkValue and are replaced on each call.
	 */
	Column column;
	String beginValue, endValue;
	double doubleValue=0;
	boolean result=false;
	Double d= null;
	
	public DRColumnCheckDefaultAndPermittedValue(){
		setName(Messages.getString("DRColumnCheckDefaultAndPermittedValue.CheckForColumnDefaultValuesCompiledWithPermittedValues")); //$NON-NLS-1$
		setDescription(Messages.getString("DRColumnCheckDefaultAndPermittedValue.ColumnDefaultValuesWithoutPermittedValuesAreNotAllowed")); //$NON-NLS-1$
	}
	

	public CheckResult doCheck(Object entity) {
		column = (Column) entity;	
		String defaultValue = column.getDefaultValue();
		// A value that starts with a quote loses its first and last characters, so '10' becomes
		// 10.
		if(defaultValue.startsWith("'")){ //$NON-NLS-1$
			defaultValue = defaultValue.substring(1,defaultValue.length()-1);
		}
		try {
			// d is null exactly when the default does not parse as a number. checkValue uses this
			// to choose string or numeric comparison.
			doubleValue = Double.parseDouble(defaultValue);
            d = new Double(doubleValue);

		} catch (NumberFormatException nfe) {
			d = null;        	 
		}
		if(!"".equals(defaultValue)){ //$NON-NLS-1$
			result = checkValue(defaultValue);
			if(!result){
				return CheckResult.createFailed(column, this, Messages.getString("DRColumnCheckDefaultAndPermittedValue.DefaultVlueViolatedPermittedValues")); //$NON-NLS-1$
			}
		}
		return CheckResult.createOk(column, this, Messages.getString("DRColumnCheckDefaultAndPermittedValue.ColumnDefaultValueIsPermitted")); //$NON-NLS-1$
	}
	
	public boolean checkValue(String value){
		if("".equals(value)){ 
			return true;
		}
		
		// Check for columns AvtList
		boolean isViolated = true;
		boolean isNumeric = true;
		if (!column.getAVTs().isEmpty()){
			Iterator iter = column.getAVTs().iterator();
			while(iter.hasNext()){
				isViolated = false;
				AVT avt = (AVT)iter.next();		
				beginValue = avt.getBeginValue();		
				if(beginValue.startsWith("'")){ //$NON-NLS-1$
					beginValue = beginValue.substring(1,beginValue.length()-1);
				}
				endValue = avt.getEndValue();		
				if(endValue.startsWith("'")){ //$NON-NLS-1$
					endValue = endValue.substring(1,endValue.length()-1);
				}
				// For a non-numeric default, a range with an end value matches by lexicographic
				// order, so B lies between A and C. A range with an empty end must equal its begin
				// value.
				if (d == null){
					if(!"".equals(endValue)){
						if(value.compareTo(beginValue)>=0 && value.compareTo(endValue)<=0){
							return true;
						}				
					}else if("".equals(endValue)){
						if(value.equals(beginValue)){
							return true;
						}
					}			
				}
				else {
					isNumeric = true;
					double dValue1 = 0;
					double dValue2 = 0 ;
					// If either bound fails to parse, isNumeric turns false and this range is
					// compared as strings, even though the default is numeric.
					try{
						
		             	dValue1 = Double.parseDouble(beginValue);
		             	dValue2 = Double.parseDouble(endValue);
		            }catch (NumberFormatException nfe) {	
		            	isNumeric = false;		
		            }
					
					try{
					if(!"".equals(endValue)){ //$NON-NLS-1$
						if (isNumeric == true){
		                	if(doubleValue >= dValue1 && doubleValue <= dValue2){
								return true;
							}
		                }
		                else{
		                	if(value.compareTo(beginValue)>=0 && value.compareTo(endValue)<=0){
								return true;
							} 
		                }
					
					}else if("".equals(endValue)){ //$NON-NLS-1$
						 if (isNumeric == true){
							 if(doubleValue ==dValue1) {
								return true;
							 }
		                }
						 else{
							 if(value.equals(beginValue)){
							        return true ;
						      }
								
						 }
					}
					}catch(NumberFormatException e){
						
					}
				}
			}
		}		
		
		// Check for ValueList
		if (column.getValueList() != null){
			// Value-list entries are unquoted like the default. A numeric default matches an entry
			// by parsed value, so 10 matches '10.0', and entries that do not parse are skipped.
			Iterator iter = column.getValueList().values();		
			while(iter.hasNext()){	
				isViolated = false;
				String valueListItem = (String)iter.next();
				if(valueListItem.startsWith("'")){ //$NON-NLS-1$
					valueListItem = valueListItem.substring(1,valueListItem.length()-1);
				}
				if(d == null){
				if(value.equals(valueListItem)){
					return true;
				}
				
			}else{
				try {
					if(doubleValue == Double.parseDouble(valueListItem)){
						return true;
					}
				} catch (NumberFormatException nfe) {
				}
			}
		}
		}
	
		return isViolated;
	}
	
	public int getType() {
		return 0;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}
}
