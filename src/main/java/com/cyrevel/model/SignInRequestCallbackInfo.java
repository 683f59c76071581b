/*
 * Serializable holder for a sign-in reply's count, isFirst flag and record text.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class SignInRequestCallbackInfo implements Serializable{
	public int count;
	public String isFirst;
	public String record;
}
