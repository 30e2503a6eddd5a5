/*
 * Mutable int box through which native methods hand back an extra value.
 */
package com.Zaltero.Native;

public class Reciever {
	public int mRecieveValue;
	public Reciever() {
		this.mRecieveValue = 0;
	}
	public Reciever(int initValue) {
		this.mRecieveValue = initValue;
	}
}
