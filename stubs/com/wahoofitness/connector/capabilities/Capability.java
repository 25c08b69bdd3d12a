// Stand-in for the Wahoo connector library (not served by any registry): only what HFService names.
package com.wahoofitness.connector.capabilities;

public interface Capability {

	enum CapabilityType {
		Heartrate
	}
}
