package app.format;

import support.AlarmScheduler;

/**
 * The repeating start of the cloud sync service, as AlarmScheduler.
 */
public class SyncScheduler extends AlarmScheduler {
}
