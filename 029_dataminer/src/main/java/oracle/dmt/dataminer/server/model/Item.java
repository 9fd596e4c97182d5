/*
 * Represents one item of an item set: an attribute name, an optional subname and either a numeric
 * or a string value, built directly or from a server DmItem. The naming methods combine name and
 * subname according to a NameContent choice. getValue prefers the numeric value, and getItemDetail
 * joins name and value according to a RuleContentOption. ItemSet builds its display strings from
 * that joined text.
 */
package oracle.dmt.dataminer.server.model;

import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmItem;
import oracle.dmt.dataminer.generated.server.DmItems;
import oracle.dmt.dataminer.utils.NumericFormat;

public class Item {
    private String _attribute_name;
    private String _attribute_subname;
    private Double _attribute_num_value;
    private String _attribute_str_value;


    /**
     * The default item has an empty string value but a numeric value of 0. Because getValue
     * prefers the number, it reports the formatted zero.
     */
    public Item() {
        this._attribute_name = "";
        this._attribute_subname = "";
        this._attribute_num_value = new Double(0);
        this._attribute_str_value= "";
    }

    public Item(String attribute_name, String attribute_subname,
                Double attribute_num_value, String attribute_str_value) {
        this._attribute_name = attribute_name;
        this._attribute_subname = attribute_subname;
        this._attribute_num_value = attribute_num_value;
        this._attribute_str_value = attribute_str_value;
    }

    /**
     * Copies the fields from the server item and keeps nulls as nulls; the numeric value is
     * unboxed and reboxed. Exceptions from the getters are rethrown unchanged.
     */
    public Item(DmItem dmItem) throws Exception {
        try {
            this._attribute_name = dmItem.getAttributeName();
            if (dmItem.getAttributeSubname() != null) {
                this._attribute_subname = dmItem.getAttributeSubname();
            } else {
                this._attribute_subname = null;
            }
            if (dmItem.getAttributeNumValue() != null) {
                this._attribute_num_value =dmItem.getAttributeNumValue().doubleValue();
            } else {
                this._attribute_num_value = null;
            }
            if (dmItem.getAttributeStrValue() != null) {
                this._attribute_str_value = dmItem.getAttributeStrValue();
            } else {
                this._attribute_str_value = null;
            }

        } catch (Exception ex) {
            throw ex;
        }

    }


    /**
     * Selects which parts getFullAttributeName(NameContent) returns: the name, the name with its
     * subname, or the subname alone.
     */
    public static enum NameContent {
        NC_NAME_ONLY,
        NC_NAME_SUBNAME_ONLY,
        NC_SUBNAME_ONLY
    };




 /**
  * Converts the server items at indexes 0 to length()-1 into Items, keeping their order. ItemSet's
  * server constructor uses this to fill its item list.
  */
 public static Vector<Item> createItemsFromDmItems(DmItems dmItems) throws Exception {

   Vector<Item> returnItems = new Vector();
   for (int i = 0; i < dmItems.length(); i++) {
       DmItem dmItem = dmItems.getElement(i);
       Item item = new Item(dmItem);
       returnItems.add(item);

   }
   return returnItems;
 }




    public void setAttribute_name(String attribute_name) {
        this._attribute_name = attribute_name;
    }

    public String getAttribute_name() {
        return _attribute_name;
    }

    public void setAttribute_subname(String attribute_subname) {
        this._attribute_subname = attribute_subname;
    }

    public String getAttribute_subname() {
        return _attribute_subname;
    }

    public void setAttribute_num_value(Double attribute_num_value) {
        this._attribute_num_value = attribute_num_value;
    }

    public Double getAttribute_num_value() {
        return _attribute_num_value;
    }

    public void setAttribute_str_value(String attribute_str_value) {
        this._attribute_str_value = attribute_str_value;
    }

    public String getAttribute_str_value() {
        return _attribute_str_value;
    }



    /**
     * Return the full attribute name (that consists of the attribute name and the
     * optional subname) separated with a punctination point (.).
     *
     * @return the full attribute name - e.g. AGE.1
     */
    public String getFullAttributeName() {
      String fullName;
      // A subname made only of whitespace counts as absent, so AGE with subname " " gives just
      // AGE.
      if ( (_attribute_subname != null) && (_attribute_subname.trim().length() != 0)) {
          fullName =  _attribute_name+"."+_attribute_subname;

      } else {
          fullName = _attribute_name;
      }
      return fullName;
    }


    /**
     * Returns the full attribute name with the specified contect:
     * NC_NAME_ONLY: Return attribute name only - e.g. AGE,
     * NC_NAME_SUBNAME_ONLY: attriubte name and subname - e.g. AGE.1
     * NC_SUBNAME_ONLY: only the subname - e.g. 1
     * @param nameContent - Specifies the content of the returned attribute name
     * @return the attribute name with the requested content - the default is an empty name
     */
    public String getFullAttributeName(NameContent nameContent) {
        String fullAttributeName="";
        // Switching on a null NameContent throws NullPointerException before any case is reached.
        switch (nameContent) {

            case NC_NAME_ONLY:
                fullAttributeName = _attribute_name;
                break;
            case NC_NAME_SUBNAME_ONLY:
                fullAttributeName = _attribute_name;
                if ( (_attribute_subname != null) && (_attribute_subname.trim().length() != 0) ) {
                  fullAttributeName =  _attribute_name+"."+_attribute_subname;

                }
                break;
            // Unlike NC_NAME_SUBNAME_ONLY, this case returns a blank but non-null subname as it
            // is, whitespace included.
            case NC_SUBNAME_ONLY:
                fullAttributeName = "";
                if (_attribute_subname != null) {
                  fullAttributeName =  _attribute_subname;

                }
                break;
            default:
                    fullAttributeName = "";
        }



        return fullAttributeName;

    }



    /**
     * Return the numeric value when existing otherwise the string value.
     * @return - the value as String
     */
    public String getValue() {
      // The numeric value wins whenever it is non-null, even if a string value is also set. It is
      // formatted by NumericFormat.format with the arguments true and 8, and appending the empty
      // string gives the String result.
      if (_attribute_num_value != null) {
          return NumericFormat.format(_attribute_num_value.doubleValue(), true, 8) + "";
      } else {
         return _attribute_str_value;
      }
    }


    /**
     * Joins the name and value for one RuleContentOption. For example, with subname 2 and string
     * value HI, NAME_SUBNAME_VALUE gives INCOME.2 = HI and SUBNAME_VALUE gives 2 = HI. Any option
     * the switch does not list leaves the result empty, and a null option throws.
     */
    public String getItemDetail(RuleContentOption ruleContent) {
        String ret = "";

        switch (ruleContent) {


            case NAME_SUBNAME_VALUE:
                ret +=  getFullAttributeName(Item.NameContent.NC_NAME_SUBNAME_ONLY)+" = "+getValue();
                break;

            case NAME_SUBNAME:
                ret += getFullAttributeName(Item.NameContent.NC_NAME_SUBNAME_ONLY);
                break;

            case SUBNAME:
                ret += getFullAttributeName(Item.NameContent.NC_SUBNAME_ONLY);
                break;

             case SUBNAME_VALUE:
               ret +=
                    getFullAttributeName(Item.NameContent.NC_SUBNAME_ONLY)+" = "+getValue();
                    break;

                }
        return ret;
    }

}
