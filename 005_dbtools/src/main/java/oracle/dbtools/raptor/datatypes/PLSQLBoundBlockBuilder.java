package oracle.dbtools.raptor.datatypes;

import java.util.LinkedList;
import java.util.List;

/**
 * A bound block builder has the added responsibility for managing a
 * special subset of formatted, bound specification.  There is a
 * variant of the {@code addComponent} methods that introduces the
 * option indicating what bound values should be included as part of
 * the {@link PLSQLBlockComponent}.
 *
 */
public class PLSQLBoundBlockBuilder
    extends PLSQLBlockBuilder
{
    // Members
    private PLSQLBlockBuilder bindBuilder;
    
    public PLSQLBoundBlockBuilder() {
        bindBuilder = new PLSQLBlockBuilder();
    }
    
    public PLSQLBlockBuilder getBindBuilder() {
        return bindBuilder;
    }
    
    /**
     * Bound values fill %s style placeholders with String.format; they are also recorded in the
     * bind builder under the same component, even when the statement is null.
     */
    public List<String> addComponent(PLSQLBlockComponent component, String statement, String... boundValues) {
        List<String> rc = components.get(component.getSequence());
        if (statement != null) {
            if (boundValues != null) {
                rc = addComponent(component, String.format(statement, (Object[]) boundValues));
            } else {
                rc = addComponent(component, statement);
            }
        }
        // A null boundValues array leaves the bind list unchanged, since the array overload skips
        // null.
        bindBuilder.addComponent(component, boundValues);
        return rc;
    }
    
    public List<String> addComponent(PLSQLBlockComponent component, StringBuffer statement, String... boundValues) {
        List<String> rc = components.get(component.getSequence());
        if (statement != null) {
            if (boundValues != null) {
                rc = addComponent(component, String.format(statement.toString(), (Object[]) boundValues));
            } else {
                rc = addComponent(component, statement);
            }
        }
        bindBuilder.addComponent(component, boundValues);
        return rc;
    }
    
    /**
     * Statements and their bound values are merged together so the two builders stay aligned.
     */
    public PLSQLBoundBlockBuilder addBuilder(PLSQLBoundBlockBuilder builder) {
        super.addBuilder(builder);
        bindBuilder.addBuilder(builder.bindBuilder);
        return this;
    }
    
    // Helper methods
    public List<String> getBindTokenList() {
        List<String> rc = new LinkedList<String>();
        for (PLSQLBlockComponent comp : PLSQLBlockComponent.values()) {
            List<String> compParams =
                getBindBuilder().getComponent(comp);
            if (compParams != null) {
                rc.addAll(compParams);
            }
        }
        return !rc.isEmpty() ? rc : null;
    }
}
