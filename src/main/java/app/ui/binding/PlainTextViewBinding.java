/*
 * Wraps a view that is itself a TextView. bind stores that one object as both the root and the
 * text field, so for a TextView tv, bind(tv).text and bind(tv).getRoot() are both tv.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlainTextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private PlainTextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlainTextViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // An argument that is not a TextView fails here with ClassCastException.
    TextView text = (TextView) rootView;
    return new PlainTextViewBinding(text, text);
  }
}
