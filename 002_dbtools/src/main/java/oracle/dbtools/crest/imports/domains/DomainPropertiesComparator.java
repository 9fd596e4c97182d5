/*
 * Compares an imported domain (left) with a design domain (right) property by property, and copies
 * the selected properties from left to right. The constructor builds one EngPropertyHolder each
 * for name, synonym, logical/data type, check, range and value-list constraints, then comments and
 * notes. A holder is flagged modified and selected when both domains exist and differ. Either
 * domain may be null; that side then shows empty text and nothing is flagged.
 */
package oracle.dbtools.crest.imports.domains;

import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.AbstractConstraint;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.engineering.EngPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

public class DomainPropertiesComparator extends EngPropertiesComparator
{
	private Domain left_co;
	private Domain right_co;

	/**
	 * This string is both the holder's label and the key matched in copyPropertiesFromLeftToRight.
	 */
	private static String LOGICAL_AND_DATA_TYPES = "Logical Type / Data Type"; //$NON-NLS-1$

	DomainPropertiesComparator(Domain left_co, Domain right_co)
	{
		super(left_co, right_co);
		this.left_co = left_co;
		this.right_co = right_co;

		this.initPropertiesList();
	}

	private static String getType(Domain dom) {
		return dom.getDataType().toString();
	}

	/**
	 * Shows each side as "logical type / data type", or just " / " when that domain is null. Only
	 * the data type strings are compared, ignoring case, so a differing logical type name alone
	 * does not flag the holder.
	 */
	private void processDataType(Domain le_dom, Domain ri_dom) {
		String le_LDT = le_dom!= null ? le_dom.getLogicalDatatype().getName():""; //$NON-NLS-1$
		String ri_LDT = ri_dom!= null ? ri_dom.getLogicalDatatype().getName():""; //$NON-NLS-1$
		
		String le_DT = le_dom!= null ? getType(le_dom):""; //$NON-NLS-1$
		String ri_DT = ri_dom!= null ? getType(ri_dom):""; //$NON-NLS-1$
		
		EngPropertyHolder ph = new EngPropertyHolder(LOGICAL_AND_DATA_TYPES);
		ph.setLeftValue(le_LDT+" / "+le_DT); //$NON-NLS-1$
		ph.setRightValue(ri_LDT+" / "+ ri_DT); //$NON-NLS-1$
		
		if (le_dom != null && ri_dom != null && !le_DT.equalsIgnoreCase(ri_DT)) {
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);
	}
	
	
	protected void initPropertiesList()
	{
		// NAME
		initNameProperty();

		// SYNONYM property
		EngPropertyHolder ph = new EngPropertyHolder(SYNONYM);
		ph.setLeftValue(left_co != null ? left_co.getSynonym() : ""); //$NON-NLS-1$
		ph.setRightValue(right_co != null ? right_co.getSynonym() : ""); //$NON-NLS-1$
		// Synonyms are compared case-sensitively, unlike the data types.
		if (left_co != null && right_co != null
				&& !left_co.getSynonym().equals(right_co.getSynonym()))
		{
			ph.setModified(true);
			ph.setSelected(true);
		}
		propertiesList.add(ph);

		// DATA Types
		processDataType(left_co, right_co);

		propertiesList.add(createCheckConstrPH());

		propertiesList.add(createRangeConstrPH());

		propertiesList.add(createLOVConstraintPH());

		initCommentsAndNotes();
	}

	/**
	 * Does nothing unless both domains exist, so new domains with a null right side are never
	 * written here. The right domain is temporarily writeable around all writes. The superclass
	 * copy runs first, then each selected domain-specific holder is applied by its name.
	 */
	protected void copyPropertiesFromLeftToRight()
	{
		if (left_co != null && right_co != null)
		{
			right_co.setTemporaryWriteable(true);

			super.copyPropertiesFromLeftToRight();

			for (Iterator iter = propertiesList.iterator(); iter.hasNext();)
			{
				EngPropertyHolder element = (EngPropertyHolder) iter.next();
				if (element.isSelected())
				{
					// A type change copies the logical type and the precision, scale and size
					// parameters.
					if (element.getName().equals(LOGICAL_AND_DATA_TYPES)) {
						right_co.setLogicalDatatype(left_co.getLogicalDatatype());
						right_co.setDataTypeParameter("precision", left_co.getDataTypeParameter("precision")); //$NON-NLS-1$ //$NON-NLS-2$
						right_co.setDataTypeParameter("scale", left_co.getDataTypeParameter("scale")); //$NON-NLS-1$ //$NON-NLS-2$
						right_co.setDataTypeParameter("size", left_co.getDataTypeParameter("size")); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else if (element.getName().equals(
							SYNONYM))
					{
						right_co.setSynonym(left_co.getSynonym());
					}
					else if (element.getName().equals(CHECK_CONSTRAINT))
					{
						copyCheckConstrant(left_co,right_co);
					}
					else if (element.getName().equals(RANGE_CONSTRAINT))
					{
						copyRangeConstrant(left_co,right_co);
					}
					else if (element.getName().equals(LOV_CONSTRAINT))
					{
						copyLOVConstrant(left_co,right_co);
					}						
				}
			}
			right_co.setTemporaryWriteable(false);
		}
	}

	private EngPropertyHolder createCheckConstrPH()
	{
		EngPropertyHolder ph = new EngPropertyHolder(CHECK_CONSTRAINT);
		if (left_co != null && left_co.getCheck() != null)
		{
			ph.setLeftValue((left_co.getCheck()).toString());
		}
		else
			ph.setLeftValue(""); //$NON-NLS-1$

		if (right_co != null && right_co.getCheck() != null)
		{
			ph.setRightValue((right_co.getCheck()).toString());
		}
		else
			ph.setRightValue(""); //$NON-NLS-1$

		// Flags a difference when exactly one side has a check, or when both have one and they are
		// not equal; two null checks count as equal.
		if (left_co != null && right_co != null
				&& ((left_co.getCheck() != null && right_co.getCheck() == null)
						|| (left_co.getCheck() == null && right_co.getCheck() != null) 
						|| (left_co.getCheck() != null || right_co.getCheck() != null) 
						&& !left_co.getCheck().equals(right_co.getCheck())))
		{
			ph.setModified(true);
			ph.setSelected(true);
		}
		return ph;
	}
	
	private EngPropertyHolder createLOVConstraintPH() 
	{
		EngPropertyHolder ph = new EngPropertyHolder(LOV_CONSTRAINT);

		ConstraintEnumeration left_list = null;
		
		if (left_co != null && left_co.getValueList() != null)
		{
			left_list = left_co.getValueList();
			ph.setLeftValue(left_list.toString()); 
		}
		else
			ph.setLeftValue(""); //$NON-NLS-1$

		ConstraintEnumeration right_list = null;
		
		if (right_co != null && right_co.getValueList() != null)
		{
			right_list = right_co.getValueList();
			ph.setRightValue(right_list.toString()); 
		}
		else
			ph.setRightValue(""); //$NON-NLS-1$

		// Same rule as the check holder, using equals on the two value lists.
		if (left_co != null && right_co != null
				&& ((left_list != null && right_list == null)
						|| (left_list == null && right_list != null) 
						|| ((left_list != null && right_list != null)
								&& !left_list.equals(right_list))))
		{
			ph.setModified(true);
			ph.setSelected(true);
		}
		return ph;
	}		
	
	private EngPropertyHolder createRangeConstrPH() {
		EngPropertyHolder ph = new EngPropertyHolder(RANGE_CONSTRAINT);
		if (left_co != null )
		{
			ph.setLeftValue(getAVTsToString(left_co));
		}
		else
			ph.setLeftValue(""); //$NON-NLS-1$

		if (right_co != null )
		{
			ph.setRightValue(getAVTsToString(right_co));
		}
		else
			ph.setRightValue(""); //$NON-NLS-1$

		if (left_co != null && right_co != null && !haveEqualAVTs(left_co, right_co))
		{
			ph.setModified(true);
			ph.setSelected(true);
		}
		return ph;
	}

	/**
	 * Each AVT's text is followed by a newline and a space, and an empty set gives an empty
	 * string.
	 */
	private String getAVTsToString(Domain dom) {
		Set avts = dom.getAVTs();
		StringBuffer strBuf = new StringBuffer();
		Iterator i = avts.iterator();
		while (i.hasNext())
			strBuf.append(((AVT) i.next()).toString()).append("\n "); //$NON-NLS-1$
		return strBuf.toString();		
	}

	/**
	 * The domains are equal only when both sets have the same size and the AVTs at each position
	 * of their iteration order are equal.
	 */
	private boolean haveEqualAVTs(Domain dom1, Domain dom2) {
		Object dom1AVTList[] = dom1.getAVTs().toArray();
		Object dom2AVTList[] = dom2.getAVTs().toArray();
		
		if(dom1AVTList.length != dom2AVTList.length)
			return false;
		
		for (int i=0; i<dom1AVTList.length; i++)
			if(!dom1AVTList[i].equals(dom2AVTList[i]))
				return false;

		return true;
	}	
	
	
	/**
	 * A null source check clears the target's check. Otherwise the target's existing check is
	 * reused, or a new one bound to the target's design is created, then filled from the source.
	 */
	public static void copyCheckConstrant(Domain from, Domain to){
		AbstractConstraint chck = from.getCheck();

		if(chck == null)
		{
			to.setCheck(null);
			return;
		}
		
		AbstractConstraint newChck = to.getCheck();
		if(newChck == null)
		{
			newChck = new CheckConstraint();
			newChck.setDesign(to.getDesign());
		}
		to.setCheck((CheckConstraint)newChck);

		chck.copyTo(newChck);
	}
	
	/**
	 * Same pattern for the value list: null clears it, an existing list is reused, and a new list
	 * gets the target's design.
	 */
	public static void copyLOVConstrant(Domain from, Domain to){
		AbstractConstraint chck = from.getValueList();

		if(chck == null)
		{
			to.setValueList(null);
			return;
		}
		
		AbstractConstraint newChck = to.getValueList();
		if(newChck == null)
		{
			newChck = new ConstraintEnumeration();
			newChck.setDesign(to.getDesign());
		}
		to.setValueList((ConstraintEnumeration)newChck);

		chck.copyTo(newChck);
	}	
	
	/**
	 * Copies the sort order, clears the target's AVTs and adds new AVTs built from each source
	 * AVT, so the two domains share no AVT objects.
	 */
	public static void copyRangeConstrant(Domain from, Domain to){

		to.setAVTSortOrder(from.getAVTSortOrder());
		
		Iterator di = from.getAVTs().iterator();
		to.getAVTs().clear();
		while(di.hasNext())
		{
			AVT a = (AVT)di.next();
			to.addAVT(new AVT(a.getBeginValue(),a.getEndValue(),a.getDescription()));
		}
	}
	
	
	/**
	 * Public entry that DomainsImporter calls for matched domains.
	 */
	public void copySelectedProperties() {
		copyPropertiesFromLeftToRight();
	}
	
}
