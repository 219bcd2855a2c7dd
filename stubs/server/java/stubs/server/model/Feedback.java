package stubs.server.model;

/** A suggestion sent by a user, as the app's FeedbackDto; Time in epoch milliseconds. */
public class Feedback
{
	public int		Id;
	public int		UserId;
	public String	Context;
	public long		Time;
}
