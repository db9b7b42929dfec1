/*
 * Gson entity pairing a session with its list of results; either one is null when absent.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;
import java.util.List;

public class SessionResults extends AbstractEntity {

	private List<Result> results;

	private Session session;

	public List<Result> getResults() {
		return results;
	}

	public Session getSession() {
		return session;
	}
}
