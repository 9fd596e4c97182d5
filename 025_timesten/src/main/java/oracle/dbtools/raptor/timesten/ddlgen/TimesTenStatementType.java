/*
 * Names the kinds of DDL statement that generation can emit and decides how each one ends.
 * needsTerminator() checks membership in a set built on first use. getTerminator() returns "/\n"
 * for INCOMPLETE_TYPE, SPEC, BODY and TRG, ";\n" for the other members of that set, and an empty
 * string for the five types outside it: SPOOLON, DROPMVL, EVOLVED_TYPE_ALTER, FLASHBACK and
 * SPOOLOFF.
 */
package oracle.dbtools.raptor.timesten.ddlgen;

import java.util.Collection;
import java.util.HashSet;

/**
 * DDL Statement type corresponding to DDL statement used during DB navigation.<br>
 *
 */
public enum TimesTenStatementType {
    SPOOLON,
    DROPCON,
    DROPMVL,
    DROP,
    INCOMPLETE_TYPE,
    DATABASELINK,
    XMLSCHEMA,
    TAB,
    ACO,
    LOBP,
    CONUK,
    CONFK,
    CONCC,
    OET,
    IOT,
    TP,
    VW,
    RENTAB,
    MVW,
    CMT,
    CMC,
    MVL,
    IND,
    SEQ,
    SYN,
    SPEC,
    EVOLVED_TYPE_ALTER,
    BODY,
    TRG,
    TRG_DIS,
    SCHEMA,
    GRANT,
    FLASHBACK,
    SPOOLOFF,
    ;

    /**
     * Statement types that require a terminator.
     */
    private static Collection<TimesTenStatementType> s_ddlTerminatorRequired;
    
    /**
     * Determines if this type requires an end-of-generated-code terminator.
     * @return if the type requires a terminator
     */
    boolean needsTerminator() {
      // The set is filled once, on the first call of any constant, and reused afterwards. A type
      // added to the enum gets no terminator unless it is added here.
      if (s_ddlTerminatorRequired == null) {
        s_ddlTerminatorRequired = new HashSet<TimesTenStatementType>();
        s_ddlTerminatorRequired.add(DROPCON);
        s_ddlTerminatorRequired.add(DROP);
        s_ddlTerminatorRequired.add(DATABASELINK);
        s_ddlTerminatorRequired.add(XMLSCHEMA);
        s_ddlTerminatorRequired.add(TAB);
        s_ddlTerminatorRequired.add(VW);
        s_ddlTerminatorRequired.add(MVW);
        s_ddlTerminatorRequired.add(MVL);
        s_ddlTerminatorRequired.add(ACO);
        s_ddlTerminatorRequired.add(LOBP);
        s_ddlTerminatorRequired.add(CONUK);            
        s_ddlTerminatorRequired.add(CONFK);
        s_ddlTerminatorRequired.add(CONCC);
        s_ddlTerminatorRequired.add(OET);
        s_ddlTerminatorRequired.add(IOT);
        s_ddlTerminatorRequired.add(TP);
        s_ddlTerminatorRequired.add(CMT);
        s_ddlTerminatorRequired.add(CMC);
        s_ddlTerminatorRequired.add(RENTAB);
        s_ddlTerminatorRequired.add(IND);
        s_ddlTerminatorRequired.add(SEQ);
        s_ddlTerminatorRequired.add(SYN);
        s_ddlTerminatorRequired.add(TRG_DIS);
        s_ddlTerminatorRequired.add(SCHEMA);
        s_ddlTerminatorRequired.add(GRANT);
        // Terminated with '/'
        s_ddlTerminatorRequired.add(INCOMPLETE_TYPE); 
        s_ddlTerminatorRequired.add(SPEC);
        s_ddlTerminatorRequired.add(BODY);
        s_ddlTerminatorRequired.add(TRG);
      }
      return s_ddlTerminatorRequired.contains(this);
    }

    /**
     * For example, TAB is in the set and is not a switch case, so it gets ";\n". TRG gets "/\n",
     * and FLASHBACK, which is not in the set, gets "".
     */
    String getTerminator() {
      if (needsTerminator()) {
        switch (this) {
        case INCOMPLETE_TYPE:
        case SPEC:
        case BODY:
        case TRG:
          return "/\n";
        default:
          return ";\n";
        }
      }
      return "";
    }
  
}
