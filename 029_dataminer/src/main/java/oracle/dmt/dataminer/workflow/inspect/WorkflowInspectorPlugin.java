/*
 * Builds the inspector's inspectable for the current diagram selection. Each selected element is
 * mapped through InspectorFactory, and an inspectable is offered only when exactly one element
 * yields one.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.util.Vector;

import oracle.diagram.framework.inspector.DefaultInspectorPlugin;
import oracle.ide.Context;
import oracle.ide.inspector.CompositeInspectable;
import oracle.ide.inspector.Inspectable;
import oracle.ide.inspector.Inspectable2;
import oracle.ide.inspector.InspectorFactory;
import oracle.ide.model.Element;

public class WorkflowInspectorPlugin extends DefaultInspectorPlugin {
    public WorkflowInspectorPlugin() {
    }

    public Inspectable getInspectable(Context context) {
        Inspectable compositeInspectable;
        // A null context yields null.
        if (context == null) {
            compositeInspectable = null;
        } else {
            Vector collection = new Vector();

            Element[] elements;

            // A selection supplied by the diagram under this property takes precedence over the
            // context's own selection.
            if (context.getProperty("oracle.diagram.inspector.InspectorSelectionProperty") != null)
                elements =
                    (Element[])context.getProperty("oracle.diagram.inspector.InspectorSelectionProperty");
            else
                elements = context.getSelection();

            if (elements != null) {
                for (int i = 0; i < elements.length; i++) {
                    Inspectable inspectable =
                        InspectorFactory.getInstance().getInspectable(context,
                                                                      elements[i]);
                    // Elements with no registered inspectable are dropped, so they neither count
                    // toward the single-item rule nor appear in a composite.
                    if (inspectable != null) {
                      collection.addElement(inspectable);
                    }
                }
            }

            // Zero inspectables, or several, give null. For example, two selected nodes give a
            // size of 2 and an empty inspector.
            if (collection.size() != 1) {
                compositeInspectable = null;
            } else {
                // A lone Inspectable2 is returned as it is, which keeps its custom dialog support.
                // Any other single inspectable is wrapped in a one-item CompositeInspectable.
                if (collection.size() == 1 &&
                    collection.get(0) != null &&
                    collection.get(0) instanceof Inspectable2) {
                    compositeInspectable =
                            (Inspectable)collection.get(0);
                } else {
                    compositeInspectable = new CompositeInspectable(collection);
                }
            }
        }

        return compositeInspectable;
    }
}
