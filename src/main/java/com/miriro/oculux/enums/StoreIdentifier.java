/*
 * Four unlockable store items, each paired with a fixed identifier string that callers read
 * through value.
 */
package com.miriro.oculux.enums;

public enum StoreIdentifier {

	UNLOCK_UNLIMITED_SOLUTIONS_AND_UNDOS("unlimited_undos_and_solutions_oculux"),
	UNLOCK_NO_ADS("no_ads_oculux"),
	UNLOCK_LEVEL_PACKS("unlock_all_packs_oculux"),
	UNLOCK_PREMIUM("premium_oculux");


	public String value;

	StoreIdentifier(String value){
		this.value = value;
	}
}
