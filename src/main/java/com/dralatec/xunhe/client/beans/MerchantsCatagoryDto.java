/*
 * A merchant category, together with its merchants, that can be passed through a Parcel. Its five
 * text fields and the merchant list are written and read back in the same order. The merchant list
 * is written with writeList, so each MerchantsDto goes through Parcel's generic value writing. If
 * Merchant is null, it is read back as an empty list.
 */
package com.dralatec.xunhe.client.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MerchantsCatagoryDto implements Parcelable
{

	public String	Id;
	public String	Icon;
	public String	Name;
	public String	Sort;
	public String	ParentId;
	public List<MerchantsDto> Merchant;

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(Id);
		dest.writeString(Icon);
		dest.writeString(Name);
		dest.writeString(Sort);
		dest.writeString(ParentId);
		// writeList writes each element through writeValue, so each MerchantsDto must be a type
		// Parcel can write, or the call throws at runtime.
		dest.writeList(Merchant);

	}

	public static final Creator<MerchantsCatagoryDto>	CREATOR	= new Creator<MerchantsCatagoryDto>()
																{

																	@Override
																	public MerchantsCatagoryDto createFromParcel(Parcel source)
																	{
																		MerchantsCatagoryDto dto = new MerchantsCatagoryDto();
																		// Reads the fields in the order writeToParcel wrote
																		// them: Id, Icon, Name, Sort, ParentId, then the
																		// list.
																		dto.Id = source.readString();
																		dto.Icon = source.readString();
																		dto.Name = source.readString();
																		dto.Sort = source.readString();
																		dto.ParentId = source.readString();
																		// readList fills an existing list, so one is needed first
																		dto.Merchant = new ArrayList<MerchantsDto>();
																		// With a null list, writeList stored a negative
																		// count, so nothing is added and Merchant stays an
																		// empty list.
																		source.readList(dto.Merchant, null);
																		return dto;
																	}

																	@Override
																	public MerchantsCatagoryDto[] newArray(int size)
																	{
																		return new MerchantsCatagoryDto[size];
																	}
																};

}
