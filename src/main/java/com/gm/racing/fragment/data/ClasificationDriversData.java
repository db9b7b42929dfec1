/*
 * Holds the list of ClasificationDriver entries; the setter accepts only an ArrayList, and the
 * getter returns that same list, null until set.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.ClasificationDriver;
import java.util.ArrayList;
import java.util.List;

public class ClasificationDriversData {

	private List<ClasificationDriver> clasifications;

	public List<ClasificationDriver> getClasifications() {
		return clasifications;
	}

	public void setClasifications(ArrayList<ClasificationDriver> clasifications) {
		this.clasifications = clasifications;
	}
}
