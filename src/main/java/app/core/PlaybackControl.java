/*
 * Declares start, stop, reset, and scheduling operations taking long times.
 */
package app.core;

public interface PlaybackControl {

    void start();

    void stop();

    void scheduleAt(long time);

    void reset();

    void setInterval(long time);
}
