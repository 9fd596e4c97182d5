/*
 * Gathers, as string constants, the element and attribute names found in the MySQL 5 offline XML
 * dump. Element names are lower case while attribute names are capitalised, so pairs such as field
 * and Field, or key and Key, differ only in case.
 */
package oracle.dbtools.migration.workbench.mysql5;

/**
 * MySQL5OfflineCapturer writes these same strings as literals rather than referring to these
 * constants.
 */
public abstract class MySQLOfflineTagConstants
{
  public static final String TABLE_STRUCTURE = "table_structure";
  public static final String DATABASE = "database";
  public static final String FIELD = "field";
  public static final String MYSQL_DUMP = "mysqldump";
  public static final String NAME = "name";
  public static final String FIELD_ATTRIBUTE = "Field";
  public static final String TYPE = "Type";
  public static final String NULL = "Null";
  public static final String KEY_ATTRIBUTE = "Key";
  public static final String DEFAULT = "Default";
  public static final String EXTRA = "Extra";
  public static final String KEY = "key";
  public static final String TABLE = "Table";
  public static final String NON_UNIQUE = "Non_unique";
  public static final String KEY_NAME = "Key_name";
  public static final String SEQ_INDEX = "Seq_in_index";
  public static final String COLUMN_NAME = "Column_name";
  public static final String COLLATION = "Collation";
  public static final String INDEX_TYPE = "Index_type";
  public static final String COMMENT = "Comment";
  public static final String OPTIONS = "options";
  public static final String NAME_ATTRIBUTE = "Name";
  
  public MySQLOfflineTagConstants() {}
}
