/*
 * Holds the ClasificationTeam list; the setter accepts only an ArrayList, and the getter returns
 * the same instance as a List, null until set.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.ClasificationTeam;
import java.util.ArrayList;
import java.util.List;

public class ClasificationTeamsData {

	private List<ClasificationTeam> clasifications;

	public List<ClasificationTeam> getClasifications() {
		return clasifications;
	}

	public void setClasifications(ArrayList<ClasificationTeam> clasifications) {
		this.clasifications = clasifications;
	}
}
