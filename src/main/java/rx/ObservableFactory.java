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
  public static <T> Observable<T> create(@NonNull SourceContext paramSourceContext, @NonNull SourceFunction<T> paramSourceFunction)
  {
    // Every call wraps the given source in a new SourceOnSubscribe.
    return Observable.create(new SourceOnSubscribe<>(paramSourceContext, paramSourceFunction));
  }
}
