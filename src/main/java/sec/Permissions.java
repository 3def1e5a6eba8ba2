package sec;

/**
 * Permissions of a user, kept as bits of an int.
 */
public final class Permissions {

	private Permissions() {}

	/**
	 * True when _permissions holds every bit of _permission, e.g. get(3, 1) is true, get(2, 1)
	 * false.
	 */
	public static final boolean get(int _permissions, int _permission) {
		return (_permissions & _permission) == _permission;
	}
}
