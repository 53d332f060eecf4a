package app.di;

import app.data.DataManager;
import app.issue.parser.IssueParser;
import app.issue.parser.IssueXmlParser;
import app.support.DeviceInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Builds the IssueParser from a DataManager, a DeviceInfo and an IssueXmlParser through
 * AppModule2.provideIssueManager.
 */
public final class SyncManagerFactory implements Factory {
  private final AppModule2 module;

  /**
   * Field names do not follow the bound types: contextProvider yields the DataManager,
   * configProvider the DeviceInfo and storageProvider the IssueXmlParser. The order in get() must
   * stay matched to provideSyncManager.
   */
  private final Provider<DataManager> contextProvider;

  private final Provider<DeviceInfo> configProvider;

  private final Provider<IssueXmlParser> storageProvider;

  private SyncManagerFactory(AppModule2 module, Provider<DataManager> contextProvider,
      Provider<DeviceInfo> configProvider,
      Provider<IssueXmlParser> storageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
  }

  public static SyncManagerFactory create(AppModule2 module,
      Provider<DataManager> contextProvider,
      Provider<DeviceInfo> configProvider,
      Provider<IssueXmlParser> storageProvider) {
    return new SyncManagerFactory(module, contextProvider, configProvider, storageProvider);
  }

  public static IssueParser provideSyncManager(AppModule2 module, DataManager manager,
      DeviceInfo deviceInfo, IssueXmlParser xmlParser) {
    return Preconditions.checkNotNullFromProvides(module.provideParser(manager, deviceInfo, xmlParser));
  }

  @Override
  public IssueParser get() {
    return provideSyncManager(module, contextProvider.get(), configProvider.get(), storageProvider.get());
  }
}
