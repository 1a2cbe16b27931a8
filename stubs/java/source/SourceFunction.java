// Stand-in for SourceFunction of the Rx source library that rx/ was copied from, which is not
// served here. Its callers (rx/ObservableFactory, rx/SourceOnSubscribe) only hold and pass it.
package source;

public interface SourceFunction<T> {
}
