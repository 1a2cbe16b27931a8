package rx;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import io.reactivex.l_2;

import source.SourceContext;
import source.SourceFunction;

public final class ObservableFactory
{
  @CheckResult
  @NonNull
  public static <T> l_2<T> create(@NonNull SourceContext paramSourceContext, @NonNull SourceFunction<T> paramSourceFunction)
  {
    // Every call wraps the given source in a new SourceOnSubscribe.
    return l_2.create(new SourceOnSubscribe<>(paramSourceContext, paramSourceFunction));
  }
}
