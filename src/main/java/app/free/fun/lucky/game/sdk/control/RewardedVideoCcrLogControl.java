/*
 * Posts one form-encoded record of an ad event to the ccr_log path under the given Retrofit's base
 * URL. The request is enqueued, so callers never wait for it. The Retrofit passed in decides which
 * server is used and which cookies are sent. A non-2xx reply and a network failure are both only
 * written to Logcat through UtilsV4.
 */
package app.free.fun.lucky.game.sdk.control;

import android.app.Activity;

import java.io.IOException;

import app.free.fun.lucky.game.sdk.UtilsV4;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Logs what happens to an ad (shown, tapped) to the app's server. */
public class RewardedVideoCcrLogControl {

    /**
     * Retrofit builds an implementation of this interface from its annotations. The int fields are
     * always sent. The request goes to ccr_log resolved against the base URL.
     */
    interface CcrLogService {
        /** A null value is left out of the request. */
        @FormUrlEncoded
        @POST("ccr_log")
        Call<ResponseBody> log(@Field("placement") String placement,
                               @Field("network") String network,
                               @Field("native_type") int nativeType,
                               @Field("area") int area,
                               @Field("action") int action,
                               @Field("ad_unit_id") String adUnitId);
    }

    /** Sends one log in the background; a failure is only logged. */
    public static void start(Activity activity, Retrofit retrofit, String placement, String network,
                             int nativeType, int area, int action, String adUnitId) {
        // The service is created again on every call. enqueue runs the request on OkHttp's
        // dispatcher thread, and on Android Retrofit delivers the callbacks on the main thread.
        retrofit.create(CcrLogService.class)
                .log(placement, network, nativeType, area, action, adUnitId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A reply outside 200–299 still arrives in onResponse. It is wrapped in an
                        // IOException carrying the status code so that it can be logged.
                        if (!response.isSuccessful()) {
                            UtilsV4.logException(new IOException("ccr log failed: HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Covers connection errors and timeouts, and keeps the cause in the logged
                        // exception. The request is not retried.
                        UtilsV4.logException(new IOException("ccr log failed", t));
                    }
                });
    }
}
