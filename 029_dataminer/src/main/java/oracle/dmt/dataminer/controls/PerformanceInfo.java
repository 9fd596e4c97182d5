/*
 * Holds a build performance option together with a balanced flag and the name-value pairs that
 * getValues returns. The is-checks pass the stored option string to ServerConstants. The copy
 * constructor copies the option, the flag and the pairs. equals compares the option, then the pair
 * lists, then the flag.
 */
package oracle.dmt.dataminer.controls;

import java.util.ArrayList;

import oracle.dmt.dataminer.server.ServerConstants;

public class PerformanceInfo extends MatrixInfo {
    /**
     * The custom-generated balanced flag starts as true; only setCustomGeneratedNatural clears it.
     */
    protected boolean _balanced = true;

    public PerformanceInfo(String performance) {
        super(performance);
    }

    public String getPerformanceOption() {
        return this.getOptionValue();
    }

    public void setPerformanceOption(String performance) {
        _optionValue = performance;
    }

    public void setCustomGeneratedBalanced() {
        _balanced = true;
    }

    public void setCustomGeneratedNatural() {
        _balanced = false;
    }

    /**
     * Returns the primitive flag boxed as a Boolean, so the result is never null.
     */
    public Boolean isCustomGeneratedBalanced() {
        return _balanced;
    }

    public boolean isCustom() {
        return ServerConstants.BuildSettingPerformanceOption.isCustom(_optionValue);
    }

    public boolean isBalanced() {
        return ServerConstants.BuildSettingPerformanceOption.isBalanced(_optionValue);
    }

    public boolean isNatural() {
        return ServerConstants.BuildSettingPerformanceOption.isNatural(_optionValue);
    }

    public PerformanceInfo(PerformanceInfo copyPerformance) {
        this(copyPerformance.getPerformanceOption());
        _balanced = copyPerformance._balanced;
        
        // copy all name value pairs in to *this*
        putAll(copyPerformance.getValues());
    }

    /**
     * This overloads equals rather than overriding equals(Object), so calls made through an Object
     * parameter, such as those inside collections, never reach it.
     */
    public boolean equals(PerformanceInfo prfInfo) {
        if (0 != prfInfo.getPerformanceOption().compareTo(this.getPerformanceOption()))
            return false;
        
        ArrayList<NameValuePair> vecG = prfInfo.getValues();
        ArrayList<NameValuePair> vecS = this.getValues();


        if (vecG == null && vecS == null) {
            return true;
        } else if (vecG == null && vecS != null) {
            return false;
        } else if (vecG != null && vecS == null) {
            return false;
        } else if (0 == vecG.size() && 0 == vecS.size()) {
            return true;
        }

        if (vecG.size() != vecS.size())
            return false;

        //Check Balanced, CustomGenerated Balanced property
        if (_balanced != prfInfo._balanced) {
            return false;
        }

        boolean retVal = true;
        // Pairs are compared position by position, so the same pairs in a different order count as
        // unequal.
        for (int m = 0; m < vecG.size(); m++) {
            NameValuePair pairG = (NameValuePair)vecG.get(m);
            NameValuePair pairS = (NameValuePair)vecS.get(m);
            if (!pairG.equals(pairS)) {
                retVal = false;
                break;
            }
        }
        return retVal;
    }
}
