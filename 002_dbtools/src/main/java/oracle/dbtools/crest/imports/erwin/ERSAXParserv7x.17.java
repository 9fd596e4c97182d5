package oracle.dbtools.crest.imports.erwin;

import java.util.ArrayList;
import java.util.List;
import oracle.dbtools.crest.util.string.StringUtilities;

/*
 * Nested holder classes keep temporary data for triggers, physical storage, keys, attributes,
 * entities and foreign key elements while the ERwin XML is parsed.
 */
public class ERSAXParserv7x extends ERSAXHandler implements ERwinConstantsv7x {
  
  /**
   * Holds one trigger's text properties and the column references it names while the trigger's
   * elements are read. Every property is kept as the raw text found.
   */
  private class TempTrigger
  {
    private String              id;
    private String              name;
    private String              definition;
    private String              schemaName;
    private String              type;
    private String              status;
    private String              fireType;
    private String              scope;
    private String              oldAs;
    private String              newAs;
    private String              body;
    private String              when;
    private List                columnRefs;

    /**
     * Every text field starts as "" rather than null, so a getter returns null only if a caller
     * passed null in. The column reference list starts empty.
     */
    public TempTrigger(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.definition = "";
      this.schemaName = "";
      this.type = "";
      this.status = "";
      this.fireType = "";
      this.scope = "";
      this.oldAs = "";
      this.newAs = "";
      this.body = "";
      this.when = "";
      this.columnRefs = new ArrayList();
    }

    public String getID()                 { return id;                        }
    public String getName()               { return name;                      }
    public void   setDefinition(String s) { this.definition       = s;        }
    public String getDefinition()         { return definition;                }
    public void   setSchemaName(String s) { this.schemaName       = s;        }
    public String getSchemaName()         { return schemaName;                }
    public void   setType(String s)       { this.type             = s;        }
    public String getType()               { return type;                      }
    public void   setStatus(String s)     { this.status         = s;        }
    public String getStatus()             { return status;                    }
    public void   setFireType(String s)   { this.fireType         = s;        }
    public String getFireType()           { return fireType;                  }
    public void   setScope(String s)      { this.scope            = s;        }
    public String getScope()              { return scope;                     }
    public void   setOldAs(String s)      { this.oldAs            = s;        }
    public String getOldAs()              { return oldAs;                     }
    public void   setNewAs(String s)      { this.newAs            = s;        }
    public String getNewAs()              { return newAs;                     }
    public void   setBody(String s)       { this.body         = s;        }
    public String getBody()               { return body;                      }
    public void   setWhen(String s)       { this.when             = s;        }
    public String getWhen()               { return when;                      }
    /**
     * Replaces the list with a new empty one, dropping entries added earlier. A list obtained from
     * getColumnRefs before this call is no longer the one the trigger holds.
     */
    public void   initColumnRefs()        { columnRefs = new ArrayList();       }
    /**
     * Returns the live list, not a copy, so adding to it changes the trigger.
     */
    public List   getColumnRefs()         { return columnRefs;          }
    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to size minus 1.
     */
    public String getColumnRef(int i)     { return (String) columnRefs.get(i); }
    public void   addColumnRef(String s)  { columnRefs.add(s);         }
  }
     
  /**
   * Physical storage settings for one entity. Numeric settings arrive as text and are converted
   * when set, so a bad value falls back to the previous number instead of failing the parse.
   */
  private class TempPhysicalStorage
  {
    private String              id;
    private String              name;
    private String              tablespaceRef;
    private String              bufferPool;
    private String              maxExtentType;
    private int                 initialExtentSize;
    private int                 nextExtentSize;
    private int                 freeListGroups;
    private int                 freeLists;
    private int                 initialTransactions;
    private int                 maxExtents;
    private int                 minExtents;
    private int                 percentFree;
    private int                 percentIncrease;
    private int                 percentUsed;
    private boolean             noLogging;
    
    /**
     * Numeric settings start at 0 and noLogging at false. These defaults remain whenever the
     * matching text is missing or cannot be parsed.
     */
    public TempPhysicalStorage(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.tablespaceRef = "";
      this.bufferPool = "";
      this.maxExtentType = "";
      this.initialExtentSize = 0;
      this.nextExtentSize = 0;
      this.freeListGroups = 0;
      this.freeLists = 0;
      this.initialTransactions = 0;
      this.maxExtents = 0;
      this.minExtents = 0;
      this.percentFree = 0;
      this.percentIncrease = 0;
      this.percentUsed = 0;
      this.noLogging = false;
    }
    
    public String  getID()                    { return id;                }
    public String  getName()                  { return name;              }
    public void    setTablespaceRef(String s) { this.tablespaceRef = s;     }
    public String  getTablespaceRef()         { return tablespaceRef;     }
    public void    setBufferPool(String s)    { this.bufferPool = s;       }
    public String  getBufferPool()            { return bufferPool;        }
    public void    setMaxExtentType(String s) { this.maxExtentType = s;    }
    public String  getMaxExtentType()         { return maxExtentType;     }
    /**
     * Unlike the integer setters below, this text is not parsed here but passed to calculateSize,
     * whose result is stored as is.
     */
    public void    setInitialExtentSize(String s)
    { this.initialExtentSize = calculateSize(s); }
    public int     getInitialExtentSize()     { return initialExtentSize; }
    /**
     * Converted through calculateSize, like the initial extent size.
     */
    public void    setNextExtentSize(String s)
    { this.nextExtentSize = calculateSize(s); }
    public int     getNextExtentSize()        { return nextExtentSize;    }
    /**
     * Text that Integer.valueOf rejects is swallowed, and the field keeps its previous value (0 if
     * never set). That covers null, a blank, surrounding spaces, a decimal such as "10.5" and a
     * number beyond int range. "25" gives 25. The integer setters below follow the same rule.
     */
    public void    setFreeListGroups(String s)
    { try { this.freeListGroups = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getFreeListGroups()        { return freeListGroups;    }
    public void    setFreeLists(String s)
    { try { this.freeLists = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getFreeLists()             { return freeLists;         }
    public void    setInitialTransactions(String s)
    { try { this.initialTransactions = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getInitialTransactions()   { return initialTransactions;  }
    public void    setMaxExtents(String s)
    { try { this.maxExtents = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getMaxExtents()            { return maxExtents;        }
    public void    setMinExtents(String s)
    { try { this.minExtents = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getMinExtents()            { return minExtents;        }
    public void    setPercentFree(String s)
    { try { this.percentFree = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getPercentFree()           { return percentFree;       }
    public void    setPercentIncrease(String s)
    { try { this.percentIncrease = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getPercentIncrease()       { return percentIncrease;   }
    public void    setPercentUsed(String s)
    { try { this.percentUsed = Integer.valueOf(s).intValue(); }
      catch (NumberFormatException e) {}
    }
    public int     getPercentUsed()           { return percentUsed;       }
    /**
     * Only "true", in any letter case, sets the flag. Every other value, null included, clears it,
     * so a later call can undo an earlier one.
     */
    public void    setNoLogging(String s)
    { if ("true".equalsIgnoreCase(s)) noLogging = true;
      else                          noLogging = false;
    }
    public boolean noLogging()                { return noLogging;         }
  }

  /**
   * One member of a key: the attribute it refers to and its sort order, both kept as raw text.
   */
  private class TempKeyMember
  {
    private String              id;
    private String              name;
    private String              attributeRef;
    private String              sortOrder;
    
    public TempKeyMember(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.attributeRef = "";
      this.sortOrder = "";
    }
    
    public String getID()                 { return id;                        }
    public String getName()               { return name;                      }
    public void   setAttributeRef(String s) { this.attributeRef     = s;        }
    public String getAttributeRef()         { return attributeRef;              }
    public void   setSortOrder(String s)  { this.sortOrder        = s;        }
    public String getSortOrder()          { return sortOrder;                 }
  }
  
  /**
   * A key with its type, definition and the members added to it, kept in the order read.
   */
  private class TempKey
  {
    private String              id;
    private String              name;
    private String              physicalName;
    private String              type;
    private String              definition;
    private List                keyMembers;
    
    /**
     * Text fields start as "" and the member list starts empty, so a key with no members yields an
     * empty list rather than null.
     */
    public TempKey(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.physicalName = "";
      this.type = ""; 
      this.definition = "";
      this.keyMembers = new ArrayList();
    }
    
    public String getID()                         { return id;                          }
    public String getName()                       { return name;                        }
    /**
     * Values beginning with "%" are ignored, so the key keeps its previous physical name ("" until
     * a usable name arrives). s must not be null, because startsWith is called on it directly.
     */
    public void   setPhysicalName(String s)       { 
    	if (!s.startsWith("%"))  this.physicalName     = s;  
    }
    public String getPhysicalName()               { return physicalName;                }
    public void   setType(String s)               { this.type             = s;          }
    public String getType()                       { return type;                        }
    public void   setDefinition(String s)         { this.definition = s;                }
    public String getDefinition()                 { return definition;                  }
    /**
     * Discards any members already added; the members kept are those added after this call, in
     * that order.
     */
    public void   initKeyMembers()                { keyMembers = new ArrayList();       }
    public List   getKeyMembers()                 { return keyMembers;                  }
    /**
     * Members come back in the order they were added, so index 0 is the first member read for this
     * key.
     */
    public TempKeyMember getKeyMember(int i)      { return (TempKeyMember) keyMembers.get(i); }
    public void   addKeyMember(TempKeyMember keyMember)
    { keyMembers.add(keyMember);  }
  }
  
  /**
   * One attribute's properties, kept as raw text, plus the IDs of transforms it is source or
   * target of.
   */
  private class TempAttribute
  {
    private String id;
    private String name;
    private String physicalName;
    private String hideInLogical;
    private String hideInPhysical;
    private String parentAttrRef;
    private String parentRelRef;
    private String parentDomRef;
    private String logicalDataType;
    private String physicalDataType;
    private String definition;
    private String nullOptionType;
    private String validRuleRef;
    private String defaultRef;
    private String fontRef;
    private String fontColor;
    private String comment;
    private List   sourceOfTransforms;
    private List   targetOfTransforms;
    private String viewExpression;
    /**
     * Unlike the other text fields, these two are not set in the constructor. They stay null until
     * their setters run, so readers must handle null as well as "".
     */
    private String logicalRef;
    private String physicalRef;
    
    /**
     * All text fields except the logical and physical references start as "", and both transform
     * lists start empty.
     */
    public TempAttribute(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.physicalName = "";
      this.hideInLogical = "";
      this.hideInPhysical = ""; 
      this.parentAttrRef = ""; 
      this.parentRelRef = ""; 
      this.parentDomRef = ""; 
      this.logicalDataType = "";
      this.physicalDataType = ""; 
      this.definition = ""; 
      this.nullOptionType = ""; 
      this.validRuleRef = ""; 
      this.defaultRef = ""; 
      this.fontRef = ""; 
      this.fontColor = ""; 
      this.comment = "";
      this.viewExpression = "";
      this.sourceOfTransforms = new ArrayList();
      this.targetOfTransforms = new ArrayList();
    }
    
    public String getID()                             { return id;                                }
    public String getName()                           { return name;                              }
    /**
     * Values beginning with "%" are ignored, so the attribute keeps its previous physical name (""
     * until a usable name arrives). s must not be null, because startsWith is called on it
     * directly.
     */
    public void   setPhysicalName(String s)           { 
    	if (!s.startsWith("%"))  this.physicalName     = s;  
    }
    public String getPhysicalName()                   { return physicalName;                      }
    public void   setHideInLogical(String s)          { this.hideInLogical       = s;             }
    public String getHideInLogical()                  { return hideInLogical;                     }
    public void   setHideInPhysical(String s)         { this.hideInPhysical      = s;             }
    public String getHideInPhysical()                 { return hideInPhysical;                    }
    public void   setParentAttrRef(String s)          { this.parentAttrRef       = s;             }
    public String getParentAttrRef()                  { return parentAttrRef;                     }
    public void   setParentRelRef(String s)           { this.parentRelRef        = s;             }
    public String getParentRelRef()                   { return parentRelRef;                      }
    public void   setParentDomRef(String s)           { this.parentDomRef        = s;             }
    public String getParentDomRef()                   { return parentDomRef;                      }
    public void   setLogicalDataType(String s)        { this.logicalDataType     = s;             }
    public String getLogicalDataType()                { return logicalDataType;                   }
    public void   setPhysicalDataType(String s)       { this.physicalDataType    = s;             }
    public String getPhysicalDataType()               { return physicalDataType;                  }
    public void   setDefinition(String s)             { this.definition          = s;             }
    public String getDefinition()                     { return definition;                        }
    public void   setNullOptionType(String s)         { this.nullOptionType      = s;             }
    public String getNullOptionType()                 { return nullOptionType;                    }
    public void   setValidRuleRef(String s)           { this.validRuleRef        = s;             }
    public String getValidRuleRef()                   { return validRuleRef;                      }
    public void   setDefaultRef(String s)             { this.defaultRef          = s;             }
    public String getDefaultRef()                     { return defaultRef;                        }
    public void   setFontRef(String s)                { this.fontRef             = s;             }
    public String getFontRef()                        { return fontRef;                           }
    public void   setFontColor(String s)              { this.fontColor           = s;             }
    public String getFontColor()                      { return fontColor;                         }
    /**
     * Repeated calls accumulate rather than overwrite. For example, "a" then "b" yields "a",
     * NEWLINE, "b". While the stored comment is still "", the next value replaces it, so the first
     * line carries no leading line break.
     */
    public void   setComment(String s)
    { if ("".equals(this.comment))
      this.comment = s;
    else
      this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(s);
    }
    public String getComment()                        { return comment;                           }
    public void   setViewExpression(String s)         { this.viewExpression      = s;             }
    public String getViewExpression()                 { return viewExpression;                    }
    public void   initSourceOfTransforms()            { sourceOfTransforms         = new ArrayList(); }
    public List   getSourceOfTransforms()             { return sourceOfTransforms;                }
    public String getSourceOfTransform(int i)
    { return (String) sourceOfTransforms.get(i); }
    public void   addSourceOfTransform(String s)
    { sourceOfTransforms.add(s);                              }
    public void   initTargetOfTransforms()            { targetOfTransforms         = new ArrayList(); }
    public List   getTargetOfTransforms()             { return targetOfTransforms;                }
    public String getTargetOfTransform(int i)
    { return (String) targetOfTransforms.get(i); }
    public void   addTargetOfTransform(String s)
    { targetOfTransforms.add(s);                              }
    
    public String getLogicalRef() {
      return logicalRef;
    }
    
    public void setLogicalRef(String logicalRef) {
      this.logicalRef = logicalRef;
    }
    
    public String getPhysicalRef() {
      return physicalRef;
    }
    
    public void setPhysicalRef(String physicalRef) {
      this.physicalRef = physicalRef;
    }
  }

  /**
   * One entity with its properties and the attributes, keys, storages, triggers, partitions and
   * references gathered for it while its elements are read.
   */
  private class TempEntity
  {
    private String  id;
    private String  name;
    private String  type;
    private String  physicalName;
    private String  schemaName;
    private String  physicalOnly;
    private String  logicalOnly;
    private String  hideInLogical;
    private String  hideInPhysical;
    private String  definition;
    private String  bgColorVal;
    private String  outlineColorVal;
    private String  nameFontID;
    private String  nameColorVal;
    private String  compressType;
    private String  comment;
    private String  partitionType;
    private String  compositeType;
    private List    sourceOfTransforms;
    private List    targetOfTransforms;
    private List    attributes;
    private List    keys;
    private List    validRuleRefs;
    private List    physicalStorages;
    private List    triggers;
    private List    storedProcedureRefs;
    private List    functionRefs;
    private List    partitions;
    /**
     * These two lists are created at declaration and have no init or add methods, so callers fill
     * them through their getters. Calling any of the init methods below leaves them untouched.
     */
    private List<String> columnsOrder = new ArrayList<String>();
    private List<String> attributesOrder = new ArrayList<String>();
    
    /**
     * Text fields start as "" and every list starts empty, so an entity without attributes, keys
     * or triggers still returns usable empty lists.
     */
    public TempEntity(String id, String name)
    {
      this.id = id;
      this.name = name;
      this.type = "";
      this.physicalName = ""; 
      this.schemaName = ""; 
      this.physicalOnly = ""; 
      this.logicalOnly = ""; 
      this.hideInLogical = "";
      this.hideInPhysical = ""; 
      this.definition = ""; 
      this.bgColorVal = ""; 
      this.outlineColorVal = ""; 
      this.nameFontID = ""; 
      this.nameColorVal = ""; 
      this.compressType = "";
      this.comment = "";
      this.partitionType = "";
      this.compositeType = "";
      this.sourceOfTransforms = new ArrayList();
      this.targetOfTransforms = new ArrayList();
      this.attributes = new ArrayList();
      this.keys = new ArrayList();
      this.validRuleRefs = new ArrayList();
      this.physicalStorages = new ArrayList();
      this.triggers = new ArrayList();
      this.storedProcedureRefs = new ArrayList();
      this.functionRefs = new ArrayList();
      this.partitions = new ArrayList();
    }
    
    public String getID()                     { return id;                                }
    public String getName()                   { return name;                              }
    public void   setType(String s)           { this.type              = s;               }
    public String getType()                   { return type;                              }
    /**
     * Values beginning with "%" are ignored, so the entity keeps its previous physical name (""
     * until a usable name arrives). s must not be null, because startsWith is called on it
     * directly.
     */
    public void   setPhysicalName(String s)    { 
    	if (!s.startsWith("%"))  this.physicalName     = s;  
    }
    public String getPhysicalName()            { return physicalName;                      }
    public void   setSchemaName(String s)  { this.schemaName          = s;               }
    public String getSchemaName()          { return schemaName;                        }
    public void   setPhysicalOnly(String s)      { this.physicalOnly       = s;               }
    public String getPhysicalOnly()      { return physicalOnly;               }
    public void   setLogicalOnly(String s)      { this.logicalOnly       = s;               }
    public String getLogicalOnly()      { return logicalOnly;               }
    public void   setHideInLogical(String s)  { this.hideInLogical           = s;               }
    public String getHideInLogical()   { return hideInLogical;           }
    public void   setHideInPhysical(String s)  { this.hideInPhysical           = s;               }
    public String getHideInPhysical()   { return hideInPhysical;           }
    public void   setDefinition(String s)     { this.definition                 = s;               }
    public String getDefinition()             { return definition;                        }
    public void   setBgColorVal(String s) { this.bgColorVal            = s;               }
    public String getBgColorVal()         { return bgColorVal;                        }
    public void   setOutlineColorVal(String s) { this.outlineColorVal       = s;               }
    public String getOutlineColorVal()         { return outlineColorVal;                        }
    public void   setNameFontID(String s) { this.nameFontID            = s;               }
    public String getNameFontID()         { return nameFontID;                        }
    public void   setNameColorVal(String s) { this.nameColorVal           = s;               }
    public String getNameColorVal()         { return nameColorVal;                        }
    public void   setCompressType(String s){ this.compressType           = s;               }
    public String getCompressType()        { return compressType;                       }
    /**
     * Repeated calls accumulate rather than overwrite. For example, "x" then "y" yields "x",
     * NEWLINE, "y". While the stored comment is still "", the next value replaces it, so the first
     * line carries no leading line break.
     */
    public void   setComment(String s)
    { if ("".equals(this.comment))
      this.comment = s;
    else
      this.comment = this.comment.concat(StringUtilities.NEWLINE).concat(s);
    }
    public String getComment()                    { return comment;                         }
    public void   setPartitionType(String s)      { this.partitionType    = s;                }
    public String getPartitionType()              { return partitionType;                    }
    public void   setCompositeType(String s)      { this.compositeType    = s;                }
    public String getCompositeType()              { return compositeType;                    }
    public void   initSourceOfTransforms()        { sourceOfTransforms         = new ArrayList(); }
    public List   getSourceOfTransforms()         { return sourceOfTransforms;                }
    public String getSourceOfTransform(int i)
    { return (String) sourceOfTransforms.get(i); }
    public void   addSourceOfTransform(String s)
    { sourceOfTransforms.add(s);                              }
    public void   initTargetOfTransforms()        { targetOfTransforms       = new ArrayList();   }
    public List   getTargetOfTransforms()         { return targetOfTransforms;                }
    public String getTargetOfTransform(int i)
    { return (String) targetOfTransforms.get(i); }
    public void   addTargetOfTransform(String s)
    { targetOfTransforms.add(s);                              }
    /**
     * Drops every attribute added so far. Attributes added afterwards start again at index 0.
     */
    public void   initAttributes()                { attributes = new ArrayList();             }
    public List   getAttributes()                 { return attributes;                        }
    public TempAttribute getAttribute(int i)
    { return (TempAttribute) attributes.get(i); }
    public void   addAttribute(TempAttribute attr)
    { attributes.add(attr);                                   }
    /**
     * Drops every key added so far. Keys added afterwards start again at index 0.
     */
    public void   initKeys()                      { keys                   = new ArrayList();          }
    public List   getKeys()                       { return keys;                            }
    /**
     * The cast assumes only TempKey objects were added; anything else put into the list from
     * getKeys fails here with ClassCastException.
     */
    public TempKey getKey(int i)                 { return (TempKey) keys.get(i); }
    public void   addKey(TempKey aKey)
    { keys.add(aKey);                               }
    public void   initValidRuleRefs()             { validRuleRefs       = new ArrayList();            }
    public List   getValidRuleRefs()             { return validRuleRefs;                     }
    public String getValidRuleRef(int i)             { return (String) validRuleRefs.get(i);                     }
    public void   addValidRuleRef(String s)     { validRuleRefs.add(s);                          }
    /**
     * Drops every storage entry added so far. Later additions start again at index 0.
     */
    public void   initPhysicalStorages()          { physicalStorages       = new ArrayList();            }
    public List   getPhysicalStorages()           { return physicalStorages;                  }
    public TempPhysicalStorage getPhysicalStorage(int i)
    { return (TempPhysicalStorage) physicalStorages.get(i); }
    public void   addPhysicalStorage(TempPhysicalStorage pStorage)
    { physicalStorages.add(pStorage);                         }
    /**
     * Drops every trigger added so far. Later additions start again at index 0.
     */
    public void   initTriggers()                  { triggers = new ArrayList();               }
    public List   getTriggers()                   { return triggers;                          }
    public TempTrigger getTrigger(int i)          { return (TempTrigger) triggers.get(i);     }
    public void   addTrigger(TempTrigger trigger) { triggers.add(trigger);                    }
    public void   initStoredProcedureRefs()       { storedProcedureRefs       = new ArrayList();            }
    public List   getStoredProcedureRefs()       { return storedProcedureRefs;                     }
    public String getStoredProcedureRef(int i)       { return (String) storedProcedureRefs.get(i);                     }
    public void   addStoredProcedureRef(String s)    { storedProcedureRefs.add(s);                          }
    public void   initFunctionRefs()              { functionRefs = new ArrayList();           }
    public List   getFunctionRefs()               { return functionRefs;                      }
    public String getFunctionRef(int i)           { return (String) functionRefs.get(i);      }
    public void   addFunctionRef(String s)        { functionRefs.add(s);                      }
    public void   initPartitions()                { partitions   = new ArrayList();           }
    public List   getPartitions()                 { return partitions;                        }
    /**
     * The cast assumes only partition objects were added through addPartition.
     */
    public TempPartition getPartition(int i)      { return (TempPartition) partitions.get(i); }
    public void   addPartition(TempPartition partition)
    { partitions.add(partition);                              }
    public List<String> getColumnsOrder()         { return this.columnsOrder;                 }
    public List<String> getAttributesOrder()      { return this.attributesOrder;              }
  }

  /**
   * The element's own ID and its parent attribute and relationship IDs are fixed at construction.
   * Only the logical and physical references can change afterwards, and they start as null.
   */
  private class FKElement
  {
    private String id;
    private String parentAttributeID;
    private String parentRelationshipID;
    /**
     * Not set by the constructor; both references stay null until their setters run.
     */
    private String logicalRef;
    private String physicalRef;
    
    public FKElement(String id,
                     String parentAttributeID,
                     String parentRelationshipID)
    {
      this.id = id;
      this.parentAttributeID = parentAttributeID;
      this.parentRelationshipID = parentRelationshipID;
    }
    
    public String getID()                   { return id;                  }
    public String getParentAttributeID()    { return parentAttributeID;   }
    public String getParentRelationshipID() { return parentRelationshipID;}
    
    public String getLogicalRef() {
      return logicalRef;
    }
    
    public void setLogicalRef(String logicalRef) {
      this.logicalRef = logicalRef;
    }
    
    public String getPhysicalRef() {
      return physicalRef;
    }
    
    public void setPhysicalRef(String physicalRef) {
      this.physicalRef = physicalRef;
    }
  }
  
}
