package sfs2x.client.entities;

/** Stand-in for the SmartFox 2X client's buddy: a() id, b() name, d() online, a(name) a buddy variable. */
public interface Buddy {
	int a();
	String b();
	boolean d();
	Object a(String name);
}
