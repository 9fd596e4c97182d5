package oracle.dbtools.raptor.timesten;

    /** privileges */
    enum ProcedurePrivilege {

        /** permission to CREATE a procedure in the same schema */
        CREATEINSAMESCHEMA("CREATE PROCEDURE"),

        /** permission to CREATE a procedure in a different schema */
        CREATEINDIFFSCHEMA("CREATE ANY PROCEDURE"),

        /** permission to CREATE OR REPLACE a procedure in a different schema */
        CREATEOTHERPRIV("CREATE OR REPLACE PROCEDURE"),

        /** permission to ALTER a procedure in another schema */
        ALTERINDIFFSCHEMA("ALTER ANY PROCEDURE"),

        /** permission to DROP a procedure in another schema */
        DROPINDIFFSCHEMA("DROP ANY PROCEDURE");

        /**
         * The same privilege text is used as in PackagePrivilege, so callers must keep the two
         * enums in step.
         */
        private String _priv;

        ProcedurePrivilege(String priv) {
            _priv = priv;
        }

        /**
         *  method to return the string value of the privilege
         * @return String
         */
        public String getPrivilege() {
            return _priv;
        }
    };
