/*
 * Supplies a BillingManager by passing a Context, a DataManager, a StatsManager and a
 * ClientSettingsHelper to AppModule2.provideContentManager. create binds the module to four
 * providers. get reads them, and the static provideSyncEngine forwards the values and rejects a
 * null result.
 */
package app.di;

import android.content.Context;

import app.data.DataManager;
import app.prefs.ClientSettingsHelper;
import app.stats.wrapper.StatsManager;
import billing.BillingManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SyncEngineFactory implements Factory<BillingManager> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<ClientSettingsHelper> clientSettingsHelperProvider;

  /**
   * The constructor and create take the providers in the same order in which get passes their
   * values to the module.
   */
  private SyncEngineFactory(AppModule2 component, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<StatsManager> statsManagerProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.clientSettingsHelperProvider = clientSettingsHelperProvider;
  }

  public static SyncEngineFactory create(AppModule2 component, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<StatsManager> statsManagerProvider,
      Provider<ClientSettingsHelper> clientSettingsHelperProvider) {
    return new SyncEngineFactory(component, contextProvider, dataManagerProvider, statsManagerProvider, clientSettingsHelperProvider);
  }

  /**
   * requestExecutor carries the DataManager, syncEngine the StatsManager and cache the
   * ClientSettingsHelper. The module receives them after the Context, in that order.
   */
  public static BillingManager provideSyncEngine(AppModule2 instance, Context context,
      DataManager requestExecutor, StatsManager syncEngine, ClientSettingsHelper cache) {
    // A null from provideContentManager ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideContentManager(context, requestExecutor, syncEngine, cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BillingManager get() {
    // statsManagerProvider holds the StatsManager and clientSettingsHelperProvider the ClientSettingsHelper. All four
    // are resolved on every call before the module method runs.
    return provideSyncEngine(component, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get(), clientSettingsHelperProvider.get());
  }
}
