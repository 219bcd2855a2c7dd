/*
 * Holds a user's contact address and can be passed between components through a Parcel.
 * writeToParcel and CREATOR must write and read the fields in exactly the same order.
 */
package com.dralatec.xunhe.client.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressDto implements Parcelable
{

	public int		Id;
	public int		UserId;
	public String	Email;
	public String	Name;
	public String	Mobile;
	public String	Address;
	public boolean	IsDeleted;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Fields are written in the order Id, UserId, Email, Name, Mobile, Address. IsDeleted is
		// not written, so it comes back false after a round trip.
		dest.writeInt(Id);
		dest.writeInt(UserId);
		dest.writeString(Email);
		dest.writeString(Name);
		dest.writeString(Mobile);
		dest.writeString(Address);
	}

	public static final Creator<AddressDto>	CREATOR	= new Creator<AddressDto>()
													{

														@Override
														public AddressDto createFromParcel(Parcel source)
														{
															// Reads the fields in the same order writeToParcel
															// wrote them; changing one side without the other
															// shifts every later field.
															AddressDto dto = new AddressDto();
															dto.Id = source.readInt();
															dto.UserId = source.readInt();
															dto.Email = source.readString();
															dto.Name = source.readString();
															dto.Mobile = source.readString();
															dto.Address = source.readString();
															return dto;
														}

														@Override
														public AddressDto[] newArray(int size)
														{
															return new AddressDto[size];
														}
													};

}
