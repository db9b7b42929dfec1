/*
 * A single shared enum instance holds UI helpers for the racing app. It swaps fragments into the
 * navigation container and shifts race times into device time. It reformats date strings through
 * cached parsers, cycles a stored font-size preference and pushes it to registered text views, and
 * builds car grid items from classification or session data looked up in StaticInfoEx. Date state
 * (the two cached SimpleDateFormat objects, their last patterns, the UTC base zone and the
 * one-time device offset) is created lazily and shared across calls. getAppLink relies on setStore
 * having been called first.
 */
package com.gm.racing.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.gm.racing.data.ClasificationDriver;
import com.gm.racing.data.Driver;
import com.gm.racing.data.Language;
import com.gm.racing.data.Race;
import com.gm.racing.data.Result;
import com.gm.racing.data.Session;
import com.gm.racing.data.ex.ClasificationDriverEx;
import com.gm.racing.data.ex.SessionEx;
import com.gm.racing.data.ex.StaticInfoEx;
import com.gm.racing.data.ex.TeamEx;
import com.gm.racing.fragment.RaceFragment;
import com.gm.racing.fragment.adapter.CarsGridAdapterItem;
import com.gm.racing.main.R;
import com.gm.racing.ui.TextViewTypefaceResizable;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public enum ContentManager {

    /**
     * The single constant makes the JVM create exactly one instance, on first use of the enum,
     * with no explicit locking.
     */
    INSTANCE;

    private static final String TAG = ContentManager.class.getSimpleName();

    /**
     * Chooses which constant link getAppLink returns.
     */
    public enum Store {
        Google, Amazon
    }

    public static final String DEGREES_CHARACTER = "°";

    /**
     * 'CET' is quoted, so it is matched as literal text and not read as a zone; parsing then uses
     * the parser's UTC zone.
     */
    public static final String RACE_FRAGMENT_DATE_ORIGINAL_FORMAT = "EEE MMM dd HH:mm:ss 'CET' yyyy";
    public static final String RACE_FRAGMENT_DATE_DESIRED_FORMAT = "EEE, d MMM yyyy HH:mm";

    public static final String NEWS_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Position matters: getTiresResources compares codes against indexes 0 to 8, so reordering
     * this array changes which drawable each code gets.
     */
    public static final String[] TIRES_TYPES = {"c1b", "c2b", "c3b", "c2a", "c3a", "c4a", "c3r", "c4r", "c5r"};

    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final long HOUR_IN_MILLIS = 3600000L;

    private Language currentLanguage;

    /**
     * Patterns of the cached formatter and parser; a request with a different pattern rebuilds
     * that object, so alternating patterns rebuild on every call.
     */
    private String lastFormatterFormat;
    private String lastParserFormat;

    private SimpleDateFormat formatter;
    private SimpleDateFormat parser;
    /**
     * Device zone offset in ms, captured once on the first getLocalDate call and reused
     * afterwards.
     */
    private Integer timeOffset;

    /**
     * UTC, created lazily by whichever getFormattedDate overload runs first.
     */
    private TimeZone baseTimeZone;

    /**
     * Weak references let registered views be garbage-collected; cleared entries stay in the list
     * and are skipped when sizes change.
     */
    private List<WeakReference<TextViewTypefaceResizable>> resizableTextViews;

    private static final String SHARED_PREFERENCES_NAME = "user_prefs";
    private static final String SHARED_KEY_FAV_FONT_SIZE = "font_size";

    private Store store;

    /**
     * Starts from the device default locale's language code until setCurrentLanguage replaces it.
     */
    private ContentManager() {
        this.currentLanguage = new Language(Locale.getDefault().getLanguage());
    }

    public void addFragmentToBackStack(FragmentActivity activity, Fragment fragment) {
        addFragmentToBackStack(activity, fragment, null);
    }

    /**
     * Replaces whatever is in navigation_content and pushes the change onto the back stack, so
     * Back restores the previous fragment. A null bundle leaves the fragment's existing arguments
     * untouched.
     */
    public void addFragmentToBackStack(FragmentActivity activity, Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.navigation_content, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Shifts the race instant back by its GMT hours, then forward by the device's zone plus DST
     * offset. Example: nextRaceGmt = 2 and a device at +1 h with DST +1 h gives −7,200,000 +
     * 7,200,000, a net change of 0 ms.
     */
    public Calendar getLocalizedCalendar(Calendar currentCalendar, Date nextRaceDate, int nextRaceGmt) {
        Calendar result = Calendar.getInstance();
        result.setTime(nextRaceDate);
        if (nextRaceGmt != 0) {
            // The long product is negated and cast to int for Calendar.add, which holds for
            // offsets up to about 596 hours (int max 2,147,483,647 ms).
            long milisecondsGmt = nextRaceGmt * HOUR_IN_MILLIS;
            // Le restamos al calendario el número de milisegundos que marca el GMT
            result.add(Calendar.MILLISECOND, (int) - milisecondsGmt);
        }
        // Le sumamos una offset indicado por la suma del campo Calendar.ZONE_OFFSET con el horario de verano
        result.add(Calendar.MILLISECOND, currentCalendar.get(Calendar.ZONE_OFFSET) + currentCalendar.get(Calendar.DST_OFFSET));
        return result;
    }

    /**
     * Positive while the race is ahead and negative once its shifted start has passed; both
     * calendars use the same current instant for the zone offsets.
     */
    public long getMilisecondsToNextRace(Date nextRaceDate, int nextRaceGmt) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar nextRaceCalendar = getLocalizedCalendar(currentCalendar, nextRaceDate, nextRaceGmt);
        return nextRaceCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis();
    }

    /**
     * Returns null for a null input, the input unchanged if parsing fails, and otherwise the
     * reformatted text. Example: with the RACE_FRAGMENT formats, 14:10 in the source is parsed as
     * 14:10 UTC. getLocalDate adds +1 h on a UTC+1 device, and formatting in UTC prints 15:10.
     */
    public String getFormattedDate(String dateString, String originalFormat, String desiredFormat) {
        String result = null;
        if (dateString != null) {
            result = dateString;
            if (baseTimeZone == null) {
                baseTimeZone = TimeZone.getTimeZone("UTC");
            }
            Date date = null;
            // The formatter takes the default locale, so day and month names follow the device
            // language, while the parser always reads US English.
            if (formatter == null || lastFormatterFormat == null || !lastFormatterFormat.equals(desiredFormat)) {
                lastFormatterFormat = desiredFormat;
                formatter = new SimpleDateFormat(lastFormatterFormat);
                formatter.setTimeZone(baseTimeZone);
            }
            date = getFormattedDate(dateString, originalFormat);
            if (date != null) {
                result = formatter.format(date);
            }
         }
        return result;
    }

    /**
     * Parses with Locale.US so English day and month names are accepted on any device. On
     * ParseException it prints the trace and returns null.
     */
    public Date getFormattedDate(String dateString, String originalFormat) {
        Date result = null;
        if (baseTimeZone == null) {
            baseTimeZone = TimeZone.getTimeZone("UTC");
        }
        if (parser == null || lastParserFormat == null || !lastParserFormat.equals(originalFormat)) {
            lastParserFormat = originalFormat;
            parser = new SimpleDateFormat(lastParserFormat, Locale.US);
            parser.setTimeZone(baseTimeZone);
        }
        try {
            result = parser.parse(dateString);
            // Adds the device offset to the parsed UTC instant; because the formatter also works
            // in UTC, the printed wall-clock time then matches device local time.
            result = getLocalDate(result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The list is created on first registration. Each call appends, so a view registered twice
     * receives changeSize twice.
     */
    public void addResizableTextView(TextViewTypefaceResizable resizable) {
        if (resizableTextViews == null) {
            resizableTextViews = new ArrayList<>();
        }
        resizableTextViews.add(new WeakReference<>(resizable));
    }

    /**
     * Cycles def → first_size → second_size → def, stores the new value, then resizes every
     * registered view that is still alive.
     */
    public void switchTamFont(Context context) {
        TextViewTypefaceResizable.TamFont currentTamFont = getCurrentTamFont(context);
        TextViewTypefaceResizable.TamFont nextTamFont = TextViewTypefaceResizable.TamFont.def;
        switch (currentTamFont){
            case def:
                nextTamFont = TextViewTypefaceResizable.TamFont.first_size;
                break;
            case first_size:
                nextTamFont = TextViewTypefaceResizable.TamFont.second_size;
                break;
            case second_size:
                nextTamFont = TextViewTypefaceResizable.TamFont.def;
                break;
        }
        setCurrentTamFont(context, nextTamFont);
        if (resizableTextViews != null) {
            for (WeakReference<TextViewTypefaceResizable> text : resizableTextViews) {
                if (text != null && text.get() != null) {
                    text.get().changeSize(nextTamFont);
                }
            }
        }
    }

    /**
     * Falls back to def when nothing is stored or the stored name is no longer a TamFont constant,
     * since valueOf throws and the catch swallows it.
     */
    public TextViewTypefaceResizable.TamFont getCurrentTamFont(Context context) {
        TextViewTypefaceResizable.TamFont result = TextViewTypefaceResizable.TamFont.def;
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String tamFontName = prefs.getString(SHARED_KEY_FAV_FONT_SIZE, null);
        if (tamFontName != null) {
            try {
                result = TextViewTypefaceResizable.TamFont.valueOf(tamFontName);
            } catch (Exception ex) {
                // No hacemos nada ...
            }
        }
        return result;
    }

    private void setCurrentTamFont(Context context, TextViewTypefaceResizable.TamFont tamFont) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SHARED_KEY_FAV_FONT_SIZE, tamFont.name());
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    /**
     * Every element must be a ClasificationDriverEx, and the team, driver and country lookups are
     * used without null checks, so each must exist in staticInfoEx. Items carry points and no gap.
     */
    public List<CarsGridAdapterItem> getCarsFromClassificationDrivers(Context context, List<ClasificationDriver> classficationDriverList, StaticInfoEx staticInfoEx) {
        List<CarsGridAdapterItem> result = new ArrayList<>();
        for (ClasificationDriver cd : classficationDriverList) {
            ClasificationDriverEx cdex = (ClasificationDriverEx) cd;
            TeamEx teamEx = (TeamEx) staticInfoEx.getTeamsMap().get(cdex.getTeamId());
            // Extraemos el driver
            Driver driver = teamEx.getDriversMap().get(cdex.getDriverId());
            String isoCode = staticInfoEx.getCountriesMap().get(driver.getCountryId()).getIsoCode();
            String flagUrl = ContentManager.INSTANCE.getFlagImageUrl(context, isoCode);
            String carUrl = ContentManager.INSTANCE.getCarImageUrl(context, teamEx.getShortName());
            // Position and points come from the classification row, names from the team's driver
            // map, and flag and car URLs from the ISO code and team short name.
            CarsGridAdapterItem cgai = new CarsGridAdapterItem(cdex.getPosition(), driver.getName(), driver.getShortName(), cdex.getDriverId(), cdex.getPoints(), isoCode, flagUrl, carUrl);
            result.add(cgai);
        }
        return result;
    }

    /**
     * Maps a driver to a team through getDriversTeamMap. A result whose team id, team or driver is
     * missing is dropped silently, while the country lookup is not guarded. Items carry the gap
     * and null points.
     */
    public List<CarsGridAdapterItem> getCarsFromSessionResults(Context context, List<Result> results, StaticInfoEx staticInfoEx) {
        List<CarsGridAdapterItem> result = new ArrayList<>();
        for (Result r : results) {
            // Extraemos el id del team que se suele asociar al del driver
            Integer teamId = staticInfoEx.getDriversTeamMap().get(r.getDriverId());
            if (teamId != null) {
                TeamEx teamEx = (TeamEx) staticInfoEx.getTeamsMap().get(teamId);
                if (teamEx != null) {
                    String carUrl = ContentManager.INSTANCE.getCarImageUrl(context, teamEx.getShortName());
                    // Extraemos el driver
                    Driver driver = teamEx.getDriversMap().get(r.getDriverId());
                    if (driver != null) {
                        String isoCode = staticInfoEx.getCountriesMap().get(driver.getCountryId()).getIsoCode();
                        String flagUrl = ContentManager.INSTANCE.getFlagImageUrl(context, isoCode);
                        CarsGridAdapterItem cgai = new CarsGridAdapterItem(r.getPosition(), driver.getName(), driver.getShortName(), r.getDriverId(), null, isoCode, flagUrl, carUrl, r.getGap());
                        result.add(cgai);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same replace, transition and back-stack steps as addFragmentToBackStack, with the
     * bundle built here.
     */
    public void showRaceFragment(FragmentActivity activity, Race race) {
        Bundle bundle = new Bundle();
        Gson gson = DataManager.INSTANCE.getCustomGsonInstance();

        // The race travels to RaceFragment as JSON under BUNDLE_EXTRA_KEY_RACE, built with the app's custom
        // Gson instance.
        bundle.putString(RaceFragment.BUNDLE_EXTRA_KEY_RACE, gson.toJson(race));

        // Serializes the race a second time just for the debug log.
        Log.d(TAG, gson.toJson(race));

        Fragment fragment = new RaceFragment();
        fragment.setArguments(bundle);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.navigation_content, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Null in gives null out. Otherwise adds the cached offset, e.g. +3,600,000 ms on a UTC+1
     * device.
     */
    public Date getLocalDate(Date originalDate) {
            Date result = null;
            if (originalDate != null) {
                if (timeOffset == null) {
                    // The offset is taken at the current instant, so it reflects whether DST was
                    // in force at the first call.
                    timeOffset = TimeZone.getDefault().getOffset(new Date(System.currentTimeMillis()).getTime());
                }
                result = new Date(originalDate.getTime() + timeOffset);
            }
            return result;
    }


    /**
     * The size comes from the R.string.resource_size value, which Android can resolve per screen
     * configuration.
     */
    public String getCarImageUrl(Context context, String teamSlug) {
        return DataManager.INSTANCE.getCarImageUrl(teamSlug, getResourceSize(context));
    }

    public String getCircuitImageUrl(Context context, int circuitId) {
        return DataManager.INSTANCE.getCircuitImageUrl(circuitId, getResourceSize(context));
    }

    /**
     * Always requests the large size; context is not read.
     */
    public String getCityImageUrl(Context context, int circuitId) {
        return DataManager.INSTANCE.getCityImageUrl(circuitId, DataManager.ResourceSize.large);
    }

    /**
     * The following URL helpers pass no context to DataManager; flags always use the large size.
     */
    public String getCityImageBackgroundUrl(Context context, int circuitId) {
        return DataManager.INSTANCE.getCityImageBackgroundUrl(circuitId);
    }

    public String getFlagImageUrl(Context context, String isoCode) {
        return DataManager.INSTANCE.getFlagImageUrl(isoCode, DataManager.ResourceSize.large);
    }

    public String getDriverImageUrl(Context context, String shortName) {
        return DataManager.INSTANCE.getDriverImageUrl(shortName);
    }

    public String getDriverImageListUrl(Context context, String shortName) {
        return DataManager.INSTANCE.getDriverImageListUrl(shortName);
    }

    /**
     * Picks the variant by resource size: small → 320x174, normal → 480x320, large → 810x430. A
     * null context falls back to 480x320.
     */
    public String getNewsImageUrl(Context context, String url) {
        String result = "";
        if (context != null) {
            DataManager.ResourceSize resSize = getResourceSize(context);
            switch (resSize) {
                case small: result =  ImageSize.x320x174.getImageUrl(url); break;
                case normal: result =  ImageSize.x480x320.getImageUrl(url); break;
                case large: result =  ImageSize.x810x430.getImageUrl(url); break;
            }
        } else {
            result = ImageSize.x480x320.getImageUrl(url);
        }
        return result;
    }

    /**
     * Same scheme for thumbnails: small → 44x44, normal → 70x70, large → 250x250, and 70x70
     * without a context.
     */
    public String getGalleryImageUrl(Context context, String url) {
        String result = "";
        if (context != null) {
            DataManager.ResourceSize resSize = getResourceSize(context);
            switch (resSize) {
                case small: result =  ImageSize.x44x44.getImageUrl(url); break;
                case normal: result =  ImageSize.x70x70.getImageUrl(url); break;
                case large: result =  ImageSize.x250x250.getImageUrl(url); break;
            }
        } else {
            result = ImageSize.x70x70.getImageUrl(url);
        }
        return result;
    }

    /**
     * Returns null when the resource string is not the name of a ResourceSize constant.
     */
    private DataManager.ResourceSize getResourceSize(Context context) {
        DataManager.ResourceSize result = null;
        String sizeValue = context.getResources().getString(R.string.resource_size);
        if (sizeValue != null) {
            try {
                result = DataManager.ResourceSize.valueOf(sizeValue);
            } catch (IllegalArgumentException ex) {
            }
        }
        return result;
    }

    /**
     * Returns the first session whose status is live, or null if there is none. Every session must
     * be a SessionEx for the casts to succeed.
     */
    public SessionEx isRaceLive(Race race) {
        SessionEx result = null;
        if (race != null) {
            List<Session> sessions = race.getSessions();
            if (sessions != null && !sessions.isEmpty()) {
                for (Session session : sessions) {
                    if (((SessionEx)session).getSessionStatus().equals(DataManager.SessionStatus.live)) {
                        result = (SessionEx)session;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Two races count as the same only by circuit id. The result is false when static info, the
     * next race or the argument is missing.
     */
    public boolean isNextRace(Race race) {
        boolean result = false;
        if (DataManager.INSTANCE.getStaticInfoEx() != null) {
            Race nextRace = DataManager.INSTANCE.getStaticInfoEx().getStaticNextRace();
            if (nextRace != null && race != null) {
                if (nextRace.getCircuitId() == race.getCircuitId()) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * True only when the race starts strictly after the next race ends, so the next race itself
     * yields false. context is not read.
     */
    public boolean isFutureRace(Context context, Race race) {
        boolean result = false;
        if (DataManager.INSTANCE.getStaticInfoEx() != null) {
            Race nextRace = DataManager.INSTANCE.getStaticInfoEx().getStaticNextRace();
            if (race != null && nextRace != null) {
                Date nextRaceDate = nextRace.getEndDate();
                Date raceDate = race.getStartDate();

                result = raceDate.after(nextRaceDate);
            }
        }
        return result;
    }

    /**
     * Returns the constant link for the configured store.
     */
    public String getAppLink() {
        String result = "";
        switch (store) {
            case Google:
                result = APP_LINK_GOOGLE;
                break;
            case Amazon:
                result = APP_LINK_AMAZON;
                break;
        }
        return result;
    }

    /**
     * Spaces are stripped before splitting on ';'. Example: "c1b; c3a ;x" gives c1b, c3a and x,
     * which map to c1_blanco and c3_amarillo, and x is ignored. Input order and duplicates are
     * kept.
     */
    public List<Integer> getTiresResources(Race race) {
        String[] tireCodes = race.getTires().replaceAll(" ", "").split(";");
        List<Integer> list = new ArrayList<Integer>();
        for (String s : tireCodes) {
            if (s.equals(TIRES_TYPES[0])) {
                list.add(R.drawable.c1_blanco);

            } else if (s.equals(TIRES_TYPES[1])) {
                list.add(R.drawable.c2_blanco);

            } else if (s.equals(TIRES_TYPES[2])) {
                list.add(R.drawable.c3_blanco);

            } else if (s.equals(TIRES_TYPES[3])) {
                list.add(R.drawable.c2_amarillo);

            } else if (s.equals(TIRES_TYPES[4])) {
                list.add(R.drawable.c3_amarillo);

            } else if (s.equals(TIRES_TYPES[5])) {
                list.add(R.drawable.c4_amarillo);

            } else if (s.equals(TIRES_TYPES[6])) {
                list.add(R.drawable.c3_rojo);

            } else if (s.equals(TIRES_TYPES[7])) {
                list.add(R.drawable.c4_rojo);

            } else if (s.equals(TIRES_TYPES[8])) {
                list.add(R.drawable.c5_rojo);
            }
        }
        return list;
    }

    public Language getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public static final String APP_LINK_GOOGLE = "http://goo.gl/k2pV7Y";
    public static final String APP_LINK_AMAZON = "http://goo.gl/xizpas";

    /**
     * Each constant holds a suffix that replaces a URL's file extension to request that image
     * size.
     */
    public static enum ImageSize {
        x70x70(".70x70.jpg"),
        x44x44(".44x44.jpg"),
        x250x250(".250x250.jpg"),
        x320x174(".320x174.jpg"),
        x480x261(".480x261.jpg"),
        x480x320(".480x320.jpg"),
        x810x430(".810x430.jpg");

        private String ext;

        ImageSize(String ext) {
            this.ext = ext;
        }

        /**
         * Keeps everything before the last '.' and appends the suffix. Example: x70x70 on
         * "img/photo.jpg" gives "img/photo.70x70.jpg". Null or empty input gives "", and a
         * non-empty url must contain a '.' or substring throws.
         */
        public String getImageUrl(String url) {
            String result = "";
            if (url != null && url.length() > 0) {
                StringBuilder urlBuilder = new StringBuilder(url.substring(0, url.lastIndexOf(".")));
                if (urlBuilder != null) {
                    urlBuilder.append(ext);
                    result = urlBuilder.toString();
                }
            }
            return result;
        }
    }

}
