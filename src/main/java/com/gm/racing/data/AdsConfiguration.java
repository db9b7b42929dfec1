/*
 * Holds advertising settings as a mutable bean: switches for banners and interstitials, a long
 * timing value per screen, and settings for native ads inside lists. Each of the sixteen fields
 * has a plain getter and setter with no checks. The all-arguments constructor copies its sixteen
 * parameters one to one. This class fixes no unit for the long values, and it keeps no rule tying
 * them to each other. The no-argument constructor leaves both enable switches true and every other
 * field at the Java default of 0 or false.
 */
package com.gm.racing.data;

public class AdsConfiguration{
	private static final String TAG = AdsConfiguration.class.getSimpleName();
	
	/**
	 * Only the no-argument constructor keeps this initial true; the full constructor always
	 * overwrites it with its first argument.
	 */
	private boolean bannersEnabled = true;

	private boolean interstitialEnabled = true;

	/**
	 * The constructor parameter and the setter parameter are both named timeBetweenIntersticial,
	 * but both store into this field, which the getter reads under its longer name.
	 */
	private long timeMainBetweenIntersticial;
	private long timeClassifScrollAds;
	
	private long timeMoreNewsAds;
	
	private long timeNewsAds;
	private long timeDetailNews;
	
	private long timeCalendarAds;
	
	private long timeRacesAds;
	private long timeDetailRaceAds;
	
	private long timeResultsAds;
	
	private long timeDriversAds;
	
	private long timeGalleryAds;
	
	private boolean showNativeAds;
	
	/**
	 * Stored as given, with no range check, so a negative or oversized row index is kept
	 * unchanged.
	 */
	private int indexRowNativeAds;
	
	private boolean showInterstitialRaces;
	
	public AdsConfiguration() {
    }
	
	/**
	 * All thirteen long and int values are positional and share types, so two swapped timing
	 * arguments still compile and land in the wrong fields. For example, the third argument always
	 * becomes timeMainBetweenIntersticial and the fourth becomes timeClassifScrollAds.
	 */
	public AdsConfiguration(boolean bannersEnabled, boolean interstitialEnabled, long timeBetweenIntersticial, long timeClassifScrollAds,
            long timeMoreNewsAds, long timeNewsAds, long timeDetailNews, long timeCalendarAds, long timeRacesAds, long timeDetailRaceAds, long timeResultsAds
            , long timeDriversAds, long timeGalleryAds, boolean showNativeAds, int indexRowNativeAds, boolean showInterstitialRaces) {
        super();
        this.bannersEnabled = bannersEnabled;
        this.interstitialEnabled = interstitialEnabled;
        this.timeMainBetweenIntersticial = timeBetweenIntersticial;
        this.timeClassifScrollAds = timeClassifScrollAds;
        this.timeMoreNewsAds = timeMoreNewsAds;
        this.timeNewsAds = timeNewsAds;
        this.timeDetailNews = timeDetailNews;
        this.timeCalendarAds = timeCalendarAds;
        this.timeRacesAds = timeRacesAds;
        this.timeDetailRaceAds = timeDetailRaceAds;
        this.timeResultsAds = timeResultsAds;
        this.timeDriversAds = timeDriversAds;
        this.timeGalleryAds = timeGalleryAds;
        this.showNativeAds = showNativeAds;
        this.indexRowNativeAds = indexRowNativeAds; 
        this.showInterstitialRaces = showInterstitialRaces;
    }

	/**
	 * Boolean getters here use the "get" prefix, while the native-ad and race flags further down
	 * use "is", so callers must use each name exactly as written.
	 */
	public boolean getBannersEnabled() {
		return bannersEnabled;
	}

	public void setBannersEnabled(boolean bannersEnabled) {
		this.bannersEnabled = bannersEnabled;
	}

	public boolean getInterstitialEnabled() {
		return interstitialEnabled;
	}

	public void setInterstitialEnabled(boolean interstitialEnabled) {
		this.interstitialEnabled = interstitialEnabled;
	}

	public long getTimeMainBetweenIntersticial() {
		return timeMainBetweenIntersticial;
	}

	public void setTimeMainBetweenIntersticial(long timeBetweenIntersticial) {
		this.timeMainBetweenIntersticial = timeBetweenIntersticial;
	}

	public long getTimeClassifScrollAds() {
		return timeClassifScrollAds;
	}

	public void setTimeClassifScrollAds(long timeClassifScrollAds) {
		this.timeClassifScrollAds = timeClassifScrollAds;
	}

	public long getTimeMoreNewsAds() {
		return timeMoreNewsAds;
	}

	public void setTimeMoreNewsAds(long timeMoreNewsAds) {
		this.timeMoreNewsAds = timeMoreNewsAds;
	}

	public long getTimeNewsAds() {
		return timeNewsAds;
	}

	public void setTimeNewsAds(long timeNewsAds) {
		this.timeNewsAds = timeNewsAds;
	}

	public long getTimeDetailNews() {
		return timeDetailNews;
	}

	public void setTimeDetailNews(long timeDetailNews) {
		this.timeDetailNews = timeDetailNews;
	}

	public long getTimeCalendarAds() {
		return timeCalendarAds;
	}

	public void setTimeCalendarAds(long timeCalendarAds) {
		this.timeCalendarAds = timeCalendarAds;
	}

	public long getTimeRacesAds() {
		return timeRacesAds;
	}

	public void setTimeRacesAds(long timeRacesAds) {
		this.timeRacesAds = timeRacesAds;
	}

	public long getTimeDetailRaceAds() {
		return timeDetailRaceAds;
	}

	public void setTimeDetailRaceAds(long timeDetailRaceAds) {
		this.timeDetailRaceAds = timeDetailRaceAds;
	}

	public long getTimeResultsAds() {
		return timeResultsAds;
	}

	public void setTimeResultsAds(long timeResultsAds) {
		this.timeResultsAds = timeResultsAds;
	}

	public long getTimeDriversAds() {
		return timeDriversAds;
	}

	public void setTimeDriversAds(long timeDriversAds) {
		this.timeDriversAds = timeDriversAds;
	}

	public long getTimeGalleryAds() {
		return timeGalleryAds;
	}

	public void setTimeGalleryAds(long timeGalleryAds) {
		this.timeGalleryAds = timeGalleryAds;
	}

	public boolean isShowNativeAds() {
		return showNativeAds;
	}

	public void setShowNativeAds(boolean showNativeAds) {
		this.showNativeAds = showNativeAds;
	}

	public int getIndexRowNativeAds() {
		return indexRowNativeAds;
	}

	/**
	 * Accepts any int; nothing here compares it to the length of a list.
	 */
	public void setIndexRowNativeAds(int indexRowNativeAds) {
		this.indexRowNativeAds = indexRowNativeAds;
	}

	public boolean isShowInterstitialRaces() {
		return showInterstitialRaces;
	}

	public void setShowInterstitialRaces(boolean showInterstitialRaces) {
		this.showInterstitialRaces = showInterstitialRaces;
	}
	
	
}
