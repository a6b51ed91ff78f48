/*
 * Username field that recomputes usernameValid after each edit and after setAllowEmptyInput, then
 * tells the listener. Non-empty text that passes the field's validators goes to the server's
 * username check. Until the answer comes, usernameValid is false; the answer sets it and notifies
 * the listener again. Each recomputation unsubscribes the previous check, so a late answer cannot
 * overwrite the current state.
 */
package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.SubscriberAdapter;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Username field. {@link #usernameValid} follows the text on every edit and the listener hears of
 * each change. An empty field is valid only when empty input is allowed; any other name only once
 * the server says it is free.
 */
public class UsernameEditText extends FLEditText {

    public interface OnStateChangedListener {
        void onStateChanged();
    }

    public boolean usernameValid;
    private boolean allowEmptyInput;
    private OnStateChangedListener onStateChangedListener;
    private Subscription check;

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
        if (check != null) {
            check.unsubscribe();
        }
        // Example: empty text with allowEmptyInput gives true; any non-empty text starts as false
        // and waits for the server.
        usernameValid = TextUtils.isEmpty(getText()) && allowEmptyInput;
        // validate() runs the MaterialEditText validators, which can also show their error text;
        // text that fails them is never sent.
        if (!TextUtils.isEmpty(getText()) && validate()) {
            check = FlapClient.getClient().checkUsername(getText().toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberAdapter<FlapObjectResult<Boolean>>() {
                        @Override
                        public void onNext(FlapObjectResult<Boolean> result) {
                            // A null result counts as a name that is taken.
                            usernameValid = Boolean.TRUE.equals(result.result);
                            notifyStateChanged();
                        }
                    });
        }
        // Fires at once with the provisional value, so for a checked name the listener hears
        // twice: false now and the server's answer later.
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged();
        }
    }
}
