/*
 * Carries a single string value in a serializable bean with one unchecked getter and setter.
 */
package com.cyrevel.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DiabeticFootSendNum implements Serializable{
  private String sendNum;

public String getSendNum() {
	return sendNum;
}

public void setSendNum(String sendNum) {
	this.sendNum = sendNum;
}
  
}
