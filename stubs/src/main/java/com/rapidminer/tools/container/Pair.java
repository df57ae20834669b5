/* Stand-in for the RapidMiner host (not RapidMiner's code). */
package com.rapidminer.tools.container;

import java.io.Serializable;
import java.util.Objects;

public class Pair<T, K> implements Serializable {
	private static final long serialVersionUID = 1L;

	private T first;
	private K second;

	public Pair(T first, K second) {
		this.first = first;
		this.second = second;
	}

	public T getFirst() {
		return first;
	}

	public K getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Pair && Objects.equals(first, ((Pair<?, ?>) o).first)
				&& Objects.equals(second, ((Pair<?, ?>) o).second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return first + ":" + second;
	}
}
