package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MerchantsCatagoryDto;

import java.util.List;

/**
 * 
 * <pre>
 * 商家分类 Dto list
 * </pre>
 */
public class ListMerchantCatagoryDto extends JsonResult<List<MerchantsCatagoryDto>>{

}
