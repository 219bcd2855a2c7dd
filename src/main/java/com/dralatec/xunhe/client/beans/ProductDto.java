/*
 * Moves a product between screens through Parcels. writeToParcel and CREATOR carry its ten fields
 * in one fixed order. A new field must go into both at the same position, or every later field is
 * read from the wrong place.
 */
package com.dralatec.xunhe.client.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product record. Two products are equal when their Id is, so the cart finds a product again
 * from any instance of it (for example one rebuilt from a Parcel).
 */
public class ProductDto implements Parcelable
{

	public int		Id;
	public String	Name;
	public String	Description;
	public String	Image;
	/** product code */
	public String	Code;
	public String	Unit;
	public String	Specifications;
	/** 库存编号 */
	public int		InventoryId;
	/** 市场价格 */
	public double	RetailPrice;
	/** 优惠价格 */
	public double	SalePrice;

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof ProductDto))
		{
			return false;
		}
		// Prices and names are not compared, so a product whose SalePrice changed still equals an
		// older copy.
		return Id == ((ProductDto) o).Id;
	}

	@Override
	public int hashCode()
	{
		// Equal Ids give the same hash, so hash-based collections find a product through any copy
		// of it.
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
		// The order is Id, six strings, InventoryId, RetailPrice, SalePrice; createFromParcel
		// reads the same sequence.
		dest.writeInt(Id);
		dest.writeString(Name);
		dest.writeString(Description);
		dest.writeString(Image);
		dest.writeString(Code);
		dest.writeString(Unit);
		dest.writeString(Specifications);
		dest.writeInt(InventoryId);
		dest.writeDouble(RetailPrice);
		dest.writeDouble(SalePrice);
	}

	public static final Creator<ProductDto>	CREATOR	= new Creator<ProductDto>()
												{

													@Override
													public ProductDto createFromParcel(Parcel source)
													{
														// same order as writeToParcel
														ProductDto dto = new ProductDto();
														dto.Id = source.readInt();
														dto.Name = source.readString();
														dto.Description = source.readString();
														dto.Image = source.readString();
														dto.Code = source.readString();
														dto.Unit = source.readString();
														dto.Specifications = source.readString();
														dto.InventoryId = source.readInt();
														dto.RetailPrice = source.readDouble();
														dto.SalePrice = source.readDouble();
														return dto;
													}

													@Override
													public ProductDto[] newArray(int size)
													{
														return new ProductDto[size];
													}
												};

}
