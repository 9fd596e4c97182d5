/*
 * Lets a node repoint its model references when a parent's models are refactored, using a
 * name-keyed map.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.Map;

import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;

public interface ModelConsumer {
  public void refactorModelReferences(Node parent, Map<String, RefModelType> toModels,
      boolean useUserSchema) throws Exception;
}
