/*
 * Builds the editor for one partcode question and can either load it from a DOM document or start
 * it empty. The constructor reads the question's partcodetype, makes both a text and a connections
 * design panel, and puts the matching one into jPanel2, the single swap area inside the scroll
 * pane. The Design/XML toggles and the Text/Connections radio buttons swap which child panel
 * jPanel2 shows. The radio selection, not the visible panel, decides which definition
 * getXMLContent and the XML view turn into XML through the shared XML helper, which also keeps the
 * file path.
 */
package obdavio.partcode.graphic.panels;

import exceptions.ValidationException;

import interfaces.IPanel;

import obdavio.partcode.data.PartCodeDefinitionConnection;
import obdavio.partcode.data.PartCodeDefinitionText;
import obdavio.partcode.utils.XML;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.net.URI;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * MBpartcodePanel is the main panel of Partcode Module. This class has two
 * difernt functionalities. One it lets the user fill the definition of
 * obdavio_partcode question. And second functionality, when there is a file to
 * load in the Main Panel, it load each definition of obdavio_partcode question in
 * the right panel.
 *
 */
public class MBpartcodePanel extends javax.swing.JPanel implements IPanel {

    /**
     * It holds the panel which let user to change the question definition.
     */
    DesignPanelText designText;
    /**
     * Panel for the connections kind of question; like designText it always exists after
     * construction, so any handler can swap it in.
     */
    DesignPanelConnection designConnection;
    /**
     * It holds the panel which let user to look the XML definition.
     */
    XMLPanel xml_panel;
    /**
     * Is responsible to communicate with DesignPanel and XMLPanel
     */
    XML XML;

    /**
     * Create new instance and init the components
     */
    public MBpartcodePanel(Document doc) {
        // Must run first, because every later step uses jPanel2 and the buttons that
        // initComponents creates.
        initComponents();
        XML = new XML();
        xml_panel = new XMLPanel();
        // Starts in the Design view; DesignXMLGroup makes this exclusive with the XML toggle.
        designToggleButton.setSelected(true);
        if (doc != null) {
            if (doc.getBaseURI() != null) {
                // Turns the file URI into a path of this system, e.g. "file:/tmp/q/a.xml" becomes
                // "/tmp/q/a.xml", and "file:/C:/q/a.xml" becomes "C:\q\a.xml" on Windows. Without
                // a base URI the url stays null.
                XML.setUrl(new File(URI.create(doc.getBaseURI())).getPath());
            }
            // Only the root element is searched below, and getElementsByTagName also finds
            // partcodetype at any depth under it.
            Element root = doc.getDocumentElement();

            // Takes the text of the first partcodetype element: "text" opens the text design, and
            // any other value, e.g. "connections", opens the connections design; XML.generateXML
            // writes exactly these two values.
            if (root.getElementsByTagName("partcodetype").item(0).getChildNodes().item(0).getNodeValue().equals("text")) {
                designText = new DesignPanelText(doc);
                // The kind that was not loaded still gets a panel, built from null, so the user
                // can switch to it later.
                designConnection = new DesignPanelConnection(null);
                showTextDesign();
            } else {
                // The text panel is built from null here because the document describes the other
                // kind.
                designText = new DesignPanelText(null);
                designConnection = new DesignPanelConnection(doc);
                jPanel2.removeAll();
                designConnection.setSize(jPanel2.getSize());
                jPanel2.add(designConnection);
                // Through QuestionTypeGroup this deselects the Text radio, so export follows the
                // connections panel; the button stays disabled, as initComponents left it, until
                // the Design toggle enables it.
                connectionsRadioButton.setSelected(true);
            }
        } else {
            // doc is null on this branch, so this is the same as passing null; XML.url also stays
            // null, and getUrlOfFile returns null.
            designText = new DesignPanelText(doc);
            designConnection = new DesignPanelConnection(null);
            showTextDesign();
        }
    }
    
    /**
     * Used by the constructor and both handlers that show the text design; removeAll first keeps
     * jPanel2 at one child.
     */
    private void showTextDesign(){
        jPanel2.removeAll();
        // The child is sized by hand from jPanel2's current size; componentResized repeats this
        // whenever this panel is resized.
        designText.setSize(jPanel2.getSize());
        jPanel2.add(designText);    
    }

    /**
     * This method valiadate the information at the DesignPanel and create a XML
     * document from the question definition.
     *
     * @return It returns the XML document as a DOMSource
     */
    @Override
    public DOMSource getXMLContent() throws ValidationException {
        // The choice follows the radio buttons, so while the XML view is open the export still
        // matches the kind last picked in Design.
        if (connectionsRadioButton.isSelected()) {
            PartCodeDefinitionConnection info = designConnection.getConnectionDefinition(); //puede lanzar una excepcion de validación
            return XML.generateXML(info);
        }else{
            // Each call builds a new DOM from the panel's current values; no earlier result is
            // cached.
            PartCodeDefinitionText info = designText.getTextDefinition();
            return XML.generateXML(info);
        }
    }

    /**
     * This method obtain the url of the PartCode documetnt.
     *
     * @return It return the url of the file.
     */
    @Override
    public String getUrlOfFile() {
        // Holds the path taken from the loaded document's base URI, or null for a new question or
        // one with no base URI.
        return XML.getUrl();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        DesignXMLGroup = new javax.swing.ButtonGroup();
        QuestionTypeGroup = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        designToggleButton = new javax.swing.JToggleButton();
        xmlToggleButton = new javax.swing.JToggleButton();
        textRadioButton = new javax.swing.JRadioButton();
        connectionsRadioButton = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();

        // White background, matching jPanel2 and the scroll pane below.
        setBackground(new java.awt.Color(255, 255, 255));
        // Resizing this panel resizes all three child panels, see componentResized.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                MBpartcodePanel.this.componentResized(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        DesignXMLGroup.add(designToggleButton);
        designToggleButton.setText("Design");
        designToggleButton.setBorderPainted(false);
        designToggleButton.setFocusPainted(false);
        designToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                designToggleButtonActionPerformed(evt);
            }
        });

        DesignXMLGroup.add(xmlToggleButton);
        xmlToggleButton.setText("XML");
        xmlToggleButton.setBorderPainted(false);
        xmlToggleButton.setMaximumSize(new java.awt.Dimension(64, 22));
        xmlToggleButton.setMinimumSize(new java.awt.Dimension(64, 22));
        xmlToggleButton.setPreferredSize(new java.awt.Dimension(64, 22));
        xmlToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xmlToggleButtonActionPerformed(evt);
            }
        });

        QuestionTypeGroup.add(textRadioButton);
        textRadioButton.setSelected(true);
        textRadioButton.setText("Text");
        textRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textRadioButtonActionPerformed(evt);
            }
        });

        QuestionTypeGroup.add(connectionsRadioButton);
        connectionsRadioButton.setText("Connections");
        // Connections starts disabled; only designToggleButtonActionPerformed enables it.
        connectionsRadioButton.setEnabled(false);
        connectionsRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                connectionsRadioButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(designToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(xmlToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(textRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(connectionsRadioButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(designToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(xmlToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(textRadioButton)
                .addComponent(connectionsRadioButton))
        );

        jScrollPane1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setBorder(null);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // Each add to jPanel2 (every panel swap) triggers a refresh of this panel through
        // componentAdded.
        jPanel2.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentAdded(java.awt.event.ContainerEvent evt) {
                MBpartcodePanel.this.componentAdded(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The 557 by 409 gaps give jPanel2 a default size, and Short.MAX_VALUE lets it grow with
        // the window.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 557, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 409, Short.MAX_VALUE)
        );

        // jPanel2 is the scroll pane's view, so a swapped-in panel scrolls when it is larger than
        // the visible area.
        jScrollPane1.setViewportView(jPanel2);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane1)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Shows the current definition as indented XML text; the kind is chosen by the radio buttons,
     * as in getXMLContent.
     */
    private void xmlToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_xmlToggleButtonActionPerformed
        jPanel2.removeAll();
        DOMSource xmlDef = null;
        if (connectionsRadioButton.isSelected()) {
            // Uses getConnectionDef and getTextDef, not the getters that getXMLContent calls; this
            // handler declares no ValidationException.
            xmlDef = XML.generateXML(designConnection.getConnectionDef());
            
        } else {
            xmlDef = XML.generateXML(designText.getTextDef());            
        }
        // generateStringFromXML returns "" when serializing fails, so the XML panel is then blank.
        xml_panel.setValue(XML.generateStringFromXML(xmlDef));
        xml_panel.setSize(jPanel2.getSize());
        jPanel2.add(xml_panel);
        // While the XML text is shown, both radios are disabled so the question kind cannot change
        // under it; the Design toggle enables them again.
        textRadioButton.setEnabled(false);
        connectionsRadioButton.setEnabled(false);
    }//GEN-LAST:event_xmlToggleButtonActionPerformed

    /**
     * Restores the design panel that the radio selection names and enables both radios, which is
     * the only place the Connections radio gets enabled.
     */
    private void designToggleButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_designToggleButtonActionPerformed
        if (textRadioButton.isSelected()) {
            showTextDesign();
        } else {
            jPanel2.removeAll();
            designConnection.setSize(jPanel2.getSize());
            jPanel2.add(designConnection);
        }
        textRadioButton.setEnabled(true);
        connectionsRadioButton.setEnabled(true);
    }//GEN-LAST:event_designToggleButtonActionPerformed

    private void componentAdded(ContainerEvent evt) {//GEN-FIRST:event_componentAdded
        // Refreshes the whole panel so a child just added to jPanel2 is laid out and painted;
        // updateUI also reinstalls the look-and-feel delegate.
        this.invalidate();
        this.updateUI();
        this.repaint();
    }//GEN-LAST:event_componentAdded

    private void componentResized(ComponentEvent evt) {//GEN-FIRST:event_componentResized
        // All three panels are resized, including the hidden ones, so each already fits when it is
        // swapped in later.
        xml_panel.setSize(jPanel2.getSize());
        designText.setSize(jPanel2.getSize());
        designConnection.setSize(jPanel2.getSize());
        this.invalidate();
        this.updateUI();
        this.repaint();
    }//GEN-LAST:event_componentResized

    /**
     * Swaps in the text design; the connections panel keeps its values because it is only removed,
     * never rebuilt.
     */
    private void textRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_textRadioButtonActionPerformed
        showTextDesign();    
    }//GEN-LAST:event_textRadioButtonActionPerformed

    private void connectionsRadioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_connectionsRadioButtonActionPerformed
        // Same swap as the else branch of designToggleButtonActionPerformed, kept separate from
        // showTextDesign.
        jPanel2.removeAll();
        designConnection.setSize(jPanel2.getSize());
        jPanel2.add(designConnection);
    }//GEN-LAST:event_connectionsRadioButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup DesignXMLGroup;
    /**
     * Keeps Text and Connections exclusive; its selection drives getXMLContent and the XML view.
     */
    private javax.swing.ButtonGroup QuestionTypeGroup;
    private javax.swing.JRadioButton connectionsRadioButton;
    private javax.swing.JToggleButton designToggleButton;
    private javax.swing.JPanel jPanel1;
    /**
     * Swap area that holds one child at a time, because every add to it comes right after
     * removeAll.
     */
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JRadioButton textRadioButton;
    private javax.swing.JToggleButton xmlToggleButton;
    // End of variables declaration//GEN-END:variables

}
