/*
 * Pairs an integer index with an enabled flag, both publicly mutable.
 */
package app.editor.state;

public class SelectionItem {

    public int index;
    public boolean enabled;

    public SelectionItem(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

}
