/*
 * Gson entity bundling the static catalogues read in one response, with each nested JSON array
 * read element by element into its entity type.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Datos estaticos: paises, ciudades, circuitos, equipos, clasificacion, noticias y siguiente carrera.
 */
public class StaticInfo extends AbstractEntity {

	private List<Country> countries;

	private List<City> cities;

	private List<Circuit> circuits;

	private List<Team> teams;

	/**
	 * The JSON key keeps the spelling clasifications_drivers; the Java field can be renamed, but
	 * the annotation must match the server.
	 */
	@SerializedName("clasifications_drivers")
	private List<ClasificationDriver> clasificationsDrivers;

	private List<News> news;

	/**
	 * The upcoming race, read from next_race as a full Race, including its sessions and weather.
	 */
	@SerializedName("next_race")
	private Race staticNextRace;

	public List<Country> getCountries() {
		return countries;
	}

	public List<City> getCities() {
		return cities;
	}

	public List<Circuit> getCircuits() {
		return circuits;
	}

	public List<Team> getTeams() {
		return teams;
	}

	public List<ClasificationDriver> getClasificationsDrivers() {
		return clasificationsDrivers;
	}

	public List<News> getNews() {
		return news;
	}

	public Race getStaticNextRace() {
		return staticNextRace;
	}
}
