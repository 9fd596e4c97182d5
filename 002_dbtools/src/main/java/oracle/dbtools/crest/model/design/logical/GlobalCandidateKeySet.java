package oracle.dbtools.crest.model.design.logical;

import oracle.dbtools.crest.model.design.GlobalKeyObjectSet;

/**
 * Logical Design-wide Candidate Keys Set implementation.
 */
public class GlobalCandidateKeySet extends GlobalKeyObjectSet {
	/**
	 * Shares the CandidateKey prototype array, so toArray results are typed CandidateKey[].
	 */
	private static final Object[] PROTOARRAY = CandidateKeySet.PROTOARRAY; 

	public GlobalCandidateKeySet(EntitySet parent) {
		super(parent);
		// The design part is taken from the owning EntitySet so the global set belongs to the same
		// logical design.
		setDesignPart(parent.getDesignPart());
	}
	
	@Override
	public Object[] getProtoTypeArray() {
		return PROTOARRAY;
	}

	@Override
	public String getDefaultNamePrefix() {
		return "CK";
	}

    /**
     * Returns the LogicalDesign.
     */
	public Object getParent() {
		return getDesign().getLogicalDesign();
	} 
    
    /**
     * Returns the display name of this set.
     */
    public String toString() {
    	// The display name is fixed here, while the name set in EntitySet comes from Messages.
    	return "Candidate Unique Identifiers";
	}
    
    
}
