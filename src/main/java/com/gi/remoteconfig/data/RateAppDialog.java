package com.gi.remoteconfig.data;

/**
 * Ajustes del dialogo de valorar la aplicacion.
 */
public class RateAppDialog {

	private Integer version;

	private boolean dialogEnable;

	private String marketUrl;

	public Integer getVersion() {
		return version;
	}

	public boolean getDialogEnable() {
		return dialogEnable;
	}

	public String getMarketUrl() {
		return marketUrl;
	}
}
