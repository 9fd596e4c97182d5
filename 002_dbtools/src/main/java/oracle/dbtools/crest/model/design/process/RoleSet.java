package oracle.dbtools.crest.model.design.process;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class RoleSet extends DesignObjectSet
{
  public RoleSet(DesignPart defPart)
  {
    super(defPart);
  } 
  
 /**
  * Create a new Role with the given ID, register it
  * with the design and add it to this set.
  * 
  * @return A new Role object.
  */
 public Role createRole(String uuid)
 {
   Role role = new Role(getDesignPart());
   role.setObjectID(uuid);
   role.setDesign(getDesign());
   role.setParent(this);
   getDesign().addDesignObject(role);
   add(role);
   return role;
 }
 
 protected Object[] getProtoTypeArray()
 {
   return PROTO_TYPE;
 }

 protected String getDefaultNamePrefix()
 {
   return Role.TYPE_NAME;
 }  

 /**
  * Zero-length typed array that fixes the element type of arrays built from this set.
  */
 private static final Object[] PROTO_TYPE = new Role[0];    
}
