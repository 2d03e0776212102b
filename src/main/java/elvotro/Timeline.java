/*
 * Keeps events sorted by index and reads a value at any index. getValueAt takes the last event at
 * or before the index and holds it or interpolates linearly toward the next event. A value of -1
 * marks off.
 */
package elvotro;

import java.util.ArrayList;

public class Timeline {
    ArrayList<TimelineEvent> list = new ArrayList<>();

    Timeline() {
    }

    /**
     * Returns -1 when no event lies at or before index, including when the list is empty.
     */
    double getValueAt(int index) {
        for (int i = list.size() - 1; i > -1; i--) {
            TimelineEvent event = list.get(i);
            if (event.index > index) continue;
            if (event.value == -1) return 0;
            if (event.index == index)
                return event.value;
            if (i == list.size() - 1)
                return event.value;
            TimelineEvent nextEvent = list.get(i + 1);
            if (nextEvent.value == -1)
                return event.value;
            // interpolate linearly towards the next event
            double ratio = (index - event.index) / (double) (nextEvent.index - event.index);
            double value = event.value + (nextEvent.value - event.value) * ratio;
            System.out.println("got value " + value + " at " + i);
            return value;
        }
        return -1;
    }

    void add(int index, double value, int parm) {
        add(new TimelineEvent(index, value, parm));
    }

    private void add(TimelineEvent addEvent) {
        int size = list.size();
        if (size == 0) {
            list.add(addEvent);
            return;
        }
        if (list.get(size - 1).index < addEvent.index) {
            list.add(addEvent);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Using >= places a new event before existing ones with the same index.
            if (list.get(i).index >= addEvent.index) {
                list.add(i, addEvent);
                return;
            }
        }
    }
}
