/*
 * Moves a merchant between screens through Parcels. writeToParcel and CREATOR carry all twelve
 * fields in one fixed order, so a new field must go into both at the same position. compare looks
 * only at Distance. Merchants at equal Distance compare as 0 whatever their Ids, and a stable sort
 * such as Collections.sort keeps their earlier order.
 */
package com.dralatec.xunhe.client.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * Merchant (shop) record. Two merchants are equal when their Id is, so the cart can use a
 * merchant as a map key whatever instance it came from. As a Comparator it orders merchants
 * nearest first by Distance.
 */
public class MerchantsDto implements Parcelable, Comparator<MerchantsDto>
{

	public int		Id;
	public String	Name;
	public String	Mobile;
	public String	Address;
	/** picture path on the picture host */
	public String	Perfect;
	/** distance from the user in meters */
	public double	Distance;
	/**
	 * Opening and closing times are kept as the text the server sent and parcelled as strings.
	 */
	public String	DoBusinessStartTime;
	public String	DoBusinessEndTime;
	/** freight for an order */
	public double	DeliverCahs;
	/** minimum order amount */
	public double	AmountLimit;
	/** name of the category the merchant is listed under */
	public String	CatagoryName;
	/** id of the category the merchant is listed under (grid header id) */
	public int		section;

	@Override
	public int compare(MerchantsDto lhs, MerchantsDto rhs)
	{
		// Example: lhs at 350.0 and rhs at 1200.5 gives a negative value, so lhs sorts first.
		// Under Double.compare, NaN sorts after every number.
		return Double.compare(lhs.Distance, rhs.Distance);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof MerchantsDto))
		{
			return false;
		}
		// Only Id is compared; Name, Distance and the other fields may differ between equal
		// merchants.
		return Id == ((MerchantsDto) o).Id;
	}

	@Override
	public int hashCode()
	{
		// Equal Ids give equal hashes, which keeps hashCode consistent with equals.
		return Id;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Fields are written in declaration order, and createFromParcel reads them back in that
		// order. writeString and readString carry a null string through as null.
		dest.writeInt(Id);
		dest.writeString(Name);
		dest.writeString(Mobile);
		dest.writeString(Address);
		dest.writeString(Perfect);
		dest.writeDouble(Distance);
		dest.writeString(DoBusinessStartTime);
		dest.writeString(DoBusinessEndTime);
		dest.writeDouble(DeliverCahs);
		dest.writeDouble(AmountLimit);
		dest.writeString(CatagoryName);
		dest.writeInt(section);
	}

	public static final Creator<MerchantsDto>	CREATOR	= new Creator<MerchantsDto>()
													{

														@Override
														public MerchantsDto createFromParcel(Parcel source)
														{
															// same order as writeToParcel
															MerchantsDto dto = new MerchantsDto();
															dto.Id = source.readInt();
															dto.Name = source.readString();
															dto.Mobile = source.readString();
															dto.Address = source.readString();
															dto.Perfect = source.readString();
															dto.Distance = source.readDouble();
															dto.DoBusinessStartTime = source.readString();
															dto.DoBusinessEndTime = source.readString();
															dto.DeliverCahs = source.readDouble();
															dto.AmountLimit = source.readDouble();
															dto.CatagoryName = source.readString();
															dto.section = source.readInt();
															return dto;
														}

														@Override
														public MerchantsDto[] newArray(int size)
														{
															return new MerchantsDto[size];
														}
													};

}
