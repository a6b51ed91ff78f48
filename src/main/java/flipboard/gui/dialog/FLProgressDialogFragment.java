package flipboard.gui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * A spinning progress dialog as a fragment; {@link #listener} hears when it is shown, which is when
 * the work it waits for starts.
 */
public class FLProgressDialogFragment extends FLAlertDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }
}
