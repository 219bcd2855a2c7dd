package stubs.server.model;

/**
 * One reading of a user, as the app's BloodPressureDto, BloodsugarDto and TemperatureDto carry it:
 * Time in epoch milliseconds. The subclasses add the values of their kind.
 */
public class Measurement
{
	public int	Id;
	public int	UserId;
	public long	Time;

	public static class BloodPressure extends Measurement
	{
		public int	SystolicPressure;
		public int	DiastolicPressure;
		public int	HeartRate;
	}

	/** Value in mmol/L (blood sugar) or degrees Celsius (temperature). */
	public static class Value extends Measurement
	{
		public float Value;
	}
}
