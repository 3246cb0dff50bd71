package app.collage.adapter;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Acts on the dialog button that was pressed; only the positive button deletes.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener listener;
    public final View view;

    public ConfirmDeleteListener(DeleteClickListener paramDeleteClickListener, View paramView) {
        this.listener = paramDeleteClickListener;
        this.view = paramView;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            default:
                return;
            // -1 is DialogInterface.BUTTON_POSITIVE.
            case -1:
                // The tag holds the row's cursor position, set by VideoCursorAdapter.bindView.
                int i = Integer.parseInt("" + this.view.getTag());
                this.listener.cursor.moveToPosition(i);
                File localFile = new File(this.listener.adapter.getColumnValue(this.listener.cursor, "_data"));
                if (localFile.exists() && localFile.delete()) {
                    // Rescanning the now-missing path lets MediaStore drop its entry; the cursor
                    // itself is not requeried here.
                    MediaScannerConnection.scanFile(this.listener.adapter.context, new String[]{localFile.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                    Toast.makeText(this.listener.adapter.context, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
