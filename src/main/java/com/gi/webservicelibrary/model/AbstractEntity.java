package com.gi.webservicelibrary.model;

/**
 * Base de las entidades que devuelven los servicios web.
 */
public abstract class AbstractEntity {
}
