<?xml version="1.0" encoding="UTF-8"?>
<!--
  Table differences document to ALTER_XML (transform 6): the statements that turn the left
  table into the right one. Columns only on the right are added, columns only on the left
  dropped, and columns whose datatype, default or NOT NULL differ are modified; constraints
  only on one side are added or dropped, changed ones dropped and added again. Any other
  difference (organization, storage, partitioning) cannot be altered here: it is reported as a
  NOT_ALTERABLE parse item, and the table is then dropped and created again.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:sxml="http://xmlns.oracle.com/ku"
                xmlns="http://xmlns.oracle.com/ku"
                exclude-result-prefixes="sxml">
  <xsl:include href="cmkutablecom.xsl"/>
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:variable name="constraintLists"
    select="/sxml:TABLE/sxml:RELATIONAL_TABLE/*[contains(local-name(), '_CONSTRAINT_LIST')]"/>

  <xsl:template match="/sxml:TABLE">
    <xsl:variable name="alter">
      <xsl:text>ALTER TABLE </xsl:text><xsl:call-template name="tableName"/><xsl:text> </xsl:text>
    </xsl:variable>
    <ALTER_XML>
      <OBJECT_TYPE>TABLE</OBJECT_TYPE>
      <ALTER_LIST>
        <xsl:variable name="others"
          select="sxml:RELATIONAL_TABLE/*[not(self::sxml:COL_LIST) and
                  not(contains(local-name(), '_CONSTRAINT_LIST'))]/descendant-or-self::*
                  [(@src or @value1) and not(@no_diff)]"/>
        <xsl:if test="$others">
          <ALTER_LIST_ITEM>
            <PARSE_LIST>
              <PARSE_LIST_ITEM>
                <ITEM>NOT_ALTERABLE</ITEM>
                <VALUE><xsl:value-of select="local-name($others[1])"/></VALUE>
              </PARSE_LIST_ITEM>
            </PARSE_LIST>
          </ALTER_LIST_ITEM>
        </xsl:if>
        <xsl:for-each select="$constraintLists/*[@src='1' or (not(@src) and .//*[@src or @value1])]">
          <xsl:call-template name="item">
            <xsl:with-param name="sql">
              <xsl:value-of select="$alter"/>
              <xsl:choose>
                <xsl:when test="sxml:NAME">
                  <xsl:text>DROP CONSTRAINT "</xsl:text>
                  <xsl:value-of select="normalize-space(sxml:NAME)"/><xsl:text>"</xsl:text>
                </xsl:when>
                <xsl:otherwise><xsl:text>DROP PRIMARY KEY</xsl:text></xsl:otherwise>
              </xsl:choose>
            </xsl:with-param>
          </xsl:call-template>
        </xsl:for-each>
        <xsl:for-each select="sxml:RELATIONAL_TABLE/sxml:COL_LIST/sxml:COL_LIST_ITEM">
          <xsl:variable name="col">
            <xsl:text>"</xsl:text><xsl:value-of select="normalize-space(sxml:NAME)"/><xsl:text>"</xsl:text>
          </xsl:variable>
          <xsl:choose>
            <xsl:when test="@src='2'">
              <xsl:call-template name="item">
                <xsl:with-param name="sql">
                  <xsl:value-of select="$alter"/><xsl:text>ADD (</xsl:text>
                  <xsl:apply-templates select="." mode="coldef"/><xsl:text>)</xsl:text>
                </xsl:with-param>
              </xsl:call-template>
            </xsl:when>
            <xsl:when test="@src='1'">
              <xsl:call-template name="item">
                <xsl:with-param name="sql">
                  <xsl:value-of select="concat($alter, 'DROP COLUMN ', $col)"/>
                </xsl:with-param>
              </xsl:call-template>
            </xsl:when>
            <xsl:otherwise>
              <xsl:variable name="modify" select="concat($alter, 'MODIFY (', $col, ' ')"/>
              <xsl:if test="(sxml:DATATYPE | sxml:LENGTH | sxml:PRECISION | sxml:SCALE |
                             sxml:CHAR_SEMANTICS | sxml:TYPE_PROPERTIES)[@src or @value1 or .//@value1]">
                <xsl:call-template name="item">
                  <xsl:with-param name="sql">
                    <xsl:value-of select="$modify"/>
                    <xsl:apply-templates select="." mode="datatype"/><xsl:text>)</xsl:text>
                  </xsl:with-param>
                </xsl:call-template>
              </xsl:if>
              <xsl:if test="sxml:DEFAULT[@src or @value1]">
                <xsl:call-template name="item">
                  <xsl:with-param name="sql">
                    <xsl:value-of select="concat($modify, 'DEFAULT ')"/>
                    <xsl:choose>
                      <xsl:when test="sxml:DEFAULT[@src='1']"><xsl:text>NULL</xsl:text></xsl:when>
                      <xsl:otherwise><xsl:value-of select="normalize-space(sxml:DEFAULT)"/></xsl:otherwise>
                    </xsl:choose>
                    <xsl:text>)</xsl:text>
                  </xsl:with-param>
                </xsl:call-template>
              </xsl:if>
              <xsl:if test="sxml:NOT_NULL[@src='2']">
                <xsl:call-template name="item">
                  <xsl:with-param name="sql" select="concat($modify, 'NOT NULL)')"/>
                </xsl:call-template>
              </xsl:if>
              <xsl:if test="sxml:NOT_NULL[@src='1']">
                <xsl:call-template name="item">
                  <xsl:with-param name="sql" select="concat($modify, 'NULL)')"/>
                </xsl:call-template>
              </xsl:if>
            </xsl:otherwise>
          </xsl:choose>
        </xsl:for-each>
        <xsl:for-each select="$constraintLists/*[@src='2' or (not(@src) and .//*[@src or @value1])]">
          <xsl:call-template name="item">
            <xsl:with-param name="sql">
              <xsl:value-of select="$alter"/><xsl:text>ADD </xsl:text>
              <xsl:apply-templates select="." mode="constraint"/>
            </xsl:with-param>
          </xsl:call-template>
        </xsl:for-each>
      </ALTER_LIST>
    </ALTER_XML>
  </xsl:template>

  <xsl:template name="item">
    <xsl:param name="sql"/>
    <ALTER_LIST_ITEM>
      <SQL_LIST>
        <SQL_LIST_ITEM>
          <TEXT><xsl:value-of select="$sql"/></TEXT>
        </SQL_LIST_ITEM>
      </SQL_LIST>
    </ALTER_LIST_ITEM>
  </xsl:template>
</xsl:stylesheet>
