/*
 * Holds only the module, so create needs no providers and get calls the static provideSchedule
 * with the module alone.
 */
package app.di;

import app.lorsanix.FalterClientFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies FalterClientFactory from AppModule.provideRetrofitHelper, with no dependency besides
 * the module.
 */
public final class ScheduleFactory implements Factory<FalterClientFactory> {
  private final AppModule module;

  private ScheduleFactory(AppModule module) {
    this.module = module;
  }

  public static ScheduleFactory create(AppModule module) {
    return new ScheduleFactory(module);
  }

  public static FalterClientFactory provideSchedule(AppModule instance) {
    // A null from provideRetrofitHelper ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofitHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FalterClientFactory get() {
    return provideSchedule(module);
  }
}
