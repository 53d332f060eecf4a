/*
 * Checked exception whose message is always Already closed.
 */
package errors;

public final class AlreadyClosedException extends Exception {
    public AlreadyClosedException() {
        super("Already closed");
    }
}
