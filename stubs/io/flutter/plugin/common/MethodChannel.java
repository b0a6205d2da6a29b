/* Stand-in for the method channel of the classroom's caller: its result type, which the caller implements and hands in; not the real channel (see README). */
package io.flutter.plugin.common;

public class MethodChannel {
    /** The result of one method call: exactly one of the three is called. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
