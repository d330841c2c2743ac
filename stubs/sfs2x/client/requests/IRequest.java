package sfs2x.client.requests;

/** Stand-in for the SmartFox 2X client's request: the message it puts on the wire. */
public interface IRequest {
	Message getMessage();
}
