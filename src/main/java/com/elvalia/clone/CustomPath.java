/*
 * Records every drawing operation as a float array beside the native path, so serializing the
 * object writes the records and readObject replays them to rebuild the geometry. Each override
 * appends its record before delegating, and reset clears both the records and the path.
 */
package com.elvalia.clone;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Path that records its operations, so that it can cross an Intent and be rebuilt.
 */
public class CustomPath extends Path implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Operation codes, stored in element 0 of each record.
	 */
	private static final int MOVE = 0, LINE = 1, QUAD = 2, CLOSE = 3;

	/**
	 * Each entry is the code followed by its coordinates: two for MOVE and LINE, four for QUAD,
	 * none for CLOSE.
	 */
	private ArrayList<float[]> actions = new ArrayList<float[]>();

	@Override
	public void reset() {
		actions.clear();
		super.reset();
	}

	@Override
	public void moveTo(float x, float y) {
		actions.add(new float[] { MOVE, x, y });
		super.moveTo(x, y);
	}

	@Override
	public void lineTo(float x, float y) {
		actions.add(new float[] { LINE, x, y });
		super.lineTo(x, y);
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2) {
		actions.add(new float[] { QUAD, x1, y1, x2, y2 });
		super.quadTo(x1, y1, x2, y2);
	}

	@Override
	public void close() {
		actions.add(new float[] { CLOSE });
		super.close();
	}

	@Override
	public void set(Path src) {
		super.set(src);
		if (src instanceof CustomPath) {
			// The list is copied, so later operations here leave src's records alone, but the
			// float arrays themselves are shared.
			actions = new ArrayList<float[]>(((CustomPath) src).actions);
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The deserialized records are set aside and replayed through the overrides, which both
		// rebuild the native path and record each step again into the fresh list.
		ArrayList<float[]> recorded = actions;
		actions = new ArrayList<float[]>();
		for (float[] a : recorded) {
			switch ((int) a[0]) {
			case MOVE: moveTo(a[1], a[2]); break;
			case LINE: lineTo(a[1], a[2]); break;
			case QUAD: quadTo(a[1], a[2], a[3], a[4]); break;
			// Any code outside 0 to 2 is replayed as close.
			default: close(); break;
			}
		}
	}
}
