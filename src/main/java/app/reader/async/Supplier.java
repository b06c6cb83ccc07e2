/*
 * Defers access to a value until get is called; Provider callbacks receive their result this way.
 */
package app.reader.async;

public interface Supplier <T> {
    T get();
}
