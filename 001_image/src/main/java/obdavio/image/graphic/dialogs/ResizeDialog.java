/*
 * Dialog that asks for a new image width and height through two spinners, each starting at the
 * image's current size and limited to 1 to 10000. OK stores both spinner values in value and
 * closes the dialog. Cancel only closes it, so value keeps the starting size. The caller reads
 * getValue once the dialog has closed; with a modal dialog, that is after setVisible returns.
 */
package obdavio.image.graphic.dialogs;

import obdavio.image.graphic.ImageComponentSelectArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog that asks for the new width and height of the image, starting at its current size.
 */
public class ResizeDialog extends JDialog {

    /**
     * The size chosen; the image's current size until OK is pressed.
     */
    private Dimension value;

    /**
     * The image is read at once for its size, so the component must already hold an image.
     */
    public ResizeDialog(Frame parent, boolean modal, ImageComponentSelectArea imageComponent) {
        this(parent, modal, imageComponent.getImage());
    }

    protected ResizeDialog(Frame parent, boolean modal, BufferedImage image) {
        super(parent, "Zmena rozmerov", modal);
        // Set before any button can be pressed, so Cancel or closing the window leaves the
        // original size in place.
        value = new Dimension(image.getWidth(), image.getHeight());
        JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(image.getWidth(), 1, 10000, 1));
        JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(image.getHeight(), 1, 10000, 1));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // The spinners use SpinnerNumberModel with int bounds, so their values are Integer and
            // these casts hold.
            value = new Dimension((Integer) widthSpinner.getValue(), (Integer) heightSpinner.getValue());
            dispose();
        });
        JButton cancelButton = new JButton("Zrušiť");
        cancelButton.addActionListener(e -> dispose());

        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Šírka :"));
        fields.add(widthSpinner);
        fields.add(new JLabel("Výška :"));
        fields.add(heightSpinner);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter anywhere in the dialog presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        // Centred over the parent, or on the screen when parent is null.
        setLocationRelativeTo(parent);
    }

    /**
     * @return the size chosen, or the image's current size when the dialog was cancelled
     */
    public Dimension getValue() {
        return value;
    }
}
