/*
 * Static factories that build a new wall-time or elapsed-time clock on each call.
 */
package app.clock;

public abstract class ClockModule {

    static Clock provideWallClock() {
        return new app.clock.WallClock();
    }

    static Clock provideElapsedClock() {
        return new app.clock.ElapsedRealtimeClock();
    }
}
