package app.api;

import app.config.Config;

/**
 * Supplies a Config on each call; implementations decide where it comes from.
 */
public interface ConfigSource {
    Config provideConfig();
}
