/*
 * Holds a priors option, which its setters set to "Y" or "N", together with the name-value pairs
 * that getValues returns. The copy constructor copies the option and the pairs. equals compares
 * the option text first and then the pair lists position by position.
 */
package oracle.dmt.dataminer.controls;

import java.util.ArrayList;

import oracle.dmt.dataminer.server.ServerConstants;

public class PriorsInfo extends MatrixInfo {
    /**
     * A single static instance is shared by all callers. Its setters and clearPriors are public,
     * so any change made through this reference is seen by every user of it.
     */
    public final static PriorsInfo _NO_PRIOR = new PriorsInfo("N");

    public PriorsInfo(String priorsOption) {
        super(priorsOption);
    }
    
    public void setNoPriorsOption() {
        this.setOptionValue("N"); 
    }

    public void setYesPriorsOption() {
        this.setOptionValue("Y");        
    }    
    
    public String getOptionName() {
        return this.getOptionValue();
    }
    
    /**
     * Which option strings count as true is decided by ServerConstants, not here.
     */
    public boolean isPriorsTrue() {
        return ServerConstants.BuildSettingPriorsOption.isPriorsTrue(this._optionValue);
    }

    public PriorsInfo(PriorsInfo copyPriors) {
        this(copyPriors.getOptionName());
        putAll(copyPriors.getValues());
    }
    
    /**
     * This is an overload of equals, not an override, so calls made through an Object parameter
     * never reach it. Both null lists and both empty lists count as equal.
     */
    public boolean equals(PriorsInfo prInfo) {
        if (0 != this.getOptionName().compareTo(prInfo.getOptionName()))
            return false;
        
        ArrayList<NameValuePair> vecT = prInfo.getValues();
        ArrayList<NameValuePair> vecS = this.getValues();

        if( vecT == null && vecS == null ) {
            return true;
        } else if (vecT == null && vecS != null) {
            return false;
        } else if (vecT != null && vecS == null ) {
            return false;
        } else if (0 == vecT.size() && 0 == vecS.size()) {
            return true;
        } 
        
        if(vecT.size() != vecS.size())
            return false;
        
        boolean retVal = true;
        for (int m = 0; m < vecT.size(); m++) {
            NameValuePair pairT = (NameValuePair)vecT.get(m);
            NameValuePair pairS = (NameValuePair)vecS.get(m);
            if (!pairT.equals(pairS)) {
                retVal = false;
                break;
            }
        }

        return retVal;
    }

    // removes all priors from the store.
    public void clearPriors() {
        clear();
    }
}
