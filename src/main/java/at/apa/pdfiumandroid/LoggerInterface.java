/*
 * Logging callback: d takes a tag and a message, and e also takes the throwable to report.
 */
package at.apa.pdfiumandroid;

import androidx.annotation.Keep;

@Keep
public interface LoggerInterface {
    void d(String tag, String message);

    void e(String tag, Throwable throwable, String message);
}
