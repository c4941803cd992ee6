/*
 * Clock reading milliseconds since boot, including deep sleep, and ignoring wall-clock changes.
 */
package app.clock;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {

    @Override
    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
