/*
 * Mutable view model for a driver, built from the identity fields given to the constructor.
 * Position and points can change later. Stats and profile are attached afterwards through setters.
 */
package com.gm.racing.data;

import com.gm.racing.data.ex.TeamEx;

/**
 * Piloto tal como lo muestran las listas y el detalle.
 */
public class Pilot {

	private int id;

	private TeamEx teamEx;

	private String name;

	private String shortName;

	private String isoCode;

	private int position;

	private String urlCar;

	/**
	 * Not set by the constructor, so it stays null until setPoints is called; it is text, like the
	 * standings' points.
	 */
	private String points;

	private Stat stat;

	/**
	 * Wins, titles and descriptions; null until setPilotData is called, as is stat until setStat.
	 */
	private PilotProfile pilotData;

	public Pilot(int id, TeamEx teamEx, String name, String shortName, String isoCode, int position, String urlCar) {
		this.id = id;
		this.teamEx = teamEx;
		this.name = name;
		this.shortName = shortName;
		this.isoCode = isoCode;
		this.position = position;
		this.urlCar = urlCar;
	}

	public int getId() {
		return id;
	}

	public TeamEx getTeamEx() {
		return teamEx;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrlCar() {
		return urlCar;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public Stat getStat() {
		return stat;
	}

	public void setStat(Stat stat) {
		this.stat = stat;
	}

	public PilotProfile getPilotData() {
		return pilotData;
	}

	public void setPilotData(PilotProfile pilotData) {
		this.pilotData = pilotData;
	}
}
