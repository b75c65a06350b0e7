package oj.project;

import java.util.HashMap;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * The project's marker types.
 */
public class YtemDefsOJ {
	private final HashMap<String, YtemDefOJ> ytemDefs = new HashMap<String, YtemDefOJ>();

	public YtemDefsOJ(String... names) {
		for (String name : names) {
			ytemDefs.put(name, new YtemDefOJ(name));
		}
	}

	public YtemDefOJ getYtemDefByName(String name) {
		return ytemDefs.get(name);
	}
}
