package stubs.server.model;

/** A district merchants belong to. */
public class Area
{
	public int		Id;
	public String	Name;
}
