/*
 * Defines the classes of difference that a comparison can report for a database object, each as a
 * bit index and a matching long mask. The indices run without gaps from 0 to 31, so each mask is a
 * distinct power of two. Several classes can then be held in one long, combined with OR and tested
 * with AND. NUM_DIFF_CLASSES follows from the last index, giving a count of 32 for anything sized
 * per class.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/*
    Classes of differences that can occur on a database object (table, view,
    procedure, etc.).

    Each class has a bit position (the *_IDX constants) and a bit mask with
    that bit set.
 */
public interface DiffClasses
{
    // bit positions of the difference classes
    public static final int COLUMN_EXISTENCE_IDX            =  0;
    /**
     * Each index must stay unique. Two classes sharing a position would get the same mask and
     * could not be told apart in a combined value.
     */
    public static final int COLUMN_DATATYPE_IDX             =  1;
    public static final int COLUMN_NOT_NULL_IDX             =  2;
    public static final int COLUMN_DEFAULT_VAL_IDX          =  3;
    public static final int CONSTRAINT_EXISTENCE_IDX        =  4;
    public static final int CONSTRAINT_DEFINITION_IDX       =  5;
    public static final int CONSTRAINT_NAME_IDX             =  6;
    public static final int CONSTRAINT_ATTRIBUTES_IDX       =  7;
    public static final int CONSTRAINT_INDEX_IDX            =  8;
    public static final int ON_OBJECT_IDX                   =  9;
    public static final int INDEX_COL_LIST_IDX              = 10;
    public static final int INDEX_TYPE_IDX                  = 11;
    public static final int TABLESPACE_IDX                  = 12;
    public static final int PHYSICAL_ATTRIBUTES_IDX         = 13;
    public static final int TABLE_ORGANIZATION_IDX          = 14;
    public static final int COMMENTS_IDX                    = 15;
    /**
     * The partitioning classes sit at indices 16 to 19. Their masks are 65536, 131072, 262144 and
     * 524288, which OR together to 983040.
     */
    public static final int PARTITIONED_IDX                 = 16;
    public static final int PARTITIONING_TYPE_IDX           = 17;
    public static final int PARTITION_NUMBER_IDX            = 18;
    public static final int PARTITION_DEFINITION_IDX        = 19;
    public static final int TRIGGER_TYPE_IDX                = 20;
    public static final int TRIGGER_EVENT_IDX               = 21;
    public static final int BODY_IDX                        = 22;
    public static final int LOGGING_IDX                     = 23;
    public static final int TABLE_PROPERTIES_IDX            = 24;
    public static final int COLUMN_PROPERTIES_IDX           = 25;
    public static final int PHYSICAL_PROPERTIES_IDX         = 26;
    public static final int SUBQUERY_IDX                    = 27;
    public static final int REFRESH_IDX                     = 28;
    public static final int COLUMN_NAME_IDX                 = 29;
    /**
     * SEQUENCE_ATTRIBUTES is the highest real class. A new class would take index 31 and move
     * UNCLASSIFIED to 32, which the long masks can still hold up to index 63.
     */
    public static final int SEQUENCE_ATTRIBUTES_IDX         = 30;
    public static final int UNCLASSIFIED_IDX                = 31; // must be last
    /**
     * This equals the number of classes only while UNCLASSIFIED keeps the highest index and the
     * indices have no gaps. With 31 here, the count is 32.
     */
    public static final int NUM_DIFF_CLASSES                = UNCLASSIFIED_IDX + 1;

    // bit masks, one per difference class
    public static final long COLUMN_EXISTENCE          =     1L << COLUMN_EXISTENCE_IDX;
    /**
     * Each mask shifts 1L left by its index, so COLUMN_DATATYPE is 1L << 1, which is 2. As another
     * example, COLUMN_NOT_NULL | COMMENTS is 4 | 32768, which is 32772, and ANDing that value with
     * either mask gives a non-zero result.
     */
    public static final long COLUMN_DATATYPE           =     1L << COLUMN_DATATYPE_IDX;
    public static final long COLUMN_NOT_NULL           =     1L << COLUMN_NOT_NULL_IDX;
    public static final long COLUMN_DEFAULT_VAL        =     1L << COLUMN_DEFAULT_VAL_IDX;
    public static final long CONSTRAINT_EXISTENCE      =    1L << CONSTRAINT_EXISTENCE_IDX;

    /**
     * The constraint classes occupy indices 4 to 8. Their masks are 16, 32, 64, 128 and 256, which
     * OR together to 496, so a value ANDed with 496 is non-zero when any constraint class is set.
     */
    public static final long CONSTRAINT_DEFINITION     =    1L << CONSTRAINT_DEFINITION_IDX;
    public static final long CONSTRAINT_NAME           =    1L << CONSTRAINT_NAME_IDX;
    public static final long CONSTRAINT_ATTRIBUTES     =    1L << CONSTRAINT_ATTRIBUTES_IDX;
    public static final long CONSTRAINT_INDEX          =    1L << CONSTRAINT_INDEX_IDX;
    public static final long ON_OBJECT                 =    1L << ON_OBJECT_IDX;
    public static final long INDEX_COL_LIST            =    1L << INDEX_COL_LIST_IDX;
    public static final long INDEX_TYPE                =    1L << INDEX_TYPE_IDX;
    public static final long TABLESPACE                =    1L << TABLESPACE_IDX;
    public static final long PHYSICAL_ATTRIBUTES       =    1L << PHYSICAL_ATTRIBUTES_IDX;
    public static final long TABLE_ORGANIZATION        =    1L << TABLE_ORGANIZATION_IDX;
    public static final long COMMENTS                  =    1L << COMMENTS_IDX;
    public static final long PARTITIONED               =    1L << PARTITIONED_IDX;
    public static final long PARTITIONING_TYPE         =    1L << PARTITIONING_TYPE_IDX;
    public static final long PARTITION_NUMBER          =    1L << PARTITION_NUMBER_IDX;
    public static final long PARTITION_DEFINITION      =    1L << PARTITION_DEFINITION_IDX;
    public static final long TRIGGER_TYPE              =    1L << TRIGGER_TYPE_IDX;
    public static final long TRIGGER_EVENT             =    1L << TRIGGER_EVENT_IDX;
    public static final long BODY                      =    1L << BODY_IDX;
    public static final long LOGGING                   =    1L << LOGGING_IDX;
    public static final long TABLE_PROPERTIES          =    1L << TABLE_PROPERTIES_IDX;
    public static final long COLUMN_PROPERTIES         =    1L << COLUMN_PROPERTIES_IDX;
    public static final long PHYSICAL_PROPERTIES       =    1L << PHYSICAL_PROPERTIES_IDX;
    public static final long SUBQUERY                  =    1L << SUBQUERY_IDX;
    public static final long REFRESH                   =    1L << REFRESH_IDX;
    /**
     * COLUMN_NAME is index 29, so its mask is 536870912. It sits apart from the other column
     * classes at indices 0 to 3 and 25, so a combined column test has to include it separately.
     */
    public static final long COLUMN_NAME               =    1L << COLUMN_NAME_IDX;
    public static final long SEQUENCE_ATTRIBUTES       =    1L << SEQUENCE_ATTRIBUTES_IDX;
    // 64-bit shift, so only the UNCLASSIFIED bit is set
    public static final long UNCLASSIFIED              =    1L << UNCLASSIFIED_IDX;
}
