/*
 * Singleton provider of wall clocks. get and the static method both build a new clock through
 * ClockModule and reject a null result with an error message.
 */
package app.clock;

public final class WallClockProvider implements app.inject.InstanceProvider<Clock> {

    @Override
    public Clock get() {
        return provideWallClock();
    }

    public static WallClockProvider create() {
        return Holder.INSTANCE;
    }

    public static Clock provideWallClock() {
        return app.inject.Preconditions.checkNotNullWithMessage(ClockModule.provideWallClock(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private static final class Holder {
        private static final WallClockProvider INSTANCE = new WallClockProvider();
    }
}
