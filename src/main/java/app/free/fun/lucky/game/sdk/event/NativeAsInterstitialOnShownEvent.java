package app.free.fun.lucky.game.sdk.event;

import android.app.Dialog;

/** Posted on EventBus with the dialog that shows a native ad as an interstitial. */
public class NativeAsInterstitialOnShownEvent {
    private final Dialog mDialog;

    public NativeAsInterstitialOnShownEvent(Dialog dialog) {
        mDialog = dialog;
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
