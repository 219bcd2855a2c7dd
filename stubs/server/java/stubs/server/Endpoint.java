package stubs.server;

/**
 * One path of the server. It reads the request, works on req.store() and answers a Reply;
 * throwing Reply.Fail answers a failure. Endpoints run one at a time.
 */
public interface Endpoint
{
	Reply handle(Request req) throws Exception;
}
