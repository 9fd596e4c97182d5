/*
 * Collects PL/SQL text in one slot per PLSQLBlockComponent and renders the slots as an anonymous
 * block. Each slot is a list indexed by the component's sequence and starts as null; set, add and
 * addBuilder calls fill it, honouring the component's prepend flag (insert at the front) and
 * unique flag (skip strings already present). generateSql then reads the slots in a fixed order
 * and emits an optional declaration section, then a BEGIN body holding the call built from the
 * wrapper, call and binding slots, then an optional nested WHEN OTHERS handler. The format helpers
 * append to one shared StringBuilder.
 */
package oracle.dbtools.raptor.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides a structure onto which various components of a PL/SQL block
 * can be added with complete control over their order of definition.
 */
public class PLSQLBlockBuilder
{
    // Format constant(s)
    public final static String IDENT = " ";
            
    // Internal data
    protected ArrayList<LinkedList<String>> components;
    
    /**
     * Results in an empty but possibly partially set collection.
     */
    public PLSQLBlockBuilder() {
        // One null placeholder per enum constant lets set and get address a slot by sequence; this
        // assumes sequences run from 0 to the constant count minus one.
        final int size = PLSQLBlockComponent.values().length;
        components = new ArrayList<LinkedList<String>>(size);
        for (int i=0; i < size; i++) {
            components.add(null);
        }
    }

    /**
     * Replaces the slot rather than appending: null clears it, otherwise the statements go into a
     * fresh list. Here an empty list for a non-unique component stores an empty but non-null list,
     * and generateSql treats any non-null slot as present.
     */
    public void setComponent(PLSQLBlockComponent component, List<String> statements) {
        LinkedList<String> currComponent = null;
        if (statements != null) {
            currComponent = addLists(component.getPrepend(), component.getUnique(),
                                     currComponent, statements);
        }
        components.set(component.getSequence(), currComponent);
    }

    /**
     * Elements are filtered one by one, so unlike the list overload an empty array leaves the slot
     * null.
     */
    public void setComponent(PLSQLBlockComponent component, String[] statements) {
        LinkedList<String> currComponent = null;
        if (statements != null) {
            currComponent = addLists(component.getPrepend(), component.getUnique(),
                                     currComponent, statements);
        }
        components.set(component.getSequence(), currComponent);
    }

    /**
     * Returns the live stored list or null, so changes made by the caller alter this builder
     * directly.
     */
    public List<String> getComponent(PLSQLBlockComponent component) {
        return components.get(component.getSequence());
    }

    /**
     * Appends to the slot's list, or creates it, and stores the result back, since addLists
     * returns a new list when the slot was null.
     */
    public List<String> addComponent(PLSQLBlockComponent component, List<String> statements) {
        LinkedList<String> currComponent = components.get(component.getSequence());
        currComponent = addLists(component.getPrepend(), component.getUnique(),
                                 currComponent, statements);
        components.set(component.getSequence(), currComponent);
        return currComponent;
    }

    public List<String> addComponent(PLSQLBlockComponent component, String[] statements) {
        LinkedList<String> currComponent = components.get(component.getSequence());
        currComponent = addLists(component.getPrepend(), component.getUnique(),
                                 currComponent, statements);
        components.set(component.getSequence(), currComponent);
        return currComponent;
    }

    /**
     * A null statement changes nothing and returns the current slot, which may be null.
     */
    public List<String> addComponent(PLSQLBlockComponent component, String statement) {
        LinkedList<String> currComponent = components.get(component.getSequence());
        if (statement != null) {
            if (currComponent == null) {
                currComponent = new LinkedList<String>();
                components.set(component.getSequence(), currComponent);
            }
            if (!component.getUnique() || !currComponent.contains(statement)) {
                // Prepending single strings reverses call order: adding "a" then "b" to
                // PostCallWrapper gives [b, a].
                if (component.getPrepend()) {
                    currComponent.addFirst(statement);
                } else {
                    currComponent.add(statement);
                }
            }
        }
        return currComponent;
    }
    
    /**
     * Converts the buffer to text so it follows the String rules above; a null buffer is ignored.
     */
    public List<String> addComponent(PLSQLBlockComponent component, StringBuffer statement) {
        return addComponent(component, statement != null ? statement.toString() : null);
    }
    
    /**
     * Merges another builder slot by slot under each component's flags; elements are copied into
     * this builder's lists, never the other builder's list object. For PostCallWrapper, this
     * builder holding [p] and the other holding [q, r] gives [q, r, p].
     */
    public PLSQLBlockBuilder addBuilder(PLSQLBlockBuilder builder) {
        for (PLSQLBlockComponent comp : PLSQLBlockComponent.values()) {
            final int pos = comp.getSequence();
            final boolean prepend = comp.getPrepend();
            final boolean unique = comp.getUnique();
            components.set(pos, addLists(prepend, unique, components.get(pos), builder.components.get(pos)));
        }
        return this;
    }
    
    // Helper methods
    private static LinkedList<String> addLists(boolean prepend, boolean unique,
                                               LinkedList<String> toBeAddedTo,
                                               String[] statements) {
        LinkedList<String> componentList = toBeAddedTo;
        if (statements != null) {
            // Prepended items go in at a rising index, so they keep their input order ahead of
            // existing ones: [a, b] into [x] gives [a, b, x]. With unique set, contains also sees
            // items added earlier in this loop, so duplicates inside the input are dropped too.
            int idx = 0;
            for (String statement : statements) {
                if (!unique || !contains(componentList, statement))  {
                    if (prepend) {
                        componentList = add(componentList, idx++, statement);
                    } else {
                        componentList = add(componentList, statement);
                    }
                }
            }
        }
        return componentList;
    }
    
    private static LinkedList<String> addLists(boolean prepend, boolean unique,
                                               LinkedList<String> toBeAddedTo,
                                               List<String> statements) {
        LinkedList<String> componentList = toBeAddedTo;
        if (statements != null) {
            // Without uniqueness the whole list is inserted in one call; with it each element is
            // checked as in the array overload, including against items just added.
            if (!unique) {
                if (prepend) {
                    componentList = addAll(componentList, 0, statements);
                } else {
                    componentList = addAll(componentList, statements);
                }
            } else {
                int idx = 0;
                for (String statement : statements) {
                    if (!contains(componentList, statement)) {
                        if (prepend) {
                            componentList = add(componentList, idx++, statement);
                        } else {
                            componentList = add(componentList, statement);
                        }
                    }
                }
            }
        }
        return componentList;
    }
    
    /**
     * A null list holds nothing, so a slot not yet created answers false.
     */
    private static boolean contains(LinkedList<String> componentList, String statement) {
        return componentList != null && componentList.contains(statement);
    }
    
    /**
     * Each add helper creates the list on first use and returns it, which is why callers reassign
     * their reference.
     */
    private static LinkedList<String> add(LinkedList<String> componentList, String statement) {
        LinkedList<String> resultList = componentList != null ? componentList : new LinkedList<String>();
        resultList.add(statement);
        return resultList;
    }
    
    private static LinkedList<String> add(LinkedList<String> componentList, int idx, String statement) {
        LinkedList<String> resultList = componentList != null ? componentList : new LinkedList<String>();
        resultList.add(idx, statement);
        return resultList;
    }
    
    private static LinkedList<String> addAll(LinkedList<String> componentList, Collection<String> statements) {
        LinkedList<String> resultList = componentList != null ? componentList : new LinkedList<String>();
        resultList.addAll(statements);
        return resultList;
    }
    
    private static LinkedList<String> addAll(LinkedList<String> componentList, int idx, Collection<String> statements) {
        LinkedList<String> resultList = componentList != null ? componentList : new LinkedList<String>();
        resultList.addAll(idx, statements);
        return resultList;
    }
    
    /**
     * Generate the SQL execution script represented by this
     * builder.  The sequence of components will be generated in the
     * declared sequence for the specified component.
     * 
     * @return statement
     */
    public String generateSql() {
        StringBuilder sb = new StringBuilder();

        // Extract the sequenced components.
        List<String> prototypes       = getComponent(PLSQLBlockComponent.Prototype);
        List<String> dataDecls        = getComponent(PLSQLBlockComponent.DataDecls);
        List<String> stdProcDecls     = getComponent(PLSQLBlockComponent.StdProcDecls);
        List<String> procDecls        = getComponent(PLSQLBlockComponent.ProcDecls);
        List<String> dataInitBlocks   = getComponent(PLSQLBlockComponent.DataInitBlocks);
        List<String> preCallBlocks    = getComponent(PLSQLBlockComponent.PreCallBlocks);
        List<String> preCall          = getComponent(PLSQLBlockComponent.PreCallWrapper);
        List<String> call             = getComponent(PLSQLBlockComponent.Call);
        List<String> callBinding      = getComponent(PLSQLBlockComponent.ParamBinding);
        List<String> postCall         = getComponent(PLSQLBlockComponent.PostCallWrapper);
        List<String> postCallBlocks   = getComponent(PLSQLBlockComponent.PostCallBlocks);
        List<String> othersBlocks     = getComponent(PLSQLBlockComponent.OthersBlocks);
        
        // Format the generated specification.
        int indent = 0;
        
        // Format prototype and ancillary structures.
        if (prototypes != null) {
            // With a prototype, its lines head the block and the three declaration slots follow
            // one level deeper; without one but with any declarations, a DECLARE keyword takes its
            // place. A prototype with no declarations is still written.
            formatStatement(sb, indent++, prototypes);
            formatStatement(sb, indent, dataDecls);
            formatStatement(sb, indent, stdProcDecls);
            formatStatement(sb, indent--, procDecls);
        } else if (dataDecls != null || stdProcDecls != null || procDecls != null) {
            formatStatement(sb, indent++, "DECLARE");
            formatStatement(sb, indent, dataDecls);
            formatStatement(sb, indent, stdProcDecls);
            formatStatement(sb, indent--, procDecls);
        }
        
        // Setup bindings, exercise the actual call along with any
        // binding specializations.
        formatStatement(sb, indent++, "BEGIN");
        // Data init blocks sit outside the optional inner block, so the WHEN OTHERS handler below
        // does not cover them.
        formatStatement(sb, indent, dataInitBlocks);
        
        // An OthersBlocks slot opens an inner BEGIN whose EXCEPTION WHEN OTHERS section runs those
        // statements when anything from the pre-call blocks through the post-call blocks raises.
        if (othersBlocks != null) {
            formatStatement(sb, indent++, "BEGIN");
        }
        
        formatStatement(sb, indent, preCallBlocks);
        
        // The call is written on one line: first the wrapper or bare indentation, then the call
        // text with no indent. For call [pkg.p], bindings [a, b] and no other slots, the output
        // lines are "BEGIN", " pkg.p(a,", "  b);", "END;".
        if (preCall != null) {
            formatText(sb, indent, preCall);
        } else {
            formatText(sb, indent, "");
        }   // Always require start to line
        formatText(sb, 0, call);
        if (callBinding != null) {
            formatText(sb, 0, "(");
            // Parameters are indented one level deeper than the call, which is always positive, so
            // each later parameter goes on a new line.
            formatParameters(sb, indent+1, callBinding);
            formatText(sb, 0, ")");
        }
        if (postCall != null) {
            formatText(sb, 0, postCall);
        }
        // The semicolon, which also ends the line, is written only when some call part exists.
        if (preCall != null || call != null || callBinding != null || postCall != null) {
            formatStatement(sb, 0, ";");
        }
        
        formatStatement(sb, indent, postCallBlocks);
    
        // Finally...
        if (othersBlocks != null) {
            // Closes the inner block with its handler; the last END; below always closes the outer
            // BEGIN.
            formatStatement(sb, --indent, "EXCEPTION");
            formatStatement(sb, ++indent, "WHEN OTHERS");
            formatStatement(sb, indent++, "THEN");
            formatStatement(sb, indent, othersBlocks);
            formatStatement(sb, --indent, "END;");
        }
        formatStatement(sb, --indent, "END;");
        return sb.toString();
    }
    
    // Helper methods
    protected StringBuilder formatStatement(StringBuilder sb, int indent, List<String> stmts) {
        // Writes each non-null string as its own indented line; a null list writes nothing.
        StringBuilder formatted = sb;
        if (stmts != null) {
            for (String stmt : stmts) {
                formatted = formatStatement(formatted, indent, stmt);
            }
        }
        return formatted;
    }

    private StringBuilder formatStatement(StringBuilder sb, int indent, String stmt) {
        if (stmt != null) {
            formatText(sb, indent, stmt);
            sb.append('\n');
        }
        return sb;
    }
    
    /**
     * Unlike formatStatement, no newline is added, so consecutive pieces join on one line.
     */
    protected StringBuilder formatText(StringBuilder sb, int indent, List<String> stmts) {
        StringBuilder formatted = sb;
        if (stmts != null) {
            for (String stmt : stmts) {
                formatted = formatText(formatted, indent, stmt);
            }
        }
        return formatted;
    }

    protected StringBuilder formatText(StringBuilder sb, int indent, String stmt) {
        if (stmt != null) {
            formatIdent(sb, indent);
            sb.append(stmt);
        }
        return sb;
    }

    /**
     * Null entries are skipped without leaving an empty place between commas; a positive indent
     * puts each later entry on a new line, while zero joins entries with ", ".
     */
    protected StringBuilder formatParameters(StringBuilder sb, int indent, List<String> stmts) {
        if (stmts != null) {
            int count = 0;
            for (String stmt : stmts) {
                if (stmt != null) {
                    if (count > 0) {
                        sb.append(",");
                        if (indent > 0) {
                            sb.append('\n');
                            formatIdent(sb, indent);
                        } else {
                            sb.append(' ');
                        }
                    }
                    sb.append(stmt);
                    count++;
                }
            }
        }
        return sb;
    }
    
    /**
     * IDENT is one space, so level n yields n spaces.
     */
    protected StringBuilder formatIdent(StringBuilder sb, int count) {
        for (int i=0; i < count; i++) {
            sb.append(IDENT);
        }
        return sb;
    }    
}
