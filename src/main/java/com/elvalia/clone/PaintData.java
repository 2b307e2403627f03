/*
 * Holds the stroke history as three parallel lists of lists: for each mask, the paths, paint modes
 * and widths, where index i of each inner list describes the same stroke. The constructor always
 * creates exactly two masks.
 */
package com.elvalia.clone;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stroke history of the masks: list k belongs to mask k, which is image k+1.
 */
public class PaintData implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ArrayList<CustomPath>> pathList = new ArrayList<ArrayList<CustomPath>>();
	public ArrayList<ArrayList<Integer>> paintModeList = new ArrayList<ArrayList<Integer>>();
	public ArrayList<ArrayList<Float>> paintWidthList = new ArrayList<ArrayList<Float>>();

	public PaintData() {
		for (int i = 0; i < 2; i++) {
			pathList.add(new ArrayList<CustomPath>());
			paintModeList.add(new ArrayList<Integer>());
			paintWidthList.add(new ArrayList<Float>());
		}
	}
}
