// Stand-in for SourceContext of the Rx source library that rx/ was copied from, which is not served
// here. Its callers (rx/ObservableFactory, rx/SourceOnSubscribe) only pass it along.
package source;

public interface SourceContext {
}
