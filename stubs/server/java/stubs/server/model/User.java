package stubs.server.model;

/**
 * An account. Password is kept as the app sends it. Replies carry dto(), never the password.
 */
public class User
{
	public int		Id;
	public String	Mobile;
	public String	Password;
	public String	RealName;
	/** 10 male, 20 female, 0 unknown */
	public int		Sex;
	/** epoch milliseconds */
	public long		Birthday;
	/** avatar picture path */
	public String	Perfect;

	/** The user as the app's UserDto. */
	public static class Dto
	{
		public int		Id;
		public String	Mobile;
		public String	RealName;
		public String	Perfect;
		public int		Sex;
		public long		Birthday;
	}

	public Dto dto()
	{
		Dto d = new Dto();
		d.Id = Id;
		d.Mobile = Mobile;
		d.RealName = RealName;
		d.Perfect = Perfect;
		d.Sex = Sex;
		d.Birthday = Birthday;
		return d;
	}
}
