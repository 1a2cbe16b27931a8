package model;

/**
 * Marker of the data types an API response can carry.
 */
public interface ApiData {
}
