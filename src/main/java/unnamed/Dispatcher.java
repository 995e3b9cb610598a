package unnamed;

/** Where the client's asynchronous calls are run. */
public final class Dispatcher {
}
