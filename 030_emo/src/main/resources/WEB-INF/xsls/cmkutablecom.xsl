<?xml version="1.0" encoding="UTF-8"?>
<!--
  Templates shared by the table stylesheets: the table's name, a column's definition and
  datatype, and a constraint's body. They read the right-hand view of a differences document
  (elements marked src="1" are only on the left and are skipped), which for a plain SXML
  document is the document itself.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:sxml="http://xmlns.oracle.com/ku">

  <!-- "0" leaves the schema off the names -->
  <xsl:param name="EMIT_SCHEMA" select="'1'"/>

  <!-- "SCHEMA"."NAME" of the table; a changed value names the table as it is (value1) -->
  <xsl:template name="tableName">
    <xsl:if test="$EMIT_SCHEMA != '0' and /sxml:TABLE/sxml:SCHEMA">
      <xsl:call-template name="quote">
        <xsl:with-param name="node" select="/sxml:TABLE/sxml:SCHEMA"/>
      </xsl:call-template>
      <xsl:text>.</xsl:text>
    </xsl:if>
    <xsl:call-template name="quote">
      <xsl:with-param name="node" select="/sxml:TABLE/sxml:NAME"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="quote">
    <xsl:param name="node"/>
    <xsl:text>"</xsl:text>
    <xsl:choose>
      <xsl:when test="$node/@value1"><xsl:value-of select="$node/@value1"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="normalize-space($node)"/></xsl:otherwise>
    </xsl:choose>
    <xsl:text>"</xsl:text>
  </xsl:template>

  <!-- "NAME" datatype [DEFAULT value] [NOT NULL] -->
  <xsl:template match="sxml:COL_LIST_ITEM" mode="coldef">
    <xsl:text>"</xsl:text><xsl:value-of select="sxml:NAME"/><xsl:text>" </xsl:text>
    <xsl:apply-templates select="." mode="datatype"/>
    <xsl:if test="sxml:DEFAULT[not(@src='1')]">
      <xsl:text> DEFAULT </xsl:text><xsl:value-of select="normalize-space(sxml:DEFAULT)"/>
    </xsl:if>
    <xsl:if test="sxml:NOT_NULL[not(@src='1')]">
      <xsl:text> NOT NULL</xsl:text>
    </xsl:if>
  </xsl:template>

  <!-- e.g. VARCHAR2(30), NUMBER(10,2), NUMBER, DATE, or an object type "SCHEMA"."TYPE" -->
  <xsl:template match="sxml:COL_LIST_ITEM" mode="datatype">
    <xsl:variable name="type" select="normalize-space(sxml:DATATYPE)"/>
    <xsl:variable name="length" select="sxml:LENGTH[not(@src='1')]"/>
    <xsl:variable name="precision" select="sxml:PRECISION[not(@src='1')]"/>
    <xsl:variable name="scale" select="sxml:SCALE[not(@src='1')]"/>
    <xsl:choose>
      <xsl:when test="sxml:TYPE_PROPERTIES">
        <xsl:text>"</xsl:text><xsl:value-of select="sxml:TYPE_PROPERTIES/sxml:SCHEMA"/>
        <xsl:text>"."</xsl:text><xsl:value-of select="sxml:TYPE_PROPERTIES/sxml:NAME"/>
        <xsl:text>"</xsl:text>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$type"/></xsl:otherwise>
    </xsl:choose>
    <xsl:choose>
      <xsl:when test="$length">
        <xsl:text>(</xsl:text><xsl:value-of select="normalize-space($length)"/>
        <xsl:if test="sxml:CHAR_SEMANTICS[not(@src='1')]"><xsl:text> CHAR</xsl:text></xsl:if>
        <xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:when test="$precision and $scale">
        <xsl:text>(</xsl:text><xsl:value-of select="normalize-space($precision)"/>
        <xsl:text>,</xsl:text><xsl:value-of select="normalize-space($scale)"/><xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:when test="$precision">
        <xsl:text>(</xsl:text><xsl:value-of select="normalize-space($precision)"/><xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:when test="$scale and $type = 'NUMBER'">
        <xsl:text>(*,</xsl:text><xsl:value-of select="normalize-space($scale)"/><xsl:text>)</xsl:text>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- [CONSTRAINT "NAME"] PRIMARY KEY (...) | UNIQUE (...) | CHECK (...) | FOREIGN KEY ... -->
  <xsl:template match="*" mode="constraint">
    <xsl:if test="sxml:NAME">
      <xsl:text>CONSTRAINT "</xsl:text><xsl:value-of select="normalize-space(sxml:NAME)"/>
      <xsl:text>" </xsl:text>
    </xsl:if>
    <xsl:choose>
      <xsl:when test="self::sxml:PRIMARY_KEY_CONSTRAINT_LIST_ITEM">
        <xsl:text>PRIMARY KEY </xsl:text><xsl:apply-templates select="sxml:COL_LIST" mode="names"/>
      </xsl:when>
      <xsl:when test="self::sxml:UNIQUE_KEY_CONSTRAINT_LIST_ITEM">
        <xsl:text>UNIQUE </xsl:text><xsl:apply-templates select="sxml:COL_LIST" mode="names"/>
      </xsl:when>
      <xsl:when test="self::sxml:CHECK_CONSTRAINT_LIST_ITEM">
        <xsl:text>CHECK (</xsl:text><xsl:value-of select="normalize-space(sxml:CONDITION)"/>
        <xsl:text>)</xsl:text>
      </xsl:when>
      <xsl:when test="self::sxml:FOREIGN_KEY_CONSTRAINT_LIST_ITEM">
        <xsl:text>FOREIGN KEY </xsl:text><xsl:apply-templates select="sxml:COL_LIST" mode="names"/>
        <xsl:text> REFERENCES </xsl:text>
        <xsl:if test="$EMIT_SCHEMA != '0' and sxml:REFERENCES/sxml:SCHEMA">
          <xsl:text>"</xsl:text><xsl:value-of select="sxml:REFERENCES/sxml:SCHEMA"/><xsl:text>".</xsl:text>
        </xsl:if>
        <xsl:text>"</xsl:text><xsl:value-of select="sxml:REFERENCES/sxml:NAME"/><xsl:text>" </xsl:text>
        <xsl:apply-templates select="sxml:REFERENCES/sxml:COL_LIST" mode="names"/>
      </xsl:when>
    </xsl:choose>
  </xsl:template>

  <!-- ("C1", "C2") -->
  <xsl:template match="sxml:COL_LIST" mode="names">
    <xsl:text>(</xsl:text>
    <xsl:for-each select="sxml:COL_LIST_ITEM[not(@src='1')]">
      <xsl:if test="position() > 1"><xsl:text>, </xsl:text></xsl:if>
      <xsl:text>"</xsl:text><xsl:value-of select="normalize-space(sxml:NAME)"/><xsl:text>"</xsl:text>
    </xsl:for-each>
    <xsl:text>)</xsl:text>
  </xsl:template>

</xsl:stylesheet>
