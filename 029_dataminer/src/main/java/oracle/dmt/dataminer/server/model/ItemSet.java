package oracle.dmt.dataminer.server.model;

import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.generated.server.DmItemset;

/**
 * This class copes with one item set.
 * Sample:
 * ITEMSETS_ID: 7, ITEMS: {AGE.2, INCOME.2}, SUPPORT: 0.19, NUMBER_OF_ITEMS: 2
 */
public class ItemSet {
    /**
     * The item count is stored separately from _items and is never checked against _items.size().
     */
    private Integer _itemsets_id;
    private Vector<Item> _items;
    private Double _support;
    private Integer _number_of_items;


    private static final String COMMA = ", ";
    private static final String BROWSER_NEXT_LINE = "<BR>";

    /**
     * Default constructor.
     */
    public ItemSet() {
        this._itemsets_id = new Integer(0);
        this._items = new Vector();
        this._support = new Double(0);
        this._number_of_items = new Integer(0);
    }

    public ItemSet(Integer itemsets_id,
                   Vector<Item> items,
                   Double support, Integer number_of_items) {
        this._itemsets_id = itemsets_id;
        // Keeps the caller's vector itself, so later changes to that vector show through this item
        // set.
        this._items = items;
        this._support = support;
        this._number_of_items = number_of_items;
    }

    public ItemSet(Integer itemsets_id,
                   Item item,
                   Double support, Integer number_of_items) {
        this._itemsets_id = itemsets_id;
        this._items = new java.util.Vector<Item>();
        this._items.add(item);
        this._support = support;

        this._number_of_items = number_of_items;
    }


    /**
    * Initializes this ItemSet object with the item set loaded from the
    * Data Mining server.
    *
    * @param dmItemset - Class packing an item set from the Data Mining
    *        server.
    */
    public ItemSet(DmItemset dmItemset ) throws Exception {
        try {
           this._itemsets_id =dmItemset.getItemsetId();
           this._items = Item.createItemsFromDmItems(dmItemset.getItems());
           this._support = new Double(dmItemset.getSupport().doubleValue());
           this._number_of_items = new Integer(dmItemset.getNumberOfItems().intValue());
        } catch (Exception ex) {
            throw ex;
        }

    }


    public Integer getItemsets_id() {
        return _itemsets_id;
    }

    public Vector<Item> getItems() {
        return _items;
    }

    public Double getSupport() {
        return _support;
    }

    public Integer getNumber_of_items() {
        return _number_of_items;
    }

    /**
     * Returns a string representation of the current item set. It consists of all combined
     * items. Each item consists of the item name, the operator and the value.
     * Sample:
     * INCOME.2 = HI, AGE.2 = (45 ... 71)
     *
     * @return string representation of the current item set.
     */
    public String getItemSetString() {
      return getItemSetString(RuleContentOption.NAME_SUBNAME_VALUE, Boolean.valueOf(false));
    }




    /**
     * Returns a string representation of the current item set. It consists of all combined
     * items. Each item consists of the item name, the operator and the value.
     * Sample:
     * INCOME.2 = HI, AGE.2 = (45 ... 71)
     *
     * @return string representation of the current item set.
     */
    public String getItemSetString(RuleContentOption ruleContentOption, Boolean insertBrowserNextLine) {
        // Puts ", " between items and nothing after the last one; with insertBrowserNextLine set,
        // "<BR>" follows each comma. An empty set gives "".
        StringBuffer itemSetStr = new java.lang.StringBuffer();
       Iterator<Item> itItems = _items.iterator();

       while (itItems.hasNext()) {
         Item item = itItems.next();
         itemSetStr.append(item.getItemDetail(ruleContentOption));
           if (itItems.hasNext()) {
               // This auto-unboxes, so a null Boolean throws a NullPointerException.
               if (insertBrowserNextLine) {
                   itemSetStr.append(COMMA + BROWSER_NEXT_LINE);
               } else {
                   itemSetStr.append(COMMA );
               }

           }
       }

        return itemSetStr.toString();
    }

    /**
     * Returns the item set in the older format: each item as its full
     * attribute name and value, separated by commas.
     *
     * @return string representation of the current item set.
     */
    public String getItemSetStringOld() {
        String assignment = " = ";

        StringBuilder ruleString = new StringBuilder();
        Iterator<Item> itItems = _items.iterator();

        while (itItems.hasNext()) {
          Item item = itItems.next();
          // Uses the one-argument getFullAttributeName, which drops a blank subname just as
          // NC_NAME_SUBNAME_ONLY does.
          ruleString.append(item.getFullAttributeName() + assignment + item.getValue());
            if (itItems.hasNext()) {
                ruleString.append(COMMA );
            }
        }

        return ruleString.toString();
    }


}
