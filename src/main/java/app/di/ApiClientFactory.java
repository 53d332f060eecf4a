/*
 * Supplies IssueXmlParser instances by passing a DateUtil to AppModule2.provideIssueXmlParser; get
 * reads the DateUtil provider and defers to the static provideApiClient.
 */
package app.di;

import app.issue.parser.IssueXmlParser;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApiClientFactory implements Factory<IssueXmlParser> {
  private final AppModule2 component;

  private final Provider<DateUtil> dateUtilProvider;

  private ApiClientFactory(AppModule2 component, Provider<DateUtil> dateUtilProvider) {
    this.component = component;
    this.dateUtilProvider = dateUtilProvider;
  }

  public static ApiClientFactory create(AppModule2 component, Provider<DateUtil> dateUtilProvider) {
    return new ApiClientFactory(component, dateUtilProvider);
  }

  public static IssueXmlParser provideApiClient(AppModule2 instance, DateUtil dateUtil) {
    // checkNotNull rejects a null parser with a NullPointerException carrying this message rather
    // than returning it.
    return Preconditions.checkNotNull(instance.provideIssueXmlParser(dateUtil), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public IssueXmlParser get() {
    // The DateUtil provider is read anew on every call; this class keeps no parser between calls.
    return provideApiClient(component, dateUtilProvider.get());
  }
}
