package obdavio.image.graphic.dialogs;

import obdavio.image.graphic.ImageComponentPick;

import java.awt.Frame;

/**
 * The resize dialog for the image of a pick question.
 */
public class ResizeDialog2 extends ResizeDialog {

    public ResizeDialog2(Frame parent, boolean modal, ImageComponentPick imageComponent) {
        super(parent, modal, imageComponent.getImage());
    }
}
