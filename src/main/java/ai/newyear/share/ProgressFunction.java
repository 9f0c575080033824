/*
 * Bridges progress values to the fragment: invoke unboxes each Number into an int and calls
 * setProgress on the receiver fragment given at construction, returning Unit.
 */
package ai.newyear.share;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ProgressFunction extends FunctionReferenceImpl implements Function1 {
   public ProgressFunction(Object receiver) {
      super(1, receiver, AiPersonTipFragment.class, "progressValue", "progressValue(I)V", 0);
   }

   @Override
   public Object invoke(Object value) {
      this.invoke(((Number)value).intValue());
      return Unit.INSTANCE;
   }

   public final void invoke(int value) {
      ((AiPersonTipFragment)this.receiver).setProgress(value);
   }
}
