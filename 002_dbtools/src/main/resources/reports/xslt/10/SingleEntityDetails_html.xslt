<?xml version="1.0" encoding="UTF-8"?>
<!-- This report as HTML: the shared report (report_html.xslt), its elements headed Attributes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="report_html.xslt"/>
  <xsl:param name="elements">Attributes</xsl:param>
</xsl:stylesheet>
