/*
 * Supplies an AudioPlayer by passing a Context, a DataManager and a StatsManager to
 * AppModule.provideSyncManager. create binds the module to three providers. get reads them and
 * calls the static provideSyncWorker, which forwards the values and checks the result.
 */
package app.di;

import android.content.Context;

import app.data.DataManager;
import app.stats.wrapper.StatsManager;
import audio.AudioPlayer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SyncWorkerFactory implements Factory<AudioPlayer> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private SyncWorkerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<StatsManager> statsManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
  }

  public static SyncWorkerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<StatsManager> statsManagerProvider) {
    return new SyncWorkerFactory(module, contextProvider, dataManagerProvider, statsManagerProvider);
  }

  /**
   * requestExecutor carries the DataManager and syncEngine the StatsManager, and both are passed
   * to the module after the Context.
   */
  public static AudioPlayer provideSyncWorker(AppModule instance, Context context,
      DataManager requestExecutor, StatsManager syncEngine) {
    // checkNotNull turns a null AudioPlayer into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSyncManager(context, requestExecutor, syncEngine), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AudioPlayer get() {
    // The field statsManagerProvider holds the StatsManager provider. All three providers are resolved on
    // each call, left to right.
    return provideSyncWorker(module, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get());
  }
}
