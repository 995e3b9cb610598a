package unnamed;

import java.io.IOException;

/** Watches or rewrites a call on its way to the server and the answer on its way back. */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    /** The rest of the call: its request, and the way to pass a request on. */
    interface Chain {
        CallRequest request();

        Response proceed(CallRequest request) throws IOException;
    }
}
