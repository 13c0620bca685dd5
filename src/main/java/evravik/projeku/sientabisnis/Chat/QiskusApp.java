/*
 * Initializes the Qiscus chat SDK with an app ID when this Application starts.
 */
package evravik.projeku.sientabisnis.Chat;

import android.app.Application;

import com.qiscus.sdk.Qiscus;

public class QiskusApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Qiscus.init(this, "YOUR_QISCUS_APP_ID");
    }
}
