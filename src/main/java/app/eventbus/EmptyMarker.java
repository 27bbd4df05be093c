/*
 * A single shared anonymous instance of a package-private marker interface that has no members.
 */
package app.eventbus;

interface EmptyMarker {
	EmptyMarker EMPTY = new EmptyMarker() { };
}
