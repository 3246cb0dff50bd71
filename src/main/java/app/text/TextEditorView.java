/*
 * Holds a stack of movable text items, draws them in list order with a highlight on the selected
 * one, and routes touches to them. A touch selects the topmost item whose bounds contain the point
 * and forwards the event to it. The color, typeface and text setters act only on the selection.
 * addText appends and selects a new item, and removeSelected drops the item by index, so selected
 * and selectedIndex must stay in step.
 */
package app.text;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TextEditorView extends View {


    public int selectedIndex;
    public String lastText;
    public Context context;

    public ArrayList<TextItem> items;
    public TextItem selected;

    public TextEditorView(Context context) {
        super(context);

        this.selectedIndex = -1;
        this.lastText = "";
        this.selected = null;

        this.context = context;

        items = new ArrayList<TextItem>();

        selected = null;
        selectedIndex = -1;
        lastText = "";

    }

    public void addText() {
        
        // Passes the view's current size, which places the new item at the view's centre; before
        // layout both are zero.
        TextItem item = new TextItem(context, getWidth(), getHeight());
        
        items.add(item);
        
        int i = items.size() - 1;

        selected = items.get(i);

        selectedIndex = i;

        postInvalidate();
    }

    public void clearSelection() {
        selected = null;
        selectedIndex = -1;

        postInvalidate();
    }

    public void removeSelected() {
        if (selectedIndex != -1) {
            items.remove(selectedIndex);
        }
        selected = null;
        selectedIndex = -1;

        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Later items are drawn over earlier ones, which is why touch handling searches from the
        // end.
        for (TextItem it : items) {

            it.drawText(canvas);

            if (it == selected) {

                it.drawSelection(canvas);

            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        // Walks from the last item, the one drawn on top, and stops at the first hit. Items
        // checked before it also get the event and clear the selection, so it ends cleared when
        // nothing is hit.
        for (int i = items.size() - 1; i >= 0; --i) {
            TextItem t = items.get(i);
            if (t.hitTest(eventX, eventY)) {
                selected = t;
                selectedIndex = i;
                lastText = t.text;
                t.onTouch(event);
                break;
            } else {
                t.onTouch(event);
                selected = null;
                selectedIndex = -1;
            }
        }

        invalidate();
        return true;

    }

    public void setTextColor(int color) {
        if (selected != null)
            selected.setTextColor(color);
        invalidate();
    }

    public void setTextTypeface(int pos) {
        if (selected != null)
            selected.setTypeface(pos);

        invalidate();
    }

    public void setTypeText(String text) {
        if (selected != null)
            selected.text = text;
        postInvalidate();
    }

}
