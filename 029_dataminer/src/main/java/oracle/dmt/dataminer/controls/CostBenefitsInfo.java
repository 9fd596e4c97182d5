/*
 * Holds a cost/benefit option value plus the name-value pairs kept by MatrixInfo, and offers
 * copying, ordered comparison and target-name extraction over those pairs.
 */
package oracle.dmt.dataminer.controls;

import java.util.ArrayList;

import oracle.dmt.dataminer.server.ServerConstants;

/**Cost based / benefit based data structure*/
public class CostBenefitsInfo extends MatrixInfo
{
    public CostBenefitsInfo(String optionValue)
    {
        super(optionValue);
    }
    public CostBenefitsInfo(CostBenefitsInfo clone)
    {
        // The copy takes the clone's option value and all of its pairs.
        super(clone._optionValue);
        this.putAll(clone.getValues());
    }

    /**
     * Compares the pair lists position by position, so the same pairs in another order count as
     * different; two null lists are equal, exactly one null list is not.
     */
    public boolean equals(CostBenefitsInfo another)
    {
        ArrayList<NameValuePair>   anotherNvps =  another.getValues();
        ArrayList<NameValuePair> thisNvps = this.getValues();
        
        if(anotherNvps == null && thisNvps == null)
            return true;
        if(anotherNvps == null && thisNvps != null)
            return false;
        if(anotherNvps != null && thisNvps == null)
            return false;
        if(0== anotherNvps.size() && 0== thisNvps.size())
            return true;
        
        if(anotherNvps.size() != thisNvps.size())
            return false;
        
        boolean isEqual = true;
        for (int i=0;i<anotherNvps.size();i++){
            if(!anotherNvps.get(i).equals(thisNvps.get(i))){
                isEqual = false;
                break;
            }
        }
        return isEqual;
    }

    public boolean isCostBenefitTrue(){
        // The option value alone decides the result, through ServerConstants.
        return ServerConstants.BuildSettingCostBenefitOption.isCostBenefitTrue(this._optionValue);
    }
   
  @Override
  public String getOptionValue(){
     return this._optionValue;
  }
  

  /**
   * Returns the pair names in list order, e.g. pairs named YES and NO give {"YES", "NO"}; an empty
   * list gives an empty array.
   */
  public Object[] getTargetValues(){
  
    String [] targetNames = new String[this._matrixValues.size()];
    for(int i = 0; i < this._matrixValues.size(); i++){
      targetNames[i] = this._matrixValues.get(i).getName();
    }
    
    return targetNames;
  }

}
