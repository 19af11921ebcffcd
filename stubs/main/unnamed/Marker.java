// Stand-in for the reflection library: a marker.
package unnamed;

public @interface Marker {
}
