/*
 * Each getNextAlias call returns the prefix plus the next letter, wrapping back after the last
 * letter; each completed pass through the letters repeats the prefix-plus-letter chunk once more.
 */
package oracle.dbtools.migration.teradata.parser;

class AliasGenerator {

  private int cloneCount = 0;
  private int pos = 0;
  private String aliasString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private StringBuilder sb = new StringBuilder();
  private String _prefix = "SQLDEV_MIG_";

  String getNextAlias() {
    String _old;
    
    sb.delete(0, sb.length());
    sb.append(_prefix);
    if (pos < aliasString.length()-1) {
      sb.append(aliasString.substring(pos, pos+1));
    } else {
      sb.append(aliasString.substring(pos));
    }
    pos++;
    _old = sb.toString();
    // E.g. calls 1 to 26 give SQLDEV_MIG_A to SQLDEV_MIG_Z, and call 27 gives
    // SQLDEV_MIG_ASQLDEV_MIG_A.
    for(int i=0; i<cloneCount; i++) {
      sb.append(_old);
    }
    
    if (pos > (aliasString.length() - 1)) {
      pos = pos % aliasString.length();
      cloneCount++;
    }

    return sb.toString();
  }
  

}
