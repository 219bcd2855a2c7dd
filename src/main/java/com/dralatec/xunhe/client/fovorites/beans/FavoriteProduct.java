/*
 * Holds one favorited product as it appears in a ListFavoriteProduct payload, and can convert
 * itself to the shared ProductDto.
 */
package com.dralatec.xunhe.client.fovorites.beans;

import com.dralatec.xunhe.client.beans.ProductDto;

/**
 * 商品信息
 *
 */
public class FavoriteProduct{
	/**
	 * 收藏商品的id
	 */
	public int Id;
	/**
	 * 商品编号
	 */
	public int ProductId;
	public String Name;
	public String Description;
	public String Image;
	public String Unit;
	/**
     * 市场价格
     */
    public float RetailPrice;
    /**
     * 优惠价格
     */
    public float SalePrice;
    /**
     * 库存编号
     */
    public int InventoryId;
    public SimpleMerchant Merchant;
    public int Type;
    public boolean Online;
    public String Specifications;

    public boolean selected=false;
    
    /**
     * Copies the display, pricing, inventory and unit fields into a new ProductDto; Merchant,
     * Type, Online and selected are not carried over.
     */
    public ProductDto toProductDto(){
		ProductDto dto = new ProductDto();
    	// The DTO id is filled from ProductId, not from this favorite entry's own Id.
    	dto.Id=ProductId;
    	dto.Name=Name;
    	dto.Image=Image;
    	dto.RetailPrice=RetailPrice;
    	dto.SalePrice=SalePrice;
    	dto.Description=Description;
    	dto.InventoryId=InventoryId;
    	dto.Specifications=Specifications;
    	dto.Unit=Unit;
    	
    	return dto;
    }
}
