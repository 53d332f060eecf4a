package app.settings2

import at.apa.pdfwlclient.ui.BasePresenter
import app.data.DataManager
import app.prefs.AppConfig
import app.prefs.AppPreferences as PreferenceHelper
import app.support.DateUtil
import app.support.DeviceInfo
import app.support.FileCacheManager

/** Presenter for the settings MVP view. */
class SettingsPresenter(
    private val mDataManager: DataManager,
    private val mPreferencesHelper: PreferenceHelper,
    private val mDateUtil: DateUtil,
    private val mAssetsHelper: AppConfig,
    private val mDeviceHelper: DeviceInfo,
    private val mFileUtil: FileCacheManager,
) : BasePresenter<SettingsContract.View>()
