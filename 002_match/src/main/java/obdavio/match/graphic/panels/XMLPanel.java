/*
 * Shows XML text in a read-only, bold monospaced text area inside a borderless scroll pane;
 * MBmatchPanel passes it the generated XML string before swapping it into view.
 */
package obdavio.match.graphic.panels;

import javax.swing.JPanel;

public class XMLPanel extends JPanel {

    /**
     * Creates new form XMLPanel
     */
    public XMLPanel() {
        initComponents();
    }

    /**
     * Replaces the whole text; nothing is parsed or checked here.
     */
    public void setValue(String xml) {
        xmlTextArea.setText(xml);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        xmlTextAreaScrollPane = new javax.swing.JScrollPane();
        xmlTextArea = new javax.swing.JTextArea();

        xmlTextAreaScrollPane.setBorder(null);

        xmlTextArea.setColumns(20);
        // Not editable, so the shown text changes only through setValue and stays what the design
        // form generated.
        xmlTextArea.setEditable(false);
        // Style 1 is Font.BOLD; if Courier New is not installed, Java falls back to the Dialog
        // font.
        xmlTextArea.setFont(new java.awt.Font("Courier New", 1, 18)); // NOI18N
        xmlTextArea.setRows(5);
        xmlTextArea.setBorder(null);
        xmlTextAreaScrollPane.setViewportView(xmlTextArea);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(xmlTextAreaScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(xmlTextAreaScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTextArea xmlTextArea;
    private javax.swing.JScrollPane xmlTextAreaScrollPane;
    // End of variables declaration//GEN-END:variables
}
