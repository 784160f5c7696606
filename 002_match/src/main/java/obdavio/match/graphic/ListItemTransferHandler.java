package obdavio.match.graphic;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Moves the item dragged in a list to the place where it is dropped (DropMode.INSERT), within the
 * list's DefaultListModel.
 */
public class ListItemTransferHandler extends TransferHandler {

    /**
     * Index of the item being dragged, -1 when no drag started in the list.
     */
    private int from = -1;

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        from = ((JList) c).getSelectedIndex();
        return new StringSelection(String.valueOf(from));
    }

    @Override
    public boolean canImport(TransferSupport support) {
        return support.isDrop() && from != -1;
    }

    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        JList list = (JList) support.getComponent();
        DefaultListModel model = (DefaultListModel) list.getModel();
        int to = ((JList.DropLocation) support.getDropLocation()).getIndex();
        Object item = model.remove(from);
        // the removal shifts every later place back by one
        if (to > from) {
            to--;
        }
        model.add(to, item);
        list.setSelectedIndex(to);
        return true;
    }

    @Override
    protected void exportDone(JComponent source, Transferable data, int action) {
        from = -1;
    }
}
