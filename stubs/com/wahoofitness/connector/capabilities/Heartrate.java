// Stand-in for the Wahoo connector library (not served by any registry): only what HFService calls.
package com.wahoofitness.connector.capabilities;

/** A connection's heart-rate capability: hands each reading of the belt to its listeners. */
public interface Heartrate extends Capability {

	void addListener(Listener listener);

	interface Listener {
		void onHeartrateData(Data data);

		void onHeartrateDataReset();
	}

	final class Data {
		private final Rate heartrate;

		public Data(double eventsPerMinute) {
			heartrate = new Rate(eventsPerMinute);
		}

		public Rate getHeartrate() {
			return heartrate;
		}
	}

	final class Rate {
		private final double eventsPerMinute;

		Rate(double eventsPerMinute) {
			this.eventsPerMinute = eventsPerMinute;
		}

		public double asEventsPerMinute() {
			return eventsPerMinute;
		}
	}
}
