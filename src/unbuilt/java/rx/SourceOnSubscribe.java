package rx;

import io.reactivex.m_2;
import io.reactivex.n_2;

import java.util.concurrent.atomic.AtomicBoolean;

import disposables.RxDisposable;

import source.SourceContext;
import source.SourceFunction;

final class SourceOnSubscribe<T> implements n_2<T>
{
  final SourceFunction<T> source;

  SourceOnSubscribe(SourceContext paramSourceContext, SourceFunction<T> paramSourceFunction)
  {
    source = paramSourceFunction;
  }

  public void subscribe(m_2<T> paramEmitter)
    throws Exception
  {
    paramEmitter.a(new EmitterDisposable(paramEmitter));
    // Always fails with a NullPointerException after the disposable is registered
    throw null;
  }

  /**
   * The boolean value is the disposed flag.
   */
  class EmitterDisposable extends AtomicBoolean
  implements RxDisposable
  {
    final m_2<T> emitter;

    public EmitterDisposable(m_2<T> paramEmitter)
    {
      emitter = paramEmitter;
    }

    public void dispose()
    {
      // compareAndSet lets only the first dispose call pass, even across threads.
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
