/*
 * Hosts one question editor with a toolbar of two toggle buttons that switch a content area
 * between the design form and a read-only XML preview. Both child panels are created once in the
 * constructor and swapped in and out of mainPanel. The preview is rebuilt from the design form's
 * current state on every switch without validation, while getXMLContent validates first. When the
 * question comes from a document, its base URI is kept as a file path for the caller, and resize
 * events keep both panels sized to the content area.
 */
package obdavio.match.graphic.panels;

import exceptions.ValidationException;

import interfaces.IPanel;

import obdavio.match.utils.XMLGeneration;

import java.io.File;
import java.net.URI;

import javax.swing.JPanel;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;

public class MBmatchPanel extends JPanel implements IPanel {

    /**
     * Both panels are created once in the constructor, and only one of the two is a child of
     * mainPanel at a time.
     */
    XMLPanel xml_panel;
    DesignPanel design_panel;
    /**
     * Set only in the constructor and read through getUrlOfFile.
     */
    String urlOfFile;

    /**
     * Creates new form MBmatchPanel
     */
    public MBmatchPanel(Document document) {
        // Must come first, since showDesign below uses mainPanel and the toggle button that
        // initComponents creates.
        initComponents();
        if (document != null) {
            // A base URI whose scheme is not file makes the File constructor throw
            // IllegalArgumentException.
            if (document.getBaseURI() != null) {
                // Turns the file URI into a path of this system. For example, "file:/tmp/q.xml"
                // becomes "/tmp/q.xml", and "file:/C:/q.xml" becomes "C:\q.xml" on Windows. The
                // field stays null for a new question or a document with no base URI.
                urlOfFile = new File(URI.create(document.getBaseURI())).getPath();
            }
        }

        xml_panel = new XMLPanel();
        design_panel = new DesignPanel(document);

        // setSelected fires no action event, so the design view is shown by calling showDesign
        // directly.
        designToggleButton.setSelected(true);
        showDesign();
    }

    /**
     * Removing the XML panel does nothing when it is not a child. Adding the design panel when it
     * already is one first takes it out of mainPanel, so repeated clicks on Design never stack
     * copies. Its size is set by hand to mainPanel's current size.
     */
    private void showDesign() {
        mainPanel.remove(xml_panel);
        design_panel.setSize(mainPanel.getSize());
        mainPanel.add(design_panel);
    }

    /**
     * Validation failures from the design form pass straight to the caller, and no XML is
     * generated for them.
     */
    @Override
    public DOMSource getXMLContent() throws ValidationException {
        return XMLGeneration.generateXML(design_panel.getMatchDefWithValidation());
    }

    public String getUrlOfFile() {
        return urlOfFile;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Both toggles join this group, so selecting one deselects the other.
        buttonGroup_xml_design = new javax.swing.ButtonGroup();
        toolBarPanel = new javax.swing.JPanel();
        designToggleButton = new javax.swing.JToggleButton();
        xmlToggleButton = new javax.swing.JToggleButton();
        mainPanelScrollPane = new javax.swing.JScrollPane();
        mainPanel = new javax.swing.JPanel();

        setBackground(new java.awt.Color(255, 255, 255));
        // On every resize of this panel, componentResized below resizes both content panels.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                MBmatchPanel.this.componentResized(evt);
            }
        });

        toolBarPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        buttonGroup_xml_design.add(designToggleButton);
        designToggleButton.setText("Design");
        designToggleButton.setBorderPainted(false);
        designToggleButton.setFocusPainted(false);
        designToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                designToggleButtonActionPerformed(evt);
            }
        });

        buttonGroup_xml_design.add(xmlToggleButton);
        xmlToggleButton.setText("XML");
        xmlToggleButton.setBorderPainted(false);
        xmlToggleButton.setMinimumSize(new java.awt.Dimension(64, 22));
        xmlToggleButton.setPreferredSize(new java.awt.Dimension(64, 22));
        xmlToggleButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                xmlToggleButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout toolBarPanelLayout = new javax.swing.GroupLayout(toolBarPanel);
        toolBarPanel.setLayout(toolBarPanelLayout);
        toolBarPanelLayout.setHorizontalGroup(
            toolBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(toolBarPanelLayout.createSequentialGroup()
                .addComponent(designToggleButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(xmlToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        toolBarPanelLayout.setVerticalGroup(
            toolBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(toolBarPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(designToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(xmlToggleButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        mainPanelScrollPane.setBackground(new java.awt.Color(255, 255, 255));
        mainPanelScrollPane.setBorder(null);

        mainPanel.setBackground(new java.awt.Color(255, 255, 255));
        // Each add to mainPanel, including those in showDesign and the XML toggle, triggers the
        // refresh in componentAdded.
        mainPanel.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentAdded(java.awt.event.ContainerEvent evt) {
                MBmatchPanel.this.componentAdded(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 557, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 409, Short.MAX_VALUE)
        );

        mainPanelScrollPane.setViewportView(mainPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(toolBarPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(mainPanelScrollPane)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(toolBarPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mainPanelScrollPane))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds the preview fresh from the form each time and uses the unvalidated definition, so an
     * incomplete question, such as one with no name or fewer than three answers, still shows its
     * XML.
     */
    private void xmlToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_xmlToggleButtonActionPerformed
        mainPanel.remove(design_panel);
        DOMSource source = XMLGeneration.generateXML(design_panel.getMatchDefWithoutValidation());
        xml_panel.setValue(XMLGeneration.generateStringFromXML(source));
        // Sized by hand before adding, like the design panel in showDesign, so it fills the area
        // at once.
        xml_panel.setSize(mainPanel.getSize());
        mainPanel.add(xml_panel);
        repaint();
    }//GEN-LAST:event_xmlToggleButtonActionPerformed

    private void designToggleButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_designToggleButtonActionPerformed
        showDesign();
    }//GEN-LAST:event_designToggleButtonActionPerformed

    /**
     * updateUI reinstalls this panel's look-and-feel delegate and repaint schedules a redraw, so
     * the panel swapped in appears without waiting for another event.
     */
    private void componentAdded(java.awt.event.ContainerEvent evt) {//GEN-FIRST:event_componentAdded
        updateUI();
        repaint();
    }//GEN-LAST:event_componentAdded

    /**
     * Both panels are resized, including the hidden one, so whichever is swapped in next already
     * matches the area.
     */
    private void componentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_componentResized
        xml_panel.setSize(mainPanel.getSize());
        design_panel.setSize(mainPanel.getSize());
        repaint();
    }//GEN-LAST:event_componentResized
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup_xml_design;
    private javax.swing.JToggleButton designToggleButton;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JScrollPane mainPanelScrollPane;
    private javax.swing.JPanel toolBarPanel;
    private javax.swing.JToggleButton xmlToggleButton;
    // End of variables declaration//GEN-END:variables

}
