/*
 * Stores an integer mode starting at 3; isMode reports whether it equals 1.
 */
package app.state;

public class ModeHolder {
	private int mode = 3;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isMode() {
		return mode == 1;
	}

}
