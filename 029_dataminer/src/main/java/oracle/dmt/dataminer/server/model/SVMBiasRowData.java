/*
 * Pairs a class value with its BigDecimal bias for one row of a bias query result.
 */
package oracle.dmt.dataminer.server.model;

import java.math.BigDecimal;

/**
 * A class for transfering the row data from the query of a bias.
 *
 *
 */

public class SVMBiasRowData
{
   private String     _classValue;
   private BigDecimal _bias;

   public SVMBiasRowData( String classValue, BigDecimal bias )
   {
      // Goes through the setters, so construction gets the same assertion checks as later updates.
      setClassValue( classValue );
      setBias( bias );
   }

   public void setClassValue( String classValue )
   {
      // These checks run only with assertions enabled; without them, a null or empty class value
      // is stored as given.
      assert classValue != null : "Class value for bias can not be null.";
      assert classValue.length() != 0 : "Class value for bias can empty.";
      _classValue = classValue;
   }

   public String getClassValue()
   {
      return _classValue;
   }

   public void setBias( BigDecimal bias )
   {
      assert bias != null : "Bias value for bias can not be null.";
      _bias = bias;
   }

   public BigDecimal getBias()
   {
      return _bias;
   }
}
