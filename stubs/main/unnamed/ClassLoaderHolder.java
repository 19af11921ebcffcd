// Stand-in for the window library: the class loader to look its extensions up in.
package unnamed;

public final class ClassLoaderHolder {
    public final ClassLoader classLoader;

    public ClassLoaderHolder(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
