/*
 * Builds Retrofit instances for the app's server. All their OkHttp clients share one static,
 * in-memory cookie list, so a cookie set on any response is sent with later matching requests from
 * every instance. When a cookie is saved, any kept cookie with the same name, domain and path is
 * replaced. When a request is loaded, expired cookies are pruned and the cookies that match the
 * URL are returned. Each access to the list locks on the list itself, because OkHttp calls the jar
 * from its own threads.
 */
package app.free.fun.lucky.game.sdk.control;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** A Retrofit for the app's server whose client keeps the cookies the server sets, shared by every instance. */
public class RetrofitWithCookie {
    /**
     * Held only for the life of the process and never written to disk.
     */
    private static final List<Cookie> sCookies = new ArrayList<>();

    private static final CookieJar COOKIE_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            synchronized (sCookies) {
                for (Cookie cookie : cookies) {
                    // Removes any kept cookie with the same name, domain and path before adding
                    // the new one. A cookie the server sets again therefore replaces the old copy
                    // instead of being stored twice.
                    for (Iterator<Cookie> it = sCookies.iterator(); it.hasNext(); ) {
                        Cookie kept = it.next();
                        if (kept.name().equals(cookie.name()) && kept.domain().equals(cookie.domain())
                                && kept.path().equals(cookie.path())) {
                            it.remove();
                        }
                    }
                    sCookies.add(cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            synchronized (sCookies) {
                for (Iterator<Cookie> it = sCookies.iterator(); it.hasNext(); ) {
                    Cookie cookie = it.next();
                    // expiresAt is in epoch milliseconds. An expired cookie is dropped here, when
                    // a request asks for cookies, not when it is saved.
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        it.remove();
                    } else if (cookie.matches(url)) {
                        cookies.add(cookie);
                    }
                }
            }
            return cookies;
        }
    };

    private final Retrofit mRetrofit;

    public RetrofitWithCookie(Context context, String baseUrl) {
        // Each instance gets its own client, but every client uses the single COOKIE_JAR, so all
        // instances share the cookies.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(COOKIE_JAR).build();
        mRetrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client).build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
