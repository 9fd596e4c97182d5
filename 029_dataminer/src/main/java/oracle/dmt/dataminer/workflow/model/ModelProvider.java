/*
 * Contract for nodes that expose the models they build, with their mining function and target
 * attribute, plus subsets picked by algorithm or feature; the subset lookups may throw.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.List;

import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;

public interface ModelProvider {
  public List<RefModelType> getOutputModels();

  public MiningFunctionType getMiningFunctionTypeSupported();

  public AttributeType getTargetAttribute();

  public List<RefModelType> getSVMLinearModels() throws Exception;

  public List<RefModelType> getGLMRowDiagnosticModels() throws Exception;

  List<RefModelType> getModelsContainingCostMatrix() throws Exception;
}
