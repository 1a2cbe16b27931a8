/*
 * Adapts a SourceFunction into an ObservableOnSubscribe. On each subscription it registers an
 * EmitterDisposable with the emitter, so disposing that subscription goes through that object.
 */
package rx;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

import source.SourceContext;
import source.SourceFunction;

final class SourceOnSubscribe<T> implements ObservableOnSubscribe<T>
{
  final SourceFunction<T> source;

  SourceOnSubscribe(SourceContext context, SourceFunction<T> source)
  {
    this.source = source;
  }

  public void subscribe(ObservableEmitter<T> emitter)
    throws Exception
  {
    emitter.setDisposable(new EmitterDisposable(emitter));
    // Always fails with a NullPointerException after the disposable is registered
    throw null;
  }

  /**
   * The AtomicBoolean value itself is the disposed flag, and it starts as false.
   */
  class EmitterDisposable extends AtomicBoolean
  implements Disposable
  {
    final ObservableEmitter<T> emitter;

    public EmitterDisposable(ObservableEmitter<T> emitter)
    {
      this.emitter = emitter;
    }

    public void dispose()
    {
      // Only the first call flips the flag from false to true and proceeds, so later or concurrent
      // calls do nothing.
      if (compareAndSet(false, true)) {
        throw null;
      }
    }

    public boolean isDisposed()
    {
      return get();
    }
  }
}
