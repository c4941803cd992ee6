package base;

/**
 * Base of the classes that hold the app's fixed configuration values (see StorageConfig).
 */
public class BaseConfig {
}
