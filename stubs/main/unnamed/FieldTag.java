// Stand-in for the reflection library: a field tag.
package unnamed;

public @interface FieldTag {
}
