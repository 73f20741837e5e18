/*
 * The host's side of the stand-ins, used by the start and the tests: installs the phone stand-in
 * (SMS store, contacts) in Robolectric and runs the backend stand-in once per JVM on the port that
 * the app is pointed at (system property smarttext.port, read by LoginActivity.port1). SMS that the
 * backend sends reach the phone as SMS_RECEIVED broadcasts on the main looper.
 */
package standin.host;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.phone.Phone;

public final class Host {

    private static BackendServer backend;

    private Host() {
    }

    public static synchronized BackendServer start() throws Exception {
        Phone.install();
        if (backend == null) {
            backend = new BackendServer(Integer.parseInt(System.getProperty("smarttext.port")));
            backend.setSmsSink((to, from, text) -> new Handler(Looper.getMainLooper()).post(
                    () -> Phone.deliverSms(RuntimeEnvironment.getApplication(), from, text)));
            backend.start();
        }
        return backend;
    }
}
