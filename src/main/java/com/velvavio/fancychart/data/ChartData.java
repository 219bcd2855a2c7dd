/*
 * Keeps points as two parallel lists and keeps the labels apart in a SparseArray keyed by x, so a
 * position can have a label without having a point.
 */
package com.velvavio.fancychart.data;

import android.graphics.Color;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a FancyChart: points (x, y) in the order they were added, a label for each x and
 * the colour the line is drawn in.
 */
public class ChartData {

	private int color;
	/**
	 * xs and ys always have the same length because addPoint is their only writer; index i of each
	 * forms point i. Duplicate x values are kept.
	 */
	private List<Integer> xs = new ArrayList<Integer>();
	private List<Double> ys = new ArrayList<Double>();
	private SparseArray<String> xValues = new SparseArray<String>();

	/** color is a colour string such as "#ffffff". */
	public ChartData(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot read.
		this.color = Color.parseColor(color);
	}

	public void addPoint(int x, double y) {
		xs.add(x);
		ys.add(y);
	}

	/** The label shown under position x. */
	public void addXValue(int x, String label) {
		// A second label for the same x replaces the first.
		xValues.put(x, label);
	}

	public int getColor() {
		return color;
	}

	public int size() {
		return xs.size();
	}

	public int getX(int index) {
		return xs.get(index);
	}

	public double getY(int index) {
		return ys.get(index);
	}

	/** The label of position x, or null. */
	public String getXValue(int x) {
		return xValues.get(x);
	}
}
