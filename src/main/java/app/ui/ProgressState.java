/*
 * Mutable progress holder whose fields all start at 0. getRange returns max minus min with no
 * check, so min 10 and max 4 give -6.
 */
package app.ui;

public class ProgressState {

    public int current = 0;
    public int min = 0;
    public int max = 0;

    public int getCurrent() {
        return current;
    }

    public int getRange() {
        return max - min;
    }

    public int getMin() {
        return min;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setLabel(String label) {
        // The label is not stored
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
