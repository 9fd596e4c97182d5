/*
 * Mutable row of an inspector property model: id, display name, value, description, group and any
 * validation issues. Fields are package-private, so property models in this package read them
 * directly.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.util.Collection;

import oracle.javatools.status.Issue;

public class Property 
{
  String id;
  Object value;
  String displayName;
  String description;
  PropertyGroupImpl group;
  Collection <? extends Issue> validationIssue;

  /**
   * Note the argument order: value comes third, after displayName; validationIssue stays null
   * until setValidationIssue is called.
   */
  public Property (String id, String displayName, Object value, String description, PropertyGroupImpl group){
    this.id = id;
    this.displayName = displayName;
    this.value = value;
    this.description = description;
    this.group = group;
  }
  

  public String  getDisplayName(){
    return this.displayName;
  }
  
  public Object getValue () {
    return value;
  }
  
  
  public String getId()
  {
    return id;
  }
  
  public String getDescription(){
    return this.description;
  }
  
  public PropertyGroupImpl getGroup()
  {
    return group;
  }

  public void setValue(java.lang.Object value)
  {
    this.value = value;
  }

  public void setId(java.lang.String id)
  {
    this.id = id;
  }
  
  public void setDisplayName(String n)
  {
    this.displayName = n;
  }
  
  public void setDescription(String d)
  {
    this.description = d;
  }
  
  public void setGroup (PropertyGroupImpl g)
  {
    this.group = g;
  }

  public void setValidationIssue (Collection <? extends Issue> r){
    this.validationIssue = r;
  }

  /**
   * Null unless setValidationIssue was called.
   */
  public Collection <? extends Issue> getValidationIssue (){
    return this.validationIssue;
  }
}
