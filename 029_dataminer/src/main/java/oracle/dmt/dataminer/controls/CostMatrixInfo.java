/*
 * Holds a cost matrix setting: an option string, an optional type string and a Matrix of
 * BigDecimal cells addressed by row and column keys or indexes. Reads and writes pass straight
 * through to the Matrix, so row keys, counts, cell values and the Vector form all come from it.
 * clear drops the Matrix reference to null, and the copy constructor builds a new Matrix from the
 * source's.
 */
package oracle.dmt.dataminer.controls;

import java.math.BigDecimal;
import java.util.Vector;

import oracle.dmt.dataminer.server.ServerConstants;

// Class storing all the information about a cost matrix
//
public final class CostMatrixInfo {

  /**
   * This constructor allows the user to create a CostMatrixObject with a
   * OptionValue.
   */
  public CostMatrixInfo(String optionValue) {
    _optionValue = optionValue;
  }
 
  /**
   * Returns the optionValue.
   */
  public String getOptionValue()
  {
    return _optionValue;
  }

  public String getType()
  {                     
     return _type;
  }
  /**
   * Check whether the option is equal to the value needed to indicate that the
   * table should be shown
   */
  public boolean isCostMatrixTrue()
  {
    // Whether the table is shown is decided by ServerConstants from the option string alone, not
    // from the matrix contents.
    return ServerConstants.BuildSettingCostBenefitOption.isCostMatrixTrue(_optionValue);   
  }

  public Object[] getTargetValues() {
     return _costMatrixMap.getRowKeys();
  }
  public int getRowCount() {
     return _costMatrixMap.getRowCount();
  }
  public int geColumnCount() {
     return _costMatrixMap.geColumnCount();
  }

   /** copy constuctor
    */
   public CostMatrixInfo(CostMatrixInfo cmi){
      this._optionValue = cmi._optionValue;
      this._type = cmi._type;
      // When the source matrix is null, as after clear, the field initializer has already given
      // this copy a new empty Matrix, so the copy ends up empty rather than null.
      if (cmi._costMatrixMap == null){
         return;
      }
      this._costMatrixMap = new Matrix(cmi._costMatrixMap);
   }

   /**
    * Overloads rather than overrides Object.equals, so callers holding an Object reference get
    * identity instead. Option values must match exactly; types are compared only when both are
    * non-null, so a null type matches any type.
    */
   public boolean equals(CostMatrixInfo cmi){
      if (0 != cmi.getOptionValue().compareTo(this.getOptionValue())){
         return false;
      }          
      if (cmi.getType() != null && this.getType() != null){
         if (0 != cmi.getType().compareTo(this.getType())){
            return false;
         }
      }
      return this._costMatrixMap.equals(cmi._costMatrixMap);
   }

  public void setType(String type)
  {
    _type = type;
  }
  public void clear(){
     if (_costMatrixMap != null){
        _costMatrixMap.clear();
     }
     _costMatrixMap = null;
  }
  public void put(Object rkey, Object ckey, BigDecimal value){
     _costMatrixMap.addValue(rkey,ckey,value);
  }

  public BigDecimal getValue(int rowIdx, int columnIdx) {
     return _costMatrixMap.getValue(rowIdx, columnIdx);
 }
 public RowColumnValue getRowColumnValue(int rowIdx, int columnIdx) {
    return _costMatrixMap.getRowColumnValue(rowIdx, columnIdx);
 }

 public void setValue( int rowIdx, int columnIdx, BigDecimal value) {
     _costMatrixMap.setValue(rowIdx, columnIdx, value);
 }
 public void updateRow(Object rkey, BigDecimal value){
     _costMatrixMap.updateRow(rkey,value);
 }
 public void updateColumn(Object ckey, BigDecimal value){
     _costMatrixMap.updateColumn(ckey,value);
 }
 public Vector<Vector<BigDecimal>> toVector() {
     return _costMatrixMap.toVector();
 } 
 public boolean isEmpty() {
     return _costMatrixMap.isEmpty();
 }
 protected String _optionValue;
 protected String _type;
 public  static CostMatrixInfo _NONE = new CostMatrixInfo("BUILD_SETTING_CSTBNF_OP_NONE");   
 private Matrix        _costMatrixMap = new Matrix();
}
