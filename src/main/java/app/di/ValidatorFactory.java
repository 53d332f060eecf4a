package app.di;

import app.analytics.AnalyticsHelper;
import app.stats.wrapper.StatsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds an AnalyticsHelper from the StatsManager in statsManagerProvider through
 * AppModule2.provideAnalyticsHelper. The StatsManager is resolved on each get(), and a null
 * helper throws NullPointerException.
 */
public final class ValidatorFactory implements Factory {
  private final AppModule2 module;

  private final Provider<StatsManager> statsManagerProvider;

  private ValidatorFactory(AppModule2 module, Provider<StatsManager> statsManagerProvider) {
    this.module = module;
    this.statsManagerProvider = statsManagerProvider;
  }

  public static ValidatorFactory create(AppModule2 module,
      Provider<StatsManager> statsManagerProvider) {
    return new ValidatorFactory(module, statsManagerProvider);
  }

  public static AnalyticsHelper provideValidator(AppModule2 module, StatsManager statsManager) {
    return Preconditions.checkNotNullFromProvides(module.provideAnalyticsHelper(statsManager));
  }

  @Override
  public AnalyticsHelper get() {
    return provideValidator(module, statsManagerProvider.get());
  }
}
