/*
 * Holds a latitude and longitude pair. Both values are set once in the constructor and can only be
 * read afterwards.
 */
package com.zenrorio.model;

/**
 * 经纬度坐标
 */
public class Point {

	private double lat;
	private double lng;

	public Point(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
