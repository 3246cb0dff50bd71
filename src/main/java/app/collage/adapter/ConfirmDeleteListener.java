/*
 * Handles the answer to the delete confirmation dialog opened by DeleteClickListener. On the
 * positive button it reads the row position stored in the clicked view's tag, moves the shared
 * cursor there, and deletes the file named by that row's _data column. After a successful delete
 * it asks the media scanner to rescan the path and shows a toast. Any other button does nothing.
 */
package app.collage.adapter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import java.io.File;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;
    public final View view;

    public ConfirmDeleteListener(DeleteClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            default:
                return;
            case DialogInterface.BUTTON_POSITIVE:
                // The tag holds the adapter row position set in bindView; concatenating it with an
                // empty string and parsing turns the boxed Integer back into an int.
                int i = Integer.parseInt("" + this.view.getTag());
                this.listener.cursor.moveToPosition(i);
                File file = new File(this.listener.adapter.getColumnValue(this.listener.cursor, "_data"));
                // The rescan and toast happen only when the file existed and was deleted;
                // otherwise the dialog just closes.
                if (file.exists() && file.delete()) {
                    MediaScannerConnection.scanFile(this.listener.adapter.context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                    Toast.makeText(this.listener.adapter.context, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
