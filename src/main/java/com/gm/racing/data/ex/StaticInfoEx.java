/*
 * Builds lookup maps keyed by id over the loaded static lists (countries, cities, circuits,
 * teams), plus a map from driver id to team id. ClasificationDriverEx and RaceEx read these maps
 * through DataManager. buildMaps must run after the lists are loaded and before those lookups;
 * until then the maps are empty and every lookup returns null.
 */
package com.gm.racing.data.ex;

import com.gm.racing.data.Circuit;
import com.gm.racing.data.City;
import com.gm.racing.data.Country;
import com.gm.racing.data.Driver;
import com.gm.racing.data.StaticInfo;
import com.gm.racing.data.Team;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticInfoEx extends StaticInfo {

	private Map<Integer, Country> countriesMap = new HashMap<Integer, Country>();
	private Map<Integer, City> citiesMap = new HashMap<Integer, City>();
	private Map<Integer, Circuit> circuitsMap = new HashMap<Integer, Circuit>();
	private Map<Integer, Team> teamsMap = new HashMap<Integer, Team>();
 	private Map<Integer, Integer> driversTeamMap = new HashMap<Integer, Integer>();

	/**
	 * Entries are added to the current maps without clearing them first, so a second call
	 * overwrites equal ids and keeps stale ones. Within one list, a later item with a repeated id
	 * replaces the earlier one. A null list leaves its map untouched.
	 */
	public void buildMaps() {
		List<Country> countries = getCountries();
		List<City> cities = getCities();
		List<Circuit> circuits = getCircuits();
		List<Team> teams = getTeams();
		if (countries != null) {
			for (Country c : countries) {
				countriesMap.put(c.getId(), c);
			}
		}
		if (cities != null) {
			for (City c : cities) {
				citiesMap.put(c.getId(), c);
			}
		}
		if (circuits != null) {
			for (Circuit c : circuits) {
				circuitsMap.put(c.getCircuitId(), c);
			}
		}
		if (teams != null) {
			for (Team t : teams) {
				teamsMap.put(t.getTeamId(), t);
			}
		}
		buildDriversTeamMap(getTeams());
	}
	
	/**
	 * A driver listed under two teams ends up mapped to the later team in list order. Null teams,
	 * teams with a null or empty driver list, and null drivers are skipped.
	 */
	private void buildDriversTeamMap(List<Team> teams){
 		if (teams != null) {
			Team team;
			for (int i=0;i< teams.size();i++){
				team = teams.get(i);
				if (team != null && team.getDrivers() != null && !team.getDrivers().isEmpty()){
					for (Driver driver : team.getDrivers()){
						if(driver != null){ 
							driversTeamMap.put(driver.getDriverId(), team.getTeamId());
 		 				}
 	 				}
 				}
 			}
		}
		
	}

	public Map<Integer, Team> getTeamsMap() {
		return teamsMap;
	}

	/**
	 * The setters replace the map object itself, and buildMaps then fills whichever map is set at
	 * that moment.
	 */
	public void setTeamsMap(Map<Integer, Team> teamsMap) {
		this.teamsMap = teamsMap;
	}

	public Map<Integer, Country> getCountriesMap() {
		return countriesMap;
	}

	public void setCountriesMap(Map<Integer, Country> countriesMap) {
		this.countriesMap = countriesMap;
	}

 	public Map<Integer, Integer> getDriversTeamMap() {
 		return driversTeamMap;
 	}

 	public void setDriversTeamMap(Map<Integer, Integer> driversTeamMap) {
 		this.driversTeamMap = driversTeamMap;
 	}

	public Map<Integer, Circuit> getCircuitsMap() {
		return circuitsMap;
	}

	public void setCircuitsMap(Map<Integer, Circuit> circuitsMap) {
		this.circuitsMap = circuitsMap;
	}

	public Map<Integer, City> getCitiesMap() {
		return citiesMap;
	}

	public void setCitiesMap(Map<Integer, City> citiesMap) {
		this.citiesMap = citiesMap;
	}
}
