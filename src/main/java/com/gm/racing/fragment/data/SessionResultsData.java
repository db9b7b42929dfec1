/*
 * Mutable holder for a single SessionResults object, null until setSessionResults stores it.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.SessionResults;

public class SessionResultsData {

	private SessionResults sessionResults;

	public SessionResults getSessionResults() {
		return sessionResults;
	}

	public void setSessionResults(SessionResults sessionResults) {
		this.sessionResults = sessionResults;
	}
}
