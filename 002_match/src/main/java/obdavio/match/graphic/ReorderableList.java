package obdavio.match.graphic;

import obdavio.match.utils.Answer;

import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List of the pairs whose items can be dragged to another place. Each pair is drawn as its
 * sub-question with its text answer, or with its image.
 */
public class ReorderableList extends JList {

    public ReorderableList(ListModel model) {
        super(model);
        setDragEnabled(true);
        setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Answer answer = (Answer) value;
                if (answer.getImage() == null) {
                    super.getListCellRendererComponent(list, answer.getQuestion() + " \u2192 " + answer.getAnswertext(), index, isSelected, cellHasFocus);
                } else {
                    super.getListCellRendererComponent(list, answer.getQuestion() + " \u2192", index, isSelected, cellHasFocus);
                    // shown at the size of a loaded image answer
                    setIcon(new ImageIcon(answer.getImage().getScaledInstance(96, 72, Image.SCALE_FAST)));
                    setHorizontalTextPosition(LEFT);
                }
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(8, 8, 8, 8)));
                return this;
            }
        });
    }
}
