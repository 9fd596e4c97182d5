/*
 * Lists the object types this code handles, each paired with a text tag that getTag returns as
 * given.
 */
package oracle.dbtools.raptor.timesten;

        enum SupportedObjectType {

            TABLE("TABLE"),

            VIEW("VIEW"),

            INDEX("INDEX"),

            SEQUENCE("SEQUENCE"),
            /**
             * Multi-word tags put spaces where the constant names have underscores, so
             * MATERIALIZED_VIEW_LOGS carries "MATERIALIZED VIEW LOGS".
             */
            MATERIALIZED_VIEW("MATERIALIZED VIEW"),
            MATERIALIZED_VIEW_LOGS("MATERIALIZED VIEW LOGS"),
            CACHE_GROUP("CACHE GROUP"),
            REPLICATION("REPLICATION"),
            USER("USER"),
            PACKAGE("PACKAGE"),
            FUNCTION("FUNCTION"),
            PROCEDURE("PROCEDURE");
            
            
            private String _tag;

            SupportedObjectType(String tag) {
                _tag = tag;
            }

            /**
             *  Method to return the string value of the object type
             * @return String
             */
            public String getTag() {
                // Only the constructor assigns the tag.
                return _tag;
            }
        };
