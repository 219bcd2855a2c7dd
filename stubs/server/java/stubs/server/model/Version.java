package stubs.server.model;

/**
 * A released version of the app for a platform (10 is Android). Field names follow the app's
 * UpdateDto: Internal the version code, Public the version name, Package the path of the package
 * under /files, Contents the notes, Force whether the update may not be skipped.
 */
public class Version
{
	public int		Platform;
	public int		Internal;
	public String	Public;
	public String	Package;
	public String	Contents;
	public boolean	Force;
}
