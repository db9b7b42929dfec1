/*
 * Read-only row for the cars grid adapter. It holds a driver's position, names, id, points, iso
 * code, flag and car image urls, and an optional gap. All values are set through the constructors,
 * and there are no setters.
 */
package com.gm.racing.fragment.adapter;

/**
 * Coche de la parrilla: posicion, piloto, puntos o diferencia, bandera y coche.
 */
public class CarsGridAdapterItem {

	private int position;

	private String name;

	private String shortName;

	private int driverId;

	/**
	 * Points stay text, as the standings carry them.
	 */
	private String points;

	private String isoCode;

	private String flagUrl;

	private String carUrl;

	/**
	 * Null for rows built with the eight-argument constructor, which passes null for it.
	 */
	private String gap;

	public CarsGridAdapterItem(int position, String name, String shortName, int driverId, String points, String isoCode, String flagUrl, String carUrl, String gap) {
		this.position = position;
		this.name = name;
		this.shortName = shortName;
		this.driverId = driverId;
		this.points = points;
		this.isoCode = isoCode;
		this.flagUrl = flagUrl;
		this.carUrl = carUrl;
		this.gap = gap;
	}

	public int getPosition() {
		return position;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public int getDriverId() {
		return driverId;
	}

	public String getPoints() {
		return points;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public String getCarUrl() {
		return carUrl;
	}

	public String getGap() {
		return gap;
	}

	public CarsGridAdapterItem(int position, String name, String shortName, int driverId, String points, String isoCode, String flagUrl, String carUrl) {
		this(position, name, shortName, driverId, points, isoCode, flagUrl, carUrl, null);
	}
}
