/*
 * Subclasses the support AlertDialog.Builder so that the title, message and the three button
 * setters taking a string resource id call the superclass and then return this subclass. Any
 * setter not overridden here still returns a plain AlertDialog.Builder, so a chain that calls one
 * can no longer be stored in an FLAlertDialog.Builder variable.
 */
package flipboard.gui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * The app's alert dialog, built with {@link Builder} and shown by FlipboardActivity.showAlertDialog.
 */
public class FLAlertDialog {

    /** AlertDialog.Builder whose setters return this Builder, so chains keep its type. */
    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Java allows an override to narrow the return type; the superclass call does all the
         * work.
         */
        @Override
        public Builder setTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        @Override
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNeutralButton(textId, listener);
            return this;
        }
    }
}
