package unnamed;

/** One request made by a client, ready to be executed once. */
public final class Call {
    public final HttpClient client;
    public final CallRequest request;
    public final boolean forWebSocket;
    public EventListener eventListener;

    Call(HttpClient client, CallRequest request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
        this.forWebSocket = forWebSocket;
    }
}
