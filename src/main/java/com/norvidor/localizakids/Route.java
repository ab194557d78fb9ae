package com.norvidor.localizakids;

import java.util.ArrayList;

/**
 * The positions of one route, its start and end dates and the distance it covered.
 */
public class Route {

	private ArrayList<TrackingPosition> positions = new ArrayList<TrackingPosition>();
	private String startDate;
	private String endDate;
	private double distance;

	public ArrayList<TrackingPosition> getPositions() {
		return positions;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
