import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PhonemeTableSelectionHandler implements ListSelectionListener {

		MainWindow mainWindow;
	
        PhonemeTableSelectionHandler (MainWindow mainWindow) {
        	this.mainWindow =mainWindow;
        }

        public void valueChanged(ListSelectionEvent e) {
        	ListSelectionModel lsm =(ListSelectionModel)e.getSource();
            int firstIndex =e.getFirstIndex();
            int lastIndex  =e.getLastIndex();
            // Every event sends ACTION_PHONEME_ROW_CHANGED, including those fired while the
            // selection is still adjusting; the event's indices are not passed on.
            boolean isAdjusting =e.getValueIsAdjusting();

            // Notify the main window of the selection change
            mainWindow.doAction (MainWindow.ACTION_PHONEME_ROW_CHANGED);
        }
    }
