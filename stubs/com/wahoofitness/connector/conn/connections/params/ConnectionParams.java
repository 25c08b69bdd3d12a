// Stand-in for the Wahoo connector library (not served by any registry): the belt found by a search.
package com.wahoofitness.connector.conn.connections.params;

public class ConnectionParams {
	private final String name;

	public ConnectionParams(String name) {
		this.name = name;
	}

	/** The belt's name. */
	@Override
	public String toString() {
		return name;
	}
}
