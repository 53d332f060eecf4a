/*
 * Operations a view offers for messages, dialogs, titles and status colour, for closing itself,
 * and for exposing its Context.
 */
package app.injection;

import android.content.Context;

public interface ViewCallbacks {
    void showToast(String message);

    void showMessageRes(int messageRes);

    void showDialog(String dialog);

    void dismiss();

    void finishView();

    void setStatusColor(int colorRes);

    void showTitle(String title);

    Context getViewContext();
}
