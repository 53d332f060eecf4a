/*
 * Supplies a VoucherAdapter built by FragmentModule.provideDateTimeFormatter from a Context and a
 * DateUtil. create stores both providers, and get() resolves them in that order and hands them to
 * the static provideDatabase.
 */
package app.di;

import android.content.Context;
import app.support.DateUtil;
import app.voucher.VoucherAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseFactory implements Factory {
  private final FragmentModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private DatabaseFactory(FragmentModule module, Provider<Context> contextProvider,
      Provider<DateUtil> dateUtilProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  public static DatabaseFactory create(FragmentModule module,
      Provider<Context> contextProvider,
      Provider<DateUtil> dateUtilProvider) {
    return new DatabaseFactory(module, contextProvider, dateUtilProvider);
  }

  public static VoucherAdapter provideDatabase(FragmentModule module, Context context,
      DateUtil dateUtil) {
    // The module's result passes through checkNotNullFromProvides, which throws
    // NullPointerException on null. Nothing is cached, so each call may yield a new adapter.
    return Preconditions.checkNotNullFromProvides(module.provideDateTimeFormatter(context, dateUtil));
  }

  @Override
  public VoucherAdapter get() {
    return provideDatabase(module, contextProvider.get(), dateUtilProvider.get());
  }
}
