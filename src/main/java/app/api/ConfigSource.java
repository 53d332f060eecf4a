/*
 * Supplies a pdfium Config object to callers through a single method.
 */
package app.api;

import at.apa.pdfiumandroid.util.Config;

public interface ConfigSource {
    Config provideConfig();
}
