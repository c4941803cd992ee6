/*
 * Abstract time source in milliseconds; each implementation picks wall or elapsed time.
 */
package app.clock;

public interface Clock {

    public long now();
}
