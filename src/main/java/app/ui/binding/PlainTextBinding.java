/*
 * Wraps a layout whose root is itself the TextView, so no child lookup is needed, and getRoot and
 * text return the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlainTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private PlainTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlainTextBinding bind(@NonNull View rootView) {
    // Explicit guard despite @NonNull, because that annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;
    return new PlainTextBinding(text, text);
  }
}
