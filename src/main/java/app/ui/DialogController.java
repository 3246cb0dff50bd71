/*
 * Contract for a dialog that is shown with a Context, dismissed, and given message text.
 */
package app.ui;

import android.content.Context;

public interface DialogController {

    void show(Context context);

    void dismiss();

    void showMessage(String message);

}
