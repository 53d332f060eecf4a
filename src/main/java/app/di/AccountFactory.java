/*
 * Supplies DateUtil objects by passing a Context, an AppPreferences and an AppRepository to
 * AppModule2.provideDateUtil. create binds the module to three providers. get reads all three and
 * hands the values to the static provideAccount. Callers that already hold the arguments can call
 * provideAccount directly.
 */
package app.di;

import android.content.Context;

import app.data.AppRepository;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AccountFactory implements Factory<DateUtil> {
  private final AppModule2 component;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AppRepository> appRepositoryProvider;

  private AccountFactory(AppModule2 component, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppRepository> appRepositoryProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static AccountFactory create(AppModule2 component, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AppRepository> appRepositoryProvider) {
    return new AccountFactory(component, contextProvider, appPreferencesProvider, appRepositoryProvider);
  }

  public static DateUtil provideAccount(AppModule2 instance, Context context,
      AppPreferences token, AppRepository baseViewModel) {
    // A null from provideDateUtil is turned into a NullPointerException with this message, so
    // anything that depends on DateUtil gets a value or an exception, not null.
    return Preconditions.checkNotNull(instance.provideDateUtil(context, token, baseViewModel), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DateUtil get() {
    // Java evaluates the arguments left to right, so the Context provider is read first and the
    // AppRepository provider last, on every call.
    return provideAccount(component, contextProvider.get(), appPreferencesProvider.get(), appRepositoryProvider.get());
  }
}
