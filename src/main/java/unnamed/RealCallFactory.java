package unnamed;

/** Makes the calls of a client, each with the listener of the client's factory. */
public final class RealCallFactory {
    private RealCallFactory() {}

    public static Call newRealCall(HttpClient client, CallRequest request, boolean forWebSocket) {
        Call call = new Call(client, request, forWebSocket);
        call.eventListener = client.eventListenerFactory.create(call);
        return call;
    }
}
