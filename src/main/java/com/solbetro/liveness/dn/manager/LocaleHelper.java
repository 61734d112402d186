/*
 * Turns the language chosen in the liveness config into a Locale, and writes either that locale or
 * the device default into an activity's resource configuration. The config is read from the
 * DnLivenessManager singleton, so it must be set before applyConfiguredLocale runs.
 * applySystemLocale undoes applyConfiguredLocale by writing Locale.getDefault() back.
 */
package com.solbetro.liveness.dn.manager;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.solbetro.liveness.base.LivenessActivity;
import com.solbetro.liveness.util.DnConstant;

import java.util.Locale;

/**
 * 本地化工具
 */
public abstract class LocaleHelper {

    /**
     * Maps each listed language to a language-only code with no country, so strings resolve from
     * language-only resource folders. Any other enum value falls back to the device default, and a
     * null language throws NullPointerException at the switch.
     */
    public static Locale getConfiguredLocale() {
        Locale defaultLocale = Locale.getDefault();
        DnConstant.Language language = DnLivenessManager.getInstance().getConfig().getLanguage();
        switch (language) {
        case CHINESE:
            return new Locale("zh");
        case ENGLISH:
            return new Locale("en");
        case FILIPINO:
            return new Locale("fil");
        case INDONESIAN:
            return new Locale("in");
        case THAI:
            return new Locale("th");
        case VIETNAMESE:
            return new Locale("vi");
        case SPANISH:
            return new Locale("es");
        case BANGLA:
            return new Locale("bn");
        default:
            return defaultLocale;
        }
    }

    public static void applySystemLocale(LivenessActivity livenessActivity) {
        Locale systemLocale = Locale.getDefault();
        Resources resources = livenessActivity.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Both the single locale and a one-entry LocaleList are set, and updateConfiguration
        // pushes them into the activity's Resources so later string lookups use that locale.
        configuration.setLocale(systemLocale);
        LocaleList localeList = new LocaleList(systemLocale);
        configuration.setLocales(localeList);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void applyConfiguredLocale(LivenessActivity livenessActivity) {
        Locale configuredLocale = getConfiguredLocale();
        Resources resources = livenessActivity.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // Same steps as applySystemLocale, using the configured locale instead of the default.
        configuration.setLocale(configuredLocale);
        LocaleList localeList = new LocaleList(configuredLocale);
        configuration.setLocales(localeList);
        resources.updateConfiguration(configuration, displayMetrics);
    }

}
