/*
 * Builds an Observable whose every subscription is handled by a SourceOnSubscribe wrapping the
 * given context and source function.
 */
package rx;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import io.reactivex.Observable;

import source.SourceContext;
import source.SourceFunction;

public final class ObservableFactory
{
  @CheckResult
  @NonNull
  public static <T> Observable<T> create(@NonNull SourceContext context, @NonNull SourceFunction<T> source)
  {
    return Observable.create(new SourceOnSubscribe<>(context, source));
  }
}
