package obdavio.order.graphic.panels;

/**
 * This class contains a text area in which it will put the XML.
 */
public class XMLPanel extends javax.swing.JPanel
{
    /**
     * Creates new form XMLPanel
     */
    public XMLPanel() 
    {
        super();
        
        this.initComponents();
    }
    
    // update XML text area
    public void setValue(String value)
    {
        // Replaces the whole text and does not append to it.
        this.xmlTextArea.setText(value);
    }

    // <editor-fold defaultstate="collapsed" desc="initComponents ( Generato dal componente Progettista GUI )">
    private void initComponents()
    {
        this.xmlTextAreaScrollPane = new javax.swing.JScrollPane();
        this.xmlTextArea = new javax.swing.JTextArea();

        this.xmlTextAreaScrollPane.setBorder(null);

        this.xmlTextArea.setColumns(20);
        // Read-only because the text is regenerated from the design on every switch, so edits here
        // would be lost.
        this.xmlTextArea.setEditable(false);
        // Style 1 is Font.BOLD, so the text is 18-point bold.
        this.xmlTextArea.setFont(new java.awt.Font("Courier New", 1, 18));
        this.xmlTextArea.setRows(5);
        this.xmlTextArea.setBorder(null);
        this.xmlTextAreaScrollPane.setViewportView(this.xmlTextArea);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(this.xmlTextAreaScrollPane, -1, 400, 32767)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(this.xmlTextAreaScrollPane, -1, 300, 32767)
        );
    }// </editor-fold>
    
    // Variables declaration - do not modify
    private javax.swing.JTextArea xmlTextArea;
    private javax.swing.JScrollPane xmlTextAreaScrollPane;
    // End of variables declaration
}
