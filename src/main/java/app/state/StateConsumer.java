package app.state;

import androidx.annotation.NonNull;

/**
 * Consumer of a state value.
 *
 * @param <StateT> data type.
 */
public interface StateConsumer<StateT> {
  /** Consume the supplied value. */
  void accept(@NonNull StateT state);
}
