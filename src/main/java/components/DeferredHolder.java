/*
 * Holds the delegate, which is NOT_PROVIDED until a value arrives, and the receiver to hand the
 * value to; both fields are public and replaceable.
 */
package components;

import app.platform.MultiplexHandler;
import inject.Result;
import inject.ResultReceiver;

/** A value provided once; [handler] waits for it. */
public class DeferredHolder {
    /** The delegate until a value is provided. */
    public static final Result NOT_PROVIDED = () -> null;

    public volatile Result delegate = NOT_PROVIDED;
    public ResultReceiver handler = new MultiplexHandler(21);
}
