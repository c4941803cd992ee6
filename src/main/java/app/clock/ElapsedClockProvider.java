/*
 * Singleton provider of elapsed-realtime clocks. get delegates to the static method, which asks
 * ClockModule for a new clock and fails with the given message if the result is null.
 */
package app.clock;

public final class ElapsedClockProvider implements app.inject.InstanceProvider<Clock> {

    @Override
    public Clock get() {
        return provideElapsedClock();
    }

    public static ElapsedClockProvider create() {
        return Holder.INSTANCE;
    }

    public static Clock provideElapsedClock() {
        return app.inject.Preconditions.checkNotNullWithMessage(ClockModule.provideElapsedClock(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class Holder {
        private static final ElapsedClockProvider INSTANCE = new ElapsedClockProvider();
    }
}
