/*
 * Builds a Swing form for designing a question in which the answer is a rectangle marked on an
 * image. The form holds a question name, a question text, an image and a selection. The
 * constructor can fill the form from an XML document: name, questiontext, a Base64 image with a
 * name attribute, and x, y, width and height. The image lives in an ImageComponentSelectArea that
 * insertImage wraps in a scroll pane inside imagePanel; upload, resize, zoom and panel resizing
 * all rebuild that scroll pane. The two getters read the form back into a SelectAreaDefinition,
 * one strictly and one leniently.
 */
package obdavio.image.graphic.panels;

import exceptions.ValidationException;

import obdavio.image.data.SelectAreaDefinition;
import obdavio.image.graphic.ImageComponentSelectArea;
import obdavio.image.graphic.dialogs.ResizeDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Trieda reprezentujuca navrhovy mod pre otazku Oznacenie oblasti
 *
 */
public class DesignPanelSelectArea extends javax.swing.JPanel {

    DefaultListModel model;
    /**
     * Null until an image is uploaded or read from the document; the zoom, resize and export code
     * checks it before use.
     */
    ImageComponentSelectArea imageComponent;

    /**
     * Null document leaves every field empty and imageComponent null.
     */
    public DesignPanelSelectArea(Document document) {
        // Must run before initQuestion, because initQuestion writes into the text fields and
        // panels created here.
        initComponents();

        initQuestion(document);
    }

    /**
     * Reads the first element of each tag name, so the document is expected to contain name,
     * questiontext, image, x, y, width and height elements. Name and question text are copied only
     * when their element has a child node, so an empty element leaves the field blank.
     */
    private void initQuestion(Document document) {

        if (document != null) {
            Element root = document.getDocumentElement();

            if (root.getElementsByTagName("name").item(0).getChildNodes().getLength() != 0) {
                questionNameTextField.setText(root.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue());
            }
            if (root.getElementsByTagName("questiontext").item(0).getChildNodes().getLength() != 0) {
                textOtazkyTextArea.setText(root.getElementsByTagName("questiontext").item(0).getChildNodes().item(0).getNodeValue());
            }

            //nastavenie obrazka
            try {
                // Clears whatever imagePanel showed before; if decoding then fails, the panel
                // stays empty.
                imagePanel.removeAll();

                // The image element's first child text is Base64; decoding gives the raw encoded
                // image file bytes that ImageIO reads next.
                byte[] imageBytes = Base64.decodeBase64(root.getElementsByTagName("image").item(0).getChildNodes().item(0).getNodeValue());
                InputStream in = new ByteArrayInputStream(imageBytes);

                BufferedImage image = ImageIO.read(in);
                // ImageIO.read returns null when no installed reader recognises the bytes. Turning
                // that into an IOException sends it down the same logging path as a read error.
                if (image == null) {
                    throw new IOException("no image reader knows the stored data");
                }
                // The display name comes from the image element's name attribute, not from its
                // content.
                imageComponent = new ImageComponentSelectArea(image, root.getElementsByTagName("image").item(0).getAttributes().getNamedItem("name").getChildNodes().item(0).getNodeValue());
                // Sizing the component to the image's own pixel size must happen before
                // insertImage, which compares this size with imagePanel's to place the scroll
                // pane.
                imageComponent.setSize(image.getWidth(), image.getHeight());

                insertImage();
                // Each newly loaded image starts at 100 percent, the value the zoom buttons step
                // from.
                jTextField1.setText("100");

                // The stored rectangle is parsed as whole integers. A NumberFormatException is not
                // an IOException, so it is not caught below and leaves the constructor.
                imageComponent.setSelection(Integer.parseInt(root.getElementsByTagName("x").item(0).getChildNodes().item(0).getNodeValue()),
                        Integer.parseInt(root.getElementsByTagName("y").item(0).getChildNodes().item(0).getNodeValue()),
                        Integer.parseInt(root.getElementsByTagName("width").item(0).getChildNodes().item(0).getNodeValue()),
                        Integer.parseInt(root.getElementsByTagName("height").item(0).getChildNodes().item(0).getNodeValue()));

            } catch (IOException ex) {
                // Only logged: the form stays usable, with no image shown.
                Logger.getLogger(DesignPanelSelectArea.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Rebuilds imagePanel's content as one borderless scroll pane around imageComponent, then
     * sizes and places the pane by comparing panel and image sizes. Take a 666x377 panel. A
     * 200x100 image fits both ways and is centred at (233,138) with size 200x100. A 200x500 image
     * is too tall, so the pane is 200x377 at (233,0) and scrolls vertically. An 800x100 image is
     * too wide, so the pane fills the panel at its default location.
     */
    private void insertImage() {
        imagePanel.removeAll();
        JScrollPane sp = new JScrollPane();
        sp.setBorder(null);
        // Branches one and two give the same result: whenever the image is wider than the panel,
        // the pane takes the whole panel.
        if (imagePanel.getWidth() < imageComponent.getWidth() && imagePanel.getHeight() < imageComponent.getHeight()) {
            sp.setSize(imagePanel.getWidth(), imagePanel.getHeight());
        } else if (imagePanel.getWidth() < imageComponent.getWidth() && imagePanel.getHeight() >= imageComponent.getHeight()) {
            sp.setSize(imagePanel.getWidth(), imagePanel.getHeight());
        } else if (imagePanel.getWidth() >= imageComponent.getWidth() && imagePanel.getHeight() < imageComponent.getHeight()) {
            sp.setLocation((imagePanel.getWidth() - imageComponent.getWidth()) / 2, 0);
            sp.setSize(imageComponent.getWidth(), imagePanel.getHeight());
        } else if (imagePanel.getWidth() >= imageComponent.getWidth() && imagePanel.getHeight() >= imageComponent.getHeight()) {
            sp.setLocation((imagePanel.getWidth() - imageComponent.getWidth()) / 2, (imagePanel.getHeight() - imageComponent.getHeight()) / 2);
            sp.setSize(imageComponent.getWidth(), imageComponent.getHeight());
        }
        sp.setViewportView(imageComponent);
        // Adding the pane fires imagePanel's container listener, which refreshes the layout and
        // repaints.
        imagePanel.add(sp);
    }

    /**
     * Strict export for saving. Checks run in a fixed order: name, then image, then selection.
     * Each check throws ValidationException with its own message, so the user learns of the first
     * missing piece only.
     */
    public SelectAreaDefinition getSelectAreaDefinition() throws ValidationException {
        if (questionNameTextField.getText().isEmpty()) {
            throw new ValidationException("Nazov otazky musi byt definovany!");
        }
        if (imageComponent == null) {
            throw new ValidationException("Nie je definovany obrazok");
        }
        Rectangle2D.Double rect = imageComponent.getSelection();
        if (rect == null) {
            throw new ValidationException("Nie je definovane ziadne oznacenie");
        }
        // The int casts truncate the selection toward zero; x = 10.7 becomes 10.
        return new SelectAreaDefinition(questionNameTextField.getText(), textOtazkyTextArea.getText(), imageComponent.getImage(), imageComponent.getImageName(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
    }

    /**
     * Lenient export that never throws. Missing parts fall back to defaults, so callers can take a
     * snapshot of an unfinished form.
     */
    public SelectAreaDefinition getSelectAreaDef() {
        if (imageComponent != null) {
            Rectangle2D.Double rect = imageComponent.getSelection();
            if (rect != null) {


                return new SelectAreaDefinition(questionNameTextField.getText(), textOtazkyTextArea.getText(), imageComponent.getImage(), imageComponent.getImageName(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
            }
            // An image with no selection yields a zero rectangle at 0,0.
            return new SelectAreaDefinition(questionNameTextField.getText(), textOtazkyTextArea.getText(), imageComponent.getImage(), imageComponent.getImageName(), 0, 0, 0, 0);

        }
        // No image at all yields a null image with an empty name.
        return new SelectAreaDefinition(questionNameTextField.getText(), textOtazkyTextArea.getText(), null, "", 0, 0, 0, 0);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane3 = new JScrollPane();
        textOtazkyTextArea = new JTextArea();
        questionNameTextField = new JTextField();
        imageSettingsPanel = new JPanel();
        uploadButton = new JButton();
        resizeButton = new JButton();
        zoomOutButton = new JButton();
        zoomInButton = new JButton();
        jTextField1 = new JTextField();
        imagePanelBorder = new JPanel();
        imagePanel = new JPanel();

        // White background here and on the settings panel; the other containers keep their default
        // colour.
        setBackground(new Color(255, 255, 255));

        jLabel1.setText("Text otázky :");

        jLabel2.setText("Názov otázky :");

        textOtazkyTextArea.setColumns(20);
        textOtazkyTextArea.setFont(new Font("Tahoma", 0, 11)); // NOI18N
        textOtazkyTextArea.setRows(5);
        jScrollPane3.setViewportView(textOtazkyTextArea);

        imageSettingsPanel.setBackground(new Color(255, 255, 255));
        imageSettingsPanel.setBorder(BorderFactory.createTitledBorder("Nastavenie obrázka"));
        imageSettingsPanel.setPreferredSize(new Dimension(272, 107));

        uploadButton.setText("Upload");
        uploadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                uploadButtonActionPerformed(evt);
            }
        });

        resizeButton.setText("Resize");
        resizeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                resizeButtonActionPerformed(evt);
            }
        });

        // Icons load from the classpath root /img. If a resource is missing, getResource returns
        // null and the ImageIcon constructor fails while the form is built.
        zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/img/magnifier-zoom-out.png"))); // NOI18N
        zoomOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomOutButtonActionPerformed(evt);
            }
        });

        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/img/magnifier-zoom-in.png"))); // NOI18N
        zoomInButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomInButtonActionPerformed(evt);
            }
        });

        // Read-only, so the zoom handlers' parseInt only ever sees values this class writes: "100"
        // or a multiple of 10 reached from it.
        jTextField1.setEditable(false);

        GroupLayout imageSettingsPanelLayout = new GroupLayout(imageSettingsPanel);
        imageSettingsPanel.setLayout(imageSettingsPanelLayout);
        imageSettingsPanelLayout.setHorizontalGroup(imageSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(imageSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                                        .addComponent(uploadButton)
                                        .addGap(18, 18, 18)
                                        .addComponent(zoomOutButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(zoomInButton))
                                .addComponent(resizeButton))
                        .addContainerGap())
        );
        imageSettingsPanelLayout.setVerticalGroup(imageSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(imageSettingsPanelLayout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addGroup(imageSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(uploadButton)
                                .addComponent(zoomOutButton)
                                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .addComponent(zoomInButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(resizeButton)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        imagePanelBorder.setBorder(BorderFactory.createTitledBorder(""));

        // Each change in imagePanel's size re-centres the image through insertImage.
        imagePanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                imagePanelComponentResized(evt);
            }
        });
        imagePanel.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentAdded(ContainerEvent evt) {
                imagePanelComponentAdded(evt);
            }
        });

        GroupLayout imagePanelLayout = new GroupLayout(imagePanel);
        imagePanel.setLayout(imagePanelLayout);
        // Gives imagePanel an empty area of preferred size 666x377 that may stretch without limit;
        // insertImage later adds its scroll pane into this panel.
        imagePanelLayout.setHorizontalGroup(imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 666, Short.MAX_VALUE)
        );
        imagePanelLayout.setVerticalGroup(imagePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 377, Short.MAX_VALUE)
        );

        GroupLayout imagePanelBorderLayout = new GroupLayout(imagePanelBorder);
        imagePanelBorder.setLayout(imagePanelBorderLayout);
        imagePanelBorderLayout.setHorizontalGroup(imagePanelBorderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        imagePanelBorderLayout.setVerticalGroup(imagePanelBorderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imagePanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(imagePanelBorder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(jScrollPane3)
                                                .addComponent(jLabel2)
                                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                        .addComponent(jLabel1)
                                                        .addGap(316, 316, 316))
                                                .addComponent(questionNameTextField))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(imageSettingsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(questionNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel1)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                                .addComponent(imageSettingsPanel, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(imagePanelBorder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The filter accepts jpeg, jpg, gif and png, including upper-case JPG and JPEG. The previous
     * image is removed only after the new file decodes. A failed read therefore shows an error
     * dialog and keeps the old image, its selection and its zoom.
     */
    private void uploadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_uploadButtonActionPerformed

        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Images", "jpeg", "jpg", "JPG", "JPEG", "gif", "png");

        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            try {
                BufferedImage image = ImageIO.read(chooser.getSelectedFile());
                if (image == null) {
                    throw new IOException("no image reader knows the file's format");
                }
                imagePanel.removeAll();
                // The file's own name becomes the image name later exported in the definition.
                imageComponent = new ImageComponentSelectArea(image, chooser.getSelectedFile().getName());
                imageComponent.setSize(image.getWidth(), image.getHeight());
                insertImage();
                jTextField1.setText("100");
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(this, "Obrazok sa nepodarilo nacitat", "Upload", JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_uploadButtonActionPerformed

    /**
     * The null check is needed because the panel is laid out, and so resized, before any image
     * exists, and insertImage dereferences imageComponent.
     */
    private void imagePanelComponentResized(ComponentEvent evt) {//GEN-FIRST:event_imagePanelComponentResized
        if (imageComponent != null) {
            insertImage();
        }
    }//GEN-LAST:event_imagePanelComponentResized

    /**
     * Runs after insertImage adds the scroll pane. Invalidating, updating the UI and repainting
     * make the newly placed pane visible without waiting for another layout pass.
     */
    private void imagePanelComponentAdded(ContainerEvent evt) {//GEN-FIRST:event_imagePanelComponentAdded
        invalidate();
        updateUI();
        repaint();
    }//GEN-LAST:event_imagePanelComponentAdded

    /**
     * Steps the zoom down by 10 percent, stopping at 10. The current factor and a step of -0.1 go
     * to imageComponent.zoom. From 100 the text becomes 90 and the call is zoom(1.0, -0.1).
     */
    private void zoomOutButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomOutButtonActionPerformed
        if (imageComponent == null) {
            return;
        }
        int zoom = Integer.parseInt(jTextField1.getText());
        // Since values move only in steps of 10 from 100, an equality test is enough to stop
        // exactly at 10.
        if (zoom != 10) {
            jTextField1.setText(String.valueOf(zoom - 10));
            imageComponent.zoom(zoom / 100.0, -0.1);
            imagePanel.removeAll();
            // The image's size has changed, so the scroll pane is rebuilt to re-centre or re-clip
            // it.
            insertImage();
        }

    }//GEN-LAST:event_zoomOutButtonActionPerformed

    /**
     * Mirror of zoom out with an upper stop at 400 percent. From 390 the text becomes 400 and the
     * call is zoom(3.9, 0.1); after that, presses do nothing.
     */
    private void zoomInButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_zoomInButtonActionPerformed
        if (imageComponent == null) {
            return;
        }
        int zoom = Integer.parseInt(jTextField1.getText());
        if (zoom != 400) {
            jTextField1.setText(String.valueOf(zoom + 10));
            imageComponent.zoom(zoom / 100.0, 0.1);
            imagePanel.removeAll();
            insertImage();
        }
    }//GEN-LAST:event_zoomInButtonActionPerformed

    /**
     * Opens the resize dialog for the current image and applies dialog.getValue() after setVisible
     * returns. The image is then re-inserted and the zoom display reset to 100. Without an image,
     * only an information message is shown.
     */
    private void resizeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resizeButtonActionPerformed
        if (imageComponent != null) {
            ResizeDialog dialog = new ResizeDialog(null, true, imageComponent);
            dialog.setVisible(true);
            imageComponent.imageResize(dialog.getValue());

            imagePanel.removeAll();
            insertImage();
            jTextField1.setText("100");
            repaint();
        } else {
            JOptionPane.showMessageDialog(this, "Nie je k dispozicii ziadny obrazok", "Zmena rozmerov",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_resizeButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel imagePanel;
    private JPanel imagePanelBorder;
    private JPanel imageSettingsPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane3;
    /**
     * Holds the current zoom percentage as text. It is empty until the first image is loaded; the
     * zoom handlers return before parsing it while imageComponent is null.
     */
    private JTextField jTextField1;
    private JTextField questionNameTextField;
    private JButton resizeButton;
    private JTextArea textOtazkyTextArea;
    private JButton uploadButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    // End of variables declaration//GEN-END:variables
}
