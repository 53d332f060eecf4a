/*
 * Supplies an MpsRoomDb from AppModule.provideMpsRoomDb given a Context; get reads the Context
 * provider and calls the static provideRoomDatabase.
 */
package app.di;

import android.content.Context;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RoomDatabaseFactory implements Factory<MpsRoomDb> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private RoomDatabaseFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static RoomDatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
    return new RoomDatabaseFactory(module, contextProvider);
  }

  public static MpsRoomDb provideRoomDatabase(AppModule instance, Context context) {
    // A null database from the module fails here with a NullPointerException and this message.
    // This class keeps no instance, so whether repeated get calls share one database is up to the
    // module or to scoping outside this class.
    return Preconditions.checkNotNull(instance.provideMpsRoomDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MpsRoomDb get() {
    return provideRoomDatabase(module, contextProvider.get());
  }
}
