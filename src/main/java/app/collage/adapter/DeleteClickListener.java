/*
 * Opens a Yes/No confirmation dialog when a row's delete button is clicked. It passes its adapter
 * and cursor, plus the clicked view whose tag identifies the row, to a ConfirmDeleteListener.
 */
package app.collage.adapter;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;

public class DeleteClickListener implements View.OnClickListener {
    public final VideoCursorAdapter adapter;
    public final Cursor cursor;

    public DeleteClickListener(VideoCursorAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons; it acts only on BUTTON_POSITIVE, so "No" just
        // dismisses the dialog.
        ConfirmDeleteListener confirmListener = new ConfirmDeleteListener(this, view);
        new AlertDialog.Builder(this.adapter.context)
                .setMessage("Are you sure about Delete?")
                .setPositiveButton("Yes", confirmListener)
                .setNegativeButton("No", confirmListener)
                .show();
    }
}
