package GLRenderer;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Logs one analytics event on its own thread.
 */
class GLRenderer$8
extends Thread {
    private final byte[] eventNameBytes;
    private final byte[] keysBytes;
    private final byte[] valuesBytes;

    GLRenderer$8(byte[] eventNameBytes, byte[] keysBytes, byte[] valuesBytes) {
        this.eventNameBytes = eventNameBytes;
        this.keysBytes = keysBytes;
        this.valuesBytes = valuesBytes;
    }

    @Override
    public void run() {
        // This locks only this thread object.
        synchronized (this) {
            String eventName = new String(this.eventNameBytes);
            String keys = new String(this.keysBytes);
            String values = new String(this.valuesBytes);
            // Keys and values are pipe-separated and paired by position. "a|b" with "1|2" gives
            // {a=1, b=2}. Empty tokens are skipped.
            StringTokenizer keyTokenizer = new StringTokenizer(keys, "|");
            StringTokenizer valueTokenizer = new StringTokenizer(values, "|");
            HashMap params = new HashMap();
            while (keyTokenizer.hasMoreTokens() && valueTokenizer.hasMoreTokens()) {
                // Keys left without a value are dropped; extra values are ignored.
                params.put(keyTokenizer.nextToken(), valueTokenizer.nextToken());
            }
            FlurryAgent.logEvent(eventName, params);
            params.clear();
            return;
          }
        }
    }
