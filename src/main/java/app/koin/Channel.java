/*
 * Opening takes a BooleanCallback and yields a content holder; close and get complete the
 * contract.
 */
package app.koin;

import callbacks.BooleanCallback;

public interface Channel {

    public abstract content.ComposeContentHolder open(BooleanCallback callback);

    public abstract void close();

    public abstract content.ActivityModule get();
}
