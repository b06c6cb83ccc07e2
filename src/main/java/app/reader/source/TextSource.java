/*
 * Abstracts any source that produces text on demand through one read call.
 */
package app.reader.source;

public interface TextSource {
    String read();
}
