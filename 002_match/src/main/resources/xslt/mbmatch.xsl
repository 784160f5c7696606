<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a Hot Potatoes JMatch file (.jmt) into a match question: the title gives the name, the
     instructions the question text, and each pair an answer, coded by its position. -->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://xml.moodle.org/schema/obdavio_match">
  <xsl:output method="xml" encoding="UTF-8"/>

  <!-- the folder of the imported file, given by Match -->
  <xsl:param name="file_loc"/>

  <xsl:template match="/*">
    <question>
      <name><xsl:value-of select="data/title"/></name>
      <questiontext><xsl:value-of select="hotpot-config-file/jmatch/instructions"/></questiontext>
      <answers>
        <xsl:for-each select="data/matching-exercise/pair">
          <answer>
            <subquestion><xsl:value-of select="left-item/text"/></subquestion>
            <answertext><xsl:value-of select="right-item/text"/></answertext>
            <code><xsl:value-of select="position()"/></code>
          </answer>
        </xsl:for-each>
      </answers>
    </question>
  </xsl:template>
</xsl:stylesheet>
