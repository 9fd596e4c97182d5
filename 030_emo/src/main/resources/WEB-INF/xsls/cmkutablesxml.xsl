<?xml version="1.0" encoding="UTF-8"?>
<!--
  Table full XML to SXML (transform 3): the schema object, columns (datatype, length or
  precision and scale, default, NOT NULL) and constraints (P primary key, U unique, C check,
  R foreign key) of ROWSET/ROW/TABLE_T, as a TABLE document.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://xmlns.oracle.com/ku">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <xsl:apply-templates select="ROWSET/ROW/TABLE_T"/>
  </xsl:template>

  <xsl:template match="TABLE_T">
    <TABLE version="1.0">
      <SCHEMA><xsl:value-of select="SCHEMA_OBJ/OWNER_NAME"/></SCHEMA>
      <NAME><xsl:value-of select="SCHEMA_OBJ/NAME"/></NAME>
      <RELATIONAL_TABLE>
        <COL_LIST>
          <xsl:for-each select="COL_LIST/COL_LIST_ITEM">
            <COL_LIST_ITEM NAME="{NAME}">
              <NAME><xsl:value-of select="NAME"/></NAME>
              <DATATYPE><xsl:value-of select="TYPE_NAME"/></DATATYPE>
              <xsl:if test="LENGTH"><LENGTH><xsl:value-of select="LENGTH"/></LENGTH></xsl:if>
              <xsl:if test="PRECISION_NUM"><PRECISION><xsl:value-of select="PRECISION_NUM"/></PRECISION></xsl:if>
              <xsl:if test="SCALE"><SCALE><xsl:value-of select="SCALE"/></SCALE></xsl:if>
              <xsl:if test="DEFAULT_VAL"><DEFAULT><xsl:value-of select="DEFAULT_VAL"/></DEFAULT></xsl:if>
              <xsl:if test="NOT_NULL = '1'"><NOT_NULL/></xsl:if>
            </COL_LIST_ITEM>
          </xsl:for-each>
        </COL_LIST>
        <xsl:call-template name="constraints">
          <xsl:with-param name="type" select="'P'"/><xsl:with-param name="list" select="'PRIMARY_KEY'"/>
        </xsl:call-template>
        <xsl:call-template name="constraints">
          <xsl:with-param name="type" select="'U'"/><xsl:with-param name="list" select="'UNIQUE_KEY'"/>
        </xsl:call-template>
        <xsl:call-template name="constraints">
          <xsl:with-param name="type" select="'C'"/><xsl:with-param name="list" select="'CHECK'"/>
        </xsl:call-template>
        <xsl:call-template name="constraints">
          <xsl:with-param name="type" select="'R'"/><xsl:with-param name="list" select="'FOREIGN_KEY'"/>
        </xsl:call-template>
      </RELATIONAL_TABLE>
    </TABLE>
  </xsl:template>

  <xsl:template name="constraints">
    <xsl:param name="type"/>
    <xsl:param name="list"/>
    <xsl:variable name="items" select="CON_LIST/CON_LIST_ITEM[CONTYPE = $type]"/>
    <xsl:if test="$items">
      <xsl:element name="{$list}_CONSTRAINT_LIST">
        <xsl:for-each select="$items">
          <xsl:element name="{$list}_CONSTRAINT_LIST_ITEM">
            <NAME><xsl:value-of select="NAME"/></NAME>
            <xsl:if test="CONDITION"><CONDITION><xsl:value-of select="CONDITION"/></CONDITION></xsl:if>
            <xsl:if test="COL_LIST/COL_LIST_ITEM"><xsl:apply-templates select="COL_LIST"/></xsl:if>
            <xsl:if test="REF_NAME">
              <REFERENCES>
                <SCHEMA><xsl:value-of select="REF_OWNER"/></SCHEMA>
                <NAME><xsl:value-of select="REF_NAME"/></NAME>
                <xsl:apply-templates select="REF_COL_LIST"/>
              </REFERENCES>
            </xsl:if>
          </xsl:element>
        </xsl:for-each>
      </xsl:element>
    </xsl:if>
  </xsl:template>

  <xsl:template match="COL_LIST | REF_COL_LIST">
    <COL_LIST>
      <xsl:for-each select="COL_LIST_ITEM">
        <COL_LIST_ITEM><NAME><xsl:value-of select="NAME"/></NAME></COL_LIST_ITEM>
      </xsl:for-each>
    </COL_LIST>
  </xsl:template>
</xsl:stylesheet>
