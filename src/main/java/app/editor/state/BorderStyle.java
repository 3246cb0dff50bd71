/*
 * Keeps four display switches for a frame editor: frame, grid, snapping and aspect lock. Each one
 * starts false. Each getter and setter only reads or writes its public field, with no other
 * effect. Writing the fields directly therefore has the same result as calling the setters.
 */
package app.editor.state;

public class BorderStyle {

    public boolean showFrame = false;
    public boolean showGrid = false;
    public boolean snapEnabled = false;
    public boolean lockAspect = false;

    public boolean getShowFrame() {
        return showFrame;
    }

    public boolean getShowGrid() {
        return showGrid;
    }

    public boolean getSnapEnabled() {
        return snapEnabled;
    }

    public boolean getLockAspect() {
        return lockAspect;
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }

    public void setLockAspect(boolean lockAspect) {
        this.lockAspect = lockAspect;
    }
}
