package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Username field. {@link #usernameValid} follows the text on every edit and the listener hears of
 * each change. An empty field is valid only when empty input is allowed.
 */
public class UsernameEditText extends FLEditText {

    public interface OnStateChangedListener {
        void onStateChanged();
    }

    public boolean usernameValid;
    private boolean allowEmptyInput;
    private OnStateChangedListener onStateChangedListener;

    public UsernameEditText(Context context) {
        super(context);
        init();
    }

    public UsernameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UsernameEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new FLTextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setAllowEmptyInput(boolean allowEmptyInput) {
        this.allowEmptyInput = allowEmptyInput;
        updateState();
    }

    private void updateState() {
        usernameValid = TextUtils.isEmpty(getText()) ? allowEmptyInput : validate();
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged();
        }
    }
}
