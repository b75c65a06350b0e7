package oj.project;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * A marker type.
 */
public class YtemDefOJ {
	private final String name;

	public YtemDefOJ(String name) {
		this.name = name;
	}

	public String getYtemDefName() {
		return name;
	}
}
