/*
 * Plain data holder for a city's numeric id and name.
 */
package com.gm.racing.data;

public class City {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
