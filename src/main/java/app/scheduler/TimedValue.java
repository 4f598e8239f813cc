/*
 * Immutable holder that pairs a value with a time and its TimeUnit, with equality and hashing over
 * all three.
 */
package app.scheduler;

import java.util.concurrent.TimeUnit;

import app.util.Preconditions;

public final class TimedValue<T> {
	
	final T value;
	final long time;
	final TimeUnit unit;
	
	public TimedValue(T value, long time, TimeUnit unit) {
		this.value = value;
		this.time = time;
		// The unit must be non-null, but the value may be null; equals and hashCode both accept a
		// null value.
		this.unit = Preconditions.checkNotNull(unit, "unit is null");
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TimedValue) {
			TimedValue other = (TimedValue)obj;
			return Preconditions.equalsSafe(value, other.value)
					&& time == other.time 
					&& Preconditions.equalsSafe(unit, other.unit); 
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int result = value != null ? value.hashCode() : 0;
		// Folds the 64-bit time into the hash by XOR with itself shifted right 31 bits; for time 5
		// the shift is 0, so 5 is added.
		result = result * 31 + (int)(time ^ (time >>> 31));
		result = result * 31 + unit.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
	}
}
