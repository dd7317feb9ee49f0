// Part of the stand-in API server for the app's outside backend (stubs/api).
package apiserver;

import java.io.IOException;

/** Answers one endpoint: reads the request, changes or reads the state, gives the reply. */
public interface Handler {
    Reply handle(Request req, State state) throws IOException;
}
