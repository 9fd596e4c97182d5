/*
 * Pairs a begin value and an end value with a free-text description, and gives the pair equality,
 * text forms and an ordering. The setters wrap a value in single quotes when it has leading or
 * trailing whitespace; the constructor stores its arguments as given. Equality ignores case on all
 * three fields. Ordering looks only at begin values. copyTo pushes this item's fields through the
 * target's setters, so the target gets the setters' quoting.
 */
package oracle.dbtools.crest.model.design.constraint;

public class AVT implements Comparable
{
  private String beginValue = "";
  private String endValue = "";
  private String description;
  
  public AVT()
  {
    this("","","");
  }
  
  public AVT(String value1, String value2, String description)
  {
    this.beginValue = value1;
    this.endValue = value2;
    this.description = description;
  }
  
  public String getBeginValue()
  {
    return beginValue;
  }
  
  /**
   * Quotes only when trimming would change the value: " 5" is stored as "' 5'", while "5" is
   * stored unchanged. setEndValue follows the same rule.
   */
  public void setBeginValue(String value1)
  {
    if (!value1.equals(value1.trim())) {
      this.beginValue = "'" + value1 + "'";
    } else {
      this.beginValue = value1;
    }
  }
  
  public String getEndValue()
  {
    return endValue;
  }
  
  public void setEndValue(String value2)
  {
    if (!value2.equals(value2.trim())) {
      this.endValue = "'" + value2 + "'";
    } else {
      this.endValue = value2;
    }
  }
  
  public String getDescription()
  {
    return description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  /**
   * All three fields must match ignoring case, so "ABC" equals "abc". Any non-AVT argument gives
   * false.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof AVT)) {
      return false;
    }
    AVT item = (AVT)obj;
    if (!this.beginValue.equalsIgnoreCase(item.getBeginValue())) {
      return false;
    }
    if (!this.endValue.equalsIgnoreCase(item.getEndValue())) {
      return false;
    }
    if (!this.description.equalsIgnoreCase(item.getDescription())) {
      return false;
    }
    return true;
  }
  
  public String getValuesAsString()
  {
    return this.beginValue + " - " + this.endValue;
  }
  
  public String toString()
  {
    return this.beginValue + " - " + this.endValue + " | " + this.description;
  }
  
  /**
   * When both begin values parse as integers they are compared numerically: "10" against "9" gives
   * 10 - 9 = 1. If either fails to parse, plain String ordering is used, so "10" sorts before "9".
   * A non-AVT argument always gives -1.
   */
  public int compareTo(Object obj)
  {
    if ((obj instanceof AVT))
    {
      AVT beginValue1 = (AVT)obj;
      int i1 = 0;
      int i2 = 0;
      try
      {
        i1 = Integer.parseInt(getBeginValue());
      }
      catch (NumberFormatException nf)
      {
        return getBeginValue().compareTo(beginValue1.getBeginValue());
      }
      try
      {
        i2 = Integer.parseInt(beginValue1.getBeginValue());
      }
      catch (NumberFormatException nf)
      {
        return getBeginValue().compareTo(beginValue1.getBeginValue());
      }
      return i1 - i2;
    }
    return -1;
  }
  
  /**
   * Goes through the setters, so a value stored unquoted by the constructor, such as " x", arrives
   * in the target as "' x'". An already quoted value such as "' x'" has no outer whitespace and is
   * copied unchanged.
   */
  public void copyTo(AVT newAVT)
  {
    newAVT.setBeginValue(this.beginValue);
    newAVT.setEndValue(this.endValue);
    newAVT.setDescription(this.description);
  }
}
