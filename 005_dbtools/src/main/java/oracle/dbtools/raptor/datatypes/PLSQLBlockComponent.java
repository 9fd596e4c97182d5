package oracle.dbtools.raptor.datatypes;

/**
 * Identifies the major components available for an anonymous PL/SQL
 * block.
 *
 */
public enum PLSQLBlockComponent
{
    /**
     * The sequence is the slot index in the builder, so values must be unique and run 0 to size-1
     * with no gaps.
     */
    Prototype       (0, false, false),
    DataDecls       (1, false, false),
    StdProcDecls    (2, false, true),   // ensure that cursor and procedures are uniquely defined.
    ProcDecls       (3, false, false),
    DataInitBlocks  (4, false, false),
    PreCallBlocks   (5, false, false),
    PreCallWrapper  (6, false, false),
    Call            (7, false, false),
    ParamBinding    (8, false, false),
    /**
     * Prepend means later additions close first, so nested wrappers end in the reverse order they
     * were opened.
     */
    PostCallWrapper (9, true, false),   // ensure wrappers are fully closed before and blocks execute.
    PostCallBlocks  (10, false, false),
    OthersBlocks    (11, false, false);
    
    private int sequence;
    private boolean prepend;
    private boolean unique;
    
    private PLSQLBlockComponent(int sequence, boolean prepend, boolean unique) {
        this.sequence = sequence;
        this.prepend = prepend;
        this.unique = unique;
    }
    
    public int getSequence() {
        return sequence;
    }
    
    public boolean getPrepend() {
        return prepend;
    }
    
    public boolean getUnique() {
        return unique;
    }
}
