/*
 * Holds app-wide settings: a nested AdsConfiguration, many URL and URL-format strings, int refresh
 * values, string maps, and forum options. No field carries @SerializedName, so any key-based
 * filling depends on the field names themselves. Most fields have only getters. Setters exist for
 * the city-format, driver-circle, city-background, driver-image-list and weather URLs and for the
 * ads block.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;

import java.util.Map;

public class Configuration extends AbstractEntity {

	public static final String TAG = Configuration.class.getSimpleName();

	private AdsConfiguration adsConfiguration;

	private String urlDriverFormat;

	private String urlFlagFormat;

	private String urlCarFormat;

	private String urlCircuitFormat;

	private String urlCityFormat;

	private String urlDriverCircle;

	private String urlCityBackgroundFormat;

	private String urlDriverImageList;

	private String urlPublicidadMore;

	private String urlStatsDrivers;

	private String urlNextRace;

	private String urlNews;

	private String urlResults;

	private String urlComments;

	private String urlClassificationTeams;

	private String urlClassificationDrivers;

	private String urlCalendar;

	private String urlDatosEstaticos;

	private String urlDataDrivers;

	private String urlWeather;

	private String urlCities;
	

	public void setUrlCities(String urlCities) {
        // Does not change urlCities.
	}

    /**
     * Stored as plain ints; this class sets no unit and no minimum, so 0 comes through unchanged.
     */
    private int refrescoEstatico;

	private int refrescoEnespera;

	private int refrescoEnvivo;

	/**
	 * Read through getLangsAvailable, not a getter named after the field. The stored map itself is
	 * returned, so a caller's edits change this object.
	 */
	private Map<String, String> languages;

	/**
	 * The field name starts with capitals; its getter is getIDsUrlForo, and the name must stay
	 * spelled this way for anything that matches by field name.
	 */
	private UrlForo IDsUrlForo;

	/**
	 * The explicit false matches the Java default, so the forum stays off unless something sets
	 * this field.
	 */
	private boolean forumEnabled = false;

	private String urlForo;

	private String urlPostForo;

	private int refrescoForo;

	private boolean tapJoyEnabled;

	/**
	 * Both string maps are returned as stored; when unset they are null, and this class does not
	 * interpret their keys.
	 */
	private Map<String, String> twitterUser;

	private Map<String, String> twitterHashtag;

	public String getUrlPublicidadMore() {
		return urlPublicidadMore;
	}

	public String getUrlDatosEstaticos() {
		return urlDatosEstaticos;
	}

	public String getUrlCalendar() {
		return urlCalendar;
	}

	public String getUrlClassificationDrivers() {
		return urlClassificationDrivers;
	}

	public String getUrlClassificationTeams() {
		return urlClassificationTeams;
	}

	public String getUrlComments() {
		return urlComments;
	}

	public String getUrlResults() {
		return urlResults;
	}

	public String getUrlNews() {
		return urlNews;
	}

	public String getUrlNextRace() {
		return urlNextRace;
	}

	public String getUrlStatsDrivers() {
		return urlStatsDrivers;
	}

	public String getUrlDataDrivers() {
		return urlDataDrivers;
	}

	public int getRefrescoEstatico() {
		return refrescoEstatico;
	}

	public int getRefrescoEnespera() {
		return refrescoEnespera;
	}

	public int getRefrescoEnvivo() {
		return refrescoEnvivo;
	}

	public String getUrlCarFormat() {
		return urlCarFormat;
	}

	public String getUrlCircuitFormat() {
		return urlCircuitFormat;
	}

	public String getUrlFlagFormat() {
		return urlFlagFormat;
	}

	public String getUrlDriverFormat() {
		return urlDriverFormat;
	}

	public Map<String, String> getLangsAvailable() {
		return languages;
	}

	public UrlForo getIDsUrlForo() {
		return IDsUrlForo;
	}

	public boolean isForumEnabled() {
		return forumEnabled;
	}

	public String getUrlForo() {
		return urlForo;
	}

	public String getUrlPostForo() {
		return urlPostForo;
	}

	public int getRefrescoForo() {
		return refrescoForo;
	}

	public boolean isTapJoyEnabled() {
		return tapJoyEnabled;
	}

	public String getUrlCityFormat() {
		return urlCityFormat;
	}

	public void setUrlCityFormat(String urlCityFormat) {
		this.urlCityFormat = urlCityFormat;
	}

	public Map<String, String> getTwitterUser() {
		return twitterUser;
	}

	public Map<String, String> getTwitterHashtag() {
		return twitterHashtag;
	}

	/**
	 * Returns null until setAdsConfiguration runs or the field is otherwise filled, so callers
	 * reading ad timings must handle that.
	 */
	public AdsConfiguration getAdsConfiguration() {
		return adsConfiguration;
	}

	public void setAdsConfiguration(final AdsConfiguration adsConfiguration) {
		this.adsConfiguration = adsConfiguration;
	}

	public String getUrlDriverCircle() {
		return urlDriverCircle;
	}

	public void setUrlDriverCircle(String urlDriverCircle) {
		this.urlDriverCircle = urlDriverCircle;
	}

	public String getUrlCityBackgroundFormat() {
		return urlCityBackgroundFormat;
	}

	public void setUrlCityBackgroundFormat(String urlCityBackgroundFormat) {
		this.urlCityBackgroundFormat = urlCityBackgroundFormat;
	}

	public String getUrlDriverImageList() {
		return urlDriverImageList;
	}

	public void setUrlDriverImageList(String urlDriverImageList) {
		this.urlDriverImageList = urlDriverImageList;
	}

	public String getUrlWeather() {
		return urlWeather;
	}

	public void setUrlWeather(String urlWeather) {
		this.urlWeather = urlWeather;
	}

	public String getUrlCities() {
		return urlCities;
	}

}
