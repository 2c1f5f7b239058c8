package com.fenvavo.epk.pk.choose

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.preference.RingtonePreference
import android.preference.SwitchPreference
import android.text.TextUtils
import android.view.MenuItem

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar

import com.fenvavo.epk.EpkApp
import com.fenvavo.epk.R
import com.fenvavo.epk.pk.db.DatabaseOpenHelper
import com.fenvavo.epk.pk.utils.AccessChecker
import com.fenvavo.epk.pk.utils.DexLoader
import com.fenvavo.epk.pk.utils.FileCopier
import com.fenvavo.epk.pk.utils.PreferenceFactory
import com.fenvavo.epk.utils.AppManager
import com.fenvavo.epk.utils.DataCache
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

import kotlinx.android.synthetic.main.a_develop.*

import toast.ToastUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Developer settings screen. A [PreferenceActivity] that uses an
 * [AppCompatDelegate] to show an AppCompat toolbar.
 */
class DevelopActivity : PreferenceActivity() {
    override fun setContentView(@LayoutRes layoutResID: Int) = appCompatDelegate.setContentView(layoutResID)
    private var delegate: AppCompatDelegate? = null

    private val appCompatDelegate: AppCompatDelegate get() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null)
        }
        return delegate!!
    }

    private lateinit var prefs: SharedPreferences

    @SuppressLint("ApplySharedPref")
    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        appCompatDelegate.installViewFactory()
        appCompatDelegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_develop)
        val toolbar = toolbar
        setupToolbar(toolbar)

        // Load the developer preferences
        addPreferencesFromResource(R.xml.pref_develop)
        val bindPreference = findPreference("epk_running_debug")
        bindPreferenceSummary(bindPreference!!)
        val autoRun = findPreference("epk_auto_run")
        autoRun.setOnPreferenceClickListener { onAutoRunClick(this, it) }

        val dbClean = findPreference("pref_db_clean")
        dbClean.setOnPreferenceClickListener { onDbCleanClick(this, it) }

        val tgCrash1 = findPreference("pref_crash_test")
        tgCrash1.setOnPreferenceClickListener { triggerCrashOne(it) }

        val tgCrash2 = findPreference("pref_crash_test")
        tgCrash2.setOnPreferenceClickListener { triggerCrashTwo(it) }

        val tgCrash3 = findPreference("pref_crash_test")
        tgCrash3.setOnPreferenceClickListener { triggerCrashThree(it) }

        val topYear = findPreference("top_year")
        topYear.setOnPreferenceClickListener { onTopYearClick(this, it) }

        val export = findPreference("pref_export_db")
        export.setOnPreferenceClickListener { exportDatabase(this, it) }

        if (AccessChecker.INSTANCE.isSuper(this)) {
            findPreference("debug_log_switch").setSelectable(true)
            findPreference("debug_log_switch").setEnabled(true)
        }

        var serverType = "正式服"
        var serverDebug = true
        when(prefs.getString("debug_server_type", "0")) {
            "0" -> {
                serverDebug = false
            }

            "1" -> {
                serverDebug = true
                serverType = "测试服"
            }

            "2" -> {
                serverDebug = false
            }

            else -> {
                serverType = ""
            }

        }

        (findPreference("debug_server_switch") as SwitchPreference).setChecked(serverDebug)
        findPreference("debug_server_switch").setSummary("当前为$serverType，切换后请手动打开App")
        findPreference("debug_server_switch").setOnPreferenceClickListener { switchServerType(serverDebug, this, it) }

        if (AccessChecker.INSTANCE.isSuper(this)) {
            // 加载动态加载模块
            loadDexFiles()
        }
    }

    private fun loadDexFiles() {
        val dexDir = File(getExternalFilesDir(null)!!.path + "/epk/dex")
        if (!dexDir.exists()) {
            dexDir.mkdirs()
        }
        DexLoader.loadFixedDex(this, dexDir)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        appCompatDelegate.setSupportActionBar(toolbar)
        appCompatDelegate.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        toolbar.title = ""
        toolbar.subtitle = ""
        toolbar.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        toolbar_title.text = "开发者模式"
    }

    override fun onDestroy() {
        super.onDestroy()
        appCompatDelegate.onDestroy()
    }

    override fun onIsMultiPane(): Boolean {
        return isLargeScreen(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        appCompatDelegate.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        appCompatDelegate.onPostResume()
    }

    override fun onStop() {
        super.onStop()
        appCompatDelegate.onStop()
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    override fun isValidFragment(fragmentName: String): Boolean = (PreferenceFragment::class.java.name == fragmentName || GeneralPreferenceFragment::class.java.name == fragmentName || DataSyncPreferenceFragment::class.java.name == fragmentName || NotificationPreferenceFragment::class.java.name == fragmentName)

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class GeneralPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            addPreferencesFromResource(R.xml.pref_general)
            setHasOptionsMenu(true)

            val bindPreference = findPreference("example_text")
            bindPreferenceSummary(bindPreference)

            val bindPreference2 = findPreference("example_list")
            bindPreferenceSummary(bindPreference2)
        }

        override fun onOptionsItemSelected(item: MenuItem): kotlin.Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, DevelopActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }

    }

    /**
     * This fragment shows the developer preferences.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class NotificationPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)


            addPreferencesFromResource(R.xml.pref_develop)
            setHasOptionsMenu(true)

            // Bind the summaries of EditText/List/Dialog/Ringtone preferences
            // to their values. When their values change, their summaries are
            // updated to reflect the new value.
            val bindPreference = findPreference("epk_running_debug")
            bindPreferenceSummary(bindPreference!!)
        }

        override fun onOptionsItemSelected(item: MenuItem): kotlin.Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, DevelopActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }

    }

    /**
     * This fragment shows data and sync preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class DataSyncPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            addPreferencesFromResource(R.xml.pref_data_sync)
            setHasOptionsMenu(true)

            // Bind the summaries of EditText/List/Dialog/Ringtone preferences
            // to their values. When their values change, their summaries are
            // updated to reflect the new value.
            val bindPreference = findPreference("sync_frequency")
            bindPreferenceSummary(bindPreference)
        }

        override fun onOptionsItemSelected(item: MenuItem): kotlin.Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                startActivity(Intent(activity, DevelopActivity::class.java))
                return true
            }
            return super.onOptionsItemSelected(item)
        }

    }

    companion object {
        /**
         * A preference value change listener that updates the preference's summary
         * to reflect its new value.
         */
        private val changeListener = Preference.OnPreferenceChangeListener { preference, value ->
            updateSummary(preference, value)
        }

        private fun onAutoRunClick(activity: DevelopActivity, it: Preference?): Boolean {
            if (AccessChecker.INSTANCE.isSuper(activity)) {
                activity.loadDexFiles()
            }
            return true
        }

        private fun onDbCleanClick(activity: DevelopActivity, it: Preference?): Boolean {
            activity.doAsync {
                val result = DatabaseOpenHelper.getInstance().use {
                    val ksid = EpkApp.get().authAccount!!.ksid
                    activity.deleteDatabase(ksid)
                }
                var timeStamp by PreferenceFactory.preference(EpkApp.ctx, "${EpkApp.get().authAccount?.ksid}timeStamp", "")
                timeStamp = ""
                uiThread {
                    ToastUtils.show("开启" + if (result) "成功" else "失败")
                }
            }
            return true
        }

        private fun triggerCrashOne(it: Preference?): Boolean {
            CrashReport.testJavaCrash()
            return true
        }

        private fun triggerCrashTwo(it: Preference?): Boolean {
            CrashReport.testJavaCrash()
            return true
        }

        private fun triggerCrashThree(it: Preference?): Boolean {
            CrashReport.testJavaCrash()
            return true
        }

        private fun onTopYearClick(activity: DevelopActivity, preference: Preference?): Boolean {
            DataCache.set("top_year_time", System.currentTimeMillis() / 1000 + 60)
            DataCache.remove(activity, "top_year")
            CrashReport.testJavaCrash()
            return true
        }

        private fun exportDatabase(activity: DevelopActivity, preference: Preference?): Boolean {
            val source = File(activity.getDatabasePath(EpkApp.get().userInfo.ksid).absolutePath)
            val dst = File(activity.getExternalFilesDir(null)!!.path + "/epk/" + EpkApp.get().userInfo.ksid)
            FileCopier.copyFileTo(source, dst)
            return true
        }

        private fun switchServerType(serverDebug: Boolean, activity: DevelopActivity, preference: Preference?): Boolean {
            if (serverDebug) {
                activity.prefs.edit().putString("debug_server_type", "2").commit()
            } else {
                activity.prefs.edit().putString("debug_server_type", "1").commit()
            }
            EpkApp.get().accountLogout2()
            AppManager.getAppManager().exitApp()
            return true
        }

        /**
         * Updates a preference summary.
         *
         * @param preference The preference to update
         * @param value The new value for the preference
         */
        private fun updateSummary(preference: Preference, value: Any): Boolean {
            val stringValue = value.toString()

            if (preference is ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                val index = preference.findIndexOfValue(stringValue)

                // Set the summary to reflect the new value.
                preference.setSummary(
                        if (index >= 0)
                            preference.entries.get(index)
                        else
                            null)

            } else if (preference is RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    preference.setSummary(R.string.pref_ringtone_silent)

                } else {
                    val ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue))

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null)
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        val name = ringtone.getTitle(preference.getContext())
                        preference.setSummary(name)
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue)
            }
            return true
        }

        /**
         * Binds a preference's summary to its value. More specifically, when the
         * preference's value is changed, its summary (line of text below the
         * preference title) is updated to reflect the value. The summary is also
         * immediately updated upon calling this method. The exact display format is
         * dependent on the type of preference.
         *
         * @see changeListener
         */
        private fun bindPreferenceSummary(preference: Preference) {
            // Set the listener to watch for value changes.
            preference.setOnPreferenceChangeListener(changeListener)

            // Trigger the listener immediately with the preference's
            // current value.
            changeListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""))
        }

        /**
         * Helper method to determine if the device has an extra-large screen. For
         * example, 10" tablets are extra-large.
         */
        private fun isLargeScreen(context: Context): Boolean {
            return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        }
    }
}
