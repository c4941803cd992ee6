/*
 * Clock reading wall time in milliseconds since the Unix epoch, which the user can change.
 */
package app.clock;

public class WallClock implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
