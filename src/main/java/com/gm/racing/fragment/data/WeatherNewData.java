/*
 * Empty subclass of AbstractEntity that adds no fields or behaviour.
 */
package com.gm.racing.fragment.data;

import com.gi.webservicelibrary.model.AbstractEntity;

public class WeatherNewData extends AbstractEntity {
}
