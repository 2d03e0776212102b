/*
 * One timeline point: an index, its value, and parm, which Timeline stores without reading.
 */
package elvotro;

public class TimelineEvent {
    int index, parm;
    double value;

    public TimelineEvent(int index, double value, int parm) {
        this.index = index;
        this.value = value;
        this.parm = parm;
    }
}
