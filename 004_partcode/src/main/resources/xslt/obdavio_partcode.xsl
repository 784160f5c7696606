<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a Hot Potatoes JCloze file (.jcl) into a part-code text question: the title gives the
     name, the instructions the question text, the gap-fill text the code with its n-th gap written
     [[n]], and each gap's answers one answers element. -->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://xml.moodle.org/schema/obdavio_partcode">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/*">
    <question>
      <name><xsl:value-of select="data/title"/></name>
      <questiontext><xsl:value-of select="hotpot-config-file/jcloze/instructions"/></questiontext>
      <partcodetype>text</partcodetype>
      <text>
        <code><xsl:apply-templates select="data/gap-fill/node()" mode="code"/></code>
        <replace>
          <xsl:for-each select="data/gap-fill/question-record">
            <answers>
              <xsl:for-each select="answer">
                <answer><xsl:value-of select="text"/></answer>
              </xsl:for-each>
            </answers>
          </xsl:for-each>
        </replace>
      </text>
    </question>
  </xsl:template>

  <xsl:template match="question-record" mode="code">
    <xsl:text>[[</xsl:text>
    <xsl:value-of select="count(preceding-sibling::question-record) + 1"/>
    <xsl:text>]]</xsl:text>
  </xsl:template>
</xsl:stylesheet>
