/*
 * Makes a six-character string from a time-seeded random int, dropping its first character;
 * toString returns it.
 */
package com.welsatra.applock_xueba;

import java.util.Random;

public class TestRandom {

	private String ss;

	TestRandom() {
		Random random = new Random(System.currentTimeMillis());
		do
			ss = "" + random.nextInt();
		while (ss.length() < 7);
		ss = ss.substring(1, 7);

	}

	@Override
	public String toString() {
		return ss;
	}

}
