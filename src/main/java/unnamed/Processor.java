/*
 * A single-method transform from one object to another, typed loosely as Object.
 */
package unnamed;

public interface Processor {
    Object process(Object input);
}
