/*
 * Supplies a PushNotifier from AppModule.provideLocalCache, which takes no arguments. get()
 * delegates to the static provideResult, and a null result throws NullPointerException.
 */
package app.di;

import app.push.PushNotifier;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResultFactory implements Factory {
  private final AppModule module;

  private ResultFactory(AppModule module) {
    this.module = module;
  }

  public static ResultFactory create(AppModule module) {
    return new ResultFactory(module);
  }

  public static PushNotifier provideResult(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideLocalCache());
  }

  @Override
  public PushNotifier get() {
    return provideResult(module);
  }
}
