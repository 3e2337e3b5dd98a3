/*
 * Holds one reward reported to the client: its name and amount, such as Gold and 50.
 */
package com.belnenex.chargingstation;

public class RewardResult {
	public String	name;
	public int		amount;
	
	public RewardResult(String name, int amount) {
		this.name = name;
		this.amount = amount;
	}
}
