/*
 * Supplies a SynchronousJavascriptInterface from ActivityModule.provideJavascriptInterface, which
 * takes no arguments. get() therefore has no providers to resolve and only adds the not-null
 * check. Each get() call runs the module method again.
 */
package app.di;

import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JavascriptBridgeFactory implements Factory<SynchronousJavascriptInterface> {
  private final ActivityModule module;

  private JavascriptBridgeFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public SynchronousJavascriptInterface get() {
    return provideJavascriptBridge(module);
  }

  public static JavascriptBridgeFactory create(ActivityModule module) {
    return new JavascriptBridgeFactory(module);
  }

  public static SynchronousJavascriptInterface provideJavascriptBridge(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideJavascriptInterface());
  }
}
