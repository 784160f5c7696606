/*
 * Edits one match pair in a dialog, working on copies of its fields. The constructor loads the
 * item's question, answer text, image and image name into the fields and shows a 96×72 preview
 * when there is an image. chooseImage replaces the copied image, its name and the preview. OK
 * builds a new Answer that keeps the item's code, while Cancel only closes, so getValue still
 * returns the original item. Callers read getValue after the dialog closes; with modal true,
 * setVisible blocks until then.
 */
package obdavio.match.graphic.dialogs;

import obdavio.match.utils.Answer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dialog that edits one pair: its sub-question, and either a text answer or an image answer.
 */
public class GetAnswer extends JDialog {

    /**
     * The edited pair; the item itself until OK is pressed.
     */
    private Answer value;
    /**
     * A picked image is kept here, not in value, so it reaches the pair only when OK is pressed.
     */
    private Image image;
    private String imageName;

    private final JTextField questionTextField = new JTextField(30);
    private final JRadioButton textRadioButton = new JRadioButton("Text");
    private final JRadioButton imageRadioButton = new JRadioButton("Obrázok");
    private final JTextField answerTextField = new JTextField(30);
    private final JLabel imageLabel = new JLabel();

    /**
     * @param parent owner of the dialog, may be null
     * @param modal whether setVisible blocks until the dialog closes
     * @param item the pair to edit
     */
    public GetAnswer(Frame parent, boolean modal, Answer item) {
        super(parent, "Dvojica", modal);
        value = item;
        image = item.getImage();
        imageName = item.getImageName();

        questionTextField.setText(item.getQuestion());
        answerTextField.setText(item.getAnswertext());
        ButtonGroup answerType = new ButtonGroup();
        answerType.add(textRadioButton);
        answerType.add(imageRadioButton);
        // With no image the text option is selected, and the answer text field is still filled
        // from the item.
        if (image == null) {
            textRadioButton.setSelected(true);
        } else {
            imageRadioButton.setSelected(true);
            // The preview is forced to 96×72 whatever the image's shape, so a 20×10 image is
            // stretched; only the preview is scaled, not the stored image.
            imageLabel.setIcon(new ImageIcon(image.getScaledInstance(96, 72, Image.SCALE_FAST)));
        }

        JButton chooseButton = new JButton("Vybrať obrázok...");
        chooseButton.addActionListener(e -> chooseImage());
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // The image is kept only when its option is selected and an image exists. Selecting
            // the image option without choosing a file saves a text answer, and selecting text
            // drops a loaded image.
            if (imageRadioButton.isSelected() && image != null) {
                value = new Answer(questionTextField.getText(), image, imageName, item.getCode());
            } else {
                value = new Answer(questionTextField.getText(), answerTextField.getText(), item.getCode());
            }
            dispose();
        });
        JButton cancelButton = new JButton("Zrušiť");
        // value is left as the original item, so cancelling changes nothing.
        cancelButton.addActionListener(e -> dispose());

        JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
        fields.add(new JLabel("Podotázka :"));
        fields.add(questionTextField);
        fields.add(textRadioButton);
        fields.add(answerTextField);
        fields.add(imageRadioButton);
        fields.add(chooseButton);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.NORTH);
        content.add(imageLabel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter in either text field triggers OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(parent);
    }

    private void chooseImage() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Images", "jpeg", "jpg", "JPG", "JPEG", "gif", "png"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            try {
                BufferedImage read = ImageIO.read(file);
                // ImageIO.read returns null when no installed reader understands the file; the
                // dialog then stays unchanged and no message is shown.
                if (read != null) {
                    image = read;
                    imageName = file.getName();
                    imageLabel.setIcon(new ImageIcon(image.getScaledInstance(96, 72, Image.SCALE_FAST)));
                    // Choosing a file also selects the image option, so OK saves the image without
                    // a further click.
                    imageRadioButton.setSelected(true);
                    // Packing again resizes the dialog to fit the new preview.
                    pack();
                }
            } catch (IOException ex) {
                // On a read failure the error is logged, and the previous image and preview stay.
                Logger.getLogger(GetAnswer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * @return the edited pair with the item's code, or the item unchanged when cancelled
     */
    public Answer getValue() {
        return value;
    }
}
