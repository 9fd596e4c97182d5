/*
 * Holds the definitions a graph is generated from, an object type naming what it generates, and an
 * ObjectQueries set. Setting the queries or the object type fires a property change to registered
 * listeners. isGeneratorFor compares a requested type with the object type.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineGenerator;

public class XMLGraphEngineGenerator implements GraphEngineGenerator {
    GraphEngineDefinitions defs;
    String objectType;
    ObjectQueries queries;
    /**
     * transient keeps the listener list out of Java serialization; its events name this generator
     * as their source.
     */
    protected transient PropertyChangeSupport propertyChangeSupport =
        new PropertyChangeSupport(this);
    
    public XMLGraphEngineGenerator(GraphEngineDefinitions defs) {
        this.defs = defs;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Leaves defs null, so getDefinitions returns null until nothing else sets it; no setter for
     * defs exists here.
     */
    public XMLGraphEngineGenerator() {
    }
    
    public void setQueries(ObjectQueries queries) {
        ObjectQueries oldQueries = this.queries;
        this.queries = queries;
        propertyChangeSupport.firePropertyChange("queries", oldQueries,
                                                 queries);
    }

    public ObjectQueries getQueries() {
        return queries;
    }

    public void setObjectType(String objectType) {
        String oldObjectType = this.objectType;
        this.objectType = objectType;
        propertyChangeSupport.firePropertyChange("objectType", oldObjectType,
                                                 objectType);
    }

    public String getObjectType() {
        return objectType;
    }

    public boolean isGeneratorFor(String generatorType) {
        // A null argument gives false; otherwise objectType must already be set, and the match is
        // exact and case-sensitive.
        return (generatorType == null) ? false: objectType.equals(generatorType);
    }

    @Override
    public GraphEngineDefinitions getDefinitions() {
        return defs;
    }

}
