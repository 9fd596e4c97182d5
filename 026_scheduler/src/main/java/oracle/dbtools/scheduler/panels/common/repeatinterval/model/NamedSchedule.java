/*
 * A schedule referred to by name, optionally with its owner. QualifiedIdentifier parses and quotes
 * the name, and buildClause writes the qualified id into the clause.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

public class NamedSchedule extends QualifiedIdentifier implements ClauseElement {
            
    public NamedSchedule(final String userName, final String scheduleName) {
        super(userName, scheduleName);
    }
    
    public NamedSchedule(final String namedSchedule) {
        super(namedSchedule);
    }
    
    public String getScheduleName() {
        return getObjectName();
    }
    
    @Override
    public StringBuilder buildClause(StringBuilder sb) {
        if (getId() != null) {
            sb.append(getId());
        }
        
        return sb;
    }
}
