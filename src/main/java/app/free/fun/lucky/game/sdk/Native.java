package app.free.fun.lucky.game.sdk;

public class Native {

    /** Hears what a native ad does. */
    public interface NativeAdsListener {
        void onFailed();

        void onLoaded();

        void onClick();

        void onAdmonVideoEnd();

        void hasAdmobVideo(boolean hasVideo);
    }
}
