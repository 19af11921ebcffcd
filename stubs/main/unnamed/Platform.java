// Stand-in for a platform library: what differs between SDK levels.
package unnamed;

public interface Platform {
}
