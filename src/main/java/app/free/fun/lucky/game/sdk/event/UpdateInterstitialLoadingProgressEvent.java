package app.free.fun.lucky.game.sdk.event;

/** Posted on EventBus with the loading progress that the server gave an interstitial. */
public class UpdateInterstitialLoadingProgressEvent {
    private final int mProgress;

    public UpdateInterstitialLoadingProgressEvent(int progress) {
        mProgress = progress;
    }

    public int getProgress() {
        return mProgress;
    }
}
