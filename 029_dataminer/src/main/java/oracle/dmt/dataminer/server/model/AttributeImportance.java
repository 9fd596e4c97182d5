/*
 * A Model subclass that only calls Model's no-argument constructor.
 */
package oracle.dmt.dataminer.server.model;

public class AttributeImportance extends Model{
  public AttributeImportance() {
    super();
  }
  
}
