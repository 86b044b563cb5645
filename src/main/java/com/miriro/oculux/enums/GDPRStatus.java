/*
 * Ad-consent states, each holding the string saved to preferences for that choice.
 */
package com.miriro.oculux.enums;

public enum GDPRStatus {

	PERSONALIZED("consentTargeted"),
	NON_PERSONALIZED("consentUntargeted"),
	UNKNOWN("unknown");

	public String value;

	GDPRStatus(String value){
		this.value = value;
	}

}
