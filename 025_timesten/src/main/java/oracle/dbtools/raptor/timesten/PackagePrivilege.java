package oracle.dbtools.raptor.timesten;

        enum PackagePrivilege {

            /** permission to CREATE a package in the same schema */
            CREATEINSAMESCHEMA("CREATE PROCEDURE"),

            /** permission to CREATE a package in a different schema */
            CREATEINDIFFSCHEMA("CREATE ANY PROCEDURE"),

            /** permission to CREATE OR REPLACE a package in a different schema */
            CREATEOTHERPRIV("CREATE OR REPLACE PROCEDURE"),

            /** permission to ALTER a package in another schema */
            ALTERINDIFFSCHEMA("ALTER ANY PROCEDURE"),

            /** permission to DROP a package in another schema */
            DROPINDIFFSCHEMA("DROP ANY PROCEDURE");

            /**
             * The text is the exact privilege name; CREATEINDIFFSCHEMA, ALTERINDIFFSCHEMA and
             * DROPINDIFFSCHEMA share their strings with ProcedurePrivilege, so a lookup by text
             * cannot tell the two enums apart.
             */
            private String _priv;

            PackagePrivilege(String priv) {
                _priv = priv;
            }

            /**
             *  Method to return the string value of the privilege
             * @return String
             */
            public String getPrivilege() {
                return _priv;
            }
        };
