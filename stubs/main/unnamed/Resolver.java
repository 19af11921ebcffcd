// Stand-in for the camera library: fills a future through the completer it is given.
package unnamed;

public interface Resolver {
    Object transform(Input input);
}
