package com.miriro.oculux.enums;

public enum RateMeStatus {
	NEVER("never"), // user requested the never show again
	LATER("later"), // user requested a later rate me request
	RATED("rated"), // user already rate the application
	NONE("none");  // default value


	public String value;


	private RateMeStatus(String value){
		this.value = value;
	}
}
