package app.di;

import app.lorsanix.RetrofitClientFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies RetrofitClientFactory from AppModule.provideRetrofitHelper, with no dependency besides
 * the module.
 */
public final class ScheduleFactory implements Factory<RetrofitClientFactory> {
  private final AppModule module;

  private ScheduleFactory(AppModule module) {
    this.module = module;
  }

  public static ScheduleFactory create(AppModule module) {
    return new ScheduleFactory(module);
  }

  public static RetrofitClientFactory provideSchedule(AppModule instance) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideRetrofitHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RetrofitClientFactory get() {
    // Each call invokes the module method again.
    return provideSchedule(module);
  }
}
