/*
 * Stores and reads application settings rows in a Room-backed SQLite table by mapping each
 * `ApplicationSettings` field to one column. The constructor builds statement adapters once and
 * keeps them in final fields. `upsert` and `saveSettings` write through the upsert adapter inside
 * a write transaction. `readFirst` maps the first row back into an object, or returns null when
 * the table is empty. All writers and the reader share one `DateConverter`, so the stored form of
 * `powerSearchAvailableSince` stays the same in both directions. Both suspending entry points hand
 * their work to `DBUtil.performSuspending`, which runs the lambda against a connection taken from
 * `__db`.
 */
package app.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import at.apa.pdfwlclient.data.model.api.ApplicationSettings;

import at.apa.pdfwlclient.data.local.room.DateConverter;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Supplies the `upsert` and `readFirst` overrides that callers reach through
 * `FirstFeaturesReader`.
 */
@SuppressWarnings("unchecked")
public final class ApplicationSettingsDaoImpl implements FirstFeaturesReader {
    /**
     * Database that both `performSuspending` calls take their connection from.
     */
    @NonNull
    private final RoomDatabase __db;
    /**
     * Insert adapter whose statement skips a row silently when it conflicts with an existing key,
     * instead of raising an error.
     */
    @NonNull
    private final EntityInsertAdapter<ApplicationSettings> __insertAdapterOfApplicationSettings;
    /**
     * Delete adapter that matches rows only by `id`, so the other fields of the passed entity play
     * no part.
     */
    @NonNull
    private final EntityDeleteOrUpdateAdapter<ApplicationSettings> __deleteAdapterOfApplicationSettings;
    /**
     * Update adapter that rewrites all twelve columns of the row whose `id` equals the entity's
     * `id`.
     */
    @NonNull
    private final EntityDeleteOrUpdateAdapter<ApplicationSettings> __updateAdapterOfApplicationSettings;
    /**
     * Combined adapter: it tries a plain insert and, on a key conflict, falls back to an update of
     * the same entity. `saveSettings` writes through this one.
     */
    @NonNull
    private final EntityUpsertAdapter<ApplicationSettings> __upsertAdapterOfApplicationSettings;
    /**
     * Single converter instance shared by every bind method and by `readFirst`, so dates are
     * written and read with the same mapping.
     */
    @NonNull
    private final DateConverter __converter = new DateConverter();

    /**
     * Only creates adapter objects holding SQL text and binding logic; no statement is run against
     * the database here.
     */
    public ApplicationSettingsDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfApplicationSettings = new EntityInsertAdapter<ApplicationSettings>() {
            @Override
            protected String createQuery() {
                // OR IGNORE makes a conflicting insert a no-op rather than an error, so a caller
                // cannot tell from this statement alone whether the row was written.
                return "INSERT OR IGNORE INTO `ApplicationSettings` (`id`,`appShortcut`,`availablePeriod`,`deviceLogUrl`,`deviceLogUsername`,`deviceLogPassword`,`emergencyStatusUrl`,`emergencyStatusUsername`,`emergencyStatusPassword`,`powerSearchAvailableSince`,`serverVersion`,`publicationInterval`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    final ApplicationSettings entity) {
                // Each nullable wrapper is checked before binding because `bindLong` and
                // `bindText` take non-null values. Unboxing a null `Long` or `Integer` would
                // throw, so null goes through `bindNull` as SQL NULL instead.
                if (entity.getId() == null) {
                    // Placeholder indexes are 1-based and follow the column list in `createQuery`,
                    // so adding or reordering a column means changing both together.
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getAppShortcut() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getAppShortcut());
                }
                if (entity.getAvailablePeriod() == null) {
                    statement.bindNull(3);
                } else {
                    // The `Integer` field is widened to long for binding; `readFirst` narrows it
                    // back with an int cast.
                    statement.bindLong(3, entity.getAvailablePeriod());
                }
                if (entity.getDeviceLogUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getDeviceLogUrl());
                }
                if (entity.getDeviceLogUsername() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getDeviceLogUsername());
                }
                if (entity.getDeviceLogPassword() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getDeviceLogPassword());
                }
                if (entity.getEmergencyStatusUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getEmergencyStatusUrl());
                }
                if (entity.getEmergencyStatusUsername() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getEmergencyStatusUsername());
                }
                if (entity.getEmergencyStatusPassword() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getEmergencyStatusPassword());
                }
                // The date is first turned into a `Long` by the converter, and only that result is
                // null-checked, so whatever the converter returns for a missing date decides
                // whether NULL is stored.
                final Long _tmp = __converter.fromLocalDate(entity.getPowerSearchAvailableSince());
                if (_tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp);
                }
                if (entity.getServerVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getServerVersion());
                }
                if (entity.getPublicationInterval() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getPublicationInterval());
                }
            }
        };
        this.__deleteAdapterOfApplicationSettings = new EntityDeleteOrUpdateAdapter<ApplicationSettings>() {
            @Override
            protected String createQuery() {
                // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting an
                // entity without an id removes no rows.
                return "DELETE FROM `ApplicationSettings` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    final ApplicationSettings entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
            }
        };
        this.__updateAdapterOfApplicationSettings = new EntityDeleteOrUpdateAdapter<ApplicationSettings>() {
            @Override
            protected String createQuery() {
                // OR ABORT stops this statement and undoes its change if a constraint is violated,
                // for example if a column receives a value that breaks a unique rule. Thirteen
                // placeholders: twelve new values plus the key in WHERE.
                return "UPDATE OR ABORT `ApplicationSettings` SET `id` = ?,`appShortcut` = ?,`availablePeriod` = ?,`deviceLogUrl` = ?,`deviceLogUsername` = ?,`deviceLogPassword` = ?,`emergencyStatusUrl` = ?,`emergencyStatusUsername` = ?,`emergencyStatusPassword` = ?,`powerSearchAvailableSince` = ?,`serverVersion` = ?,`publicationInterval` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    final ApplicationSettings entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getAppShortcut() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getAppShortcut());
                }
                if (entity.getAvailablePeriod() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getAvailablePeriod());
                }
                if (entity.getDeviceLogUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getDeviceLogUrl());
                }
                if (entity.getDeviceLogUsername() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getDeviceLogUsername());
                }
                if (entity.getDeviceLogPassword() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getDeviceLogPassword());
                }
                if (entity.getEmergencyStatusUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getEmergencyStatusUrl());
                }
                if (entity.getEmergencyStatusUsername() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getEmergencyStatusUsername());
                }
                if (entity.getEmergencyStatusPassword() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getEmergencyStatusPassword());
                }
                final Long _tmp = __converter.fromLocalDate(entity.getPowerSearchAvailableSince());
                if (_tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp);
                }
                if (entity.getServerVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getServerVersion());
                }
                if (entity.getPublicationInterval() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getPublicationInterval());
                }
                // The id is bound a second time as the WHERE key, so the target row is found by
                // the entity's current id and its id column is rewritten with the same value. If
                // no row has that id, zero rows change and no error is raised.
                if (entity.getId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getId());
                }
            }
        };
        // The inner insert has no OR IGNORE, so a key conflict raises an error. The upsert adapter
        // catches that conflict and runs the update below for the same entity; any other failure
        // still propagates.
        this.__upsertAdapterOfApplicationSettings = new EntityUpsertAdapter<ApplicationSettings>(new EntityInsertAdapter<ApplicationSettings>() {
            @Override
            protected String createQuery() {
                return "INSERT INTO `ApplicationSettings` (`id`,`appShortcut`,`availablePeriod`,`deviceLogUrl`,`deviceLogUsername`,`deviceLogPassword`,`emergencyStatusUrl`,`emergencyStatusUsername`,`emergencyStatusPassword`,`powerSearchAvailableSince`,`serverVersion`,`publicationInterval`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    final ApplicationSettings entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getAppShortcut() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getAppShortcut());
                }
                if (entity.getAvailablePeriod() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getAvailablePeriod());
                }
                if (entity.getDeviceLogUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getDeviceLogUrl());
                }
                if (entity.getDeviceLogUsername() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getDeviceLogUsername());
                }
                if (entity.getDeviceLogPassword() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getDeviceLogPassword());
                }
                if (entity.getEmergencyStatusUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getEmergencyStatusUrl());
                }
                if (entity.getEmergencyStatusUsername() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getEmergencyStatusUsername());
                }
                if (entity.getEmergencyStatusPassword() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getEmergencyStatusPassword());
                }
                final Long _tmp = __converter.fromLocalDate(entity.getPowerSearchAvailableSince());
                if (_tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp);
                }
                if (entity.getServerVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getServerVersion());
                }
                if (entity.getPublicationInterval() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getPublicationInterval());
                }
            }
        }, new EntityDeleteOrUpdateAdapter<ApplicationSettings>() {
            @Override
            protected String createQuery() {
                // Plain UPDATE used only as the conflict fallback of the upsert. Its bindings
                // mirror the standalone update adapter, with the key again at position 13.
                return "UPDATE `ApplicationSettings` SET `id` = ?,`appShortcut` = ?,`availablePeriod` = ?,`deviceLogUrl` = ?,`deviceLogUsername` = ?,`deviceLogPassword` = ?,`emergencyStatusUrl` = ?,`emergencyStatusUsername` = ?,`emergencyStatusPassword` = ?,`powerSearchAvailableSince` = ?,`serverVersion` = ?,`publicationInterval` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SQLiteStatement statement,
                    final ApplicationSettings entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                if (entity.getAppShortcut() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getAppShortcut());
                }
                if (entity.getAvailablePeriod() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getAvailablePeriod());
                }
                if (entity.getDeviceLogUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, entity.getDeviceLogUrl());
                }
                if (entity.getDeviceLogUsername() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getDeviceLogUsername());
                }
                if (entity.getDeviceLogPassword() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getDeviceLogPassword());
                }
                if (entity.getEmergencyStatusUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, entity.getEmergencyStatusUrl());
                }
                if (entity.getEmergencyStatusUsername() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, entity.getEmergencyStatusUsername());
                }
                if (entity.getEmergencyStatusPassword() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getEmergencyStatusPassword());
                }
                final Long _tmp = __converter.fromLocalDate(entity.getPowerSearchAvailableSince());
                if (_tmp == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp);
                }
                if (entity.getServerVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getServerVersion());
                }
                if (entity.getPublicationInterval() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getPublicationInterval());
                }
                // Binding the id here, after the twelve values, lets the fallback rewrite exactly
                // the row whose insert just collided on that key.
                if (entity.getId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getId());
                }
            }
        });
    }

    /**
     * Returns the shared immutable empty list from `Collections`, so any attempt to add to it
     * throws `UnsupportedOperationException`.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Bridges the untyped interface method to `saveSettings`. Passing anything other than
     * `ApplicationSettings` fails with `ClassCastException` before any database work starts.
     */
    @Override
    public Object upsert(final Object entity,
            Continuation<? super Unit> $completion) {
        return saveSettings((ApplicationSettings) entity, $completion);
    }

    /**
     * Runs the upsert on a writable connection inside a transaction (the flags are read-only
     * false, transaction true). If the upsert throws, the transaction is not committed and the
     * exception reaches the caller through the continuation. The result is `Unit` once the write
     * finishes.
     */
    public Object saveSettings(final ApplicationSettings settings,
            Continuation<? super Unit> $completion) {
        return DBUtil.performSuspending(__db, false, true,
                (_connection) -> {
                    __upsertAdapterOfApplicationSettings.upsert(_connection, settings);
                    return Unit.INSTANCE;
                }, $completion);
    }

    /**
     * Suspends until the read completes and yields either the mapped first row or null. It uses
     * the same converter as the writers for the date column.
     */
    @Override
    public Object readFirst(Continuation<? super ApplicationSettings> $completion) {
        // LIMIT 1 with no ORDER BY: if the table holds several rows, SQL fixes no order, so the
        // row returned is whichever SQLite yields first.
        final String _sql = "SELECT * FROM ApplicationSettings LIMIT 1";
        // Read-only and without a transaction, since a single SELECT needs no atomic grouping.
        return DBUtil.performSuspending(__db, true, false,
                (_connection) -> {
                    final SQLiteStatement _stmt = _connection.prepare(_sql);
                    try {
                        // Indexes are looked up by column name rather than assumed from the order
                        // of `SELECT *`. A missing column throws here, before any row is read.
                        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
                        final int _columnIndexOfAppShortcut = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appShortcut");
                        final int _columnIndexOfAvailablePeriod = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "availablePeriod");
                        final int _columnIndexOfDeviceLogUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceLogUrl");
                        final int _columnIndexOfDeviceLogUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceLogUsername");
                        final int _columnIndexOfDeviceLogPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deviceLogPassword");
                        final int _columnIndexOfEmergencyStatusUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emergencyStatusUrl");
                        final int _columnIndexOfEmergencyStatusUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emergencyStatusUsername");
                        final int _columnIndexOfEmergencyStatusPassword = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "emergencyStatusPassword");
                        final int _columnIndexOfPowerSearchAvailableSince = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "powerSearchAvailableSince");
                        final int _columnIndexOfServerVersion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "serverVersion");
                        final int _columnIndexOfPublicationInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "publicationInterval");
                        final ApplicationSettings _result;
                        // `step` advances to the first row and returns false when there is none.
                        // An empty table therefore yields a null result rather than an exception.
                        if (_stmt.step()) {
                            final Long _tmpId;
                            if (_stmt.isNull(_columnIndexOfId)) {
                                _tmpId = null;
                            } else {
                                _tmpId = _stmt.getLong(_columnIndexOfId);
                            }
                            final String _tmpAppShortcut;
                            if (_stmt.isNull(_columnIndexOfAppShortcut)) {
                                _tmpAppShortcut = null;
                            } else {
                                _tmpAppShortcut = _stmt.getText(_columnIndexOfAppShortcut);
                            }
                            final Integer _tmpAvailablePeriod;
                            if (_stmt.isNull(_columnIndexOfAvailablePeriod)) {
                                _tmpAvailablePeriod = null;
                            } else {
                                // The stored long is narrowed with an int cast, which keeps only
                                // the low 32 bits: a stored 4294967297 reads back as 1. The same
                                // holds for `serverVersion` and `publicationInterval`.
                                _tmpAvailablePeriod = (int) (_stmt.getLong(_columnIndexOfAvailablePeriod));
                            }
                            final String _tmpDeviceLogUrl;
                            if (_stmt.isNull(_columnIndexOfDeviceLogUrl)) {
                                _tmpDeviceLogUrl = null;
                            } else {
                                _tmpDeviceLogUrl = _stmt.getText(_columnIndexOfDeviceLogUrl);
                            }
                            final String _tmpDeviceLogUsername;
                            if (_stmt.isNull(_columnIndexOfDeviceLogUsername)) {
                                _tmpDeviceLogUsername = null;
                            } else {
                                _tmpDeviceLogUsername = _stmt.getText(_columnIndexOfDeviceLogUsername);
                            }
                            final String _tmpDeviceLogPassword;
                            if (_stmt.isNull(_columnIndexOfDeviceLogPassword)) {
                                _tmpDeviceLogPassword = null;
                            } else {
                                _tmpDeviceLogPassword = _stmt.getText(_columnIndexOfDeviceLogPassword);
                            }
                            final String _tmpEmergencyStatusUrl;
                            if (_stmt.isNull(_columnIndexOfEmergencyStatusUrl)) {
                                _tmpEmergencyStatusUrl = null;
                            } else {
                                _tmpEmergencyStatusUrl = _stmt.getText(_columnIndexOfEmergencyStatusUrl);
                            }
                            final String _tmpEmergencyStatusUsername;
                            if (_stmt.isNull(_columnIndexOfEmergencyStatusUsername)) {
                                _tmpEmergencyStatusUsername = null;
                            } else {
                                _tmpEmergencyStatusUsername = _stmt.getText(_columnIndexOfEmergencyStatusUsername);
                            }
                            final String _tmpEmergencyStatusPassword;
                            if (_stmt.isNull(_columnIndexOfEmergencyStatusPassword)) {
                                _tmpEmergencyStatusPassword = null;
                            } else {
                                _tmpEmergencyStatusPassword = _stmt.getText(_columnIndexOfEmergencyStatusPassword);
                            }
                            final Long _tmpPowerSearchAvailableSince;
                            if (_stmt.isNull(_columnIndexOfPowerSearchAvailableSince)) {
                                _tmpPowerSearchAvailableSince = null;
                            } else {
                                _tmpPowerSearchAvailableSince = _stmt.getLong(_columnIndexOfPowerSearchAvailableSince);
                            }
                            // The converter is called even when the column was NULL, so it
                            // receives null and its own handling decides the resulting
                            // `LocalDate`.
                            final LocalDate _tmpPowerSearchAvailableSince_1 = __converter.toLocalDate(_tmpPowerSearchAvailableSince);
                            final Integer _tmpServerVersion;
                            if (_stmt.isNull(_columnIndexOfServerVersion)) {
                                _tmpServerVersion = null;
                            } else {
                                _tmpServerVersion = (int) (_stmt.getLong(_columnIndexOfServerVersion));
                            }
                            final Integer _tmpPublicationInterval;
                            if (_stmt.isNull(_columnIndexOfPublicationInterval)) {
                                _tmpPublicationInterval = null;
                            } else {
                                _tmpPublicationInterval = (int) (_stmt.getLong(_columnIndexOfPublicationInterval));
                            }
                            // Arguments follow the constructor's parameter order, the same order
                            // as the table columns; a field added to the entity needs a matching
                            // column read here.
                            _result = new ApplicationSettings(_tmpId, _tmpAppShortcut, _tmpAvailablePeriod, _tmpDeviceLogUrl, _tmpDeviceLogUsername, _tmpDeviceLogPassword, _tmpEmergencyStatusUrl, _tmpEmergencyStatusUsername, _tmpEmergencyStatusPassword, _tmpPowerSearchAvailableSince_1, _tmpServerVersion, _tmpPublicationInterval);
                        } else {
                            _result = null;
                        }
                        return _result;
                    } finally {
                        // Closing in `finally` releases the prepared statement on every path,
                        // including when a column lookup or a read throws.
                        _stmt.close();
                    }
                }, $completion);
    }
}
