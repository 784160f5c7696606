/*
 * Builds the editor for a matching question: two text fields for the question's name and text, and
 * a list of answers that can be reordered by drag and drop, deleted with the Delete key and edited
 * with Enter. The constructor fills the fields and the list model from an XML document, or seeds
 * three default answers when no document is given. Each answer is read as text, or, if reading it
 * as text fails, as an image scaled to 96 by 72 pixels. The two getters copy the list's current
 * order into a MatchDefinition, and one of them first checks the name and the answer count.
 */
package obdavio.match.graphic.panels;

import exceptions.ValidationException;

import obdavio.match.graphic.ListItemTransferHandler;
import obdavio.match.graphic.ReorderableList;
import obdavio.match.graphic.dialogs.GetAnswer;
import obdavio.match.utils.Answer;
import obdavio.match.utils.MatchDefinition;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JPanel;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DesignPanel extends JPanel {

    /**
     * initQuestion replaces this with a fresh model; the list built in initComponents receives
     * this first instance, and the constructor later points the list at the replacement.
     */
    DefaultListModel model = new DefaultListModel();

    /**
     * Creates new form DesignPanel
     */
    public DesignPanel(Document document) {
        // initComponents must run first because initQuestion writes into the text fields it
        // creates; setModel must follow initQuestion, since that method swaps the model field for
        // a new object the list would otherwise never see.
        initComponents();
        initQuestion(document);
        answersList.setModel(model);
        // The list's drag and drop goes through this handler, and the INSERT drop mode set in
        // initComponents places dropped items between existing cells.
        answersList.setTransferHandler(new ListItemTransferHandler());

        // Only key releases are handled; typed and pressed events do nothing.
        answersList.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {

            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Delete removes the selected answer; with nothing selected getSelectedIndex gives
                // -1 and nothing happens. No lower bound is kept here, so deleting can leave fewer
                // answers than the three getMatchDefWithValidation requires.
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    int selected = answersList.getSelectedIndex();
                    if (selected != -1) {
                        ((DefaultListModel) answersList.getModel()).remove(selected);
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter opens the answer dialog on the selected answer, reads the dialog's
                    // value after setVisible returns, and copies it back into the same object.
                    int index = answersList.getSelectedIndex();
                    if (index != -1) {
                        DefaultListModel dlm = (DefaultListModel) answersList.getModel();
                        Answer item = (Answer) dlm.getElementAt(index);
                        GetAnswer dialog = new GetAnswer(null, true, item);
                        dialog.setVisible(true);
                        // The subquestion is always copied; after that an answer keeps either text
                        // or an image. A dialog value without an image keeps the text and clears
                        // any image, while one with an image takes image and name and blanks the
                        // text.
                        item.setQuestion(dialog.getValue().getQuestion());
                        if (dialog.getValue().getImage() == null) {
                            item.setAnswertext(dialog.getValue().getAnswertext());
                            item.setImage(null);
                        } else {
                            item.setImage(dialog.getValue().getImage());
                            item.setImageName(dialog.getValue().getImageName());
                            item.setAnswertext("");
                        }
                        // set again, so the list measures and draws the edited pair
                        dlm.set(index, item);
                    }

                }

            }
        });
    }

    /**
     * Reads the first name and questiontext elements anywhere under the root, then every answer
     * element in document order. A name or questiontext element with no child nodes leaves its
     * field as it is; otherwise only the first child node's value is used.
     */
    private void initQuestion(Document document) {
        if (document == null) {
            model = new DefaultListModel();
            // Three default answers built from 1, 2 and 3 meet the minimum count that
            // getMatchDefWithValidation enforces.
            model.addElement(new Answer(1));
            model.addElement(new Answer(2));
            model.addElement(new Answer(3));
        } else {
            Element root = document.getDocumentElement();

            if (root.getElementsByTagName("name").item(0).getChildNodes().getLength() != 0) {
                questionNameTextField.setText(root.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue());
            }
            if (root.getElementsByTagName("questiontext").item(0).getChildNodes().getLength() != 0) {
                questionTextTextField.setText(root.getElementsByTagName("questiontext").item(0).getChildNodes().item(0).getNodeValue());
            }
            model = new DefaultListModel();

            NodeList nodelist = root.getElementsByTagName("answer");

            for (int i = 0; i < nodelist.getLength(); i++) {
                Element answerNode = (Element) nodelist.item(i);
                String answertext = "";
                String subquestion = "";
                BufferedImage image = null;
                String imageName = "";
                // Values kept when an element is present but empty: blank strings, no image and
                // code -1.
                int code = -1;

                // Text answer; answers without an answertext element fall through to the image branch
                try {
                    // item(0) is null when the answer has no such element, so the chained call
                    // throws NullPointerException. Any such exception in this block, whether it
                    // comes from answertext, subquestion or code, drops the text answer before it
                    // is added and retries the whole answer as an image.
                    if (answerNode.getElementsByTagName("answertext").item(0).getChildNodes().getLength() != 0) {
                        answertext = answerNode.getElementsByTagName("answertext").item(0).getChildNodes().item(0).getNodeValue();
                    }

                    if (answerNode.getElementsByTagName("subquestion").item(0).getChildNodes().getLength() != 0) {
                        subquestion = answerNode.getElementsByTagName("subquestion").item(0).getChildNodes().item(0).getNodeValue();
                    }

                    if (answerNode.getElementsByTagName("code").item(0).getChildNodes().getLength() != 0) {
                        // A code that is not an integer throws NumberFormatException, which
                        // neither catch here handles, so it leaves initQuestion and the
                        // constructor.
                        code = Integer.parseInt(answerNode.getElementsByTagName("code").item(0).getChildNodes().item(0).getNodeValue());
                    }
                    model.addElement(new Answer(subquestion, answertext, code));
                } catch (NullPointerException e) {
                    // The image branch reads subquestion and code again on its own, because the
                    // text branch may have failed before reaching them.
                    if (answerNode.getElementsByTagName("answerimage").item(0).getChildNodes().getLength() != 0) {
                        //Image
                        byte[] imageBytes = Base64.decodeBase64(answerNode.getElementsByTagName("answerimage").item(0).getChildNodes().item(0).getNodeValue());
                        // The answerimage text is Base64; decoding it gives the image file bytes
                        // that ImageIO reads below.
                        InputStream in = new ByteArrayInputStream(imageBytes);

                        try {
                            image = ImageIO.read(in);
                            if (image == null) {
                                throw new IOException("no image reader knows the stored data");
                            }
                            // Every image is stretched to exactly 96 by 72 with separate x and y
                            // factors, so the aspect ratio is not kept. A 640x480 image scales by
                            // 0.15 on both axes, while a 200x100 one scales by 0.48 and 0.72.
                            int width = 96;
                            int height = 72;
                            //Resize
                            int imagewidth = image.getWidth();
                            int imageheight = image.getHeight();
                            // TYPE_INT_RGB has no alpha channel and its new pixels are black, so
                            // transparent parts of the source come out black.
                            BufferedImage image_scale = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                            Graphics2D g = image_scale.createGraphics();
                            AffineTransform at = AffineTransform.getScaleInstance((double) width / imagewidth, (double) height / imageheight);
                            g.drawRenderedImage(image, at);
                            g.dispose();
                            image = image_scale;
                        } catch (IOException ex) {
                            // If reading fails, or no reader knows the data, image stays null and
                            // the answer is still added below with no image.
                            Logger.getLogger(DesignPanel.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        // The name comes from the answerimage element's name attribute. It is read
                        // even when decoding failed, so an answer can carry a name with a null
                        // image.
                        imageName = answerNode.getElementsByTagName("answerimage").item(0).getAttributes().getNamedItem("name").getChildNodes().item(0).getNodeValue();

                    }

                    if (answerNode.getElementsByTagName("subquestion").item(0).getChildNodes().getLength() != 0) {
                        subquestion = answerNode.getElementsByTagName("subquestion").item(0).getChildNodes().item(0).getNodeValue();
                    }

                    if (answerNode.getElementsByTagName("code").item(0).getChildNodes().getLength() != 0) {
                        code = Integer.parseInt(answerNode.getElementsByTagName("code").item(0).getChildNodes().item(0).getNodeValue());
                    }
                    model.addElement(new Answer(subquestion, image, imageName, code));
                }
            }
        }
    }

    /**
     * Copies the answers in their current list order, then checks the name before the count, so a
     * form with an empty name and two answers reports the name. isEmpty lets a name made only of
     * spaces pass.
     */
    public MatchDefinition getMatchDefWithValidation() throws ValidationException {
        List<Answer> anss = new ArrayList<Answer>();
        for (int i = 0; i < answersList.getModel().getSize(); i++) {
            Answer ans = (Answer) answersList.getModel().getElementAt(i);
            anss.add(ans);
        }
        if (questionNameTextField.getText().isEmpty()) {
            throw new ValidationException("Názov otázky musí byť definovaný!");
        }
        if (anss.size() < 3) {
            throw new ValidationException("Počet možnosti musí byť minimálne 3!");
        }
        return new MatchDefinition(questionNameTextField.getText(), questionTextTextField.getText(), anss);
    }

    /**
     * Same copy without any checks. MBmatchPanel uses it for the XML preview, so an unfinished
     * question can still be shown; the list holds the same Answer objects as the model.
     */
    public MatchDefinition getMatchDefWithoutValidation() {
        List<Answer> anss = new ArrayList<Answer>();
        for (int i = 0; i < answersList.getModel().getSize(); i++) {
            Answer ans = (Answer) answersList.getModel().getElementAt(i);
            anss.add(ans);
        }
        return new MatchDefinition(questionNameTextField.getText(), questionTextTextField.getText(), anss);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        questionTextLabel = new javax.swing.JLabel();
        questionTextTextField = new javax.swing.JTextField();
        answersListScrollPane = new javax.swing.JScrollPane();
        answersList = new ReorderableList(model);
        questionNameLabel = new javax.swing.JLabel();
        questionNameTextField = new javax.swing.JTextField();

        setBackground(new java.awt.Color(255, 255, 255));

        questionTextLabel.setText("Text otázky :");

        // Single selection matches the key handler, which acts on one selected index.
        answersList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        answersList.setDropMode(DropMode.INSERT);
        // Cells flow left to right and wrap onto new rows; a visible row count of 2 asks the
        // scroll pane for a viewport about two rows high.
        answersList.setLayoutOrientation(javax.swing.JList.HORIZONTAL_WRAP);
        answersList.setVisibleRowCount(2);
        answersListScrollPane.setViewportView(answersList);

        questionNameLabel.setText("Názov otázky :");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(questionNameLabel))
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(questionTextLabel)
                                .addComponent(questionTextTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 380, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(questionNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 380, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(answersListScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(questionNameLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(questionNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(questionTextLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(questionTextTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(answersListScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList answersList;
    private javax.swing.JScrollPane answersListScrollPane;
    private javax.swing.JLabel questionNameLabel;
    private javax.swing.JTextField questionNameTextField;
    private javax.swing.JLabel questionTextLabel;
    private javax.swing.JTextField questionTextTextField;
    // End of variables declaration//GEN-END:variables
}
