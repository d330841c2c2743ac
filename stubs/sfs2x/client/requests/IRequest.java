package sfs2x.client.requests;

/** Stand-in for the SmartFox 2X client's request; a() is the obfuscated getMessage(). */
public interface IRequest {
	Message a();
}
