package oracle.dbtools.parser;

import java.util.Arrays;

/**
 * CYK cell: the sorted symbols that derive the cell's token range.
 */
public class CykCell implements Cell {
  int[] content;

  /**
   * @param content symbols, sorted here so that contains() can search them
   */
  public CykCell(int[] content) {
    // Sorts the caller's array in place and keeps it; contains relies on the order.
    Arrays.sort(content);
    this.content = content;
  }

  public int size() {
    return content.length;
  }

  public int getSymbol(int i) {
    return content[i];
  }

  // a CYK cell records no rules, each entry stands for the symbol it derives
  public int getRule(int i) {
    return content[i];
  }

  public int getPosition(int i) {
    // No dotted rules in CYK, so 0.
    return 0;
  }

  public boolean contains(int symbol) {
    return Arrays.binarySearch(content, symbol) >= 0;
  }

  public String toString() {
    return Arrays.toString(content);
  }
}
