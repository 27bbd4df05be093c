package app.storage.file;

/**
 * Container used to ensure a nullable value will not be a NullPointerException
 *
 */
public class Optional<T> {

	/** The value we are wrapping up */
	private T value = null;

	/**
	 * Private constructor
	 */
	private Optional() {
	}

	/**
	 * Private constructor that just wraps the
	 * value in an Optional
	 */
	private Optional(T value) {
		this.value = value;
	}

	/**
	 * get method to retrieve a potentially
	 * null object.
	 * 
	 * @return the object
	 */
	public T get() {
		// Throws IllegalStateException rather than returning null.
		if (!isPresent()) {
			throw new IllegalStateException(
				"OptionalStream.get() cannot be called on an absent value");
		}
		return value;
	}

	/**
	 * Returns true if the value is present
	 * (not null)
	 */
	public boolean isPresent() {
		// Presence means non-null, so of(null) behaves exactly like absent().
		return value != null;
	}

	/**
	 * Creates an Optional holding no value
	 */
	public static <T> Optional<T> absent() {
		return new Optional<>();
	}

	/**
	 * Creates an Optional object
	 * with any type of object inside
	 */
	public static <T> Optional<T> of(T value) {
		// Accepts null; the result then reports isPresent() false.
		return new Optional<>(value);
	}
}
