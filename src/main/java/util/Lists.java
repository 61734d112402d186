/*
 * Array to list helper.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Lists {

	/**
	 * Copies into an ArrayList, so the result can grow or shrink, unlike the fixed-size view
	 * Arrays.asList returns; a null array throws NullPointerException.
	 */
	public static List asList(Object[] items) {
		return new ArrayList<>(Arrays.asList(items));
	}
}
