/*
 * Holds two private strings; since the class declares no methods, only reflection reaches them.
 */
package com.gm.racing.data;

import com.gi.webservicelibrary.model.AbstractEntity;

public class UrlForo extends AbstractEntity {

	private String es;

	private String en;

}
