<?xml version="1.0" encoding="UTF-8"?>
<!-- The HTML report the per-type stylesheets import: the report's title, then each object of
     report_data.xml (written by ReportsGenerator) with its columns, keys and foreign keys, or each
     word of a glossary. A per-type stylesheet sets the heading of the elements' table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:param name="elements">Columns</xsl:param>

  <xsl:template match="/report">
    <html>
      <head>
        <meta http-equiv="Content-Type" content="text/html; charset=utf-8"/>
        <title><xsl:value-of select="@type"/></title>
        <style>body{font-family:sans-serif;font-size:small} table{border-collapse:collapse;margin-bottom:8px} th,td{border:1px solid #999;padding:2px 6px;text-align:left} th{background:#dde}</style>
      </head>
      <body>
        <h1><xsl:value-of select="@type"/></h1>
        <table>
          <xsl:for-each select="@design|@model|@glossary|@template">
            <tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr>
          </xsl:for-each>
        </table>
        <xsl:if test="word">
          <table><tr><th>Word</th></tr><xsl:for-each select="word"><tr><td><xsl:value-of select="@name"/></td></tr></xsl:for-each></table>
        </xsl:if>
        <xsl:if test="not(object|word)"><p>No objects.</p></xsl:if>
        <xsl:apply-templates select="object"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="object">
    <h2><a name="{@name}"><xsl:value-of select="@name"/></a></h2>
    <p><xsl:value-of select="@type"/></p>
    <xsl:if test="column">
      <h3><xsl:value-of select="$elements"/></h3>
      <table>
        <tr><th>Name</th><th>Data type</th><th>PK</th><th>FK</th><th>Mandatory</th></tr>
        <xsl:for-each select="column">
          <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@datatype"/></td>
            <td><xsl:if test="@pk='true'">P</xsl:if></td><td><xsl:if test="@fk='true'">F</xsl:if></td>
            <td><xsl:if test="@mandatory='true'">Y</xsl:if></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:if test="key">
      <h3>Keys and indexes</h3>
      <table>
        <tr><th>Name</th><th>Primary key</th><th>Unique</th><th>Columns</th></tr>
        <xsl:for-each select="key">
          <tr><td><xsl:value-of select="@name"/></td><td><xsl:if test="@pk='true'">Y</xsl:if></td>
            <td><xsl:if test="@unique='true'">Y</xsl:if></td><td><xsl:value-of select="@columns"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:if test="fk">
      <h3>Foreign keys</h3>
      <table>
        <tr><th>Name</th><th>Columns</th><th>Referenced table</th></tr>
        <xsl:for-each select="fk">
          <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@columns"/></td><td><a href="#{@references}"><xsl:value-of select="@references"/></a></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
