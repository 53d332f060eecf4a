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
   * Field names do not follow the bound types: dataManagerProvider yields the DataManager,
   * deviceInfoProvider the DeviceInfo and issueXmlParserProvider the IssueXmlParser. The order in get() must
   * stay matched to provideSyncManager.
   */
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<IssueXmlParser> issueXmlParserProvider;

  private SyncManagerFactory(AppModule2 module, Provider<DataManager> dataManagerProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueXmlParser> issueXmlParserProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.issueXmlParserProvider = issueXmlParserProvider;
  }

  public static SyncManagerFactory create(AppModule2 module,
      Provider<DataManager> dataManagerProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<IssueXmlParser> issueXmlParserProvider) {
    return new SyncManagerFactory(module, dataManagerProvider, deviceInfoProvider, issueXmlParserProvider);
  }

  public static IssueParser provideSyncManager(AppModule2 module, DataManager manager,
      DeviceInfo deviceInfo, IssueXmlParser xmlParser) {
    return Preconditions.checkNotNullFromProvides(module.provideParser(manager, deviceInfo, xmlParser));
  }

  @Override
  public IssueParser get() {
    return provideSyncManager(module, dataManagerProvider.get(), deviceInfoProvider.get(), issueXmlParserProvider.get());
  }
}
