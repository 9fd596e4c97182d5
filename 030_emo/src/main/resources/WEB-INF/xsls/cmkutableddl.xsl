<?xml version="1.0" encoding="UTF-8"?>
<!--
  Table SXML to DDL (transform 4): CREATE TABLE with its columns and constraints. Given a
  single COL_LIST_ITEM it gives that column's datatype clause, given a single constraint item
  the clause that adds it. A parameter set to "0" leaves
  its part out.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:sxml="http://xmlns.oracle.com/ku">
  <xsl:include href="cmkutablecom.xsl"/>
  <xsl:output method="text" encoding="UTF-8"/>

  <xsl:param name="SQLTERMINATOR" select="'1'"/>
  <xsl:param name="CONSTRAINTS" select="'1'"/>
  <xsl:param name="REF_CONSTRAINTS" select="'1'"/>
  <xsl:param name="TABLESPACE" select="'1'"/>

  <xsl:template match="/sxml:TABLE">
    <xsl:variable name="table" select="sxml:RELATIONAL_TABLE"/>
    <xsl:text>CREATE TABLE </xsl:text>
    <xsl:call-template name="tableName"/>
    <xsl:text>&#10;  (</xsl:text>
    <xsl:for-each select="$table/sxml:COL_LIST/sxml:COL_LIST_ITEM">
      <xsl:if test="position() > 1"><xsl:text>,</xsl:text></xsl:if>
      <xsl:text>&#10;    </xsl:text>
      <xsl:apply-templates select="." mode="coldef"/>
    </xsl:for-each>
    <xsl:if test="$CONSTRAINTS != '0'">
      <xsl:for-each select="$table/sxml:PRIMARY_KEY_CONSTRAINT_LIST/*
                            | $table/sxml:UNIQUE_KEY_CONSTRAINT_LIST/*
                            | $table/sxml:CHECK_CONSTRAINT_LIST/*">
        <xsl:text>,&#10;    </xsl:text>
        <xsl:apply-templates select="." mode="constraint"/>
      </xsl:for-each>
    </xsl:if>
    <xsl:if test="$REF_CONSTRAINTS != '0'">
      <xsl:for-each select="$table/sxml:FOREIGN_KEY_CONSTRAINT_LIST/*">
        <xsl:text>,&#10;    </xsl:text>
        <xsl:apply-templates select="." mode="constraint"/>
      </xsl:for-each>
    </xsl:if>
    <xsl:text>&#10;  )</xsl:text>
    <xsl:variable name="ts" select="$table/sxml:PHYSICAL_PROPERTIES/*/sxml:SEGMENT_ATTRIBUTES/sxml:TABLESPACE"/>
    <xsl:if test="$TABLESPACE != '0' and $ts">
      <xsl:text> TABLESPACE "</xsl:text><xsl:value-of select="normalize-space($ts)"/><xsl:text>"</xsl:text>
    </xsl:if>
    <xsl:if test="$SQLTERMINATOR != '0'"><xsl:text>;</xsl:text></xsl:if>
    <xsl:text>&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="/sxml:COL_LIST_ITEM">
    <xsl:apply-templates select="." mode="datatype"/>
  </xsl:template>

  <!-- a single constraint item gives the clause that adds it to its table -->
  <xsl:template match="/*[contains(local-name(), '_CONSTRAINT_LIST_ITEM')]">
    <xsl:text>ADD </xsl:text>
    <xsl:apply-templates select="." mode="constraint"/>
  </xsl:template>

  <xsl:template match="/sxml:NOT_NULL"/>
</xsl:stylesheet>
